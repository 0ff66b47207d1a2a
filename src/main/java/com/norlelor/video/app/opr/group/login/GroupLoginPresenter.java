/*
 * Drives group account sign-in and keeps the login alive afterwards. login asks the partner API
 * for an access token, logs in with that token, and stores the returned cookie, area and group
 * fields in the account manager. It then reports the uid or an error to the registered
 * ISignInCallback on the main thread. A separate renewal loop renews the auth cookie:
 * checkUserInfo either renews at once or waits a day first, startRenewTask always waits a day, and
 * every renew outcome arms a one-day timer for the next one. A renew that reports false starts a
 * fresh login. requestAccountType fetches the device's account type, which the token request sends
 * as its status, and retries itself on failure. The callback, the three disposables and retryCount
 * are shared by these flows.
 */
package com.norlelor.video.app.opr.group.login;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.ApiResultData;
import com.norlelor.tvapi.tv3.result.PartnerLoginResult;
import com.norlelor.tvapi.tv3.result.model.LoginUserInfo;
import com.norlelor.tvapi.tv3.result.model.PartnerLoginData;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.PartnerUserPreferences;
import com.norlelor.video.app.opr.group.bean.ApiResultType;
import com.norlelor.video.app.opr.partner.login.PartnerLoginManager;
import com.norlelor.video.app.opr.partner.bean.ApiResultAccessToken;
import com.norlelor.video.app.opr.partner.bean.ApiResultActivation;
import com.norlelor.video.app.opr.partner.bean.ApiResultStatus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.signin.callback.ISignInCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.signin.presenter.ISignInPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoResult;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.account.group.GroupAccountManager;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

public class GroupLoginPresenter implements ISignInPresenter {
    /**
     * Set by login and cleared by cancelLogin. The renewal loop's re-login passes on whatever
     * value is held at that moment, which may be null.
     */
    private ISignInCallback callback;
    private String TAG = "login/SignInForGroupPresenter";
    /**
     * Each requestAccountType call increments it, and a success or giving up resets it to 0.
     * Trace: the first call makes it 1, a failure retries at 2, a failure retries at 3, and a
     * third failure stops because 3 is not below 3, so each round makes at most three requests.
     */
    private int retryCount = 0;
    /**
     * intervalTask is the renew in flight, dayTask is the pending one-day timer, and loginTask is
     * the token-then-login chain. Each is disposed before it is replaced, so only one of each kind
     * is live at a time.
     */
    private Disposable intervalTask;
    private Disposable dayTask;
    private boolean debugMode = false;
    /**
     * 300000 ms is five minutes between renew retries. Because it is static, any change made in
     * the constructor applies to every instance.
     */
    private static int retryIntervalMs = 300000;
    /**
     * 60 * 60 * 24 * 1000 = 86,400,000 ms, the delay before each scheduled renew.
     */
    private static long dayIntervalMs = 60 * 60 * 24 * 1000;//一天
    /**
     * Empty here. It is forwarded unchanged to the activation pingback and to the logout after an
     * A00001 renew error.
     */
    private String sourceTag = "";
    private Disposable loginTask;
    private PartnerLoginManager oprApi = new PartnerLoginManager();
    private OprAccountHolder groupAccountHelper = new OprAccountHolder();

    public GroupLoginPresenter() {
        // With debugMode false this branch is skipped. When it runs, it shortens the intervals to
        // 60,000 ms and 120,000 ms for every instance.
        if (debugMode) {
            retryIntervalMs = 1000 * 60;
            dayIntervalMs = 1000 * 120;
        }
    }

    @Override
    public void cancelLogin() {
        LogUtils.d(TAG, "onCancelLogin");
        notifyCancel();
        callback = null;
        disposeTask(loginTask);
    }

    @Override
    public void checkUserInfo(Context context) {
        UserInfoResult userInfoResult = GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
        if (userInfoResult == null) {
            return;
        }
        boolean isError = false;
        if (userInfoResult.isSuccess()) {
            LogUtils.d(TAG, "check user info is success");
        } else {
            ApiException apiException = userInfoResult.getApiException();
            isError = handleUserInfoException(apiException);
        }

        if (isError) {
            scheduleDayTask();
        } else {
            runIntervalTask();
        }

    }

    @Override
    public void startRenewTask() {
        scheduleDayTask();
    }

    @Override
    public void login(ISignInCallback signInCallback) {
        // The callback is stored before the early return so that the CA card error below still
        // reaches this caller.
        callback = signInCallback;

        // Disposing the previous chain first means overlapping calls keep only the newest login's
        // result.
        disposeTask(loginTask);

        // When isCaCardValid returns true, login ends here with a bare Exception and makes no
        // network request.
        if (isCaCardValid()) {
            notifyError(new Exception());
            return;
        }

        // Both network steps subscribe on the io scheduler, and results are delivered on the main
        // thread. flatMap starts the login request only after a token has been emitted. A failure
        // in either step skips the success consumer and reaches the error consumer below.
        loginTask = createAccessTokenObservable()
                .flatMap(new Function<ApiResultAccessToken, Observable<String>>() {
                    @Override
                    public Observable<String> apply(ApiResultAccessToken token) throws Exception {
                        return createLoginObservable(token);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String uid) {
                                   // The uid is recorded with LoginCallbackRecorder before the
                                   // callback is told, and the device id is saved only on
                                   // HncDvbLive builds.
                                   LoginCallbackRecorder.getInstance().notifyLogin(uid);
                                   notifyLoginSuccess(uid);
                                   if (GroupAccountUtils.isHncDvbLive()){
                                       GroupAccountManager.getInstance().saveDeviceId();
                                   }
                                   LogUtils.d(TAG, "onLogin uid:", uid);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtils.d(TAG, "onLogin error:", Log.getStackTraceString(throwable));
                                LoginPingback.getInstance().postQtClick("JT-Logon failure-errors", "", "", "");
                                // The Throwable is wrapped in a new Exception, because the
                                // callback accepts only Exception.
                                notifyError(new Exception(throwable));
                            }
                        });
    }

    @Override
    public void requestAccountType() {
        // The counter is incremented before the request so that handleAccountTypeError sees this
        // attempt's number.
        retryCount++;
        oprApi.requestDeviceType(
                "",
                new EmptyObserver<ApiResultType, ApiException>() {
                    @Override
                    public void onComplete(ApiResultType obj) {
                        LogUtils.d(TAG, " onRequestAccountType() -- onComplete -- data : ", JsonUtils.toJson(obj));
                        // A missing status or data is routed through onError with code -256, the
                        // same as a failure code. Both kinds of failure therefore count toward the
                        // three-attempt limit.
                        if (obj != null && obj.status != null && obj.data != null) {// 防空指针异常
                            if (ErrorCodeMessages.isSuccessCode(obj.getCode())) {
                                // The fetched type is stored first, so isGroupAccountRights reads
                                // the new value. When it is true, the current user is logged out
                                // with the reason back.
                                groupAccountHelper.getDiffImpl().setGroupAccountType(obj.getTypeId());
                                if (groupAccountHelper.getDiffImpl().isGroupAccountRights()) {
                                    String reason = "back";
                                    GetInterfaceTools.getIGalaAccountManager().logOut(AppRuntimeEnv.get().getApplicationContext(), "", reason);
                                }
                                retryCount = 0;
                            } else {
                                // code失败
                                onError(new ApiException(
                                        -256,
                                        new IllegalStateException(
                                                "AccountType code fail.")));
                                return;
                            }
                            // This return is needed: without it, a successful response would fall
                            // through to the null-data error below.
                            return;
                        }
                        onError(new ApiException(
                                -256,
                                new IllegalStateException(
                                        "AccountType Response data is null.")));
                    }

                    @Override
                    public void onError(ApiException throwable) {
                        LogUtils.e(TAG, " onRequestAccountType() onError :", throwable);
                        // The retry logic runs before the pingback. The pingback is skipped only
                        // for a null error, while the errors built in onComplete are never null.
                        handleAccountTypeError(throwable);
                        if (throwable != null) {
                            LoginPingback.getInstance().postQtClick("JT-account-errors", "", "", "");
                        }
                    }
                }
        );

    }

    /**
     * Turns the callback-style token request into emissions on the given emitter. The account type
     * stored by requestAccountType is sent as status, or the unknown type after it gave up. Only a
     * response with status, data and a success code is emitted. Everything else goes through
     * onError, which passes the wrapped exception, or null, to ObservableHelper.emitFailure.
     */
    public void requestAccessToken(final ObservableEmitter<ApiResultAccessToken> emitter) {
        int status = groupAccountHelper.getDiffImpl().getGroupAccountType();

        oprApi.requestAccessToken("", status,
                "", "", new EmptyObserver<ApiResultAccessToken, ApiException>() {
                    @Override
                    public void onComplete(ApiResultAccessToken response) {
                        LogUtils.d(TAG, " onRequestAccessToken() -- onComplete --  ");
                        if (response == null || response.status == null
                                || response.data == null) {
                            // 防空指针异常
                            onError(new ApiException(
                                    -256,
                                    new IllegalStateException(
                                            "AccessToken Response data is null.")));
                            return;
                        }
                        if (ErrorCodeMessages.isSuccessCode(response.getCode())) {
                            // Only onNext is called, never onComplete. flatMap acts on the single
                            // token regardless.
                            emitter.onNext(response);
                        } else {
                            LogUtils.i(TAG,
                                    "onRequestAccessToken() code fail:",
                                    JsonUtils.toJson(response));
                            onError(new ApiException(
                                    -256,
                                    new IllegalStateException(
                                            "AccessToken code fail.")));
                            return;
                        }


                    }

                    @Override
                    public void onError(ApiException throwable) {
                        LogUtils.e(TAG, " onRequestAccessToken() onError :", throwable);
                        ObservableHelper.emitFailure(TAG, emitter,
                                throwable != null ? throwable.getException() : null);
                    }
                });
    }

    private Observable<ApiResultAccessToken> createAccessTokenObservable() {
        // Observable.create defers the request until something subscribes, so nothing is sent
        // before login subscribes, and each subscription sends a new request.
        return Observable.create(new ObservableOnSubscribe<ApiResultAccessToken>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResultAccessToken> emitter) throws Exception {
                requestAccessToken(emitter);
            }
        });
    }

    private Observable<String> createLoginObservable(final ApiResultAccessToken token) {
        // This is created inside flatMap, so it is subscribed to, and loginPartner runs, only
        // after a token has arrived.
        return Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        loginPartner(token, emitter);
                    }
                });
    }

    private void loginPartner(ApiResultAccessToken response, final ObservableEmitter<String> emitter) {

        LogUtils.d(TAG, "onRequest loginPartner");
        // The token fields are copied into finals, because the nested callbacks read them after
        // this method has returned.
        final String accessToken = response.getAccessToken();
        final String openToken = response.getOpenToken();
        final boolean needActivation = response.needActivation();
        final String areaIdCity = response.getAreaIdCity();
        final String areaIdCounty = response.getAreaIdCounty();
        final String groupId = response.getGroupId();
        final String groupName = response.getGroupName();
        final String partnerUserId = response.getPartnerUserId();

        oprApi.loginWithToken("", accessToken, new EmptyObserver<PartnerLoginResult, ApiException>() {
            @Override
            public void onComplete(PartnerLoginResult response) {

                // These null checks guard the loginUserInfo field reads below. Any missing level
                // becomes code -256.
                if (response == null || response.data == null
                        || response.data.loginUserInfo == null) {
                    onError(new ApiException(
                            -256,
                            new IllegalStateException(
                                    "Response data is null.")));
                    return;
                }
                // Only the exact code A00000 stores the session. Any other code is turned into an
                // error with code 200.
                if ("A00000".equals(response.code)) {
                    LoginUserInfo loginUserInfo = response.data.loginUserInfo;
                    final String authCookie = loginUserInfo.authcookie;
                    final String uid = loginUserInfo.uid;
                    // The stores happen in this order: cookie, open token, area and group fields,
                    // partner user id, and then saveUserInfo. All of it is done before the uid is
                    // emitted, so the success callback sees a populated account.
                    GetInterfaceTools.getIGalaAccountManager().setCookie(authCookie);
                    GetInterfaceTools.getIGalaAccountManager().setOpenToken(openToken);
                    GetInterfaceTools.getIGalaAccountManager().setAreaIdCity(areaIdCity);
                    GetInterfaceTools.getIGalaAccountManager().setAreaIdCounty(areaIdCounty);
                    GetInterfaceTools.getIGalaAccountManager().setGroupId(groupId);
                    GetInterfaceTools.getIGalaAccountManager().setGroupName(groupName);

                    PartnerUserPreferences.setPartnerUserId(partnerUserId);
                    GetInterfaceTools.getIGalaAccountManager().saveUserInfo(authCookie, uid, "",
                            partnerUserId, "");

                    // The activation request is fire-and-forget. Its result only posts a pingback
                    // on success, and it neither delays nor affects the emitted uid.
                    if (needActivation) {
                        oprApi.requestActivation(
                                null,
                                openToken, authCookie,
                                new EmptyObserver<ApiResultActivation, ApiException>() {
                                    @Override
                                    public void onComplete(ApiResultActivation response) {
                                        super.onComplete(response);
                                        if (response == null || response.status == null) {
                                            return;
                                        }
                                        if (ErrorCodeMessages
                                                .isSuccessCode(response.status.code)) {
                                            String orderStatus = "getpackage_success";
                                            LoginPingback.getInstance().postLoginResult(orderStatus, sourceTag);
                                        }
                                    }
                                });
                    }

                    // Runs after the new cookie has been saved. The VIP check is skipped when the
                    // cookie is empty.
                    GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
                    AccountErrorMessages.handleAuthCookie(authCookie);

                    if (!StringUtils.isEmpty(authCookie)) {
                        GetInterfaceTools.getIGalaAccountManager().checkVipAccount(authCookie);
                    }

                    emitter.onNext(uid);
                } else {
                    ApiException throwable = new ApiException(
                            200,
                            new IllegalStateException(
                                    "Response data code is not A00000."));
                    // onError unwraps the ApiException, so only the inner IllegalStateException
                    // reaches the emitter.
                    onError(throwable);
                }
            }

            @Override
            public void onError(ApiException throwable) {
                ObservableHelper.emitFailure(TAG, emitter,
                        throwable != null ? throwable.getException() : null);
            }
        });

    }

    /**
     * Retries while retryCount is below 3. It blocks the current thread for 2 s before each retry,
     * except after a SocketTimeoutException or a null error, which retry at once. After the third
     * failure, the unknown type is stored and the counter resets, so a later call starts a new
     * round.
     */
    private void handleAccountTypeError(ApiException throwable) {
        LogUtils.d(TAG, " onRequestAccountTypeError() count :", retryCount);
        if (retryCount < 3) {
            if (throwable != null && !(throwable.getException() instanceof SocketTimeoutException)) {
                SystemClock.sleep(1000 * 2);
            }
            requestAccountType();
        } else {
            //设置默认类型
            groupAccountHelper.getDiffImpl().setGroupAccountUnKnown();
            retryCount = 0;
        }
    }

    private void notifyLoginSuccess(String uid) {
        // Copying callback into a local first means that if cancelLogin clears the field between
        // the check and the call, no null is dereferenced. notifyError and notifyCancel follow the
        // same pattern.
        ISignInCallback signInCallback = callback;
        if (signInCallback != null) {
            signInCallback.onLoginSuccess(uid);
        }
    }

    private void notifyError(Exception exception) {
        ISignInCallback signInCallback = callback;
        if (signInCallback != null) {
            signInCallback.onLoginError(exception);
        }
    }

    private void notifyCancel() {
        ISignInCallback signInCallback = callback;
        if (signInCallback != null) {
            signInCallback.onLoginCancel();
        }
    }

    /**
     * Replaces any pending timer, then runs runIntervalTask on an io thread after dayIntervalMs,
     * which is one day by default. Because every renew outcome calls this again, the two methods
     * form an endless daily loop until a task is disposed.
     */
    private void scheduleDayTask() {
        LogUtils.d(TAG, "renewDayTask");
        disposeTask(dayTask);
        dayTask = Observable.timer(dayIntervalMs, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        runIntervalTask();
                    }
                });
    }

    /**
     * Disposes any renew in flight, then subscribes the renew on io. Errors pass through
     * RetryWithDelay with 3 and retryIntervalMs before reaching the error consumer. Either
     * consumer re-arms the day timer. A result of false also starts login with the current
     * callback.
     */
    private void runIntervalTask() {
        LogUtils.d(TAG, "renewIntervalTask");
        disposeTask(intervalTask);
        intervalTask = createRenewObservable()
                .retryWhen(new RetryWithDelay(3, retryIntervalMs, TAG))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        LogUtils.d(TAG, "renew auth cookie result:", result);
                        scheduleDayTask();
                        if (!result) {
                            login(callback);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.d(TAG, "renew auth cookie failed", throwable);
                        scheduleDayTask();
                    }
                });
    }

    /**
     * Safe to call with null or with an already disposed task, because both cases are skipped.
     */
    private void disposeTask(Disposable task) {
        if (task != null && !task.isDisposed()) {
            task.dispose();
        }
    }

    private Observable<Boolean> createRenewObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                renewAuthCookie(emitter);
            }
        });
    }

    /**
     * Emits true when no user is logged in or when renewCookie succeeds. Emits false for error
     * code A00001, after logging out if a cookie is still held. Any other exception, including a
     * null one, is emitted as a failure, which the retry wrapper in runIntervalTask then handles.
     */
    private void renewAuthCookie(final ObservableEmitter emitter) {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            LogUtils.d(TAG, "is login, start renew auth cookie.");
            final String reason = "passive";
            GetInterfaceTools.getIGalaAccountManager().renewCookie(new IApiCallback<ApiResultData>() {
                @Override
                public void onSuccess(ApiResultData socialNetworkData) {
                    ObservableHelper.emitSuccess(emitter, true);
                }

                @Override
                public void onException(ApiException error) {
                    if (error == null) {
                        LogUtils.d(TAG, "renew exception is null");
                        ObservableHelper.emitFailure(TAG, emitter, new Exception());
                        return;
                    }
                    LogUtils.d(TAG, "renew exception"
                            , error.getCode()
                            , error.getHttpCode()
                            , error.getException());
                    // A00001 is treated as a normal result rather than an error, so it skips the
                    // retries and leads directly to a fresh login.
                    if ("A00001".equals(error.getCode())) {
                        if (!StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie())) {
                            GetInterfaceTools.getIGalaAccountManager().logOut(AppRuntimeEnv.get().getApplicationContext(), sourceTag, reason);
                        }
                        LogUtils.d(TAG, " renewAuthCookie onRequestAccessToken");
                        ObservableHelper.emitSuccess(emitter, false);
                    } else {
                        ObservableHelper.emitFailure(TAG, emitter, error.getException());
                    }
                }
            });
        } else {
            LogUtils.d(TAG, "is logout, stop renew auth cookie.");
            ObservableHelper.emitSuccess(emitter, true);
        }
    }

    /**
     * Returns true only when it has started a re-login. A null exception, an http code of -50, a
     * code of -100 or an empty code all return false, and checkUserInfo then renews at once. Any
     * other non-empty code calls login with the current callback and returns true, which delays
     * the next renew by a day.
     */
    private boolean handleUserInfoException(ApiException apiException) {

        if (apiException == null) {
            return false;
        }

        if ("-50".equals(String.valueOf(apiException.getHttpCode()))) {
            return false;
        }

        String exceptionCode = apiException.getCode();
        LogUtils.d(TAG, "PassportTVHelper.userInfo.call exception code is : ", exceptionCode);

        if ("-100".equals(exceptionCode)) {
            return false;
        }

        if (!StringUtils.isEmpty(exceptionCode)) {
            login(callback);
            return true;
        }
        return false;
    }

    /**
     * A true result makes login abort. It is returned only on HncDvbLive builds, and only when
     * isCardIn is false or the persisted device id is empty or null. Every other build gets false.
     */
    private boolean isCaCardValid() {
        if (GroupAccountUtils.isHncDvbLive() && (!GroupAccountManager.getInstance().isCardIn()
                || TextUtils.isEmpty(GroupAccountManager.getInstance().getPersistDeviceId()))) {
            LogUtils.d(TAG, "isCaCardValide true");
            return true;
        }
        return false;
    }
}
