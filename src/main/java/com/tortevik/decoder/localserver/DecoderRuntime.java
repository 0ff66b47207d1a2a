/*
 * Process-wide holder of decoder tuning values, the chosen play mode and the start-up cache state,
 * each mirrored into the private SharedPreferences file named by spName. readSPConfig loads the
 * stored values at start. It then resets any play mode, start cache or smooth-switch setting older
 * than decoder_recheck_model_duration. The setters and enableSmoothSwitch change a field and write
 * it back with apply(). Writes go through the context field, so setContext must come before a
 * value can be persisted; with no context, most setters change memory only. destroyInstance drops
 * this singleton along with the parser, tool and task singletons.
 */
package com.tortevik.decoder.localserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.TimerMS;
import com.tortevik.decoder.abs.inner.PlayMode;
import com.tortevik.decoder.qtp.tparser.H264Parser;
import com.tortevik.decoder.qtp.tparser.HevcParser;
import com.tortevik.decoder.qtp.tparser.Tool;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class DecoderRuntime {
    private static volatile DecoderRuntime instance = null;

    public static DecoderRuntime getInstance() {
        // The field is volatile, so this check-then-lock guarantees another thread sees a fully
        // built instance.
        if (instance == null) {
            synchronized (DecoderRuntime.class) {
                if (instance == null) {
                    instance = new DecoderRuntime();
                }
            }
        }
        return instance;
    }

    /**
     * Nulls the singleton first, so the next getInstance builds a runtime with default field
     * values; readSPConfig must run again to reload the stored ones. It then tears down the other
     * singletons.
     */
    public void destroyInstance() {
        instance = null;
        H264Parser.getInstance().destroyInstance();
        HevcParser.getInstance().destroyInstance();
        Tool.getInstance().destroyInstance();
        TaskManager.getInstance().destroyInstance();
    }

    public DecoderRuntime() {

    }

    /**
     * A disable time of -1 marks the switch as enabled. Disabling stamps the TimerMS time, which
     * readSPConfig later compares with the recheck duration to turn the switch back on. Both
     * values are persisted only when a context is set.
     */
    public void enableSmoothSwitch(boolean can) {
        decoder_smooth_switch_enable = can;
        decoder_smooth_switch_disable_time = decoder_smooth_switch_enable ? -1 : TimerMS.getTimeMS();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            editor.putBoolean("decoder_smooth_switch_enable", decoder_smooth_switch_enable);
            editor.putLong("decoder_smooth_switch_disable_time", decoder_smooth_switch_disable_time);
            editor.apply();
        }
    }

    /**
     * With the defaults this is 35000 + 0 = 35000.
     */
    int getDecoderBuffMaxLen() {
        return decoder_buff_len + decoder_buff_increase;
    }

    /**
     * Reads from the given context, but the resets below write through the context field, so
     * without setContext they change memory only. Keys not listed are ignored. Each value is cast
     * to its field's type, so a key stored with another type throws ClassCastException.
     */
    public void readSPConfig(Context session) {
        SharedPreferences sp = session.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().equals("decoder_recheck_model_duration"))
                decoder_recheck_model_duration = (long) entry.getValue();
            if (entry.getKey().equals("decoder_buff_len"))
                decoder_buff_len = (int) entry.getValue();
            if (entry.getKey().equals("decoder_buff_max_gap_len"))
                decoder_buff_max_gap_len = (int) entry.getValue();
            if (entry.getKey().equals("decoder_error_duration"))
                decoder_error_duration = (int) entry.getValue();
            if (entry.getKey().equals("decoder_failed_start_full_timeout"))
                decoder_failed_start_full_timeout = (int) entry.getValue();
            if (entry.getKey().equals("decoder_stuck_jam_timeout"))
                decoder_stuck_jam_timeout = (int) entry.getValue();
            if (entry.getKey().equals("decoder_stuck_maxbuff_timeout"))
                decoder_stuck_maxbuff_timeout = (int) entry.getValue();
            if (entry.getKey().equals("decoder_last_set_model_time"))
                decoder_last_set_model_time = (long) entry.getValue();
            if (entry.getKey().equals("decoder_init_model_type"))
                decoder_init_model_type = (int) entry.getValue();
            if (entry.getKey().equals("decoder_localserver_port"))
                decoder_localserver_port = (int) entry.getValue();
            if (entry.getKey().equals("decoder_h265_check_result"))
                decoder_h265_check_result = (boolean) entry.getValue();
            if (entry.getKey().equals("ai_h265_check_result"))
                ai_h265_check_result = (boolean) entry.getValue();
            if (entry.getKey().equals("decoder_starting_cache_time"))
                decoder_starting_cache_time = (int) entry.getValue();
            if (entry.getKey().equals("decoder_continuous_starting_stuck_num"))
                decoder_continuous_starting_stuck_num = (int) entry.getValue();
            if (entry.getKey().equals("last_systime_set_start_cache"))
                last_systime_set_start_cache = (long) entry.getValue();
            if (entry.getKey().equals("decoder_smooth_switch_disable_time"))
                decoder_smooth_switch_disable_time = (long) entry.getValue();
            if (entry.getKey().equals("decoder_smooth_switch_enable"))
                decoder_smooth_switch_enable = (boolean) entry.getValue();
        }
        // Runs once, after every entry has been read: once a stored mode is older than the
        // recheck duration it is reset to L_HTTP.
        if (decoder_last_set_model_time != -1
                && System.currentTimeMillis() - decoder_last_set_model_time >= decoder_recheck_model_duration) {
            // setPlayModeLC also stamps the current time, so the mode is not reset again until
            // another full duration passes; with the default of 604800000 ms that is seven days.
            setPlayModeLC(PlayMode.L_HTTP.getIndex(), System.currentTimeMillis());
        }
        if (last_systime_set_start_cache != -1) {
            long last = System.currentTimeMillis() - last_systime_set_start_cache;
            // A start-cache raise older than the duration is undone: the cache time and the stuck
            // count go to 0, and the timestamp goes back to -1.
            if (last >= decoder_recheck_model_duration) {
                setDecoderStartingCacheTimeLC(true, false);
            }
        }
        if (decoder_smooth_switch_disable_time != -1) {
            // Uses TimerMS, the same clock that enableSmoothSwitch stamps with.
            long last = TimerMS.getTimeMS() -  decoder_smooth_switch_disable_time;
            if (last >= decoder_recheck_model_duration) {
                enableSmoothSwitch(true);
            }
        }
    }

    public void setContext(Context c) {
        context = c;
    }

    /**
     * A value of -1 leaves that setting unchanged. Any other value, including 0, is stored and
     * logged, and when a context is set it is persisted in one apply batch.
     */
    public void setDecoderConfigCC(long decoder_recheck_model_duration, int decoder_buff_len, int decoder_buff_max_gap_len,
                                   int decoder_error_duration, int decoder_failed_start_full_timeout, int decoder_stuck_jam_timeout,
                                   int decoder_stuck_maxbuff_timeout) {
        if (decoder_recheck_model_duration != -1) {
            this.decoder_recheck_model_duration = decoder_recheck_model_duration;
            LoggerUtil.d("decoder_recheck_model_duration: " + decoder_recheck_model_duration);
        }
        if (decoder_buff_len != -1) {
            this.decoder_buff_len = decoder_buff_len;
            LoggerUtil.d("decoder_buff_len: " + decoder_buff_len);
        }
        if (decoder_buff_max_gap_len != -1) {
            this.decoder_buff_max_gap_len = decoder_buff_max_gap_len;
            LoggerUtil.d("decoder_buff_max_gap_len: " + decoder_buff_max_gap_len);
        }
        if (decoder_error_duration != -1) {
            this.decoder_error_duration = decoder_error_duration;
            LoggerUtil.d("decoder_error_duration: " + decoder_error_duration);
        }
        if (decoder_failed_start_full_timeout != -1) {
            this.decoder_failed_start_full_timeout = decoder_failed_start_full_timeout;
            LoggerUtil.d("decoder_failed_start_full_timeout: " + decoder_failed_start_full_timeout);
        }
        if (decoder_stuck_jam_timeout != -1) {
            this.decoder_stuck_jam_timeout = decoder_stuck_jam_timeout;
            LoggerUtil.d("decoder_stuck_jam_timeout: " + decoder_stuck_jam_timeout);
        }
        if (decoder_stuck_maxbuff_timeout != -1) {
            this.decoder_stuck_maxbuff_timeout = decoder_stuck_maxbuff_timeout;
            LoggerUtil.d("decoder_stuck_maxbuff_timeout: " + decoder_stuck_maxbuff_timeout);
        }

        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            if (decoder_recheck_model_duration != -1)
                editor.putLong("decoder_recheck_model_duration", decoder_recheck_model_duration);
            if (decoder_buff_len != -1)
                editor.putInt("decoder_buff_len", decoder_buff_len);
            if (decoder_buff_max_gap_len != -1)
                editor.putInt("decoder_buff_max_gap_len", decoder_buff_max_gap_len);
            if (decoder_error_duration != -1)
                editor.putInt("decoder_error_duration", decoder_error_duration);
            if (decoder_failed_start_full_timeout != -1)
                editor.putInt("decoder_failed_start_full_timeout", decoder_failed_start_full_timeout);
            if (decoder_stuck_jam_timeout != -1)
                editor.putInt("decoder_stuck_jam_timeout", decoder_stuck_jam_timeout);
            if (decoder_stuck_maxbuff_timeout != -1)
                editor.putInt("decoder_stuck_maxbuff_timeout", decoder_stuck_maxbuff_timeout);
            editor.apply();
        }
    }

    /**
     * Adapts the start-up cache from start outcomes, and a played start clears all of it. Each
     * stuck start adds one to the streak, and from the second consecutive stuck start on, each
     * call adds 1000 to the cache time, capped at 8000. Calls 1 to 9 give 0, 1000, ..., 8000; the
     * tenth reaches 9000, is clamped back to 8000, and neither refreshes the timestamp nor writes
     * the cache time. A start that neither played nor stuck only clears a non-zero streak.
     */
    void setDecoderStartingCacheTimeLC(boolean was_played, boolean was_stuck) {
        if (was_played) {
            decoder_starting_cache_time = 0;
            decoder_continuous_starting_stuck_num = 0;
            last_systime_set_start_cache = -1;
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
                editor.putInt("decoder_starting_cache_time", decoder_starting_cache_time);
                editor.putInt("decoder_continuous_starting_stuck_num", decoder_continuous_starting_stuck_num);
                editor.putLong("last_systime_set_start_cache", last_systime_set_start_cache);
                editor.apply();
            }
        } else {
            if (was_stuck) {
                decoder_continuous_starting_stuck_num++;
                // Editor is null while no context is set.
                SharedPreferences.Editor editor = context != null ? context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit() : null;
                if (editor != null)
                    editor.putInt("decoder_continuous_starting_stuck_num", decoder_continuous_starting_stuck_num);
                if (decoder_continuous_starting_stuck_num >= 2) {
                    decoder_starting_cache_time += 1000;
                    if (decoder_starting_cache_time <= 8000) {
                        // This timestamp is what lets readSPConfig undo the raise once the recheck
                        // duration has passed.
                        last_systime_set_start_cache = System.currentTimeMillis();
                        if (context != null) {
                            editor.putInt("decoder_starting_cache_time", decoder_starting_cache_time);
                            editor.putLong("last_systime_set_start_cache", last_systime_set_start_cache);
                        }
                    } else {
                        decoder_starting_cache_time = 8000;
                    }
                    LoggerUtil.d("try increase starting cache: " + decoder_starting_cache_time);
                }
                if (editor != null)
                    editor.apply();
            } else if (decoder_continuous_starting_stuck_num != 0) {
                decoder_continuous_starting_stuck_num = 0;
                if (context != null) {
                    SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
                    editor.putInt("decoder_continuous_starting_stuck_num", decoder_continuous_starting_stuck_num);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Unlike the other setters, this one uses context without a null check, so setContext must
     * have been called first.
     */
    public void setLocalServerPortLC(int port) {
        decoder_localserver_port = port;
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putInt("decoder_localserver_port", decoder_localserver_port);
        editor.apply();
    }

    /**
     * && binds before ||. So the mode falls back to L_HTTP when it is a data-source mode on an SDK
     * below M (API 23), or when its index is NOT_SUPPORTED or higher. The time argument is what
     * readSPConfig later ages against the recheck duration.
     */
    void setPlayModeLC(int mode, long time) {
        if (PlayMode.getMode(mode).isDataSource() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mode >= PlayMode.NOT_SUPPORTED.getIndex()) {
            mode = PlayMode.L_HTTP.getIndex();
        }
        decoder_init_model_type = mode;
        decoder_last_set_model_time = time;
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            editor.putInt("decoder_init_model_type", decoder_init_model_type);
            editor.putLong("decoder_last_set_model_time", decoder_last_set_model_time);
            editor.apply();
        }
        LoggerUtil.i("playMode write config index: " + mode);
    }

    /**
     * Name of the private SharedPreferences file that every read and write here uses.
     */
    private static final String spName = "Config";
    public Context context;
    public int dataPushMode = 1;
    public int playTimerMode = 0;

    /**
     * In milliseconds, since readSPConfig compares it with differences of millisecond clocks: 7 *
     * 24 * 3600 * 1000 = 604800000, which fits in an int before widening.
     */
    private long decoder_recheck_model_duration = 7 * 24 * 3600 * 1000;
    public int decoder_buff_len = 35000;
    /**
     * Added to decoder_buff_len by getDecoderBuffMaxLen; no preference key loads or saves it.
     */
    int decoder_buff_increase = 0;
    int decoder_buff_max_gap_len = 60 * 1000;
    int decoder_error_duration = 30 * 1000;
    int decoder_failed_start_full_timeout = 10 * 1000;
    int decoder_stuck_jam_timeout = 6 * 1000;
    int decoder_stuck_maxbuff_timeout = 6 * 1000;

    /**
     * -1 means no mode has been stored, and readSPConfig then skips the mode recheck.
     */
    private long decoder_last_set_model_time = -1;
    int decoder_init_model_type = PlayMode.L_HTTP.getIndex();
    public int decoder_localserver_port = 20001;

    private boolean decoder_h265_check_result = false;
    public boolean ai_h265_check_result = false;
    /**
     * Raised in steps of 1000, up to 8000, by setDecoderStartingCacheTimeLC.
     */
    public int decoder_starting_cache_time = 0;
    /**
     * Count of consecutive stuck starts; the cache is raised only once this reaches 2.
     */
    private int decoder_continuous_starting_stuck_num = 0;
    /**
     * -1 while no raise is waiting for its expiry check.
     */
    private long last_systime_set_start_cache = -1;

    public boolean strict_player_media_pisition = true;

    /**
     * -1 while smooth switching is enabled; otherwise the TimerMS time at which it was turned off.
     */
    private long decoder_smooth_switch_disable_time = -1;
    public boolean decoder_smooth_switch_enable = true;

    public boolean useSegmentMode = true;
    public final ReentrantLock mainThreadLock = new ReentrantLock();

    public volatile boolean hasStopPlay = false;

}
