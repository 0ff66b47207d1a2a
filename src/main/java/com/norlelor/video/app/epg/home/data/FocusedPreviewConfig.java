package com.norlelor.video.app.epg.home.data;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;

/**
 * Holds the AB test group for the focused preview on the home page.
 */
public class FocusedPreviewConfig {

    private static final String TAG = "FocusedPreviewConfig";

    /**
     * Group 2 is the default, used before loading and whenever loading fails.
     */
    private int group = 2;
    private static volatile FocusedPreviewConfig instance;
    private boolean userConfigured = false;

    private FocusedPreviewConfig() {
        // Under feature one the group is fixed at 3, both here and in loadGroup, whatever the
        // stored value is.
        if(FeatureFlags.isFeatureOne()) group = 3;
    }

    public static FocusedPreviewConfig getInstance() {
        // Double-checked locking. instance is volatile and is assigned only after loadGroup has
        // run, so other threads never see an instance whose group is not yet loaded.
        if (instance == null) {
            synchronized (FocusedPreviewConfig.class) {
                if (instance == null) {
                    FocusedPreviewConfig config = new FocusedPreviewConfig();
                    config.loadGroup();
                    instance = config;
                }
            }
        }

        return instance;
    }

    private void saveToDb(int value) {
        try {
            // The value is stored as a string through saveFocusedPreviewABTest, which loadGroup
            // reads back with getFocusedPreviewABTest.
            ProcessDaoHelper.getInstance().saveFocusedPreviewABTest(AppRuntimeEnv.get().getApplicationContext(),String.valueOf(value));
        } catch (Exception e) {
            // A failed save is only logged, and the group is left as it was.
            LogUtils.e(TAG, "save2DB:", e);
        }
    }

    public int getGroup() {
        return group;
    }

    /**
     * True only when the device supports home page window play and the group is 0 or 3; under
     * feature one the group is 3, so this then depends only on device support.
     */
    public boolean isWindowPlayEnabled() {
        if (FunctionModeTool.get().isSupportHomePageWindowPlay()) {
            return group == 0 || 3 == group;
        } else {
            return false;
        }
    }

    /**
     * Initialize abtest configuration
     * If the configuration has a group set locally, do not initialize
     */
    public void initDefault() {
        // userConfigured lives only in memory and starts false, so after a restart initDefault
        // overwrites a group the user saved earlier.
        if (!userConfigured) {
            saveToDb(2);
            loadGroup();
        }
    }

    /**
     * Saves the given group and marks it as set by the user.
     */
    public void saveGroup(int group) {
        saveToDb(group);
        loadGroup();

        // Set after loading, so a concurrent initDefault may still write the default over this
        // group.
        userConfigured = true;
    }

    public void loadGroup() {
        try {
            if(FeatureFlags.isFeatureOne()) {
                group = 3;
            }else {
                // 2 is the default returned when nothing is stored.
                group = ProcessDaoHelper.getInstance().getFocusedPreviewABTest(AppRuntimeEnv.get().getApplicationContext(), 2);
            }
            LogUtils.i("FocusedPreviewConfig", "update: abtest group=" + group);
        } catch (Exception e) {
            LogUtils.e("FocusedPreviewConfig", "update: ", e);
            // Any failure while reading resets the group to 2.
            group = 2;
        }
    }
}
