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

/**
 * Each method builds one pingback whose numeric builder id (123 to 129) picks the event kind; the
 * parameter set differs per id.
 */
public class HdmapFeaturePingback {
    public static void sendHdmapBackEvent(String str, String str2, String str3) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(126);
        createBuilder.add(PingbackRpage.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap_back"));
        createBuilder.add(PingbackRseat.of(str));
        // The C1 and extra fields are always sent empty for this event, not left out.
        createBuilder.add(PingbackC1.of(""));
        createBuilder.add(ExtraParam.of(""));
        createBuilder.add(PingbackNowC1.of(str2));
        createBuilder.add(PingbackNowQpid.of(str3));
        createBuilder.send();
    }

    public static void sendPlayerEvent(String str, String str2) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(124);
        createBuilder.add(PageParam.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap_back"));
        createBuilder.add(PingbackC1.of(str));
        createBuilder.add(BlockParam.of(str2));
        createBuilder.send();
    }

    /**
     * The value of str4 is reported as the current C1 and is also parsed as an int to look up the
     * sort setting for "hdmap".
     */
    public static void sendCommonFunctionEvent(String str, String str2, String str3, String str4, String str5, int i) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(127);
        createBuilder.add(PingbackRpage.of(str));
        createBuilder.add(PingbackBlock.of("common_function"));
        createBuilder.add(PingbackRseat.of("hdmap"));
        createBuilder.add(PingbackC1.of(str3));
        createBuilder.add(ExtraParam.of(str2));
        createBuilder.add(PingbackNowC1.of(str4));
        createBuilder.add(PingbackNowQpid.of(str5));
        // The lookup depends on StringUtils.parseInt for str4, so a non-numeric str4 gets whatever
        // value that parser returns.
        createBuilder.add(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValueFor(StringUtils.parseInt(str4), "hdmap")));
        createBuilder.add(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        createBuilder.add(ChannelParam.of(CommonSettingSortHelper.getInstance().getDescription()));
        // The count is sent as its decimal text, for example 3 becomes "3".
        createBuilder.add(PingbackCount.of(String.valueOf(i)));
        createBuilder.send();
    }

    public static void sendHdmapClickEvent(String str, String str2, String str3, String str4) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(125);
        createBuilder.add(PingbackRpage.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap"));
        createBuilder.add(PingbackRseat.of(str));
        createBuilder.add(PingbackC1.of(""));
        createBuilder.add(ExtraParam.of(""));
        createBuilder.add(PingbackNowC1.of(str2));
        createBuilder.add(PingbackNowQpid.of(str3));
        createBuilder.add(VipParam.of(str4));
        createBuilder.send();
    }

    /**
     * Only the block and seat vary; the page is fixed to "player" and C1 and extra are empty.
     */
    public static void sendHdmapEvent(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(129);
        createBuilder.add(PingbackRpage.of("player"));
        createBuilder.add(PingbackBlock.of(str));
        createBuilder.add(PingbackRseat.of(str2));
        createBuilder.add(PingbackC1.of(""));
        createBuilder.add(ExtraParam.of(""));
        createBuilder.add(PingbackNowC1.of(str5));
        createBuilder.add(PingbackNowQpid.of(str6));
        createBuilder.add(HdTypeParam.of(str3));
        createBuilder.add(FrontNameParam.of(str4));
        createBuilder.add(VipParam.of(str7));
        createBuilder.send();
    }

    /**
     * The block is a parameter here, whereas the hdmap show event fixes it to "hdmap".
     */
    public static void sendHdblockShowEvent(String str, String str2, String str3, String str4, String str5, String str6) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(128);
        createBuilder.add(PageParam.of("player"));
        createBuilder.add(PingbackBlock.of(str));
        createBuilder.add(PingbackC1.of(str4));
        createBuilder.add(BlockParam.of(str5));
        createBuilder.add(HdTypeParam.of(str2));
        createBuilder.add(FrontNameParam.of(str3));
        createBuilder.add(VipParam.of(str6));
        createBuilder.send();
    }

    public static void sendHdmapShowEvent(String str, String str2, String str3) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(123);
        createBuilder.add(PageParam.of("player"));
        createBuilder.add(PingbackBlock.of("hdmap"));
        createBuilder.add(PingbackC1.of(str));
        createBuilder.add(BlockParam.of(str2));
        createBuilder.add(VipParam.of(str3));
        createBuilder.send();
    }
}
