/*
 * Builds a top-block click pingback and posts it twice: once with the field set assembled in
 * sendPingback, then as a mirror copy through postQYPingbackToMirror. sendClickPingback uses the
 * seat as both rseat and r, while sendPingbackWithSeat lets the caller choose r.
 */
package com.norlelor.video.app.albumdetail.topbar;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackParamsUtils;
import com.norlelor.video.lib.share.pingback.PingBackConfig;

import java.util.HashMap;
import java.util.Map;

public class TopBarPingbackSender {

    private void sendPingback(String rSeat, String r) {

        HashMap<String, String> map = new HashMap();
        map.put("now_c1", PingBackCollectionFieldUtils.getNow_c1());
        map.put("c1", PingBackCollectionFieldUtils.getNow_c1());

        map.put("now_qpid", PingBackCollectionFieldUtils.getNow_qpid());

        map.put("e", PingBackCollectionFieldUtils.getE());
        map.put("rfr", PingBackCollectionFieldUtils.getRfr());

        map.put("t", "20");
        map.put("block", "top");
        map.put("rseat", rSeat);
        map.put("r", r);
        map.put("bstp", "1");
        // Empty strings keep these keys in the map with no value.
        map.put("mcnt", "");
        map.put("isprevue", "");
        map.put("now_ep", "");
        map.put("rt", "i");


        map.put("rpage", "detail");
        map.put("ptype", PingBackConfig.getInstance().getPType());
        // Common params are appended before the copy, so the mirror map inherits them too.
        PingbackParamsUtils.appendCommonParams(map);
        PingBack.getInstance().postPingBackToLongYuan(map);

        // mirror pingback: same params with renamed fields
        Map<String, String> mirrorMap = new HashMap<>();
        // putAll copies the entries into a new map, so the renames below leave the first, already
        // posted map unchanged.
        mirrorMap.putAll(map);
        mirrorMap.put("t", "20");
        mirrorMap.put("rpage", "detail");

        mirrorMap.put("position", "0");
        mirrorMap.put("ce", PingBackCollectionFieldUtils.getE());

        mirrorMap.put("bstp", "");
        mirrorMap.put("pbv", "");
        // now_qpid and now_c1 are replaced by sqpid and sc1, filled by fresh calls to the same
        // getters, and bstp is blanked. "t" and "rpage" are rewritten with the values they already
        // had.
        mirrorMap.remove("now_qpid");
        mirrorMap.put("sqpid", PingBackCollectionFieldUtils.getNow_qpid());
        mirrorMap.remove("now_c1");
        mirrorMap.put("sc1", PingBackCollectionFieldUtils.getNow_c1());
        PingBack.getInstance().postQYPingbackToMirror(mirrorMap);
    }

    public void sendClickPingback(String rSeat) {
        sendPingback(rSeat, rSeat);
    }

    public void sendPingbackWithSeat(String rSeat, String r) {
        sendPingback(rSeat, r);
    }
}
