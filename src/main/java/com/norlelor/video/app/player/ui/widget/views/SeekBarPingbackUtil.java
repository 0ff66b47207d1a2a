/*
 * Builds player pingbacks for the aiseek seek-bar feature through PingbackFactory, and checks
 * whether the feature's A/B test is on. isAISeekAbTestOn looks up "aicut" plus the id in the
 * sAbtest map of the pingback init params. Only the value "0" counts as on.
 * sendAISeekClickPingback maps a key code to an rseat label. For a mapped key, it derives the
 * channel id and tvId from the video and source type, then calls sendAISeekEventPingback, which
 * posts pingback 162. sendSeekBarEventPingback posts pingback 161 with page, block, c1 and block
 * params.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.view.KeyEvent;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;

public class SeekBarPingbackUtil {


    /*
     *判断aiseek是否ab测试上线
     */
    public static boolean isAISeekAbTestOn(int abTestid) {
        // An id of 0 returns false without reading the A/B map. For id 7 the key is "aicut7". A
        // missing entry (null) or any value other than "0" also returns false.
        if (abTestid != 0) {
            String ab = "aicut" + abTestid + "";
            String ABTestStatus = PingBack.getInstance().getPingbackInitParams().sAbtest.get(ab);
            LogUtils.d("Player/Ui/SeekBarPingbackUtil", "player, AISeek ABTestStatus = " + ABTestStatus);
            if (ABTestStatus != null && ABTestStatus.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /*
     * 发送key事件点击pingback
     */
    public static void sendAISeekClickPingback(int key, IVideo video, SourceType sourceType) {
        // Left empty for keys not listed, and an empty label means nothing is posted. ENTER and
        // DPAD_CENTER both give "ok".
        String rseat = "";
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                rseat = "back";
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                rseat = "ok";
                break;
            case KeyEvent.KEYCODE_MENU:
                rseat = "menu";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                rseat = "up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                rseat = "down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                rseat = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rseat = "right";
                break;
        }
        // rpage and block are fixed to "player" and "aiseek"; only the rseat and the video-derived
        // channel id and tvId vary per call.
        if (!rseat.isEmpty())
            sendAISeekEventPingback("player", "aiseek", rseat, PingbackHelper.channelIdOf(video, sourceType), PingbackHelper.tvIdOf(video));
    }

    public static void sendAISeekEventPingback(String rpage, String block, String rseat, String c1, String now_qpid) {
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(162);
        builder.addItem(PingbackRpage.of(rpage));
        builder.addItem(PingbackBlock.of(block));
        builder.addItem(PingbackRseat.of(rseat));
        // The same c1 argument fills both the c1 item and the now_c1 item.
        builder.addItem(PingbackC1.of(c1));
        builder.addItem(PingbackNowC1.of(c1));
        // now_qpid is added twice, once wrapped as ExtraParam and once as the now_qpid item.
        builder.addItem(ExtraParam.of(now_qpid));
        builder.addItem(PingbackNowQpid.of(now_qpid));
        builder.post();
    }

    public static void sendSeekBarEventPingback(String pageValue, String block, String c1, String blockParams) {
        // Differs from the aiseek event: type 161 instead of 162, the page goes through PageParam
        // rather than an rpage item, and there is no rseat.
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(161);
        builder.addItem(PageParam.of(pageValue));
        builder.addItem(PingbackBlock.of(block));
        builder.addItem(PingbackC1.of(c1));
        builder.addItem(BlockParam.of(blockParams));
        builder.post();
    }
}
