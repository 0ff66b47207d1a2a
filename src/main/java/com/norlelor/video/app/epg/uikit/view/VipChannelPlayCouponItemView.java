/*
 * Shows a tile card whose texts, icon and confirm-key action depend on whether the account is
 * logged in, whether it is VIP, and how many play coupons it holds. onBind and onShow read login
 * and VIP state from the account manager, then call getPlayCouponNum. That method either shows the
 * logged-out view at once or queries the coupon total asynchronously and applies the result on the
 * main thread. Each view setter records couponState, which onKeyDown uses to choose between login,
 * a web purchase page or a tagged channel action. While focused, each refresh recomputes how far
 * the content reaches below the card and asks CardFocusHelper to redraw the focus frame.
 */
package com.norlelor.video.app.epg.uikit.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.VodInfoResult;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.view.PlayingGifWaveAnim;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * VIP channel Play Coupon Item View
 */
public class VipChannelPlayCouponItemView extends TileGroup implements IViewLifecycle<ItemContract.Presenter>, WaveAnimView.IWaveAnim, View.OnFocusChangeListener {
    private PlayingGifWaveAnim waveItemView;
    private ImageTile backgroundImageTile;
    private ImageTile iconImageTile;
    private TextTile tipTextTile;
    private TextTile titleTextTile;
    private ImageTile playIconTile;
    private ImageTile titleBackgroundTile;
    private boolean isVip;
    private boolean isLogin;
    private boolean isFocused;
    private int couponState;
    /**
     * Bound to the main looper so that tile updates from the API callback run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public VipChannelPlayCouponItemView(Context context) {
        super(context);
        this.waveItemView = new PlayingGifWaveAnim(this);
        String style = "play_coupon_info";
        // The named style supplies the tile layout; the init methods then look tiles up by their
        // string ids.
        setStyle(style, null);
        init();
    }

    private void initBackgroundView() {
        if (this.backgroundImageTile == null) {
            // Each lookup happens once. The view setters dereference these fields, so init must
            // run before any state is shown.
            this.backgroundImageTile = getImageTile("ID_IMAGE");
        }
        this.backgroundImageTile
                .setImage(ResourceUtil.getRoundedBitmapDrawable(R.drawable.vip_channel_play_coupon_bg, true, true, false, false));
    }

    private void initIconView() {
        if (this.iconImageTile == null) {
            this.iconImageTile = getImageTile("ID_ICON_IMG");
        }
    }

    private void getPlayCouponNum() {
        if (this.isLogin) {
            ITVApi.queryVodInfo().callAsync(new IApiCallback<VodInfoResult>() {
                @Override
                public void onSuccess(VodInfoResult result) {
                    // A null result or null data, like an exception, leaves the card showing its
                    // previous state.
                    if (result != null && result.data != null) {
                        final String totalCount = result.data.total;
                        LogUtils.d("VipChannelPlayCouponItemView", "vod total -> ", totalCount);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty total or "0" selects the no-coupons view; a total such
                                // as "3" becomes the prefix of the tip text.
                                if (StringUtils.isEmpty(totalCount) || "0".equals(totalCount)) {
                                    setNoCouponsView();
                                } else {
                                    setHaveCouponsView(totalCount);
                                }
                                // New texts and icon sizes can change the content height, so the
                                // focus delta and frame are refreshed only if the card currently
                                // has focus.
                                if (isFocused) {
                                    updateItemDelta();
                                    CardFocusHelper.updateFocusDraw(VipChannelPlayCouponItemView.this.getContext());
                                }
                            }
                        });
                    }

                }

                @Override
                public void onException(ApiException e) {
                }

            }, GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        } else {
            // No request is made when logged out; the view is switched synchronously.
            setNotLoggedInView();
            if (isFocused) {
                updateItemDelta();
                CardFocusHelper.updateFocusDraw(getContext());
            }
        }
    }

    private ImageTile getPlayIcon() {
        if (this.playIconTile == null) {
            this.playIconTile = getImageTile("ID_PLAY_BTN");
        }
        return this.playIconTile;
    }

    private void initTipTextView() {
        if (this.tipTextTile == null) {
            this.tipTextTile = getTextTile("ID_TIP_TEXT");
        }
    }

    private void initTitleTextView() {
        if (this.titleTextTile == null) {
            this.titleTextTile = getTextTile("ID_TITLE");
        }
    }

    private void init() {
        setOnFocusChangeListener(this);
        initIconView();
        initTipTextView();
        initTitleTextView();
        initBackgroundView();
        initTitleBackgroundView();
        getPlayIcon();
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
    }

    private void initTitleBackgroundView() {
        if (this.titleBackgroundTile == null) {
            this.titleBackgroundTile = getImageTile("ID_TITLE_BG");
        }
    }

    private void updateLoginState(boolean isLogin, boolean isVip) {
        // When logged in, the count is re-queried on every call even if both flags are unchanged.
        // When logged out, a query runs only if a flag changed, so two consecutive logged-out
        // shows refresh once.
        if (this.isLogin != isLogin || this.isVip != isVip || isLogin) {
            this.isVip = isVip;
            this.isLogin = isLogin;
            getPlayCouponNum();
        }
    }

    private void updateItemDelta() {
        // Measuring first makes the content bounds reflect the latest texts. For example, content
        // bottom 300 with height 260 stores -40; content that fits stores 0.
        measureChildrenNow();
        LogUtils.i("VipChannelPlayCouponItemView", getContentBounds().bottom);
        Rect contentBounds = getContentBounds();
        if (contentBounds == null || contentBounds.bottom <= getHeight()) {
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
        } else {
            int delta = contentBounds.bottom - getHeight();
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, -delta);
        }
    }

    private void setNoCouponsView() {
        // State 1 selects the web purchase page on confirm; the title wording differs for VIP and
        // non-VIP accounts.
        this.couponState = 1;
        this.tipTextTile.setText("立获电影点播券");
        if (this.isVip) {
            this.titleTextTile.setText("续费VIP，立送4张电影点播券");
        } else {
            this.titleTextTile.setText("开通VIP，立送4张电影点播券");
        }
        this.iconImageTile.setImage(ResourceUtil.getDrawable(R.drawable.vip_channel_play_coupon_vip));
        // Each state sets its own icon size: 72x61 here, 61x61 when logged out, 80x62 with
        // coupons.
        this.iconImageTile.getLayoutParams().width = ResourceUtil.getPx(72);
        this.iconImageTile.getLayoutParams().height = ResourceUtil.getPx(61);
    }

    private void setNotLoggedInView() {
        // State 0 makes the confirm key start the login activity.
        this.couponState = 0;
        this.tipTextTile.setText("登录用券看");
        this.titleTextTile.setText("立即登录");
        this.iconImageTile.setImage(ResourceUtil.getDrawable(R.drawable.vip_channel_play_coupon_unlogin));
        this.iconImageTile.getLayoutParams().width = ResourceUtil.getPx(61);
        this.iconImageTile.getLayoutParams().height = ResourceUtil.getPx(61);
    }

    private void setHaveCouponsView(String totalCount) {
        // State 2 makes the confirm key open the tagged channel action.
        this.couponState = 2;
        this.tipTextTile.setText(totalCount + "张电影点播券");
        this.titleTextTile.setText("点击查看更多用券影片");
        this.iconImageTile.setImage(ResourceUtil.getDrawable(R.drawable.vip_channel_play_coupon_icon));
        this.iconImageTile.getLayoutParams().width = ResourceUtil.getPx(80);
        this.iconImageTile.getLayoutParams().height = ResourceUtil.getPx(62);
    }

    @Override
    public WaveAnimView.WaveAnimItem getItemView() {
        return this.waveItemView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gain and loss, so the delta tag always matches the current content.
        this.isFocused = hasFocus;
        updateItemDelta();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("VipChannelPlayCouponItemView", "onKeyDown keyCode is : ", keyCode, "evenAction : ", event.getAction());
        // Only the initial press of a confirm key triggers an action, and the event is still
        // passed to the superclass afterwards.
        if (isConfirmKey(keyCode) && event.getAction() == 0) {
            switch (this.couponState) {
            case 0:
                GetInterfaceTools.getLoginProvider().startLoginActivity(getContext(), "viptab", "", "", "", 2);
                break;
            case 1:
                ARouter.getInstance().build("/web/common")
                        .withInt("currentPageType", 1)
                        .withBoolean("purchaseCheckOperatorVersion", false)
                        .withInt("enterType", 41)
                        .navigation(getContext());
                break;
            case 2:
                // The channel name, channel id and tag id are fixed here, so every coupon holder
                // lands on the same tagged listing.
                Action action = ActionFactory.createTagTvAction();
                JSONObject data = new JSONObject();
                data.put("jump", "1");
                data.put("chnName", "VIP会员");
                data.put("chnId", Integer.valueOf(1000002));
                data.put("tagId", "222141712");
                GetInterfaceTools.getIActionRouter().startAction(getContext(), action, data, null);
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isConfirmKey(int keyCode) {
        // These four key codes are all treated as confirm.
        return keyCode == 23 || keyCode == 62 || keyCode == 66 || keyCode == 160;
    }

    @Override
    public void onShow(ItemContract.Presenter presenter) {
        LogUtils.d("VipChannelPlayCouponItemView", "onShow");
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        updateLoginState(GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()), isVip);
    }

    @Override
    public void onHide(ItemContract.Presenter presenter) {
    }

    @Override
    public void onBind(ItemContract.Presenter presenter) {
        LogUtils.d("VipChannelPlayCouponItemView", "onBind");
        this.waveItemView.startFromItem((Item) presenter);
        if (presenter != null) {
            setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        }
        // Unlike onShow, this sets the flags directly and always starts a fresh coupon query.
        this.isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        this.isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        getPlayCouponNum();
    }

    @Override
    public void onUnbind(ItemContract.Presenter presenter) {
    }
}
