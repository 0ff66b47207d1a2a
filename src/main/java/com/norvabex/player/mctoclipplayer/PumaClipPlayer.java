/*
 * Wraps a native clip player behind IMctoClipPlayer. It holds the native object as a long handle
 * and forwards each command as a numeric method id plus a JSON string. The constructor creates the
 * native object, and Initialize binds a handler bridge once. PrepareClipMovie, Stop and Release
 * then reach native code through InvokeMethod, and DestoryMctoClipPlayer frees the handle. A zero
 * handle turns every forwarded call into a no-op, while the initialized flag gates
 * PrepareClipMovie and Stop.
 */
package com.norvabex.player.mctoclipplayer;

import android.util.Log;

import com.norvabex.player.mcto.MctoPlayerMovieParams;

import org.json.JSONException;
import org.json.JSONStringer;

public class PumaClipPlayer implements IMctoClipPlayer {

    /**
     * Native object handle. Zero means creation failed or the player was destroyed, and
     * InvokeMethod then skips the native call.
     */
    private long clip_player_instance = 0;
    /**
     * Holds the bridge handed to native_InitMctoClipPlayer. A new bridge is built on each
     * Initialize attempt made while not yet initialized.
     */
    private PumaClipPlayerHandlerBridge clip_player_handler = null;
    private boolean clip_player_initialized_ = false;

    private PumaClipPlayer() {
	    clip_player_instance = native_CreateMctoClipPlayer();
    }

    public static IMctoClipPlayer CreateMctoClipPlayer() {
        return new PumaClipPlayer();
    }

    /**
     * Frees the native object and zeroes the handle, so later forwarded calls do nothing and
     * Initialize returns false. The argument must be a PumaClipPlayer, or the cast throws
     * ClassCastException.
     */
    public static void DestoryMctoClipPlayer(IMctoClipPlayer mctoClipPlayer) {
        final PumaClipPlayer instance = (PumaClipPlayer) mctoClipPlayer;
        native_DestoryMctoClipPlayer(instance.clip_player_instance);
        instance.clip_player_instance = 0;
    }

    private void InvokeMethod(int id, String methodParm) {
        if (clip_player_instance != 0) {
            Log.v("CLog", "InvokeMethod, " + id + " + " + methodParm);
            native_InvokeNativeMethod(clip_player_instance, id, methodParm);
        }
    }

    /**
     * Flattens movie_params into one flat JSON object, renaming the nested extend_info fields to
     * bitstream_extend_info and lang_extend_info so they don't clash with the top-level
     * extend_info. player_movie_setting, its bitstream and its audiotrack_lang must be non-null,
     * because a NullPointerException is not caught by the JSONException handler, which only logs
     * and returns the stringer as built so far.
     */
    private JSONStringer MakeMctoPlayerMovieParamsJson(
            MctoPlayerMovieParams movie_params) {
        JSONStringer json_value = new JSONStringer();
        try {
            json_value.object().key("type").value(movie_params.type)
                    .key("tvid").value(movie_params.tvid).key("vid")
                    .value(movie_params.vid).key("cupid_vvid")
                    .value(movie_params.cupid_vvid).key("start_time")
                    .value(movie_params.start_time).key("filename")
                    .value(movie_params.filename).key("is_charge")
                    .value(movie_params.is_charge).key("is_video_offline")
                    .value(movie_params.is_video_offline).key("vrs_param")
                    .value(movie_params.vrs_param).key("vrs_vd_data")
                    .value(movie_params.vrs_vd_data).key("extend_info")
                    .value(movie_params.extend_info)

                    .key("bitstream")
                    .value(movie_params.player_movie_setting.bitstream.bitstream)
                    .key("hdr_type")
                    .value(movie_params.player_movie_setting.bitstream.hdr_type)
                    .key("frame_rate")
                    .value(movie_params.player_movie_setting.bitstream.frame_rate)
                    .key("bitstream_extend_info")
                    .value(movie_params.player_movie_setting.bitstream.extend_info)

                    .key("lang")
                    .value(movie_params.player_movie_setting.audiotrack_lang.lang)
                    .key("lang_type")
                    .value(movie_params.player_movie_setting.audiotrack_lang.type)
                    .key("channel_type")
                    .value(movie_params.player_movie_setting.audiotrack_lang.channel_type)
                    .key("lang_extend_info")
                    .value(movie_params.player_movie_setting.audiotrack_lang.extend_info)

                    .key("subtitle_lang")
                    .value(movie_params.player_movie_setting.subtitle_lang)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_value;
    }

    @Override
    public synchronized boolean Initialize(IMctoClipPlayerHandler handler) {
        if (0 == clip_player_instance) {
            return false;
        }
        // Only the first successful call binds a handler, and later calls return true without
        // replacing it. If native init fails, the flag stays false and the next call retries with
        // a fresh bridge.
        if (!clip_player_initialized_) {
            clip_player_handler = new PumaClipPlayerHandlerBridge(handler);
            clip_player_initialized_ = native_InitMctoClipPlayer(
                    clip_player_instance,
                    clip_player_handler);
        }
        return clip_player_initialized_;
    }

    @Override
    public synchronized void Release() {
        // Runs whenever the handle is non-zero, even if Initialize never succeeded. Clearing the
        // flag lets Initialize bind a new handler on the same native object.
        InvokeMethod(1, "");
        clip_player_initialized_ = false;
    }

    @Override
    public synchronized void PrepareClipMovie(MctoPlayerMovieParams movie_params, int start_time, int duration, int clip_type) {
        if (!clip_player_initialized_) {
            // return if clip player has not been initialized.
            return;
        }
        JSONStringer json_value = new JSONStringer();
        try {
            // The movie parameters are serialized to a string and stored as a string value, so
            // native code receives JSON text nested inside a JSON string rather than a nested
            // object.
            String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
            String method_parm = json_value.object()
                    .key("movie_params").value(movie_params_json)
                    .key("duration").value(start_time)
                    .key("interval").value(duration)
                    .key("mode").value(clip_type)
                    .endObject().toString();
            if (!method_parm.isEmpty()) {
                InvokeMethod(2, method_parm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Stop() {
        if (!clip_player_initialized_) {
            // return if clip player has not been initialized.
            return;
        }
        InvokeMethod(3, "");
    }

    private static native long native_CreateMctoClipPlayer();
    private static native void native_DestoryMctoClipPlayer(long instance);
    private static native boolean native_InitMctoClipPlayer(long instance,
            PumaClipPlayerHandlerBridge cp_handler);
    private static native void native_InvokeNativeMethod(long instance,
            long id, String methodParm);
}
