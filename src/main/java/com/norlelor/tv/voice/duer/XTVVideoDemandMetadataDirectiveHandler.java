/*
 * Turns a video metadata directive into a type-18 VoiceEvent whose extras bundle carries the
 * payload as a string and, when present, the pingback. handle drops a null directive, a null
 * payload or an empty name, then the dispatcher picks a builder by exact name, RenderVideoList or
 * RenderVideoDetail, and any other name yields null. The list builder also copies dialogRequestId
 * and the detail builder does not. The Callback is passed along but not read.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVVideoDemandMetadataDirectiveHandler extends DirectiveNameHandler {
    private final Context context;
    XTVVideoDemandMetadataDirectiveHandler(Context context) {
        this.context = context;
    }
    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        Log.d("XTVDemandMetadata","directive = " + directive);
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
        return dispatchVideoDemandMetadataDirective(directive,callback);
    }

    /**
     * Name matching is case-sensitive, so "renderVideoList" falls through to null.
     */
    private VoiceEvent dispatchVideoDemandMetadataDirective(Directive directive,Callback callback){
        if("RenderVideoList".equals(directive.name)){
            return handleRenderVideoList(directive,callback);
        }
        if("RenderVideoDetail".equals(directive.name)){
            return handleRenderVideoDetail(directive,callback);
        }
        return null;
    }

    protected VoiceEvent handleRenderVideoDetail(Directive directive,Callback callback){
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent be = new VoiceEvent(18,directive.name);
        Bundle bundle = new Bundle();
        bundle.putString("payload",directive.payload.toString());
        if(directive.pingback != null){
            bundle.putString("pingback",directive.pingback.toString());
        }
        be.putExtras(bundle);
        return be;
    }
    /**
     * Unlike the detail builder, this one adds dialogRequestId, stored without any check of its
     * own.
     */
    protected VoiceEvent handleRenderVideoList(Directive directive,Callback callback){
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
