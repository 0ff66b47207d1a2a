package com.norlelor.video.app.screensaver;

import android.app.Activity;
import android.view.KeyEvent;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.screensaver.listener.ScreenSaverAdClickListener;
import com.norlelor.video.app.screensaver.listener.ScreenSaverClickListener;
import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;
import com.norlelor.video.app.screensaver.model.ScreenSaverModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IResourceOperateImageUtils;
import com.norlelor.video.lib.share.screensaver.ScreenSaverController;

/**
 * Binds the screensaver's keys: OK on a picture opens what its operation data points to (through
 * the operation image utils the home hands to the controller); an ad's jump belongs to the ad
 * service, which is not rebuilt, so ad keys only end the screensaver.
 */
class ScreenSaverEventBinder {

    private static boolean isOk(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    void bind(ScreenSaverModule module) {
        module.setScreenSaverClickListener(new ScreenSaverClickListener() {
            @Override
            public boolean onClick(KeyEvent event, ScreenSaverModel model, Activity activity) {
                IResourceOperateImageUtils utils = ScreenSaverController.get().getResourceOperateImageUtils();
                EPGData data = model != null ? model.getEpgData() : null;
                if (!isOk(event) || utils == null || data == null || !utils.isSupportJump(data)) {
                    return false;
                }
                utils.onClick(activity, data, utils.getPingbackModel(data, IDynamicResult.OperationImageType.SCREENSAVER));
                return true;
            }
        });
        module.setScreenSaverAdClickListener(new ScreenSaverAdClickListener() {
            @Override
            public boolean onClick(KeyEvent event, ScreenSaverAdModel model, Activity activity) {
                return false;
            }
        });
    }
}
