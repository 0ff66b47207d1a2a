/*
 * Presenter for phone-and-password login. Keypad keys edit the password held in the view, up to 20
 * characters, and loginByPassword sends phone and password with an empty code through the account
 * manager on a JM worker. Results arrive on listener threads and are posted to a main-looper
 * Handler, which clears the loading state and then reports success, opens the image-code fragment
 * when the server asks for one, or shows a tip. A failure counter drives a one-time
 * forget-password prompt, which setForgetShown can re-arm. parseArguments must precede showPhone,
 * and setLoginInfo must precede a successful login.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginImgCodeFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.view.ILoginPhoneView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.player.errorcode.ErrorCodeModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;

public class LoginPhonePresenter
{
  private Bundle args;
  private ILoginPhoneView view;
  /**
   * Set when a login starts and cleared on the main thread by either result; the delayed loading
   * runnable reads it so quick replies never show the loading view.
   */
  private boolean loginInFlight;
  private Handler mainHandler;
  private String statSource;
  private Boolean showSuccessToast;
  private Context appContext;
  private String phone;
  /**
   * Counts failures other than P00107 and P00810; it is set to zero only in the constructor.
   */
  private int errorCount;
  /**
   * True once the forget-password prompt has been shown, which blocks further prompts until
   * setForgetShown(false).
   */
  private boolean forgetShown;

  public LoginPhonePresenter(ILoginPhoneView view, Bundle bundle)
  {
    this.loginInFlight = false;

    this.view = view;
    this.appContext = AppRuntimeEnv.get().getApplicationContext();
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.args = bundle;
    this.errorCount = 0;
    this.forgetShown = false;
  }

  /**
   * A real first login shows the points toast; any other outcome, including onFailed, shows the
   * plain success toast instead.
   */
  private void runFirstLoginTask()
  {
    ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback()
    {
      @Override
      public void onSuccess(int taskType, boolean success, boolean isFirstLogin, int point, int counts)
      {
        if ((success) && (isFirstLogin))
        {
          ModuleApiProvider.getPointSystemApi().showPointToast(2, point, counts);
        }
        else {
          LoginPhonePresenter.this.showLoginSuccessToast();
        }
      }

      @Override
      public void onFailed() {
        LoginPhonePresenter.this.showLoginSuccessToast();
      }
    }
    , false);
  }

  /**
   * Shows the toast only when setLoginInfo stored Boolean.TRUE.
   */
  private void showLoginSuccessToast()
  {
    if (this.showSuccessToast.booleanValue() == true)
      IQToast.showText("登录成功!", 3500);
  }

  /**
   * Clears the tip first, then drops the key once the password already holds 20 characters; e.g.
   * at 19 the key is appended to make 20, and the next key is ignored.
   */
  public void appendInput(String mKey)
  {
    this.view.clearTip();
    StringBuilder sb = new StringBuilder(this.view.getPassword());
    if (sb.length() >= 20) {
      LogUtils.d("EPG/LoginPhonePresenter", ">>>>> length is max  <= 20 ! ! !");
      return;
    }
    sb.append(mKey);
    this.view.setPassword(sb.toString());
  }

  public void loginByPassword()
  {
    final String phoneStr = this.view.getPhone();
    final String passWord = this.view.getPassword();
    // An empty phone or password shows a generic tip and sends nothing.
    if ((StringUtils.isEmpty(phoneStr)) || (StringUtils.isEmpty(passWord))) {
      this.view.showTip("账号或密码错误，请检查后重新输入");
      return;
    }
    // The loading view appears only if no reply has cleared loginInFlight within 1500 ms.
    if (this.mainHandler != null) {
      this.loginInFlight = true;
      this.mainHandler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if (!LoginPhonePresenter.this.loginInFlight)
            return;
          LoginPhonePresenter.this.view.setLoadingText("正在登录中...");
          LoginPhonePresenter.this.view.showLoading();
        }
      }
      , 1500L);
    }
    JM.postAsync(new Runnable()
    {
      @Override
      public void run() {
        // An empty code string is passed, unlike LoginCodePresenter, which adds the typed
        // verification code.
        GetInterfaceTools.getIGalaAccountManager().loginByKeyInput(phoneStr, passWord, "", new LoginScanListener()
        {
          @Override
          public void onLoginSuccess(UserInfoBean value)
          {
            LogUtils.d("pingback test", ">>>>> login success by keyboard pingback");
            LoginPingback.getInstance().postLoginResultAndStat("7", LoginPhonePresenter.this.statSource);

            // Success reaches the view only when a handler exists.
            if (LoginPhonePresenter.this.mainHandler != null)
              LoginPhonePresenter.this.mainHandler.post(new Runnable()
              {
                @Override
                public void run() {
                  LoginPhonePresenter.this.runFirstLoginTask();
                  LoginPhonePresenter.this.loginInFlight = false;
                  LoginPhonePresenter.this.view.hideLoading();
                  LoginPhonePresenter.this.view.onLoginSuccess();
                }
              });
          }

          @Override
          public void onLoginFail(ApiException value)
          {
            // Loading is cleared in its own post before the exception is examined, so it ends even
            // when no exception object is delivered.
            String tipMsg = "";
            LoginPingback.getInstance().postTvApiError("password", value != null ? value.getCode() : "", "ITVApi.loginWithCodeApi().callAsync", value);
            LoginPhonePresenter.this.mainHandler.post(new Runnable()
            {
              @Override
              public void run() {
                LoginPhonePresenter.this.loginInFlight = false;

                LoginPhonePresenter.this.view.hideLoading();
              }
            });
            if (value != null) {
              final String errorCode = value.getCode();
              ErrorCodeModel errorCodeModel = GetInterfaceTools.getErrorCodeProvider().getErrorModelByCode(errorCode);
              if (errorCodeModel != null) {
                tipMsg = errorCodeModel.getContent();
              }
              else if (LogUtils.mIsDebug) {
                LogUtils.e("EPG/LoginPhonePresenter", ">>>>> ErrorCodeModel -- ErrorCodeModel is null !!");
              }

              if ((LoginPhonePresenter.this.mainHandler == null) || (LoginPhonePresenter.this.appContext == null)) {
                return;
              }
              final String finalTipMsg = tipMsg;
              LoginPhonePresenter.this.mainHandler.post(new Runnable()
              {
                @Override
                public void run() {
                  // P00107 continues on the image code page with the entered phone and password
                  if ("P00107".equals(errorCode)) {
                    LoginImgCodeFragment fragment = new LoginImgCodeFragment();
                    LoginPhonePresenter.this.args.putString("KEY_LOGIN_PHONE", LoginPhonePresenter.this.view.getPhone());
                    LoginPhonePresenter.this.args.putString("KEY_LOGIN_PASS", LoginPhonePresenter.this.view.getPassword());
                    // Page origin 2 makes LoginCodePresenter.submit take its loginByCode path with
                    // this phone and password.
                    LoginPhonePresenter.this.args.putInt("KEY_PAGE_FROM", 2);
                    fragment.setArguments(LoginPhonePresenter.this.args);
                    LoginPhonePresenter.this.view.switchFragment(fragment, LoginPhonePresenter.this.args);
                  } else if ("P00810".equals(errorCode)) {
                    LoginPhonePresenter.this.view.showTip("账号存在风险，请使用短信验证码登录或手机扫码登录");
                  } else {
                    // From the second failure on, offer password recovery once
                    LoginPhonePresenter.this.errorCount += 1;
                    // When the prompt is shown, that failure's error tip is skipped; e.g. the
                    // first failure shows a tip, the second only the prompt, and the third a tip
                    // again unless setForgetShown(false) re-armed the prompt.
                    if ((LoginPhonePresenter.this.errorCount >= 2) && (LoginPhonePresenter.this.mainHandler != null) && (!LoginPhonePresenter.this.forgetShown)) {
                      LoginPhonePresenter.this.forgetShown = true;
                      LoginPhonePresenter.this.view.showForgetPassword();
                      LoginPingback.getInstance().postTvLoginBlockShow("tv_login", "forget", LoginPhonePresenter.this.statSource);
                      return;
                    }

                    LoginPhonePresenter.this.view.showTip(StringUtils.isEmpty(finalTipMsg) ? AccountErrorMessages.getErrorMessage(value) : finalTipMsg);
                  }
                }
              });
            }
          }
        });
      }
    });
  }

  /**
   * Reads the phone passed in by the previous screen; showPhone later copies it into the view.
   */
  public void parseArguments()
  {
    if (this.args != null) {
      this.args.getInt("succ_to", -1);
      this.phone = this.args.getString("KEY_LOGIN_PHONE");
    }
  }

  public void showPhone()
  {
    this.view.setPhone(this.phone);
  }

  public void setForgetShown(boolean forgetShown) {
    this.forgetShown = forgetShown;
  }

  public void setLoginInfo(String statSource, String seMsResult, String appId, String seModuleId, Boolean showSuccessToast, String pageSource)
  {
    this.statSource = statSource;
    this.showSuccessToast = showSuccessToast;
  }

  /**
   * A transformation that is null or not a PasswordTransformationMethod means the text is visible,
   * so it is hidden; otherwise it is shown, so each call flips the state.
   */
  public void togglePasswordVisible()
  {
    if ((this.view.getPasswordTransformation() == null) || (!(this.view.getPasswordTransformation() instanceof PasswordTransformationMethod)))
      this.view.hidePassword();
    else
      this.view.showPassword();
  }

  /**
   * Clears the tip, then writes back the password without its last character; an empty password
   * stays empty.
   */
  public void deleteLastChar()
  {
    this.view.clearTip();
    StringBuilder sb = new StringBuilder(this.view.getPassword());
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    this.view.setPassword(sb.toString());
  }
}
