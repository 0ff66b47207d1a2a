/*
 * Sends click pingbacks for the intention page: the label select and a result album click. Each
 * click builds a fresh poster with an interceptor that adds ce and bstp=1 for the intention page
 * rpage, and both sends use position "7" in place of the default "0".
 */
package com.norlelor.video.app.albumlist.listpage.pingback;

import com.norlelor.video.app.albumlist.listpage.enums.IAlbumEnum;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

public class IntentPingback {
    static {
        new ThrottlePingbackInterceptor();
    }

    /**
     * Same rule as the list-page ce interceptor: no ce for the rpage returns true with nothing
     * added, otherwise ce and bstp=1 are added and false is returned.
     */
    private static PingbackInterceptor clickInterceptor = new PingbackInterceptor() {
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

    public static String getIntentionPage() {
        return "intentionpage";
    }

    private static RseatClickPingback rseatPingback() {
        return RseatClickPingback.obtain()
                .addInterceptor(clickInterceptor)
                .position("0");
    }

    public static void clearPingback() {
    }

    public static void flushPingback() {
    }

    public static void sendPingback(int firstTieDuId, int index, String displayName) {
    }

    /**
     * Block and rseat are both "select", and r carries the chosen label.
     */
    public static void sendIntentionSelect(String label) {
        rseatPingback().rpage(getIntentionPage())
                .block("select")
                .rseat("select")
                .r(label)
				.position("7")
                .send();
    }

    /**
     * Nothing is sent without a model and an album; row and column are shifted to one-based, so
     * row 1, column 0 becomes 2, 1 in the position key, and r is field 1 of the album.
     */
    public static void sendResultClick(AlbumInfoModel infoModel, IData albumInfo) {
		if (infoModel == null || albumInfo == null) {
			return;
		}

		rseatPingback().rpage(getIntentionPage())
				.block("results")
				.rseat(IAlbumEnum.formatPositionKey(infoModel.getSelectRow() + 1, infoModel.getSelectColumn() + 1))
				.c1(String.valueOf(infoModel.getChannelId()))
				.r(albumInfo.getField(1))
				.position("7")
				.send();
    }
}
