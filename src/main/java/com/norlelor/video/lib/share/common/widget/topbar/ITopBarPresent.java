/*
 * Declares the operations behind a top bar. It takes a TopBarParams bundle through init and builds
 * the bar from lists of left and right item classes in showTopBar. It also exposes the layout view
 * and listener setters, and receives lifecycle callbacks as a LifecycleObserver. Three methods
 * carry AsyncDescription settings, and getAsyncProcessor exposes an AsyncProcessor.
 */
package com.norlelor.video.lib.share.common.widget.topbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.async.AsyncDescription;
import com.norlelor.video.lib.share.common.widget.topbar.async.AsyncProcessor;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.livedata.LifecycleObserver;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.reflect.Method;
import java.util.List;

public interface ITopBarPresent extends IBaseTopBarControl, LifecycleObserver {

    /**
     * Plain mutable holder with public fields. The defaults come from ResourceUtil in field
     * initializers, so they are computed again for each new instance. addViewIndex starts at -1,
     * context and rootView start at null, and each instance gets its own PingbackParams object.
     */
    class TopBarParams {
        public Context context;
        public ViewGroup rootView;
        public int addViewIndex = -1;
        public PingbackParams pingbackParams = new PingbackParams();

        public boolean useSkin = false;
        public int topBarHeight = ResourceUtil.getDimen(R.dimen.dimen_74dp);
        public int layoutLeftMargin = ResourceUtil.getDimen(R.dimen.dimen_32dp);
        public int layoutRightMargin = ResourceUtil.getDimen(R.dimen.dimen_32dp);
        public int itemHeight = ResourceUtil.getPx(60);
        public int leftItemInterval = ResourceUtil.getPx(25);
        public int rightItemInterval = ResourceUtil.getDimen(R.dimen.dimen_11dp);
    }

    /**
     * init and invokeAction are marked sync = true, while showTopBar instead sets postSyncBarrier
     * = true. invokeAction takes a target class, a reflected Method and its arguments, and returns
     * Object.
     */
    @AsyncDescription(sync = true)
    boolean init(TopBarParams tbParams);

    @AsyncDescription(sync = true)
    Object invokeAction(Class<?> target, Method method, Object... params);

    @AsyncDescription(postSyncBarrier = true)
    void showTopBar(List<Class<? extends BaseTopBarItem>> leftItem, List<Class<? extends BaseTopBarItem>> rightItem);

    View getTopBarLayout();

    void setOnTopBarFocusChange(ITopBar.OnTopBarFocusChange topBarFocusChange);

    void setOnKeyEventIntercept(ITopBar.OnKeyEventIntercept EvenIntercept);

    @Override
    void onCreate();

    @Override
    void onStart();

    @Override
    void onPause();

    @Override
    void onStop();

    @Override
    void onDetach();

    AsyncProcessor getAsyncProcessor();

    void setOnTopBarInitListener(ITopBar.OnTopBarInitListener EvenIntercept);
}
