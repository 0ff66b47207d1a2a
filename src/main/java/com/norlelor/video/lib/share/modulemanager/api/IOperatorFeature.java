/*
 * Declares the "OperatorFeature" module contract as 48 annotated methods with ids 0 to 47. Ids 0
 * to 21 are GET calls that return flags, strings or objects, and ids 22 to 47 are void SEND calls
 * that start work or register observers. The long-running checks (checkThirdUpgrade, startCheck,
 * startThirdAuth, startForceAuth) return nothing and report later through the nested
 * AuthCheckCallback or ForceAuthCallback. Four of the register calls have an unRegister
 * counterpart that takes the same top Activity. The PHONE_CALL_SDK_STATE constants name the int
 * states 0 to 3.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.android.arouter.facade.Postcard;
import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.common.widget.actionbar.data.ActionBarType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.operator.DataAnalytics;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.PlayRecordWatchTrack;

@ModuleApi(id = 0x39000000, name = "OperatorFeature")
@Keep
public interface IOperatorFeature extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    boolean isSupportRemoveCard();

    @Method(id = 1, type = MethodType.GET)
    boolean isThirdUpgrade();

    @Method(id = 2, type = MethodType.GET)
    boolean hasVideoAntiPiracy();

    /**
     * Lookup by key gives a primitive boolean, so this signature cannot tell an absent key from
     * one set to false; getOperatorCustomValue gives the String form for the same kind of key.
     */
    @Method(id = 3, type = MethodType.GET)
    boolean getOperatorCustomSwitch(String key);

    @Method(id = 4, type = MethodType.GET)
    boolean isLoginFinish();

    @Method(id = 5, type = MethodType.GET)
    boolean checkLogin();

    @Method(id = 6, type = MethodType.GET)
    boolean isThirdAuthFinish();

    @Method(id = 7, type = MethodType.GET)
    boolean checkThirdAuth();

    @Method(id = 8, type = MethodType.GET)
    boolean checkActionBarLogin(ActionBarType type);//ActionBarType

    @Method(id = 9, type = MethodType.GET)
    boolean forceAuthFirst();

    @Method(id = 10, type = MethodType.GET)
    boolean needPassTokenToAuth();

    @Method(id = 11, type = MethodType.GET)
    boolean hasSinglePay();

    @Method(id = 12, type = MethodType.GET)
    boolean shouldWaitForceAuth();

    @Method(id = 13, type = MethodType.GET)
    DataAnalytics getDataAnalitics();

    @Method(id = 14, type = MethodType.GET)
    String getOperatorCustomValue(String key);

    @Method(id = 15, type = MethodType.GET)
    PlayRecordWatchTrack getPlayRecordWatchTrack();

    @Method(id = 16, type = MethodType.GET)
    String getOpenID();

    /**
     * Returns a bare int; the PHONE_CALL_SDK_STATE constants at the end of this interface name the
     * values 0 to 3.
     */
    @Method(id = 17, type = MethodType.GET)
    int getPhoneCallSdkState();

    @Method(id = 18, type = MethodType.GET)
    String getAuthToken();

    @Method(id = 19, type = MethodType.GET)
    String getClientID();

    @Method(id = 20, type = MethodType.GET)
    String getAuthErrorMessage(int code);

    /**
     * Returns an Album rather than modifying in place by contract, so callers should use the
     * returned value, which need not be the same object as the argument.
     */
    @Method(id = 21, type = MethodType.GET)
    Album prepareSinglePayAlbum(Album album, Postcard postcard);

    @Method(id = 22, type = MethodType.SEND)
    void init();

    @Method(id = 23, type = MethodType.SEND)
    void sendBroadcast(Context context, String action);

    @Method(id = 24, type = MethodType.SEND)
    void registerHomeKeyReceiver(Activity topActivity);

    @Method(id = 25, type = MethodType.SEND)
    void registerCheckObserver(Activity topActivity);

    @Method(id = 26, type = MethodType.SEND)
    void unRegisterCheckObserver(Activity topActivity);

    @Method(id = 27, type = MethodType.SEND)
    void registerAlertObserver(Activity topActivity);

    @Method(id = 28, type = MethodType.SEND)
    void unRegisterAlertObserver(Activity topActivity);

    @Method(id = 29, type = MethodType.SEND)
    void registerAuthComplete(Activity topActivity);

    @Method(id = 30, type = MethodType.SEND)
    void unRegisterAuthComplete(Activity topActivity);

    @Method(id = 31, type = MethodType.SEND)
    void registerRemoveCardObserver(Activity topActivity);

    @Method(id = 32, type = MethodType.SEND)
    void unRegisterRemoveCardObserver(Activity topActivity);

    @Method(id = 33, type = MethodType.SEND)
    void registerGetCardReceiver();

    @Method(id = 34, type = MethodType.SEND)
    void unregister();

    @Method(id = 35, type = MethodType.SEND)
    void sendGoldenVipShowPingBack();

    @Method(id = 36, type = MethodType.SEND)
    void sendGoldenVipClickPingBack();

    /**
     * This is a void SEND call, so the result arrives later through AuthCheckCallback.onTriple and
     * nothing is known when the call returns.
     */
    @Method(id = 37, type = MethodType.SEND)
    void checkThirdUpgrade(AuthCheckCallback callback);//AuthCheckCallback

    @Method(id = 38, type = MethodType.SEND)
    void setLoginFinish(boolean hasFinished);

    @Method(id = 39, type = MethodType.SEND)
    void setThirdAuthFinish(boolean hasFinished);

    /**
     * Same asynchronous shape as checkThirdUpgrade: the outcome comes back only through the
     * AuthCheckCallback passed in.
     */
    @Method(id = 40, type = MethodType.SEND)
    void startCheck(AuthCheckCallback callback);//AuthCheckCallback

    /**
     * The result of third-party auth comes back through ForceAuthCallback.onForceAuth, not as a
     * return value.
     */
    @Method(id = 41, type = MethodType.SEND)
    void startThirdAuth(ForceAuthCallback callback);//ForceAuthCallback

    @Method(id = 42, type = MethodType.SEND)
    void updateUserInfo();

    @Method(id = 43, type = MethodType.SEND)
    void setDemoTimeout(boolean timeout);

    @Method(id = 44, type = MethodType.SEND)
    void showWaitingForceAuthDialog();

    /**
     * Reports through the same ForceAuthCallback type as startThirdAuth, so one callback
     * implementation can serve both flows.
     */
    @Method(id = 45, type = MethodType.SEND)
    void startForceAuth(ForceAuthCallback callback);//ForceAuthCallback

    /**
     * payParam is typed Object, so the compiler checks nothing about its shape; what it must hold
     * depends on the implementation and on type.
     */
    @Method(id = 46, type = MethodType.SEND)
    void startPay(Object payParam, Context context, int type);

    /**
     * album_info and tv_info travel as plain Strings next to the Postcard that
     * prepareSinglePayAlbum also receives.
     */
    @Method(id = 47, type = MethodType.SEND)
    void prepareSinglePayPostcard(Postcard postcard, String album_info, String tv_info);

    /** The outcome of an operator check: (real/success, test/real upgrade, error code, error message). */
    interface AuthCheckCallback {
        void onTriple(boolean first, boolean second, int errorCode, String errorMsg);
    }

    /**
     * Used by startThirdAuth and startForceAuth. It has the same four-field shape as
     * AuthCheckCallback but is a distinct type, so callbacks for the two kinds of flow cannot be
     * passed in each other's place.
     */
    interface ForceAuthCallback {
        /** The outcome of the operator's authentication: real or not, test or not, error code and message. */
        void onForceAuth(boolean isReal, boolean isTest, int errorCode, String errorMsg);
    }

    /**
     * Interface fields are implicitly public static final, so these four compile-time ints 0 to 3
     * are inlined into each caller's bytecode, and changing one means recompiling every user.
     */
    static final int PHONE_CALL_SDK_STATE_NOT_LOAD = 0;
    static final int PHONE_CALL_SDK_STATE_LOADING = 1;
    static final int PHONE_CALL_SDK_STATE_LOAD_SUCCESS = 2;
    static final int PHONE_CALL_SDK_STATE_LOAD_FAILED = 3;

}
