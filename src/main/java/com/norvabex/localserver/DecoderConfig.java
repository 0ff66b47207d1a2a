/*
 * Holds decoder and local-server settings in one lazily created shared instance, backed by the
 * private "Config" SharedPreferences. loadConfig lays saved keys over the field defaults. It then
 * expires three time-stamped decisions once recheckModelDuration has passed: the play mode, a
 * raised starting cache and a disabled smooth switch. The setters change fields first and save
 * preferences only when setContext has supplied a context, each with one apply. setLocalServerPort
 * differs and needs that context. updateStartingCache grows the start-up cache time from
 * consecutive stuck starts, and release drops the instance and resets the shared parser, packet
 * pool and task manager singletons.
 */
package com.norvabex.localserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.norvabex.abs.inner.PlayMode;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.TimeUtils;
import com.norvabex.qtp.tparser.H264Parser2;
import com.norvabex.qtp.tparser.SpsParser;
import com.norvabex.qtp.tparser.TsPacketPool;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DecoderConfig {

    /**
     * The static instance keeps the context field reachable until release clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DecoderConfig instance = null;
    private static final String PREFS_NAME = "Config";

    /**
     * Double-checked lazy init. The field is volatile, like PlaybackStats.instance.
     */
    public static DecoderConfig getInstance() {
        if (instance == null) {
            synchronized (DecoderConfig.class) {
                if (instance == null) {
                    instance = new DecoderConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing instance makes the next getInstance build a fresh object with default fields, so
     * loadConfig and setContext must run again; any caller still holding the old object keeps its
     * values.
     */
    public void release() {
        instance = null;

        H264Parser2.getInstance().reset();
        SpsParser.getInstance().release();
        TsPacketPool.getInstance().release();
        TaskManager2.getInstance().clearInstance();
    }

    public Context context;
    public int decoderMode = 1;
    // 0 hands the chunks on as they are, 1 remuxes them
    public int remuxType = 1;
    public int errorCount = 0;
    /**
     * Default value, overridden by the decoder_recheck_model_duration preference.
     */
    private long recheckModelDuration = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Default value, overridden by the decoder_buff_len preference.
     */
    public int bufferLen = 35000;
    /**
     * Buffer extra & max gap len (decoder_buff_max_gap_len preference).
     */
    int bufferExtra = 0;
    int bufferMaxGapLen = 60000;

    /**
     * Default value, overridden by the decoder_error_duration preference.
     */
    int errorDuration = 30000;
    /**
     * Default value, overridden by the decoder_failed_start_full_timeout preference.
     */
    int failedStartFullTimeout = 10000;
    /**
     * Default value, overridden by the decoder_stuck_jam_timeout preference.
     */
    int stuckJamTimeout = 6000;
    /**
     * Default value, overridden by the decoder_stuck_maxbuff_timeout preference.
     */
    int stuckMaxBuffTimeout = 6000;
    /**
     * -1 means no mode has been saved, and loadConfig then skips the mode expiry check; otherwise
     * it is compared with System.currentTimeMillis.
     */
    private long lastSetModelTime = -1;
    /**
     * Index of the PlayMode to start with; setPlayMode keeps it below the index of NOT_SUPPORTED.
     */
    int initModelType = PlayMode.L_HTTP.getIndex();
    //parmas of localserver
    public int localServerPort = 20001;

    private boolean h265CheckResult = false;

    public boolean aiH265CheckResult = false;
    public int startingCacheTime = 0;
    /**
     * Consecutive stuck starts reported to updateStartingCache; from two on, each one raises
     * startingCacheTime.
     */
    private int continuousStartingStuckNum = 0;
    /**
     * -1 while the starting cache has not been raised; otherwise the System.currentTimeMillis time
     * of the last raise, which loadConfig uses to expire it.
     */
    private long lastSetStartCacheTime = -1;
    public boolean enabledFlag = true;

    /**
     * -1 while smooth switching is enabled; otherwise the TimeUtils.getTickMillis time at which it
     * was disabled.
     */
    private long smoothSwitchDisableTime = -1L;
    public boolean smoothSwitchEnabled = true;
    public boolean startupEnabled = true;

    /**
     * With the defaults this is 35000 + 0 = 35000; loadConfig reads no saved value for
     * bufferExtra.
     */
    int getTotalBufferLen() {
        return bufferLen + bufferExtra;
    }

    /**
     * Values are read through the given context, but the expiry resets below are saved only if
     * setContext was called before. Each value is cast to the type its setter stores: Long for the
     * times and the recheck duration, Integer or Boolean for the rest. A key saved under another
     * type throws ClassCastException. Keys that are absent keep their current field values.
     */
    public void loadConfig(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        Map<String, ?> allParams = sharedPre.getAll();

        // Entries come in map order, so the expiry checks below run once, after every entry has
        // been read.
        Set<?> keys = allParams.entrySet();
        for (Object key : keys) {
            Entry entry = (Entry) key;
            if (((String)entry.getKey()).equals("decoder_recheck_model_duration")) {
                recheckModelDuration = (Long) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_buff_len")) {
                bufferLen = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_buff_max_gap_len")) {
                bufferMaxGapLen = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_error_duration")) {
                errorDuration = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_failed_start_full_timeout")) {
                failedStartFullTimeout = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_stuck_jam_timeout")) {
                stuckJamTimeout = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_stuck_maxbuff_timeout")) {
                stuckMaxBuffTimeout = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_last_set_model_time")) {
                lastSetModelTime = (Long) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_init_model_type")) {
                initModelType = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_localserver_port")) {
                localServerPort = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_h265_check_result")) {
                h265CheckResult = (Boolean) entry.getValue();
            }
            if (((String)entry.getKey()).equals("ai_h265_check_result")) {
                aiH265CheckResult = (Boolean) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_starting_cache_time")) {
                startingCacheTime = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_continuous_starting_stuck_num")) {
                continuousStartingStuckNum = (Integer) entry.getValue();
            }
            if (((String)entry.getKey()).equals("last_systime_set_start_cache")) {
                lastSetStartCacheTime = (Long) entry.getValue();
            }

            if (((String)entry.getKey()).equals("decoder_smooth_switch_disable_time")) {
                smoothSwitchDisableTime = (Long) entry.getValue();
            }
            if (((String)entry.getKey()).equals("decoder_smooth_switch_enable")) {
                smoothSwitchEnabled = (Boolean) entry.getValue();
            }

        }

        // Once the saved mode is older than recheckModelDuration, it is reset to L_HTTP.
        if (lastSetModelTime != -1L && System.currentTimeMillis() - lastSetModelTime >= recheckModelDuration) {
            // With the default recheckModelDuration of 604,800,000 ms (seven days), a mode saved
            // eight days ago is rewritten here as L_HTTP, stamped with the current time.
            setPlayMode(PlayMode.L_HTTP.getIndex(), System.currentTimeMillis());
        }

        // A raised starting cache is dropped back to zero once its last raise is older than
        // recheckModelDuration.
        if (lastSetStartCacheTime != -1 && System.currentTimeMillis() - lastSetStartCacheTime >= recheckModelDuration) {
            updateStartingCache(true, false);
        }

        // Uses TimeUtils.getTickMillis(), the same clock setSmoothSwitch writes with, so the two times
        // compare consistently.
        if (smoothSwitchDisableTime != -1L && TimeUtils.getTickMillis() - smoothSwitchDisableTime >= recheckModelDuration) {
            // Turning smooth switching back on also stores -1 as its disable time, so this check
            // does not fire again.
            setSmoothSwitch(true);
        }

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * An argument equal to -1 leaves that setting untouched, both in memory and in preferences.
     * The fields change even without a context. The saved values are batched into one editor and
     * applied once, and only when a context is set.
     */
    public void setDecoderParams(
            long rkModelDuration,
            int buffLen,
            int bufMaxGpLen,
            int errDuration,
            int failedStartFullTo,
            int stuckJamTo,
            int stuckMaxBuffTo) {
        if (-1 != rkModelDuration) {
            this.recheckModelDuration = rkModelDuration;
            Logger2.debug("decoder_recheck_model_duration: " + rkModelDuration);
        }
        if (-1 != buffLen) {
            this.bufferLen = buffLen;
            Logger2.debug("decoder_buff_len: " + buffLen);
        }
        if (-1 != bufMaxGpLen) {
            this.bufferMaxGapLen = bufMaxGpLen;
            Logger2.debug("decoder_buff_max_gap_len: " + bufMaxGpLen);
        }
        if (-1 != errDuration) {
            this.errorDuration = errDuration;
            Logger2.debug("decoder_error_duration: " + errDuration);
        }
        if (-1 != failedStartFullTo) {
            this.failedStartFullTimeout = failedStartFullTo;
            Logger2.debug("decoder_failed_start_full_timeout: " + failedStartFullTo);
        }
        if (-1 != stuckJamTo) {
            this.stuckJamTimeout = stuckJamTo;
            Logger2.debug("decoder_stuck_jam_timeout: " + stuckJamTo);
        }
        if (-1 != stuckMaxBuffTo) {
            this.stuckMaxBuffTimeout = stuckMaxBuffTo;
            Logger2.debug("decoder_stuck_maxbuff_timeout: " + stuckMaxBuffTo);
        }
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            if (-1 != rkModelDuration) {
                editor.putLong("decoder_recheck_model_duration", rkModelDuration);
            }
            if (-1 != buffLen) {
                editor.putInt("decoder_buff_len", buffLen);
            }
            if (-1 != bufMaxGpLen) {
                editor.putInt("decoder_buff_max_gap_len", bufMaxGpLen);
            }
            if (-1 != errDuration) {
                editor.putInt("decoder_error_duration", errDuration);
            }
            if (-1 != failedStartFullTo) {
                editor.putInt("decoder_failed_start_full_timeout", failedStartFullTo);
            }
            if (-1 != stuckJamTo) {
                editor.putInt("decoder_stuck_jam_timeout", stuckJamTo);
            }
            if (-1 != stuckMaxBuffTo) {
                editor.putInt("decoder_stuck_maxbuff_timeout", stuckMaxBuffTo);
            }
            editor.apply();
        }
        return;
    }

    /**
     * The two checks run in order, so an API 23 mode on an older device and any index from
     * NOT_SUPPORTED's upward both end up as L_HTTP. systime is stored as given, and loadConfig
     * compares it with System.currentTimeMillis.
     */
    void setPlayMode(int index, long systime) {
        // Modes that need API 23 fall back to L_HTTP on older devices.
        if (PlayMode.fromIndex(index).needsApi23() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            index = PlayMode.L_HTTP.getIndex();
        }
        if (index >= PlayMode.NOT_SUPPORTED.getIndex()) {
            index = PlayMode.L_HTTP.getIndex();
        }
        initModelType = index;
        lastSetModelTime = systime;
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putInt("decoder_init_model_type", initModelType);
            editor.putLong("decoder_last_set_model_time", lastSetModelTime);
            editor.apply();
        }
        Logger2.info("playMode write config index: " + index);
        return;
    }

    /**
     * This reads this.context with no null check, so setContext must have been called first.
     */
    public void setLocalServerPort(int port) {
        this.localServerPort = port;
        SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("decoder_localserver_port", localServerPort);
        editor.apply();
    }

    /**
     * Disabling records the tick time so that loadConfig can turn smooth switching back on after
     * recheckModelDuration; enabling clears it to -1.
     */
    public void setSmoothSwitch(boolean enabled) {
        smoothSwitchEnabled = enabled;
        smoothSwitchDisableTime = enabled ? -1 : TimeUtils.getTickMillis();
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putBoolean("decoder_smooth_switch_enable", smoothSwitchEnabled);
            editor.putLong("decoder_smooth_switch_disable_time", smoothSwitchDisableTime);
            editor.apply();
        }
    }

    /**
     * bReset zeroes the cache time and the stuck count and clears the timestamp; otherwise bStuck
     * chooses between counting a stuck start and clearing the count. Example from zero: the first
     * stuck call only counts 1, and the second raises startingCacheTime to 1000. Each later call
     * adds 1000, reaching 8000 on the ninth. The tenth computes 9000, is capped at 8000 and leaves
     * the timestamp unchanged.
     */
    void updateStartingCache(boolean bReset, boolean bStuck) {
        if (bReset) {
            startingCacheTime = 0;
            continuousStartingStuckNum = 0;
            lastSetStartCacheTime = -1;
            if (null != context) {
                SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putInt("decoder_starting_cache_time", startingCacheTime);
                editor.putInt("decoder_continuous_starting_stuck_num", continuousStartingStuckNum);
                editor.putLong("last_systime_set_start_cache", lastSetStartCacheTime);
                editor.apply();
            }
        } else {
            if (bStuck) {
                continuousStartingStuckNum++;
                // The editor is null while no context is set.
                Editor editor = null != context ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit() : null;
                if (null != editor) {
                    editor.putInt("decoder_continuous_starting_stuck_num", continuousStartingStuckNum);
                }
                // try increase startingCacheTime.
                if (continuousStartingStuckNum >= 2) {
                    startingCacheTime += 1000;
                    // Only a raise that stays within 8000 refreshes lastSetStartCacheTime and
                    // saves the new cache time.
                    if (startingCacheTime > 8000) {
                        startingCacheTime = 8000;
                    } else {
                        lastSetStartCacheTime = System.currentTimeMillis();
                        if (null != context) {
                            editor.putInt("decoder_starting_cache_time", startingCacheTime);
                            editor.putLong("last_systime_set_start_cache", lastSetStartCacheTime);
                        }
                    }
                    Logger2.debug("try increase starting cache: " + startingCacheTime);
                }
                // One apply saves the stuck count together with any cache change.
                if (null != editor) {
                    editor.apply();
                }
            } else {
                // clear continuousStartingStuckNum if has.
                if (continuousStartingStuckNum != 0) {
                    // A start that is not stuck resets only the counter; startingCacheTime keeps
                    // its raised value.
                    continuousStartingStuckNum = 0;
                    if (null != context) {
                        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        Editor editor = sp.edit();
                        editor.putInt("decoder_continuous_starting_stuck_num", continuousStartingStuckNum);
                        editor.apply();
                    }
                }
            }
        }
        return;
    }
}
