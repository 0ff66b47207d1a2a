/*
 * Builds one focusable tile of the user-info row: an icon, a description text and an optional tip
 * text that shows a count in brackets. The constructor applies the "user_item_function" style,
 * looks up the child tiles by ID and places them by layoutType. The update methods later move the
 * icon and texts and show or hide the tip from account state or a network count. Network callbacks
 * change the layout only through runnables posted to the main-looper handler.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tileui.group.FrameTileLayout;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.SearchCouponsResult;
import com.norlelor.tvapi.tv3.result.VodInfoResult;
import com.norlelor.tvapi.tv3.result.model.Coupon;
import com.norlelor.tvapi.vrs.model.VodInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("ViewConstructor")
public class VipInfoFunctionView extends TileGroup {
    private TextTile txtDes;
    private TextTile txtTip;
    private ImageTile iconView;
    private ImageTile bgView;
    private ImageTile flashView;
    /**
     * Bound to the main looper, so coupon and voucher callbacks can move tiles on the UI thread
     * whatever thread delivers them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chooses the starting margins in applyLayout: 1 keeps the 107/214 px defaults, while 2, 3 and
     * 4 use 77/177 px.
     */
    private int layoutType;

    public VipInfoFunctionView(Context context, Drawable drawable, String desc, boolean isTxtTipVisible, int layoutType) {
        super(context);

        OffLightDataRegistry.markOffLight(this);
        setStyle("user_item_function", null);

        // Must be stored before initUI, because applyLayout reads it.
        this.layoutType = layoutType;

        initUI(drawable, desc, isTxtTipVisible);
    }

    /**
     * Only sets the starting positions; the update methods later overwrite the icon and
     * description left margins.
     */
    private void applyLayout(boolean isTxtTipVisible) {
        //visible
        txtTip.setVisibility(isTxtTipVisible ? 0 : -2);

        //position
        ((FrameTileLayout.LayoutParams)iconView.getLayoutParams()).alignContainer = 0x103;

        txtDes.setTextAlign(0x503);
        txtTip.setTextAlign(0x503);

        iconView.getLayoutParams().width = ResourceUtil.getPx(85);
        iconView.getLayoutParams().height = ResourceUtil.getPx(86);

        int mlIcon = ResourceUtil.getPx(107);
        int mlDes = ResourceUtil.getPx(214);
        int mbDes = ResourceUtil.getPx(65);
        int mlTip = ResourceUtil.getPx(241);

        // Any layoutType other than 1 to 4 falls through and keeps the 107/214 px defaults set
        // above.
        switch(layoutType){
            case 1://vip
                mlIcon = ResourceUtil.getPx(107);
                mlDes = ResourceUtil.getPx(214);
                break;

            case 2://coupon
            case 4://gold vip
                mlIcon = ResourceUtil.getPx(77);
                mlDes = ResourceUtil.getPx(177);
                break;

            case 3://play coupon
                mlIcon = ResourceUtil.getPx(77);
                mlDes = ResourceUtil.getPx(177);
                break;
        }


        iconView.getLayoutParams().leftMargin = mlIcon;
        iconView.getLayoutParams().topMargin = ResourceUtil.getPx(4);

        txtDes.getLayoutParams().leftMargin = mlDes;
        txtDes.getLayoutParams().bottomMargin = mbDes;

        // The tip shares the description's bottom margin, so both texts sit on the same baseline
        // area.
        txtTip.getLayoutParams().bottomMargin = mbDes;
        // A hidden tip keeps whatever left margin the style gave it until showCouponCount sets
        // one.
        if (isTxtTipVisible) {
            txtTip.getLayoutParams().leftMargin = mlTip;
        }
    }

    /**
     * Fetches the tile by ID only once and caches it, but resets the font colour on every call.
     */
    private TextTile getTxtDes() {
        if (txtDes == null) {
            txtDes = getTextTile("ID_DES_TEXT");
        }

        //font color
        txtDes.setFontColor(ResourceUtil.getColor(R.color.item_vip_focus_color));

        return txtDes;
    }

    private TextTile getTxtTip() {
        if (txtTip == null) {
            txtTip = getTextTile("ID_TIP_TEXT");
        }

        //font color
        txtTip.setFontColor(ResourceUtil.getColor(R.color.item_vip_focus_color));

        return txtTip;
    }

    /**
     * Compares calendar dates only, ignoring time of day, in the default time zone. It returns
     * true only when date2 falls on a strictly later day. For example, 10 March 23:00 against 11
     * March 00:01 gives true, while 10 March 08:00 against 10 March 22:00 gives false.
     */
    private boolean isLaterDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);

        int y1 = c1.get(Calendar.YEAR);
        int m1 = c1.get(Calendar.MONTH);
        int d1 = c1.get(Calendar.DAY_OF_MONTH);
        int y2 = c2.get(Calendar.YEAR);
        int m2 = c2.get(Calendar.MONTH);
        int d2 = c2.get(Calendar.DAY_OF_MONTH);

        // Checks year, then month, then day, so a later month in an earlier year still returns
        // false.
        if (y2 > y1) {
            return true;
        } else if (y2 == y1) {
            if (m2 > m1) {
                return true;
            } else if (m2 == m1) {
                if (d2 > d1) {
                    return true;
                }
            }
        }

        return false;
    }


    private void requestCouponCount(String cookie, boolean sync) {
        // This map exists only to compute the signature; the request below adds its own open_token
        // and sign parameters.
        Map<String, String> params = new HashMap<>();

        String openToken = GetInterfaceTools.getIGalaAccountManager().getOpenToken();
        params.put("open_token", openToken);

        String secretKey = Project.getInstance().getBuild().getOprSecretKey();
        // The signature covers only open_token, keyed with the build's secret key.
        String sign = ITVApiDataProvider.getInstance().sign(params, secretKey);
        params.put("sign", sign);

        // The cookie goes in as P00001, and the device and real-IP headers come from global
        // config. A fresh UUID is sent as the request ID on every call.
        HttpFactory.post(ApiConfig.getDomain() + "/public/api/vod/coupon/count")
                .header("X-Device-Id", TVApiConfig.get().getPassportId())
                .header("X-Request-Id", UUID.randomUUID().toString())
                .header("X-Real-Ip", ApiConfig.getRealIp())
                .header("Cookie", "P00001=" + cookie)
                .param("open_token", GetInterfaceTools.getIGalaAccountManager().getOpenToken())
                .param("sign", sign)
                .async(!sync)
                .requestName("coupon_count")
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String httpResult) {
                        LogUtils.d("UserInfoView", "onResponse, httpResult :", httpResult);

                        // An empty body returns without changing the layout, and so does a
                        // non-"A00000" code or a missing result.
                        if (TextUtils.isEmpty(httpResult)) {
                            return;
                        }

                        try {
                            JSONObject root = JSON.parseObject(httpResult);
                            String code = "";
                            JSONObject result = null;
                            if (root != null) {
                                code = root.getString("code");
                                result = root.getJSONObject("result");
                            }
                            if (!TextUtils.equals(code, "A00000") || result == null) {
                                LogUtils.d("UserInfoView", "onResponse, code = ", code);
                                return;
                            }

                            // A missing data object or sendGiftSize throws here; the catch below
                            // logs it and the layout stays as it was.
                            JSONObject data = result.getJSONObject("data");
                            // The integer becomes a string, because showCouponCount(String) checks
                            // for "0" and empty text. A value of 5 shows the tip as "(5)".
                            String couponCount = data.getInteger("sendGiftSize").toString();
                            LogUtils.d("UserInfoView", "couponCount = ", couponCount);

                            showCouponCount(couponCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d("UserInfoView", "onResponse, parse json exception = ", e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        LogUtils.d("UserInfoView", "onFailure HttpCode = ", e.getHttpCode(),
                                " ;ErrorCode = ", e.getErrorCode(), " ; Error = ", e.getError(),
                                " ; Throwable = " + e.getThrowable());
                    }
                });
    }


    /**
     * The count arrives as text from either the signed HTTP call or the VOD-info query. Any
     * non-empty value other than exactly "0" shows the tip with margins 25/123/281 px; otherwise
     * it uses 47/147 px and hides the tip.
     */
    private void showCouponCount(final String count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(count) && !"0".equals(count)) {
                    int mlIcon = ResourceUtil.getPx(25);
                    int mlDes = ResourceUtil.getPx(123);
                    int mlTip = ResourceUtil.getPx(281);

                    iconView.getLayoutParams().leftMargin = mlIcon;
                    txtDes.getLayoutParams().leftMargin = mlDes;
                    txtTip.getLayoutParams().leftMargin = mlTip;

                    txtTip.setVisibility(Tile.VISIBLE);
                    txtTip.setText("(" + count + ")");
                } else {
                    int mlIcon = ResourceUtil.getPx(47);
                    int mlDes = ResourceUtil.getPx(147);

                    iconView.getLayoutParams().leftMargin = mlIcon;
                    txtDes.getLayoutParams().leftMargin = mlDes;

                    txtTip.setVisibility(Tile.GONE);
                }
            }
        });
    }

    /**
     * DPAD_CENTER or ENTER triggers the click on key-down and consumes it. The matching key-up and
     * all other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            performClick();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Lazy lookup by style ID; later calls return the cached tile.
     */
    public ImageTile getBgView() {
        if (bgView == null) {
            bgView = getImageTile("ID_BG");
        }

        return bgView;
    }

    public ImageTile getFlashView() {
        if (flashView == null) {
            flashView = getImageTile("ID_FLASH_BG");
        }

        return flashView;
    }

    public ImageTile getIconView() {
        if (iconView == null) {
            iconView = getImageTile("ID_ICON_IMG");
        }

        return iconView;
    }

    /**
     * The getters run before the properties are set, because setImage, setText and applyLayout
     * dereference the cached tile fields. Calling initUI again reuses the same tiles.
     */
    public void initUI(Drawable drawable, String desc, boolean isTxtTipVisible) {
        //view and style
        getBgView();
        getIconView();
        getTxtDes();
        getTxtTip();
        getFlashView();

        //property
        iconView.setImage(drawable);
        txtDes.setText(desc);

        applyLayout(isTxtTipVisible);
    }

    /**
     * The coupon and gold-VIP tiles both use this method. Without an auth cookie it sets the
     * no-count layout (77/177 px, tip gone) on the calling thread. Otherwise it counts matching
     * coupons from the search API and posts the layout change.
     */
    public void updateCoupon() {
        String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        if (!StringUtils.isEmpty(cookie)) {
            ITVApi.searchCouponsApi().callAsync(new IApiCallback<SearchCouponsResult>() {
                @Override
                public void onSuccess(SearchCouponsResult result) {
                    List<Coupon> couponList = result.data.couponList;
                    // Taken once, so every coupon's deadline is compared against the same moment.
                    Date date1 = new Date(System.currentTimeMillis());

                    int count = 0;
                    for (Coupon coupon : couponList) {
                        int status = coupon.status;
                        String suitableAmount = coupon.suitableAmount;
                        long deadlineTime = coupon.deadlineTime;
                        List<Integer> supportAmounts = coupon.supportAmounts;

                        Date date2 = new Date(deadlineTime);
                        // A coupon counts only when it has at least one supported amount, has
                        // status 1, its suitableAmount contains the fixed text and its deadline is
                        // on a later calendar day than today. A coupon expiring later today is not
                        // counted.
                        if (supportAmounts != null && supportAmounts.size() > 0
                                && status == 1 && suitableAmount.contains("奇异果")
                                && isLaterDay(date1, date2)) {
                            count++;
                        }
                    }

                    LogUtils.d("UserInfoView", ">>>>>ITVApi.searchCouponsApi() coupon num : ", count);

                    // Calls the int overload declared in this callback, not the outer String
                    // version.
                    showCouponCount(count);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    // A failed search only logs, leaving the previous layout in place.
                    LogUtils.e("UserInfoView", ">>>>>ITVApi.searchCouponsApi() onException ", e.getCode());
                }

                // Uses margins 45/143 px when count > 0 and 77/177 px otherwise. For example,
                // count 2 shows "(2)".
                private void showCouponCount(final int count) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (count > 0) {
                                int mlIcon = ResourceUtil.getPx(45);
                                int mlDes = ResourceUtil.getPx(143);

                                iconView.getLayoutParams().leftMargin = mlIcon;
                                txtDes.getLayoutParams().leftMargin = mlDes;
                                txtTip.setVisibility(Tile.VISIBLE);
                                txtTip.setText("(" + count + ")");
                            } else {
                                int mlIcon = ResourceUtil.getPx(77);
                                int mlDes = ResourceUtil.getPx(177);

                                iconView.getLayoutParams().leftMargin = mlIcon;
                                txtDes.getLayoutParams().leftMargin = mlDes;
                                txtTip.setVisibility(Tile.GONE);
                            }
                        }
                    });
                }
            }, cookie);
        } else {
            int mlIcon = ResourceUtil.getPx(77);
            int mlDes = ResourceUtil.getPx(177);

            iconView.getLayoutParams().leftMargin = mlIcon;
            txtDes.getLayoutParams().leftMargin = mlDes;

            txtTip.setVisibility(Tile.GONE);
        }
    }

    /**
     * Changes the font_color property the focus listener applies, for both the description and the
     * tip. It needs initUI to have set txtDes and txtTip, which the constructor already did.
     */
    public void updateFontColor() {
        txtDes.getStyleFocusChangeListener().setPropertyByName("font_color", "#f4c288", "uk_uif_tiptxt_fs_ft_cor");

        txtTip.getStyleFocusChangeListener().setPropertyByName("font_color", "#f4c288", "uk_uif_tiptxt_fs_ft_cor");

    }

    /**
     * Used by the play-voucher tile. Non-VIP users get the no-count layout straight away. VIPs get
     * a count from the signed coupon-count request on Opr builds, or from the VOD-info total on
     * other builds.
     */
    public void updatePlayCoupon() {
        if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
            if (Project.getInstance().getBuild().isOprProject()) {
                requestCouponCount(GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), false);
            } else {
                // Both routes end in the String showCouponCount, so a total of "0" or an empty
                // total hides the tip.
                ITVApi.queryVodInfo().callAsync(new IApiCallback<VodInfoResult>() {
                    @Override
                    public void onSuccess(VodInfoResult result) {
                        if (result != null) {
                            VodInfo vodInfo = result.data;
                            // A null result or null data leaves the layout untouched, and so does
                            // an exception, since onException is empty.
                            if (vodInfo != null) {
                                String total = vodInfo.total;
                                LogUtils.d("UserInfoView", "vod total -> ", total);
                                showCouponCount(total);
                            }
                        }
                    }

                    @Override
                    public void onException(com.norlelor.tvapi.tv3.ApiException e) {

                    }
                }, GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
            }
        } else {
            // Same no-count layout as updateCoupon's cookie-less branch: margins 77/177 px, tip
            // gone.
            int mlIcon = ResourceUtil.getPx(77);
            int mlDes = ResourceUtil.getPx(177);

            iconView.getLayoutParams().leftMargin = mlIcon;
            txtDes.getLayoutParams().leftMargin = mlDes;

            txtTip.setVisibility(Tile.GONE);
        }
    }

    /**
     * Picks the same label choice createVipView makes at construction, so the text follows VIP
     * status after each refresh.
     */
    public void updatePurchase() {
        if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
            txtDes.setText("续费VIP会员");
        } else {
            txtDes.setText("开通VIP会员");
        }
    }
}
