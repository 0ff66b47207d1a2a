package com.norlelor.video.pugc;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IPUGCManager;
import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.modulemanager.api.PugcVideoControl;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.pugc.video.PUGCVideoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The "PUGCManager" module (ModuleRegisterPUGCManager registers it): hands out the short-video
 * list windows (PUGCVideoFactory) and, when the home goes away, destroys the windows it created.
 */
public class PUGCManager extends BaseCommunication<ModuleBean> implements IPUGCManager {
    private static final String TAG = "PUGCManager";
    private static final int MODULE_ID = 0x3A800000;
    private static volatile PUGCManager sInstance;
    private final List<PugcVideoControl> controls = new ArrayList<>();

    public static PUGCManager getInstance() {
        if (sInstance == null) {
            synchronized (PUGCManager.class) {
                if (sInstance == null) {
                    sInstance = new PUGCManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public PugcVideoControl getPUGCVideo(IPUGCVideo.PUGCVideoParams params, Context context) {
        PugcVideoControl control = PUGCVideoFactory.createPresenter(params, context);
        synchronized (controls) {
            controls.add(control);
        }
        return control;
    }

    @Override
    public void onDestroy() {
        List<PugcVideoControl> created;
        synchronized (controls) {
            created = new ArrayList<>(controls);
            controls.clear();
        }
        for (PugcVideoControl control : created) {
            control.onActivityDestroy();
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (moduleBean != null && moduleBean.getModule() == MODULE_ID && moduleBean.getAction() == 0) {
                return (V) getPUGCVideo((IPUGCVideo.PUGCVideoParams) moduleBean.getArg("arg0"),
                        (Context) moduleBean.getArg("arg1"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
        } finally {
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (moduleBean != null && moduleBean.getModule() == MODULE_ID && moduleBean.getAction() == 1) {
                onDestroy();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "PUGCManager";
    }
}
