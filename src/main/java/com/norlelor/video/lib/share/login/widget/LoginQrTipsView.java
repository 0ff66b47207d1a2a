/*
 * Shows a login QR code with a tip line, a scan-line animation and a refresh overlay, and acts as
 * the LoginQrView a LoginQrViewController binds to. The controller supplies the code either as a
 * bitmap (phone or Xcx), shown rounded with wide margins, or as a resource string loaded by
 * ImageLoadUtil with compact margins. The controller also shows or hides the refresh overlay.
 * Clicking refresh tells the WxFollowListener, hides the overlay and asks the bound controller to
 * refresh; after unBind the click refreshes nothing.
 */
package com.norlelor.video.lib.share.login.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.login.callback.WxFollowListener;
import com.norlelor.video.lib.share.qrlogin.controller.LoginQrViewController;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ImageLoadUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoginQrTipsView extends FrameLayout implements LoginQrView {
    private ImageView qrImage;
    private TextView tipsText;
    private LinearLayout refreshLayout;
    private LinearLayout refreshButton;
    private View dividerLine;
    private ImageView scanImage;

    /**
     * Optional listener, told when refresh is clicked and every time the overlay is hidden.
     */
    private WxFollowListener timeoutListener;
    /**
     * Set by bind and cleared by unBind; refresh() does nothing while this is null.
     */
    private LoginQrViewController presenter;
    /**
     * Gets focus when the overlay hides while its button is focused; see hideRefreshLayout.
     */
    private View refreshFocusView;

    public LoginQrTipsView(Context context) {
        this(context, null);
    }

    public LoginQrTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginQrTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout as this view's children, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.share_layout_login_qr_tips_view, this, true);

        qrImage = (ImageView) findViewById(R.id.share_login_qr_image);
        tipsText = (TextView) findViewById(R.id.share_login_qr_tips);

        refreshLayout = (LinearLayout) findViewById(R.id.share_login_qr_refresh_layout);
        refreshButton = (LinearLayout) findViewById(R.id.share_login_qr_refresh_button);
        dividerLine = findViewById(R.id.share_login_qr_divider_line);

        scanImage = (ImageView) findViewById(R.id.share_login_qr_img_scan);

        refreshButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales the button to 1.1x over 300 ms while it is focused, and back when focus
                // leaves.
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, true);
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: onRefreshClicked, then hideRefreshLayout (which may move focus and
                // fires onRefreshHidden), then the controller refresh.
                if (timeoutListener != null) {
                    timeoutListener.onRefreshClicked();
                }
                hideRefreshLayout();
                refresh();
            }
        });
    }

    /**
     * Used for bitmap codes: 18dp on top and sides and 62dp below. The cast needs the image's
     * parent in the layout to be a RelativeLayout, otherwise it throws ClassCastException.
     */
    private void setQrLargeMargins() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrImage.getLayoutParams();
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_18dp);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_18dp);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_18dp);
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_62dp);
        qrImage.setLayoutParams(params);
    }

    /**
     * Used for the resource-string image: no top or side margin, and 44dp below.
     */
    private void setQrCompactMargins() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrImage.getLayoutParams();
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_44dp);
        qrImage.setLayoutParams(params);
    }

    @Override
    public int getQrBitmapWidth() {
        // Pixel size of the 236dp dimension, reported as the QR bitmap width for this view.
        return ResourceUtil.getDimen(R.dimen.dimen_236dp);
    }

    public LinearLayout getRefreshButtonLayout() {
        return refreshButton;
    }

    public View getRefreshButton() {
        // Returns the same view as getRefreshButtonLayout, typed as a plain View.
        return getRefreshButtonLayout();
    }

    @Override
    public void setPhoneQrBitmap(Bitmap bitmap) {
        LogUtils.i("LoginQrTipsView", "setPhoneQrBitmap, bitmap = ", bitmap);
        // Skipped entirely when the image view is missing; the bitmap is wrapped in a rounded
        // drawable before display.
        if (qrImage != null) {
            setQrLargeMargins();
            qrImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
            qrImage.setVisibility(VISIBLE);
        }

    }

    @Override
    public void setWxGzhResource(String tag) {
        LogUtils.i("LoginQrTipsView", "setWxGzhResource, url = ", tag);
        // The string is stored as the view's tag, then passed to ImageLoadUtil to load into the
        // image.
        qrImage.setTag(tag);
        setQrCompactMargins();
        ImageLoadUtil.loadImage(qrImage, tag);
        qrImage.setVisibility(VISIBLE);
    }

    @Override
    public void setWxXcxBitmap(Bitmap bitmap) {
        LogUtils.i("LoginQrTipsView", "setWxXcxBitmap, bitmap = ", bitmap);
        if (qrImage != null) {
            setQrLargeMargins();
            qrImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
            qrImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showRefreshLayout() {
        // The overlay and the tip are exclusive: showing the overlay hides the tip and divider,
        // and hideRefreshLayout reverses this.
        refreshLayout.setVisibility(VISIBLE);
        tipsText.setVisibility(GONE);
        dividerLine.setVisibility(GONE);
    }

    @Override
    public void hideRefreshLayout() {
        // Moves focus to a chosen view before hiding, so D-pad focus does not go wherever the
        // framework picks once the focused button becomes GONE. This happens only when the overlay
        // is visible, its button has focus, and a target is set.
        if (refreshLayout.getVisibility() == VISIBLE && refreshButton.isFocused() && refreshFocusView != null) {
            refreshFocusView.requestFocus();
        }
        refreshLayout.setVisibility(GONE);
        tipsText.setVisibility(VISIBLE);
        dividerLine.setVisibility(VISIBLE);
        // Fires on every call, even when the overlay was already hidden.
        if (timeoutListener != null) {
            timeoutListener.onRefreshHidden();
        }
    }

    public void refresh() {
        if (presenter != null) {
            // Passes true to the controller; does nothing while unbound.
            presenter.refresh(true);
        }
    }

    public void setOnQrTimeoutRefreshListener(WxFollowListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    public void setRefreshFocusView(View view) {
        refreshFocusView = view;
    }

    @Override
    public void startScanAnimation() {
        LogUtils.i("LoginQrTipsView", "startScanAnimation");
        if (scanImage == null) {
            return;
        }
        // The sweep distance is the QR image height, which is 0 before layout, so the line does
        // not move then. For example, a height of 472 px slides the line from 0 to 472 px over
        // 1500 ms after a 500 ms delay.
        int height = qrImage == null ? 0 : qrImage.getHeight();
        // Resets to the top so each call restarts the sweep from the beginning.
        scanImage.setTranslationY(0);
        scanImage.animate().translationY(height).setDuration(1500).setStartDelay(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (scanImage != null) {
                    // The scan line is visible only while it moves.
                    scanImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scanImage != null) {
                    // Hidden again at the end; a cancel leaves its visibility unchanged.
                    scanImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @Override
    public void bind(LoginQrViewController qrViewPresenter) {
        // Keeps the controller for refresh(); unBind drops it.
        this.presenter = qrViewPresenter;
    }

    @Override
    public void unBind() {
        presenter = null;
    }
}
