/*
 * Routes a push payload to the app. The payload is parsed into a PushExt, sent as a broadcast
 * limited to the app's own package, and then handed to the registered listener, if there is one.
 * The listener is a single static slot, so each setListener call replaces the previous listener
 * and null clears it.
 */
package push.ext;

import android.content.Context;
import android.content.Intent;

import com.dorrolia.commom.log.Logger2;
import com.dorrolia.pushservice.PushType;

public class PushExtManager {
    private static OnPushExtListener listener;

    /**
     * Returns true only when parsing yields a PushExt. Any exception from parsing, broadcasting or
     * the listener is printed and becomes false, even if the broadcast already went out.
     */
    public static boolean processMessage(Context context, String ext) {
        try {
            PushExt pushExt = PushExt.parse(ext);
            if (pushExt != null) {
                Logger2.debug("PushExtManager", "processMessage, ext:" + pushExt);
                sendBroadcast(context, pushExt);
                if (listener != null) {
                    Logger2.debug("PushExtManager", "processMessage, onPushExtReceive");
                    listener.onPushExtReceive(pushExt);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void sendBroadcast(Context context, PushExt pushExt) {
        Intent intent = new Intent();
        intent.setAction("com.dorrolia.pushsdk.PEC_MSG");
        intent.putExtra("msg", pushExt.body);
        intent.putExtra("type", String.valueOf(PushType.PEC.value()));
        intent.putExtra("pec_custom_type", pushExt.type);
        // setPackage keeps the broadcast inside the sending app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void setListener(OnPushExtListener l) {
        listener = l;
    }

    public interface OnPushExtListener {
        void onPushExtReceive(PushExt pushExt);
    }
}
