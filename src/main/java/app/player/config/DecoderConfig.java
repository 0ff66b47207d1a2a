/*
 * Holds one process-wide set of decoder settings (buffer lengths, timeouts, play mode, local
 * server port, startup cache time, smooth-switch flag), with defaults in the field initializers.
 * loadConfig copies stored values from the "Config" preferences into the fields, then reverts play
 * mode, startup cache and smooth switch to their defaults once their timestamps are at least
 * recheckDuration old. The setters change the fields and write them back to the same preferences
 * so the next load sees them. They skip the write while no context is set, except
 * setLocalServerPort, which needs setContext to have run first.
 */
package app.player.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.log.Clock2;
import app.log.Logger2;
import com.ixvedor.player.inner.SourceType2;

import java.util.Iterator;
import java.util.Map;

public class DecoderConfig {
    public int startMode = 2;
    /**
     * Milliseconds after which loadConfig reverts the timestamped settings;
     * "decoder_recheck_model_duration" overrides it.
     */
    private long recheckDuration = 604800000L;
    int buffLen = 35000;
    int buffExtraLen = 0;
    int buffMaxGapLen = 60000;
    int errorDuration = 30000;
    int failedStartFullTimeout = 10000;
    /**
     * -1 means the play mode was never set, and loadConfig's expiry check skips it.
     */
    private long lastSetModelTime = -1L;
    int initModelType = SourceType2.L_HTTP.getIndex();
    public int localServerPort = 20001;
    /**
     * Extra startup buffering in milliseconds; updateStartingCache raises it in steps of 1000 up
     * to 8000.
     */
    public int startingCacheTime = 0;
    private long lastSystimeSetStartCache = -1L;
    /**
     * Clock2 timestamp taken when smooth switching was turned off, or -1 while it is on.
     */
    private long smoothSwitchDisableTime = -1L;
    public boolean smoothSwitchEnabled = true;
    public boolean smoothSwitchFlag = true;
    public Context context;
    /**
     * Number of consecutive stuck startups; the startup cache only grows from the second one on.
     */
    private int continuousStartingStuckNum = 0;

    private static DecoderConfig instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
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
     * Reads this.context with no null check, so setContext must be called before this.
     */
    public void setLocalServerPort(int port) {
        this.localServerPort = port;
        SharedPreferences preferences = this.context.getSharedPreferences("Config", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("decoder_localserver_port", this.localServerPort);
        editor.apply();
    }


    /**
     * setTime becomes lastSetModelTime, which starts the window after which loadConfig reverts to
     * L_HTTP.
     */
    void setPlayMode(int modelType, long setTime) {
        // Deferred modes below API 23 and unsupported indices fall back to L_HTTP
        int resolvedType = (!SourceType2.fromIndex(modelType).isDeferred() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && modelType < SourceType2.NOT_SUPPORTED.getIndex() ? modelType : SourceType2.L_HTTP.getIndex();
        // The resolved index, not modelType, is stored, persisted and logged.
        this.initModelType = resolvedType;
        this.lastSetModelTime = setTime;
        if (this.context != null) {
            SharedPreferences preferences = this.context.getSharedPreferences("Config", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("decoder_init_model_type", this.initModelType);
            editor.putLong("decoder_last_set_model_time", this.lastSetModelTime);
            editor.apply();
        }

        Logger2.info("playMode write config index: " + resolvedType);
    }


    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Turning it off records the time so loadConfig can turn it back on after recheckDuration;
     * turning it on clears the time to -1.
     */
    public void setSmoothSwitch(boolean enabled) {
        this.smoothSwitchEnabled = enabled;
        this.smoothSwitchDisableTime = enabled ? -1L : Clock2.getTimestamp();
        if (this.context != null) {
            SharedPreferences preferences = this.context.getSharedPreferences("Config", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("decoder_smooth_switch_enable", this.smoothSwitchEnabled);
            editor.putLong("decoder_smooth_switch_disable_time", this.smoothSwitchDisableTime);
            editor.apply();
        }

    }

    /**
     * 设置启动缓冲时间，增加或重置缓冲时间
     */
    void updateStartingCache(boolean needReset, boolean increaseCache) {
        // A reset clears the cache, counter and timestamp; increaseCache counts a stuck start;
        // with both false, only the streak is cleared.
        if (needReset) {
            this.startingCacheTime = 0;
            this.continuousStartingStuckNum = 0;
            this.lastSystimeSetStartCache = -1L;
            if (this.context != null) {
                SharedPreferences preferences = this.context.getSharedPreferences("Config", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("decoder_starting_cache_time", this.startingCacheTime);
                editor.putInt("decoder_continuous_starting_stuck_num", this.continuousStartingStuckNum);
                editor.putLong("last_systime_set_start_cache", this.lastSystimeSetStartCache);
                editor.apply();
            }
        } else if (increaseCache) {

            // Example: from 0, the first stuck start only makes the count 1; the second makes it
            // 2, raises the cache to 1000 and stamps the time.
            this.continuousStartingStuckNum++;
            // The editor is null while no context is set.
            SharedPreferences.Editor editor = this.context != null ? this.context.getSharedPreferences("Config", 0).edit() : null;
            if (editor != null) {
                editor.putInt("decoder_continuous_starting_stuck_num", this.continuousStartingStuckNum);
            }
            if (this.continuousStartingStuckNum >= 2) {
                this.startingCacheTime += 1000;
                if (this.startingCacheTime <= 8000) {
                    this.lastSystimeSetStartCache = System.currentTimeMillis();
                    if (this.context != null) {
                        editor.putInt("decoder_starting_cache_time", this.startingCacheTime);
                        editor.putLong("last_systime_set_start_cache", this.lastSystimeSetStartCache);
                    }
                } else {
                    // At 8000 a further call reaches 9000 and is clamped back without a new
                    // timestamp, so the expiry window keeps running from the last real increase.
                    this.startingCacheTime = 8000;
                }

                Logger2.debug("try increase starting cache: " + this.startingCacheTime);
            }

            if (editor != null) {
                editor.apply();
            }
        } else if (this.continuousStartingStuckNum != 0) {
            this.continuousStartingStuckNum = 0;
            if (this.context != null) {
                SharedPreferences preferences = this.context.getSharedPreferences("Config", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("decoder_continuous_starting_stuck_num", this.continuousStartingStuckNum);
                editor.apply();
            }
        }

    }

    /**
     * getAll has no defined order, so the expiry checks below run once, after every entry has been
     * read.
     */
    public void loadConfig(Context context) {
        // Each cast expects the stored type used by the setters; a value stored with another type
        // makes the cast throw ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences("Config", 0);
        Map<String, ?> values = preferences.getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = values.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, ?> entry = iterator.next();
            if (entry.getKey().equals("decoder_recheck_model_duration")) {
                this.recheckDuration = (Long)entry.getValue();
            }

            if (entry.getKey().equals("decoder_buff_len")) {
                this.buffLen = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_buff_max_gap_len")) {
                this.buffMaxGapLen = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_error_duration")) {
                this.errorDuration = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_failed_start_full_timeout")) {
                this.failedStartFullTimeout = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_stuck_jam_timeout")) {
                ((Integer) entry.getValue()).intValue();
            }

            if (entry.getKey().equals("decoder_stuck_maxbuff_timeout")) {
                ((Integer) entry.getValue()).intValue();
            }

            if (entry.getKey().equals("decoder_last_set_model_time")) {
                this.lastSetModelTime = (Long)entry.getValue();
            }

            if (entry.getKey().equals("decoder_init_model_type")) {
                this.initModelType = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_localserver_port")) {
                this.localServerPort = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_h265_check_result")) {
                ((Boolean) entry.getValue()).booleanValue();
            }

            if (entry.getKey().equals("ai_h265_check_result")) {
                ((Boolean) entry.getValue()).booleanValue();
            }

            if (entry.getKey().equals("decoder_starting_cache_time")) {
                this.startingCacheTime = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("decoder_continuous_starting_stuck_num")) {
                this.continuousStartingStuckNum = (Integer)entry.getValue();
            }

            if (entry.getKey().equals("last_systime_set_start_cache")) {
                this.lastSystimeSetStartCache = (Long)entry.getValue();
            }

            if (entry.getKey().equals("decoder_smooth_switch_disable_time")) {
                this.smoothSwitchDisableTime = (Long)entry.getValue();
            }

            if (entry.getKey().equals("decoder_smooth_switch_enable")) {
                this.smoothSwitchEnabled = (Boolean)entry.getValue();
            }
        }

        // Example: a play mode set at least recheckDuration ago is reset to L_HTTP, and the new
        // time is persisted, which starts a fresh window.
        if (this.lastSetModelTime != -1L && System.currentTimeMillis() - this.lastSetModelTime >= this.recheckDuration) {
            this.setPlayMode(SourceType2.L_HTTP.getIndex(), System.currentTimeMillis());
        }

        if (this.lastSystimeSetStartCache != -1L && System.currentTimeMillis() - this.lastSystimeSetStartCache >= this.recheckDuration) {
            this.updateStartingCache(true, false);
        }

        // Uses Clock2 rather than System time to match the clock setSmoothSwitch stores.
        if (this.smoothSwitchDisableTime != -1L && Clock2.getTimestamp() - this.smoothSwitchDisableTime >= this.recheckDuration) {
            this.setSmoothSwitch(true);
        }

    }

    /**
     * With the defaults this is 35000 + 0 = 35000.
     */
    int getBuffLength() {
        return this.buffLen + this.buffExtraLen;
    }
}
