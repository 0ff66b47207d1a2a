/*
 * Declares the GlobalAIRecognition module. One GET creates a LiveAiPlayer in a given ViewGroup and
 * another reports support as a boxed Boolean. SEND methods set a pingback parameter, init a client
 * with a Context, start recognition with or without a pingback string, and release. hide is a GET
 * returning a boolean.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.live.player.LiveAiPlayer;

@ModuleApi(id = 0x3C400000, name = "GlobalAIRecognition")
public interface IGlobalAIRecognizeApi extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    LiveAiPlayer createGlobalAIRecognize(Context context, ViewGroup viewGroup);

    /**
     * Both argument and result are boxed Booleans, so null can appear on either side.
     */
    @Method(id = 1, type = MethodType.GET)
    Boolean isSupportAIRecognize(Boolean isNeedCheckWatch, String sourceId);

    @Method(id = 2, type = MethodType.SEND)
    void startGlobalAIRecognize();

    @Method(id = 3, type = MethodType.SEND)
    void setPingbackParam(String pingBackParam);

    @Method(id = 4, type = MethodType.SEND)
    void initGlobalAIRecogClient(Context context);

    /**
     * Overload of the id-2 start that also takes the pingback string, the same String type that
     * setPingbackParam (id 3) accepts alone.
     */
    @Method(id = 5, type = MethodType.SEND)
    void startGlobalAIRecognize(String pingBackParam);

    @Method(id = 6, type = MethodType.SEND)
    void release();

    /**
     * Returns a boolean, unlike the void hide of IAIRecognitionApi.
     */
    @Method(id = 7, type = MethodType.GET)
    boolean hide();
}
