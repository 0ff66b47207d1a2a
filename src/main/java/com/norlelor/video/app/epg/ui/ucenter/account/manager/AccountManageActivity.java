/*
 * Account page that shows the logged-in user's name, UID and VIP badge beside a QR code built from
 * a URL in the dynamic data model. onCreate inflates the layout, and initViews binds the views,
 * puts the QR area into its loading state and fills in user info. loadDynamicImage then creates
 * the handler, passes QrLoadRunnable to JM.postAsync and fetches a tip image. The load builds a
 * long URL with the auth cookie and device and API parameters, keeps it in qrContent and asks
 * TinyUrlClient to shorten it. QrCodeCallback encodes the short URL, or the long one on error, and
 * posts showQrImage to the handler.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.manager;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.tinyurl.TinyUrlClient;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.UserInfoHelper;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.utils.QRUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

@Route(path = "/setting/accountManage")
public class AccountManageActivity extends QMultiScreenActivity {
    private static final String LOG_TAG = "AccountManageActivity";
    private TextView titleText;
    private TextView nameText;
    private TextView uidText;
    private ImageView headImage;
    private ImageView vipImage;
    private View qrLayout;
    private View qrFocus;
    private View loadingView;
    private View loadingBg;
    private View failureView;
    private ImageView qrImage;
    private ImageView modifyTipImage;
    /**
     * The full URL from the last request; it starts empty and becomes the QR content when
     * shortening fails.
     */
    private String qrContent = "";
    /**
     * Created in loadDynamicImage on the thread running onCreate; the QR callbacks post their view
     * updates through it.
     */
    private Handler handler;

    /**
     * Must run after setContentView, because every lookup reads the inflated layout.
     */
    private void initViews() {
        qrLayout = findViewById(R.id.epg_change_password_qrlayout);
        qrFocus = findViewById(R.id.epg_change_password_qrfocus);
        loadingBg = findViewById(R.id.epg_changepass_loading_bg);
        loadingView = findViewById(R.id.epg_view_loading);
        failureView = findViewById(R.id.epg_view_failure);
        modifyTipImage = findViewById(R.id.iv_modify_tip);
        qrImage = findViewById(R.id.epg_change_password_img);
        findViewById(R.id.epg_change_password_txt);
        titleText = findViewById(R.id.epg_security_center_title);
        titleText.setTypeface(FontManager.getInstance().getSerifTypeface());

        nameText = findViewById(R.id.epg_ucenter_tv_account_manage_name);
        uidText = findViewById(R.id.epg_ucenter_tv_account_manage_uid);
        headImage = findViewById(R.id.epg_ucenter_iv_account_manage_head);
        vipImage = findViewById(R.id.epg_ucenter_iv_account_manage_vip);

        showQrLoading();
        bindUserInfo();
    }

    private void bindUserInfo() {
        // When no one is logged in, the method returns at once and leaves the name, UID, head and
        // VIP views as the layout defines them.
        if(!GetInterfaceTools.getIGalaAccountManager().isLogin(this)){
            return;
        }
        String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
        boolean isCommonVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        boolean isTvDiamondVip = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
        boolean isTennisVip = GetInterfaceTools.getIGalaAccountManager().isTennisVip();

        // The head uses the VIP picture for common or tennis VIPs; diamond status alone does not
        // change it.
        headImage.setBackgroundResource((isCommonVip || isTennisVip) ?
                R.drawable.share_vipinfo_ic_head_vip : R.drawable.share_vipinfo_ic_head_normal);
        nameText.setText("用户名：" + UserInfoHelper.getUserDisplayName());
        uidText.setText("UID：" + uid);

        // VIP图标逻辑
        if (isCommonVip) {
            // Common VIP is checked first, so a user who is also a tennis VIP still gets the gold
            // icon, or the diamond icon when also a TV diamond VIP.
            if (isTvDiamondVip) {
                vipImage.setImageResource(R.drawable.vipinfo_icon_diamonds);
            } else {
                vipImage.setImageResource(R.drawable.vipinfo_icon_gold);
            }
            vipImage.setVisibility(View.VISIBLE);
        } else if (isTennisVip) {
            vipImage.setVisibility(View.GONE);
        } else if (UserInfoHelper.isVipExpiredOnly()) {
            vipImage.setVisibility(View.VISIBLE);
            // Example: not a common or tennis VIP, isVipExpiredOnly true and overdue type "54"
            // gives the expired diamond icon; any other type gives the expired gold icon.
            final String overduetype = GetInterfaceTools.getIGalaAccountManager().getCurrentTvOverdueType();
            vipImage.setImageResource((TextUtils.equals(overduetype, "54") ? R.drawable.vipinfo_icon_diamonds_overdue : R.drawable.vipinfo_icon_gold_overdue));
        } else if (UserInfoHelper.hasVipUserType()) {
            vipImage.setVisibility(View.GONE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the area non-clickable with the spinner showing, and moves focus to it.
     */
    private void showQrLoading(){
        qrLayout.setClickable(false);
        failureView.setVisibility(View.INVISIBLE);
        qrImage.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        qrLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        qrLayout.setVisibility(View.VISIBLE);
        qrFocus.setVisibility(View.VISIBLE);
        qrLayout.requestFocus();
    }

    public void showQrImage(Bitmap qrBitmap) {
        // A non-null bitmap shows the QR on a white background and hides the spinner, its
        // background and the failure view. Null shows the failure view and makes the area
        // clickable, leaving loadingBg unchanged.
        if (qrBitmap != null) {
            LogUtils.e("AccountManageActivity", "Success --- QRImage Load");
            qrLayout.setClickable(false);
            qrLayout.setBackgroundColor(ResourceUtil.getColor(R.color.gala_write));
            loadingBg.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            failureView.setVisibility(View.INVISIBLE);
            qrImage.setVisibility(View.VISIBLE);
            qrImage.setImageBitmap(qrBitmap);
        } else {
            LogUtils.e("AccountManageActivity", "Exception --- QRImage Load");
            qrImage.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            failureView.setVisibility(View.VISIBLE);
            qrLayout.setClickable(true);
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep a finished activity in memory;
     * each callback returns early once the activity is collected and updates views only through
     * the activity's handler.
     */
    static class QrCodeCallback implements Observer<TinyUrlResult, ApiException>{
        WeakReference<AccountManageActivity> activityRef;

        public QrCodeCallback(AccountManageActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        public void onSubscribe(Observable d) {
        }

        public void onComplete(TinyUrlResult tinyUrlResult) {
            AccountManageActivity activity = activityRef.get();
            if(activity == null) return;
            // Encodes the short URL into a square bitmap 404dp on each side.
            final Bitmap qrImage = QRUtils.createQRImage(tinyUrlResult.data.tinyurl, ResourceUtil.getDimen(R.dimen.dimen_404dp), ResourceUtil.getDimen(R.dimen.dimen_404dp));
            activity.handler.post(new Runnable() {
                public void run() {
                    activity.showQrImage(qrImage);
                }
            });
        }

        public void onError(ApiException e) {
            AccountManageActivity activity = activityRef.get();
            if(activity == null) return;
            // 长二维码内容包含登录 cookie，不写入日志
            LogUtils.e(LOG_TAG, "onException --- TVApi.tinyurl.call");
            LoginPingback.getInstance().postApiError("315008", e != null ? e.getError() : "", "TVApi.tinyurl", e);
            // Falls back to the full URL kept in qrContent, so a longer QR is still shown when
            // shortening fails.
            final Bitmap mQrImage = QRUtils.createQRImage(activityRef.get().qrContent, ResourceUtil.getDimen(R.dimen.dimen_404dp), ResourceUtil.getDimen(R.dimen.dimen_404dp));
            activity.handler.post(new Runnable() {
                public void run() {
                    activity.showQrImage(mQrImage);
                }
            });
        }
    }
    private void loadQrCode() {
        // qrContent must be set before the request starts, because onError reads it for the
        // fallback QR.
        String url = buildQrUrl(GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        this.qrContent = url;

        new TinyUrlClient().requestTinyUrl(new QrCodeCallback(this), url, "86400",
                Looper.myLooper() == Looper.getMainLooper());
    }
    /**
     * Appends query parameters to senderPageUrl in a fixed order: cok, u, agenttype, Code_type
     * always 1, device_id, extra, ab_test, hwver, p2. Only hwver is altered, with spaces in
     * Build.MODEL turned to hyphens, so "Box A1" becomes "Box-A1".
     */
    private String buildQrUrl(String loginCookie) {
        StringBuilder urlBuilder;
        IDynamicResult dynamicModel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String senderPageUrl = dynamicModel.getModifyPwdQRCode();
        String abTest = dynamicModel.getABTest();
        String hwVer = Build.MODEL.replace(" ", "-");
        String p2 = PingBack.getInstance().getPingbackInitParams().sP2;
        String agenttype = Project.getInstance().getBuild().getAgentType();

        (urlBuilder = new StringBuilder()).append(senderPageUrl);
        urlBuilder.append("?cok=").append(loginCookie);
        urlBuilder.append("&u=").append(AppRuntimeEnv.get().getDefaultUserId());
        urlBuilder.append("&agenttype=").append(agenttype);
        urlBuilder.append("&Code_type=" + 1);
        urlBuilder.append("&device_id=").append(DeviceUtils.getDeviceId());
        urlBuilder.append("&extra=").append(buildExtraParams());
        urlBuilder.append("&ab_test=").append(abTest);
        urlBuilder.append("&hwver=").append(hwVer);
        urlBuilder.append("&p2=").append(p2);

        return urlBuilder.toString();
    }

    /**
     * Produces key:value pairs for ui, ak, ai, av and cv, separated by semicolons with none at the
     * end; cv is Build.MODEL with spaces removed, so "Box A1" gives "BoxA1".
     */
    private String buildExtraParams() {
        StringBuilder extraBuilder;
        (extraBuilder = new StringBuilder()).append("ui:").append(TVApiBase.getTVApiProperty().getUUID()).append(";");
        extraBuilder.append("ak:").append(TVApiBase.getTVApiProperty().getApiKey()).append(";");
        extraBuilder.append("ai:").append(TVApiBase.getTVApiProperty().getAuthId()).append(";");
        extraBuilder.append("av:").append(TVApiBase.getTVApiProperty().getVersion()).append(";");
        extraBuilder.append("cv:").append(Build.MODEL.toString().replaceAll(" ", ""));

        return extraBuilder.toString();
    }

    /**
     * Held weakly so work that runs after the activity is gone does nothing.
     */
    private static class QrLoadRunnable implements Runnable {
        private WeakReference<AccountManageActivity> activityRef;

        public QrLoadRunnable(AccountManageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void run() {
            AccountManageActivity activity = activityRef.get();
            if (activity == null) return;
            activity.loadQrCode();
        }
    }
    private void loadDynamicImage() {
        // The handler is assigned before the QR load is posted, because the load's callbacks post
        // through it and would find it null if the order were reversed.
        handler = new Handler();
        JM.postAsync(new QrLoadRunnable(this));

        // The tip image is replaced only when a non-null bitmap comes back; otherwise the view is
        // left as it is.
        DynamicResManager.get().loadByCloud("account_modify_pwd", new ILoadCallback() {
            @Override
            public void onResponse(android.graphics.Bitmap bitmap) {
                if (bitmap != null && modifyTipImage != null) {
                    modifyTipImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_activity_ucenter_account_manage);

        // initViews must run before loadDynamicImage, because it fills the view fields that the QR
        // and tip callbacks write to.
        initViews();
        loadDynamicImage();
    }
}
