/*
 * A focusable top-bar entry shows a fixed label with an icon, restyles itself with a zoom
 * animation on focus, and on click opens a web page unless a registered click listener consumes
 * the click. Whether it is visible follows ActionBarVipState.isGoldenVipReceived(). updateItemView
 * re-checks that state on start, on login or logout through the login recorder, and on two
 * data-bus topics. onStart registers the listener and both observers, and onStop removes those
 * same instances, so the two calls must be paired. initItemView has to run first, because every
 * path dereferences itemView.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarVipState;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

public class TopBarGoldenVIPItem extends BaseTopBarItem implements View.OnFocusChangeListener, View.OnClickListener
{
    private static final String TAG = "BaseTopBarItem/TopBarGoldenVIPItem";
    /**
     * The label is resolved from resources once, when the class loads; it serves as the item name
     * and is written back as the text each time the item is shown.
     */
    public static final String TOP_BAR_TIME_NAME_RECEIVE_GOLDEN_VIP = ResourceUtil.getStr(R.string.top_bar_time_name_receive_golden_vip);

    protected TopBarVipItemView itemView;
    /**
     * Scale handed to the focus zoom animation, so a focused item is drawn 10% larger.
     */
    protected float animationScale = 1.1f;
    /**
     * Each observer is created once per item, so the instances unregistered in onStop are the same
     * ones registered in onStart.
     */
    private UpdateVipInfoObserver mUpdateVipInfoObserver = new UpdateVipInfoObserver();
    private UpdateGoldenVipObserver mUpdateGoldenVipObserver = new UpdateGoldenVipObserver();

    /**
     * Holds a dimension resource id rather than a pixel size; it is passed unchanged to
     * setIconDrawableWidth.
     */
    protected int mIconWidth;
    protected int focusedTextColor;
    protected int unfocusedTextColor;
    protected int focusedIconRes;
    protected int unfocusedIconRes;
    /**
     * Both backgrounds are loaded once in the constructor and reused on every focus change, not
     * reloaded each time.
     */
    protected Drawable focusedBackgroundDrawableNoTipShown;
    protected Drawable unfocusedBackgroundDrawableNoTipShown;

    public TopBarGoldenVIPItem(Context context, ViewGroup parent)
    {
        super(context, parent);
        name = TOP_BAR_TIME_NAME_RECEIVE_GOLDEN_VIP;
        mIconWidth = R.dimen.dimen_36dp;
        focusedTextColor = ResourceUtil.getColor(R.color.action_bar_vip_text_focus);
        unfocusedTextColor = ResourceUtil.getColor(R.color.action_bar_vip_text_normal);
        focusedIconRes = R.drawable.share_action_bar_golden_vip_focused;
        unfocusedIconRes = R.drawable.share_action_bar_golden_vip;

        focusedBackgroundDrawableNoTipShown = ResourceUtil.getDrawable(R.drawable.share_action_bar_vip_bg_focused);
        unfocusedBackgroundDrawableNoTipShown = ResourceUtil.getDrawable(R.drawable.share_action_bar_bg_unfocused);
    }

    @Override
    public View getItemView()
    {
        return itemView;
    }

    @Override
    public void initItemView()
    {
        // The view starts with the unfocused text and icon and no background from this class; the
        // first focus change applies one, and updateItemView then decides visibility.
        itemView = new TopBarVipItemView(context);
        itemView.setText(name);
        itemView.setTextColor(unfocusedTextColor);
        itemView.setIconDrawable(ResourceUtil.getDrawable(unfocusedIconRes));
        itemView.setIconDrawableWidth(mIconWidth);

        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);

        updateItemView();
    }

    @Override
    public void onClick(View v)
    {
        // A listener that returns true consumes the click, so neither the pingback nor the
        // navigation happens.
        if (onItemClickListener != null && onItemClickListener.onItemClick(TopBarGoldenVIPItem.class, pingbackParams, v))
        {
            return;
        }

        // Every click that is not consumed sends the click pingback before navigating.
        ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).sendGoldenVipClickPingBack();

        if (!StringUtils.isEmpty("http://cms.partner.example/common/tv/partner/receive-gold.html?key=YOUR_KEY&partner=demo-partner"))
        {
            // Opens the shared "/web/common" route and passes the fixed page address as the
            // "pageUrl" extra.
            ARouter.getInstance().build("/web/common").withString("pageUrl", "http://cms.partner.example/common/tv/partner/receive-gold.html?key=YOUR_KEY&partner=demo-partner").navigation(context);
        }
    }
    
    @Override
    public void onFocusChange(View view, boolean isFocused)
    {
        // view is always itemView here, since only itemView gets this object as its focus
        // listener.
        AnimationUtil.zoomAnimation(view, isFocused, animationScale, 180);
        itemView.onFocusChanged(isFocused);
        // Focus swaps in the focused background, text color and icon; losing focus restores the
        // unfocused set.
        if(isFocused)
        {
            itemView.setBackgroundDrawable(focusedBackgroundDrawableNoTipShown);
            itemView.setTextColor(focusedTextColor);
            itemView.setIconDrawable(ResourceUtil.getDrawable(focusedIconRes));
        }
        else
        {
            itemView.setTextColor(unfocusedTextColor);
            itemView.setIconDrawable(ResourceUtil.getDrawable(unfocusedIconRes));
            itemView.setBackgroundDrawable(unfocusedBackgroundDrawableNoTipShown);
        }

        // The outside listener is told only after the look has changed, so it sees the final
        // state.
        if (onItemFocusChangeListener != null)
        {
            onItemFocusChangeListener.onItemFocusChange(TopBarGoldenVIPItem.class, isFocused, itemView);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        LogUtils.d(TAG, "onStart");
        // Refreshing before registering shows the current state even if no login or bus event ever
        // arrives.
        updateItemView();

        LoginCallbackRecorder.getInstance().addListener(mLoginListener);
        ExtendDataBus.getInstance().register("update_userinfo_share", mUpdateVipInfoObserver);
        ExtendDataBus.getInstance().register("update_golden_vip", mUpdateGoldenVipObserver);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        LoginCallbackRecorder.getInstance().removeListener(mLoginListener);

        ExtendDataBus.getInstance().unRegister("update_userinfo_share", mUpdateVipInfoObserver);
        ExtendDataBus.getInstance().unRegister("update_golden_vip", mUpdateGoldenVipObserver);
    }

    private final LoginCallbackRecorder.LoginCallbackRecorderListener mLoginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener()
    {
        @Override
        public void onLogin(String username)
        {
            LogUtils.i(TAG, "LoginListener, onLogin");
            // Posting to itemView runs the refresh on the view's message queue instead of inside
            // the login callback itself.
            itemView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    updateItemView();
                }
            });
        }

        @Override
        public void onLogout(String username)
        {
            LogUtils.i(TAG, "LoginListener, onLogout");
            itemView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    updateItemView();
                }
            });
        }
    };

    @Override
    public void updateItemView()
    {
        updateReceiveGoldenVipView();
    }

    public void updateReceiveGoldenVipView()
    {
        // While received, each call shows the item, resets the text and sends a show pingback, so
        // every start, login change or bus event counts another show.
        if (ActionBarVipState.isGoldenVipReceived())
        {
            itemView.setVisibility(View.VISIBLE);
            itemView.setText(TOP_BAR_TIME_NAME_RECEIVE_GOLDEN_VIP);
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).sendGoldenVipShowPingBack();
        }
        else
        {
            if (itemView.getVisibility() == View.VISIBLE)
            {
                // GONE removes the item from the bar's layout instead of leaving an empty slot.
                itemView.setVisibility(View.GONE);
            }
        }
        // An update can arrive at any time, so the text color is re-derived from the current focus
        // to stay consistent with onFocusChange.
        if (itemView.hasFocus())
        {
            itemView.setTextColor(focusedTextColor);
        }
        else
        {
            itemView.setTextColor(unfocusedTextColor);
        }
    }

    /**
     * Both observers run on the main thread per the annotation; they ignore the payload apart from
     * logging and only refresh the item.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class UpdateVipInfoObserver implements IDataBus.Observer<String>
    {
        @Override
        public void update(String data)
        {
            LogUtils.d("update vip info", data);
            updateItemView();
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class UpdateGoldenVipObserver implements IDataBus.Observer<String>
    {
        @Override
        public void update(String data)
        {
            LogUtils.d("UpdateGoldenVipObserver update");
            updateItemView();
        }
    }
}
