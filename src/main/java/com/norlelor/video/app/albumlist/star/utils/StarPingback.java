/*
 * Sends click and block-show pingbacks for the star page, each with rpage "star". Each send gets a
 * pingback from obtain, sets block, rseat and other fields, and passes it through ceInterceptor.
 * Block-show pingbacks also pass through one shared throttle interceptor; click pingbacks do not.
 * Item clicks take their block name from a content type parsed from field 2 of the data.
 */
package com.norlelor.video.app.albumlist.star.utils;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

import java.util.Locale;

public class StarPingback {
    // Blocks the pingback when no "ce" value is known for its rpage; otherwise attaches it.
    private static final PingbackInterceptor ceInterceptor = new PingbackInterceptor() {
        @Override
        public boolean intercept(PingbackPoster pingbackPoster) {
            String str = Ce.get(pingbackPoster.getParamValue("rpage"));
            if (StringUtils.isTrimEmpty(str)) {
                return true;
            }
            // bstp is only added in the same case as ce, so a sent pingback carries both or
            // neither.
            pingbackPoster.addParam("ce", str);
            pingbackPoster.addParam("bstp", "1");
            return false;
        }
    };
    private static final ThrottlePingbackInterceptor throttleInterceptor = new ThrottlePingbackInterceptor();

    /**
     * Null data sends nothing. Field 1 of the data becomes r, and i is sent both as rseat text and
     * as position, so i=3 gives rseat "3".
     */
    public static void sendItemClick(IData data, int i) {
        if (data != null) {
            String field = data.getField(1);
            int contentType = getContentType(data);
            String blockName = getBlockName(contentType);
            newRseatClickPingback().rpage(getRpage()).block(blockName).rseat(String.valueOf(i)).r(field).c1(String.valueOf(contentType)).position(i).send();
        }
    }

    /**
     * Here i is a content type code, not a position, and it maps to a block name the same way item
     * clicks do.
     */
    public static void sendBlockShow(int i) {
        String blockName = getBlockName(i);
        newBlockShowPingback().rpage(getRpage()).block(blockName).send();
    }

    public static void sendStarIntroduction() {
        newRseatClickPingback().rpage(getRpage()).block("star_introduction").rseat("star_introduction").send();
    }

    public static void sendFollow(Star star) {
        // A null star still sends the pingback, with r set to null.
        newRseatClickPingback().rpage(getRpage()).block("follow").rseat("follow").r(star == null ? null : star.name).send();
    }

    public static void sendCancelFollow(Star star) {
        newRseatClickPingback().rpage(getRpage()).block("cancelfollow").rseat("cancelfollow").r(star == null ? null : star.name).send();
    }

    /**
     * Maps content type codes to block names; for example, 2 gives "drama" and an unlisted code
     * such as 4 gives "others_4".
     */
    private static String getBlockName(int i) {
        switch (i) {
            case 1:
                String blockName = "movie";
                return blockName;
            case 2:
                return "drama";
            case 5:
                return "music";
            case 6:
                return "variety";
            case 7:
                return "entertainment";
            case 31:
                return "talkshow";
            default:
                return String.format(Locale.getDefault(), "others_%d", new Object[]{Integer.valueOf(i)});
        }
    }

    public static String getRpage() {
        return "star";
    }

    /**
     * The throttle interceptor is one static instance shared by every block-show pingback, so any
     * state it keeps spans all calls.
     */
    private static BlockShowPingback newBlockShowPingback() {
        return BlockShowPingback.obtain().addInterceptor(ceInterceptor).addInterceptor(throttleInterceptor);
    }

    private static RseatClickPingback newRseatClickPingback() {
        return RseatClickPingback.obtain().addInterceptor(ceInterceptor);
    }

    /**
     * The code comes from the field's text through StringUtils.parseInt. A result that is not a
     * listed code falls to getBlockName's "others_" default.
     */
    private static int getContentType(IData iData) {
        return StringUtils.parseInt(iData.getField(2));
    }
}
