/*
 * Shows an ad's QR code in a panel anchored to a bottom corner of the host container. The panel is
 * created once, hidden, in the constructor. setAdItem resets all state and starts an asynchronous
 * QR image load; the image callback fills and reveals the panel only if show() has set the state
 * to shown and the same ad item is still current. switchScreen stores a scale factor that resizes
 * the panel and its margins. hide() clears the panel and forgets the ad item, so setAdItem must be
 * called again before the next show.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.ads.AdUtils;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.player.ui.ad.QRImageListener;
import com.norlelor.video.player.ui.ad.common.PanelParams;
import com.norlelor.video.player.ui.ad.common.QRPanel;
import com.sccngitv.rzd.R;

public class QRContentView implements AdView
{
    /**
     * TAG is static, so each new instance replaces it with its own hash-based tag.
     */
    private static String TAG = null;
    private Context mContext;
    private ViewGroup mContainer;
    private AdItem mAdItem;
    private QRPanel mQrPanel;
    // 1 = shown, 2 = hidden
    private int mState;
    private int mSdkInt = Build.VERSION.SDK_INT;
    /**
     * Set once the loaded image has been drawn into the panel; hide() resets it, so a setAdItem
     * after hide starts a new load.
     */
    private boolean mQrShown;
    /**
     * Factor applied to the panel's size and margins; switchScreen sets it, and it stays 1.0 until
     * then.
     */
    private float mScale = 1.0f;

    public QRContentView(Context context, ViewGroup container, AdConfigSource source)
    {
        TAG = "QRContent@" + Integer.toHexString(this.hashCode());
        mContext = context;
        mContainer = container;
        createPanel();
    }

    /**
     * Every condition must hold: an item exists, no mobile push tip is needed, a QR item exists,
     * the click-through URL is non-empty, and the type is not 10. show and switchScreen use this
     * same check as their gate.
     */
    private boolean canShowQr()
    {
        return mAdItem != null && !mAdItem.isNeedPushMobileTip()
                && mAdItem.getQRItem() != null
                && !TextUtils.isEmpty(mAdItem.getClickThroughUrl()) && mAdItem.getType() != 10;
    }

    private void loadQrImage()
    {
        String getQRUrl = mAdItem.getQRItem().getUrl();
        // With an empty URL no task is started, so the callback never fires and the panel stays
        // hidden.
        if (!StringUtils.isEmpty(getQRUrl))
        {
            LogUtils.d(TAG, "setStartAdInfo  getQRUrl=" + getQRUrl);
            // The item is passed along so the callback can tell which ad the bitmap belongs to.
            AdUiUtils.startQrImageTask(mAdItem.getQRItem().getUrl(), imageCallback, mAdItem);
        }
    }

    private QRImageListener imageCallback = new QRImageListener() {
        @Override
        public void onAdImageReady(AdItem item, Bitmap bitmap) {
            LogUtils.d(TAG, "onSuccess bitmap=" + bitmap + ", mState=" + mState + ", mAdItem=" + String.valueOf(mAdItem) + ", item=" + item);
            // The bitmap arrives asynchronously. It is used only if show() has already run (state
            // 1) and mAdItem is still the same object that requested it. A late bitmap for an ad
            // that setAdItem replaced or hide cleared is therefore dropped and not requested
            // again.
            if (bitmap != null && mState == 1
                    && mAdItem != null && mAdItem == item && item.isNeedQR())
            {
                fillPanel(bitmap);
                showPanel();
                mQrShown = true;
            }
        }
    };

    private void createPanel()
    {
        // setAdItem calls this too, but after the constructor the panel already exists and is
        // reused rather than re-added.
        if (mQrPanel == null)
        {
            mQrPanel = new QRPanel(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The panel is registered through the z-order manager with wrap-content params;
            // updateLayout later replaces its size and anchoring.
            ViewZOrderManager.getInstance().addChild(mContainer, mQrPanel, "zorder_tag_ad_qr", "zorder_type_ad", layoutParams);
            mQrPanel.setVisibility(View.GONE);
        }
    }

    private void fillPanel(Bitmap bitmap)
    {
        if (mAdItem != null && mAdItem.getQRItem() != null)
        {
            // The panel is reset and the current scale applied before the title, QR image,
            // description and divider line are placed, each by its own PanelParams built from
            // fixed dimension resources.
            mQrPanel.init();
            mQrPanel.resetSize(mScale);
            updateLayout();

            AdUiUtils.setRoundedBackground(mQrPanel, mContext, AdUtils.getPixelSize(mContext, R.dimen.dimen_6dp), mContext.getResources().getColor(R.color.ad_qr_solid_color));

            PanelParams Tp = new PanelParams();
            Tp.setTextSize(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_18dp));
            Tp.setTextColor(Color.parseColor("#f8f8f8"));
            Tp.setHeight(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_18dp));
            Tp.setWidth(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_110dp));
            Tp.setTopMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_10dp));
            Tp.setLeftMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_20dp));
            mQrPanel.setTitleParams(Tp);
            mQrPanel.setTitle(mAdItem.getQRItem().getTitle());

            PanelParams Qp = new PanelParams();
            Qp.setLeftMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_7dp));
            Qp.setTopMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_45dp));
            Qp.setWidth(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_140dp));
            Qp.setHeight(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_140dp));
            Qp.setPaddingLeft(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_8dp));
            Qp.setPaddingTop(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_8dp));
            Qp.setPaddingRight(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_8dp));
            Qp.setPaddingBottom(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_8dp));
            Qp.setAlpha(Color.parseColor("#FFFFFF"));
            mQrPanel.setQRParams(Qp);
            mQrPanel.setBitmap(bitmap);

            PanelParams Dp = new PanelParams();
            Dp.setLeftMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_7dp));
            Dp.setTopMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_193dp));
            Dp.setHeight(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_29dp));
            Dp.setWidth(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_140dp));
            Dp.setTextSize(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_12dp));
            Dp.setTextColor(Color.parseColor("#b2b2b2"));
            mQrPanel.setDescriptionParams(Dp);
            mQrPanel.setDescription(mAdItem.getQRItem().getContent());

            PanelParams Lp = new PanelParams();
            Lp.setLeftMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_7dp));
            Lp.setHeight(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_1dp));
            Lp.setWidth(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_140dp));
            Lp.setTopMargin(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_34dp));
            mQrPanel.setLineParams(Lp);
        }
    }

    private void updateLayout()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mQrPanel.getLayoutParams();
        // Position 1 anchors the panel bottom-left and any other value bottom-right. The opposite
        // horizontal rule is cleared first, because a reused panel whose previous ad used the
        // other position would otherwise keep both rules.
        if (mAdItem.getQRItem().getPosition() == 1)
        {
            // removeRule exists only from API 17; on older versions, adding the rule with subject
            // 0 clears it instead.
            if (mSdkInt >= 17)
            {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }

            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The margin is scaled and truncated: if the dimension resolves to 40 px and mScale is
            // 0.8, leftMargin becomes 32.
            params.leftMargin = (int)(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.startad_margin) * mScale);
        }
        else
        {
            if (mSdkInt >= 17)
            {
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin = (int)(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.startad_margin) * mScale);
        }

        // The panel is 232dp tall by 154dp wide, both multiplied by mScale and truncated by the
        // int cast.
        params.height = (int) (ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_232dp) * mScale);
        params.width = (int) (ResourceUtils.getDimensionPixelSize(mContext, R.dimen.dimen_154dp) * mScale);
        params.bottomMargin = (int) (ResourceUtils.getDimensionPixelSize(mContext, R.dimen.startad_margin_bottom) * mScale);
        mQrPanel.setLayoutParams(params);
    }

    private void showPanel()
    {
        FrameLayout panel = mQrPanel;
        if (panel != null)
        {
            panel.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void makeInvisible()
    {
    }

    @Override
    public void setAdItem(AdItem item)
    {
        // hide() clears mAdItem, mState and mQrShown first, so the new item starts from a hidden
        // state and the mQrShown check below always passes here.
        hide();
        mAdItem = item;
        if (canShowQr() && !mQrShown)
        {
            loadQrImage();
        }
        createPanel();
    }

    @Override
    public void setVideoRatio(int mVideoRatio)
    {
    }

    @Override
    public void show()
    {
        if (mAdItem == null || !canShowQr())
        {
            return;
        }
        // Setting state 1 here is what lets a bitmap that arrives later be drawn; a bitmap that
        // arrived before show() was already discarded.
        mState = 1;
        showPanel();
    }

    @Override
    public void hide()
    {
        FrameLayout panel = mQrPanel;
        if (panel != null)
        {
            panel.setVisibility(View.GONE);
            mQrPanel.clear();
        }
        // These fields are reset even when no panel exists.
        mState = 2;
        mQrShown = false;
        mAdItem = null;
    }

    @Override
    public void switchScreen(boolean isFull, float scale)
    {
        // Windowed mode shrinks by 0.8: a scale of 1.5 gives mScale 1.2, while full screen keeps
        // 1.5 unchanged.
        double offset = 0.8;
        if (isFull)
        {
            mScale = scale;
        }
        else
        {
            mScale = (float) (scale * offset);
        }

        // The scale is stored even when no QR can show, so fillPanel applies it the next time the
        // panel is filled.
        if (mAdItem == null || !canShowQr())
        {
            return;
        }

        mQrPanel.resetSize(mScale);
        updateLayout();
    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
    }

}
