/*
 * Handles the star namespace. handle drops directives that lack a name or a payload,
 * routeDirective accepts only the name StarDetail, and handleStarDetail packs the payload,
 * dialogRequestId and optional pingback as strings into a Bundle on a VoiceEvent of type 18. Any
 * other name returns null.
 */
package com.norlelor.tv.voice.duer;

import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

/**
 * homeai使用
 */
public class HomeaiStarDirectiveHandler extends DirectiveNameHandler {

    HomeaiStarDirectiveHandler() {}

    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        VoiceEvent voiceEvent = null;
        Log.d("HomeaiStar", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return voiceEvent;
        } else {
            voiceEvent = routeDirective(directive, callback);
        }
        return voiceEvent;
    }

    protected VoiceEvent handleStarDetail(Directive directive, Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        String star = directive.name;
        // The directive name, which is always StarDetail on this path, becomes the event's second
        // argument. The JSON objects are serialized with toString, so the Bundle holds only
        // strings.
        VoiceEvent voiceEvent = new VoiceEvent(18, star);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        bundle.putString("dialogRequestId", directive.dialogRequestId);
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        voiceEvent.putExtras(bundle);
        return voiceEvent;
    }

    private VoiceEvent routeDirective(Directive directive, Callback callback) {
        VoiceEvent voiceEvent = null;
        // The match is exact and case-sensitive, so a name such as stardetail yields null.
        if ("StarDetail".equals(directive.name)) {
            voiceEvent = handleStarDetail(directive, callback);
        }
        return voiceEvent;
    }
}
