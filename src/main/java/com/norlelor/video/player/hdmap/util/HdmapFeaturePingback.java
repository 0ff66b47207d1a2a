/*
 * Sends the player's hdmap analytics events through the feature pingback framework. Each static
 * method gets a builder from the PingbackFactory singleton under its own numeric type, adds fixed
 * page and block values plus the caller's strings, and then calls send once. Methods that use
 * PageParam put the qpid in BlockParam. Methods that use PingbackRpage send blank C1 and extra
 * values beside the now-C1 and now-qpid fields. sendCommonFunctionEvent also reads the shared
 * CommonSettingSortHelper singleton for the sort type, title and description.
 */
package com.norlelor.video.player.hdmap.util;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ChannelParam;
import com.norlelor.video.player.feature.pingback.FrontNameParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.HdTypeParam;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackBucket;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackSortType;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.VipParam;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;

public class HdmapFeaturePingback {
    /**
     * Reports a back action on the hdmap_back block from the player page. C1 and extra go out as
     * empty strings, so only rseat and the current C1 and qpid carry caller data.
     */
    public static void sendHdmapBackEvent(String rseat, String nowC1, String nowQpid) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(126);
        createBuilder.add(PingbackRpage.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap_back"));
        createBuilder.add(PingbackRseat.of(rseat));
        createBuilder.add(PingbackC1.of(""));
        createBuilder.add(ExtraParam.of(""));
        createBuilder.add(PingbackNowC1.of(nowC1));
        createBuilder.add(PingbackNowQpid.of(nowQpid));
        createBuilder.send();
    }

    /**
     * Shares the hdmap_back block with sendHdmapBackEvent but uses type 124 and PageParam instead
     * of PingbackRpage. It sends the qpid as BlockParam rather than as a now-qpid field.
     */
    public static void sendPlayerEvent(String c1, String qpid) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(124);
        createBuilder.add(PageParam.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap_back"));
        createBuilder.add(PingbackC1.of(c1));
        createBuilder.add(BlockParam.of(qpid));
        createBuilder.send();
    }

    /**
     * The value of nowC1 is reported as the current C1 and is also parsed as an int to look up the
     * sort setting for "hdmap".
     */
    public static void sendCommonFunctionEvent(String rpage, String extra, String c1, String nowC1, String nowQpid, int count) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(127);
        createBuilder.add(PingbackRpage.of(rpage));
        createBuilder.add(PingbackBlock.of("common_function"));
        createBuilder.add(PingbackRseat.of("hdmap"));
        createBuilder.add(PingbackC1.of(c1));
        createBuilder.add(ExtraParam.of(extra));
        createBuilder.add(PingbackNowC1.of(nowC1));
        createBuilder.add(PingbackNowQpid.of(nowQpid));
        // The lookup depends on StringUtils.parseInt for nowC1, so a non-numeric nowC1 gets whatever
        // value that parser returns.
        createBuilder.add(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValueFor(StringUtils.parseInt(nowC1), "hdmap")));
        // Title and description come from the same helper singleton queried just above, so they
        // reflect its state at send time. The title goes out as bucket and the description as
        // channel.
        createBuilder.add(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        createBuilder.add(ChannelParam.of(CommonSettingSortHelper.getInstance().getDescription()));
        // The count is sent as decimal text, so 3 becomes "3".
        createBuilder.add(PingbackCount.of(String.valueOf(count)));
        createBuilder.send();
    }

    /**
     * Same layout as sendHdmapBackEvent, but under the hdmap block with type 125 and an added VIP
     * value.
     */
    public static void sendHdmapClickEvent(String rseat, String nowC1, String nowQpid, String vip) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(125);
        createBuilder.add(PingbackRpage.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap"));
        createBuilder.add(PingbackRseat.of(rseat));
        createBuilder.add(PingbackC1.of(""));
        createBuilder.add(ExtraParam.of(""));
        createBuilder.add(PingbackNowC1.of(nowC1));
        createBuilder.add(PingbackNowQpid.of(nowQpid));
        createBuilder.add(VipParam.of(vip));
        createBuilder.send();
    }

    /**
     * The caller chooses the block, and hdType, frontName and VIP are added on top of the
     * rpage-style fields under type 129.
     */
    public static void sendHdmapEvent(String block, String rseat, String hdType, String frontName, String nowC1, String nowQpid, String vip) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(129);
        createBuilder.add(PingbackRpage.of("player"));
        createBuilder.add(PingbackBlock.of(block));
        createBuilder.add(PingbackRseat.of(rseat));
        createBuilder.add(PingbackC1.of(""));
        createBuilder.add(ExtraParam.of(""));
        createBuilder.add(PingbackNowC1.of(nowC1));
        createBuilder.add(PingbackNowQpid.of(nowQpid));
        createBuilder.add(HdTypeParam.of(hdType));
        createBuilder.add(FrontNameParam.of(frontName));
        createBuilder.add(VipParam.of(vip));
        createBuilder.send();
    }

    /**
     * Page-style counterpart of sendHdmapEvent under type 128: the caller's block, C1, qpid as
     * BlockParam, hdType, frontName and VIP.
     */
    public static void sendHdblockShowEvent(String block, String hdType, String frontName, String c1, String qpid, String vip) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(128);
        createBuilder.add(PageParam.of("player"));
        createBuilder.add(PingbackBlock.of(block));
        createBuilder.add(PingbackC1.of(c1));
        createBuilder.add(BlockParam.of(qpid));
        createBuilder.add(HdTypeParam.of(hdType));
        createBuilder.add(FrontNameParam.of(frontName));
        createBuilder.add(VipParam.of(vip));
        createBuilder.send();
    }

    /**
     * Fixed hdmap block under type 123, carrying C1, the qpid as BlockParam, and VIP.
     */
    public static void sendHdmapShowEvent(String c1, String qpid, String vip) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(123);
        createBuilder.add(PageParam.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap"));
        createBuilder.add(PingbackC1.of(c1));
        createBuilder.add(BlockParam.of(qpid));
        createBuilder.add(VipParam.of(vip));
        createBuilder.send();
    }
}
