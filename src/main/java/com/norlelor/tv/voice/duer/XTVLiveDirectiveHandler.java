/*
 * Turns live-TV channel directives into VoiceEvents of type 18 that are named after the directive.
 * handle screens out incomplete directives, and dispatchLiveDirective then matches the name
 * against four known names. Each handler copies the JSON payload as a string into the event's
 * extras and adds the pingback when one is present. The two search-style handlers also carry the
 * dialogRequestId. An unknown name yields null.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVLiveDirectiveHandler extends DirectiveNameHandler {
    private final Context context;

    XTVLiveDirectiveHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null directive, a null payload, or a null or empty name; otherwise the
     * name alone decides which handler runs.
     */
    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVLive", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchLiveDirective(directive, callback);
    }

    /**
     * Names are matched exactly and case-sensitively, and SearchChannelByProgram goes to
     * handleSwitchChannelByProgram. Any other name, for example "switchchannelbyname", falls
     * through to null.
     */
    private VoiceEvent dispatchLiveDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("SwitchChannelByName".equals(directive.name)) {
            return handleSwitchChannelByName(directive, callback);
        }
        if ("SwitchChannelByNumber".equals(directive.name)) {
            return handleSwitchChannelByNumber(directive, callback);
        }
        if ("SearchChannelByProgram".equals(directive.name)) {
            return handleSwitchChannelByProgram(directive, callback);
        }
        if ("CustomSearchProgramByChannel".equals(directive.name)) {
            return handleCustomSearchProgramByChannel(directive, callback);
        }
        return null;
    }

    /**
     * Serialises the payload with toString under "payload" and adds "pingback" only when it is
     * set, so a consumer must treat pingback as optional.
     */
    protected VoiceEvent handleSwitchChannelByName(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        event.putExtras(bundle);
        return event;
    }

    /**
     * Builds the same extras as handleSwitchChannelByName: the payload string plus an optional
     * pingback, with no dialogRequestId.
     */
    protected VoiceEvent handleSwitchChannelByNumber(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        event.putExtras(bundle);
        return event;
    }

    /**
     * Unlike the two switch handlers, this one also stores dialogRequestId. If that field is null,
     * Bundle.putString still writes the key, with a null value.
     */
    protected VoiceEvent handleSwitchChannelByProgram(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        bundle.putString("dialogRequestId", directive.dialogRequestId);
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        event.putExtras(bundle);
        return event;
    }

    /**
     * Builds exactly the extras of handleSwitchChannelByProgram; only the event name, taken from
     * directive.name, differs.
     */
    protected VoiceEvent handleCustomSearchProgramByChannel(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        bundle.putString("dialogRequestId", directive.dialogRequestId);
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        event.putExtras(bundle);
        return event;
    }
}
