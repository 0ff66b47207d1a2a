/*
 * Maps incoming key codes to replacement codes using a JSON object from the dynamic data model.
 * Parsing that object also clears two capability flags. isDpadSupported and isAiSupported reflect
 * the configuration only after replaceKeyCode has run at least once. The flags only ever move from
 * true to false.
 */
package com.norlelor.video.app.opr.live.util;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.Map;

public class SpecialKeycodeUtil {

    private static boolean dpadSupported = true;
    private static boolean aiSupported = true;

    public static boolean isAiSupported() {
        return aiSupported;
    }


    public static boolean isDpadSupported() {
        return dpadSupported;
    }


    /**
     * The JSON is re-read and re-parsed on every call. Keys are visited in map order, and the loop
     * returns at the first match, so flag keys visited after the match are not examined on that
     * call. Example: {"KEYCODE_MENU":"KEYCODE_BACK"} with code KEYCODE_MENU returns KEYCODE_BACK.
     */
    public static int replaceKeyCode(int code) {
        String str = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getSpecialKeyCodeChange();
        LogUtils.d("SpecialKeycodeUtil", "specialKeyCodeJson: ", str, "originalCode: ", code);
        if (!TextUtils.isEmpty(str)) {
            Map<String, Object> specialKeyCodeChangeMap = JSON.parseObject(str);
            for (String source : specialKeyCodeChangeMap.keySet()) {
                if ("KEYCODE_DPAD_UP".equals(source) || "KEYCODE_DPAD_DOWN".equals(source)) {
                    dpadSupported = false;
                }
                if ("IS_SUPPORT_AI".equals(source)) {
                    aiSupported = false;
                }
                // Keys are compared with Android's symbolic name for the code, such as
                // "KEYCODE_MENU". The mapped value is converted back to a code through its string
                // form.
                if (KeyEvent.keyCodeToString(code).equals(source)) {
                    Object sink = specialKeyCodeChangeMap.get(source);
                    LogUtils.d("SpecialKeycodeUtil", "replacedCode: ", sink);
                    return KeyEvent.keyCodeFromString(sink.toString());
                }

                // Raw key codes 1184 and 1182 are matched by their numeric value
                if (("1184".equals(source) || "1182".equals(source) )&& String.valueOf(code).equals(source)) {
                    Object sink = specialKeyCodeChangeMap.get(source);
                    LogUtils.d("SpecialKeycodeUtil", "replacedCode: ", sink);
                    return KeyEvent.keyCodeFromString(sink.toString());
                }
            }
        }
        return code;
    }

}
