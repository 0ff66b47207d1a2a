/*
 * Chooses and builds the inspection controller named by the intent's inspect_type extra, through
 * one shared factory instance.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlelor.video.app.player.inspectcap.controller.BaseInspectCapController;
import com.norlelor.video.app.player.inspectcap.controller.InspectBitstreamController;
import com.norlelor.video.app.player.inspectcap.controller.LagInspectCapController;
import com.norlelor.video.app.player.inspectcap.controller.SpeedInspectCapController;
import com.norlelor.video.widget.util.LogUtils;

public class InspectCapControllerFactory {

    private static InspectCapControllerFactory instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static InspectCapControllerFactory getInstance() {
        if (null == instance) {
            instance = new InspectCapControllerFactory();
        }
        return instance;
    }

    /**
     * bitStream builds InspectBitstreamController, SpeedPlayback builds SpeedInspectCapController
     * and vodH211 builds LagInspectCapController, each given the same context, parent, callback
     * and intent. Any other type returns null, and so does a missing extra, because every compared
     * constant is non-null and TextUtils.equals then returns false.
     */
    public BaseInspectCapController createController(Context context, ViewGroup parent,
                                                     InspectCapCallback callback, Intent intent) {
        BaseInspectCapController controller = null;
        String type = intent.getStringExtra("inspect_type");
        LogUtils.i("InspectCapControllerFactory", "createInspectCapController type=", type);

        if (TextUtils.equals(type, "bitStream")) {
            controller = new InspectBitstreamController(context, parent, callback, intent);
        } else if (TextUtils.equals(type, "SpeedPlayback")) {
            controller = new SpeedInspectCapController(context, parent, callback, intent);
        } else if (TextUtils.equals(type, "vodH211")) {
            controller = new LagInspectCapController(context, parent, callback, intent);
        }

        return controller;
    }

}
