/*
 * Saves and reads three integers in one named preference file, each under its own key. The class
 * holds no state: every call builds a new AppPreference over the app context. Every getter falls
 * back to 0 for a key that was never saved, so a stored 0 and a missing value look the same.
 * getLastLoginType reads the account's saved login type and parses it into an integer.
 */
package com.norlelor.video.lib.share.ifimpl.web.utils;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountLocalManager;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class ScoreTransferUtils {

    /**
     * Name of the preference file that all three keys below share.
     */
    public static final String KEY_SCORE_TRANSFER_PREF = "score_transfer_pref";
    public static final String KEY_SCORE_TRANSFER = "score_transfer_key";
    public static final String KEY_UID_TRANSFER_TASK = "uid_transfer_task_key";
    public static final String KEY_LOGIN_FOCUS_POSITION = "login_focus_position_key";

    public static void saveScoreTransfer(int value) {
        // A new AppPreference is built on each call rather than cached.
        AppPreference appPreference = new AppPreference(ResourceUtil.getContext(), KEY_SCORE_TRANSFER_PREF);
        appPreference.save(KEY_SCORE_TRANSFER, value);
    }

    public static void saveUidTransferTask(int value) {
        AppPreference appPreference = new AppPreference(ResourceUtil.getContext(), KEY_SCORE_TRANSFER_PREF);
        appPreference.save(KEY_UID_TRANSFER_TASK, value);
    }

    public static void saveLoginFocusPosition(int value) {
        AppPreference appPreference = new AppPreference(ResourceUtil.getContext(), KEY_SCORE_TRANSFER_PREF);
        appPreference.save(KEY_LOGIN_FOCUS_POSITION, value);
    }

    public static int getScoreTransfer() {
        AppPreference appPreference = new AppPreference(ResourceUtil.getContext(), KEY_SCORE_TRANSFER_PREF);
        // Default of 0 when the key has never been saved.
        return appPreference.getInt(KEY_SCORE_TRANSFER, 0);
    }

    public static int getUidTransferTask() {
        AppPreference appPreference = new AppPreference(ResourceUtil.getContext(), KEY_SCORE_TRANSFER_PREF);
        return appPreference.getInt(KEY_UID_TRANSFER_TASK, 0);
    }

    public static int getLoginFocusPosition() {
        AppPreference appPreference = new AppPreference(ResourceUtil.getContext(), KEY_SCORE_TRANSFER_PREF);
        return appPreference.getInt(KEY_LOGIN_FOCUS_POSITION, 0);
    }

    /**
     * The type of the last sign-in, as the account's last-login preferences keep it; 0 when none is kept.
     */
    public static int getLastLoginType() {
        return StringUtils.parse(new AccountLocalManager().getLoginType(), 0);
    }


}
