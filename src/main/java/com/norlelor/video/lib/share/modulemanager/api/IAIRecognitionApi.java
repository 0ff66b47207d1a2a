/*
 * Declares the AIRecognition module as a set of numbered methods, each tagged SEND or GET. The six
 * SEND methods (ids 1 to 6) return void and take at most a Context, a message string or a flag.
 * The one GET method (id 7) returns a boolean support check.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x34000000, name = "AIRecognition")
public interface IAIRecognitionApi extends IMMApi {

    @Method(id = 1, type = MethodType.SEND)
    void init(Context context);

    @Method(id = 2, type = MethodType.SEND)
    void startRecognize();

    /**
     * needExit is a boxed Boolean, so a caller may pass null as well as true or false.
     */
    @Method(id = 3, type = MethodType.SEND)
    void startVoiceRecognize(String msg, Boolean needExit);

    @Method(id = 4, type = MethodType.SEND)
    void onHomeaiRenderInfoList(String msg);

    @Method(id = 5, type = MethodType.SEND)
    void hide();

    /**
     * Takes a Context just as init does, so a caller can pass the same Context it used for init.
     */
    @Method(id = 6, type = MethodType.SEND)
    void release(Context context);

    @Method(id = 7, type = MethodType.GET)
    boolean isSupportAIRecognize();

}
