/*
 * Base state for a top-bar VIP style: background drawables for each focus and tip combination,
 * text colors and icon resources that subclasses fill and callers read through the getters. Tip
 * text comes from an optional ActionBarVipShowStrategy, falling back to the vipTipText field, and
 * subclasses report tip changes through the registered VipTipListener. Subclasses also supply
 * click handling, observer registration and the icon and tip view updates.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;

public abstract class BaseVIPStyle {
    protected Context context;
    protected ActionBarVipShowStrategy actionBarVipShowStrategy;

    /**
     * Fallback returned by getVipTipText only while no strategy is set; starts empty.
     */
    protected String vipTipText = "";
    
    //mItem消失和显示时不同的背景
    protected Drawable focusedBackgroundDrawableWithTipShown;
    protected Drawable focusedBackgroundDrawableNoTipShown;
    protected Drawable unfocusedBackgroundDrawableWithTipShown;
    protected Drawable unfocusedBackgroundDrawableNoTipShown;
    
    protected int focusedTextColor;
    protected int unfocusedTextColor;
    
    protected int focusedIconRes;
    protected int unfocusedIconRes;
    
    /**
     * 用于通知监听者，当tip显示的时候的广播
     */
    protected VipTipListener vipTipListener;
    /**
     * Starts as a fresh params object and is replaced as a whole by setActionParams.
     */
    protected IBaseTopBarControl.PingbackParams pingbackParams = new IBaseTopBarControl.PingbackParams();
    
    public BaseVIPStyle(Context context) {
        this.context = context;
    }

    /**
     * Passing null switches getVipTipText back to the vipTipText field.
     */
    public void changeActionBarShowStrategy(ActionBarVipShowStrategy actionBarVipShowStrategy) {
        this.actionBarVipShowStrategy = actionBarVipShowStrategy;
    }

    public Drawable getFocusedBackgroundDrawableNoTipShown() {
        return focusedBackgroundDrawableNoTipShown;
    }
    
    public Drawable getFocusedBackgroundDrawableWithTipShown() {
        return focusedBackgroundDrawableWithTipShown;
    }
    
    public int getFocusedIconRes() {
        return focusedIconRes;
    }
    
    public int getFocusedTextColor() {
        return focusedTextColor;
    }
    
    public Drawable getUnfocusedBackgroundDrawableNoTipShown() {
        return unfocusedBackgroundDrawableNoTipShown;
    }
    
    public Drawable getUnfocusedBackgroundDrawableWithTipShown() {
        return unfocusedBackgroundDrawableWithTipShown;
    }
    
    public int getUnfocusedIconRes() {
        return unfocusedIconRes;
    }
    
    public int getUnfocusedTextColor() {
        return unfocusedTextColor;
    }
    
    public String getVipTipText() {
        // A set strategy wins even when it returns an empty string.
        if (actionBarVipShowStrategy != null) {
            return actionBarVipShowStrategy.getVipTipText();
        }
        return vipTipText;
    }
    
    /**
     * 描述：Vip的类型
     */
    public abstract int getVipType();
    /**
     * 点击事件回调
     */
    public abstract void onClick(boolean isAdPlaying);
    /**
     * 描述：注册监听
     */
    public abstract void registerVipMarketObserver();
    /**
     * 描述：注销监听
     */
    public abstract void unregisterVipMarketObserver();
    /**
     * 描述：更新图标、文字。。等
     */
    public abstract void updateIcon(TopBarVipItemView vipItemView);
    /**
     * 描述：更新vip信息提示框
     */
    public abstract void updateVipTipView(View vipMessageView);

    public void setActionParams(IBaseTopBarControl.PingbackParams params) {
        pingbackParams = params;
    }
    /**
     * Vip文字的消息状态
     */
    public abstract String getVipText();
    
    public void setVipTipListener(VipTipListener vipTipListener) {
        this.vipTipListener = vipTipListener;
    }

    public interface VipTipListener{
        void showVipTipInfo(String text, boolean isScroll);
        /**
         * Matches TopBarVipItemView.showVipTipInfo, where ellipsizeLength becomes the tip's
         * maximum ems.
         */
        void showVipTipInfo(String text, boolean isScroll, int ellipsizeLength);
        void hideVipTipInfo();
        void onVipTipChange();
    }
}
