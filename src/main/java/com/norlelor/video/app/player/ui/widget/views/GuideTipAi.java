/*
 * Shows the AI-recognition fixed guide, a pair of left and right images, over the player view and
 * reports each showing. The constructor inflates the guide layout into the player view and keeps
 * the two images and their container. show picks an image pair from the tip type, prefers
 * preloaded configured images and otherwise falls back to the tip's own drawable resources, then
 * turns on the player background and re-adds the container to the player view before sending the
 * show pingback. hide clears and hides the images, turns the background off and detaches the
 * container, so a later show attaches it again.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.TipContent;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.feature.airecognize.utils.AIRadarFixedGuideConfigUtils;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.sccngitv.rzd.R;

/**
 * @Des AI识别 固定引导
 */
public class GuideTipAi {
    private Context context;
    /**
     * The hex hash code suffix keeps log lines from separate instances apart.
     */
    private final String logTag = "Player/Ui/GuideTipAi@" + Integer.toHexString(this.hashCode());
    private LinearLayout container;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * Player view the guide lives in; show attaches the container to it, and show and hide switch
     * its background on and off.
     */
    private GalaPlayerView playerView;

    public GuideTipAi(Context context, GalaPlayerView playerView) {
        this.context = context;
        this.bindView(playerView);
    }

    private void bindView(GalaPlayerView playerView) {
        this.playerView = playerView;
        // Detaches any earlier container before inflating again; at construction the field is
        // still null, so nothing is removed there.
        if (container != null && container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeView(container);
        }
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the player view as root attaches the layout's views directly to it, so
        // the lookups below search the player view.
        inflater.inflate(R.layout.player_guide_tip_ai, playerView);
        this.leftImage = (ImageView) playerView.findViewById(R.id.guide_tip_ai_left);
        this.rightImage = (ImageView) playerView.findViewById(R.id.guide_tip_ai_right);
        this.container = (LinearLayout) playerView.findViewById(R.id.guide_container_ai);
    }

    /**
     * Maps the tip type to a show label and sends it through both pingback channels; a null video
     * skips both sends.
     */
    private void sendShowPingback(TipContent tip, IVideo video, SourceType sourceType) {
        if (video == null) {
            LogUtils.d(this.logTag, "sendShowPingback return because video is null");
            return;
        }
        // Types other than the three handled below keep the default "star", so 350 and any unknown
        // type report the same label.
        String showType = "star";
        switch (tip.getTipType()) {
            case 350:
                showType = "star";
                break;
            case 351:
                showType = "comic";
                break;
            case 353:
                showType = "collect";
                break;
            default:
                break;
        }
        //固定引导出现
        AiRecognizePingback.sendStaticTipPingback(PingbackHelper.channelIdOf(video, sourceType),
                video.getTvId(), showType, video.getAlbumId());
        // This sender receives only the label, not the channel, tvId or album id passed above.
        AirecogPingbackSender.sendStaticTipShow(showType);
    }


    public void hide() {
        // Only a visible guide is cleared and has its background hidden, and isShowing looks at
        // the left image alone; the hideBg arguments mirror those given to showBg in show.
        if (leftImage != null && rightImage != null && isShowing()) {
            leftImage.setImageDrawable(null);
            leftImage.setVisibility(View.GONE);
            rightImage.setImageDrawable(null);
            rightImage.setVisibility(View.GONE);

            container.setVisibility(View.GONE);
            playerView.hideBg(ResourceUtil.getDimen(R.dimen.dimen_515dp), 0, 1.0f);
        }
        // Detaching runs even when the guide was not showing, leaving the player view without the
        // container until the next show.
        if (container != null && container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeView(container);
        }
    }

    /**
     * The left image's visibility alone decides the result; the right image and the container are
     * not checked.
     */
    public boolean isShowing() {
        if (leftImage != null && leftImage.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void show(TipContent guideParams, IVideo video, SourceType sourceType) {
        LogUtils.d(logTag, ">>show guideparams = ", guideParams);
        // Without the bound images nothing is shown and no pingback is sent.
        if (leftImage == null || rightImage == null) return;
        AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum leftImg = null;
        AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum rightImg = null;
        // 350, 351 and 353 each choose a matching left/right pair; any other type leaves both
        // null.
        switch (guideParams.getTipType()) {
            case 350:
                leftImg = AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum.NORMAL_CHARACTER_FIXED_GUIDE_LEFT_IMG;
                rightImg = AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum.NORMAL_CHARACTER_FIXED_GUIDE_RIGHT_IMG;
                break;
            case 351:
                //漫画
                leftImg = AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum.VIRTUAL_CHARACTER_FIXED_GUIDE_LEFT_IMG;
                rightImg = AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum.VIRTUAL_CHARACTER_FIXED_GUIDE_RIGHT_IMG;
                break;
            case 353:
                //H5收藏
                leftImg = AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum.PLAYER_FROM_H5_CHARACTER_FIXED_GUIDE_LEFT_IMG;
                rightImg = AIRadarFixedGuideConfigUtils.AIRadarFixedGuideImgEnum.PLAYER_FROM_H5_CHARACTER_FIXED_GUIDE_RIGHT_IMG;
                break;
            default:
                break;
        }
        // Configured images are used only when both preloaded paths are non-empty; if either is
        // missing, both sides fall back to the tip's resource ids, so the pair never mixes
        // sources.
        if (!StringUtils2.isEmpty(AIRadarFixedGuideConfigUtils.getPreloadedImagePath(leftImg)) && !StringUtils2.isEmpty(AIRadarFixedGuideConfigUtils.getPreloadedImagePath(rightImg))) {
            AIRadarFixedGuideConfigUtils.loadFixedGuideImage(leftImage, leftImg);
            AIRadarFixedGuideConfigUtils.loadFixedGuideImage(rightImage, rightImg);
        } else {
            // getResId and getResIdRight must be valid drawable ids here, since
            // Resources.getDrawable throws for an unknown resource.
            Drawable leftDrawable = this.context.getResources().getDrawable(guideParams.getResId());
            Drawable rightDrawable = this.context.getResources().getDrawable(guideParams.getResIdRight());
            leftImage.setImageDrawable(leftDrawable);
            rightImage.setImageDrawable(rightDrawable);
        }

        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        // The background is shown with the same three arguments that hide passes to hideBg.
        playerView.showBg(ResourceUtil.getDimen(R.dimen.dimen_515dp), 0, 1.0f);

        // A view that already has a parent cannot be added again, so it is detached first;
        // re-adding places it last among the player view's children, which by default draws it
        // above them.
        if (container != null && container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeView(container);
        }
        playerView.addView(container);
        // 发送pingback
        sendShowPingback(guideParams, video, sourceType);
    }
}
