/*
 * Sends list-page pingbacks for the channel label row and for album items: clicks, item shows and
 * block shows. Each send builds a fresh poster, adds the shared ce interceptor and, for show
 * pingbacks, the shared static throttle interceptor, then fills in the rpage from the channel id,
 * the block, rseat and position before sending. Block shows call clearBlock on the throttle for
 * their block before sending.
 */
package com.norlelor.video.app.albumlist.listpage.pingback;

import android.support.v4.util.ArrayMap;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.video.app.albumlist.listpage.enums.IAlbumEnum;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.ItemShowPingback;
import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

public class AlbumPingback {
    /**
     * One throttle instance is shared by every block show and item show in this class, across all
     * channels.
     */
    private static ThrottlePingbackInterceptor throttleInterceptor = new ThrottlePingbackInterceptor();
    /**
     * Looks up ce for the poster's rpage; when none is found it returns true without adding
     * anything, otherwise it adds ce and bstp=1 and returns false.
     */
    private static PingbackInterceptor ceInterceptor = new PingbackInterceptor() {
        @Override
        public boolean intercept(PingbackPoster action) {
            String rpage = action.getParamValue("rpage");
            String ce = Ce.get(rpage);
            if (StringUtils.isTrimEmpty(ce)) {
                return true;
            }
            action.addParam("ce", ce);
            action.addParam("bstp", "1");
            return false;
        }
    };

    public static String getPageName(int channelId) {
        return IAlbumEnum.buildChannelListKey(String.valueOf(channelId));
    }

    private static BlockShowPingback blockShowPingback() {
        return BlockShowPingback.obtain()
                .addInterceptor(ceInterceptor)
                .addInterceptor(throttleInterceptor);
    }

    private static ItemShowPingback itemShowPingback() {
        return ItemShowPingback.obtain()
                .addInterceptor(ceInterceptor)
                .addInterceptor(throttleInterceptor);
    }

    /**
     * Clicks are not throttled; the default position "0" is replaced by each caller's own position
     * call.
     */
    private static RseatClickPingback rseatClickPingback() {
        return RseatClickPingback.obtain()
                .addInterceptor(ceInterceptor)
                .position("0");
    }

    public static void sendTagClick(int channelId, int row, int column, ThreeLevelTag labelTag) {
        if (labelTag == null) {
            return;
        }

        // The rseat is the span key of the tapped tag's row and column, and r is the tag's n
        // field.
        rseatClickPingback().rpage(getPageName(channelId))
                .block("label")
                .rseat(IAlbumEnum.formatSpanKey(row, column))
                .c1(String.valueOf(channelId))
                .r(labelTag.n)
                .position("1")
                .send();
    }

    public static void sendLabelItemShow(int channelId) {
        itemShowPingback().rpage(getPageName(channelId))
                .block("label")
                .rseat("0")
                .c1(String.valueOf(channelId))
                .position("1")
                .send();
    }

    public static void sendLabelBlockShow(int channelId) {
        throttleInterceptor.clearBlock("label");
        blockShowPingback().rpage(getPageName(channelId))
                .block("label")
                .position("1")
                .send();
    }

    /**
     * Nothing is sent without a model, a non-blank block and an album. Selected row and column are
     * zero-based and shifted by one, so row 0, column 2 is formatted as 1, 3; r is field 1 of the
     * album.
     */
    public static void sendDataClick(AlbumInfoModel infoModel, IData albumInfo) {
        if (infoModel == null
                || StringUtils.isTrimEmpty(infoModel.getBlock())
                || albumInfo == null) {
            return;
        }
        rseatClickPingback().rpage(getPageName(infoModel.getChannelId()))
                .block(infoModel.getBlock())
                .rseat(IAlbumEnum.formatIndexKey(infoModel.getSelectRow() + 1, infoModel.getSelectColumn() + 1))
                .c1(String.valueOf(infoModel.getChannelId()))
                .r(albumInfo.getField(1))
                .position(infoModel.getPingbackPos())
                .send();
    }

    /**
     * Sends one item show per map entry using the entry key as rseat; the values are not read. A
     * map of three entries sends three pingbacks, each through the shared throttle.
     */
    public static void sendItemShows(int channelId, String block, ArrayMap<String, IData> albums, String pos) {
        if (StringUtils.isTrimEmpty(block) || albums == null || albums.isEmpty()) {
            return;
        }
        for (int i = 0; i < albums.size(); i++) {
            itemShowPingback().rpage(getPageName(channelId))
                    .block(block)
                    .rseat(albums.keyAt(i))
                    .c1(String.valueOf(channelId))
                    .position(pos)
                    .send();
        }
    }

    /**
     * A blank block sends nothing and leaves the throttle untouched.
     */
    public static void sendBlockShow(int channelId, String infoBlock, String pos) {
        if (StringUtils.isTrimEmpty(infoBlock)) {
            return;
        }
        throttleInterceptor.clearBlock(infoBlock);
        blockShowPingback().rpage(getPageName(channelId))
                .block(infoBlock)
                .position(pos)
                .send();
    }
}
