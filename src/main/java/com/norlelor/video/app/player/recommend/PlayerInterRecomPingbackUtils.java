package com.norlelor.video.app.player.recommend;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackPlayerExtra;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackItemList;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackS1;
import com.norlelor.video.player.feature.pingback.PingbackTd;
import com.norlelor.video.player.feature.pingback.PingbackTdAll;
import com.norlelor.video.player.feature.pingback.PingbackTipExtra;
import com.norlelor.video.player.feature.pingback.PingbackTipParam;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;

import java.util.Map;

/**
 * Builder-based recommend pingbacks. Each method picks a numeric builder id, adds fixed rpage,
 * block and rseat items, then posts. opType is shared by every method as s1 and starts null until
 * setAIRecomOpType receives a known code.
 */
public class PlayerInterRecomPingbackUtils {
    /**
     * Kept apart from the OPTYPE in AIRecommendBabelPingbackUtils; each class has its own setter,
     * so a caller that uses both must set both.
     */
    private static String opType;

    /**
     * Auto exit from the focus block. str is tdAll, str2 is td, str3 c1, str4 extra, str5 the
     * current qpid and str6 the current c1.
     */
    public static void sendAIRecomListFocusAutoExitPingback(String str, String str2, String str3, String str4, String str5, String str6) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusAutoExitPingback td=" + str2);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("focus"));
        createBuilder.addItem(PingbackRseat.of("auto_exit"));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTdAll.of(str));
        createBuilder.addItem(PingbackTd.of(str2));
        createBuilder.addItem(PingbackC1.of(str3));
        createBuilder.addItem(ExtraParam.of(str4));
        createBuilder.addItem(PingbackNowQpid.of(str5));
        createBuilder.addItem(PingbackNowC1.of(str6));
        createBuilder.post();
    }

    /**
     * Focus click without tdAll. Block and rseat come from the caller, and td is str3.
     */
    public static void sendAIRecomListFocusClickPingback2(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusClickPingback td=", str3);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of(str));
        createBuilder.addItem(PingbackRseat.of(str2));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTd.of(str3));
        createBuilder.addItem(PingbackC1.of(str4));
        createBuilder.addItem(ExtraParam.of(str5));
        createBuilder.addItem(PingbackNowQpid.of(str6));
        createBuilder.addItem(PingbackNowC1.of(str7));
        createBuilder.post();
    }

    /**
     * Like sendAIRecomListFocusClickPingback2 but with tdAll and extra attributes from map. A null
     * map adds nothing.
     */
    public static void sendAIRecomListFocusClickWithAttrsPingback(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, Map<String, Object> map) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusClickPingback td=", str4);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of(str));
        createBuilder.addItem(PingbackRseat.of(str2));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTdAll.of(str3));
        createBuilder.addItem(PingbackTd.of(str4));
        createBuilder.addItem(PingbackC1.of(str5));
        createBuilder.addItem(ExtraParam.of(str6));
        createBuilder.addItem(PingbackNowQpid.of(str7));
        createBuilder.addItem(PingbackNowC1.of(str8));
        if (map != null) {
            // Each entry becomes one item keyed by its own name. Entries with an empty key are
            // skipped, but each value is converted with toString first, so a null value throws
            // before the key check.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusClickPingback() attributes key:", key, "; value:", entry.getValue().toString());
                if (!StringUtils.isEmpty(key)) {
                    PingbackItem pingbackItem = new PingbackItem(key, entry.getValue().toString());
                    createBuilder.addItem(pingbackItem);
                }
            }
        }
        createBuilder.post();
    }

    /**
     * List item expansion, using builder 133. Page, block params and the item list are added
     * before the map attributes.
     */
    public static void sendAIRecomListItemExpandedPingback2(String str, String str2, String str3, String str4, String str5, Map<String, Object> map, String str6) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListItemExpandedPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(133);
        createBuilder.addItem(PageParam.of("recommend"));
        createBuilder.addItem(PingbackBlock.of(str));
        createBuilder.addItem(PingbackRseat.of(str2));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackC1.of(str3));
        createBuilder.addItem(PingbackNowC1.of(str4));
        createBuilder.addItem(BlockParam.of(str5));
        createBuilder.addItem(PingbackItemList.of(str6));
        if (map != null) {
            // Same rule as the other attribute loops: empty keys are dropped, and a null value
            // fails at toString.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListItemExpandedPingback() attributes key:", key, "; value:", entry.getValue().toString());
                if (!StringUtils.isEmpty(key)) {
                    PingbackItem pingbackItem = new PingbackItem(key, entry.getValue().toString());
                    createBuilder.addItem(pingbackItem);
                }
            }
        }
        createBuilder.post();
    }

    /**
     * Back key in the list; block "list" and rseat "back" are fixed, with tdAll in str and td in
     * str2.
     */
    public static void sendAIRecomListListBackClickPingback(String str, String str2, String str3, String str4, String str5, String str6) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListListBackClickPingback td=" + str2);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackRseat.of("back"));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTdAll.of(str));
        createBuilder.addItem(PingbackTd.of(str2));
        createBuilder.addItem(PingbackC1.of(str3));
        createBuilder.addItem(ExtraParam.of(str4));
        createBuilder.addItem(PingbackNowQpid.of(str5));
        createBuilder.addItem(PingbackNowC1.of(str6));
        createBuilder.post();
    }

    /**
     * List key press whose rseat comes from the caller in str; it has no td fields and takes
     * optional attributes.
     */
    public static void sendAIRecomListListNClickPingback2(String str, String str2, String str3, String str4, String str5, Map<String, Object> map) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListListNClickPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackRseat.of(str));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackC1.of(str2));
        createBuilder.addItem(ExtraParam.of(str3));
        createBuilder.addItem(PingbackNowQpid.of(str4));
        createBuilder.addItem(PingbackNowC1.of(str5));
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListListNClickPingback() attributes key:", key, "; value:", entry.getValue().toString());
                if (!StringUtils.isEmpty(key)) {
                    PingbackItem pingbackItem = new PingbackItem(key, entry.getValue().toString());
                    createBuilder.addItem(pingbackItem);
                }
            }
        }
        createBuilder.post();
    }

    /**
     * List shown, builder 132; the map comes first in the signature but its items are added after
     * the fixed ones.
     */
    public static void sendAIRecomListShowPingback2(Map<String, Object> map, String str, String str2, String str3, String str4) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListShowPingback()");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(132);
        createBuilder.addItem(PageParam.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackItemList.of(str));
        createBuilder.addItem(PingbackC1.of(str2));
        createBuilder.addItem(PingbackNowC1.of(str3));
        createBuilder.addItem(BlockParam.of(str4));
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListShowPingback() attributes key:", key, "; value:", entry.getValue().toString());
                if (!StringUtils.isEmpty(key)) {
                    PingbackItem pingbackItem = new PingbackItem(key, entry.getValue().toString());
                    createBuilder.addItem(pingbackItem);
                }
            }
        }
        createBuilder.post();
    }

    /**
     * Left or right key press on the list while it is not focused; the rseat comes from the
     * caller.
     */
    public static void sendAIRecomListUnfocusLeftRightClickPingback(String str, String str2, String str3, String str4, String str5) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListUnfocusLeftRightClickPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackRseat.of(str));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackC1.of(str2));
        createBuilder.addItem(ExtraParam.of(str3));
        createBuilder.addItem(PingbackNowQpid.of(str4));
        createBuilder.addItem(PingbackNowC1.of(str5));
        createBuilder.post();
    }

    /**
     * Player exit from the recom_exit block. It sends no s1, so opType does not affect this event.
     */
    public static void sendAIRecomPlayerExitPingback(String str, String str2, String str3, String str4, String str5) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(148);
        createBuilder.addItem(PingbackRpage.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_exit"));
        createBuilder.addItem(PingbackRseat.of(str));
        createBuilder.addItem(PingbackC1.of(str2));
        createBuilder.addItem(ExtraParam.of(str3));
        createBuilder.addItem(PingbackNowQpid.of(str4));
        createBuilder.addItem(PingbackNowC1.of(str5));
        createBuilder.post();
    }

    /**
     * Retaining dialog shown, builder 147; it has no rseat and no s1.
     */
    public static void sendAIRecomRetainingShowPingback(String str, String str2, String str3) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomRetainingShowPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(147);
        createBuilder.addItem(PageParam.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_exit"));
        createBuilder.addItem(PingbackC1.of(str));
        createBuilder.addItem(PingbackNowC1.of(str2));
        createBuilder.addItem(BlockParam.of(str3));
        createBuilder.post();
    }

    /**
     * Tip click. The arguments are not added in order: str8 goes to extra, str7 to the current
     * qpid and str6 to the current c1.
     */
    public static void sendAIRecomTipClickPingback(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomTipClickPingback td=" + str4);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(134);
        createBuilder.addItem(PingbackRpage.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_tip"));
        createBuilder.addItem(PingbackRseat.of(str));
        createBuilder.addItem(PingbackCount.of(str2));
        createBuilder.addItem(PingbackTipParam.of(str3));
        createBuilder.addItem(PingbackTd.of(str4));
        createBuilder.addItem(PingbackC1.of(str5));
        createBuilder.addItem(ExtraParam.of(str8));
        createBuilder.addItem(PingbackNowQpid.of(str7));
        createBuilder.addItem(PingbackNowC1.of(str6));
        createBuilder.post();
    }

    /**
     * Tip overlay shown, builder 131. str6 is the player extra and str7 the tip extra; there is no
     * s1.
     */
    public static void sendAIRecomTipOverlayShowPingback(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomTipOverlayShowPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(131);
        createBuilder.addItem(PageParam.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_tip"));
        createBuilder.addItem(PingbackCount.of(str));
        createBuilder.addItem(PingbackTipParam.of(str2));
        createBuilder.addItem(PingbackC1.of(str3));
        createBuilder.addItem(PingbackNowC1.of(str4));
        createBuilder.addItem(BlockParam.of(str5));
        createBuilder.addItem(PingbackPlayerExtra.of(str6));
        createBuilder.addItem(PingbackTipExtra.of(str7));
        createBuilder.post();
    }

    // Maps the trigger code to the s1 value; unknown codes keep the previous value.
    public static void setAIRecomOpType(int i) {
        if (i == 100) {
            opType = "tips_ok";
        } else if (i == 101) {
            opType = "tips_none";
        } else if (i == 102) {
            opType = "player_none";
        } else if (i == 103) {
            opType = "recom_exit";
        } else if (i == 104) {
            opType = "item";
        }
    }
}
