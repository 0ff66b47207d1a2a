/*
 * Maps only the VoicePrintStatus directive to a type-18 VoiceEvent, and returns null for other
 * names, a null directive, a null payload or an empty name. The event's extras hold the payload
 * string, the dialogRequestId and, only when present, the pingback. The Callback argument is not
 * used.
 */
package com.norlelor.tv.voice.duer;

import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVVoicePrintDirectiveHandler extends DirectiveNameHandler {
	public XTVVoicePrintDirectiveHandler(){
	}
	@Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        Log.d("XTVVoicePrintDirectiveHandler","directive = " + directive);
        if(directive == null){
            return null;
        }
        if(directive.payload == null){
            return null;
        }
        if (directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchVoicePrintDirective(directive,callback);
    }
	private VoiceEvent dispatchVoicePrintDirective(Directive directive,Callback callback){
        if("VoicePrintStatus".equals(directive.name)){
            return buildEvent(directive,callback);
        }
        return null;
    }
	/**
	 * Uses the same keys as the video list builder, so a consumer of type-18 events reads payload,
	 * dialogRequestId and pingback the same way.
	 */
	private VoiceEvent buildEvent(Directive directive,Callback callback){
		if (directive.payload == null) {
			return null;
		}
		VoiceEvent be = new VoiceEvent(18,directive.name);
		Bundle bundle = new Bundle();
        bundle.putString("payload",directive.payload.toString());
        bundle.putString("dialogRequestId",directive.dialogRequestId);
        if(directive.pingback != null){
            bundle.putString("pingback",directive.pingback.toString());
        }
        be.putExtras(bundle);
        return be;
	}
}
