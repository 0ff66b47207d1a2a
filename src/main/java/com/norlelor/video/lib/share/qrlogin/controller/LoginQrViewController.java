/*
 * Drives a login QR panel. It gets a shared login token from TvLoginTokenManager and turns it into
 * a phone-login QR bitmap, a WeChat mini-program QR bitmap or an official-account image URL, then
 * shows it on the bound LoginQrView. While the code is shown, it polls the account manager for a
 * scan and runs a countdown that marks the code invalid. Network and token callbacks are static
 * nested classes holding weak references, so late results for a collected controller are dropped.
 * Callers build it with create, apply the fluent setters, call start, and pair pause, resume and
 * destroy with the host's lifecycle.
 */
package com.norlelor.video.lib.share.qrlogin.controller;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.tinyurl.TinyUrlClient;
import com.norlelor.video.lib.share.ifimpl.web.utils.ScoreTransferUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.login.callback.WxFollowCallback;
import com.norlelor.video.lib.share.login.callback.WxQrObserver;
import com.norlelor.video.lib.share.login.repository.LoginRepository;
import com.norlelor.video.lib.share.login.widget.LoginQrView;
import com.norlelor.video.utils.QRUtils;

import java.lang.ref.WeakReference;

public class LoginQrViewController
{
    /**
     * Static, so setLogTagSuffix renames the tag for every controller in the process.
     */
    private static String logTag = "LoginQrViewController";

    private RefreshListener refreshListener;

    private CountDownTimer qrTimer;
    private LoginScanListener loginListener;
    private LoginQrView qrView;

    /**
     * Lifetime of one displayed code in milliseconds. The default 120000 makes the countdown call
     * onQrInvalid after 120 seconds; zero or less disables the countdown.
     */
    private long qrInvalidTime = 120000L;

    private String token;
    private String loginSource;
    private String pingbackExtra;

    private boolean useDataBus = false;
    /**
     * Set when the shared token expired while a code was showing. It makes requestLoginToken keep
     * the running countdown and polling, and makes onQrImageLoaded skip restarting them;
     * onQrImageLoaded then clears it.
     */
    private boolean tokenExpired = false;
    /**
     * True while the refresh layout is shown. While it is set, onQrImageLoaded skips the scan
     * animation, the show pingback, the countdown and polling, until refresh clears it.
     */
    private boolean needRefresh = false;

    /**
     * Read from the view once in the constructor and used as both width and height of every
     * generated QR bitmap.
     */
    private int qrSize;

    /**
     * Long phone-login URL, kept so the tiny-URL callback can fall back to it when shortening
     * fails.
     */
    private String qrContent = "";

    private String longXcxQrContent = "";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gate for the polling loop. QrLoadChecker and ScanLoginListener.onLoginFail both stop when it
     * is false, so clearing it ends the 2-second poll chain even if a check is already in flight.
     */
    private boolean qrLoadAllowed = false;

    private Runnable qrLoadChecker = new QrLoadChecker(this);
    private WxQrObserver tokenCallback = new TokenCallback(this);

    /**
     * Receives the shortened phone-login URL. A missing or empty short link, or an error, falls
     * back to the long qrContent, so a code is still drawn.
     */
    static class QrTinyUrlCallback implements Observer<TinyUrlResult, ApiException>
    {
        private WeakReference<LoginQrViewController> controllerRef;

        QrTinyUrlCallback(LoginQrViewController controller)
        {
            this.controllerRef = new WeakReference<>(controller);
        }

        public void onSubscribe(Observable disposable)
        {
        }

        public void onComplete(TinyUrlResult apiResult)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            String content;
            if ((apiResult != null) && (apiResult.data != null) && (!TextUtils.isEmpty(apiResult.data.tinyurl)))
            {
                content = apiResult.data.tinyurl;
                LogUtils.i(LoginQrViewController.logTag, new Object[] { "onSuccess --- TVApi.tinyurl.call：", content });
            }
            else
            {
                content = "";
                LogUtils.i(LoginQrViewController.logTag, new Object[] { "onSuccess --- but tinyUrl is not available, use original url ：", content });

                content = controller.qrContent;
            }
            LogUtils.i(LoginQrViewController.logTag, new Object[] { "onSuccess --- TVApi.tinyurl.call：", content });
            controller.showPhoneQr(content);
        }

        public void onError(ApiException exception)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            LogUtils.e(LoginQrViewController.logTag, "onException --- TVApi.tinyurl.call, downgrade to use long url");
            controller.showPhoneQr(controller.qrContent);
            LoginPingback.getInstance().postApiError("315009", "login", "TVApi.tinyurl", exception);
        }
    }

    static class XcxTinyUrlCallback implements Observer<TinyUrlResult, ApiException>
    {
        private WeakReference<LoginQrViewController> controllerRef;

        XcxTinyUrlCallback(LoginQrViewController controller)
        {
            this.controllerRef = new WeakReference<>(controller);
        }

        public void onSubscribe(Observable disposable)
        {
        }

        public void onComplete(TinyUrlResult apiResult)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            String content;

            if ((apiResult != null) && (apiResult.data != null) && (!TextUtils.isEmpty(apiResult.data.tinyurl)))
            {
                LogUtils.i(LoginQrViewController.logTag, new Object[] { "XcxApiCallBack onSuccess --- TVApi.tinyurl.call：", apiResult.data.tinyurl });
                // Rewrites the short link into the portal form: it strips the short-link host
                // prefix and appends the remaining key as the tiny query value.
                content = new StringBuilder("http://portal.example/mw?tiny=").append(apiResult.data.tinyurl.replace("http://shortlink.example/", "")).toString();
            }
            else
            {
                // Falls back to the long mini-program URL built in loadXcxBitmap.
                content = controller.longXcxQrContent;
                LogUtils.i(LoginQrViewController.logTag, new Object[] { "XcxApiCallBack onSuccess --- but tinyUrl is not available, use original url ：", content });
            }

            controller.showWxXcxQr(content);
        }

        public void onError(ApiException exception)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            LogUtils.e(LoginQrViewController.logTag, "XcxApiCallBack onException --- TVApi.tinyurl.call, downgrade to use long url");
            controller.showWxXcxQr(controller.longXcxQrContent);
            LoginPingback.getInstance().postApiError("315009", "login", "TVApi.tinyurl", exception);
        }
    }

    /**
     * One poll step, run on the main handler. It asks the account manager whether the current
     * token has been scanned; on failure the listener reschedules this same runnable, which forms
     * the polling loop.
     */
    static class QrLoadChecker implements Runnable
    {
        WeakReference<LoginQrViewController> controllerRef;

        QrLoadChecker(LoginQrViewController controller)
        {
            this.controllerRef = new WeakReference<>(controller);
        }

        public void run()
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            if (!controller.qrLoadAllowed)
            {
                LogUtils.w(LoginQrViewController.logTag, "Not allow check Qr load");
                return;
            }

            LogUtils.d(LoginQrViewController.logTag, "checkQRLoad() --------- ");

            LoginScanListener scanListenerRef = new LoginQrViewController.ScanLoginListener(controller);
            // Reads the controller's token when the step runs, so a replaced token is polled from
            // the next step on.
            GetInterfaceTools.getIGalaAccountManager().loginByScan(controller.token, scanListenerRef);
        }
    }

    static class ScanLoginListener implements LoginScanListener
    {
        WeakReference<LoginQrViewController> controllerRef;

        ScanLoginListener(LoginQrViewController controller)
        {
            this.controllerRef = new WeakReference<>(controller);
        }

        public void onLoginSuccess(UserInfoBean userInfo)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            //扫描成功
            LogUtils.i(LoginQrViewController.logTag, "loginByScan, onLoginSuccess");
            controller.onLoginSuccess(userInfo);
        }

        public void onLoginFail(com.norlelor.tvapi.tv3.ApiException e)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            if (!controller.qrLoadAllowed)
            {
                LogUtils.w(LoginQrViewController.logTag, "Not allow check Qr load");
                return;
            }

            // A failure means the scan is not yet confirmed, so the next check is queued 2000 ms
            // later. The login listener is told about every failed check, not only the last one.
            controller.mainHandler.postDelayed(controller.qrLoadChecker, 2000L);

            //扫描错误
            if (controller.loginListener != null)
            {
                controller.loginListener.onLoginFail(e);
            }
        }
    }

    /**
     * Bridges TvLoginTokenManager events to the controller. requestLoginToken registers it, and
     * pause and destroy remove it.
     */
    static class TokenCallback implements WxQrObserver
    {
        private WeakReference<LoginQrViewController> controllerRef;

        TokenCallback(LoginQrViewController controller)
        {
            this.controllerRef = new WeakReference<>(controller);
        }

        public void onSubscribe(Observable disposable)
        {
        }

        public void onComplete(String token)
        {
            LoginQrViewController controller = this.controllerRef.get();

            if (controller == null)
            {
                return;
            }

            controller.onTokenLoaded(token);
        }

        public void onError(ApiException error)
        {
            LoginQrViewController controller = this.controllerRef.get();
            if (controller == null)
            {
                return;
            }
            controller.onTokenFailed(error);
        }

        public void onTokenExpired(String token)
        {
            LogUtils.w(LoginQrViewController.logTag, "onTokenExpired");

            LoginQrViewController controller = this.controllerRef.get();
            if (controller == null)
            {
                return;
            }

            // Marking the expiry before re-requesting keeps the running countdown and poll loop
            // alive across the token swap. The manager has already cleared its cache, so the
            // request fetches a new token.
            controller.tokenExpired = true;
            controller.requestLoginToken();
        }
    }

    /**
     * Private, so every instance comes through create, which also binds the view back to this
     * controller.
     */
    private LoginQrViewController(LoginQrView qrView)
    {
        this.qrView = qrView;
        this.qrSize = qrView.getQrBitmapWidth();
    }

    public static LoginQrViewController create(LoginQrView qrView)
    {
        LoginQrViewController controller = new LoginQrViewController(qrView);
        qrView.bind(controller);
        return controller;
    }

    /**
     * Requests the official-account QR image. LoginRepository reduces the response content to a
     * short URL, which showWechatGzhQr displays. A null response is ignored and leaves the display
     * as it is; a failure clears tokenExpired and shows the refresh layout.
     */
    private void loadWechatGzhQr(String source)
    {
        LoginRepository.requestWxGzhQr(logTag, source, loginSource, new HttpCallBack<HttpResponse>()
        {
            public void onResponse(HttpResponse response)
            {
                if (response == null)
                {
                    return;
                }

                String content = response.getContent();
                LogUtils.d(LoginQrViewController.logTag, new Object[] { "loadGzhQrBitmap build wxQRResult success, wxQRResult.getContent()=", content });
                String url = LoginRepository.parseShortUrl(content);
                showWechatGzhQr(url);
            }

            public void onFailure(ApiException exception)
            {
                super.onFailure(exception);
                LogUtils.e(LoginQrViewController.logTag, new Object[] { "loadGzhQrBitmap build wxQRResult failed, exception=", exception != null ? exception.toString() : "" });
                tokenExpired = false;
                showRefreshView();
            }
        });
    }

    /**
     * Chooses the QR kind for a new token. If the dynamic config says WeChat login is unsupported,
     * or the last login type is 2, the phone-login URL is shortened and drawn as a bitmap.
     * Otherwise the mini-program switch picks loadQrWithFallback when it is on and the
     * official-account QR when it is off.
     */
    private void loadQrImage(String token)
    {
        String content = LoginRepository.buildLoginQrUrl(token, loginSource);
        LogUtils.d(logTag, "loadQrImage, qrContent = " + content);

        qrContent = content;

        int lastLoginType = ScoreTransferUtils.getLastLoginType();
        boolean isSupportWeChat = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLoginVersion();
        LogUtils.d(logTag, new Object[] { "get last login type: " + lastLoginType, ", isSupportWeChat = ", Boolean.valueOf(isSupportWeChat) });

        if ((!isSupportWeChat) || (lastLoginType == 2))
        {
            Looper looper = Looper.myLooper();
            // The last argument tells the client whether this call came from the main thread.
            new TinyUrlClient().requestTinyUrl(new QrTinyUrlCallback(this), content, "86400", looper == Looper.getMainLooper());
        }
        else
        {
            boolean wxQrSwitchOn = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWxLoginQrXcx();
            if (wxQrSwitchOn)
            {
                loadQrWithFallback(token, content);
            }
            else
            {
                // The token is passed as the source argument.
                loadWechatGzhQr(token);
            }
        }
    }

    private void loadXcxBitmap(String token, String originUrl)
    {
        longXcxQrContent = LoginRepository.buildXcxQrUrl(token, loginSource, originUrl);

        LogUtils.i(logTag, new Object[] { "loadXcxBitmap, mLongXcxQrContent = ", longXcxQrContent });

        Looper looper = Looper.myLooper();
        new TinyUrlClient().requestTinyUrl(new XcxTinyUrlCallback(this), longXcxQrContent, "86400", looper == Looper.getMainLooper());
    }

    /**
     * Checks mini-program availability first. When the callback reports followed, a mini-program
     * QR built from the token and originUrl is shown; otherwise the official-account QR is shown.
     */
    private void loadQrWithFallback(String token, String originUrl)
    {
        LoginRepository.checkWxXcxAvailable(logTag, new WxFollowCallback()
        {
            public void onFollowed()
            {
                loadXcxBitmap(token, originUrl);
            }

            public void onNotFollowed()
            {
                loadWechatGzhQr(token);
            }
        });
    }

    /**
     * Clears the token and stops the countdown and polling before notifying, so no later poll or
     * timeout can act on the used code. Data-bus mode broadcasts a login event; otherwise the
     * pingback carries the time since qrShowTime, e.g. a code shown at 1000 and scanned at 8000
     * gives 7000 ms.
     */
    private void onLoginSuccess(UserInfoBean userInfo)
    {
        token = null;
        stopQrChecking();
        cancelCountDown();

        //扫描成功
        if (useDataBus)
        {
            ExtendDataBus.getInstance().postName("login");
            LoginPingback.getInstance().postLogoutLoginSuccess("login_QR", loginSource, pingbackExtra);
        }
        else
        {
            LoginPingback.getInstance().postModuleLoginSuccess("login_QR", loginSource, System.currentTimeMillis() - qrShowTime);
        }

        if (loginListener != null)
        {
            loginListener.onLoginSuccess(userInfo);
        }
    }

    /**
     * The manager notifies all listeners even when it serves a cached token, so an equal token
     * means the code on screen still holds. refresh(false) then restarts the countdown and polling
     * instead of rebuilding the image.
     */
    private void onTokenLoaded(String token)
    {
        if ((token != null) && (token.equals(this.token)))
        {
            LogUtils.i(logTag, "same token, don't need to load qr image");
            refresh(false);
            return;
        }

        this.token = token;
        loadQrImage(token);
    }

    /**
     * Posted to the main handler because showRefreshView updates the view.
     */
    private void onTokenFailed(final ApiException error)
    {
        LogUtils.e(logTag, "onLoginTokenFailed, show qr fail view");
        this.mainHandler.post(new Runnable()
        {
            public void run()
            {
                tokenExpired = false;
                showRefreshView();
            }
        });
    }

    /**
     * Runs on the main thread after any QR kind has been displayed. loginPage is overwritten only
     * in data-bus mode, while pingbackExt always takes the event key of the kind shown.
     */
    private void onQrImageLoaded(String loginPage, String eventKey)
    {
        LogUtils.i(logTag, new Object[] { "onQrImageLoadSuccess, mIsTokenExpired = ", Boolean.valueOf(tokenExpired), ", mQrNeedRefresh=  ", Boolean.valueOf(needRefresh) });
        if (useDataBus)
        {
            this.loginPage = loginPage;
        }
        pingbackExt = eventKey;
        if (!needRefresh)
        {
            qrView.startScanAnimation();
            pingbackQrShow();
        }

        // Timers start only for a fresh code that is not behind the refresh layout. After a token
        // expiry the existing countdown and poll loop are still running, so starting them again
        // would duplicate both.
        if ((!needRefresh) && (!tokenExpired))
        {
            startTokenCountdown();
            startQrChecking();
        }

        if (tokenExpired)
        {
            tokenExpired = false;
        }
    }

    /**
     * Set by each show pingback and used for the login-success duration and getQrShowTime.
     */
    private long qrShowTime = 0L;
    private String pingbackSource = "";
    private String loginPage = "";
    private String pingbackExt = "";

    /**
     * Called when the countdown ends. Stopping both the timer and polling before showing the
     * refresh layout means this controller no longer acts on a scan of the old code.
     */
    private void onQrInvalid()
    {
        //二维码有效时间到了
        LogUtils.i(logTag, new Object[] { "invalidQrCode , mQrInvalidTime = ", Long.valueOf(qrInvalidTime) });

        cancelCountDown();
        stopQrChecking();

        showRefreshView();
    }

    private void pingbackQrShow()
    {
        LoginPingback.getInstance().postQrShow(pingbackSource, loginPage, loginSource, pingbackExt);
        // Reset on every show, so the success duration counts from the latest show, refresh or
        // resume.
        qrShowTime = System.currentTimeMillis();
    }

    private void cancelCountDown()
    {
        if (qrTimer != null)
        {
            qrTimer.cancel();
            // Nulled so that later calls, and repeated cancel paths, do nothing.
            qrTimer = null;
        }
    }

    private void stopQrChecking()
    {
        qrLoadAllowed = false;
        if (mainHandler != null)
        {
            mainHandler.removeCallbacks(qrLoadChecker);
        }
    }

    /**
     * Unless the call comes from a token expiry, the current countdown and polling stop first. The
     * observer is removed before it is added so it stays registered once; a duplicate entry would
     * deliver each token twice.
     */
    private void requestLoginToken()
    {
        if (!tokenExpired)
        {
            cancelCountDown();
            stopQrChecking();
        }
        TvLoginTokenManager.getInstance().removeListener(tokenCallback);
        TvLoginTokenManager.getInstance().addListener(tokenCallback);
        TvLoginTokenManager.getInstance().requestToken();
    }

    private void showWechatGzhQr(String qrImageUrl)
    {
        LogUtils.i(logTag, new Object[] { "setWXQRBitmap url = ", qrImageUrl });
        final String url = qrImageUrl;
        this.mainHandler.post(new Runnable()
        {
            public void run()
            {
                qrView.setWxGzhResource(url);
                onQrImageLoaded("login_wx", "gzh");
            }
        });
    }

    private void showPhoneQr(final String qrContent)
    {
        // The bitmap is built on the calling thread and only the view update is posted. A null
        // bitmap leaves the view unchanged and never reaches onQrImageLoaded, so no countdown or
        // polling starts.
        final Bitmap bitmap = QRUtils.createQRImage(qrContent, this.qrSize, this.qrSize);

        if (bitmap != null)
        {
            LogUtils.d(logTag, "Phone qr image show success");
            this.mainHandler.post(new Runnable()
            {
                public void run()
                {
                    qrView.setPhoneQrBitmap(bitmap);
                    onQrImageLoaded("login_QR", "login_QR");
                }
            });
        }
    }

    private void showWxXcxQr(String qrImageUrl)
    {
        LogUtils.i(logTag, new Object[] { "setXcxBitmap url = ", qrImageUrl });

        final String url = qrImageUrl;
        final Bitmap bitmap = QRUtils.createQRImage(url, qrSize, qrSize);
        if (bitmap != null)
        {
            this.mainHandler.post(new Runnable()
            {
                public void run()
                {
                    qrView.setWxXcxBitmap(bitmap);
                    onQrImageLoaded("login_wx", "xcx");
                }
            });
        }
    }

    private void showRefreshView()
    {
        // Set before the view changes, so a QR load that arrives afterward does not restart the
        // animation or timers. The retry pingback is posted only outside data-bus mode.
        needRefresh = true;
        qrView.showRefreshLayout();
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }

        if (!useDataBus)
        {
            LoginPingback.getInstance().postModuleShow(pingbackSource, loginPage, "retry");
        }
    }

    private void startTokenCountdown()
    {
        if (qrInvalidTime <= 0L)
        {
            return;
        }

        // The timer is created inside the posted runnable, so it is built and run on the main
        // looper.
        mainHandler.post(new Runnable()
        {
            public void run()
            {
                qrTimer = new CountDownTimer(qrInvalidTime, 1000L)
                {
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    public void onFinish()
                    {
                        onQrInvalid();
                    }
                };
                LogUtils.i(logTag, "start countDown Token Invalid");
                qrTimer.start();
            }
        });
    }

    private void startQrChecking()
    {
        // The gate is set before posting so the first check is allowed to run. The first check is
        // immediate; later ones follow each failure after 2000 ms.
        qrLoadAllowed = true;
        mainHandler.post(qrLoadChecker);
    }

    public LoginQrViewController setLoginListener(LoginScanListener loginListener)
    {
        this.loginListener = loginListener;
        return this;
    }

    public void destroy()
    {
        LogUtils.i(logTag, "destroy");

        cancelCountDown();
        stopQrChecking();
        // Also drops posted view updates and queued polls that are still pending, so none reach
        // the unbound view.
        mainHandler.removeCallbacksAndMessages(null);
        refreshListener = null;
        TvLoginTokenManager.getInstance().removeListener(tokenCallback);
        if (qrView != null)
        {
            qrView.unBind();
        }
    }

    public String getLoginPage()
    {
        return loginPage;
    }

    public long getQrShowTime()
    {
        return qrShowTime;
    }

    public LoginQrViewController setUseDataBus(boolean useDataBus)
    {
        this.useDataBus = useDataBus;
        return this;
    }

    public boolean isNeedRefresh()
    {
        return needRefresh;
    }

    public LoginQrViewController setPingbackExtra(String loginPingBackExtra)
    {
        this.pingbackExtra = loginPingBackExtra;
        return this;
    }

    /**
     * Keeps the token and the displayed code. resume restarts the countdown from the full
     * qrInvalidTime and restarts polling without fetching a token.
     */
    public void pause()
    {
        LogUtils.i(logTag, "pause");
        TvLoginTokenManager.getInstance().removeListener(tokenCallback);
        cancelCountDown();
        stopQrChecking();
    }

    public LoginQrViewController setQrInvalidTime(long qrInvalidTime)
    {
        this.qrInvalidTime = qrInvalidTime;
        return this;
    }

    public LoginQrViewController setPingbackSource(String showLoginPageSource)
    {
        this.pingbackSource = showLoginPageSource;
        return this;
    }

    /**
     * With requestData true it fetches a token; a cached one leads back through onTokenLoaded to
     * refresh(false). With false it restarts the countdown and polling for the code already shown,
     * hides the refresh layout and posts a show pingback.
     */
    public void refresh(boolean requestData)
    {
        LogUtils.i(logTag, new Object[] { "refresh, requestData = ", Boolean.valueOf(requestData) });
        needRefresh = false;
        if (requestData)
        {
            requestLoginToken();
        }
        else
        {
            cancelCountDown();
            stopQrChecking();
            startTokenCountdown();
            startQrChecking();
            qrView.hideRefreshLayout();
            pingbackQrShow();
        }
    }

    public void resume()
    {
        LogUtils.i(logTag, "resume");
        startTokenCountdown();
        startQrChecking();
        qrView.hideRefreshLayout();
        pingbackQrShow();
    }

    public LoginQrViewController setLoginSource(String loginSource)
    {
        this.loginSource = loginSource;
        return this;
    }

    public LoginQrViewController setRefreshListener(RefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
        return this;
    }

    /**
     * Call after the setters, since loginSource, qrInvalidTime and the listeners are read once the
     * token arrives.
     */
    public void start()
    {
        LogUtils.i(logTag, "start");
        requestLoginToken();
    }

    public LoginQrViewController setLogTagSuffix(String tag)
    {
        logTag = "LoginQrViewController-" + tag;
        return this;
    }

    public LoginQrViewController setLoginPage(String loginPage)
    {
        this.loginPage = loginPage;
        return this;
    }

    public static abstract interface RefreshListener
    {
        public abstract void onRefresh();
    }
}
