/*
 * Runs a TV login page with three login modes: a wx QR code in either its Gzh or its Xcx form, a
 * phone QR code, and an embedded PhoneLoginFragment for keyboard entry. onStart loads the mode
 * titles and icons on a background job from a JSON document whose address comes from the dynamic
 * data model, and falls back to built-in strings when that fails. onResume registers a listener
 * with TvLoginTokenManager and requests a token. Each token becomes the QR contents, which are
 * shortened where possible and drawn as images. Focus on a mode view switches tabs: it moves the
 * arrow, picks the visible QR image or the keyboard page, and starts or stops the activity's QR
 * check. currentTab is saved on pause and used to restore focus the next time the view is created.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginParentFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.model.LoginModeItem;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginModeView;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.common.widget.FocusGuard;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.tinyurl.TinyUrlClient;
import com.norlelor.video.lib.share.ifimpl.web.utils.ScoreTransferUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.login.callback.WxFollowCallback;
import com.norlelor.video.lib.share.login.callback.WxQrObserver;
import com.norlelor.video.lib.share.login.repository.LoginRepository;
import com.norlelor.video.lib.share.qrlogin.controller.TvLoginTokenManager;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.utils.QRUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * The fragment is its own click, focus and key listener for the three mode views and the privacy
 * button. The LoginParentFragment methods near the end answer back-press, countdown, QR-visibility
 * and focus requests.
 */
public class LoginQrFragment extends BaseLoginFragment implements LoginParentFragment, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener
{
    /**
     * Success-only hook for loadImageInto. A failed load only prints its stack trace and never
     * reaches this callback.
     */
    private interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);
    }
    private String bottomImageUrl;
    private LoginModeItem wxLoginItem;
    private LoginModeItem wxVipGiftItem;
    private LoginModeItem phoneLoginItem;
    private LoginModeItem keyboardLoginItem;
    /**
     * Replaced by a fresh builder on every downloadLoginJson call and appended by its response
     * callback. loadDynamicData reads it immediately after that call returns.
     */
    private StringBuilder loginJsonBuffer;
    private GalaImageView wxGzhQrImage;
    private GalaImageView wxXcxQrImage;
    private GalaImageView phoneQrImage;
    /**
     * Read from the "succ_to" argument in onCreate, and -1 when the argument is absent. It is
     * passed to PhoneLoginFragment, and the value 12 makes buildQrContent append extra intent
     * fields.
     */
    private int successTo;
    private Bitmap wxFirstNormalIcon;
    private Bitmap wxFirstFocusIcon;
    private Bitmap phoneNormalIcon;
    private Bitmap phoneFocusIcon;
    private View rootView;
    private View qrLayout;
    private Bitmap keyboardNormalIcon;
    private View qrTipsLayout;
    private Bitmap keyboardFocusIcon;
    private View failureView;
    private TextView qrTipText;
    private FocusGuard focusAnimHelper;
    private LinearLayout successFinishLayout;
    private boolean qrGroupShown;
    private GalaImageView titleImage;
    private PhoneLoginFragment keyboardFragment;
    private GalaImageView bottomGuideImage;
    private LoginModeView wxModeView;
    private LoginModeView phoneModeView;
    private LoginModeView keyboardModeView;
    private Button privacyButton;
    private ImageView arrowImage;
    private View qrImageContainer;
    private ImageView scanAnimImage;
    private TextView titleText;
    private String titleImageUrl;
    /**
     * Tab owning focus: 1 wx, 2 phone, 3 keyboard, 0 privacy button or none. onPause saves it, and
     * restoreFocusByType reads it back.
     */
    private int currentTab = 0;
    /**
     * QR image type on screen: 10 Gzh, 11 Xcx, 12 phone, 0 none while the keyboard tab is shown.
     * Resetting it to 0 keeps the next switchQrType from short-circuiting.
     */
    private int currentQrType = 0;
    private boolean useVipGiftItem = false;
    /**
     * True until the first focus change of any bound view. Pingbacks sent during that first change
     * still carry true, because it is cleared at the end of onFocusChange.
     */
    private boolean firstFocusPending = true;
    /**
     * Set once the matching wx image has been set. switchToWxTab prefers Xcx over Gzh when both
     * are ready.
     */
    private boolean gzhImageCompleted = false;
    private boolean xcxImageCompleted = false;
    /**
     * One failure flag covers both wx forms, so a Gzh failure also makes the Xcx slot show the
     * failure view. It is cleared whenever either wx image arrives.
     */
    private boolean wxQrFailed = false;
    private boolean phoneQrFailed = false;
    /**
     * Long, unshortened QR contents. The tiny-url callbacks fall back to these when shortening
     * fails or returns nothing.
     */
    String phoneQrUrl = "";
    String xcxQrUrl = "";
    /**
     * One listener instance for the fragment's whole life, so onPause and onResume can remove and
     * re-add the same object.
     */
    private WxQrObserver loginStatusListener =  new LoginStatusListener(this);

    /**
     * Receives the shortened phone QR link. It holds the fragment only weakly, so a pending
     * request does not keep a closed page alive, and it does nothing once the fragment is
     * collected.
     */
    static class PhoneTinyUrlCallback implements Observer<TinyUrlResult, ApiException> {
        private WeakReference<LoginQrFragment> fragmentRef;
        public PhoneTinyUrlCallback(LoginQrFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSubscribe(Observable observable) {
        }
        @Override
        public void onComplete(TinyUrlResult result) {
            LoginQrFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String url;
            // A missing result, missing data or empty tinyurl drops back to the long phone URL, so
            // a QR code is still drawn.
            if (result != null && result.data != null && !TextUtils.isEmpty(result.data.tinyurl)) {
                url = result.data.tinyurl;
            } else {
                url = fragment.phoneQrUrl;
            }
            LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"PhoneApiCallBack, onSuccess --- TVApi.tinyurl.call：", url});
            fragment.setPhoneQrBitmap(url);
        }
        @Override
        public void onError(ApiException e) {
            LoginQrFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", "PhoneApiCallBack, onException --- TVApi.tinyurl.call, downgrade to use long url");
            // The QR image is drawn from the long URL before the error pingback is sent, so the
            // user still gets a code when shortening fails.
            fragment.setPhoneQrBitmap(fragment.phoneQrUrl);
            LoginPingback.getInstance().postApiError("315009", "login", "TVApi.tinyurl", e);
        }
    }

    /**
     * Receives the shortened Xcx link with the same weak-reference pattern, but rewrites the short
     * link before drawing it.
     */
    static class XcxTinyUrlCallback implements Observer<TinyUrlResult, ApiException> {
        private WeakReference<LoginQrFragment> fragmentRef;
        public XcxTinyUrlCallback(LoginQrFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void onSubscribe(Observable observable) {
        }
        @Override
        public void onComplete(TinyUrlResult result) {
            LoginQrFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String url = "";
            if (result != null && result.data != null && !TextUtils.isEmpty(result.data.tinyurl)) {
                String str = result.data.tinyurl;
                LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"XcxApiCallBack onSuccess --- TVApi.tinyurl.call：", str});
                // Strips the short-link host prefix and keeps only the trailing key. For a key
                // "abc", the code encodes the fixed page address with tiny=abc. A tinyurl without
                // that prefix is appended whole.
                String replace = str.replace("http://tinyurl.example/", "");
                url = "http://cms.example/mw?tiny=" + replace;
            } else {
                url = fragment.xcxQrUrl;
                LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"XcxApiCallBack onSuccess --- but tinyUrl is not available, use original url ：", url});
            }
            fragment.setWechatXcxQrBitmap(url);
        }
        @Override
        public void onError(ApiException e) {
            LoginQrFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", "XcxApiCallBack onException --- TVApi.tinyurl.call, downgrade to use long url");
            fragment.setWechatXcxQrBitmap(fragment.xcxQrUrl);
            LoginPingback.getInstance().postApiError("315009", "login", "TVApi.tinyurl", e);
        }
    }

    /**
     * Forwards token events from TvLoginTokenManager to the fragment, and does nothing once the
     * fragment has been collected. It is registered in onResume and removed in onPause.
     */
    static class LoginStatusListener implements WxQrObserver {
        private WeakReference<LoginQrFragment> fragmentRef;
        LoginStatusListener(LoginQrFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }
        //监听登录状态回调
        @Override
        public void onSubscribe(Observable observable) {}
        @Override
        public void onComplete(String token){
            LoginQrFragment fragment = fragmentRef.get();
            if(fragment == null){
                return;
            }
            fragment.onLoginTokenAvailable(token);
        }
        @Override
        public void onError(ApiException e){
            LoginQrFragment fragment = fragmentRef.get();
            if(fragment == null){
                return;
            }
            fragment.onLoginTokenFailed(e);
        }
        @Override
        public void onTokenExpired(String token){
            LoginQrFragment fragment = fragmentRef.get();
            if(fragment == null){
                return;
            }
            fragment.onLoginTokenRefresh(token);
        }
    }

    /**
     * Starts every QR request for a new token. The wx branch goes either to Xcx, which may itself
     * fall back to Gzh, or straight to Gzh. The phone QR is always requested. These steps run on
     * whatever thread delivers the token.
     */
    private void onLoginTokenAvailable(String token) {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"onLoginTokenAvailable, token = ", token});
        String qrContent = buildQrContent(token);

        LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", "creatPhoneQRUrl, qrContent = " + qrContent);

        // The dynamic data switch decides whether the Xcx availability check runs at all. When the
        // switch is off, only the Gzh code is ever requested.
        if(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWxLoginQrXcx()){
            requestWxXcxQr(token, qrContent);
        }else{
            loadGzhQrBitmap(token);
        }

        LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", "start load phone qr");
        TinyUrlClient tinyUrlClient = new TinyUrlClient();
        // The phone code is shortened from the qrContent returned by buildQrContent. The last
        // argument reports whether this call is on the main looper.
        tinyUrlClient.requestTinyUrl(new PhoneTinyUrlCallback(this), qrContent, "86400", Looper.myLooper() == Looper.getMainLooper());

    }

    /**
     * Token failure hides all three QR images and shows the shared failure view. Both flags are
     * set, so later tab switches keep showing failure until a new bitmap clears them. Nothing
     * happens when activity is null.
     */
    private void onLoginTokenFailed(ApiException exception) {
        LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", "onLoginTokenFailed, show qr fail view");
        if(this.activity != null)
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxGzhQrImage.setVisibility(View.GONE);
                wxXcxQrImage.setVisibility(View.GONE);
                phoneQrImage.setVisibility(View.GONE);
                failureView.setVisibility(View.VISIBLE);
                wxQrFailed = true;
                phoneQrFailed = true;
            }
        });
    }

    /**
     * The expired token is ignored. A fresh token comes back through
     * LoginStatusListener.onComplete, which rebuilds every QR code.
     */
    private void onLoginTokenRefresh(String token) {
        //重新获取
        TvLoginTokenManager.getInstance().requestToken();
    }

    /**
     * Runs on the background job started by initData. It fills the LoginModeItem objects created
     * there, then posts icon loads and a text refresh.
     */
    private void parseLoginJson(String data) {
        if (StringUtils.isEmpty(data)) {
            LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", "parseJSONAndSaveData jsonData == null");
            showDefaultLoginItems();
        }
        JSONObject json = JSON.parseObject(data);
        if (json == null) {
            return;
        }
        JSONObject wxObj = json.getJSONObject("wxLogin");
        JSONObject phoneObj = json.getJSONObject("phoneLogin");
        JSONObject keyboardObj = json.getJSONObject("keyBoardLogin");
        JSONObject wxVipGiftObj = json.getJSONObject("loginwxvipgift");
        titleImageUrl = json.getString("pageTitle");
        bottomImageUrl = json.getString("bottom");

        // A missing mode object leaves that item's fields as initData created them, and
        // refreshLoginItems still copies them into the views.
        if (wxObj != null) {
            wxLoginItem.setNormalIconUrl(wxObj.getString("icon_normal"));
            wxLoginItem.setFocusIconUrl(wxObj.getString("icon_focus"));
            wxLoginItem.setTitle(wxObj.getString("title"));
            wxLoginItem.setSubtitle(wxObj.getString("subtitle"));
            wxLoginItem.setRecommend(wxObj.getString("recommend"));
        }
        if (phoneObj != null) {
            phoneLoginItem.setNormalIconUrl(phoneObj.getString("icon_normal"));
            phoneLoginItem.setFocusIconUrl(phoneObj.getString("icon_focus"));
            phoneLoginItem.setTitle(phoneObj.getString("title"));
            phoneLoginItem.setSubtitle(phoneObj.getString("subtitle"));
            phoneLoginItem.setRecommend(phoneObj.getString("recommend"));
        }
        if (keyboardObj != null) {
            keyboardLoginItem.setNormalIconUrl(keyboardObj.getString("icon_normal"));
            keyboardLoginItem.setFocusIconUrl(keyboardObj.getString("icon_focus"));
            keyboardLoginItem.setTitle(keyboardObj.getString("title"));
            keyboardLoginItem.setSubtitle(keyboardObj.getString("subtitle"));
            keyboardLoginItem.setRecommend(keyboardObj.getString("recommend"));
        }
        // The vip-gift entry carries text only, so the wx icons always come from wxLogin.
        if (wxVipGiftObj != null) {
            wxVipGiftItem.setTitle(wxVipGiftObj.getString("title"));
            wxVipGiftItem.setSubtitle(wxVipGiftObj.getString("subtitle"));
            wxVipGiftItem.setRecommend(wxVipGiftObj.getString("recommend"));
        }
        // Icons load first, then texts. Both post their view updates to handler.
        loadModeIcons();
        refreshLoginItems();
    }

    /**
     * The wx click pingback is reused for the Gzh/Xcx choice, and loginMode says which code was
     * shown.
     */
    private void reportLoginMode(String loginMode) {
        LoginPingback.getInstance().postLoginWxClick("account", "login_wx", firstFocusPending, this.fromSource, loginMode);
    }


    /**
     * Null-safe wrapper, because an icon field stays null until its image has loaded.
     */
    private void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    /**
     * Only the keyboard view uses the selected state. It marks that focus has moved into the
     * keyboard page, so any mode or privacy focus clears it.
     */
    private void clearTabSelection() {
        keyboardModeView.setSelected(false);
    }

    /**
     * Reapplies the tab saved by reportCurrentTab on the last onPause. A saved 0 leaves focus
     * wherever the layout puts it.
     */
    private void restoreFocusByType() {
        int focusType = ScoreTransferUtils.getLoginFocusPosition();
        if (focusType == 0) {
            return;
        }

        // 1 restores wx with the Gzh code, and 2 restores phone with the phone code. The keyboard
        // case goes through FocusGuard and also opens the keyboard page as coming from half login.
        if (focusType == 1) {
            wxModeView.requestFocus();
            switchQrType(10);
        } else if (focusType == 2) {
            phoneModeView.requestFocus();
            switchQrType(12);
        } else if (focusType == 3) {
            // Created lazily, once, on rootView. The 200L delay is handed to FocusGuard with the
            // target.
            if (focusAnimHelper == null) {
                focusAnimHelper = new FocusGuard((ViewGroup) rootView);
            }
            focusAnimHelper.setTargetView(keyboardModeView, 200L);
            focusAnimHelper.focusTarget();
            switchToKeyboardTab(true);
            keyboardModeView.setSelected(true);
        }
    }

    /**
     * Fallback when the JSON address is empty or loading fails: shows the text title, hides the
     * title image, and gives all three modes the default circle icon and built-in strings.
     */
    private void showDefaultLoginItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleText.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                wxModeView.setIconImg(ResourceUtil.getBitmap(R.drawable.epg_login_default_circle));
                wxModeView.setTitleText(ResourceUtil.getStr(R.string.epg_login_item_view_first_title));
                wxModeView.setSubTitleText(ResourceUtil.getStr(R.string.epg_login_item_view_first_subtitle));
                phoneModeView.setIconImg(ResourceUtil.getBitmap(R.drawable.epg_login_default_circle));
                phoneModeView.setTitleText(ResourceUtil.getStr(R.string.epg_login_item_view_second_title));
                phoneModeView.setSubTitleText(ResourceUtil.getStr(R.string.epg_login_item_view_second_subtitle));
                keyboardModeView.setIconImg(ResourceUtil.getBitmap(R.drawable.epg_login_default_circle));
                keyboardModeView.setTitleText(ResourceUtil.getStr(R.string.epg_login_item_view_third_title));
                keyboardModeView.setSubTitleText(ResourceUtil.getStr(R.string.epg_login_item_view_third_subtitle));

            }
        });

    }

     /**
      * 显示公众号二维码图片
      */
    private void setGzhQrUrl(final String url) {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"setGzhBitmap url = ", url});

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the phone and Xcx codes, the Gzh code is not generated locally. It is
                // loaded from the parsed URL through ImageRequest.
                wxGzhQrImage.setImageRequest(new ImageRequest(url));
                qrLayout.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_login_qr_bg));
                wxQrFailed = false;
                gzhImageCompleted = true;
                // The image is shown at once only when the wx tab is already waiting on the Gzh
                // slot. Otherwise switchToWxTab picks it up later through gzhImageCompleted.
                if (currentQrType == 10) {
                    changeQrImageVisibility(10);
                    reportLoginMode("gzh");
                }
            }
        });
    }

    /**
     * Replaces the text title with the title image and loads the bottom guide image. It copies
     * each mode's title and subtitle, and wx text comes from the gift item when useVipGiftItem is
     * set.
     */
    private void refreshLoginItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleImage.setImageRequest(new ImageRequest(titleImageUrl));
                titleImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                bottomGuideImage.setImageRequest(new ImageRequest(bottomImageUrl));
                wxModeView.setLeftTopImg(R.drawable.epg_login_icon_recommend);
                if (useVipGiftItem) {
                    wxModeView.setTitleText(wxVipGiftItem.getTitle());
                    wxModeView.setSubTitleText(wxVipGiftItem.getSubtitle());
                } else {
                    wxModeView.setTitleText(wxLoginItem.getTitle());
                    wxModeView.setSubTitleText(wxLoginItem.getSubtitle());
                }
                phoneModeView.setTitleText(phoneLoginItem.getTitle());
                phoneModeView.setSubTitleText(phoneLoginItem.getSubtitle());
                keyboardModeView.setTitleText(keyboardLoginItem.getTitle());
                keyboardModeView.setSubTitleText(keyboardLoginItem.getSubtitle());
            }
        });
    }

    /**
     * 根据焦点状态更新模块图标
     * @param view 模块view
     * @param focusIcon 焦点状态图标
     * @param normalIcon 正常状态图标
     */
    private void updateIconByFocus(final LoginModeView view, final Bitmap focusIcon, final Bitmap normalIcon) {
        // The post lets hasFocus be read on the UI thread when the runnable runs. The icon then
        // matches the focus state at that moment, not at the time the bitmap arrived.
        if (view == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.hasFocus()) {
                    view.setIconImg(focusIcon);
                } else {
                    view.setIconImg(normalIcon);
                }
            }
        });
    }

    /**
     * Draws the phone code locally as a 310dp square on the calling thread and posts only the view
     * update. If createQRImage returns null, nothing changes and phoneQrFailed keeps its value.
     */
    private void setPhoneQrBitmap(final String qrContent) {
        final Bitmap bitmap = QRUtils.createQRImage(qrContent, getDimen(R.dimen.dimen_310dp), getDimen(R.dimen.dimen_310dp));
        LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"setPhoneQrBitmap, qrContent = ", qrContent, ", bitmap = ", bitmap});
        if (bitmap != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    phoneQrImage.setImageBitmap(bitmap);
                    qrLayout.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_login_qr_bg));
                    phoneQrFailed = false;
                    // Like the Gzh path, the phone image becomes visible immediately only if the
                    // phone type is current.
                    if (currentQrType == 12) {
                        changeQrImageVisibility(12);
                    }
                    LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", "setPhoneQrBitmap success");
            }
            });
        }
    }

    /**
     * Every value outside 1 to 3 is saved as 0, so a privacy-button tab restores no focus.
     */
    private void reportCurrentTab(int tab) {
        switch (tab) {
            case 1:
                ScoreTransferUtils.saveLoginFocusPosition(1);
                break;
            case 2:
                ScoreTransferUtils.saveLoginFocusPosition(2);
                break;
            case 3:
                ScoreTransferUtils.saveLoginFocusPosition(3);
                break;
            default:
                ScoreTransferUtils.saveLoginFocusPosition(0);
        }
    }

    private void setWechatXcxQrBitmap(String url) {
        // The image is drawn from the rewritten tiny link, or from the long xcxQrUrl on fallback,
        // at the same 310dp square as the phone code.
        final Bitmap bitmap = QRUtils.createQRImage(url, getDimen(R.dimen.dimen_310dp), getDimen(R.dimen.dimen_310dp));
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"setWechatXcxQrBitmap url = ", url, ", bitmap = ", bitmap});

        if (bitmap != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wxXcxQrImage.setImageBitmap(bitmap);
                        qrLayout.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_login_qr_bg));
                        xcxImageCompleted = true;
                        wxQrFailed = false;
                        LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"setWechatXcxQrBitmap mCurrentQRType = ", currentQrType});
                        // Xcx replaces a Gzh code on screen as well. changeQrImageVisibility is
                        // called directly, so currentQrType keeps its earlier value, such as 10.
                        if (currentQrType == 11 || currentQrType == 10) {
                            changeQrImageVisibility(11);
                            reportLoginMode("xcx");
                        }
                    }
                });
        }
    }

    /**
     * 对齐箭头
     */
    private void alignArrowToView(final View target) {
        // Posted to the target so its top and bottom come from a finished layout. The arrow's
        // layout params must be MarginLayoutParams, or the cast throws.
        target.post(new Runnable() {
            @Override
            public void run() {
                int targetTop = target.getTop();
                int targetBottom = target.getBottom();
                int arrowH = arrowImage.getMeasuredHeight();
                // Centers the arrow on the target. For top 100, bottom 200 and arrow height 40:
                // center 150, topMargin 130. This lines up only when the target and the arrow
                // share the same parent coordinates.
                int targetCenterY = targetTop + (targetBottom - targetTop) / 2;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) arrowImage.getLayoutParams();
                lp.topMargin = targetCenterY - arrowH / 2;
                arrowImage.setLayoutParams(lp);
                arrowImage.setVisibility(View.VISIBLE);
            }
        });

    }

    private void showKeyboardFragment(final boolean isFromHalfLogin) {
        // Created once per fragment. successTo and isFromHalfLogin are taken from the first call
        // only, and later calls only show the existing page.
        if (keyboardFragment == null) {
            keyboardFragment = PhoneLoginFragment.newInstance(successTo, isFromHalfLogin);
            // support-v4 r7 has no child fragment manager: the keyboard page goes into this page's
            // container through the activity's manager, with this page as its target (its parent).
            keyboardFragment.setTargetFragment(this, 0);
            getFragmentManager().beginTransaction()
                    .replace(R.id.epg_login_keyboard_layout, keyboardFragment, PhoneLoginFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            // commitAllowingStateLoss lets the show or hide run even after the activity has saved
            // its state, at the cost of that change not being kept in the saved state.
            getFragmentManager().beginTransaction().show(keyboardFragment).commitAllowingStateLoss();
        }
    }


    /**
     * 显示或者隐藏二维码等布局
     */
    private void setQrGroupVisible(boolean visible) {
        // The flag records the last request, not what the view system reports. isQrLoginShowing
        // and onResume rely on it.
        qrGroupShown = visible;
        int vis = visible ? View.VISIBLE : View.GONE;
        qrLayout.setVisibility(vis);
        qrTipsLayout.setVisibility(vis);
        qrImageContainer.setVisibility(vis);
        // Hiding also stops the scan line mid-flight. Showing does not make it visible, because
        // the animation's start listener does that.
        if (!visible) {
            scanAnimImage.setVisibility(vis);
            scanAnimImage.animate().cancel();
        }

    }



    /**
     * One pass per call: the scan line jumps back to the top, waits 500 ms, slides 325dp in 1500
     * ms, then hides. It does not repeat unless called again.
     */
    private void playScanAnimation() {
        scanAnimImage.setTranslationY(0f);
        scanAnimImage.animate()
                .translationY(ResourceUtil.getDimen(R.dimen.dimen_325dp))
                .setDuration(1500)
                .setStartDelay(500)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        scanAnimImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scanAnimImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Same-type requests are ignored, so a caller that must redraw after an image arrives calls
     * changeQrImageVisibility directly.
     */
    private void switchQrType(int targetQrType) {
        if (targetQrType == currentQrType) {
            return;
        }
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"switchQrType, targetQrType: ", targetQrType, ", mCurrentQRType = ", currentQrType});
        // The views switch before currentQrType is updated, so the log in changeQrImageVisibility
        // shows the previous type.
        changeQrImageVisibility(targetQrType);
        currentQrType = targetQrType;
    }

    /**
     * 切换到键盘登录
     */
    private void switchToKeyboardTab(boolean isFromHalfLogin) {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "switchToKeyboardFrag");
        alignArrowToView(keyboardModeView);
        currentTab = 3;
        showKeyboardFragment(isFromHalfLogin);
        setQrGroupVisible(false);
        // Resetting to 0 ensures that returning to wx or phone later always passes switchQrType's
        // same-type check.
        currentQrType = 0;
        // The keyboard tab shows no QR code, so the activity's QR check is stopped here and
        // restarted by the wx and phone tabs.
        loginActivity.stopQrCheck();
        LoginPingback.getInstance().postLoginWxClick("account", "login_keyboard", firstFocusPending, this.fromSource, "");

    }

    /**
     * 切换到扫码登录
     */
    private void switchToPhoneTab() {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "switchToPhoneFrag");
        alignArrowToView(phoneModeView);
        playScanAnimation();
        currentTab = 2;
        // The pingback below is sent before the keyboard page is hidden, and reads
        // firstFocusPending before onFocusChange clears it.
        switchQrType(12);
        loginActivity.startQrCheck();
        LoginPingback.getInstance().postLoginWxClick("account", "login_QR", firstFocusPending, this.fromSource, "");
        hideKeyboardFragment();
    }

    /**
     * 切换到微信登录
     */
    private void switchToWxTab() {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"switchToWXFrag, mIsWXXcxImageCompleted = ", xcxImageCompleted, ", mIsWXGzhImageCompleted = ", gzhImageCompleted});
        alignArrowToView(wxModeView);
        playScanAnimation();
        currentTab = 1;
        // Xcx wins when its image is ready, then Gzh. With neither ready, the Gzh slot is still
        // selected, so the later image or failure shows there.
        if (xcxImageCompleted) {
            switchQrType(11);
            reportLoginMode("xcx");
        } else if (gzhImageCompleted) {
            switchQrType(10);
            reportLoginMode("gzh");
        } else {
            switchQrType(10);
        }
        loginActivity.startQrCheck();
        hideKeyboardFragment();
    }

    /**
     * Runs on every onStart. The items are recreated, so a second start parses into new objects
     * and never mixes old and new fields.
     */
    private void initData() {
        wxLoginItem = new LoginModeItem();
        wxVipGiftItem = new LoginModeItem();
        phoneLoginItem = new LoginModeItem();
        keyboardLoginItem = new LoginModeItem();
        // The JSON download and parse run off the UI thread through JM.postAsync. All view changes
        // from that path are posted back through handler.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                loadDynamicData();
            }
        });
    }

    /**
     * 控制二维码显示
     */
    private void changeQrImageVisibility(int type) {
        // Each QR case hides the other two images and shows either its own image or the shared
        // failure view, then shows the whole QR group. The tip text differs for the phone case.
        switch (type) {
            case 10:
                LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"changeQrImageVisibility, QR_TYPE_WX_GZH,  mCurrentQRType = ", currentQrType, ", mIsWxQrImageFailed = ", wxQrFailed});
                qrTipText.setText("请使用微信扫码登录/注册");
                wxXcxQrImage.setVisibility(View.GONE);
                phoneQrImage.setVisibility(View.GONE);
                // wxQrFailed is shared with case 11, so one wx failure shows the failure view in
                // either wx slot.
                if (wxQrFailed) {
                    wxGzhQrImage.setVisibility(View.GONE);
                    failureView.setVisibility(View.VISIBLE);
                } else {
                    wxGzhQrImage.setVisibility(View.VISIBLE);
                    failureView.setVisibility(View.GONE);
                }
                setQrGroupVisible(true);
                break;
            case 11:
                LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"changeQrImageVisibility, QR_TYPE_WX_XCX,  mCurrentQRType = ", currentQrType, ", mIsWxQrImageFailed = ", wxQrFailed});
                qrTipText.setText("请使用微信扫码登录/注册");
                wxGzhQrImage.setVisibility(View.GONE);
                phoneQrImage.setVisibility(View.GONE);
                if (wxQrFailed) {
                    wxXcxQrImage.setVisibility(View.GONE);
                    failureView.setVisibility(View.VISIBLE);
                } else {
                    wxXcxQrImage.setVisibility(View.VISIBLE);
                    failureView.setVisibility(View.GONE);
                }
                setQrGroupVisible(true);
                break;
            case 12:
                LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"changeQrImageVisibility, QR_TYPE_PHONE,  mCurrentQRType = ", currentQrType, ", mIsPhoneQrImageFailed = ", phoneQrFailed});
                qrTipText.setText("请使用手机扫码登录/注册");
                wxGzhQrImage.setVisibility(View.GONE);
                wxXcxQrImage.setVisibility(View.GONE);
                // Uses phoneQrFailed, so a wx failure does not hide a phone code that loaded.
                if (phoneQrFailed) {
                    phoneQrImage.setVisibility(View.GONE);
                    failureView.setVisibility(View.VISIBLE);
                } else {
                    phoneQrImage.setVisibility(View.VISIBLE);
                    failureView.setVisibility(View.GONE);
                }
                setQrGroupVisible(true);
                break;
            default:
                LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"changeQrImageVisibility failed, unknown qr type : ", type});
                break;
        }
    }

    /**
     * Builds the QR contents and stores the long fallback phoneQrUrl as a side effect. Call it
     * before the tiny-url request, whose error path reads that field.
     */
    private String buildQrContent(String token) {
        String qrContent = LoginRepository.buildLoginQrUrl(token, fromSource);
        phoneQrUrl = qrContent;
        // Only succ_to 12 appends qpid, bindWxType and albumName from the launching intent.
        // Without an intent, they are empty, -1 and empty.
        if (successTo == 12) {
            Intent intent = this.activity.getIntent();
            String qpid = "";
            int bindWxType = -1;
            String albumName = "";
            String encodedAlbumName = "";
            if (intent != null) {
                qpid = intent.getStringExtra("qpid");
                bindWxType = intent.getIntExtra("bindWxType", -1);
                albumName = intent.getStringExtra("albumName");
                // The album name is encoded twice for the returned contents, which are shortened
                // and handed on to the Xcx builder.
                encodedAlbumName = UrlUtils.urlEncode(UrlUtils.urlEncode(albumName));
            }
            qrContent = qrContent + "&qpid=" + qpid + "&bindWxType=" + bindWxType;
            // The long phone fallback gets the name encoded once. The shortened phone code and its
            // fallback therefore carry differently encoded album names.
            phoneQrUrl = qrContent + "&albumName=" + UrlUtils.urlEncode(albumName);
            qrContent = qrContent + "&albumName=" + encodedAlbumName;
        }
        return qrContent;
    }

    private boolean isQrGroupVisible() {
        return qrGroupShown;
    }

    /**
     * Safe to call before the keyboard page exists, because there is nothing to hide until the
     * first keyboard tab.
     */
    private void hideKeyboardFragment() {
        if (keyboardFragment != null) {
            getFragmentManager().beginTransaction().hide(keyboardFragment).commitAllowingStateLoss();
        }
    }



    /**
     * 绑定界面View
     */
    private void bindViews() {
        // Must run before restoreFocusByType and before any posted update, because every view
        // field is null until this runs.
        qrLayout = rootView.findViewById(R.id.epg_login_qr_layout);
        qrTipsLayout = rootView.findViewById(R.id.epg_login_qr_layout_tips);
        failureView = rootView.findViewById(R.id.epg_view_failure);
        qrTipText = (TextView) rootView.findViewById(R.id.epg_qr_tip);
        successFinishLayout = (LinearLayout) rootView.findViewById(R.id.epg_qr_tip_login_success_finish);
        wxGzhQrImage = (GalaImageView) rootView.findViewById(R.id.epg_wx_qr_bitmap);
        wxXcxQrImage = (GalaImageView) rootView.findViewById(R.id.epg_wx_xcx_bitmap);
        phoneQrImage = (GalaImageView) rootView.findViewById(R.id.epg_phone_qr_bitmap);
        titleImage = (GalaImageView) rootView.findViewById(R.id.epg_login_title_img);
        bottomGuideImage = (GalaImageView) rootView.findViewById(R.id.epg_login_bottom_attribute_guide);
        wxModeView = (LoginModeView) rootView.findViewById(R.id.epg_login_mode_view_first);
        phoneModeView = (LoginModeView) rootView.findViewById(R.id.epg_login_mode_view_second);
        keyboardModeView = (LoginModeView) rootView.findViewById(R.id.epg_login_mode_view_third);
        privacyButton = (Button) rootView.findViewById(R.id.epg_login_privacy_agreement_button);
        arrowImage = (ImageView) rootView.findViewById(R.id.epg_login_qr_arrow);
        // The arrow stays hidden until alignArrowToView places it, so it never shows at the
        // layout's default position.
        arrowImage.setVisibility(View.INVISIBLE);
        scanAnimImage = (ImageView) rootView.findViewById(R.id.epg_login_qr_img_scan);
        qrImageContainer = rootView.findViewById(R.id.epg_login_qr_img);
        titleText = (TextView) rootView.findViewById(R.id.epg_login_title_txt);

        // All three mode views and the privacy button route focus and key events back to this
        // fragment's onFocusChange and onKey.
        wxModeView.setOnFocusChangeListener(this);
        phoneModeView.setOnFocusChangeListener(this);
        keyboardModeView.setOnFocusChangeListener(this);
        wxModeView.setOnKeyListener(this);
        phoneModeView.setOnKeyListener(this);
        keyboardModeView.setOnKeyListener(this);
        privacyButton.setOnFocusChangeListener(this);
        privacyButton.setOnClickListener(this);
        privacyButton.setOnKeyListener(this);
    }

    private boolean isKeyboardFocused() {
        return keyboardModeView.hasFocus();
    }

    /**
     * True while either QR tab holds focus. The keyboard view and the privacy button are checked
     * separately in onKey.
     */
    private boolean isQrModeFocused() {
        return wxModeView.hasFocus() || phoneModeView.hasFocus();
    }

    /**
     * Opens the shared web page through the router, with page type 11.
     */
    private void openPrivacyPage() {
        ARouter.getInstance().build("/web/common").withInt("currentPageType", 11).navigation(this.activity);
    }

    /**
     * The dynamic login JSON value is used as a URL: it is downloaded first and then parsed. Any
     * exception from either step falls back to the default items.
     */
    private void loadDynamicData() {
        IDynamicResult result = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String jsonData = "";
        if (result != null) {
            jsonData = result.getLoginJson();
        }
        if (!StringUtils.isEmpty(jsonData)) {
            try {
                downloadLoginJson(jsonData);
                // loginJsonBuffer is read right after downloadLoginJson returns. It holds content
                // only if the response callback has already appended it.
                parseLoginJson(loginJsonBuffer.toString());
            } catch (Exception e) {
                LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", "loadDynamicQData Fail ");
                e.printStackTrace();
                showDefaultLoginItems();
            }
        } else {
            showDefaultLoginItems();
        }
    }

    /**
     * Requests the Gzh code for this token. A null response is ignored and leaves the slot as it
     * was.
     */
    private void loadGzhQrBitmap(String token) {
        LoginRepository.requestWxGzhQr("EPG/login/LoginScanQRSupportWeChatFragment", token, this.fromSource, new HttpCallBack<HttpResponse>() {

            @Override
            public void onResponse(HttpResponse wxQRResult) {
                if (wxQRResult == null) {
                    return;
                }
                String wxResult = wxQRResult.getContent();
                LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"loadGzhQrBitmap build wxQRResult success, wxQRResult.getContent()=", wxResult});
                //公众号二维码链接生成
                String qrUrl = LoginRepository.parseShortUrl(wxResult);
                setGzhQrUrl(qrUrl);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"loadGzhQrBitmap build wxQRResult failed, exception=", e != null ? e.toString() : ""});
                LogUtils.e("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"loadWXQRBitmap build wxQRResult failed, exception=", e != null ? e.toString() : ""});
                // Marks wx as failed and redraws only if the Gzh slot is current. This branch
                // updates the views directly rather than through handler.
                wxQrFailed = true;
                if (currentQrType == 10) {
                    changeQrImageVisibility(10);
                }
            }
        });
    }

    /**
     * Loads through the shared image provider with the activity as context. It bridges the success
     * callback to ImageLoadCallback.
     */
    private void loadImageInto(String url, final ImageLoadCallback callback) {
        ImageRequest request = new ImageRequest(url);
        ImageProviderApi.getImageProvider().loadImage(request, this.activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Six independent loads, a normal and a focus icon per mode, in any order. Each result
     * releases the old bitmap, stores the new one and reapplies the pair; a missing icon stays
     * null.
     */
    private void loadModeIcons() {
        loadImageInto(wxLoginItem.getNormalIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Releasing before replacing keeps a repeated parse from holding two bitmaps for
                // the same slot.
                releaseBitmap(wxFirstNormalIcon);
                wxFirstNormalIcon = bitmap;
                updateIconByFocus(wxModeView, wxFirstFocusIcon, wxFirstNormalIcon);
            }
        });
        loadImageInto(wxLoginItem.getFocusIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                releaseBitmap(wxFirstFocusIcon);
                wxFirstFocusIcon = bitmap;
                updateIconByFocus(wxModeView, wxFirstFocusIcon, wxFirstNormalIcon);
            }
        });
        loadImageInto(phoneLoginItem.getNormalIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                releaseBitmap(phoneNormalIcon);
                phoneNormalIcon = bitmap;
                updateIconByFocus(phoneModeView, phoneFocusIcon, phoneNormalIcon);
            }
        });
        loadImageInto(phoneLoginItem.getFocusIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                releaseBitmap(phoneFocusIcon);
                phoneFocusIcon = bitmap;
                updateIconByFocus(phoneModeView, phoneFocusIcon, phoneNormalIcon);
            }
        });
        loadImageInto(keyboardLoginItem.getNormalIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                releaseBitmap(keyboardNormalIcon);
                keyboardNormalIcon = bitmap;
                updateIconByFocus(keyboardModeView, keyboardFocusIcon, keyboardNormalIcon);
            }
        });
        loadImageInto(keyboardLoginItem.getFocusIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                releaseBitmap(keyboardFocusIcon);
                keyboardFocusIcon = bitmap;
                updateIconByFocus(keyboardModeView, keyboardFocusIcon, keyboardNormalIcon);
            }
        });
    }

    /**
     * LoginRepository decides: onFollowed leads to the Xcx code, and onNotFollowed falls back to
     * the Gzh code for the same token.
     */
    private void requestWxXcxQr(final String token, final String qrContent){
        LoginRepository.checkWxXcxAvailable("EPG/login/LoginScanQRSupportWeChatFragment", new WxFollowCallback() {
            @Override
            public void onFollowed() {
                //展示小程序码
                loadXcxQrBitmap(token, qrContent);
            }

            @Override
            public void onNotFollowed() {
                //展示公众号码
                loadGzhQrBitmap(token);
            }
        });
    }

    private void loadXcxQrBitmap(String token, String qrContent) {
        // The Xcx long URL embeds the already-built qrContent. It is stored before the request so
        // XcxTinyUrlCallback can fall back to it.
        xcxQrUrl = LoginRepository.buildXcxQrUrl(token, this.fromSource, qrContent);
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"loadXcxQRBitmap longUrl = ", xcxQrUrl});
        TinyUrlClient tinyUrlClient = new TinyUrlClient();
        tinyUrlClient.requestTinyUrl(new XcxTinyUrlCallback(this), xcxQrUrl, "86400", Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * While the keyboard page is visible, it decides back handling. Otherwise the base fragment
     * does.
     */
    @Override
    public boolean onBackPressed() {
        if (keyboardFragment != null && keyboardFragment.isVisible()) {
            return keyboardFragment.onBackPressed();
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Null checks allow a call before views are bound. The tip is hidden only if currently shown.
     */
    public void showSuccessFinish() {
        if (qrTipText != null && qrTipText.isShown()) {
            qrTipText.setVisibility(View.GONE);
        }
        if (successFinishLayout != null) {
            successFinishLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last second count pushed through onCountdownTick. Any value above 0 counts as counting down.
     */
    private int countdownSeconds;

    @Override
    public boolean isCountingDown() {
        return countdownSeconds > 0;
    }

    @Override
    public void onCountdownTick(int second) {
        countdownSeconds = second;
    }

    @Override
    public boolean isQrLoginShowing() {
        return isQrGroupVisible();
    }

    /**
     * Same index mapping as currentTab. Any other index is ignored.
     */
    @Override
    public void requestLoginModeFocus(int loginModeIndex) {
        if (loginModeIndex == 1) {
            wxModeView.requestFocus();
        } else if (loginModeIndex == 2) {
            phoneModeView.requestFocus();
        } else if (loginModeIndex == 3) {
            keyboardModeView.requestFocus();
        }
    }



    /**
     * Downloads the login JSON into loginJsonBuffer. Errors are only printed, which leaves the
     * buffer empty.
     */
    public void downloadLoginJson(String jsonUrl) {
        LogUtils.d("EPG/login/LoginScanQRSupportWeChatFragment", new Object[]{"downLoadData jsonUrl=", jsonUrl});
        loginJsonBuffer = new StringBuilder();
        try {
            URL url = new URL(jsonUrl);
            // Registers the host with the shared HTTP config before the request, using the host as
            // both arguments.
            HttpRequestConfigManager.registerUrlConfig(url.getHost(), url.getHost(), false, true);
            // Built with async(false) and up to 5 redirects. loadDynamicData reads the buffer as
            // soon as this method returns.
            HttpFactory.get(jsonUrl).async(false).requestName("EPG/login/LoginScanQRSupportWeChatFragment").redirect(5).execute(new HttpCallBack<HttpResponse>() {
                @Override
                public void onResponse(HttpResponse response) {
                    // Appends rather than sets, on the builder created at the start of this call.
                    loginJsonBuffer.append(response.getContent());
                }

                @Override
                public void onFailure(ApiException e) {
                    super.onFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Only the privacy button has this fragment as its click listener.
        if (v.getId() == R.id.epg_login_privacy_agreement_button) {
            openPrivacyPage();
        }
    }


    /**
     * Fragment
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onCreate start");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument gives -1. Without any arguments bundle, successTo keeps the int
            // default 0.
            successTo = bundle.getInt("succ_to", -1);
        }
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onCreate end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onCreateView start");
        // Inflated with a null parent, so the root's own layout attributes are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.epg_fragment_login_qr_wechat, null);
        bindViews();
        // Runs after bindViews because it needs the mode views and rootView.
        restoreFocusByType();
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onCreateView end");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each icon is released and its field cleared, so a later null check in updateIconByFocus
        // or releaseBitmap sees nothing to reuse.
        releaseBitmap(wxFirstNormalIcon);
        wxFirstNormalIcon = null;
        releaseBitmap(wxFirstFocusIcon);
        wxFirstFocusIcon = null;
        releaseBitmap(phoneNormalIcon);
        phoneNormalIcon = null;
        releaseBitmap(phoneFocusIcon);
        phoneFocusIcon = null;
        releaseBitmap(keyboardNormalIcon);
        keyboardNormalIcon = null;
        releaseBitmap(keyboardFocusIcon);
        keyboardFocusIcon = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each mode view, on gaining focus, switches to its focus icon, runs its tab switch and
        // clears the keyboard's selected state. On losing focus it goes back to the normal icon.
        int id = v.getId();
        if (id == R.id.epg_login_mode_view_first) {
            if (hasFocus) {
                wxModeView.setIconImg(wxFirstFocusIcon);
                switchToWxTab();
                clearTabSelection();
            } else {
                wxModeView.setIconImg(wxFirstNormalIcon);
            }
        } else if (id == R.id.epg_login_mode_view_second) {
            if (hasFocus) {
                phoneModeView.setIconImg(phoneFocusIcon);
                switchToPhoneTab();
                clearTabSelection();
            } else {
                phoneModeView.setIconImg(phoneNormalIcon);
            }
        } else if (id == R.id.epg_login_mode_view_third) {
            if (hasFocus) {
                keyboardModeView.setIconImg(keyboardFocusIcon);
                switchToKeyboardTab(false);
                clearTabSelection();
            } else {
                keyboardModeView.setIconImg(keyboardNormalIcon);
            }
        } else if (id == R.id.epg_login_privacy_agreement_button) {
            if (hasFocus) {
                privacyButton.setTextColor(ResourceUtil.getColor(R.color.color_f8f8f8));
                // Focus on the privacy button leaves the QR group and keyboard page as they were,
                // but saves tab 0, so no focus is restored on return.
                currentTab = 0;
                clearTabSelection();
            } else {
                privacyButton.setTextColor(ResourceUtil.getColor(R.color.epg_login_privacy_agreement_color));
            }
        }
        // Cleared after the tab switches above have sent their pingbacks, so the very first focus
        // is still reported with true.
        firstFocusPending = false;
        // Every bound view zooms to 1.05 over 300 ms on gaining focus, and back on losing it.
        AnimationUtil.zoomAnimation(v, hasFocus, 1.05f, 300, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding and showing are routed to onStop and onResume, so showing the page again
        // re-registers the token listener and requests a new token.
        super.onHiddenChanged(hidden);
        if (hidden) {
            onStop();
        } else {
            onResume();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Every branch returns false except one, so the default
        // focus movement still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // KEYCODE_DPAD_DOWN: only the privacy button shakes. The other views let focus
                // move normally.
                case 20 :
                    if (privacyButton.hasFocus()) {
                        AnimationUtil.shakeAnimation(this.activity, privacyButton, 130, 500L, 3.0f, 4.0f);
                    }
                    return false;
                // KEYCODE_DPAD_LEFT shakes the arrow for any mode view and shakes the privacy
                // button when it has focus.
                case 21:
                    if (isQrModeFocused() || isKeyboardFocused()) {
                        AnimationUtil.shakeAnimation(this.activity, arrowImage, 17, 500L, 3.0f, 4.0f);
                    } else if (privacyButton.hasFocus()) {
                        AnimationUtil.shakeAnimation(this.activity, privacyButton, 17, 500L, 3.0f, 4.0f);
                    }
                    return false;
                // KEYCODE_DPAD_RIGHT moves focus from the keyboard view or the privacy button into
                // the keyboard page. A QR mode only shakes the arrow.
                case 22:
                    if (isQrModeFocused()) {
                        AnimationUtil.shakeAnimation(this.activity, arrowImage, 66, 500L, 3.0f, 4.0f);
                    } else if (privacyButton.hasFocus() || isKeyboardFocused()) {
                        if (keyboardFragment != null) {
                            keyboardFragment.restoreFocus();
                            keyboardModeView.setSelected(true);
                            // Consumes the event so the default focus search does not override the
                            // focus the keyboard page has just restored.
                            return true;
                        }
                    }
                    return false;
                // KEYCODE_DPAD_CENTER and KEYCODE_ENTER share this branch. Unlike the right key,
                // it returns false after restoring keyboard focus.
                case 23:
                case 66:
                    if (isQrModeFocused()) {
                        AnimationUtil.shakeAnimation(this.activity, arrowImage, 17, 500L, 3.0f, 4.0f);
                    } else if (isKeyboardFocused() && keyboardFragment != null) {
                        keyboardFragment.restoreFocus();
                        keyboardModeView.setSelected(true);
                    }
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the tab before the listener is removed, for restoreFocusByType the next time the
        // view is created.
        reportCurrentTab(currentTab);
        //移除TVApi callback
        TvLoginTokenManager.getInstance().removeListener(loginStatusListener);
    }

    @Override
    public void onResume() {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onResume start");
        super.onResume();
        // Replays one pass of the scan line if the QR group was visible when the page paused.
        if (isQrGroupVisible()) {
            playScanAnimation();
        }
        useVipGiftItem = false;
        getActivity().getIntent().getStringExtra("sportOpen");
        getActivity().getIntent().getIntExtra("fromType", -1);
        //注册并获取登录token
        TvLoginTokenManager.getInstance().removeListener(loginStatusListener);
        TvLoginTokenManager.getInstance().addListener(loginStatusListener);
        //请求登录token
        TvLoginTokenManager.getInstance().requestToken();
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onResume end");
    }

    @Override
    public void onStart() {
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onStart start");
        super.onStart();
        // Data is reloaded on every start, not just once, because initData recreates the items and
        // reruns the download.
        initData();
        LogUtils.i("EPG/login/LoginScanQRSupportWeChatFragment", "onStart end");

    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
