/*
 * Declares the Voice module: sending voice, area, app, user and player data, updating and
 * dismissing the voice bar, building voice bar upload strings, unregistering pages, and looking up
 * live channels by name or number. Overloads share a name but each has its own @Method id. Every
 * number from 0 through 22 is used exactly once, though not in declaration order.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;

@ModuleApi(id = 0x37800000, name = "Voice")
public interface IVoiceExtendApi extends IMMApi {
    @Method(id = 0, type = MethodType.GET)
    boolean sendVoiceInfo(String moduleId, String key, String data);

    /**
     * Declared second but given id 20, so these ids follow no positional order.
     */
    @Method(id = 20, type = MethodType.SEND)
    void sendAreaCode(String code, String areaName);

    @Method(id = 1, type = MethodType.SEND)
    void sendAppInfo();

    @Method(id = 2, type = MethodType.SEND)
    void updateVoicebar(String title, String type, String info);

    /**
     * The six overloads take one to six strings, and their ids count down as the arguments grow: 1
     * argument is id 8, 2 is 7, 3 is 6, 4 is 5, 5 is 4, and 6 is 3.
     */
    @Method(id = 8, type = MethodType.GET)
    String generateVoiceBarUploadContent(String title);

    @Method(id = 7, type = MethodType.GET)
    String generateVoiceBarUploadContent(
            String title, String description);

    @Method(id = 6, type = MethodType.GET)
    String generateVoiceBarUploadContent(
            String title, String description, String duration);

    @Method(id = 5, type = MethodType.GET)
    String generateVoiceBarUploadContent(
            String title, String description, String duration, String bookmark);

    @Method(id = 4, type = MethodType.GET)
    String generateVoiceBarUploadContent(
            String title, String description, String duration, String bookmark, String list);

    @Method(id = 3, type = MethodType.GET)
    String generateVoiceBarUploadContent(
            String title, String description, String duration, String bookmark, String list, String type);

    @Method(id = 9, type = MethodType.SEND)
    void sendUserInfo(String title, String description);

    /**
     * The three unregisterWithForceHide overloads take ids 10 to 12: two strings, a string plus a
     * boolean, or a single string.
     */
    @Method(id = 10, type = MethodType.SEND)
    void unregisterWithForceHide(String title, String description);

    @Method(id = 11, type = MethodType.SEND)
    void unregisterWithForceHide(String title, boolean forceHide);

    @Method(id = 12, type = MethodType.SEND)
    void unregisterWithForceHide(String title);

    /**
     * The two unregisterPage overloads take ids 13 and 14, with one or two strings.
     */
    @Method(id = 13, type = MethodType.SEND)
    void unregisterPage(String title);

    @Method(id = 14, type = MethodType.SEND)
    void unregisterPage(String title, String description);

    /**
     * Passes three long values, a VoicePlayerScreenMode, a VoicePlayerAction and a boolean in one
     * SEND call.
     */
    @Method(id = 15, type = MethodType.SEND)
    void sendPlayerData(String title, long s1, long s2, long s3, VoicePlayerScreenMode mode, VoicePlayerAction action, boolean o);

    @Method(id = 16, type = MethodType.SEND)
    void dismissVoiceWindow(boolean b);

    @Method(id = 17, type = MethodType.GET)
    String getVoiceInfo(String title, String description, String type);

    /**
     * Returns ConfigStore by its fully qualified name, since that type is not imported here.
     */
    @Method(id = 18, type = MethodType.GET)
    com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore getCustomUserInteactions();

    @Method(id = 19, type = MethodType.SEND)
    void initVoice();

    /**
     * Both live channel lookups return Object, so callers must cast the result themselves.
     */
    @Method(id = 21, type = MethodType.GET)
    Object getLiveChannelInfoByName(String name);

    @Method(id = 22, type = MethodType.GET)
    Object getLiveChannelInfoByNumber(String number);
}
