/*
 * Builds and sends album-list click pingbacks through one shared interceptor. On the record page,
 * the interceptor adds ce, rpage and bstp, and for the watchlater block it also adds the label
 * held by HomepageLabelHolder. sendSelectPingback combines the other helpers: it turns the model's
 * block and zero-based selection, plus the item data, into block, rseat, position, c1, r and cpnm.
 */
package com.norlelor.video.lib.share.albumlist.pingback;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

import java.util.Locale;
import java.util.TimeZone;

public class AlbumPingbackHelper {

    /**
     * Attached to every poster made by newRseatClickPingback. It returns true when Ce has no value
     * for record; otherwise it fills the record params and returns false.
     */
    private static PingbackInterceptor interceptor = new PingbackInterceptor() {
        @Override
        public boolean intercept(PingbackPoster poster) {
            String ce = Ce.get("record");
            if (StringUtils.isTrimEmpty(ce)) {
                return true;
            }

            poster.addParam("ce", ce);
            poster.addParam("rpage", "record");
            poster.addParam("bstp", "1");

            if ("watchlater".equals(poster.getParamValue("block"))) {
                poster.addParam("fr_homepage_label", HomepageLabelHolder.getInstance().getLabel());
            }
            return false;
        }
    };

    // Start of the current local day, in milliseconds
    private static long getDayStartMillis() {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getRawOffset();
        // Subtracts the time since local midnight. With an offset of 8 h and a local time of
        // 10:00, (now + offset) % day is 10 h, which leaves that midnight as epoch millis.
        return now - (now + offset) % 86400000L;
    }

    public static String getAlbumChannelId(Album album) {
        if(album == null) {
            return "";
        }

        // Live programs report a fixed channel id instead of chnId.
        return album.isLiveProgram() ? "101221" : String.valueOf(album.chnId);
    }

    /**
     * addtime is read as seconds, because both boundaries are divided by 1000 before the checks.
     * The comparisons are strict, so a time exactly at today's start is week, and a time exactly
     * seven days earlier is earlier.
     */
    public static String getRecencyBucket(String addtime) {
        long playTime = StringUtils.parseLong(addtime);
        // A value that parses to zero or less gets no bucket.
        if(playTime <= 0) {
            return "";
        }

        long todayStart = getDayStartMillis();
        long weekStart = todayStart - (7 * 86400000L);

        todayStart /=  1000;
        weekStart /= 1000;

        if(playTime > todayStart) {
            return "today";
        }

        if(playTime > weekStart) {
            return "week";
        }

        return "earlier";
    }

    public static PingbackInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Unlisted or null blocks give 0, and both follow blocks share 6.
     */
    private static String getBlockPosition(String albumBlock) {
        if ("plrecord".equals(albumBlock)) {
            return "1";
        } else if ("longrecord".equals(albumBlock)) {
            return "2";
        } else if ("myreserve".equals(albumBlock)) {
            return "3";
        } else if("watchlater".equals(albumBlock)) {
            return "4";
        } else if("myfollow_iqiyihao".equals(albumBlock)
                || "myfollow_star".equals(albumBlock)) {
            return "6";
        } else {
            return "0";
        }
    }

    public static String getDataField1(IData data) {
        return data == null ? "" : data.getField(1);
    }

    public static String formatRowColumn(int row, int column) {
        // For example, 2 and 3 give 2_3.
        return String.format(Locale.getDefault(), "%s_%s", row, column);
    }

    public static boolean isRecordBlock(String albumBlock) {
        return "longrecord".equals(albumBlock)
                || "plrecord".equals(albumBlock);
    }

    public static RseatClickPingback newRseatClickPingback() {
        // sendSelectPingback replaces this position 0 with the block's position.
        return RseatClickPingback.obtain().addInterceptor(interceptor).position("0");
    }

    public static void sendSelectPingback(AlbumInfoModel albumInfoModel, IData data) {
        // Nothing is sent without a model, a non-blank block and data.
        if(albumInfoModel == null || StringUtils.isTrimEmpty(albumInfoModel.getBlock()) || data == null) {
            return;
        }

        final String albumBlock = albumInfoModel.getBlock();
        String cpNm = isRecordBlock(albumBlock) ? getRecencyBucket(data.getField(10)) : null;
        // Row and column are shifted by one, so a selection at row 0, column 2 is sent as rseat
        // 1_3. cpnm is the recency bucket of field 10 for the two record blocks, and null for any
        // other block.
        newRseatClickPingback().block(albumBlock)
                .rseat(formatRowColumn(albumInfoModel.getSelectRow() + 1, albumInfoModel.getSelectColumn() + 1))
                .position(getBlockPosition(albumInfoModel.getBlock()))
                .c1(getAlbumChannelId(data.getAlbum()))
                .r(getDataField1(data))
                .addParam("cpnm", cpNm)
                .send();


    }
}
