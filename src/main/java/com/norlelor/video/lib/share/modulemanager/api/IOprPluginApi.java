/*
 * Declares the "OprPlugin" module as 34 calls with ids 1 to 34. They cover play history, voice
 * info, feedback, VIP and login state, screen-saver control, focus effects, ping-backs, request
 * headers and server time. GET calls return plain values (String, boolean, Map, Typeface, long),
 * and SEND calls are void. Several calls take boxed wrappers (Integer, Boolean, Long, Float), so
 * their arguments may be null. Login listeners are added and removed through a matching pair of
 * calls.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;

import java.util.Map;

import org.json.JSONObject;

@ModuleApi(id = 0x39400000, name = "OprPlugin")
public interface IOprPluginApi extends IMMApi{

    /**
     * History crosses this boundary as one String, so the caller serializes it before saving, and
     * getVideoPlayHistory hands a String back by tvid.
     */
    @Method(id = 1, type = MethodType.GET)
    boolean saveVideoPlayHistory(String history);

    @Method(id = 2, type = MethodType.GET)
    String getVideoPlayHistory(String tvid);

    @Method(id = 3, type = MethodType.GET)
    boolean sendVoiceInfo(String text, String album_id, String extra);

    @Method(id = 4, type = MethodType.GET)
    String getVoiceInfo(String text, String album_id, String type);

    /**
     * Feedback is passed as a JSONObject together with the Context the implementation may need for
     * UI.
     */
    @Method(id = 5, type = MethodType.SEND)
    void sendFeedback(Context context, JSONObject jsonObject);

    @Method(id = 6, type = MethodType.GET)
    String getUserVipInfoJson();

    @Method(id = 7, type = MethodType.GET)
    Map<String, String> getScnVodAuthBody(String tvId, String vid);

    @Method(id = 8, type = MethodType.GET)
    boolean isInsideRegion();

    @Method(id = 9, type = MethodType.SEND)
    void onClickHomeBtn(Context context);

    @Method(id = 10, type = MethodType.SEND)
    void onClickSearchBtn(Context context);

    @Method(id = 11, type = MethodType.SEND)
    void onClickRecordBtn(Context context);

    @Method(id = 12, type = MethodType.SEND)
    void onClickLoginBtn(Context context);

    /**
     * actionSrc is a boxed Integer; auto-unboxing a null would throw NullPointerException, so pass
     * a value unless the implementation checks for null.
     */
    @Method(id = 13, type = MethodType.SEND)
    void onClickVipBtn(Context context, Integer actionSrc);

    /**
     * Enable changes and restarts both take a reason string; getScreenSaverEnable reads the flag
     * back as a primitive boolean.
     */
    @Method(id = 14, type = MethodType.SEND)
    void setScreenSaverEnable(Boolean flag, String reason);

    @Method(id = 15, type = MethodType.GET)
    boolean getScreenSaverEnable();

    @Method(id = 16, type = MethodType.SEND)
    void reStartScreenSaver(String reason);

    /**
     * Pairs with onViewLostFocus for the same View; vipParams and scn are untyped Objects, so the
     * compiler does not check what is passed.
     */
    @Method(id = 17, type = MethodType.SEND)
    void onViewGotFocus(View view, Object vipParams, Object scn);

    @Method(id = 18, type = MethodType.SEND)
    void onViewLostFocus(View view);

    @Method(id = 19, type = MethodType.SEND)
    void postPingBack(Map<String, String> attrs);

    /**
     * Every argument after mContext is a boxed wrapper, so each may be null.
     */
    @Method(id = 20, type = MethodType.SEND)
    void onJumpToPurchaseVipPage(Context mContext, Integer pageType, Integer actionsrc, String pageTitle, Integer btnLocation, Boolean notifySwitchMember);

    @Method(id = 21, type = MethodType.GET)
    Map<String, String> getRequestHeaders();

    @Method(id = 22, type = MethodType.SEND)
    void dispatchFeedbackKeyEvent(KeyEvent keyEvent, Context context);

    @Method(id = 23, type = MethodType.GET)
    boolean isLogin();

    @Method(id = 24, type = MethodType.GET)
    Typeface getSerifTypeface();

    @Method(id = 25, type = MethodType.SEND)
    void initCardFocus(View on);

    /**
     * All card arguments are boxed (Integer, Long, Float), so each may be null.
     */
    @Method(id = 26, type = MethodType.SEND)
    void edgeEffect(Context mContext, Integer cardInfoModelCardType, Long cardInfoModelStyle, Float cardInfoModelHeightPercent, Float cardInfoModelSidePicWidthPercent);

    @Method(id = 27, type = MethodType.SEND)
    void onLogOut();

    /**
     * Takes the LoginCallbackRecorder listener type, the same type removeLoginListener takes to
     * detach it.
     */
    @Method(id = 28, type = MethodType.SEND)
    void addLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener callback);

    @Method(id = 29, type = MethodType.SEND)
    void removeLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener callback);

    @Method(id = 30, type = MethodType.SEND)
    void goNetworkSettings(Context context);

    @Method(id = 31, type = MethodType.GET)
    String getScnPluginConfig();

    /**
     * Same argument shape as onViewGotFocus but a separate method id, so it is a distinct call for
     * the module.
     */
    @Method(id = 32, type = MethodType.SEND)
    void onViewGotFocusNotScale(View vIew, Object getVipParams, Object scenInfo);

    /**
     * Returns the time as a primitive long in milliseconds.
     */
    @Method(id = 33, type = MethodType.GET)
    long getServerTimeMillis();

    @Method(id = 34, type = MethodType.GET)
    boolean getHighPerformanceFlag();
}
