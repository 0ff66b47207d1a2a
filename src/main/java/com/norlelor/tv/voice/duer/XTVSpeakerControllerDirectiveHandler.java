/*
 * Handles volume and mute directives. handle screens out incomplete directives, and
 * dispatchSpeakerControllerDirective then chooses a handler by exact name. SetVolume, AdjustVolume
 * and SetMute each build a VoiceEvent of type 18 with one typed extra read from the payload.
 * VolumeChanged and MuteChanged go to DirectiveGroupHandler and return null. If reading the
 * payload throws JSONException, the error is logged and a default value is used, so an event is
 * still produced.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tv.voice.VoiceEvent;

public class XTVSpeakerControllerDirectiveHandler extends DirectiveNameHandler {
    private final Context context;

    XTVSpeakerControllerDirectiveHandler(Context context) {
        this.context = context;
    }

    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVSpeakerController", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchSpeakerControllerDirective(directive, callback);
    }

    private VoiceEvent dispatchSpeakerControllerDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("SetVolume".equals(directive.name)) {
            return handleSetVolume(directive, callback);
        }
        if ("AdjustVolume".equals(directive.name)) {
            return handleAdjustVolume(directive, callback);
        }
        if ("VolumeChanged".equals(directive.name)) {
            return handleVolumeChanged(directive, callback);
        }
        if ("SetMute".equals(directive.name)) {
            return handleSetMute(directive, callback);
        }
        if ("MuteChanged".equals(directive.name)) {
            return handleMuteChanged(directive, callback);
        }
        return null;
    }

    /**
     * Reads the integer "volume" and stores it under "adjust_volume", so a volume of -10 gives
     * adjust_volume -10. If the read throws JSONException, the event is still returned, with 0.
     */
    protected VoiceEvent handleAdjustVolume(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        int adjustment = 0;
        try {
            adjustment = directive.payload.getIntValue("volume");
        } catch (JSONException exception) {
            Log.e("XTVSpeakerController", "adjust volume exception = ", exception);
        }
        bundle.putInt("adjust_volume", adjustment);
        event.putExtras(bundle);
        return event;
    }

    /**
     * Forwarded with the callback to DirectiveGroupHandler; nothing is returned here.
     */
    protected VoiceEvent handleMuteChanged(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Stores the payload's "mute" flag under "set_mute". If the read throws JSONException, the
     * flag stays false and the event is still returned.
     */
    protected VoiceEvent handleSetMute(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        boolean mute = false;
        try {
            mute = directive.payload.getBoolean("mute");
        } catch (JSONException exception) {
            Log.e("XTVSpeakerController", "set mute exception = ", exception);
        }
        bundle.putBoolean("set_mute", mute);
        event.putExtras(bundle);
        return event;
    }

    /**
     * Follows the same pattern as handleAdjustVolume, but the value goes under "set_volume", so a
     * volume of 30 gives set_volume 30. If the read throws JSONException, the value falls back to
     * 0.
     */
    protected VoiceEvent handleSetVolume(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle bundle = new Bundle();
        int volumn = 0;
        try {
            volumn = directive.payload.getIntValue("volume");
        } catch (JSONException exception) {
            Log.e("XTVSpeakerController", "set volume exception = ", exception);
        }
        bundle.putInt("set_volume", volumn);
        event.putExtras(bundle);
        return event;
    }

    /**
     * Forwarded with the callback to DirectiveGroupHandler, like MuteChanged, and returns null.
     */
    protected VoiceEvent handleVolumeChanged(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }
}
