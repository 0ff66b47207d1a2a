/*
 * Static accessors for the tab manager's preference store, which holds the A/B test group, the
 * intelligent sorting switch and a tab-list-loaded flag. Each call fetches the store again from
 * the application context, so nothing is cached here.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;

public class TabManagerPrefs {
    private static final String PREFERENCE_NAME = "tab_manager_preference";
    private static final String PREFERENCE_KEY_ABTEST = "tab_manager_preference_key_abtest";
    private static final String PREFERENCE_KEY_ENABLE_INTELLI_SORT = "tab_manager_preference_key_enable_intelli_sort";
    private static final String PREFERENCE_KEY_TAB_LIST_LOADED = "tab_manager_preference_key_tab_list_loaded";

    public TabManagerPrefs() {
    }

    public static boolean isInAbTestGroup() {
        // Only groups "1" and "2" count; the unset default "3" and any other value do not.
        return "1".equals(getAbTest()) || "2".equals(getAbTest());
    }

    public static boolean isIntelliSortEnabled() {
        // Defaults to enabled when no value has been saved.
        return AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), PREFERENCE_NAME).getBoolean(PREFERENCE_KEY_ENABLE_INTELLI_SORT, true);
    }

    public static String getAbTest() {
        // Returns "3" when no group has been saved.
        return  AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), PREFERENCE_NAME).get(PREFERENCE_KEY_ABTEST, "3");
    }

    public static void setAbTest(String ab) {
        AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), PREFERENCE_NAME).save(PREFERENCE_KEY_ABTEST, ab);
    }

    public static void setIntelliSortEnabled(boolean enable) {
        AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), PREFERENCE_NAME).save(PREFERENCE_KEY_ENABLE_INTELLI_SORT, enable);
    }

    public static void setTabListLoaded(boolean loaded) {
        // This flag is only written here; no getter in this class reads it.
        AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), PREFERENCE_NAME).save(PREFERENCE_KEY_TAB_LIST_LOADED, loaded);
    }
}
