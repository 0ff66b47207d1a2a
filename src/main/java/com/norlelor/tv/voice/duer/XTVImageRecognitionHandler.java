/*
 * Routes image-recognition directives by name to event builders. UploadScreenShot and
 * homeaiUploadScreenShot share the screenshot builder, homeaiRenderInfoList uses the render-info
 * builder, and GlobalImageRecognize builds a type 18 event. RenderInfoList, FaceInfoList and
 * unknown names fall through to null. Unlike the other namespace handlers, handle does not require
 * a payload; each builder decides this for itself, and only the global builder accepts a missing
 * payload.
 */
package com.norlelor.tv.voice.duer;

import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

/**
 * 人脸扫描 , 截图上传指令
 */
public class XTVImageRecognitionHandler extends DirectiveNameHandler {
    public XTVImageRecognitionHandler() {
    }

    private VoiceEvent routeDirective(Directive directive, Callback callback) {
        VoiceEvent voiceEvent = null;
        // Both screenshot names reach the same builder, which keeps the actual name as the event's
        // second argument, so the two stay distinguishable downstream.
        if ("UploadScreenShot".equals(directive.name)) {
            voiceEvent = toScreenShotEvent(directive, callback);
        } else if ("RenderInfoList".equals(directive.name)) {
            // 此处不做处理
        } else if ("FaceInfoList".equals(directive.name)) {
            // 人脸信息 , 此处不做处理
        } else if ("GlobalImageRecognize".equals(directive.name)) {
            // GlobalImageRecognize is the only branch here that yields type 18; the screenshot and
            // render-info branches yield type 4.
            voiceEvent = toGlobalRecognizeEvent(directive, callback);
        } else if ("homeaiRenderInfoList".equals(directive.name)) {
            // 人脸信息
            voiceEvent = toRenderInfoEvent(directive, callback);
        }else if ("homeaiUploadScreenShot".equals(directive.name)) {
            // 截图上传
            voiceEvent = toScreenShotEvent(directive, callback);
        }
        // Stays null for RenderInfoList, for FaceInfoList and for any name not listed above.
        return voiceEvent;
    }

    private VoiceEvent toScreenShotEvent(Directive directive, Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        String scanScreenShot = directive.name;
        VoiceEvent voiceEvent = new VoiceEvent(4, scanScreenShot);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        bundle.putString("dialogRequestId", directive.dialogRequestId);
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        // searchView is set to false on every screenshot event; the render-info builder sets no
        // such key.
        bundle.putBoolean("searchView", false);
        voiceEvent.putExtras(bundle);
        return voiceEvent;
    }

    private VoiceEvent toRenderInfoEvent(Directive directive, Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        String renderInfo = directive.name;
        // Uses the same type 4 as screenshots, but the Bundle carries no dialogRequestId and no
        // searchView.
        VoiceEvent voiceEvent = new VoiceEvent(4, renderInfo);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        voiceEvent.putExtras(bundle);
        return voiceEvent;
    }

    private VoiceEvent toGlobalRecognizeEvent(Directive directive, Callback callback) {
        String globalRecognize = directive.name;
        VoiceEvent voiceEvent = new VoiceEvent(18, globalRecognize);
        Bundle bundle = new Bundle();
        // The payload is optional here, so a GlobalImageRecognize directive without a payload
        // still yields an event whose Bundle is empty or holds only a pingback.
        if (directive.payload != null) {
            bundle.putString("payload", directive.payload.toString());
        }
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        voiceEvent.putExtras(bundle);
        return voiceEvent;
    }

    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        Log.d("XTVImageRecognitionHandler", "directive = " + directive);
        // The checks are split so the log shows which precondition failed. The payload is not
        // checked here; each builder handles a missing payload itself.
        if (directive == null) {
            Log.d("XTVImageRecognitionHandler", "directive is null");
            return null;
        }
        if (directive.name == null) {
            Log.d("XTVImageRecognitionHandler", "directive.name is null");
            return null;
        }
        if ("".equals(directive.name)) {
            Log.d("XTVImageRecognitionHandler", "directive.name is nothing");
            return null;
        }
        return routeDirective(directive, callback);
    }
}
