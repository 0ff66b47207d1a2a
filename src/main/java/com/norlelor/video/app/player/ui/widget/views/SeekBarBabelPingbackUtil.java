/*
 * Sends Babel pingbacks for the aiseek block of the seek bar. sendKeyPingback maps a
 * remote-control key code to an rseat label and, only for a mapped key, hands that label to
 * sendAISeekClickPingback. That method builds a CLICK pingback carrying block "aiseek" and the
 * rseat, then sends it through BabelPingbackService. sendAISeekShowPingback sends a BLOCKSHOW
 * pingback for the same block, with no rseat.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.view.KeyEvent;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition.PingbackParams;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition.PingbackType;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

public class SeekBarBabelPingbackUtil {
    public static void sendKeyPingback(int key) {
        // Stays empty for any key not listed in the switch, and an empty label stops the pingback
        // at the check below.
        String rseat = "";
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                rseat = "back";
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
            // DPAD_CENTER and ENTER fall through to the same "ok" label, so both keys report
            // identically.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                rseat = "ok";
                break;
            case KeyEvent.KEYCODE_MENU:
                rseat = "menu";
                break;
        }
        if (!rseat.isEmpty()) {
            sendAISeekClickPingback(rseat);
        }
    }

    public static void sendAISeekClickPingback(String rseat) {
        // The pingback from obtain() gets its type, tag, block and rseat set before send is
        // called, so all fields are present when it is sent.
        BabelPingback babelPingback = BabelPingback.obtain();
        babelPingback.setType(PingbackType.CLICK);
        babelPingback.setTag("click_ai_seek_key_event");
        babelPingback.addParam(PingbackParams.BLOCK.getKey(), "aiseek");
        babelPingback.addParam(PingbackParams.RSEAT.getKey(), rseat);
        // 发送aiseek key键事件
        BabelPingbackService.INSTANCE.send(babelPingback);
    }

    // 发送aiseek show事件
    public static void sendAISeekShowPingback() {
        LogUtils.d("Player/Ui/SeekBarBabelPingbackUtil", "sendAISeekShowPingback");
        // Uses the BLOCKSHOW type and a different tag from the click event but the same "aiseek"
        // block value, so both events group under one block.
        BabelPingback babelPingback = BabelPingback.obtain();
        babelPingback.setType(PingbackType.BLOCKSHOW);
        babelPingback.setTag("blockshow_aiseek_show");
        babelPingback.addParam(PingbackParams.BLOCK.getKey(), "aiseek");
        // 发送aiseek show事件
        BabelPingbackService.INSTANCE.send(babelPingback);
    }
}
