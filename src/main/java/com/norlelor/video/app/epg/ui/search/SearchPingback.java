/*
 * Builds and sends the search page's analytics pingbacks. These cover block shows, item shows and
 * seat clicks for result cards, star and intention cards, keyboards, search history, hot words and
 * suggestions. Each pingback comes from one of three private factories that attach a shared
 * interceptor adding the ce, rpage and bstp parameters and preset position 0. The two show
 * factories also attach one shared throttle interceptor, whose per-block records clearBlocks
 * resets. The public methods are static, hold no state beyond these two interceptors, and map card
 * or keyboard codes to block names through two lookup tables.
 */
package com.norlelor.video.app.epg.ui.search;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.video.app.epg.ui.search.data.HotWordItem;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.history.SearchRequest;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.pingback2.action.BasePingback;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.ItemShowPingback;
import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

public class SearchPingback {

    /**
     * Shared by every block-show and item-show pingback; click pingbacks never pass through it.
     */
    private static ThrottlePingbackInterceptor throttleInterceptor = new ThrottlePingbackInterceptor();
    private static PingbackInterceptor pingbackInterceptor = new PingbackInterceptor() {

        @Override
        public boolean intercept(PingbackPoster poster) {
            // Returns true when Ce yields a blank value for the search page, leaving the poster's
            // params unchanged. Otherwise it adds ce, rpage and bstp and returns false.
            String ce = Ce.get(getPingbackPage());
            if (StringUtils.isTrimEmpty(ce)) {
                return true;
            }
            poster.addParam("ce", ce);
            poster.addParam("rpage", getPingbackPage());
            poster.addParam("bstp", "1");
            return false;
        }
    };

    /**
     * Single page name, used both for the Ce lookup and as the rpage value.
     */
    private static String getPingbackPage() {
        return "search";
    }

    //发送搜索结果点击pingback
    public static void sendAlbumClick(int index, int line, SearchCardItem itemData) {
        // Sends nothing for a missing item or EPG data, a card index outside 1 to 4, or an album
        // that cannot be built.
        if (itemData == null || itemData.getEpgData() == null) {
            return;
        }
        int blockKey = itemData.getIndex();
        String[] params = getBlockAndPosition(blockKey);
        if (params == null || params.length != 2) {
            return;
        }

        final Album album = itemData.getEpgData().toAlbum();
        if (album == null) {
            return;
        }

        BasePingback pingback = rseatPingback().block(params[0]).rseat(getSeatId(index, line)).position(params[1]).c1(getChannelId(album)).r(album.qpId);
        // Third-party content additionally carries its site id.
        if (itemData.getEpgData() != null && SearchUtils.isThirdPartyContent(itemData.getEpgData().qipuId)) {
            pingback.addParam("site", itemData.getEpgData().siteID);
        }
        pingback.send();
    }

    public static void sendSearchResultsShow() {
        blockShowPingback().block("searchresults").send();
    }

    public static void sendStarCardShow() {
        blockShowPingback().block("starcard").send();
    }

    public static void sendSearchSuggestShow() {
        blockShowPingback().block("searchsuggest").send();
    }

    public static void sendSmartKeyboardClick(String key) {
        rseatPingback().block("smartkeyboard").rseat(key).send();
    }

    public static void sendSmartSuggestDone() {
        rseatPingback().block("smart_suggest").rseat("done").send();
    }

    public static void sendSmartSuggestDoneShow() {
        itemShowPingback().block("smart_suggest").rseat("done").send();
    }

    public static void sendSmartSuggestClick(String key) {
        rseatPingback().block("smart_suggest").rseat(key).send();
    }

    public static void sendCancelFollowClick(String tagName) {
        // Star-card pingbacks use position 5, the same value getBlockAndPosition gives card index
        // 1. So card clicks and these button events share both block and position.
        rseatPingback().block("starcard").rseat("cancelfollow").position("5").r(tagName).send();
    }

    public static void sendCancelFollowShow() {
        itemShowPingback().block("starcard").rseat("cancelfollow").position("5").send();
    }

    public static void sendStarClick(String tagName) {
        rseatPingback().block("starcard").rseat("star").position("5").r(tagName).send();
    }

    public static void sendStarShow() {
        itemShowPingback().block("starcard").rseat("star").position("5").send();
    }

    public static void sendFollowClick(String tagName) {
        rseatPingback().block("starcard").rseat("follow").position("5").r(tagName).send();
    }

    public static void sendFollowShow() {
        itemShowPingback().block("starcard").rseat("follow").position("5").send();
    }

    public static void sendStarCardMoreClick() {
        rseatPingback().block("starcard").rseat("more").position("5").send();
    }

    public static void sendStarCardSelectClick(ThreeLevelTag threeLevelTag) {
        if (threeLevelTag == null) {
            return;
        }
        rseatPingback().block("starcard").rseat("select").position("5").r(threeLevelTag.n).send();
    }

    public static void sendStarCardAllClick() {
        rseatPingback().block("starcard").rseat("all").position("5").send();
    }

    public static void sendT9KeyboardClick() {
        rseatPingback().block("t9keyboard").rseat("t9keyboard").send();
    }

    private static String getChannelId(Album album) {
        // Live programs report a fixed channel value; other albums report chnId as text.
        return album.isLiveProgram() ? "101221" : String.valueOf(album.chnId);
    }

    private static String getSeatId(int index, int line) {
        // Joins index and line with an underscore, so 4 and 0 give "4_0".
        return index + "_" + line;
    }

    private static BlockShowPingback blockShowPingback() {
        // Position 0 is preset here and stays unless the caller sets its own.
        return BlockShowPingback.obtain().addInterceptor(pingbackInterceptor).addInterceptor(throttleInterceptor).position("0");
    }

    private static ItemShowPingback itemShowPingback() {
        return ItemShowPingback.obtain().addInterceptor(pingbackInterceptor).addInterceptor(throttleInterceptor).position("0");
    }

    private static RseatClickPingback rseatPingback() {
        return RseatClickPingback.obtain().addInterceptor(pingbackInterceptor).position("0");
    }

    public static void sendFullKeyboardShow() {
        rseatPingback().block("fullkeyboard").rseat("fullkeyboard").send();
    }

    public static void sendIntentionMoreClick() {
        // Intention-card events use position 6, matching card index 2 in getBlockAndPosition.
        rseatPingback().block("intentioncard").rseat("more").position("6").send();
    }

    public static void sendIntentionSelectClick(ThreeLevelTag threeLevelTag) {
        if (threeLevelTag == null) {
            return;
        }
        rseatPingback().block("intentioncard").rseat("select").position("6").r(threeLevelTag.n).send();
    }

    public static void sendIntentionAllClick() {
        rseatPingback().block("intentioncard").rseat("all").position("6").send();
    }

    public static void sendClearClick() {
        rseatPingback().block("srch_keyboard").rseat("clear").send();
    }

    public static void sendBackDeleteClick() {
        rseatPingback().block("srch_keyboard").rseat("backdelect").send();
    }

    public static void sendDeleteClick() {
        rseatPingback().block("srch_keyboard").rseat("delect").send();
    }

    public static void sendBackClick() {
        rseatPingback().block("srch_keyboard").rseat("back").send();
    }

    public static void sendKeyboardModeShow(int keyboardMode) {
        // Modes 0, 1 and 2 map to the full, T9 and smart keyboards, and any other mode sends
        // nothing. Each valid mode sends a block show plus an item show whose rseat equals the
        // block name.
        String[] kbModes = getKeyboardBlocks(keyboardMode);

        if (kbModes == null || kbModes.length != 2) {
            return;
        }

        String block = kbModes[0];
        String r = kbModes[1];
        if (!StringUtils.isTrimEmpty(block)) {
            blockShowPingback().block(block).send();
            itemShowPingback().block(block).rseat(r).send();
        }
    }

    public static void clearBlocks() {
        // Only the five result-related blocks are reset. The hot word, suggestion, record and
        // keyboard blocks keep their throttle records.
        throttleInterceptor.clearBlock("searchresults");
        throttleInterceptor.clearBlock("zhoubianresults");
        throttleInterceptor.clearBlock("intentioncard");
        throttleInterceptor.clearBlock("starcard");
        throttleInterceptor.clearBlock("moreresults");
    }

    public static void sendZhoubianShow() {
        blockShowPingback().block("zhoubianresults").send();
    }

    public static void sendHotwordsShow() {
        blockShowPingback().block("hotwords").send();
    }

    public static void sendIntentionShow() {
        blockShowPingback().block("intentioncard").send();
    }

    //发送搜索记录、热词和联想词点击pingback
    public static void sendRecordOrSuggestClick(int i, SearchItem searchItem) {
        String block;
        String position;
        // The item's type picks block and position: history records use position 1, hot words
        // their own order, and suggestions 5. Any other type sends nothing.
        if (searchItem instanceof SearchRequest) {
            block = "searchrecords";
            position = "1";
        } else if (searchItem instanceof HotWordItem) {
            HotWordItem hotWordItem = (HotWordItem) searchItem;
            position = String.valueOf(hotWordItem.getOrder());
            block = "hotwords";
        } else if (searchItem instanceof SearchSuggestItem) {
            block = "searchsuggest";
            position = "5";
        } else {
            return;
        }

        String r = searchItem.getQuery();
        // rseat is the 1-based slot, so i = 0 sends "1"; r is the item's query text.
        rseatPingback().block(block).rseat(String.valueOf(i + 1)).position(position).r(r).send();
    }

    public static void sendMoreResultsShow() {
        blockShowPingback().block("moreresults").send();
    }

    public static void sendDeleteRecordClick() {
        rseatPingback().block("searchrecords").rseat("deleterecord").position("1").send();
    }

    public static void sendRecordsShow() {
        // Record shows also report the delete-record button as an item show.
        blockShowPingback().block("searchrecords").send();
        itemShowPingback().block("searchrecords").rseat("deleterecord").send();
    }

    private static String[] getBlockAndPosition(int cardIndex) {
        // Card index codes: 1 is the star card, 2 the intention card, 3 the search results and 4
        // zhoubianresults. Anything else returns null and the caller sends nothing.
        switch (cardIndex) {
            case 1:
                return new String[]{"starcard", "5"};
            case 2:
                return new String[]{"intentioncard", "6"};
            case 3:
                return new String[]{"searchresults", "3"};
            case 4:
                return new String[]{"zhoubianresults", "4"};
        }

        return null;
    }

    private static String[] getKeyboardBlocks(int keyboardMode) {
        String[] results;

        switch (keyboardMode) {
            case 0:
                results = new String[]{"fullkeyboard", "fullkeyboard"};
                break;
            case 1:
                results = new String[]{"t9keyboard", "t9keyboard"};
                break;
            case 2:
                results = new String[]{"smartkeyboard", "smartkeyboard"};
                break;
            default:
                results = null;
                break;
        }

        return results;
    }

}
