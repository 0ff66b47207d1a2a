/*
 * Builds the elder-mode top navigation bar inside a parent view and serves as its key, focus and
 * item-click callback. The constructor creates the bar through TopBarFactory and registers this
 * object for all three callbacks, so the bar's events come back to the methods below.
 */
package com.norlelor.video.app.epg.home.elder.topbar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.topbar.HomeTopBarPingback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.common.widget.topbar.TopBarFactory;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;

public class ElderModeTopBarController implements ITopBar.OnKeyEventIntercept, ITopBar.OnTopBarFocusChange,
        IBaseTopBarControl.OnItemClickListener {
    private final static String TAG = "ElderModeTopBarControl";

    private Context context;
    private ITopBar topBar;
    private HomeTopBarPingback topBarHelper;

    public ElderModeTopBarController(Context mContext, ViewGroup parentView) {
        context = mContext;
        topBarHelper = new HomeTopBarPingback();
        topBar = TopBarFactory.showElderModeTopBar(context, parentView, ActivityLifeCycleDispatcher.get());
        topBar.setOnKeyEventIntercept(this);
        topBar.setOnTopBarFocusChange(this);
        topBar.setOnItemClickListener(this);
        // Sets a fixed qtcurl string for the VIP tip on this bar's control.
        topBar.getTopBarControl().setVipTipQtcurl("\u957f\u8f88");
    }

    /**
     * <p>返回顶部导航栏视图</p>
     *
     * @return 顶部导航栏视图
     */
    public View getTopBarView() {
        return topBar.getTopBarLayout();
    }

    /**
     * <p>更新</p>
     */
    public void refreshTopBar() {
        topBar.updateItemView();
    }

    @Override
    public boolean interceptDispatchKeyEvent(KeyEvent keyEvent) {
        // Every up-arrow event returns true, whether it is a press, a release or a repeat. Only
        // the first press, an ACTION_DOWN with repeat count 0, sends TRUE on the generic signal,
        // so holding the key fires it once. All other keys return false.
        if (KeyEvent.KEYCODE_DPAD_UP == keyEvent.getKeyCode()) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() < 1) {
                HomeObservableManager.getInstance().genericSignal.call(Boolean.TRUE);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemClick(Class<?> itemClass, IBaseTopBarControl.PingbackParams pingbackParams, View targetView) {
        // pingbackParams must be non-null because toString is called on it. The click is then
        // recorded through HomeTopBarPingback, and false is returned.
        LogUtils.d(TAG, new Object[]{"onClick, itemClass: ", itemClass, ", pingbackParams: ", pingbackParams.toString(), ", view: ", targetView});
        topBarHelper.onItemClick(itemClass, pingbackParams);
        return false;
    }

    @Override
    public void onTopBarFocusChange(View view, boolean hasFocus) {
        // Forwards the bar's focus state to its control.
        topBar.getTopBarControl().onTopBarFocusChanged(hasFocus);
    }

}
