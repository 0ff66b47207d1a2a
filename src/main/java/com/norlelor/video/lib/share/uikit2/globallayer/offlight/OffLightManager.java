/*
 * Singleton facade that forwards show and hide requests to OffLightController. Several methods
 * simply dismiss. resetAndDismiss first consumes the state helper's pending flag. toggleForView
 * chooses between request and dismiss, and toggleInContext edits the controller's disabled-context
 * map.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightStateHelper;

public class OffLightManager {
    private static final OffLightManager INSTANCE = new OffLightManager();
    public static OffLightManager getInstance() {
        return INSTANCE;
    }

    public void dismissLayer() {
        OffLightController.getInstance().dismiss();
    }

    /**
     * The flag is cleared here as well because dismiss returns before hideLayer when the feature
     * is unsupported or no layer is cached.
     */
    public boolean dismissIfShowing() {
        if (OffLightController.getInstance().isLayerShowing()) {
            OffLightController.getInstance().dismiss();
            OffLightController.getInstance().setLayerShowing(false);
            return true;
        }
        return false;
    }

    public void resetAndDismiss() {
        OffLightStateHelper.consumePendingFlag();
        OffLightController.getInstance().dismiss();
    }

    public void toggleForView(View view, boolean enable) {
        if (enable) {
            OffLightController.getInstance().requestShow(view);
        } else {
            OffLightController.getInstance().dismiss();
        }
    }

    public void hideLayer() {
        OffLightController.getInstance().dismiss();
    }

    /**
     * Disabling stores FALSE and dismisses, which also cancels pending shows for every view;
     * enabling removes the entry so the context falls back to enabled.
     */
    public void toggleInContext(Context context, boolean enable) {
        if(!enable){
            OffLightController.getInstance().getDisabledContexts().put(context,Boolean.FALSE);
            OffLightController.getInstance().dismiss();
        }else{
            OffLightController.getInstance().getDisabledContexts().remove(context);
        }
        Log.d("OffLightListener","toggleInThisContext: context = "+context +" enable = "+enable);
    }
}
