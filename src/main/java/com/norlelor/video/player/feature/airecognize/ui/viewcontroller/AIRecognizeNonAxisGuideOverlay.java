/*
 * Manages a guide view registered with the player's overlay manager under id 36. It inflates the
 * same layout as the fixed guide but keeps its own view under a separate container tag. setData
 * stores the guide bean. show finds or inflates the view, fades it in, sets the two HTML text
 * lines, starts an asynchronous poster load, and arms a hide that asks the manager to hide id 36
 * after 10000 ms. A loaded poster is sized and offset from the right edge by its width. hide sets
 * the view GONE, after a fade-out when the flag is 1, and drops the poster bitmap.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeGuideUtils;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import java.util.HashSet;

/**
 * 描述： 非轴心类引导视图管理类
 */
public class AIRecognizeNonAxisGuideOverlay implements IShowController {
    private String logTag = "Player/Ui/AIRecognizeFixedGuideViewController@" + Integer.toHexString(hashCode());
    private ViewGroup container;
    private final PlayerViewController overlayManager;

    private View guideView;
    private ImageView goodsImage;
    private TextView contentText;
    private TextView subContentText;
    /**
     * This static cap is read once when the class loads and limits only the right-margin offset,
     * not the layout width.
     */
    private static final int maxImageWidth = ResourceUtil.getDimen(R.dimen.dimen_120dp);

    private AIRecognizeGuideBean guideData;
    private Context context;
    /**
     * The handler is created lazily in show, and the auto-hide is the only thing ever posted to
     * it.
     */
    private Handler hideHandler;
    /**
     * 视图所占的区域
     */
    private final HashSet<Integer> regionSet = new HashSet<Integer>() {
        {
            add(97);
            add(98);
            add(99);
        }
    };

    public AIRecognizeNonAxisGuideOverlay(Context context, ViewGroup container,
            PlayerViewController playerOverlayManager) {
        this.context = context;
        this.container = container;
        this.overlayManager = playerOverlayManager;
        playerOverlayManager.registerView(36, this);
    }

    private void loadGoodsImage(String url) {
        LogUtils.d(logTag, "getGoodsImage url : ", url);
        // A null or empty URL sends no request, and the image view keeps whatever bitmap it holds.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = new ImageRequest(url);
        // RGB_565 decodes at two bytes per pixel with no alpha.
        imageRequest.setDecodeConfig(Bitmap.Config.RGB_565);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                LogUtils.d(logTag, "getGoodsImage onSuccess : ", bitmap);
                // The bitmap is applied only when initView has already set goodsImage; load
                // failures are ignored.
                if (bitmap != null && goodsImage != null) {
                    int[] dimensions = AIRecognizeGuideUtils.getGoodsImageSize(bitmap);
                    goodsImage.setImageBitmap(bitmap);
                    setGoodsViewProperty(goodsImage, dimensions);
                }
            }

            @Override
            public void onFailure(ImageRequest request, Exception exception) {
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        LogUtils.d(logTag, "initView()");
        guideView = container.findViewWithTag("tag_ai_recognize_non_axis_guide_view");
        if (guideView == null) {
            // Because the tag differs from the fixed guide's, findViewWithTag never returns that
            // overlay's view even though the layout is the same.
            guideView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_fixedguide_layout, container, false);
            guideView.setTag("tag_ai_recognize_non_axis_guide_view");
            container.addView(guideView);
        }

        goodsImage = (ImageView) guideView.findViewById(R.id.img_goods);
        contentText = (TextView) guideView.findViewById(R.id.content);
        subContentText = (TextView) guideView.findViewById(R.id.sub_content);
    }

    /**
     * 设置商品信息视图位置和高度
     * @param goodsImageView    商品海报视图
     * @param dimensions    商品图片尺寸
     */
    private void setGoodsViewProperty(View goodsImageView, int[] dimensions) {
        // Up to the cap, the margin keeps the image's horizontal centre at the 373dp dimen from
        // the right edge; wider images use half the cap. With the dimens at 373 and 120 px, a 90
        // px image gives 373 - 45 = 328 and a 300 px image gives 373 - 60 = 313, using integer
        // halves.
        LogUtils.d(logTag, "setGoodsViewProperty(): width:", dimensions[0], "; height:", dimensions[1]);
        int rightMargin;
        if (dimensions[0] > maxImageWidth) {
            /* 超出最大宽度：按最大宽度计算偏移 */
            rightMargin = ResourceUtil.getDimen(R.dimen.dimen_373dp) - maxImageWidth / 2;
        } else {
            /* 图片宽度导致的偏移 */
            rightMargin = ResourceUtil.getDimen(R.dimen.dimen_373dp) - dimensions[0] / 2;
        }

        // The size is used as returned, even above the cap; -1 is RelativeLayout.TRUE for the
        // right-align rule.
        RelativeLayout.LayoutParams goodsLp = new RelativeLayout.LayoutParams(dimensions[0], dimensions[1]);
        goodsLp.setMargins(0, 0, rightMargin, 0);
        goodsLp.addRule(RelativeLayout.CENTER_VERTICAL);
        goodsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        goodsImageView.setLayoutParams(goodsLp);
    }

    public void setData(AIRecognizeGuideBean data) {
        LogUtils.d(logTag, "setData() data = ", data);
        this.guideData = data;
    }

    @Override
    public ViewStatus getCurrentState() {
        guideView = container.findViewWithTag("tag_ai_recognize_non_axis_guide_view");
        // isShown needs the view attached with it and every ancestor visible; otherwise the state
        // is STATUS_HIDE.
        if (guideView != null && guideView.isShown()) {
            return ViewStatus.STATUS_SHOW;
        } else {
            return ViewStatus.STATUS_HIDE;
        }
    }

    @Override
    public HashSet<Integer> getRegion(int region) {
        return regionSet;
    }

    @Override
    public int getPriority(int overlayType) {
        return 4;
    }

    @Override
    public int getHideDelayTime(int overlayType, int hideFlag) {
        // This equals the 300 ms fade-out that hide uses for flag 1.
        return 300;
    }

    @Override
    public boolean canShowTogetherWith(int overlayType, int showType) {
        return false;
    }

    @Override
    public boolean isNeedShow(int showType, Bundle b) {
        return false;
    }

    @Override
    public void hide(int hideFlag) {
        LogUtils.d(logTag, "hide() type = ", hideFlag);
        guideView = container.findViewWithTag("tag_ai_recognize_non_axis_guide_view");
        if (guideView == null) {
            return;
        }
        if (!guideView.isShown()) {
            return;
        }

        // Flag 1 waits for the 300 ms fade-out before going GONE, and other flags hide at once.
        // Both clear the poster bitmap so a later show starts without it.
        if (hideFlag == 1) {
            AnimationUtil.fadeOutAnimation(guideView, 1F, 300, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    guideView.setVisibility(View.GONE);
                    if (goodsImage != null) {
                        goodsImage.setImageBitmap(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            guideView.setVisibility(View.GONE);
            if (goodsImage != null) {
                goodsImage.setImageBitmap(null);
            }
        }
    }

    @Override
    public void onShowReady(int showType, Bundle bundle) {
        initView();
    }

    @Override
    public void show(int showType, Bundle bundle) {
        LogUtils.d(logTag, "show()");
        initView();
        // The view must be VISIBLE before the fade-in; the poster fills in later when its load
        // succeeds.
        guideView.setVisibility(View.VISIBLE);
        AnimationUtil.fadeInAnimation(guideView, 0F, 300);
        if (guideData != null) {
            String goodsUrl = guideData.getGuidePoster();
            String content = guideData.getGuideContent();
            String subContent = guideData.getGuideSubContent();
            loadGoodsImage(goodsUrl);
            LogUtils.d(logTag, "show(): goodsUrl:", goodsUrl, "; content:", content, "; subContent:", subContent);
            // Empty text clears the line so the previous guide's text does not remain.
            contentText.setText(StringUtils.isEmpty(content) ? "" : Html.fromHtml(content));
            subContentText.setText(StringUtils.isEmpty(subContent) ? "" : Html.fromHtml(subContent));
        }
        // Each show cancels any pending hide from an earlier show and posts its own after 10000 ms.
        if (hideHandler == null) {
            // The no-argument Handler uses the looper of the thread that first calls show.
            hideHandler = new Handler();
        }
        // A new anonymous Runnable is posted each time, so there is no stored reference to pass to
        // removeCallbacks. Clearing every callback and message on this handler is what cancels the
        // earlier hide.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayManager.hideView(36);
            }
        }, 10000);
    }

    @Override
    public boolean isNeedClear() {
        return true;
    }
}
