/*
 * Builds message keys, tests attribute bits and delivers push messages inside the app as
 * broadcasts. sendMessage checks the context and app id and then hands off to sendBroadcastIntent.
 * sendBroadcastIntent packs each field into extras under fixed keys and sends the intent only to
 * the app's own package. The class keeps no state.
 */
package com.dorrolia.commom.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolia.commom.log.Logger2;
import com.dorrolia.pushservice.PushType;

/**
 * push工具类
 **/

public class PushUtils {

    public static String buildMsgKey(long msgId, String msgAttr)
    {
        // The key is the id alone when the attribute is empty, otherwise the two joined by "$$$":
        // msgId 42 with attr "a" gives "42$$$a".
        return msgId + (TextUtils.isEmpty(msgAttr)? "" : "$$$" + msgAttr);
    }


    /**
     * 通过广播将推送消息发送出去
     *
     * @param app        通路标识，用于区分同一设备上不同应用的/通路上不同来源的消息
     * @param msg        实例消息数据
     * @param mid        实例消息id
     */
    private static void sendBroadcastIntent(Context context, int app, String msg, long mid, long createTime,
                                            boolean isInstance, boolean isHighPriority)
    {
        Intent intent = new Intent();
        intent.setAction("com.dorrolia.pushsdk.IM_PUSH_MSG");
        intent.putExtra("msg", msg);
        // The type goes in as a string, while the app id and message id are int and long extras,
        // so receivers must read each with the matching type.
        intent.putExtra("type", String.valueOf(PushType.TIGASE_PUSH.value()));

        intent.putExtra("im_push_appid", app);
        intent.putExtra("im_push_msgid", mid);

        intent.putExtra("create_time", createTime);
        intent.putExtra("is_instance", isInstance);
        intent.putExtra("high_priority", isHighPriority);

        // Setting the package limits delivery to receivers in this same app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * 发送push消息。
     *
     * @param msg        实例消息数据
     * @param app        通路标识，用于区分同一设备上不同应用的/通路上不同来源的消息
     * @param mid        实例消息id
     */
    public static void sendMessage(Context context, String msg, int app, long mid, long createTime,
                                   boolean isInstance, boolean isHighPriority)
    {
        // A null context or a negative app id drops the message after a debug log; app id 0 is
        // still sent.
        if ((context == null) || (app < 0)) {
            Logger2.debug("PushUtils", "sendMessage error appId = " + app);
            return;
        }

        // 通过广播
        sendBroadcastIntent(context, app, msg, mid, createTime, isInstance, isHighPriority);
    }



    public static boolean isTigasePushType(long attr)
    {
        // Bits 4 to 7 form the algorithm field: attr 0x65 gives 0x60 >> 4 = 6, so the check is
        // true, while attr 0x15 gives 1, so it is false.
        byte algo = (byte)((attr & 0xf0) >> 4);	// 算法部分
        algo = (byte)(algo & 0xf);
        return algo == 6;
    }
}
