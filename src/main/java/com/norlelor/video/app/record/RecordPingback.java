/*
 * Builds and sends the record section's show and click pingbacks. getPageParams maps a left-menu
 * page, and for the follow page a model string, to a {block, position, rseat} triple; the public
 * senders build a pingback from that triple or from fixed dialog block names. Item shows pass
 * through one static throttle interceptor, which sendPageShow clears for its block before the
 * block show goes out. Pages that map to null or to a blank block send nothing, except through
 * sendPageClick.
 */
package com.norlelor.video.app.record;

import android.support.v4.util.ArrayMap;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.pingback.AlbumPingbackHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.ItemShowPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;

public class RecordPingback {
    /**
     * Shared by every item-show pingback in the process, so a block's throttle state survives
     * across calls until sendPageShow clears that block.
     */
    private static ThrottlePingbackInterceptor throttleInterceptor = new ThrottlePingbackInterceptor();

    // Returns {block, position, rseat} for the page, or null for an unknown page.
    private static String[] getPageParams(IFootEnum.FootLeftRefreshPage page, String model) {
        String[] strs = null;
        if (page == null) {
            return null;
        }
        // Slot 2 (rseat) is only filled for FOCUS_STAR; every other page leaves it null. Example:
        // FOCUS_STAR with model "FootFollowStar" gives {"myfollow_star", "6", "star"};
        // PLAY_HISTORY_LONG gives {"longrecord", "2", null}.
        String[] result = new String[3];
        switch (page) {
            case FAVOURITE:
                result[0] = "watchlater";
                result[1] = "4";
                break;
            case FOCUS_STAR:
                if ("FootFollowPUGC".equals(model)) {
                    result[0] = "myfollow_iqiyihao";
                    result[2] = "iqiyihao";
                } else if ("FootFollowStar".equals(model)) {
                    result[0] = "myfollow_star";
                    result[2] = "star";
                } else {
                    result[0] = "myfollow";
                    result[2] = null;
                }
                result[1] = "6";
                break;
            case PLAY_HISTORY_ALL:
                result[0] = "plrecord";
                result[1] = "1";
                break;
            case PLAY_HISTORY_LONG:
                result[0] = "longrecord";
                result[1] = "2";
                break;
            case REMIND:
                result[0] = "updatenotice";
                result[1] = "5";
                break;
            case SUBSCRIBE:
                result[0] = "myreserve";
                result[1] = "3";
                break;
            // Pages not listed here return null, the same as a null page.
            default:
                return strs;
        }
        strs = result;
        return strs;
    }

    public static String getBlockName(IFootEnum.FootLeftRefreshPage page, String model) {
        // Returns the block name, or null when the page is unknown or its block is blank.
        String[] result = getPageParams(page, model);
        if (isValidParams(result)) {
            return result[0];
        }
        return null;
    }

    private static boolean isValidParams(String[] params) {
        // Needs exactly three slots and a non-blank block; position and rseat are not checked.
        if (params == null || params.length != 3) {
            return false;
        }
        if (StringUtils.isTrimEmpty(params[0])) {
            return false;
        }
        return true;
    }

    private static BlockShowPingback newBlockShowPingback() {
        return BlockShowPingback.obtain().addInterceptor(AlbumPingbackHelper.getInterceptor());
    }

    private static ItemShowPingback newItemShowPingback() {
        // Item shows add the throttle after the album helper's interceptor; block shows added by
        // newBlockShowPingback get only the helper's interceptor.
        return ItemShowPingback.obtain().addInterceptor(AlbumPingbackHelper.getInterceptor()).addInterceptor(throttleInterceptor);
    }

    public static void sendPageShow(IFootEnum.FootLeftRefreshPage page, Album album) {
        String cPnm = null;
        // The model is passed as null, so FOCUS_STAR always resolves to the plain "myfollow" block
        // here.
        String[] params = getPageParams(page, null);
        if (isValidParams(params)) {
            String block = params[0];
            // Clears this block in the shared throttle before the block show is sent.
            throttleInterceptor.clearBlock(block);
            // cpnm is only filled for record blocks: an empty string when no album is given,
            // otherwise the helper's bucket for album.addTime; for other blocks it stays null.
            if (AlbumPingbackHelper.isRecordBlock(block)) {
                String str;
                if (album == null) {
                    str = "";
                } else {
                    str = AlbumPingbackHelper.getRecencyBucket(album.addTime);
                }
                cPnm = str;
            }
            newBlockShowPingback().block(block).position(params[1]).addParam("cpnm", cPnm).send();
        }
    }

    public static void sendItemShows(IFootEnum.FootLeftRefreshPage page, String model, ArrayMap<String, IData> data) {
        // A null or empty map sends nothing and skips the page lookup.
        if (data != null && data.size() > 0) {
            String[] params = getPageParams(page, model);
            if (isValidParams(params)) {
                for (int i = 0; i < data.size(); i++) {
                    String rSeat = data.keyAt(i);
                    // Each map key is used as the rseat, and the value under that key supplies the
                    // channel id and the r field.
                    IData item = data.get(rSeat);
                    newItemShowPingback().block(params[0]).position(params[1]).rseat(rSeat).c1(AlbumPingbackHelper.getAlbumChannelId(item.getAlbum())).r(AlbumPingbackHelper.getDataField1(item)).rSwitch("1").send();
                }
            }
        }
    }

    public static void sendDeleteAllBackClick() {
        // The three delete-all dialog clicks share block "dltalldlg" and differ only in rseat:
        // "back", "cancel" or "empty".
        AlbumPingbackHelper.newRseatClickPingback().block("dltalldlg").rseat("back").send();
    }

    public static void sendDeleteAllCancelClick() {
        AlbumPingbackHelper.newRseatClickPingback().block("dltalldlg").rseat("cancel").send();
    }

    public static void sendDeleteAllEmptyClick() {
        AlbumPingbackHelper.newRseatClickPingback().block("dltalldlg").rseat("empty").send();
    }

    public static void sendDeleteAllShow() {
        // Dialog shows are sent with a fixed position "0".
        newBlockShowPingback().block("dltalldlg").position("0").send();
    }

    public static void sendDeleteOneBackClick() {
        AlbumPingbackHelper.newRseatClickPingback().block("dltonelayer").rseat("back").send();
    }

    public static void sendDeleteOneAllClick() {
        // From the single-delete layer this click uses the delete-all dialog's block name as its
        // rseat.
        AlbumPingbackHelper.newRseatClickPingback().block("dltonelayer").rseat("dltalldlg").send();
    }

    public static void sendDeleteOneDeleteClick() {
        AlbumPingbackHelper.newRseatClickPingback().block("dltonelayer").rseat("dlt").send();
    }

    public static void sendDeleteOneShow() {
        newBlockShowPingback().block("dltonelayer").position("0").send();
    }

    public static void sendPageClick(IFootEnum.FootLeftRefreshPage page, String model) {
        String[] params = getPageParams(page, model);
        // Only a null check, unlike isValidParams, so a click is sent even with a blank block; for
        // pages other than FOCUS_STAR the rseat is null.
        if (params != null) {
            AlbumPingbackHelper.newRseatClickPingback().block(params[0]).rseat(params[2]).position(params[1]).send();
        }
    }
}
