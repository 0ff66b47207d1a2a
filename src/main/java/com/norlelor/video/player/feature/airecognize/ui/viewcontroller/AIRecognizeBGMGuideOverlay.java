/*
 * Manages a full-container guide view that the player's overlay manager shows and hides under id
 * 17. The constructor registers it with the manager. setData stores the guide text and media info
 * that show reads later. show finds the view by tag or inflates it once, fades it in, starts the
 * animation view when the fade ends, fills the two text lines and sends two show pingbacks. hide
 * stops that animation and sets the view GONE, with or without a fade-out; each entry point finds
 * the view again by its tag rather than trusting the cached field.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.ui.views.BgmGuideAnimView;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import java.util.HashSet;

/**
 * 描述： 听歌识曲频道背景音乐可点引导视图管理类
 */
public class AIRecognizeBGMGuideOverlay implements IShowController {
    /**
     * The tag carries this instance's hash in hex, so log lines from different instances can be
     * told apart.
     */
    private String logTag = "Player/Ui/AIRecognizeBgmGuideViewController@" + Integer.toHexString(hashCode());
    private ViewGroup container;

    private View guideView;
    private TextView contentText;
    private TextView subContentText;
    private BgmGuideAnimView animView;

    private AIRecognizeGuideBean guideData;
    private MediaInfo mediaInfo;
    private Context context;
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

    public AIRecognizeBGMGuideOverlay(Context context, ViewGroup container,
            PlayerViewController playerOverlayManager) {
        this.context = context;
        this.container = container;
        playerOverlayManager.registerView(17, this);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        LogUtils.d(logTag, "initView()");
        // A view already in the container under this tag is reused, so repeated onShowReady and
        // show calls never add a duplicate. Inflating with attachToRoot false gives it the
        // container's layout params, and addView then attaches it once.
        guideView = container.findViewWithTag("tag_ai_recognize_bgm_guide_view");
        if (guideView == null) {
            guideView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_bgm_guide_layout, container, false);
            guideView.setTag("tag_ai_recognize_bgm_guide_view");
            container.addView(guideView);
        }

        // The child lookups run on every call, so the fields follow whichever view the tag lookup
        // returned.
        contentText = (TextView) guideView.findViewById(R.id.content);
        subContentText = (TextView) guideView.findViewById(R.id.sub_content);
        animView = (BgmGuideAnimView) guideView.findViewById(R.id.animview);
    }

    /**
     * 发送引导展示pingback
     */
    private void sendShowPingback(String rpage) {
        LogUtils.d(logTag, ">>sendAIRecognizeGuideShowPingback");
        // Without media info this pingback is skipped, but show still sends the
        // AirecogPingbackSender one, which needs only the page string.
        if (mediaInfo == null) {
            LogUtils.e(logTag, "sendAIRecognizeGuideShowPingback mIMedia is null");
            return;
        }
        String tvId = String.valueOf(mediaInfo.getTvId());
        String ct = mediaInfo.getChannelId();
        String vrsAlbumId = mediaInfo.getAlbumId();
        AiRecognizePingback.sendRecogTipPingback(tvId, vrsAlbumId, rpage, ct);
    }

    public void setData(AIRecognizeGuideBean data, MediaInfo mediaInfo) {
        LogUtils.d(logTag, "setData() data = ", data);
        this.guideData = data;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public ViewStatus getCurrentState() {
        guideView = container.findViewWithTag("tag_ai_recognize_bgm_guide_view");
        // isShown is true only when the view and all of its ancestors are visible and the view is
        // attached, so a hidden container also gives STATUS_HIDE.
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
        // This is the same 300 ms as the fade-out that hide runs when hideFlag is 1.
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
        guideView = container.findViewWithTag("tag_ai_recognize_bgm_guide_view");
        if (guideView == null) {
            return;
        }
        if (!guideView.isShown()) {
            return;
        }

        // Flag 1 fades the view out over 300 ms and sets it GONE only when the animation ends; any
        // other flag hides it at once. Both paths stop the guide animation along with the view.
        if (hideFlag == 1) {
            AnimationUtil.fadeOutAnimation(guideView, 1F, 300, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    guideView.setVisibility(View.GONE);
                    animView.stopAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            guideView.setVisibility(View.GONE);
            animView.stopAnim();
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
        // The view must be VISIBLE before the fade-in runs; the guide animation starts only after
        // the fade completes.
        guideView.setVisibility(View.VISIBLE);
        AnimationUtil.fadeInAnimation(guideView, 0F, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.startAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Without guide data the view still fades in with its current text, and no pingback is
        // sent.
        if (guideData == null) {
            return;
        }
        String content = guideData.getGuideContent();
        String subContent = guideData.getGuideSubContent();
        // An empty content falls back to a string resource set as plain text, while an empty
        // sub-content falls back to a resource parsed with Html.fromHtml; non-empty values from
        // the data are always parsed as HTML.
        contentText.setText(StringUtils.isEmpty(content) ? context.getString(R.string.airecognize_recognize_guide_bgm_content) : Html.fromHtml(content));
        subContentText.setText(StringUtils.isEmpty(subContent) ? Html.fromHtml(context.getString(R.string.airecognize_recognize_guide_bgm_subcontent)) : Html.fromHtml(subContent));
        // The page key joins resource type and short name with an underscore, e.g. "A" and "B"
        // give "A_B"; both pingbacks use it.
        String rPage = guideData.getResType() + "_" + guideData.getShortName();
        sendShowPingback(rPage);
        AirecogPingbackSender.sendTipShow(rPage);
    }

    @Override
    public boolean isNeedClear() {
        return true;
    }
}
