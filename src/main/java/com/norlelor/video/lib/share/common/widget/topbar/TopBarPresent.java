/*
 * Builds and runs a top bar. Item classes are turned into objects by reflection and laid out in a
 * row: left items, then an invisible weighted filler, then right items. The bar is then added to a
 * root view on the main thread. Calls on a control interface reach invokeAction, which forwards
 * them to every item that has a public method with the same name and parameter types, and caches
 * those matches per interface method. newInstance wraps the presenter in a dynamic proxy whose
 * handler uses AsyncDescription to decide whether each ITopBarPresent call runs at once, is
 * enqueued, or goes through postSyncBarrier. init must run before showTopBar, which relies on the
 * params and layout that init sets.
 */
package com.norlelor.video.lib.share.common.widget.topbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.common.widget.topbar.async.AsyncDescription;
import com.norlelor.video.lib.share.common.widget.topbar.async.AsyncProcessor;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.theme.SkinUpdateListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives each item's click and focus callbacks and the layout's skin callback, and relays
 * them to the listeners registered on it.
 */
class TopBarPresent implements ITopBarPresent, SkinUpdateListener,
        IBaseTopBarControl.OnItemFocusChangeListener, IBaseTopBarControl.OnItemClickListener{

    private static final String TAG = "TopBarPresent";

    // layout
    private TopBarLayout topBarLayout;
    /**
     * Generated once per presenter and given to the layout in init, so the bar keeps the same id
     * across showTopBar calls.
     */
    private int topBarLayoutId = ViewUtils.generateViewId();

    // control
    private List<BaseTopBarItem> items = new ArrayList<>();
    /**
     * Keyed by the control interface's Method. Each value pairs an item with that item's own
     * matching Method, and is filled on the first call of that interface method.
     */
    private Map<Method, List<Pair<BaseTopBarItem, Method>>> itemMethods = new HashMap<>();

    // async
    private AsyncProcessor asyncProcessor;

    // listener
    private IBaseTopBarControl.OnItemClickListener onItemClickListener;
    private IBaseTopBarControl.OnItemFocusChangeListener onItemFocusChangeListener;

    // params
    private ITopBarPresent.TopBarParams topBarParams;

    private ITopBar.OnTopBarInitListener onTopBarInitListener;

    /**
     * Set by onStart and cleared by onStop, so items get onStart only once between stops, even
     * though showTopBar also calls onStart.
     */
    private boolean started = false;

    public TopBarPresent(){}

    @Override
    public boolean init(ITopBarPresent.TopBarParams topBarParams) {
        this.topBarParams = topBarParams;

        topBarLayout = new TopBarLayout(topBarParams.context);
        topBarLayout.setId(topBarLayoutId);
        // The layout calls back this presenter directly, not the proxy, so a skin change runs
        // updateItemView on the calling thread.
        topBarLayout.setSkinChange(this);
        asyncProcessor = new AsyncProcessor();

        return true;
    }

    @Override
    public void onStart() {
        if (started) {
            return;
        }
        for (BaseTopBarItem item : items) {
            item.onStart();
        }
        started = true;
    }

    @Override
    public void onStop() {
        for (BaseTopBarItem item : items) {
            item.onStop();
        }
        started = false;
    }

    @Override
    public void onPause() {
        for (BaseTopBarItem item : items) {
            item.onPause();
        }
    }

    @Override
    public void onDetach() {
        for (BaseTopBarItem item : items) {
            item.onDetach();
        }
        // Drops the layout and listeners and empties both the item list and the method cache, so a
        // later showTopBar starts with no stale item pairs.
        topBarLayout = null;
        onItemFocusChangeListener = null;
        onItemClickListener = null;
        itemMethods.clear();
        items.clear();
    }

    @Override
    public AsyncProcessor getAsyncProcessor() {
        return asyncProcessor;
    }

    @Override
    public Object invokeAction(final Class<?> control, final Method method, final Object... args) {
        // A non-void result can only come back from a synchronous call, so those run now. Void
        // calls are queued, and the caller gets checkReturn(method, null), which is null because
        // void.class matches none of its primitive checks.
        if (method.getReturnType() != void.class) {
            // try to get return from sync method
            return realInvokeAction(control, method, args);
        } else {
            // async method, put into queue
            asyncProcessor.enqueue(new Runnable() {
                @Override
                public void run() {
                    realInvokeAction(control, method, args);
                }
            });
        }
        return checkReturn(method, null);
    }

    @Override
    public void onCreate() {
        for (BaseTopBarItem item : items) {
            item.onCreate();
        }
    }

    @Override
    public void onItemFocusChange(Class<?> clazz, boolean focus, View view) {
        if (onItemFocusChangeListener == null) {
            return;
        }
        onItemFocusChangeListener.onItemFocusChange(clazz, focus, view);
    }

    /**
     * When checkStateIllegal returns false, the click counts as handled (true) and never reaches
     * the registered listener.
     */
    @Override
    public boolean onItemClick(Class<?> clazz, IBaseTopBarControl.PingbackParams pingbackParams, View view) {
        NetworkStatePresenter.getInstance().setContext(topBarParams.context);
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return true;
        }

        if (onItemClickListener == null) {
            return false;
        }
        return onItemClickListener.onItemClick(clazz, pingbackParams, view);
    }

    @Override
    public void updateSkin() {
        updateItemView();
    }

    @Override
    public void updateItemView() {
        for (BaseTopBarItem item : items) {
            item.updateItemView();
        }
    }

    @Override
    public void setOnItemFocusChangeListener(
            IBaseTopBarControl.OnItemFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    @Override
    public void setOnItemClickListener(
            IBaseTopBarControl.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnKeyEventIntercept(ITopBar.OnKeyEventIntercept listener) {
        topBarLayout.setOnKeyEventIntercept(listener);
    }

    @Override
    public void setOnTopBarFocusChange(ITopBar.OnTopBarFocusChange listener) {
        topBarLayout.setOnTopBarFocusChange(listener);
    }

    @Override
    public void setOnTopBarInitListener(ITopBar.OnTopBarInitListener listener) {
        onTopBarInitListener = listener;
        // The listener is told the bar is ready as soon as it is registered, so passing null
        // throws a NullPointerException here.
        onTopBarInitListener.onInitFinish();
    }

    @Override
    public View getTopBarLayout() {
        return topBarLayout;
    }

    @Override
    public void showTopBar(
            List<Class<? extends BaseTopBarItem>> leftItems,
            List<Class<? extends BaseTopBarItem>> rightItems) {
        // Items are built left side first, then right side, so the list keeps that order, and
        // later passes filter by isAlignLeft.
        items.clear();
        for (Class<? extends BaseTopBarItem> item : leftItems) {
            BaseTopBarItem baseTopBarItem = createItem(item, topBarParams.context, topBarParams.rootView);
            initBaseTopBarItem(baseTopBarItem, true);
            items.add(baseTopBarItem);
        }
        for (Class<? extends BaseTopBarItem> item : rightItems) {
            BaseTopBarItem baseTopBarItem = createItem(item, topBarParams.context, topBarParams.rootView);
            initBaseTopBarItem(baseTopBarItem, false);
            items.add(baseTopBarItem);
        }

        // handle the topBarLayout
        ViewGroup.MarginLayoutParams topBarLayoutLayoutParams = (ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams();
        if (topBarLayoutLayoutParams == null) {
            topBarLayoutLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, topBarParams.topBarHeight);
        }
        topBarLayoutLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        topBarLayoutLayoutParams.height = topBarParams.topBarHeight;
        topBarLayout.setLayoutParams(topBarLayoutLayoutParams);

        // Positions run across both sides. With 2 left and 3 right items, the left ones get 1 and
        // 2 and the right ones 3, 4 and 5.
        int position = 0;
        int leftPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseTopBarItem item = items.get(i);
            if (!item.isAlignLeft()) {
                continue;
            }

            position++;
            leftPosition++;
            item.setPosition(position);
            View itemView = getItemView(item);
            // An item with no view still gets its position, so numbering does not shift, but
            // nothing is added to the layout for it.
            if (itemView == null) {
                continue;
            }
            // -1 leaves the view's existing margin untouched, so only the first left item gets
            // layoutLeftMargin.
            int leftMargin = leftPosition == 1 ? topBarParams.layoutLeftMargin : -1;
            // Compares against the count of requested left items. With 3 left items, the right
            // margins are interval, interval, then left unchanged on the last.
            int rightMargin = leftItems.size() == leftPosition ? -1 : topBarParams.leftItemInterval;
            topBarLayout.addView(itemView, getItemViewLayoutParams(itemView, leftMargin, rightMargin, item.getItemHeight()));
            // The first item view actually added, normally the leftmost, becomes the default focus
            // while the layout reports no focus view.
            if (topBarLayout.getFocusView() == null) {
                topBarLayout.setDefaultFocusView(itemView);
            }
        }

        // Weight 1 lets this invisible view take leftover width between the groups, pushing the
        // right items away from the left ones.
        View filler = new View(topBarParams.context);
        LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fillerParams.height = ResourceUtil.getPx(60);
        fillerParams.weight = 1;
        filler.setVisibility(View.INVISIBLE);
        topBarLayout.addView(filler, fillerParams);

        int rightPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseTopBarItem item = items.get(i);
            if (item.isAlignLeft()) {
                continue;
            }
            position++;
            rightPosition++;
            item.setPosition(position);
            View itemView = getItemView(item);
            if (itemView == null) {
                continue;
            }
            // The outermost right item gets layoutRightMargin and the rest get rightItemInterval.
            // The left margin is passed as -1 and so never changed.
            int rightMargin = rightItems.size() == rightPosition ? topBarParams.layoutRightMargin : topBarParams.rightItemInterval;
            topBarLayout.addView(itemView, getItemViewLayoutParams(itemView, -1, rightMargin, item.getItemHeight()));
            if (topBarLayout.getFocusView() == null) {
                topBarLayout.setDefaultFocusView(itemView);
            }
        }

        // start
        onStart();

        // add to root
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A negative addViewIndex appends the bar after the root view's existing children.
                if (topBarParams.addViewIndex >= 0) {
                    topBarParams.rootView.addView(topBarLayout, topBarParams.addViewIndex);
                } else {
                    topBarParams.rootView.addView(topBarLayout);
                }
            }
        });
    }

    /**
     * Registering this presenter as the item's listener routes item clicks through the network
     * check in onItemClick.
     */
    private void initBaseTopBarItem(BaseTopBarItem item, boolean left) {
        item.setAlignLeft(left);
        item.setPingbackParams(topBarParams.pingbackParams);
        item.setUseSkin(topBarParams.useSkin);
        item.setOnItemClickListener(this);
        item.setOnItemFocusChangeListener(this);
    }


    /**
     * True when the item is an instance of clazz, whether by subclass or interface.
     */
    private boolean checkInterface(BaseTopBarItem item, Class<?> clazz) {
        return clazz.isInstance(item);
    }

    /**
     * Supplies a default when no item answered, so primitive returns are not null. Each default
     * is boxed as the declared primitive type.
     */
    private Object checkReturn(Method method, Object res) {
        if (res != null) {
            return res;
        }
        if (method.getReturnType() == byte.class) {
            return (byte) 0;
        }
        if (method.getReturnType() == char.class) {
            return (char) 0;
        }
        if (method.getReturnType() == short.class) {
            return (short) 0;
        }
        if (method.getReturnType() == int.class) {
            return 0;
        }
        if (method.getReturnType() == boolean.class) {
            return false;
        }
        if (method.getReturnType() == long.class) {
            return 0L;
        }
        if (method.getReturnType() == float.class) {
            return 0f;
        }
        if (method.getReturnType() == double.class) {
            return 0d;
        }
        return null;
    }

    /**
     * Every item class needs a public (Context, ViewGroup) constructor. Any failure is logged and
     * then becomes a RuntimeException naming the class, so showTopBar stops at the first item it
     * cannot build.
     */
    private BaseTopBarItem createItem(Class<? extends BaseTopBarItem> clazz, Context context, ViewGroup parent) {
        Constructor<? extends BaseTopBarItem> constructor = null;
        try {
            constructor = clazz.getConstructor(Context.class, ViewGroup.class);
            return constructor.newInstance(context, parent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Logs the exception thrown inside the item's constructor rather than the reflective
            // wrapper.
            LogUtils.e(TAG, "createItem InvocationTargetException: ", e.getTargetException());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Failed to create View of class: " + clazz.getName());
    }

    /**
     * The first call of a method scans every item and builds its cache entry; later calls replay
     * only the cached pairs. The result is the return value of the last matching item, so with two
     * matching items returning 1 and 2 the caller gets 2.
     */
    private Object realInvokeAction(final Class<?> control, final Method method, final Object... args) {
        Object res = null;
        List<Pair<BaseTopBarItem, Method>> methodList = itemMethods.get(method);
        // invoke
        if (methodList != null) {
            for (Pair<BaseTopBarItem, Method> pair : methodList) {
                res = invokeItemMethod(pair.first, pair.second, args);
            }
        } else {
            methodList = new ArrayList<>();
            // The entry is stored before scanning, so even an empty list is cached, and items that
            // did not match are not looked up again.
            itemMethods.put(method, methodList);
            for (BaseTopBarItem item : items) {
                // Comparing the list size before and after tells whether this item matched, so a
                // non-matching item's null does not overwrite an earlier item's result.
                int matched = methodList.size();
                Object itemRes = findAndInvokeMethod(methodList, item, method, args);
                if (methodList.size() > matched) {
                    res = itemRes;
                }
            }
        }

        return checkReturn(method, res);
    }

    private Object findAndInvokeMethod(List<Pair<BaseTopBarItem, Method>> methodList, BaseTopBarItem item,
                                       Method method, Object... args) {
        Method itemMethod;
        Object res = null;
        try {
            // getMethod finds public methods only, inherited ones included. An item without the
            // method throws NoSuchMethodException, which is logged at debug level below and leaves
            // res null.
            itemMethod = item.getClass().getMethod(method.getName(), method.getParameterTypes());
            // The pair is cached before the call, so an item whose method throws stays in the
            // cache and is called again next time.
            methodList.add(new Pair<BaseTopBarItem, Method>(item, itemMethod));

            res = itemMethod.invoke(item, args);
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "findAndInvokeMethod, ", method.getName(), ", class name: ", item.getClass(),
                    ", InvocationTargetException: ", e.getTargetException());
        } catch (Exception e) {
            LogUtils.d(TAG, "findAndInvokeMethod, ", method.getName(), ", class name: ", item.getClass(),", ", e.toString());
        }
        return res;
    }

    /**
     * Exceptions from the item are logged and give null, so one failing item does not stop the
     * loop over the others.
     */
    private Object invokeItemMethod(BaseTopBarItem item, Method method, Object... args) {
        Object res = null;
        try {
            res = method.invoke(item, args);
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "invokeItemMethod, ", method.getName(), ", class name: ", item.getClass(),
                    ", InvocationTargetException: ", e.getTargetException());
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeItemMethod, ", method.getName(), ", class name: ", item.getClass(),", ", e.toString());
        }
        return res;
    }

    /**
     * Negative margins mean "keep the current value". With topBarHeight 80, an item height of -1
     * becomes 80, and any value other than -100 or -1 is used as given.
     */
    private ViewGroup.MarginLayoutParams getItemViewLayoutParams(View itemView, int leftMargin, int rightMargin, int itemHeight) {
        ViewGroup.MarginLayoutParams itemViewLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (itemViewLayoutParams == null) {
            // New params are LinearLayout params so the item can sit in the row with wrap-content
            // width.
            itemViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (leftMargin >= 0) {
            itemViewLayoutParams.leftMargin = leftMargin;
        }

        if (rightMargin >= 0) {
            itemViewLayoutParams.rightMargin = rightMargin;
        }

        // -100: default item height, -1: match the top bar height
        int height = itemHeight;
        if (height == -100) {
            height = topBarParams.itemHeight;
        } else if (height == -1) {
            height = topBarParams.topBarHeight;
        }
        itemViewLayoutParams.height = height;
        return itemViewLayoutParams;
    }

    /**
     * initItemView runs before getItemView, so the view is created each time an item is laid out.
     */
    private View getItemView(BaseTopBarItem item) {
        item.initItemView();
        return item.getItemView();
    }

    /**
     * Handler behind newInstance's proxy; every ITopBarPresent call passes through invoke.
     */
    private static class TopBarPresentHandler implements InvocationHandler {

        ITopBarPresent topBarPresent;

        public TopBarPresentHandler(ITopBarPresent topBarPresent) {
            super();
            this.topBarPresent = topBarPresent;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) {
            // just control the non-return method
            AsyncDescription asyncDescription = method.getAnnotation(AsyncDescription.class);
            LogUtils.d(TAG, "TopBarPresentHandler invoke, ", method.getName(), ", asyncDescription: ", asyncDescription== null ? "null" : asyncDescription);
            // A void method with no annotation, or with sync false, is deferred and the caller
            // gets null. Non-void methods and those marked sync run now on the calling thread, and
            // their result is returned.
            if (method.getReturnType() == void.class
                    && (asyncDescription == null ? true : !asyncDescription.sync())) {
                // postSyncBarrier on the annotation routes the call through the processor's
                // postSyncBarrier instead of the plain queue.
                if (asyncDescription != null && asyncDescription.postSyncBarrier()) {

                    topBarPresent.getAsyncProcessor().postSyncBarrier(new Runnable() {
                        @Override
                        public void run() {
                            invokeMethod(topBarPresent, method, args);
                        }
                    });
                } else {
                    topBarPresent.getAsyncProcessor().enqueue(new Runnable() {
                        @Override
                        public void run() {
                            invokeMethod(topBarPresent, method, args);
                        }
                    });
                }
                // return null
                return null;
            } else {
                // sync
                return invokeMethod(topBarPresent, method, args);
            }
        }

        /**
         * Failures are logged and give null, so a failed deferred call is silent to its caller.
         */
        private Object invokeMethod(Object object, Method method, Object[] args) {
            Object res = null;
            try {
                res = method.invoke(object, args);
            } catch (InvocationTargetException e) {
                LogUtils.e(TAG, "TopBarPresentHandler, ", method.getName(), ", class name: ", object.getClass(),
                        ", InvocationTargetException: ", e.getTargetException());
            } catch (Exception e) {
                LogUtils.e(TAG, "TopBarPresentHandler, ", method.getName(), ", class name: ", object.getClass(), ", ", e.toString());
            }
            return res;
        }
    }

    /**
     * Callers get the proxy, not the presenter, so lifecycle and setup calls follow the handler's
     * deferral rules too. The proxy implements only ITopBarPresent.
     */
    public static ITopBarPresent newInstance() {
        return (ITopBarPresent) Proxy.newProxyInstance(ITopBarPresent.class.getClassLoader(),
                new Class[] {ITopBarPresent.class},
                new TopBarPresentHandler(new TopBarPresent()));
    }
}
