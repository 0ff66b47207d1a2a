/*
 * Builds and sends danmaku analytics pingbacks. Each method fills a map with fixed keys and values
 * plus the caller's data, then hands it to a PlayerPingbackUtils apply method.
 * sendHasDanmakuDataPingback also sends a BabelPingback through BabelPingbackService. Each bullet
 * method sends two maps through two different apply methods. All methods are static and keep no
 * state.
 */
package com.norlelor.video.app.player.danmaku;

import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

import java.util.HashMap;
import java.util.Map;

public class DanmakuPingback {
    public static void sendHasDanmakuDataPingback(boolean hasDanmakuData, String tvId, int periodStartTimeSecs) {
        // Encodes the flag as "1" or "0", and the same string is used in both the map and the
        // BabelPingback.
        String stat = hasDanmakuData ? "1" : "0";
        Map<String, String> oldMap = new HashMap<>();
        oldMap.put("t", "11");
        oldMap.put("ct", "150619_request");
        oldMap.put("ri", "bullet");
        oldMap.put("r", tvId);
        // String concatenation turns the seconds into text, so 90 becomes "90".
        oldMap.put("period", "" + periodStartTimeSecs);
        oldMap.put("st", stat);
        PlayerPingbackUtils.applyPingbackMap3005(oldMap);

        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CUSTOM);
        pingback.setTag("custom_has_danmaku_data");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.CT.getKey(), "tvdatareq");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RI.getKey(), "bullet");
        pingback.putCustomAutoFillingParam(BabelPingbackCoreDefinition.PingbackParams.SQPID, "r");
        // The Babel pingback carries the period start in milliseconds, so 90 seconds is sent as
        // "90000".
        pingback.addParam("pt", String.valueOf(periodStartTimeSecs * 1000));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), stat);
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public static void sendBulletCounterPingback(String playedEventId, int totalSecs, int showNum) {
        Map<String, String> oldMap = new HashMap<>();
        oldMap.put("t", "11");
        oldMap.put("ct", "200824_bullet");
        oldMap.put("e", playedEventId);
        // The first map carries the played time in seconds and the shown count. The second map
        // carries the same time in milliseconds and leaves out the count. For example, totalSecs
        // 65 gives tm "65" and bargtm "65000".
        oldMap.put("tm", "" + totalSecs);
        oldMap.put("num", "" + showNum);
        PlayerPingbackUtils.applyPingbackMap3007(oldMap);

        Map<String, String> map = new HashMap<>();
        map.put("t", "11");
        map.put("ct", "bullet");
        map.put("e", playedEventId);
        map.put("bargtm", String.valueOf(totalSecs * 1000));
        PlayerPingbackUtils.applyPingbackMap3008(map);
    }

    public static void sendBulletSwitchPingback(boolean isDanmakuSwitchOn, boolean isDanmakuUserSwitchOn) {
        // The nested ternaries map the two switches to codes. With the switch off, bullet is "0"
        // and isdm is "2". With the switch and the user switch both on, both are "1". With the
        // switch on and the user switch off, bullet is "-1" and isdm is "0". The user flag matters
        // only when the switch is on.
        String bulletResult = isDanmakuSwitchOn ? isDanmakuUserSwitchOn ? "1" : "-1" : "0";
        String isdm = isDanmakuSwitchOn ? isDanmakuUserSwitchOn ? "1" : "0" : "2";
        Map<String, String> oldMap = new HashMap<>();
        oldMap.put("t", "11");
        oldMap.put("ct", "200824_bulletswitch");
        oldMap.put("bullet", bulletResult);
        PlayerPingbackUtils.applyPingbackMap3007(oldMap);

        Map<String, String> map = new HashMap<>();
        map.put("t", "11");
        map.put("ct", "bulleswitch");
        map.put("isdm", isdm);
        PlayerPingbackUtils.applyPingbackMap3008(map);
    }

    public static void sendBulletAvailablePingback(boolean isCloudSwitchOn, boolean isDanmakuSwitchOn, boolean isDanmakuUserSwitchOn) {
        // rank depends only on the cloud switch and is "1" or "-1". isdm uses the same three-way
        // mapping as sendBulletSwitchPingback.
        String rank = isCloudSwitchOn ? "1" : "-1";
        String isdm = isDanmakuSwitchOn ? isDanmakuUserSwitchOn ? "1" : "0" : "2";
        Map<String, String> oldMap = new HashMap<>();
        oldMap.put("t", "11");
        oldMap.put("ct", "200824_bulletavaliable");
        oldMap.put("rank", rank);
        PlayerPingbackUtils.applyPingbackMap3007(oldMap);

        Map<String, String> map = new HashMap<>();
        map.put("t", "11");
        map.put("ct", "bulletavaliable");
        map.put("isdm", isdm);
        PlayerPingbackUtils.applyPingbackMap3008(map);
    }
}
