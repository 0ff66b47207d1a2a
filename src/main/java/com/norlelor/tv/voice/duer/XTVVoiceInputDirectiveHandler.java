/*
 * Answers only the ListenStarted directive, turning it into a type-4 VoiceEvent. Any other name, a
 * null payload or an empty name yields null. The extras bundle carries the payload string,
 * dialogRequestId, an optional pingback and a searchView flag.
 */
package com.norlelor.tv.voice.duer;

import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVVoiceInputDirectiveHandler extends DirectiveNameHandler {
	public XTVVoiceInputDirectiveHandler(){
	}
	@Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        Log.d("CustomGalaDirectiveHandler","directive = " + directive);
        if(directive == null){
            return null;
        }
        if(directive.payload == null){
            return null;
        }
        if (directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchVoiceInputDirective(directive,callback);
    }
	private VoiceEvent dispatchVoiceInputDirective(Directive directive,Callback callback){
        if("ListenStarted".equals(directive.name)){
            return buildEvent(directive,callback);
        }
        return null;
    }
	private VoiceEvent buildEvent(Directive directive,Callback callback){
		if (directive.payload == null) {
			return null;
		}
		VoiceEvent be = new VoiceEvent(4,directive.name);
		Bundle bundle = new Bundle();
        bundle.putString("payload",directive.payload.toString());
        bundle.putString("dialogRequestId",directive.dialogRequestId);
        if(directive.pingback != null){
            bundle.putString("pingback",directive.pingback.toString());
        }
        // Fixed at false, so every event built here reports searchView as false to whoever reads
        // the extras.
        bundle.putBoolean("searchView", false);
        be.putExtras(bundle);
        return be;
	}
}
