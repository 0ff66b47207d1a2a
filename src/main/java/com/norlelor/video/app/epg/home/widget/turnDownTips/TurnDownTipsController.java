/*
 * Owns the ViewStub for the turn-down tips layer and forwards show and hide requests to the
 * inflated view. The most recently constructed controller is published through a static weak
 * reference, so TurnDownTipsManager can find it and call release. release recycles the view and
 * clears that reference, and getInstance returns null from then on.
 */
package com.norlelor.video.app.epg.home.widget.turnDownTips;

import android.view.ViewGroup;
import android.view.ViewStub;

import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class TurnDownTipsController extends BaseHomeController {
    // 当前控制器实例，使用弱引用持有
    private static WeakReference<TurnDownTipsController> instanceRef;

    // 引导提示view
    private TurnDownTipsLayerView layerView;

    private ViewStub layerStub;

    public static TurnDownTipsController getInstance() {
        return instanceRef == null ? null : instanceRef.get();
    }

    /**
     * When homeRootView is null, the constructor returns before looking up the stub or publishing
     * itself. The stub stays null and the previous instance reference is left in place.
     */
    public TurnDownTipsController(ViewGroup homeRootView) {
        if (homeRootView == null) {
            LogUtils.e(TAG, "homeRootView == null");
            return;
        }
        LogUtils.i(TAG, "construct init");
        layerStub = (ViewStub) homeRootView.findViewById(R.id.vip_turn_down_tips_layer);
        instanceRef = new WeakReference<>(this);
    }

    @Override
    public void resetState() {
        LogUtils.d(TAG, "destroy");
    }

    /**
     * The view is inflated on first use and then cached, because a ViewStub can be inflated only
     * once.
     */
    public void hideLayer() {
        if (layerView == null) {
            layerView = (TurnDownTipsLayerView) layerStub.inflate();
        }
        layerView.hide();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        resetState();
    }

    public boolean isLayerShowing() {
        if (layerView == null) return false;
        return layerView.isLayerShowing();
    }

    /**
     * Safe to call repeatedly: the view is recycled each time, and the reference is cleared only
     * once.
     */
    public void release() {
        if (layerView != null) {
            layerView.recycle();
        }
        if (instanceRef != null) {
            LogUtils.i(TAG, "clear controller instance");
            instanceRef.clear();
            instanceRef = null;
        }
    }

    public void showLayer(int type) {
        if (layerView == null) {
            layerView = (TurnDownTipsLayerView) layerStub.inflate();
        }
        layerView.show(type);
    }

    private static final String TAG = "TurnDownTipsController";
}
