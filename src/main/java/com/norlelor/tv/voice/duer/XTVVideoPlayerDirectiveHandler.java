/*
 * Converts video player directives into VoiceEvents. handle drops a null directive, a null payload
 * or an empty name, then the dispatcher chooses by exact name. Play gives a type-18 event with the
 * payload and an optional pingback in its extras. PlayCastFootageById gives a type-20 event whose
 * second constructor argument is the comma-joined cast ids. Other names return null, and neither
 * builder reads the Callback.
 */
package com.norlelor.tv.voice.duer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tv.voice.VoiceEvent;

public class XTVVideoPlayerDirectiveHandler extends DirectiveNameHandler {
    private final Context context;
    XTVVideoPlayerDirectiveHandler(Context context) {
        this.context = context;
    }
    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        Log.d("XTVVideoPlayer","directive = " + directive);
        if(directive == null){
            return null;
        }
        if(directive.payload == null){
            return null;
        }
        if (directive.payload == null) {
            return null;
        }
        if (directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchVideoPlayerDirective(directive,callback);
    }

    private VoiceEvent dispatchVideoPlayerDirective(Directive directive,Callback callback){
        if("Play".equals(directive.name)){
            return handlePlay(directive,callback);
        }else if("PlayCastFootageById".equals(directive.name)){
            return buildCastIds(directive,callback);
        }
        return null;
    }

    @SuppressLint("NewApi")
    private VoiceEvent buildCastIds(Directive directive,Callback callback){
        if (directive.payload == null) {
            return null;
        }
        StringBuffer castId = new StringBuffer();
        JSONArray casts = directive.payload.getJSONArray("casts");
        for(int i = 0;i < casts.size();i++){
            JSONObject jo = (JSONObject)casts.get(i);
            String id = jo.getString("id");
            if(id == null || id.isEmpty()){
                continue;
            }
            // The separator only goes before the second and later kept ids, so skipped entries
            // leave no leading or doubled comma.
            if(castId.length() > 0){
                castId.append(",");
            }
            castId.append(id);
        }
        return new VoiceEvent(20,castId.toString());
    }

    protected VoiceEvent handlePlay(Directive directive,Callback callback){
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent be = new VoiceEvent(18,directive.name);
        Bundle bundle = new Bundle();
        bundle.putString("payload",directive.payload.toString());
        if(directive.pingback != null) {
            bundle.putString("pingback",directive.pingback.toString());
        }
        be.putExtras(bundle);
        return be;
    }

}
