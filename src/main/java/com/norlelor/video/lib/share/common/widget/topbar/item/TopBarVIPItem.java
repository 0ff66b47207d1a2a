/*
 * Drives the VIP entry on a top bar: a TopBarVipItemView whose text, icon, colors, backgrounds and
 * tip bubble all come from a swappable BaseVIPStyle picked by VIP type. onStart draws the current
 * state, then subscribes to login/logout callbacks, the "update_userinfo_share" and "update_vip"
 * bus topics and the style's market observer, and onStop removes those same subscriptions. Login
 * changes and bus updates lead to updateItemView, and the style reports tip changes back through
 * onVipTipChange. Clicks go first to an outside item listener and fall back to the style.
 * initItemView must run before any method that touches itemView.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.IVIPControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;
import com.norlelor.video.lib.share.common.widget.topbar.vip.BaseVIPStyle;
import com.norlelor.video.lib.share.common.widget.topbar.vip.NormalVIPStyle;
import com.norlelor.video.lib.share.common.widget.topbar.vip.SportsVIPStyle;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TopBarVIPItem extends BaseTopBarItem implements View.OnFocusChangeListener, View.OnClickListener,
        BaseVIPStyle.VipTipListener, IVIPControl {
    private static final String TAG = "BaseTopBarItem/TopBarVIPItem";
    /**
     * These labels are resolved once, when the class is loaded, through ResourceUtil.
     */
    public static final String TOP_BAR_TIME_NAME_MY_VIP = ResourceUtil.getStr(R.string.top_bar_time_name_my_vip);
    public static final String TOP_BAR_TIME_NAME_OPEN_VIP = ResourceUtil.getStr(R.string.top_bar_time_name_open_vip);
    public static final String TOP_BAR_TIME_NAME_RENEW_VIP = ResourceUtil.getStr(R.string.top_bar_time_name_renew_vip);
    public static final String TOP_BAR_TIME_NAME_GET_VIP = ResourceUtil.getStr(R.string.top_bar_time_name_get_vip);
    public static final String TOP_BAR_TIME_TXT_EXPIRE = ResourceUtil.getStr(R.string.top_bar_time_name_txt_expire);
    public static final String TOP_BAR_TIME_TXT_VOD = ResourceUtil.getStr(R.string.top_bar_time_name_txt_vod);
    public static final String TOP_BAR_TIME_TXT_LIVE = ResourceUtil.getStr(R.string.top_bar_time_name_txt_live);
    protected TopBarVipItemView itemView;

    /**
     * Zoom used on focus; onFocusChange lowers it to 1.03 while the tip bubble is shown and sets
     * it back to 1.1 otherwise.
     */
    protected float animationScale = 1.1f;
    /**
     * Stays empty until setVipTipQtcurl sets it or onStart copies pingbackParams.rpage into it.
     */
    protected String qtcurl = "";
    /**
     * Type 0 matches the initial NormalVIPStyle, so changeVipType(0) on a fresh item returns
     * without building a new style.
     */
    protected int currentVipType = 0;
    protected BaseVIPStyle vipStyle = new NormalVIPStyle(context);

    /**
     * Holds a dimension resource id, not a pixel size, and is handed as-is to
     * setIconDrawableWidth.
     */
    protected int mIconWidth;

    private UpdateVipInfoObserver mUpdateVipInfoObserver = new UpdateVipInfoObserver();

    /**
     * Both callbacks post to itemView so updateItemView runs from the view's message queue rather
     * than directly in the callback.
     */
    private final LoginCallbackRecorder.LoginCallbackRecorderListener mLoginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        @Override
        public void onLogin(String userID) {
            LogUtils.i(TAG, "LoginListener, onLogin");
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    updateItemView();
                }
            });

        }

        @Override
        public void onLogout(String userID) {
            LogUtils.i(TAG, "LoginListener, onLogout");
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    updateItemView();
                }
            });
        }
    };

    public TopBarVIPItem(Context context, ViewGroup parentView) {
        super(context, parentView);
        name = TOP_BAR_TIME_NAME_OPEN_VIP;
        mIconWidth = R.dimen.dimen_25dp;
    }

    /**
     * The old style is unregistered before it is replaced so it stops observing; the new one gets
     * the pingback params, its own registration and this item as tip listener. Example: type 1
     * builds a SportsVIPStyle, while 0, 2 or any other value builds a NormalVIPStyle.
     * currentVipType is updated last, after the new style is wired up.
     */
    private void changeVipStyle(int currentVipType) {
        if (currentVipType == this.currentVipType) {
            return;
        }

        if (vipStyle != null) {
            vipStyle.unregisterVipMarketObserver();
        }

        // type 1 is the sports VIP style, everything else uses the normal style
        switch (currentVipType) {
            case 1:
                vipStyle = new SportsVIPStyle(context);
                break;
            default:
                vipStyle = new NormalVIPStyle(context);
        }

        vipStyle.setActionParams(pingbackParams);
        vipStyle.registerVipMarketObserver();
        vipStyle.setVipTipListener(this);
        this.currentVipType = currentVipType;
    }

    /**
     * Only a real type change swaps the style and redraws; repeating the current type does
     * nothing.
     */
    @Override
    public void changeVipType(int vipType) {
        if (vipType == this.currentVipType) {
            return;
        }
        changeVipStyle(vipType);
        updateItemView();
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * After hiding the tip, the background switches to the no-tip variant that matches the current
     * focus.
     */
    @Override
    public void hideVipTipInfo() {
        itemView.hideVipTipInfo();
        itemView.setBackgroundDrawable(itemView.hasFocus() ? vipStyle.getFocusedBackgroundDrawableNoTipShown()
                : vipStyle.getUnfocusedBackgroundDrawableNoTipShown());
    }

    @Override
    public void initItemView() {
        itemView = new TopBarVipItemView(context);
        itemView.setText(name);
        itemView.setTextColor(vipStyle.getUnfocusedTextColor());
        itemView.setIconDrawable(ResourceUtil.getDrawable(vipStyle.getUnfocusedIconRes()));
        itemView.setIconDrawableWidth(mIconWidth);
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);
        vipStyle.setVipTipListener(this);
        vipStyle.setActionParams(pingbackParams);
    }

    @Override
    public void needVipAnimation(boolean need) {
        itemView.needVipAnimation(need);
    }

    @Override
    public void onClick(View v) {
        // The pingback fields are filled before the listener is called so it sees them; no
        // pingback is requested while the tip bubble is shown.
        pingbackParams.rseat = itemView.getName();
        pingbackParams.incomeSrcName = "vip";
        pingbackParams.needSendPingback = !itemView.isVipTipShown();

        if (onItemClickListener != null) {
            final boolean consumed = onItemClickListener.onItemClick(TopBarVIPItem.class, pingbackParams, v);
            // A listener that returns true takes over the click, and the style's own click
            // handling is skipped.
            if (consumed) {
                return;
            }
        }

        vipStyle.onClick(itemView.isVipTipShown());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The scale is worked out again on every focus change, so showing or hiding the tip takes
        // effect on the next focus.
        animationScale = itemView.isVipTipShown() ? 1.03f : 1.1f;

        AnimationUtil.zoomAnimation(v, hasFocus, animationScale, 180);
        itemView.onFocusChanged(hasFocus);

        // Four backgrounds are possible, chosen by focus and by whether the tip is shown, for
        // example focused with the tip gives the focused-with-tip drawable.
        if (hasFocus) {
            itemView.setBackgroundDrawable(itemView.isVipTipShown() ? vipStyle.getFocusedBackgroundDrawableWithTipShown()
                    : vipStyle.getFocusedBackgroundDrawableNoTipShown());
            itemView.setTextColor(vipStyle.getFocusedTextColor());
        } else {
            itemView.setTextColor(vipStyle.getUnfocusedTextColor());
            itemView.setBackgroundDrawable(itemView.isVipTipShown() ? vipStyle.getUnfocusedBackgroundDrawableWithTipShown()
                    : vipStyle.getUnfocusedBackgroundDrawableNoTipShown());

        }

        // The style redraws the icon after the colors and background have been set for the new
        // focus state.
        vipStyle.updateIcon(itemView);
        itemView.setSplitImageViewResource(hasFocus);

        if (onItemFocusChangeListener != null) {
            onItemFocusChangeListener.onItemFocusChange(TopBarVIPItem.class, hasFocus, itemView);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");

        // rpage is used only as a fallback; a value set earlier through setVipTipQtcurl is kept.
        if (StringUtils.isEmpty(qtcurl) && pingbackParams != null) {
            qtcurl = pingbackParams.rpage;
        }

        GetInterfaceTools.getActionBarVipTipPingback().setQtcurl(qtcurl);

        // The view is refreshed before subscribing, so it shows the current state even if no
        // update arrives.
        updateItemView();
        LoginCallbackRecorder.getInstance().addListener(mLoginListener);
        ExtendDataBus.getInstance().register("update_userinfo_share", mUpdateVipInfoObserver);
        ExtendDataBus.getInstance().register("update_vip", mUpdateVipInfoObserver);
        vipStyle.registerVipMarketObserver();

        // Called with false on every start.
        startVipAnimation(false);
    }

    @Override
    public void onStop() {
        // Removes exactly the subscriptions added in onStart.
        super.onStop();
        LogUtils.d(TAG, "onStop");
        LoginCallbackRecorder.getInstance().removeListener(mLoginListener);
        ExtendDataBus.getInstance().unRegister("update_userinfo_share", mUpdateVipInfoObserver);
        ExtendDataBus.getInstance().unRegister("update_vip", mUpdateVipInfoObserver);
        vipStyle.unregisterVipMarketObserver();

        stopVipAnimation();
    }

    @Override
    public void onVipTipChange() {
        LogUtils.d(TAG, "onVipTipChange tipText: ", vipStyle.getVipTipText(), ", vipType: ", vipStyle.getVipType());

        // Tip changes from a style whose type differs from currentVipType are ignored, for example
        // a style reporting type 1 while currentVipType is 0.
        if (vipStyle.getVipType() != currentVipType) {
            return;
        }

        updateItemView();
    }

    @Override
    public void setVipTipQtcurl(String qtcurl) {
        // Also passed straight on to the shared action bar tip pingback, so the change does not
        // wait for the next onStart.
        this.qtcurl = qtcurl;
        GetInterfaceTools.getActionBarVipTipPingback().setQtcurl(this.qtcurl);
    }

    @Override
    public void showVipTipInfo(String text, boolean pingback, int direction) {
        LogUtils.d(TAG, "showVipTipInfo: ", text);
        itemView.showVipTipInfo(text, pingback, direction);
        // Shows the bubble first, then picks the with-tip background for the current focus.
        itemView.setBackgroundDrawable(itemView.hasFocus() ? vipStyle.getFocusedBackgroundDrawableWithTipShown()
                : vipStyle.getUnfocusedBackgroundDrawableWithTipShown());
    }

    @Override
    public void startVipAnimation(boolean needStart) {
        itemView.startAnimation(needStart);
    }

    @Override
    public void stopVipAnimation() {
        itemView.stopAnimation();
    }

    public void updateIcon() {
        vipStyle.updateIcon(itemView);
    }

    @Override
    public void updateItemView() {
        // Refreshes the icon, then the name text, then the tip view.
        updateIcon();
        updateVipText();
        updateVipTipView();
    }

    /**
     * The style decides the text; an empty text hides both the name and the split image, which
     * leaves only the icon and the tip.
     */
    public void updateVipText() {
        String showText = vipStyle.getVipText();
        LogUtils.d(TAG, "updateVipText showText: " + showText, ", currentVipType: ", currentVipType);

        if (TextUtils.isEmpty(showText)) {
            itemView.setSplitImageViewVisibility(View.GONE);
            itemView.setNameViewVisibility(View.GONE);
            itemView.setTextColor(itemView.hasFocus() ? vipStyle.getFocusedTextColor() : vipStyle.getUnfocusedTextColor());
        } else {
            itemView.setNameViewVisibility(View.VISIBLE);
            // The split image is shown only when the view reports that both the tip and the name
            // are displayed.
            if (itemView.tipViewAndNameViewShow()) {
                itemView.setSplitImageViewVisibility(View.VISIBLE);
            } else {
                itemView.setSplitImageViewVisibility(View.GONE);
            }
            itemView.setText(showText);
            itemView.setTextColor(itemView.hasFocus() ? vipStyle.getFocusedTextColor() : vipStyle.getUnfocusedTextColor());
        }
    }

    public void updateVipTipView() {
        vipStyle.updateVipTipView(itemView);
    }

    /**
     * Annotated to receive updates on the main thread and as sticky, and each update just redraws
     * the whole item.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class UpdateVipInfoObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String obj) {
            LogUtils.d("update vip info", obj);
            updateItemView();
        }
    }

    @Override
    public void startVipAnimation(boolean focusStart, int direction) {
        itemView.startAnimation(focusStart, direction);
    }

    @Override
    public void showVipTipInfo(String text, boolean pingback) {
        // Without a direction, the value 11 is passed to the three-argument overload.
        showVipTipInfo(text, pingback, 11);
    }

}
