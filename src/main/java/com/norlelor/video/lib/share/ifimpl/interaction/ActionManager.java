package com.norlelor.video.lib.share.ifimpl.interaction;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.business.interaction.IActionManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the action the app was started with and the last lifecycle state each page reported,
 * pages kept in the order they were created; a destroyed page is forgotten.
 */
public class ActionManager extends IActionManager.Wrapper {
    private static final String TAG = "ActionManager";
    private final Map<String, String> mPageStates = new LinkedHashMap<>();
    private String mStartAction;

    @Override
    public synchronized void setStartAction(String action) {
        LogUtils.d(TAG, "setStartAction: ", action);
        this.mStartAction = action;
    }

    @Override
    public void onActivityCreate(String action) {
        setState(action, "created");
    }

    @Override
    public void onActivityStart(String action) {
        setState(action, "started");
    }

    @Override
    public void onActivityResume(String action) {
        setState(action, "resumed");
    }

    @Override
    public void onActivityPause(String action) {
        setState(action, "paused");
    }

    @Override
    public void onActivityStop(String action) {
        setState(action, "stopped");
    }

    @Override
    public synchronized void onActivityDestroy(String action) {
        LogUtils.d(TAG, action, " destroyed");
        mPageStates.remove(action);
    }

    private synchronized void setState(String action, String state) {
        LogUtils.d(TAG, action, " ", state, ", start action: ", mStartAction);
        if (action != null) {
            mPageStates.put(action, state);
        }
    }
}
