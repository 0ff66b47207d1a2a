/*
 * Collects top bar settings and item classes through chained setter calls, then hands them to a
 * presenter created in the constructor when show() runs. Layout parameters go into one shared
 * TopBarParams object, and left and right item classes go into two ordered lists. Listener setters
 * and updateItemView() pass straight through to the presenter at call time. The control interface
 * is a dynamic proxy, so every call made on it reaches the presenter's invokeAction together with
 * the interface class. Parameters and items should therefore be set before show(), which is the
 * point where they are handed over.
 */
package com.norlelor.video.lib.share.common.widget.topbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.ITopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

class TopBarImpl implements ITopBar {

    private static final String TAG = "TopBarImpl";

    /**
     * Created on the first getTopBarControl() call and reused afterwards.
     */
    private ITopBarControl topBarControl;
    private ITopBarPresent topBarPresent;
    private ITopBarPresent.TopBarParams topBarParams;
    /**
     * Classes are kept in the order they were added, and duplicates are kept too; null arguments
     * are dropped by leftItem and rightItem.
     */
    private List<Class<? extends BaseTopBarItem>> leftItemClass;
    private List<Class<? extends BaseTopBarItem>> rightItemClass;


    public TopBarImpl() {
        leftItemClass = new ArrayList<>();
        rightItemClass = new ArrayList<>();
        topBarParams = new ITopBarPresent.TopBarParams();
        topBarPresent = TopBarPresent.newInstance();
    }

    /**
     * Builds a proxy that implements only the given interface. Each method call on it, including
     * equals, hashCode and toString, goes to the presenter's invokeAction with the interface
     * class, the Method and its arguments. Whatever invokeAction returns is given back unchanged,
     * so for a primitive return type it must be the matching boxed value.
     */
    private <T> T create(final Class<T> control) {
        return (T) Proxy.newProxyInstance(control.getClassLoader(), new Class[]{control},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return topBarPresent.invokeAction(control, method, args);
                    }
                }
        );
    }

    @Override
    public ITopBar addViewIndex(int addViewIndex) {
        topBarParams.addViewIndex = addViewIndex;
        return this;
    }

    @Override
    public ITopBar context(Context context) {
        topBarParams.context = context;
        return this;
    }

    /**
     * The first call builds the proxy and every later call returns that same instance.
     */
    @Override
    public ITopBarControl getTopBarControl() {
        if (topBarControl != null) {
            return topBarControl;
        }
        topBarControl = create(ITopBarControl.class);
        return topBarControl;
    }

    @Override
    public View getTopBarLayout() {
        return topBarPresent.getTopBarLayout();
    }

    @Override
    public ITopBar itemHeight(int itemHeight) {
        topBarParams.itemHeight = itemHeight;
        return this;
    }

    /**
     * The item order here is the order the classes are passed to the presenter in show().
     */
    @Override
    public ITopBar leftItem(Class<? extends BaseTopBarItem> itemClass) {
        if (itemClass != null) {
            leftItemClass.add(itemClass);
        }
        return this;
    }

    @Override
    public ITopBar leftItemInterval(int leftItemInterval) {
        topBarParams.leftItemInterval = leftItemInterval;
        return this;
    }

    /**
     * Registers the presenter as a lifecycle observer only when both the owner and its lifecycle
     * are non-null; otherwise the call does nothing.
     */
    @Override
    public ITopBar lifecycleOwner(ILifecycleOwner owner) {
        if (owner != null && owner.getLifecycle() != null) {
            owner.getLifecycle().addObserver(topBarPresent);
        }
        return this;
    }

    @Override
    public ITopBar pingbackParams(IBaseTopBarControl.PingbackParams pingbackParams) {
        topBarParams.pingbackParams = pingbackParams;
        return this;
    }

    @Override
    public ITopBar rightItem(Class<? extends BaseTopBarItem> itemClass) {
        if (itemClass != null) {
            rightItemClass.add(itemClass);
        }
        return this;
    }

    @Override
    public ITopBar rightItemInterval(int rightItemInterval) {
        topBarParams.rightItemInterval = rightItemInterval;
        return this;
    }

    @Override
    public ITopBar rootView(ViewGroup rootView) {
        topBarParams.rootView = rootView;
        return this;
    }

    @Override
    public void setOnItemClickListener(IBaseTopBarControl.OnItemClickListener listener) {
        topBarPresent.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemFocusChangeListener(IBaseTopBarControl.OnItemFocusChangeListener listener) {
        topBarPresent.setOnItemFocusChangeListener(listener);
    }

    @Override
    public void setOnKeyEventIntercept(OnKeyEventIntercept intercept){
        topBarPresent.setOnKeyEventIntercept(intercept);
    }

    @Override
    public void setOnTopBarFocusChange(OnTopBarFocusChange change) {
        topBarPresent.setOnTopBarFocusChange(change);
    }

    @Override
    public void setOnTopBarInitListener(OnTopBarInitListener listener) {
        topBarPresent.setOnTopBarInitListener(listener);
    }

    /**
     * Passes the parameters first through init and then the two item lists through showTopBar, in
     * that order. Settings made before this call are included. Calling it again hands over the
     * same params object and lists again.
     */
    @Override
    public ITopBar show() {
        topBarPresent.init(topBarParams);
        topBarPresent.showTopBar(leftItemClass, rightItemClass);
        return this;
    }

    @Override
    public ITopBar topBarHeight(int topBarHeight) {
        topBarParams.topBarHeight = topBarHeight;
        return this;
    }

    @Override
    public ITopBar topBarLeftMargin(int layoutLeftMargin) {
        topBarParams.layoutLeftMargin = layoutLeftMargin;
        return this;
    }

    @Override
    public ITopBar topBarRightMargin(int layoutRightMargin) {
        topBarParams.layoutRightMargin = layoutRightMargin;
        return this;
    }

    @Override
    public void updateItemView() {
        topBarPresent.updateItemView();
    }

    @Override
    public ITopBar useSkin(boolean useSkin) {
        topBarParams.useSkin = useSkin;
        return this;
    }
}
