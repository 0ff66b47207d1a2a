/*
 * Builds and posts player pingbacks for interactive marketing entries. The public click and show
 * entry points either pass a business value or substitute an empty string, then hand off to one
 * private builder per event kind; the skip-ad pair builds shorter events of its own. Every event
 * carries the same bstp and mcnt values and a block built from the interface, strategy and cover
 * codes. Nothing is stored between calls, so the methods can be called in any order.
 */
package com.norlelor.video.app.player.interactmarketing;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBstp;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackMcnt;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackViptype;

public class InteractiveMarketingPingback {

    public InteractiveMarketingPingback() {
    }

    /**
     * Click event with a business value from the caller; video must be non-null because its
     * channel id is read.
     */
    public static void sendClickPingbackWithBusiness(String interfaceCode, String strategyCode, String coverCode, IVideo video, String business) {
        sendClickPingback2(interfaceCode, strategyCode, coverCode, video, business);
    }

    /**
     * Show event with a business value from the caller; pingbackContext and video must both be
     * non-null.
     */
    public static void sendShowPingbackWithBusiness(IPingbackContext pingbackContext, String interfaceCode, String strategyCode, String coverCode, String showEventId, IVideo video, String business) {
        sendShowPingback2(pingbackContext, interfaceCode, strategyCode, coverCode, showEventId, video, business);
    }

    /**
     * Passes an empty business string, so the business item is still posted, just empty.
     */
    public static void sendClickPingbackWithoutBusiness(String interfaceCode, String strategyCode, String coverCode, IVideo video) {
        sendClickPingback2(interfaceCode, strategyCode, coverCode, video, "");
    }

    public static void sendShowPingbackWithoutBusiness(IPingbackContext pingbackContext, String interfaceCode, String strategyCode, String coverCode, String showEventId, IVideo video) {
        sendShowPingback2(pingbackContext, interfaceCode, strategyCode, coverCode, showEventId, video, "");
    }

    /**
     * Posts event 151. Codes "a", "b" and "c" yield block "a_b_c_block" and rseat "a_b_c_rseat";
     * rpage is fixed to "player" and c1 is the video's channel id.
     */
    private static void sendClickPingback2(String interfaceCode, String strategyCode, String coverCode, IVideo video, String business) {
        LogUtils.i("Player/Pingback/InteractiveMarketingPingback", new Object[]{"sendClickPingback() interfaceCode:", interfaceCode, "; strategyCode:", strategyCode, "; coverCode:", coverCode, "; business:", business});
        String block = interfaceCode + "_" + strategyCode + "_" + coverCode + "_block";
        String rseat = interfaceCode + "_" + strategyCode + "_" + coverCode + "_rseat";
        String channelId = String.valueOf(video.getChannelId());
        PingbackFactory factory = PingbackFactory.getInstance();
        PingbackBuilder builder = factory.createPingback(151);
        builder.add(PingbackBstp.of("56"));
        builder.add(PingbackMcnt.of("qiyue_interact"));
        builder.add(PingbackRpage.of("player"));
        builder.add(PingbackC1.of(channelId));
        builder.add(PingbackBlock.of(block));
        builder.add(PingbackRseat.of(rseat));
        // For highlight clips, origin_r carries the feature episode's tvId; when that episode is
        // null the item is left out rather than posted empty.
        if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
            IVideo originVideo = video.getFeatureEpisodeVideoData();
            if (originVideo != null) {
                builder.add(new PingbackItem("origin_r", originVideo.getTvId()));
            }
        }

        // Always added, so every click event carries the business key, empty on the
        // WithoutBusiness path.
        builder.add(new PingbackItem("business", business));
        builder.post();
    }

    /**
     * Posts event 150. Unlike the click event it has no rseat, uses PageParam for the page,
     * repeats the channel id as both c1 and now-c1, puts the tvId in BlockParam and sends
     * showEventId through PingbackViptype.
     */
    private static void sendShowPingback2(IPingbackContext pingbackContext, String interfaceCode, String strategyCode, String coverCode, String showEventId, IVideo video, String business) {
        LogUtils.i("Player/Pingback/InteractiveMarketingPingback", new Object[]{"sendShowPingback() interfaceCode:", interfaceCode, "; strategyCode:", strategyCode, "; coverCode:", coverCode, "; business:", business});
        String block = interfaceCode + "_" + strategyCode + "_" + coverCode + "_block";
        String channelId = String.valueOf(video.getChannelId());
        String tvId = String.valueOf(video.getTvId());
        PingbackFactory factory = PingbackFactory.getInstance();
        PingbackBuilder builder = factory.createPingback(150);
        builder.add(PingbackBstp.of("56"));
        builder.add(PingbackMcnt.of("qiyue_interact"));
        builder.add(PageParam.of("player"));
        builder.add(PingbackBlock.of(block));
        builder.add(PingbackC1.of(channelId));
        builder.add(PingbackNowC1.of(channelId));
        // The context supplies the "e" item, the only field here taken from shared pingback state
        // rather than from the arguments.
        builder.add(pingbackContext.getItem("e"));
        builder.add(BlockParam.of(tvId));
        builder.add(PingbackViptype.of(showEventId));
        if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
            IVideo originVideo = video.getFeatureEpisodeVideoData();
            if (originVideo != null) {
                builder.add(new PingbackItem("origin_r", originVideo.getTvId()));
            }
        }

        builder.add(new PingbackItem("business", business));
        builder.post();
    }

    /**
     * Posts event 156 for the caller's page; it carries only the code-derived block and rseat,
     * with no channel, video or business fields.
     */
    public static void sendSkipADClickPingback2(String currentPageName, String interfaceCode, String strategyCode, String coverCode) {
        LogUtils.i("Player/Pingback/InteractiveMarketingPingback", "sendSkipADClickPingback() interfaceCode:", interfaceCode, "; strategyCode:", strategyCode, "; coverCode:", coverCode);
        String block = interfaceCode + "_" + strategyCode + "_" + coverCode + "_block";
        String rseat = interfaceCode + "_" + strategyCode + "_" + coverCode + "_rseat";
        PingbackFactory factory = PingbackFactory.getInstance();
        PingbackBuilder builder = factory.createPingback(156);
        builder.add(PingbackBstp.of("56"));
        builder.add(PingbackMcnt.of("qiyue_interact"));
        builder.add(PingbackRpage.of(currentPageName));
        builder.add(PingbackBlock.of(block));
        builder.add(PingbackRseat.of(rseat));
        builder.post();
    }

    /**
     * Posts event 155, the show counterpart of the skip-ad click: page name and block only, no
     * rseat.
     */
    public static void sendSkipADShowPingback2(String currentPageName, String interfaceCode, String strategyCode, String coverCode) {
        LogUtils.i("Player/Pingback/InteractiveMarketingPingback", "sendSkipADShowPingback() interfaceCode:", interfaceCode, "; strategyCode:", strategyCode, "; coverCode:", coverCode);
        String block = interfaceCode + "_" + strategyCode + "_" + coverCode + "_block";
        PingbackFactory factory = PingbackFactory.getInstance();
        PingbackBuilder builder = factory.createPingback(155);
        builder.add(PingbackBstp.of("56"));
        builder.add(PingbackMcnt.of("qiyue_interact"));
        builder.add(PageParam.of(currentPageName));
        builder.add(PingbackBlock.of(block));
        builder.post();
    }
}
