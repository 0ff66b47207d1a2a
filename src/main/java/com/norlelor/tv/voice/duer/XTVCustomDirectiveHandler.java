/*
 * Reduces any named custom-user-interaction directive that has a payload to a VoiceEvent of type
 * 19 whose second argument is the payload's url field. The directive name, dialogRequestId and
 * pingback are not carried into the event.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

/**
 * 取 payload 中的 url 生成事件
 */
public class XTVCustomDirectiveHandler extends DirectiveNameHandler {
    private final String tag = "XTVCustom";
    private final Context context;

    XTVCustomDirectiveHandler(Context context) {
        this.context = context;
    }

    private VoiceEvent toUrlEvent(Directive directive, Callback callback) {
        VoiceEvent voiceEvent = null;
        if (directive.payload == null){
            return voiceEvent;
        }
        // A payload without a url key gives a null url, and an event is still created; for
        // example, the payload {} yields new VoiceEvent(19, null).
        String url = directive.payload.getString("url");
        voiceEvent = new VoiceEvent(19, url);
        return voiceEvent;
    }

    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        VoiceEvent voiceEvent = null;
        Log.d(tag, "directive = " + directive);
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return voiceEvent;
        } else {
            voiceEvent = toUrlEvent(directive, callback);
        }
        return voiceEvent;
    }
}
