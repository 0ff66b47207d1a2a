/*
 * Keeps the app-wide small-window support flag, backed by a saved play preference. The first read
 * loads the preference into memory, and later reads use memory. A write saves the preference and
 * updates memory in a task handed to JM.postAsync. Locking on the instance keeps a first read from
 * overwriting a value that a write has already set.
 */
package com.norlelor.video.app.player.smallwindow;

import android.content.Context;

import com.norlelor.video.app.player.utils.cache.GeneralOptions;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.smallwindow.SmallWindowSupport;
import com.norlelor.video.lib.share.system.preference.setting.SettingPlayPreference;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public enum SupportSmallWindow implements SmallWindowSupport {
    INSTANCE;

    private static final String TAG = "player/SupportSmallWindow";
    /**
     * Starts true, but is only read after mIsNotFirst is set, by which time it holds either the
     * preference or a written value.
     */
    private AtomicBoolean mIsSupportSmallwindow = new AtomicBoolean(true);
    /**
     * Captured when the enum is first used, so AppRuntimeEnv must already supply an application
     * context by then.
     */
    private Context mContext = AppRuntimeEnv.get().getApplicationContext();
    private AtomicBoolean mIsNotFirst = new AtomicBoolean(false);
    private AtomicInteger mDebugSmallWindowModeCache = null;

    private SupportSmallWindow() {
    }

    @Override
    public int getDebugSupportSmallWindowMode() {
        // the debug mode is read once and cached
        if (mDebugSmallWindowModeCache != null) {
            return mDebugSmallWindowModeCache.get();
        } else {
            mDebugSmallWindowModeCache = new AtomicInteger(GeneralOptions.getInstance().getDebugSmallWindowMode());
            return mDebugSmallWindowModeCache.get();
        }
    }

    @Override
    public boolean isSupportSmallWindow() {
        boolean ret = false;
        if (mIsNotFirst.get()) {
            ret = mIsSupportSmallwindow.get();
            LogUtils.i(TAG, "isSupportSmallWindow ret1=", ret, ",isNotFirst=", mIsNotFirst);
        } else {
            ret = SettingPlayPreference.getSupportSmallWindow(mContext);
            LogUtils.i(TAG, "isSupportSmallWindow ret2=", ret, ",isNotFirst=", mIsNotFirst);
            // A write may have finished between the preference read and here. Rechecking under the
            // lock lets that written value win over the possibly older preference read.
            synchronized (this) {
                if (!mIsNotFirst.get()) {
                    mIsSupportSmallwindow.set(ret);
                    mIsNotFirst.set(true);
                }
                ret = mIsSupportSmallwindow.get();
            }
        }
        return ret;
    }

    public void setSupportSmallWindow(final boolean isSupport) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // The preference is saved before memory is updated, so a reader that still sees
                // mIsNotFirst as false loads the new value from storage.
                SettingPlayPreference.setSupportSmallWindow(mContext, isSupport);
                synchronized (SupportSmallWindow.this) {
                    mIsSupportSmallwindow.set(isSupport);
                    LogUtils.i(TAG, "setSupportSmallWindow=", isSupport, ",isNotFirst=", mIsNotFirst);
                    if (mIsNotFirst.get() == false) {
                        mIsNotFirst.set(true);
                    }
                }
            }
        });
    }

}
