/*
 * Sends analytics pingbacks of types 158 and 157 built from caller-supplied fields, and passes the
 * capability status string to the player SDK. reportSwistatToPlayer asks InspectCapPingProvider
 * for a fresh build and, once the value arrives, wraps it in a pingback parameter map for the
 * player. refreshSwistat only rebuilds the cached value and sends nothing.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackPModule;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackS2;
import com.norlelor.video.player.feature.pingback.PingbackS3Default;
import com.norlelor.video.player.feature.pingback.PingbackS4;

import java.util.HashMap;
import java.util.Map;

/**
 * @Package com.norlelor.video.app.player.inspectcap
 * @ClassName: InspectCapPingSender
 * @Description: InspectCap 埋点
 */
public class InspectCapPingSender {



    /**
     * 发送158的pingback.
     *
     * @param r_page
     * @param block
     * @param r_seat
     * @param p_module
     * @param s2
     * @param s3
     * @param s4
     */
    public static void sendPingback158(String r_page, String block, String r_seat, String p_module, String s2, String s3, String s4) {
        // Each argument becomes one item on a type-158 builder; nothing is sent until post() is
        // called at the end.
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(158);
        builder.addItem(PingbackRpage.of(r_page));
        builder.addItem(PingbackBlock.of(block));
        builder.addItem(PingbackRseat.of(r_seat));
        builder.addItem(PingbackPModule.of(p_module));
        builder.addItem(PingbackS2.of(s2));
        builder.addItem(PingbackS3Default.of(s3));
        builder.addItem(PingbackS4.of(s4));
        builder.post();
    }


    /**
     * 发送157的pingback.
     *
     * @param page
     * @param block
     * @param p_module
     * @param s2
     * @param s3
     * @param s4
     */
    public static void sendPingback157(String page, String block, String p_module, String s2, String s3, String s4) {
        // Differs from the 158 variant by using PageParam for the page field and by carrying no
        // seat field.
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(157);
        builder.addItem(PageParam.of(page));
        builder.addItem(PingbackBlock.of(block));
        builder.addItem(PingbackPModule.of(p_module));
        builder.addItem(PingbackS2.of(s2));
        builder.addItem(PingbackS3Default.of(s3));
        builder.addItem(PingbackS4.of(s4));
        builder.post();
    }


    /**
     * 异步获取swistat之后，将其作为pingback参数下发给播放器内核.
     *
     * @param context
     */
    public static void reportSwistatToPlayer(Context context) {
        //获取能力值
        InspectCapPingProvider.getInstance().getSwistatValueAsync(context, new InspectCapPingProvider.Callback2<String>() {
            @Override
            public void onCallback(String data) {
                // A fresh Parameter is created for each callback, with the value stored under key
                // "swistat" in the group "m_pingback_map".
                Parameter parameter = Parameter.createInstance();
                Map<String, String> pingbackGroup = new HashMap<>();
                pingbackGroup.put("swistat", data);
                parameter.setGroupParams("m_pingback_map", pingbackGroup);
                // The same parameter object is passed with two invoke codes, 17 and then 44, so
                // both calls receive the identical map.
                PlayerSdk.getInstance().invokeParams(17, parameter);
                PlayerSdk.getInstance().invokeParams(44, parameter);
            }
        });
    }


    /**
     * Updates the cached value for later getSwistatValue reads but does not pass it to the player;
     * reportSwistatToPlayer is the method that does that.
     */
    public static void refreshSwistat(Context context) {
        InspectCapPingProvider.getInstance().updateSwistatValue(context);
    }

}
