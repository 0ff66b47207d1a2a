/*
 * Hosts keyboard login on a TV screen: it reads the launching intent's extras, paints an optional
 * downloaded background, and puts one login fragment on screen, picked from activation need,
 * group-account rights, key_page_type and the build's customer name. Later fragment switches go
 * through onFragmentChanged onto a back stack that handleKeyEvent walks when BACK is pressed. The
 * overridden finish checks login state and, when logged in, posts a "login" event and runs the
 * sportOpen and successType follow-ups; superFinish closes the activity without repeating that
 * logic. onResume and onPause share startTime to report how long the page stayed visible.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.epg.opr.OprDiffHelper;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.ActivationFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.BaseLoginFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginImgCodeFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginPhoneFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.CommLoginFragment;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.fragment.SupportFragment;
import com.norlelor.video.lib.share.common.widget.FocusableTextDialog;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.common.helper.CustomerHelper;
import com.norlelor.video.lib.share.ifmanager.freead.IFreeAdService.GiftCallback;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.sccngitv.rzd.R;

import java.util.List;

@Route(path = "/login/key")
public class LoginActivityByKey extends QMultiScreenActivity implements LoginDialogHost {
    /**
     * Starts at -1 and is overwritten from the "enter_type" extra; only values 7 and 14 let the
     * activation fragment be chosen in initFragment.
     */
    private int enterType = -1;

    private Context context;

    // 登录成功后跳转的页面；如首页，则intent extra该值为10；
    private int successType;
    /**
     * Read only in finish and only when logged in: "2" routes to the login success page, "3"
     * closes at once; null, empty or any other value adds no extra step.
     */
    private String sportOpen;
    /**
     * Passed unchanged as the "fromType" int to the login success route.
     */
    private int fromType;
    /**
     * Selects the login fragment: 1 is password login, 2 is image-code login, and anything else (0
     * when the extra is absent) is phone-code login.
     */
    private int keyPageType;
    /**
     * Forwarded in the fragment bundle only for page types 1 and 2; the phone-code fragment does
     * not receive it.
     */
    private String loginPhone;

    /**
     * rpage, block and rseat come from the s2/s3/s4 extras and are sent with the page-show
     * pingback on every onResume; they stay null when the extras are missing.
     */
    private String rpage;
    private String block;
    private String rseat;
    private IImageProvider imageProvider = ImageProviderApi.getImageProvider();
    /**
     * Set only when the downloaded bitmap was actually applied to the container, so onDestroy
     * releases exactly the references this activity holds.
     */
    private Bitmap keyboardBgBitmap;

    /**
     * Set on each onResume and read in onPause, so each reported stay covers one visible period.
     */
    private long startTime;

    /**
     * Returns without a request when no background URL is configured; otherwise the image loads
     * asynchronously and the layout's own background stays until onSuccess runs.
     */
    private void loadKeyboardBackground() {
        String bgUrl = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getKeyboardLoginBackgroundUrl();
        if (StringUtils.isEmpty(bgUrl)) {
            return;
        }

        ImageRequest imageRequest = new ImageRequest(bgUrl);
        imageProvider.loadImage(imageRequest, this, new IImageCallbackV2() {
            @Override
            public void onFailure(final ImageRequest request, final Exception e) {
                // A failed load is only logged, leaving the container's existing background in
                // place.
                LogUtils.e("EPG/login/LoginActivityByKey", ">>>>> load bg img error, url = ", request.getUrl());
            }

            @Override
            public void onSuccess(final ImageRequest request, final Bitmap bitmap) {
                // The provider's reference is kept while the background drawable uses the bitmap
                // and is released in onDestroy.
                View keyboardLoginContainer = findViewById(R.id.epg_keyboard_login_container);
                if(keyboardLoginContainer != null){
                    keyboardLoginContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    keyboardBgBitmap = bitmap;
                }else{
                    // With no container to hold the bitmap nothing else references it, so its
                    // provider reference is dropped at once.
                    ImageUtils.releaseBitmapReference(bitmap);
                }
            }
        });
    }
    // 导航到登录成功页面
    private void navigateToLoginSuccess(int fromType){
       // Every callback except onFound closes the activity through superFinish, which skips the
       // overridden finish so the login follow-ups are not run a second time.
       ARouter.getInstance().build("/xassports/loginSuccess")
                .withInt("fromType",fromType)
                .navigation(context, new NavigationCallback() {
                    /**
                     * Callback when find the destination.
                     *
                     * @param postcard route meta.
                     */
                    @Override
                    public void onFound(Postcard postcard) {
                        LogUtils.d("EPG/login/LoginActivityByKey", "onFound");
                    }

                    /**
                     * Callback when lost the destination.
                     *
                     * @param postcard route meta.
                     */
                    @Override
                    public void onLost(Postcard postcard) {
                        LogUtils.d("EPG/login/LoginActivityByKey", "onLost");
                        superFinish();
                    }

                    /**
                     * Callback after navigation.
                     *
                     * @param postcard route meta.
                     */
                    @Override
                    public void onArrival(Postcard postcard) {
                        LogUtils.d("EPG/login/LoginActivityByKey", "onArrival");
                        superFinish();
                    }

                    /**
                     * Callback when cancel the navigation.
                     *
                     * @param postcard route meta.
                     */
                    @Override
                    public void onInterrupt(Postcard postcard) {
                        LogUtils.d("EPG/login/LoginActivityByKey", "onInterrupt");
                        superFinish();
                    }
                });
    }
    /**
     * 展示对话框，内容为两行时调整内容区域高度
     */
    @Override
    public FocusableTextDialog showDialog(CharSequence tip,
                                          String positiveButtonContent,
                                          View.OnClickListener positiveBtnOnClick,
                                          String negativeButtonContent,
                                          View.OnClickListener negativeButtonOnClick,
                                          FocusableTextDialog.ConfirmCallback closeListener,
                                          boolean awayCancel,
                                          boolean singleLine,
                                          CharSequence tipColor) {
        // Built on the activity context stored by initData, so the dialog must not be shown before
        // onCreate has run initData.
        FocusableTextDialog dialog = new FocusableTextDialog(this.context);
        dialog.showWithCallback(tip, positiveButtonContent, positiveBtnOnClick, negativeButtonContent, negativeButtonOnClick, closeListener,
                awayCancel, singleLine, tipColor);
        final TextView text = dialog.getContentTextView();
        // The line count is only known after layout, so the height is set in a pre-draw pass;
        // returning true lets each draw go ahead.
        text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                // Wrapping to exactly two lines or passing singleLine gives the 91dp content
                // height; one line or three or more lines gives 48dp.
                if(text.getLineCount() == 2 || singleLine){
                    //两行时，动态修改布局的高度
                    dialog.setContentLayoutHeight((int)context.getResources().getDimension(R.dimen.dimen_91dp));
                }else{
                    dialog.setContentLayoutHeight((int)context.getResources().getDimension(R.dimen.dimen_48dp));
                }
                return true;
            }
        });
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Both QR check callbacks required by LoginDialogHost do nothing in this activity.
     */
    @Override
    public void stopQrCheck() {

    }

    @Override
    public void startQrCheck() {

    }

    /**
     * Does nothing while context is null, so it must run after initData; the bundle always carries
     * succ_to for the chosen fragment.
     */
    public void initFragment() {
        if(this.context != null){
            /** 页面跳转过程中的参数 */
            Bundle bundle = new Bundle();
            bundle.putInt("succ_to", this.successType);
            // 设置页面的fragment
            BaseLoginFragment fragment = null;
            LogUtils.d("EPG/login/LoginActivityByKey", "initFragment :", GetInterfaceTools.getIGalaVipManager().needShowActivationPage(),",mEnterType:",enterType);
            // Activation has first priority, but only when the VIP manager requires it and
            // enterType is 7 or 14; otherwise group-account rights are checked next.
            if (GetInterfaceTools.getIGalaVipManager().needShowActivationPage() && (enterType == 7 || enterType == 14)) {
                fragment = new ActivationFragment();
            } else {
                // With group-account rights the fragment comes from the operator diff helper, and
                // keyPageType is ignored.
                if(new OprAccountHolder().getDiffImpl().isGroupAccountRights()){
                    //集团内跳转互踢查看
                    fragment = new OprDiffHelper().getDiff().createLoginDeviceFragment();
                }else {
                    if(keyPageType == 1){
                        //进入密码登录
                        fragment = new CommLoginFragment();
                        //手机号传递
                        bundle.putString("KEY_LOGIN_PHONE",loginPhone);
                    }else if(keyPageType == 2){
                        //进入图形验证码登录
                        fragment = new LoginImgCodeFragment();
                        //手机号传递
                        bundle.putString("KEY_LOGIN_PHONE",loginPhone);
                    }else {
                        //进入验证码登录
                        fragment = new LoginPhoneFragment();
                    }
                }
            }
            // Builds whose customer name contains the checked string always get the phone-code
            // fragment, discarding the one chosen above while still passing the same bundle.
            if(Project.getInstance().getBuild().getCustomerName().contains("qianhuanmojing")) {
                onFragmentChanged(new LoginPhoneFragment(), bundle);
            } else {
                onFragmentChanged(fragment, bundle);
            }
        }
    }

    /**
     * Assigns context first because initFragment, showDialog and finish all read it; each missing
     * int extra falls back to its default (-1, or 0 for key_page_type).
     */
    public void initData() {
        this.context = this;
        this.successType = getIntent().getIntExtra("succ_to", -1);
        this.enterType = getIntent().getIntExtra("enter_type", -1);
        this.sportOpen = getIntent().getStringExtra("sportOpen");
        this.fromType =  getIntent().getIntExtra("fromType", -1);
        this.keyPageType = getIntent().getIntExtra("key_page_type",0);
        this.loginPhone = getIntent().getStringExtra("KEY_LOGIN_PHONE");

        rpage = getIntent().getStringExtra("s2_rpage");
        block = getIntent().getStringExtra("s3_block");
        rseat = getIntent().getStringExtra("s4_rseat");
        ModuleApiProvider.getAccountApi().initAccount();
    }

    @Override
    public void onFragmentChanged(Fragment f, Bundle b) {
        // Skips the change while finishing, when a transaction would only act on a closing
        // activity.
        if(!isFinishing()){
            int fragmentCount = this.getSupportFragmentManager().getBackStackEntryCount();
            f.setArguments(b);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // The first fragment is added and later ones replace it; every change is put on the
            // back stack under its class name, the same string used as its tag. Example: the phone
            // fragment is added at count 0, a later switch to password login replaces it at count
            // 1, leaving two entries.
            if (fragmentCount <= 0) {
                transaction.add(R.id.epg_keyboard_login_main_frame, f, f.getClass().getName());
            }else {
                transaction.replace(R.id.epg_keyboard_login_main_frame, f , f.getClass().getName());
            }
            transaction.addToBackStack(f.getClass().getName());
            // Allows committing after state has been saved, where a plain commit would throw; such
            // a transaction may be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Also reached from onRestart and from any code that calls finish, so the logged-in follow-ups
     * run on every close path except superFinish.
     */
    @Override
    public void finish() {
        LogUtils.d("EPG/login/LoginActivityByKey", "Before finish LoginActivityByKey");
        // 如果已登录，根据sportOpen处理跳转
        // 如果未登录，直接finish activity
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            // For "2" the route is opened asynchronously and superFinish below still runs in the
            // same call; the route callbacks then call superFinish again.
            if (!StringUtils.isEmpty(sportOpen) && StringUtils.equals(sportOpen,"2")){
                navigateToLoginSuccess(fromType);
            } else if (!StringUtils.isEmpty(sportOpen) && StringUtils.equals(sportOpen,"3")) {
                superFinish();
            }
            //已经登录成功，发送登录事件
            ExtendDataBus.getInstance().postName("login");
            // 13 asks the free-ad manager for a gift with a 5 * 1000 = 5000 ms argument; 10
            // returns result code 12 with a home intent to the caller.
            if(successType == 13) {
                LogUtils.d("EPG/login/LoginActivityByKey", "LoginConstant.LOGIN_SUCC_TO_SECOND_DAY_GET_GIFT");
                GetInterfaceTools.getFreeAdManager().takeGift(new GiftCallback() {

                }, 5 * 1000);
            }else if (successType == 10) {
                LogUtils.d("EPG/login/LoginActivityByKey", "LoginConstant.LOGIN_SUCC_TO_HOME ");
                setResult(12, HomeIntentFactory.createHomeIntent());
            }
            superFinish();
        } else {
            superFinish();
        }
        // Runs after the close for both logged-in and logged-out cases whenever the fusion-2
        // operator mode is on.
        if (GroupAccountUtils.isOprFusion2()){
            LoginExtendHelper.handleAfterFinish(getIntent());
        }
    }


    /**
     * Calls the framework finish directly, bypassing the login handling in the override.
     */
    private void superFinish() {
        super.finish();
    }


    /**
     * Get root group to add background
     */
    @Override
    protected View getBackgroundContainer() {
        // The same container onto which loadKeyboardBackground paints the downloaded bitmap.
        return findViewById(R.id.epg_keyboard_login_container);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and unlisted key codes fall to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    FragmentManager fragmentManager = this.getSupportFragmentManager();
                    int fragmentCount = fragmentManager.getBackStackEntryCount();
                    // The top fragment is the one added under the top back stack entry's name
                    // (onFragmentChanged tags and names both by class); with an empty back stack
                    // this index is -1 and getBackStackEntryAt throws.
                    SupportFragment fragment = (SupportFragment) fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentCount-1).getName());
                    // The phone-code fragment gets the key first; if it returns false the key is
                    // consumed, and if true nothing else happens in this branch before the
                    // fall-through below.
                    if(fragment instanceof LoginPhoneFragment){
                        boolean handleSuccess = ((LoginPhoneFragment) fragment).onBackPressed();
                        if (!handleSuccess) {
                            return true;
                        }
                    }else{
                        if (fragment instanceof CommLoginFragment) {
                            boolean handleSuccess = ((CommLoginFragment) fragment).onBackPressed();
                            if (!handleSuccess) {
                                return true;
                            }
                        }else if (fragment instanceof LoginImgCodeFragment){
                            boolean handleSuccess = ((LoginImgCodeFragment) fragment).onBackPressed();
                            if (!handleSuccess) {
                                return true;
                            }
                        }
                        LogUtils.i("EPG/login/LoginActivityByKey", "TEST - ", fragmentCount);
                        // With more than one entry the top fragment is marked as going back and
                        // popped; with one entry the whole page is left through PageIOUtils.
                        if (fragmentCount > 1) {
                            LogUtils.i("EPG/login/LoginActivityByKey", "TEST ---- mCurFragment.updateItem --- onBackPressed");
                            //释放登录输入页面
                            SupportFragment curFragment = fragment;
                            if (curFragment != null) {
                                // Marked before the pop so the fragment can tell a back navigation
                                // from other removals.
                                curFragment.setBack(true);
                                fragmentManager.popBackStack();
                            }
                        }else {
                            PageIOUtils.activityOut(this);
                        }
                    }
                // No break above, so a BACK key-down falls through here and is always consumed,
                // like MENU.
                case KeyEvent.KEYCODE_MENU:
                    return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    /**
     * 关闭对话框
     *
     * @param dialog
     */
    @Override
    public void bindDialog(GlobalDialog dialog) {
        // Any dialog handed over is dismissed at once rather than kept.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean shouldShowBrandLogo() {
        // The brand logo is always requested; onResume hides it again for group-account rights.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loading the background, which looks up the container by
        // id, and initData must run before initFragment, which needs context.
        setContentView(R.layout.epg_activity_login_keyboard);
        /** 初始化获取后台传数据 */
        initData();
        // 加载手机键盘登录页面背景
        loadKeyboardBackground();
        /** 初始化fragment */
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap reference is released only when it was kept, then cleared so it is not
        // released twice.
        CustomerHelper.release();
        if (keyboardBgBitmap != null) {
            ImageUtils.releaseBitmapReference(keyboardBgBitmap);
            keyboardBgBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the milliseconds since the last onResume as page stay time.
        LoginPingback.getInstance().postPageStay("tv_login",System.currentTimeMillis() - startTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to this page after a login finished elsewhere closes it through the overridden
        // finish, so the login follow-ups still run.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(this)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group-account rights hide the brand view on every resume, although shouldShowBrandLogo
        // always returns true.
        if(new OprAccountHolder().getDiffImpl().isGroupAccountRights()){
            hideBrandView();
        }
        startTime = System.currentTimeMillis();
        // Sent on every resume, so returning from another page counts as a new page show.
        LoginPingback.getInstance().sendPageShow("login_page",rpage,block,rseat);
    }
}
