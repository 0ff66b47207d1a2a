/*
 * Java front end for a native programs manager. Creation wraps the caller's handler in a
 * ProgramsManagerHandlerBridge and stores the native handle returned for it. Every operation
 * builds a JSON object carrying that handle as instance_addr, plus any arguments, and passes it
 * with an integer method code to one native entry point. Movie parameters and user info are first
 * serialized on their own and embedded as JSON string values, so the native side receives nested
 * JSON text rather than nested objects. All operations are synchronized on the manager, so calls
 * on one instance reach native code one at a time.
 */
package com.norvabex.player.programsmanager;

import android.util.Log;

import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;

import org.json.JSONException;
import org.json.JSONStringer;

public class ProgramsManager implements IMctoProgramsManager {
    
    /**
     * Handle returned by native creation; every call sends it back as instance_addr, and
     * destruction passes it to native code.
     */
    private long                program_manager_instance = 0;

    /**
     * Each call wraps the handler in a new bridge and creates a separate native instance, so
     * managers never share a handle.
     */
    public static IMctoProgramsManager CreateMctoProgramsManager(
            IMctoProgramsManagerHandler handler) {
        ProgramsManagerHandlerBridge _handler = 
                new ProgramsManagerHandlerBridge(handler);
        return new ProgramsManager(_handler);
    }
    
    /**
     * The cast means only managers from CreateMctoProgramsManager are accepted; any other
     * IMctoProgramsManager throws ClassCastException, and null throws NullPointerException.
     */
    public static void DestoryMctoProgramsManager(
            IMctoProgramsManager manager) {
        ProgramsManager _manager = (ProgramsManager) manager;
        native_DestoryMctoProgramsManager(_manager.program_manager_instance);
    }
    
    /**
     * The bridge object, not the caller's handler, is what native code receives.
     */
    private ProgramsManager(ProgramsManagerHandlerBridge _handler) {
        program_manager_instance = native_CreateMctoProgramsManager(_handler);
    }
    
    private String InvokeMethod(int type, String params) {
        // params may carry login cookies, so only the method type is logged
        Log.v("CLog", "InvokeMethod, " + type);
        // The int code is widened to long to match the native signature, and the returned string
        // is passed straight back to the caller.
        return native_InvokeNativeMethod(type, params);
    }
    
    /**
     * A null movie_params, or a null player_movie_setting, bitstream or audiotrack_lang, throws
     * NullPointerException here, which the JSONException handler does not catch.
     */
    private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams movie_params) {
        JSONStringer json = new JSONStringer();
        try {
            // Keys are flat. Bitstream and audio-track fields from the nested movie setting are
            // lifted to the top level under names such as bitstream_extend_info and
            // lang_extend_info, while extend_info holds the movie's own field.
            json.object()
                .key("type").value(movie_params.type)
                .key("tvid").value(movie_params.tvid)
                .key("vid").value(movie_params.vid)
                .key("cupid_vvid").value(movie_params.cupid_vvid)
                .key("start_time").value(movie_params.start_time)
                .key("filename").value(movie_params.filename)
                .key("is_charge").value(movie_params.is_charge)
                .key("is_video_offline").value(movie_params.is_video_offline)
                .key("vrs_param").value(movie_params.vrs_param)
                .key("vrs_vd_data").value(movie_params.vrs_vd_data)
                .key("extend_info").value(movie_params.extend_info)
                .key("bitstream").value(movie_params.player_movie_setting.bitstream.bitstream)
                .key("hdr_type").value(movie_params.player_movie_setting.bitstream.hdr_type)
                .key("frame_rate").value(movie_params.player_movie_setting.bitstream.frame_rate)
                .key("bitstream_extend_info").value(movie_params.player_movie_setting.bitstream.extend_info)
                .key("lang").value(movie_params.player_movie_setting.audiotrack_lang.lang)
                .key("lang_type").value(movie_params.player_movie_setting.audiotrack_lang.type)
                .key("channel_type").value(movie_params.player_movie_setting.audiotrack_lang.channel_type)
                .key("lang_extend_info").value(movie_params.player_movie_setting.audiotrack_lang.extend_info)
                .key("subtitle_lang").value(movie_params.player_movie_setting.subtitle_lang)
                .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Its only caller, Login, rejects null first, so user_info is non-null here.
     */
    private JSONStringer MakeMctoPlayerUserInfoJson(MctoPlayerUserInfo user_info) {
        JSONStringer json = new JSONStringer();
        try {
            json.object()
               .key("user_type").value(user_info.userType)
               .key("passport_cookie").value(user_info.passportCookie)
               .key("passport_id").value(user_info.passportId)
               .key("user_mail").value(user_info.userMail)
               .key("extend_info").value(user_info.extendInfo)
               .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    @Override
    public synchronized void Delete(MctoPlayerMovieParams movie_params) {
        // Delete, PushBack and PushFront build identical payloads from the movie parameters and
        // differ only in the method code passed to InvokeMethod.
        JSONStringer json = new JSONStringer();
        try {
            // The movie JSON is turned into a string before being stored with value(), so the
            // outer object holds it as escaped text that needs a second parse.
            String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
            json = json.object()
                       .key("movie_params").value(movie_params_json)
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            if (!json_s.isEmpty()) {
                InvokeMethod(4, json_s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * GetStatus is the only operation that returns the native reply; the others discard it.
     */
    @Override
    public synchronized String GetStatus() {
        JSONStringer json = new JSONStringer();
        try {
            json = json.object()
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            // The native result is returned as is; an empty string is returned only when building
            // the JSON fails.
            return InvokeMethod(6, json_s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public synchronized void Login(MctoPlayerUserInfo user_info) {
        // Null user info is ignored without any native call, unlike the movie-parameter methods,
        // which have no such guard.
        if (user_info == null) {
            return;
        }
        JSONStringer json = new JSONStringer();
        try {
            String user_info_json = MakeMctoPlayerUserInfoJson(user_info).toString();
            json = json.object()
                       .key("user_info").value(user_info_json)
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            
            String json_s = json.toString();
            if (!json_s.isEmpty()) {
                InvokeMethod(10, json_s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Logout() {
        JSONStringer json = new JSONStringer();
        try {
            json = json.object()
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            // Logout, PausePreLoad and ResumePreLoad send only the handle and differ only in the
            // method code passed.
            InvokeMethod(11, json_s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PausePreLoad() {
        JSONStringer json = new JSONStringer();
        try {
            json = json.object()
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            InvokeMethod(8, json_s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushBack(MctoPlayerMovieParams movie_params) {
        JSONStringer json = new JSONStringer();
        try {
            String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
            json = json.object()
                       .key("movie_params").value(movie_params_json)
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            if (!json_s.isEmpty()) {
                InvokeMethod(2, json_s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushFront(MctoPlayerMovieParams movie_params) {
        JSONStringer json = new JSONStringer();
        try {
            String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
            json = json.object()
                       .key("movie_params").value(movie_params_json)
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            if (!json_s.isEmpty()) {
                InvokeMethod(3, json_s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void ResumePreLoad() {
        JSONStringer json = new JSONStringer();
        try {
            json = json.object()
                       .key("instance_addr").value(program_manager_instance)
                       .endObject();
            String json_s = json.toString();
            InvokeMethod(9, json_s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void SetMax(int max_capacity) {
        JSONStringer json = new JSONStringer();
        try {
            json = json.object()
                       .key("instance_addr").value(program_manager_instance)
                       .key("value").value(max_capacity)
                       .endObject();
            String json_s = json.toString();
            InvokeMethod(7, json_s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private static native long native_CreateMctoProgramsManager(ProgramsManagerHandlerBridge handler);
    private static native void native_DestoryMctoProgramsManager(long instance);
    private static native String native_InvokeNativeMethod(long type, String params);
}
