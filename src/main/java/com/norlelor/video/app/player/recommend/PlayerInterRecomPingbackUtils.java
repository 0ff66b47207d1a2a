/*
 * Builds analytics events for the recommendation page (page "recommend") and for the player's
 * recommendation tip and exit block (page "player"). Each sender gets a PingbackBuilder from
 * PingbackFactory.getInstance().createBuilder(code), adds items and calls post. Each sender passes
 * its own builder code: 135 is shared by the recommend-page click senders, and 131, 132, 133, 134,
 * 147 and 148 are each used by one sender. Senders with codes 131, 132, 133 and 147 set the page
 * with PageParam, while those with 134, 135 and 148 use PingbackRpage. A static opType, set by
 * setAIRecomOpType and null until then, is sent as S1 by every recommend-page sender. It is a
 * separate field from the OPTYPE of AIRecommendBabelPingbackUtils, so each class sees only its own
 * setter. Senders that take a Map append its entries as extra items after the fixed ones.
 */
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
 * All members are static, so opType is shared by every caller in the process.
 */
public class PlayerInterRecomPingbackUtils {
    /**
     * Sent as S1 by the recommend-page senders. It is null until setAIRecomOpType gets a code from
     * 100 to 104, and afterwards it is kept across events until the next known code.
     */
    private static String opType;

    /**
     * Auto exit from the focus block, with tdAll, td, c1, extra, nowQpid the current qpid and
     * nowC1 the current c1.
     */
    public static void sendAIRecomListFocusAutoExitPingback(String tdAll, String td, String c1, String extra, String nowQpid, String nowC1) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusAutoExitPingback td=" + td);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("focus"));
        createBuilder.addItem(PingbackRseat.of("auto_exit"));
        // S1 reads the shared opType at send time, so a setAIRecomOpType call between two events
        // changes what the second one reports.
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTdAll.of(tdAll));
        createBuilder.addItem(PingbackTd.of(td));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.post();
    }

    /**
     * Focus click without tdAll. Block and rseat come from the caller, and td comes after them.
     */
    public static void sendAIRecomListFocusClickPingback2(String block, String rseat, String td, String c1, String extra, String nowQpid, String nowC1) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusClickPingback td=", td);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of(block));
        createBuilder.addItem(PingbackRseat.of(rseat));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTd.of(td));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.post();
    }

    /**
     * Adds the same items as sendAIRecomListFocusClickPingback2, plus tdAll between s1 and td,
     * followed by any caller attributes.
     */
    public static void sendAIRecomListFocusClickWithAttrsPingback(String block, String rseat, String tdAll, String td, String c1, String extra, String nowQpid, String nowC1, Map<String, Object> map) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListFocusClickPingback td=", td);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of(block));
        createBuilder.addItem(PingbackRseat.of(rseat));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTdAll.of(tdAll));
        createBuilder.addItem(PingbackTd.of(td));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        // A null map adds nothing. Each entry becomes a PingbackItem named by its key with
        // value.toString(), after the fixed items and in the map's iteration order. Entries with
        // an empty key are logged but dropped. Values must be non-null, because toString is called
        // on each one, first in the log line, even when the key is empty.
        if (map != null) {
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
     * An event under builder 133 that uses PageParam rather than PingbackRpage, and adds block
     * param and item list before the attributes.
     */
    public static void sendAIRecomListItemExpandedPingback2(String block, String rseat, String c1, String nowC1, String blockParam, Map<String, Object> map, String itemList) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListItemExpandedPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(133);
        createBuilder.addItem(PageParam.of("recommend"));
        createBuilder.addItem(PingbackBlock.of(block));
        createBuilder.addItem(PingbackRseat.of(rseat));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.addItem(BlockParam.of(blockParam));
        createBuilder.addItem(PingbackItemList.of(itemList));
        // The attributes follow the same rule as in sendAIRecomListFocusClickWithAttrsPingback: a
        // null map is skipped, empty keys are dropped, and every value must be non-null for
        // toString.
        if (map != null) {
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
     * Back key in the list; block "list" and rseat "back" are fixed, with tdAll and td from the
     * caller.
     */
    public static void sendAIRecomListListBackClickPingback(String tdAll, String td, String c1, String extra, String nowQpid, String nowC1) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListListBackClickPingback td=" + td);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackRseat.of("back"));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackTdAll.of(tdAll));
        createBuilder.addItem(PingbackTd.of(td));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.post();
    }

    /**
     * List key press whose rseat comes from the caller; it has no td fields and takes
     * optional attributes.
     */
    public static void sendAIRecomListListNClickPingback2(String rseat, String c1, String extra, String nowQpid, String nowC1, Map<String, Object> map) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListListNClickPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackRseat.of(rseat));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        // The same attribute rule as the other map-taking senders, with the entries appended after
        // now c1.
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
     * A list block show under builder 132, with block fixed to "list" and no rseat. Although the
     * map is the first parameter, item list, c1, now c1 and block param are added before the
     * caller attributes.
     */
    public static void sendAIRecomListShowPingback2(Map<String, Object> map, String itemList, String c1, String nowC1, String blockParam) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListShowPingback()");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(132);
        createBuilder.addItem(PageParam.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackItemList.of(itemList));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.addItem(BlockParam.of(blockParam));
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
     * Adds the same items as sendAIRecomListListNClickPingback2, with block fixed to "list" and
     * rseat from the caller, but it takes no attribute map.
     */
    public static void sendAIRecomListUnfocusLeftRightClickPingback(String rseat, String c1, String extra, String nowQpid, String nowC1) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomListUnfocusLeftRightClickPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(135);
        createBuilder.addItem(PingbackRpage.of("recommend"));
        createBuilder.addItem(PingbackBlock.of("list"));
        createBuilder.addItem(PingbackRseat.of(rseat));
        createBuilder.addItem(PingbackS1.of(opType));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.post();
    }

    /**
     * A player-page click in block "recom_exit" under builder 148. Unlike the recommend-page
     * senders it adds no S1, so setAIRecomOpType does not affect it.
     */
    public static void sendAIRecomPlayerExitPingback(String rseat, String c1, String extra, String nowQpid, String nowC1) {
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(148);
        createBuilder.addItem(PingbackRpage.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_exit"));
        createBuilder.addItem(PingbackRseat.of(rseat));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.post();
    }

    /**
     * A "recom_exit" show on the player page under builder 147, carrying only c1, now c1 and block
     * param besides page and block. It shares its block with sendAIRecomPlayerExitPingback.
     */
    public static void sendAIRecomRetainingShowPingback(String c1, String nowC1, String blockParam) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomRetainingShowPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(147);
        createBuilder.addItem(PageParam.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_exit"));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.addItem(BlockParam.of(blockParam));
        createBuilder.post();
    }

    /**
     * Tip click. The arguments are not added in order: extra (the last) goes first, then nowQpid
     * and nowC1 (the current qpid and c1).
     */
    public static void sendAIRecomTipClickPingback(String rseat, String count, String tipParam, String td, String c1, String nowC1, String nowQpid, String extra) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomTipClickPingback td=" + td);
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(134);
        createBuilder.addItem(PingbackRpage.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_tip"));
        createBuilder.addItem(PingbackRseat.of(rseat));
        // Count and tip param are passed through as strings. This event shares block "recom_tip"
        // with sendAIRecomTipOverlayShowPingback but, unlike it, carries rseat and td.
        createBuilder.addItem(PingbackCount.of(count));
        createBuilder.addItem(PingbackTipParam.of(tipParam));
        createBuilder.addItem(PingbackTd.of(td));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(ExtraParam.of(extra));
        createBuilder.addItem(PingbackNowQpid.of(nowQpid));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.post();
    }

    /**
     * Tip overlay shown, builder 131, with playerExtra and tipExtra last; there is no
     * s1.
     */
    public static void sendAIRecomTipOverlayShowPingback(String count, String tipParam, String c1, String nowC1, String blockParam, String playerExtra, String tipExtra) {
        LogUtils.d("PlayerInterRecomPingbackutils", "sendAIRecomTipOverlayShowPingback");
        PingbackBuilder createBuilder = PingbackFactory.getInstance().createBuilder(131);
        createBuilder.addItem(PageParam.of("player"));
        createBuilder.addItem(PingbackBlock.of("recom_tip"));
        // Only count, tip param, c1, now c1, block param and the two extras are added besides page
        // and block. No rseat or td is sent here.
        createBuilder.addItem(PingbackCount.of(count));
        createBuilder.addItem(PingbackTipParam.of(tipParam));
        createBuilder.addItem(PingbackC1.of(c1));
        createBuilder.addItem(PingbackNowC1.of(nowC1));
        createBuilder.addItem(BlockParam.of(blockParam));
        createBuilder.addItem(PingbackPlayerExtra.of(playerExtra));
        createBuilder.addItem(PingbackTipExtra.of(tipExtra));
        createBuilder.post();
    }

    // Maps the trigger code to the s1 value; unknown codes keep the previous value.
    public static void setAIRecomOpType(int i) {
        // For example, setAIRecomOpType(101) makes later recommend-page events send S1
        // "tips_none". Nothing is logged here, unlike setOpType in AIRecommendBabelPingbackUtils,
        // and an unknown code such as 7 leaves opType, including an initial null, as it was.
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
