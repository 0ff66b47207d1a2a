/*
 * Activity opened at /login/qr that logs the user in by polling the account service until a shown
 * QR code is scanned, then sends the user on to the page chosen by the succ_to extra. On operator
 * builds it does none of this: it forwards to LoginActivityByKey and handles the outcome in
 * onActivityResult. Otherwise onResume calls startQrCheck, which posts QrCheckTask on the
 * main-thread handler. Each run calls loginByScan, and its QrLoginCallback either reposts the task
 * after 2000 ms or, on success, routes through navigateToLoginSuccess or handleLoginSuccess. The
 * mQrCheckAllowed flag, shared by the task and the callback, lets onPause's stopQrCheck end the
 * loop. mHandler exists only after initViewPager runs.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.epg.ui.ucenter.account.login.adapter.LoginPagerAdapter;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.BaseLoginFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginQrFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginParentFragment;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.qrlogin.controller.TvLoginTokenManager;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.fragment.SupportFragment;
import com.norlelor.video.lib.share.common.widget.SmartViewPager;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.ifmanager.freead.IFreeAdService.GiftCallback;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.IntentUtils;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/login/qr")
public class LoginActivityByQR extends QMultiScreenActivity implements LoginPageListener {
   private Context mContext;
   /**
    * Value of the succ_to extra, -1 when absent. It selects the branch in handleLoginSuccess, is
    * the request code on the operator path, and 11 also makes handleBack return to the home
    * activity first.
    */
   private int succToType;
   /**
    * The incomsrc extra, forwarded unchanged as incomeSrc to the coupon web page.
    */
   private String incomeSrc;
   private LoginPagerAdapter pagerAdapter;
   /**
    * Main-looper handler created in initViewPager. QR checks, retries and post-login steps are all
    * posted here, so onStop's removeCallbacksAndMessages cancels every one of them at once.
    */
   private Handler mHandler;
   private Animation mAnimation;
   private List<Object> mItems = new ArrayList<>();
   /**
    * Pingback fields. fromS1 goes with the login result and is forwarded to LoginActivityByKey,
    * and s2Rpage, s3Block and s4Rseat go with the page-show event in onResume.
    */
   protected String fromS1;
   protected String s2Rpage;
   protected String s3Block;
   protected String s4Rseat;
   /**
    * Set in onResume. onPause reports now minus this value as the page stay time.
    */
   private long mPageStartTime;
   /**
    * One instance is created in the constructor and reused, so removeCallbacks can find and cancel
    * a pending run. onDestroy sets it to null.
    */
   private Runnable mQrCheckTask;
   /**
    * Gate read both by QrCheckTask.run and by the failure retry. scheduleQrCheck sets it true and
    * stopQrCheck sets it false, so a failure that arrives after a stop does not restart polling.
    */
   private boolean mQrCheckAllowed = false;
   /**
    * The sportOpen extra. "2" sends a QR success to the sports success page, "3" only finishes,
    * and any other value, including null, uses handleLoginSuccess.
    */
   private String sportOpen;
   /**
    * The fromType extra, -1 when absent, passed unchanged to the sports success page.
    */
   private int fromType;

   public LoginActivityByQR() {
      this.mQrCheckTask = new LoginActivityByQR.QrCheckTask(this);
   }

   @Override
   public void startQrCheck() {
      // The first check runs as soon as the main looper reaches it (delay 0).
      this.scheduleQrCheck(0L);
   }

   @Override
   public void stopQrCheck() {
      // The flag is cleared before the pending task is removed. A loginByScan request already in
      // flight may still fail later, and its posted retry then reads false and stops.
      this.mQrCheckAllowed = false;
      if (this.mQrCheckTask != null) {
         this.mHandler.removeCallbacks(this.mQrCheckTask);
      }
   }

   /**
    * Any pending post of the task is removed before the new one is added, so at most one run is
    * queued. For example, calling startQrCheck twice leaves a single pending check.
    */
   private void scheduleQrCheck(long delayMs) {
      this.mQrCheckAllowed = true;
      this.mHandler.removeCallbacks(this.mQrCheckTask);
      this.mHandler.postDelayed(this.mQrCheckTask, delayMs);
   }

   /**
    * Routes to the sports success page with fromType. Only onArrival finishes this activity. If
    * the route is lost or interrupted, handleLoginSuccess(succToType) runs instead, so the user
    * still leaves the login page.
    */
   private void navigateToLoginSuccess(int type) {
      ARouter.getInstance().build("/xassports/loginSuccess").withInt("fromType", type).navigation(this.mContext, new NavigationCallback() {
         @Override
         public void onFound(Postcard postcard) {
            LogUtils.d("EPG/login/LoginActivityByQR", "onFound");
         }

         @Override
         public void onLost(Postcard postcard) {
            LogUtils.d("EPG/login/LoginActivityByQR", "onLost");
            LoginActivityByQR.this.handleLoginSuccess(LoginActivityByQR.this.succToType);
         }

         @Override
         public void onArrival(Postcard postcard) {
            LogUtils.d("EPG/login/LoginActivityByQR", "onArrival");
            LoginActivityByQR.this.finish();
         }

         @Override
         public void onInterrupt(Postcard postcard) {
            LogUtils.d("EPG/login/LoginActivityByQR", "onInterrupt");
            LoginActivityByQR.this.handleLoginSuccess(LoginActivityByQR.this.succToType);
         }
      });
   }

   // Asks the account service whether the QR code has been scanned and confirmed.
   static class QrCheckTask implements Runnable {
      /**
       * Weak reference, so a task still queued on the handler does not keep the activity
       * reachable. After collection, run does nothing and polling ends because nothing reposts it.
       */
      WeakReference<LoginActivityByQR> activityRef;

      QrCheckTask(LoginActivityByQR activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void run() {
         LoginActivityByQR activity = this.activityRef.get();
         if (activity != null) {
            // The flag is read when the task runs, not when it is posted, so a run that comes
            // after stopQrCheck sends no request.
            if (!activity.mQrCheckAllowed) {
               LogUtils.w("EPG/login/LoginActivityByQR", "Not allow check Qr load");
            } else {
               LogUtils.d("EPG/login/LoginActivityByQR", "checkQRLoad() --------- ");
               // Each run sends the current token and gets a fresh callback. The next step, a
               // retry or the success routing, is decided there.
               GetInterfaceTools.getIGalaAccountManager()
                  .loginByScan(TvLoginTokenManager.getInstance().getToken(), new LoginActivityByQR.QrLoginCallback(activity));
            }
         }
      }
   }

   /**
    * Handles the result of one loginByScan call. Like the task, it holds the activity weakly and
    * drops the result if the activity is gone.
    */
   static class QrLoginCallback implements LoginScanListener {
      WeakReference<LoginActivityByQR> activityRef;

      QrLoginCallback(LoginActivityByQR activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void onLoginSuccess(final UserInfoBean userInfo) {
         final LoginActivityByQR activity = this.activityRef.get();
         if (activity != null) {
            // These three steps run on whatever thread delivers the callback: report the result,
            // stop polling so no further request is scheduled, and announce "login" on the data
            // bus. Only the page routing is moved to the main thread.
            LoginPingback.getInstance().postLoginResultAndStat("login_QR", activity.fromS1);
            activity.stopQrCheck();
            ExtendDataBus.getInstance().postName("login");
            activity.mHandler.post(new Runnable() {
               @Override
               public void run() {
                  // If the visible page is not a LoginQrFragment, nothing further happens and the
                  // activity stays open.
                  BaseLoginFragment currentFragment = activity.pagerAdapter.getCurrentFragment();
                  if (currentFragment instanceof LoginQrFragment) {
                     ((LoginQrFragment) currentFragment).showSuccessFinish();
                     // Routing example: sportOpen "2" goes to the sports page, "3" finishes with
                     // no result, and null or "1" falls through to handleLoginSuccess(succToType).
                     if (!StringUtils.isEmpty(activity.sportOpen) && StringUtils.equals(activity.sportOpen, "2")) {
                        activity.navigateToLoginSuccess(activity.fromType);
                     } else if (!StringUtils.isEmpty(activity.sportOpen) && StringUtils.equals(activity.sportOpen, "3")) {
                        activity.finish();
                     } else {
                        activity.handleLoginSuccess(activity.succToType);
                     }
                  }
               }
            });
         }
      }

      @Override
      public void onLoginFail(ApiException exception) {
         final LoginActivityByQR activity = this.activityRef.get();
         if (activity != null) {
            // Every failure is treated the same way: another attempt is scheduled while polling is
            // still allowed.
            LogUtils.e("EPG/login/LoginActivityByQR", ">>>>> GetInterfaceTools.getIGalaAccountManager().loginByScan --- return onException");
            // The flag is checked on the main thread so that it cannot interleave with stopQrCheck.
            activity.mHandler.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.mQrCheckAllowed) {
                     LogUtils.w("EPG/login/LoginActivityByQR", "Not allow check Qr load");
                  } else {
                     // Retries every 2000 ms until a success, stopQrCheck, or onStop clearing the
                     // handler.
                     activity.scheduleQrCheck(2000L);
                  }
               }
            });
         }
      }
   }

   /**
    * With more than one back-stack entry, it pops the top fragment after marking it with
    * setBack(true). For example, with 2 entries the fragment tagged with entry 1's name is popped.
    * If no fragment has that tag, nothing is popped. With one entry or none, the activity is left,
    * first going back to the home activity when succ_to is 11.
    */
   private void handleBack() {
      int backStackCount = this.getSupportFragmentManager().getBackStackEntryCount();
      LogUtils.i("EPG/login/LoginActivityByQR", new Object[]{"TEST - ", backStackCount});
      if (backStackCount > 1) {
         LogUtils.i("EPG/login/LoginActivityByQR", "TEST ---- mCurFragment.updateItem --- onBackPressed");
         // The top entry's fragment, added under the entry's name.
         SupportFragment topFragment = (SupportFragment)this.getSupportFragmentManager().findFragmentByTag(this.getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1).getName());
         if (topFragment != null) {
            topFragment.setBack(true);
            this.getSupportFragmentManager().popBackStack();
         }
      } else {
         LogUtils.i("EPG/login/LoginActivityByQR", ">>>>> PageIOUtils.activityOut");
         if (this.succToType == 11) {
            CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(this, true);
         }

         PageIOUtils.activityOut(this);
      }
   }

   private void initViewPager() {
      SmartViewPager viewPager = (SmartViewPager) this.findViewById(R.id.epg_login_main_view_pager);
      // The adapter receives succToType, so each login page can know the post-login destination.
      this.pagerAdapter = new LoginPagerAdapter(this.getSupportFragmentManager(), this.succToType);
      viewPager.setAdapter(this.pagerAdapter);
      // The handler is created here rather than in a field initializer. On the operator path it
      // therefore stays null, and every handler use in the lifecycle methods sits behind an
      // isOprProject2 check.
      this.mHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * True when there is no adapter or the current page is not a LoginParentFragment. Otherwise it
    * is whether that parent is showing QR login. onResume uses the result to decide whether to
    * poll.
    */
   private boolean canBackFromFragment() {
      return this.pagerAdapter == null || !(this.pagerAdapter.getCurrentFragment() instanceof LoginParentFragment)
         ? true
         : ((LoginParentFragment)this.pagerAdapter.getCurrentFragment()).isQrLoginShowing();
   }

   /**
    * Asks the point system to run the first-login task, then finishes at once without waiting. The
    * point toast is posted through mHandler only when the callback reports both done and granted,
    * showing the granted points.
    */
   private void finishWithPointToast() {
      ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback() {
         @Override
         public void onSuccess(int status, final boolean done, final boolean granted, final int points, int extra) {
            if (done && granted) {
               LoginActivityByQR.this.mHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     ModuleApiProvider.getPointSystemApi().showPointToast(2, points, 0);
                  }
               });
            }
         }

         @Override
         public void onFailed() {
            LogUtils.e("EPG/login/LoginActivityByQR", "pointShowAndFinish Ask Point Failed");
         }
      }, false);
      this.finish();
   }

   /**
    * Adds one more main-thread hop before finishWithPointToast, so it runs after the work already
    * queued on mHandler.
    */
   private void postFinish() {
      this.mHandler.post(new Runnable() {
         @Override
         public void run() {
            LoginActivityByQR.this.finishWithPointToast();
         }
      });
   }

   /**
    * When true, the activity only forwards to LoginActivityByKey, and onPause, onResume, onStop
    * and onDestroy skip their QR and handler work.
    */
   private boolean isOprProject2() {
      return Project.getInstance().getBuild().isOprProject();
   }

   @Override
   public void onFragmentChanged(Fragment fragment, Bundle args) {
   }

   /**
    * On operator builds, for actions other than 0 (ACTION_DOWN) and for keys other than 4
    * (KEYCODE_BACK), the event goes to super. A back press first goes to the current page's
    * onBackPressed and otherwise to handleBack. Either way it is consumed.
    */
   @Override
   public boolean handleKeyEvent(KeyEvent event) {
      if (this.isOprProject2()) {
         return super.handleKeyEvent(event);
      } else if (event.getAction() != 0) {
         return super.handleKeyEvent(event);
      } else if (event.getKeyCode() == 4) {
         BaseLoginFragment currentFragment = null;
         if (this.pagerAdapter != null) {
            currentFragment = this.pagerAdapter.getCurrentFragment();
         }

         if (currentFragment != null && currentFragment.onBackPressed()) {
            return true;
         } else {
            this.handleBack();
            return true;
         }
      } else {
         return super.handleKeyEvent(event);
      }
   }

   /**
    * Must run before any other setup, since later steps read these fields. Missing int extras
    * become -1 and missing strings become null.
    */
   public void readIntentExtras() {
      this.mContext = AppRuntimeEnv.get().getApplicationContext();
      this.succToType = this.getIntent().getIntExtra("succ_to", -1);
      this.incomeSrc = this.getIntent().getStringExtra("incomsrc");
      this.fromS1 = this.getIntent().getStringExtra("from_s1");
      this.s2Rpage = this.getIntent().getStringExtra("s2_rpage");
      this.s3Block = this.getIntent().getStringExtra("s3_block");
      this.s4Rseat = this.getIntent().getStringExtra("s4_rseat");
      this.sportOpen = this.getIntent().getStringExtra("sportOpen");
      this.fromType = this.getIntent().getIntExtra("fromType", -1);
   }

   @Override
   public boolean shouldShowBrandLogo() {
      return true;
   }

   @Override
   protected View getBackgroundContainer() {
      return this.findViewById(R.id.epg_login_container);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.readIntentExtras();
      // Operator branch: no layout is set and no view pager or handler is created. The result
      // comes back in onActivityResult.
      if (this.isOprProject2()) {
         Intent intent = new Intent();
         intent.setClass(this, LoginActivityByKey.class);
         intent.putExtra("from_s1", this.fromS1);
         intent.putExtra("succ_to", this.succToType);
         // succ_to (0 when absent) is used as the request code, so onActivityResult sees it as
         // requestCode and routes the same way.
         this.startActivityForResult(intent, Math.max(0, this.succToType));
      } else {
         this.setContentView(R.layout.epg_activity_login);
         this.initViewPager();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (!this.isOprProject2()) {
         // Drops references held by the activity. Any handler posts were already cleared in
         // onStop.
         if (this.mItems != null) {
            this.mItems = null;
         }

         if (this.mQrCheckTask != null) {
            this.mQrCheckTask = null;
         }

         if (this.mAnimation != null) {
            this.mAnimation.cancel();
            this.mAnimation = null;
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (!this.isOprProject2()) {
         // Polling stops whenever the page leaves the foreground, and the stay time since the last
         // onResume is reported.
         this.stopQrCheck();
         LoginPingback.getInstance().postPageStay("login_page", System.currentTimeMillis() - this.mPageStartTime);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (!this.isOprProject2()) {
         // Polling restarts on every resume, but only when canBackFromFragment allows it.
         if (this.canBackFromFragment()) {
            this.startQrCheck();
         }

         this.mPageStartTime = System.currentTimeMillis();
         LoginPingback.getInstance().postPageShow("login_page", this.s2Rpage, this.s3Block, this.s4Rseat);
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      if (!this.isOprProject2()) {
         // Clears every pending post: queued QR checks, retry runnables, and deferred routing or
         // finish steps. The allow flag was already cleared by onPause.
         this.mHandler.removeCallbacksAndMessages(null);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      LogUtils.d("EPG/login/LoginActivityByQR", ">>>>> onActivityResult");
      if (GetInterfaceTools.getIGalaAccountManager().isLogin(this.mContext)) {
         ExtendDataBus.getInstance().postName("login");
         LogUtils.d("EPG/login/LoginActivityByQR", new Object[]{">>>>> onActivityResult -- requestCode : ", requestCode});
         // For example, request code 11 takes the coupon branch below and also sets isFromOutside.
         // Code 6 takes the same branch without that flag.
         if (requestCode != 6 && requestCode != 11) {
            if (requestCode == 5) {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_BITSTREAM ");
               Intent resultIntent = new Intent(IntentUtils.getActionName("com.norlelor.video.app.player.albumdetail.AlbumDetailActivity"));
               this.setResult(22, resultIntent);
               ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback() {
                  @Override
                  public void onSuccess(int status, final boolean done, final boolean granted, final int points, int extra) {
                     if (done && granted) {
                        LoginActivityByQR.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                              ModuleApiProvider.getPointSystemApi().showPointToast(2, points, 0);
                           }
                        });
                     }
                  }

                  @Override
                  public void onFailed() {
                     LogUtils.e("EPG/login/LoginActivityByQR", "pointShowAndFinish Ask Point Failed");
                  }
               }, false);
            } else if (requestCode == 12) {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_BIND_WECHAT ");
               Intent intent = this.getIntent();
               if (intent != null) {
                  String qpid = intent.getStringExtra("qpid");
                  int bindWxType = intent.getIntExtra("bindWxType", -1);
                  intent.getStringExtra("albumName");
                  GetInterfaceTools.getISubscribeProvider().onLogin(qpid, bindWxType);
               }
            } else if (requestCode == 10) {
               this.setResult(resultCode);
            }
         } else {
            LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_COUPON");
            Intent intent = this.getIntent();
            String couponCode = intent.getStringExtra("coupon_code");
            String signKey = intent.getStringExtra("coupon_sign_key");
            String from = intent.getStringExtra("from_s2");
            // coupon_enter_type defaults to 0 when absent. The strings read here may be null.
            int enterType = intent.getIntExtra("coupon_enter_type", 0);
            Postcard postcard = ARouter.getInstance()
               .build("/web/common")
               .withInt("currentPageType", 8)
               .withString("from", from)
               .withString("couponActivityCode", couponCode)
               .withString("couponSignKey", signKey)
               .withInt("enterType", enterType)
               .withString("incomeSrc", this.incomeSrc);
            if (this.succToType == 11) {
               postcard.withBoolean("isFromOutside", true);
            }

            LogUtils.d("EPG/login/LoginActivityByQR", new Object[]{">>>>> from, coupon_key, coupon_sign, enterType, incomsrc = ", from, ", ", couponCode, ", ", signKey, ", ", enterType, ", ", this.incomeSrc});
            postcard.navigation(this);
         }

         this.finish();
      } else if (this.isOprProject2()) {
         this.finish();
      }
   }

   /**
    * First reports the auth cookie through AccountErrorMessages on the calling thread. Then, on
    * the main thread, it picks the next step by succTo: 1 activation, 3/8/9 footprint pages, 4
    * result 10, 7 result 11 with home intent, 10 result 12 with home intent, 5 result 22, 6/11
    * coupon page, 12 WeChat binding, 13 takeGift. Any other value, including -1, just finishes.
    */
   public void handleLoginSuccess(final int succTo) {
      AccountErrorMessages.onLoginSuccess(GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
      final LoginActivityByQR activity = this;
      this.mHandler.post(new Runnable() {
         @Override
         public void run() {
            if (succTo == 1) {
               Intent intent = LoginActivityByQR.this.getIntent();
               String s2 = "";
               int enterType = -1;
               String activateCode = "";
               if (intent != null) {
                  s2 = intent.getStringExtra("ActivateActivity_s2");
                  enterType = intent.getIntExtra("enter_type", -1);
                  activateCode = intent.getStringExtra("ActivateActivity_code");
               }

               // An empty or missing activation code opens the generic activation page with s2 and
               // enterType. Otherwise the open-API variant gets the code and succTo.
               if (StringUtils.isEmpty(activateCode)) {
                  GetInterfaceTools.getLoginProvider().startActivateActivity(activity, s2, enterType);
               } else {
                  GetInterfaceTools.getLoginProvider().startActivateActivityOpenApi(activity, activateCode, succTo);
               }

               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 2) {
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 3) {
               AlbumUtils.startFootPlayhistoryPage(activity);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 8) {
               AlbumUtils.startFootSubscribePage(activity);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 9) {
               AlbumUtils.startFootFavouritePage(activity);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 4) {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_ALBUMDETAIL ");
               Intent resultIntent = new Intent(IntentUtils.getActionName("com.norlelor.video.app.player.albumdetail.AlbumDetailActivity"));
               LoginActivityByQR.this.setResult(10, resultIntent);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 7) {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_EXIT ");
               Intent resultIntent = HomeIntentFactory.createHomeIntent();
               LoginActivityByQR.this.setResult(11, resultIntent);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 10) {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_HOME ");
               Intent resultIntent = HomeIntentFactory.createHomeIntent();
               LoginActivityByQR.this.setResult(12, resultIntent);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo == 5) {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_BITSTREAM ");
               Intent resultIntent = new Intent(IntentUtils.getActionName("com.norlelor.video.app.player.albumdetail.AlbumDetailActivity"));
               LoginActivityByQR.this.setResult(22, resultIntent);
               LoginActivityByQR.this.finishWithPointToast();
            } else if (succTo != 6 && succTo != 11) {
               if (succTo == 12) {
                  LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_BIND_WECHAT");
                  Intent intent = LoginActivityByQR.this.getIntent();
                  // The subscribe notice and the finish both happen only when an intent is
                  // present.
                  if (intent != null) {
                     String qpid = intent.getStringExtra("qpid");
                     int bindWxType = intent.getIntExtra("bindWxType", -1);
                     GetInterfaceTools.getISubscribeProvider().onLogin(qpid, bindWxType);
                     LoginActivityByQR.this.postFinish();
                  }
               } else if (succTo == 13) {
                  LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_SECOND_DAY_GET_GIFT");
                  // This branch only asks the free-ad manager for the gift, with 5000 as the
                  // second argument, and does not call finish itself.
                  GetInterfaceTools.getFreeAdManager().takeGift(new GiftCallback() {
                  }, 5000L);
               } else {
                  // Default for -1 (no succ_to) and any value not listed above: finish with the
                  // point toast.
                  LoginActivityByQR.this.finishWithPointToast();
               }
            } else {
               LogUtils.d("EPG/login/LoginActivityByQR", "LoginConstant.LOGIN_SUCC_TO_COUPON");
               Intent intent = LoginActivityByQR.this.getIntent();
               String signKey = "";
               String couponCode = "";
               int enterType = 0;
               String from = "";
               if (intent != null) {
                  couponCode = intent.getStringExtra("coupon_code");
                  signKey = intent.getStringExtra("coupon_sign_key");
                  from = intent.getStringExtra("from_s2");
                  enterType = intent.getIntExtra("coupon_enter_type", 0);
               }

               Postcard postcard = ARouter.getInstance()
                  .build("/web/common")
                  .withInt("currentPageType", 8)
                  .withString("from", from)
                  .withString("couponActivityCode", couponCode)
                  .withString("couponSignKey", signKey)
                  .withInt("enterType", enterType)
                  .withString("incomeSrc", LoginActivityByQR.this.incomeSrc);
               // Only 11 adds isFromOutside. The coupon web page is otherwise built the same as in
               // onActivityResult.
               if (succTo == 11) {
                  postcard.withBoolean("isFromOutside", true);
               }

               LogUtils.d("EPG/login/LoginActivityByQR", new Object[]{">>>>> from, coupon_key, coupon_sign, enterType, incomsrc = ", from, ", ", couponCode, ", ", signKey, ", ", enterType, ", ", LoginActivityByQR.this.incomeSrc});
               postcard.navigation(activity);
               LoginActivityByQR.this.finishWithPointToast();
            }
         }
      });
   }
}
