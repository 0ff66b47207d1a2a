/*
 * Drives a verification-code entry screen for phone login. Keypad input is mirrored into the
 * view's text, and submit() branches on the page-origin value read from the argument Bundle.
 * Origin 1 sends the typed image code with the phone number to request an SMS code, and on success
 * forwards the shared Bundle to a phone-login fragment. Origin 2 combines the code with the stored
 * phone and password for a keyed login. Network and image work runs as JM background tasks, and
 * view updates are posted to a main-looper Handler; parseArguments() must run before submit(), and
 * setLoginInfo() before a login succeeds.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginPhoneFragment;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.code.ILoginCodePresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.code.ILoginCodeView;
import com.norlelor.video.player.errorcode.ErrorCodeModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class LoginCodePresenter
  implements ILoginCodePresenter
{
  /**
   * Selects the submit() branch. It is filled from KEY_PAGE_FROM by parseArguments();
   * Bundle.getInt returns 0 when the key is missing, and 0 falls to the default branch, which only
   * logs.
   */
  private int pageFrom;
  private String statSource;
  private ILoginCodeView view;
  /**
   * Bundle shared with fragment switching: goToLoginPhone writes into this same instance and
   * passes it on, so keys stored here travel to the next fragment.
   */
  private Bundle args;
  private String phone;
  private String password;
  private Context appContext;
  private Handler mainHandler;
  /**
   * Set only by setLoginInfo and read when a successful login decides whether to show the plain
   * success toast.
   */
  private Boolean showSuccessToast;
  /**
   * Lets refreshVerifyCode start one image request at a time: cleared when a load begins and set
   * again on the worker once the request has been handed to the image provider.
   */
  private boolean imageReady = true;

  /**
   * Records in the shared Bundle that the next screen is reached from this page; does nothing when
   * no Bundle was given.
   */
  private void setFromVerificationCode(boolean isFromVerification)
  {
    if (this.args != null)
      this.args.putBoolean("KEY_FROM_VERIFICATION_CODE", isFromVerification);
  }

  /**
   * Keeps the application context rather than a view context, and binds the handler to the main
   * looper so runnables posted from any callback thread can touch the view.
   */
  public LoginCodePresenter(ILoginCodeView view, Bundle bundle) {
    this.view = view;
    this.appContext = AppRuntimeEnv.get().getApplicationContext();
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.args = bundle;
  }

  /**
   * Shows the plain success toast only when setLoginInfo stored Boolean.TRUE.
   */
  private void showLoginSuccessToast()
  {
    if (this.showSuccessToast.booleanValue() == true)
      IQToast.showText("登录成功!", 3500);
  }

  /**
   * Asks the point-system module to run its first-login task. A real first login (success and
   * isFirstLogin both true) shows the points toast instead of the plain one; any other outcome,
   * including onFailed, falls back to showLoginSuccessToast, so each completed task leads to one
   * of the two toasts.
   */
  private void runFirstLoginTask()
  {
    ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback()
    {
      @Override
      public void onSuccess(int taskId, boolean success, boolean isFirstLogin, int point, int counts)
      {
        if ((success) && (isFirstLogin))
        {
          ModuleApiProvider.getPointSystemApi().showPointToast(2, point, counts);
        }
        else {
          LoginCodePresenter.this.showLoginSuccessToast();
        }
      }

      @Override
      public void onFailed() {
        LoginCodePresenter.this.showLoginSuccessToast();
      }
    }
    , false);
  }

  @Override
  public void stop()
  {
  }

  @Override
  public void start()
  {
  }

  @Override
  public void parseArguments()
  {
    if (this.args != null) {
      this.args.getInt("succ_to", -1);
      // Phone and password come from the previous screen and are reused by both submit paths.
      this.phone = this.args.getString("KEY_LOGIN_PHONE");
      this.password = this.args.getString("KEY_LOGIN_PASS");
      this.pageFrom = this.args.getInt("KEY_PAGE_FROM");

      LogUtils.d("EPG/LoginCodePresenter", new Object[] { ">>>>> params receive - ", this.phone, ", ", Integer.valueOf(this.pageFrom) });
    }
  }

  /**
   * Set when a login starts and cleared on the main thread by the success handler or by the
   * failure handler when an exception object arrives; the delayed loading runnable reads it.
   */
  private boolean loginInFlight = false;

  /**
   * Empty input stops with a tip before any network call. Otherwise a loading indicator is
   * scheduled and the keyed login runs on a JM worker with the stored phone and password plus the
   * typed code.
   */
  private void loginByCode()
  {
    final String code = this.view.getInputText();
    if (StringUtils.isEmpty(code)) {
      this.view.showTip("验证码输入不得为空");
      return;
    }
    // The loading view appears only if the request is still pending after 1500 ms; e.g. a reply at
    // 800 ms clears loginInFlight first, and the delayed runnable then returns without showing
    // anything.
    if (this.mainHandler != null) {
      this.loginInFlight = true;
      this.mainHandler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if (!LoginCodePresenter.this.loginInFlight)
            return;
          LoginCodePresenter.this.view.setLoadingText("全力加载中...");
          LoginCodePresenter.this.view.showLoading();
        }
      }
      , 1500L);
    }
    JM.postAsync(new Runnable()
    {
      @Override
      public void run() {
        // Listener callbacks may arrive off the main thread, so every view change below is posted
        // to mainHandler.
        GetInterfaceTools.getIGalaAccountManager().loginByKeyInput(LoginCodePresenter.this.phone, LoginCodePresenter.this.password, code, new LoginScanListener()
        {
          @Override
          public void onLoginSuccess(UserInfoBean value)
          {
            LogUtils.d("EPG/LoginCodePresenter", ">>>>> login success 【phone, pass, code】, finish activity");

            LoginPingback.getInstance().postLoginResultAndStat("7", LoginCodePresenter.this.statSource);
            LoginCodePresenter.this.mainHandler.post(new Runnable()
            {
              @Override
              public void run()
              {
                LoginCodePresenter.this.loginInFlight = false;
                LoginCodePresenter.this.view.hideLoading();

                // The first-login task starts before the view hears of success; its toast follows
                // asynchronously from the point-system callback.
                LoginCodePresenter.this.runFirstLoginTask();
                LoginCodePresenter.this.view.onLoginSuccess();
              }
            });
          }

          @Override
          public void onLoginFail(ApiException value)
          {
            String tipMsg = "";
            // All failure handling below runs only when an exception object is delivered.
            if (value != null) {
              LoginPingback.getInstance().postTvApiError("setpswd", value != null ? value.getCode() : "", "ITVApi.loginWithCodeApi()", value);
              String errorCode = value.getCode();
              LogUtils.e("EPG/LoginCodePresenter", new Object[] { ">>>>> login fail 【phone, pass, code】, error code is ", errorCode });

              // Maps the server code to display text; with no entry, tipMsg stays empty and the
              // tip later falls back to AccountErrorMessages.
              ErrorCodeModel errorCodeModel = GetInterfaceTools.getErrorCodeProvider().getErrorModelByCode(errorCode);
              if (errorCodeModel != null) {
                tipMsg = errorCodeModel.getContent();
              }
              else if (LogUtils.mIsDebug) {
                LogUtils.e("EPG/LoginCodePresenter", ">>>>> ErrorCodeModel -- ErrorCodeModel is null !!");
              }

              // Without a handler or context, the failure stops after the pingback and log.
              if ((LoginCodePresenter.this.mainHandler == null) || (LoginCodePresenter.this.appContext == null))
                return;
              final String finalTipMsg = tipMsg;
              LoginCodePresenter.this.mainHandler.post(new Runnable()
              {
                @Override
                public void run() {
                  LoginCodePresenter.this.loginInFlight = false;
                  // The typed code is cleared on every failure that reaches the main thread.
                  LoginCodePresenter.this.view.setInputText("");
                  LoginCodePresenter.this.view.hideLoading();
                  // P00810 shows a fixed account-risk tip and keeps the current image; every other
                  // code shows the mapped or fallback text and fetches a new image code.
                  if ("P00810".equals(errorCode)) {
                    LoginCodePresenter.this.view.showTip("账号存在风险，请使用短信验证码登录或手机扫码登录");
                  } else {
                    LoginCodePresenter.this.view.showTip(StringUtils.isEmpty(finalTipMsg) ? AccountErrorMessages.getErrorMessage(value) : finalTipMsg);
                    LoginCodePresenter.this.refreshVerifyCode();
                  }
                }
              });
            }
          }
        });
      }
    });
  }

  @Override
  public void postVerifyBlockShow()
  {
    // Reports a block-show pingback for the verify block, tagged with the source stored by
    // setLoginInfo.
    LoginPingback.getInstance().postTvLoginBlockShow("tv_login", "verify", this.statSource);
  }

  @Override
  public void setLoginBack(boolean back)
  {
    if (this.args != null)
      this.args.putBoolean("KEY_LOGIN_BACK", back);
  }

  /**
   * Rebuilds the view's text without its last character; empty text is written back unchanged.
   */
  @Override
  public void deleteLastChar()
  {
    StringBuilder sb = new StringBuilder(this.view.getInputText());
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    this.view.setInputText(sb.toString());
  }

  /**
   * Appends with no length limit and clears the tip, so a stale error disappears as soon as the
   * user types.
   */
  @Override
  public void appendInput(String key)
  {
    StringBuilder sb = new StringBuilder(this.view.getInputText());
    sb.append(key);
    this.view.setInputText(sb.toString());
    this.view.clearTip();
  }

  /**
   * Returns at once while a fetch is pending. Otherwise it clears the old image, shows a spinner,
   * and on a JM worker builds the request URL from two dimension resources, the build agent type
   * and the device id. The image is loaded with disk and memory caching both off, so each refresh
   * downloads a new image.
   */
  @Override
  public void refreshVerifyCode()
  {
    if (!this.imageReady) {
      return;
    }

    this.imageReady = false;
    this.view.setVerifyImage(null);
    this.view.showVerifyImageLoading();

    JM.postAsync(new Runnable()
    {
      @Override
      public void run() {
        // getDimension returns pixels as a float and the cast truncates; e.g. 40dp at density 1.5
        // gives 60.
        String imageUrl = "https://passport.example/apis/register/vcode.action?height=" + (int)LoginCodePresenter.this.appContext.getResources().getDimension(R.dimen.dimen_40dp) + "&width=" + (int)LoginCodePresenter.this.appContext.getResources().getDimension(R.dimen.dimen_92dp) + "&static=0&agenttype=" + Project.getInstance().getBuild().getAgentType() + "&QC005=" + DeviceUtils.getDeviceId();
        try
        {
          if ((LoginCodePresenter.this.mainHandler != null) && (LoginCodePresenter.this.view != null)) {
            ImageRequest request = new ImageRequest(imageUrl);
            request.setCacheInDisk(false);
            request.setCacheInMemory(false);

            ImageProviderApi.getImageProvider().loadImage(request, (Activity)null, new IImageCallbackV2()
            {
              @Override
              public void onSuccess(ImageRequest request, final Bitmap bitmap) {
                LoginCodePresenter.this.mainHandler.post(new Runnable()
                {
                  @Override
                  public void run() {
                    LoginCodePresenter.this.view.hideVerifyImageLoading();
                    // A null bitmap is handled like a failure: the bundled default image is
                    // decoded instead, when a context is available.
                    if (bitmap != null)
                      LoginCodePresenter.this.view.setVerifyImage(bitmap);
                    else {
                      if (LoginCodePresenter.this.appContext != null) {
                        LoginCodePresenter.this.view.setVerifyImage(BitmapFactory.decodeResource(LoginCodePresenter.this.appContext.getResources(), R.drawable.epg_verify_img_default));
                      }

                      LogUtils.e("EPG/LoginCodePresenter", ">>>>> verifycode bitmap is null");
                    }
                  }
                });
              }

              // On failure the loading indicator is hidden and the bundled default image is shown,
              // the same as for a null bitmap.
              @Override
              public void onFailure(ImageRequest request, Exception e)
              {
                LoginCodePresenter.this.mainHandler.post(new Runnable()
                {
                  @Override
                  public void run() {
                    LoginCodePresenter.this.view.hideVerifyImageLoading();
                    if (LoginCodePresenter.this.appContext != null) {
                      LoginCodePresenter.this.view.setVerifyImage(BitmapFactory.decodeResource(LoginCodePresenter.this.appContext.getResources(), R.drawable.epg_verify_img_default));
                    }
                    LogUtils.e("EPG/LoginCodePresenter", ">>>>> verifycode image load failed");
                  }
                });
              }
            });
            // Reopens refreshVerifyCode as soon as loadImage returns, without waiting for the
            // image callback.
            LoginCodePresenter.this.imageReady = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void destroy()
  {
  }

  /**
   * Marks the Bundle as coming from verification, adds the phone and an SMS flag, then hands that
   * same Bundle to a new LoginPhoneFragment and to the view's fragment switch. The Bundle must be
   * non-null here.
   */
  private void goToLoginPhone() {
    setFromVerificationCode(true);

    Fragment fragment = new LoginPhoneFragment();
    this.args.putString("KEY_LOGIN_PHONE", this.phone);
    this.args.putBoolean("KEY_LOGIN_SMS", true);
    fragment.setArguments(this.args);
    this.view.switchFragment(fragment, this.args);
  }

  @Override
  public void submit()
  {
    switch (this.pageFrom) {
    case 1:
      LogUtils.d("EPG/LoginCodePresenter", new Object[] { ">>>>> PageFrom = ", Integer.valueOf(1) });

      String code = this.view.getInputText();
      if (StringUtils.isEmpty(code)) {
        this.view.showTip("验证码输入不得为空");
        return;
      }
      if (TextUtils.isEmpty(code)) {
        this.view.showTip("请输入图文验证码");
        refreshVerifyCode();
        return;
      }
      // Sends the typed image code, phone and device fingerprint; the callback holds this
      // presenter only weakly, and on success it moves to the phone-login fragment.
      ITVApi.sendPhoneCode().callAsync(new SendCodeCallback<>(this), "22", this.phone, "+86", code, GetInterfaceTools.getFingerPrintHelper().getFingerPrint(this.appContext, null));
      break;
    case 2:
      LogUtils.d("EPG/LoginCodePresenter", new Object[] { ">>>>> PageFrom = ", Integer.valueOf(2) });
      loginByCode();
      break;
    default:
      LogUtils.d("EPG/LoginCodePresenter", new Object[] { ">>>>> PageFrom[default] = ", Integer.valueOf(this.pageFrom) });
    }
  }

  /**
   * Only statSource and showSuccessToast are kept; the other arguments are ignored.
   */
  @Override
  public void setLoginInfo(String statSource, String seMsResult, String seAppId, String seModuleId, Boolean showSuccessToast, String pageSource)
  {
    this.statSource = statSource;
    this.showSuccessToast = showSuccessToast;
  }

  /**
   * Receives the SMS-send result; each callback returns early when the presenter has already been
   * garbage collected.
   */
  static class SendCodeCallback<ApiResult>
    implements IApiCallback<com.norlelor.tvapi.tv3.ApiResult>
  {
    WeakReference<LoginCodePresenter> presenterRef;

    public SendCodeCallback(LoginCodePresenter presenter)
    {
      this.presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void onSuccess(com.norlelor.tvapi.tv3.ApiResult apiResult)
    {
      LoginCodePresenter presenter = this.presenterRef.get();
      if (presenter == null) {
        return;
      }
      presenter.goToLoginPhone();
    }

    @Override
    public void onException(final ApiException e)
    {
      LoginCodePresenter presenter = this.presenterRef.get();
      if (presenter == null) {
        return;
      }
      String tipMsg = "";
      LoginPingback.getInstance().postTvApiError("msg_sign", e != null ? e.getCode() : "", "ITVApi.sendPhoneCode()", e);
      // The code is mapped to display text the same way as in loginByCode, with
      // AccountErrorMessages as the fallback.
      ErrorCodeModel errorCodeModel = GetInterfaceTools.getErrorCodeProvider().getErrorModelByCode(e.getCode());
      if (errorCodeModel != null) {
        tipMsg = errorCodeModel.getContent();
      } else if (LogUtils.mIsDebug) {
        LogUtils.e("EPG/LoginCodePresenter", ">>>>> ErrorCodeModel -- ErrorCodeModel is null !!");
      }
      if (presenter.mainHandler == null)
        return;
      // Without a handler or context the tip is dropped; otherwise the tip and a fresh image code
      // are produced on the main thread.
      if (presenter.appContext != null) {
        final String finalTipMsg = tipMsg;
        presenter.mainHandler.post(new Runnable()
        {
          @Override
          public void run() {
            presenter.view.showTip(StringUtils.isEmpty(finalTipMsg) ? AccountErrorMessages.getErrorMessage(e) : finalTipMsg);
            presenter.refreshVerifyCode();
          }
        });
      }
    }
  }
}
