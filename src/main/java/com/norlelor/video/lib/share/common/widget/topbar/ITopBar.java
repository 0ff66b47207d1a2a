/*
 * Fluent contract for configuring and showing a top bar. Each configuration method returns an
 * ITopBar so calls chain, and left and right items are added by class. show() ends the chain, as
 * every TopBarFactory builder does. The three nested callback interfaces report init completion,
 * focus changes and key events; interceptDispatchKeyEvent returns a boolean.
 */
package com.norlelor.video.lib.share.common.widget.topbar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.ITopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;

public interface ITopBar extends IBaseTopBarControl {

    interface OnTopBarInitListener {
        /**
         * 通知顶部状态条初始化完成
         */
        void onInitFinish();
    }

    interface OnTopBarFocusChange {
        void onTopBarFocusChange(View view, boolean isFocus);
    }

    interface OnKeyEventIntercept {
        boolean interceptDispatchKeyEvent(KeyEvent event);
    }

    /**
     * TopBarFactory passes null here whenever an item is turned off for the build or mode, so
     * implementations receive null item classes as well as real ones.
     */
    ITopBar leftItem(Class<? extends BaseTopBarItem> item);

    ITopBar rightItem(Class<? extends BaseTopBarItem> item);

    ITopBar leftItemInterval(int interval);

    ITopBar rightItemInterval(int interval);

    ITopBar context(Context context);

    ITopBar rootView(ViewGroup rootView);

    ITopBar addViewIndex(int index);

    ITopBar pingbackParams(PingbackParams pingbackParams);

    ITopBar useSkin(boolean useSkin);

    ITopBar topBarHeight(int height);

    ITopBar topBarLeftMargin(int margin);

    ITopBar topBarRightMargin(int margin);

    ITopBar itemHeight(int height);

    ITopBar lifecycleOwner(ILifecycleOwner lifecycleOwner);

    ITopBarControl getTopBarControl();

    ITopBar show();

    View getTopBarLayout();

    void setOnTopBarFocusChange(OnTopBarFocusChange topBarFocusChange);

    void setOnKeyEventIntercept(OnKeyEventIntercept EvenIntercept);

    /**
     * 初始化完成监听
     */
    void setOnTopBarInitListener(OnTopBarInitListener listener);
}
