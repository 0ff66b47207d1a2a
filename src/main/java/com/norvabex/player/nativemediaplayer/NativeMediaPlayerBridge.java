/*
 * Implements the IMctoPlayer interface by forwarding each call to a native player object through
 * one JNI entry point. Each call picks the native operation by an integer id and passes its
 * arguments as JSON text. Replies come back as JSON and are parsed into the player's value types.
 * When the native side returns nothing or malformed JSON, each getter falls back to a fixed
 * default instead of throwing. Initialize must run first: it builds the settings JSON, initializes
 * the native player with the callback and data-listener bridges, then registers a headset-plug
 * receiver and picks the audio endpoint. The receiver, Initialize and Start all share the cached
 * headset state, and Release unregisters the receiver and drops the stored context.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.norvabex.player.mctoplayer.IMctoPlayer;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUtils;
import com.norvabex.player.mcto.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeMediaPlayerBridge implements IMctoPlayer {
    /**
     * Native handle received in the constructor and never reassigned; it is the first argument of
     * every native call, so each method here targets the same native player.
     */
    private long native_media_player_object;
    /**
     * Created in Initialize from the app's handler and passed to native init.
     */
    private NativeMediaPlayerCallbackBridge native_player_handler_bridge;
    /**
     * Stays null unless the app info supplies a data listener; null is passed through to native
     * init as is.
     */
    private NativeMediaPlayerDataListenerBridge native_player_datalistener_bridge;
    public NativeMediaPlayerBridge(long handler) {
        this.native_media_player_object = handler;
        Log.v("CLog", "NativeMediaPlayerBridge=" + handler);
    }

    /**
     * Single funnel for every native operation except init. It catches any Throwable, including a
     * missing or unlinked native library, and returns "" instead. Callers treat an empty reply as
     * "no answer" and fall back to their defaults.
     */
    private String InvokeMethod(int id, String data) {
        String result = "";
        try {
            result = NativeInvokeMethod(native_media_player_object, id, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Registered only after a successful Initialize; it is replaced on re-initialization and
     * removed in Release or after a failed Initialize.
     */
    private BroadcastReceiver headsetPlugReceiver_ = null;
    /**
     * Cached headset state, written by Initialize and the receiver and read by Start to pick the
     * endpoint again before playback.
     */
    private boolean headset_connected_ = false;
    /**
     * Context the receiver was registered with; it is kept because unregistering has to use that
     * same context.
     */
    private Context ctx_ = null;
    private AudioManager audio_manager_ = null;

    @Override
    public long GetNativePlayerID() {
        return 0;
    }

    @Override
    public int GetADCountDown() {
        // Any parse failure, including a missing "ad_count_down" key, leaves count_down at 0
        // without logging.
        String data = InvokeMethod(43, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        int count_down = 0;
        try {
            JSONObject json_object = new JSONObject(data);
            count_down = json_object.getInt("ad_count_down");
        } catch (JSONException exception) {
        }
        return count_down;
    }

    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        // The array length comes from "size", while the loop runs over the "streams" entries. For
        // example, a size of 2 with one stream entry returns a two-slot array whose second slot is
        // null. A size of 0 returns an empty array without reading "streams".
        String data = InvokeMethod(13, "{}");
        if (data.isEmpty()) {
            return null;
        }
        
        try {
            JSONObject json_object = new JSONObject(data);
            int size = json_object.getInt("size");
            MctoPlayerAudioTrackLanguage[] audio_tracks = new MctoPlayerAudioTrackLanguage[size];
            if (size > 0) {
                JSONArray json_array = json_object.getJSONArray("streams");
                for (int i = 0; i < json_array.length(); ++i) {
                    JSONObject json_object_item = json_array.getJSONObject(i);
                    MctoPlayerAudioTrackLanguage track = new MctoPlayerAudioTrackLanguage();
                    track.lang = json_object_item.getInt("lang");
                    track.type = json_object_item.getInt("type");
                    track.channel_type = json_object_item.getInt("channel_type");
                    track.extend_info = json_object_item.getString("extend_info");
                    audio_tracks[i] = track;
                }
            }
            return audio_tracks;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage track) {
        String data = "";
        try {
            JSONObject json_param = new JSONObject();
            json_param.put("lang", track.lang);
            json_param.put("type", track.type);
            json_param.put("channel_type", track.channel_type);
            json_param.put("extend_info", track.extend_info);
            data = json_param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data = InvokeMethod(12, data);
        if (data.isEmpty()) {
            return null;
        }
        
        try {
            JSONObject json_object = new JSONObject(data);
            int size = json_object.getInt("size");
            MctoPlayerVideostream[] bitstreams = new MctoPlayerVideostream[size];
            if (size > 0) {
                JSONArray json_array = json_object.getJSONArray("streams");
                for (int i = 0; i < json_array.length(); ++i) {
                    JSONObject json_object_item = json_array.getJSONObject(i);
                    MctoPlayerVideostream stream = new MctoPlayerVideostream();
                    // The reply key is "stream", not "bitstream".
                    stream.bitstream = json_object_item.getInt("stream");
                    stream.hdr_type = json_object_item.getInt("hdr_type");
                    stream.frame_rate = json_object_item.getInt("frame_rate");
                    stream.extend_info = json_object_item.getString("extend_info");
                    bitstreams[i] = stream;
                }
            }
            return bitstreams;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int GetBufferLength() {
        String data = InvokeMethod(20, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getInt("buffer_length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        String data = InvokeMethod(16, "{}");
        if (data.isEmpty()) {
            // A default-constructed track stands in for "unknown" both here and on a parse error,
            // so callers never receive null.
            return new MctoPlayerAudioTrackLanguage();
        }
        try {
            JSONObject json_object = new JSONObject(data);
            MctoPlayerAudioTrackLanguage track = new MctoPlayerAudioTrackLanguage();
            track.lang = json_object.getInt("lang");
            track.type = json_object.getInt("type");
            track.channel_type = json_object.getInt("channel_type");
            track.extend_info = json_object.getString("extend_info");
            return track;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new MctoPlayerAudioTrackLanguage();
    }

    @Override
    public int GetCurrentBitStream() {
        String data = InvokeMethod(17, "{}");
        if (data.isEmpty()) {
            // The same fallback value is returned for an empty reply and for a parse error.
            return 2;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getInt("bs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 2;
    }

    @Override
    public int GetCurrentSubtitleLanguage() {
        String data = InvokeMethod(15, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getInt("subtitlelanguage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public long GetDuration() {
        String data = InvokeMethod(18, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getLong("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public int GetEndStateReason() {
        // An empty reply yields 2, while a reply that cannot be parsed or lacks "end_state_reason"
        // yields 0.
        String data = InvokeMethod(39, "{}");
        if (data.isEmpty()) {
            return 2;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getInt("end_state_reason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public MctoPlayerError GetErrorCode() {
        // Fills all four error fields from the reply. A missing key or a parse error returns a
        // default-constructed error, and nothing is logged.
        String data = InvokeMethod(42, "{}");
        if (data.isEmpty()) {
            return new MctoPlayerError();
        }
        try {
            JSONObject json_object = new JSONObject(data);
            MctoPlayerError error = new MctoPlayerError();
            error.business = json_object.getInt("business");
            error.type = json_object.getInt("type");
            error.details = json_object.getString("details");
            error.extend_info = json_object.getString("extend_info");
            return error;
        } catch (JSONException e) {
        }
        return new MctoPlayerError();
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        return null;
    }

    @Override
    public String GetMovieJSON() {
        // Returns the native reply verbatim, with no parsing, so it is "" when the native call
        // fails.
        return InvokeMethod(8, "{}");
    }

    @Override
    public int GetState() {
        String data = InvokeMethod(38, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getInt("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public int[] GetSubtitleLanguages() {
        String data = InvokeMethod(14, "{}");
        if (data.isEmpty()) {
            return null;
        }
        
        try {
            JSONObject json_object = new JSONObject(data);
            int size = json_object.getInt("size");
            int [] sub_lang = new int[size];
            // "langs" is read before the size check, so a reply without "langs" throws and returns
            // null even when size is 0.
            JSONArray json_array = json_object.getJSONArray("langs");
            if (size > 0) {
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject json_object_item = json_array.getJSONObject(i);
                    sub_lang[i] = json_object_item.getInt("lang");
                }
            }
            return sub_lang;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    @Override
    public long GetTime() {
        String data = InvokeMethod(19, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getLong("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        // Unlike most getters here, this one always returns an object, never null. Fields are read
        // in order, so a missing key stops the copy partway: if "hw_acc" were absent, valid
        // through has_video stay set while hw_acc and every later field keep their constructor
        // defaults.
        String data = InvokeMethod(9, "{}");
        MctoPlayerVideoInfo videoInfo = new MctoPlayerVideoInfo();
        if (data.isEmpty()) {
            return videoInfo;
        }
        
        try {
            JSONObject json_object = new JSONObject(data);
            videoInfo.valid = json_object.getBoolean("valid");

            videoInfo.tvid = json_object.getString("tvid");

            videoInfo.albumid = json_object.getString("albumid");

            videoInfo.bitstream = json_object.getInt("bitstream");

            videoInfo.has_audio = json_object.getBoolean("has_audio");

            videoInfo.has_video = json_object.getBoolean("has_video");

            videoInfo.hw_acc = json_object.getBoolean("hw_acc");

            videoInfo.height = json_object.getInt("height");

            videoInfo.width = json_object.getInt("width");

            videoInfo.frame_rate = json_object.getInt("frame_rate");

            videoInfo.dropped_frames = json_object.getInt("dropped_frames");

            videoInfo.video_codec = json_object.getInt("video_codec");

            videoInfo.audio_codec = json_object.getInt("audio_codec");

            videoInfo.total_play_time = json_object.getInt("total_play_time");

            videoInfo.total_current_movie_play_time = json_object.getInt("total_current_movie_play_time");

            videoInfo.title_time = json_object.getInt("title_time");

            videoInfo.trailer_time = json_object.getInt("trailer_time");

            videoInfo.dimension_type = json_object.getInt("dimension_type");

            videoInfo.pano_type = json_object.getInt("pano_type");

            videoInfo.stream_type = json_object.getInt("stream_type");

            videoInfo.vr_render_type = json_object.getInt("vr_render_type");

            videoInfo.extend_info = json_object.getString("extend_info");

            videoInfo.video_size = json_object.getLong("video_size");

            videoInfo.audio_size = json_object.getLong("audio_size");

            videoInfo.play_src_type = json_object.getInt("play_src_type");

            videoInfo.file_container = json_object.getInt("file_container");
            
            videoInfo.hdr_type = json_object.getInt("hdr_type");

            videoInfo.drm_type = json_object.getInt("drm_type");
            videoInfo.blocked_type = json_object.getInt("blocked_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfo;
    }

    @Override
    public int GetVideoScale() {
        String data = InvokeMethod(34, "{}");
        if (data.isEmpty()) {
            return 0;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    @Override
    public boolean GetWaiting() {
        // Defaults to waiting (true) when the reply is empty or unparsable. Otherwise only a
        // "waiting" value of exactly 1 means true; 0 or any other number means false.
        String data = InvokeMethod(53, "{}");
        if (data.isEmpty()) {
            return true;
        }

        boolean get_waiting = true;
        try {
            JSONObject json_object = new JSONObject(data);
            get_waiting = (json_object.getInt("waiting") == 1);
        } catch (JSONException e) {
        }
        return get_waiting;
    }

    /**
     * Native init is called with the handle held in the field, and it catches any Throwable so
     * that a native failure reads as false.
     */
    public boolean InitMediaPlayer(long nativeMediaPlayerObject, String data, NativeMediaPlayerCallbackBridge handler,
            NativeMediaPlayerDataListenerBridge data_listener) {
        boolean result = false;
        try {
            result = native_InitMediaPlayer(native_media_player_object, data, handler, data_listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean Initialize(MctoPlayerAppInfo info, Context ctx) {
        // The callback bridge is always built from info.handler, while the data-listener bridge
        // exists only when the app supplied one.
        native_player_handler_bridge = new NativeMediaPlayerCallbackBridge(info.handler);
        native_player_datalistener_bridge = null;
        Log.v("CLog", "NativeMediaPlayerBridge Initialize: data_listener == null");
        if (info.data_listener != null) {
            Log.v("CLog", "NativeMediaPlayerBridge Initialize: data_listener == null come here");
            native_player_datalistener_bridge = new NativeMediaPlayerDataListenerBridge(info.data_listener);
        }

        JSONObject json_param_object = new JSONObject();

        // The audio manager is looked up before native init so that the endpoint choice after a
        // successful init can query wired-headset state.
        audio_manager_ = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        try {
            JSONObject json_object = new JSONObject();
            // With no settings, an empty "settings" object is still sent. Booleans go to native as
            // 1 or 0, not as JSON true or false.
            if (info.settings != null) {
                json_object.put("preload_offset_endtime", info.settings.preload_offset_endtime);
                json_object.put("skip_titles", info.settings.skip_titles? 1: 0);
                json_object.put("skip_trailer", info.settings.skip_trailer? 1: 0);
                json_object.put("mute", info.settings.mute? 1: 0);
                json_object.put("adaptive_bitstream", info.settings.adaptive_bitstream? 1: 0);
                json_object.put("bs_lowest", info.settings.bs_lowest);
                json_object.put("bs_highest", info.settings.bs_highest);
                json_object.put("scale", info.settings.scale);
                json_object.put("decoder_type", info.settings.decoder_type);
                json_object.put("subtitle_render", info.settings.subtitle_render);
                json_object.put("extend_info", info.settings.extend_info);
            }
            json_param_object.put("settings", json_object);
            json_param_object.put("extend_info", info.extend_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json_param_object.toString();

        // The receiver and endpoint setup below runs only when native init succeeds. On failure,
        // any earlier receiver is unregistered and the fields are cleared.
        boolean result = InitMediaPlayer(native_media_player_object, data, native_player_handler_bridge, native_player_datalistener_bridge);
        if (result) {
            try {
                // A receiver left over from an earlier successful Initialize is removed first, so
                // repeated initialization does not stack receivers on the old context.
                if (headsetPlugReceiver_ != null && ctx_ != null) {
                    ctx_.unregisterReceiver(headsetPlugReceiver_);
                    headsetPlugReceiver_ = null;
                }
                headsetPlugReceiver_ = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The headset broadcast carries "state": 0 for unplugged routes audio to
                        // the speaker, 1 for plugged routes it away from the speaker, and any
                        // other value changes nothing.
                        if (intent.hasExtra("state")) {
                            if (intent.getIntExtra("state", 0) == 0) {
                                headset_connected_ = false;
                                _SetEndPoint(true);
                            } else if (intent.getIntExtra("state", 0) == 1) {
                                headset_connected_ = true;
                                _SetEndPoint(false);
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                ctx.registerReceiver(headsetPlugReceiver_, filter);
                // ctx_ is stored only after registration returns, so Release and later
                // re-initialization unregister against the context the receiver was actually
                // registered with.
                ctx_ = ctx;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
            // The initial endpoint comes from the current wired-headset state, because the
            // receiver only reports later changes. The result is also cached for Start.
            if (audio_manager_ != null) {
                if (!audio_manager_.isWiredHeadsetOn()) {
                    headset_connected_ = false;
                    _SetEndPoint(true);
                    Log.d("CLog", "AudioManager SetEndPoint: Speaker true");
                } else {
                    headset_connected_ = true;
                    _SetEndPoint(false);
                    Log.d("CLog", "AudioManager SetEndPoint: Speaker false");
                }
            } else {
                Log.e("CLog", "AudioManager null");
            }
        } else {
            try {
                // The receiver is removed only if both it and its context are set, and the fields
                // are cleared afterwards even if unregistering throws.
                if (headsetPlugReceiver_ != null && ctx_ != null) {
                    ctx_.unregisterReceiver(headsetPlugReceiver_);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            headsetPlugReceiver_ = null;
            ctx_ = null;
        }
        return result;
    }

    @Override
    public String InvokeAdCommand(int command, String param) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("command", command);
            json_object.put("params", param);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return InvokeMethod(49, data);
    }

    @Override
    public String InvokeMctoPlayerCommand(int command, String param) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("command", command);
            json_object.put("params", param);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return InvokeMethod(50, data);
    }

    @Override
    public void Login(MctoPlayerUserInfo user_info) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("user_type", user_info.userType);
            json_object.put("passport_cookie", user_info.passportCookie);
            json_object.put("passport_id", user_info.passportId);
            json_object.put("user_mail", user_info.userMail);
            json_object.put("extend_info", user_info.extendInfo);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(5, data);
    }

    @Override
    public void Logout() {
        InvokeMethod(6, "{}");
    }

    @Override
    public void Pause() {
        InvokeMethod(22, "{}");
    }

    @Override
    public void PauseLoad() {
        InvokeMethod(47, "{}");
    }

    @Override
    public long PrepareMovie(MctoPlayerMovieParams play_param) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            JSONObject player_setting_json_object = new JSONObject();
            // Keys such as "bitstream.bitstream" are literal flat key names containing a dot, not
            // nested objects, while audiotrack_lang is a real nested object.
            player_setting_json_object.put("bitstream.bitstream", play_param.player_movie_setting.bitstream.bitstream);
            player_setting_json_object.put("bitstream.hdr_type", play_param.player_movie_setting.bitstream.hdr_type);
            player_setting_json_object.put("bitstream.frame_rate", play_param.player_movie_setting.bitstream.frame_rate);
            player_setting_json_object.put("bitstream.extend_info", play_param.player_movie_setting.bitstream.extend_info);
            JSONObject audiotrack_lang_json_object = new JSONObject();
            audiotrack_lang_json_object.put("lang", play_param.player_movie_setting.audiotrack_lang.lang);
            audiotrack_lang_json_object.put("type", play_param.player_movie_setting.audiotrack_lang.type);
            audiotrack_lang_json_object.put("channel_type", play_param.player_movie_setting.audiotrack_lang.channel_type);
            audiotrack_lang_json_object.put("extend_info", play_param.player_movie_setting.audiotrack_lang.extend_info);
            player_setting_json_object.put("audiotrack_lang", audiotrack_lang_json_object);
            player_setting_json_object.put("subtitle_lang", play_param.player_movie_setting.subtitle_lang);
            json_object.put("player_movie_setting", player_setting_json_object);
            json_object.put("type", play_param.type);
            json_object.put("filename", play_param.filename);
            json_object.put("tvid", play_param.tvid);
            json_object.put("vid", play_param.vid);
            json_object.put("cupid_vvid", play_param.cupid_vvid);
            json_object.put("is_charge", play_param.is_charge? 1: 0);
            json_object.put("start_time", play_param.start_time);
            json_object.put("is_video_offline", play_param.is_video_offline? 1: 0);
            json_object.put("vrs_param", play_param.vrs_param);
            json_object.put("vrs_vd_data", play_param.vrs_vd_data);
            json_object.put("extend_info", play_param.extend_info);

            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data = InvokeMethod(7, data);
        if (data.isEmpty()) {
            return -1;
        }
        try {
            JSONObject json_object_return = new JSONObject(data);
            return json_object_return.getLong("playid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public int SetEnhance(boolean enable, int preset, int band) {
        return 0;
    }

    @Override
    public void SetEnhanceParam(int param) {
    }

    @Override
    public void Release() {
        try {
            // The audio manager and context are cleared in the finally block even if unregistering
            // throws. After this, Initialize can register a fresh receiver.
            if (headsetPlugReceiver_ != null && ctx_ != null) {
                ctx_.unregisterReceiver(headsetPlugReceiver_);
                headsetPlugReceiver_ = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            audio_manager_ = null;
            ctx_ = null;
        }
    }

    @Override
    public void Resume() {
        InvokeMethod(23, "{}");
    }

    @Override
    public void ResumeLoad() {
        InvokeMethod(46, "{}");
    }

    @Override
    public void Retry() {
        InvokeMethod(41, "{}");
    }

    @Override
    public void SeekTo(long msec) {
        // msec is sent as a JSON number; building a single long entry into a new object should not
        // fail in practice, but on failure an empty string would be sent.
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("msec", msec);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(26, data);
    }

    @Override
    public void SetMute(boolean mute) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            // Mute is encoded as 1 or 0, matching the boolean encoding used in Initialize.
            json_object.put("mute", mute? 1: 0);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(32, data);
    }

    @Override
    public long SetNextMovie(MctoPlayerMovieParams play_param) {
        JSONObject json_object_param = new JSONObject();
        String data = "";
        try {
            if (play_param != null) {
                json_object_param.put("type", play_param.type);
                json_object_param.put("filename", play_param.filename);
                json_object_param.put("tvid", play_param.tvid);
                json_object_param.put("vid", play_param.vid);
                json_object_param.put("cupid_vvid", play_param.cupid_vvid);
                json_object_param.put("is_charge", play_param.is_charge? 1: 0);
                json_object_param.put("start_time", play_param.start_time);
                json_object_param.put("is_video_offline", play_param.is_video_offline? 1: 0);
                json_object_param.put("vrs_param", play_param.vrs_param);
                json_object_param.put("vrs_vd_data", play_param.vrs_vd_data);
                json_object_param.put("extend_info", play_param.extend_info);

                JSONObject player_setting_json_object = new JSONObject();
                // Same flat dotted key names as in PrepareMovie, so the native side reads both
                // requests with one layout.
                player_setting_json_object.put("bitstream.bitstream", play_param.player_movie_setting.bitstream.bitstream);
                player_setting_json_object.put("bitstream.hdr_type", play_param.player_movie_setting.bitstream.hdr_type);
                player_setting_json_object.put("bitstream.frame_rate", play_param.player_movie_setting.bitstream.frame_rate);
                player_setting_json_object.put("bitstream.extend_info", play_param.player_movie_setting.bitstream.extend_info);
                JSONObject audiotrack_lang_json_object = new JSONObject();
                audiotrack_lang_json_object.put("lang", play_param.player_movie_setting.audiotrack_lang.lang);
                audiotrack_lang_json_object.put("type", play_param.player_movie_setting.audiotrack_lang.type);
                audiotrack_lang_json_object.put("channel_type", play_param.player_movie_setting.audiotrack_lang.channel_type);
                audiotrack_lang_json_object.put("extend_info", play_param.player_movie_setting.audiotrack_lang.extend_info);
                player_setting_json_object.put("audiotrack_lang", audiotrack_lang_json_object);
                player_setting_json_object.put("subtitle_lang", play_param.player_movie_setting.subtitle_lang);

                json_object_param.put("player_movie_setting", player_setting_json_object);
            }
            data = json_object_param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data = InvokeMethod(11, data);
        if (data.isEmpty()) {
            return -1;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return json_object.getLong("playid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return -1;
    }

    @Override
    public void SetWindow(Object window, int send_state_enable) {
    }

    @Override
    public void SetVideoRect(int x, int y, int width, int height) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("x", x);
            json_object.put("y", y);
            json_object.put("width", width);
            json_object.put("height", height);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(35, data);
    }

    @Override
    public void SetVideoScale(int scale) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            // Uses the same "value" key that GetVideoScale reads back, while Zoom also sends
            // "value" but under a different native id.
            json_object.put("value", scale);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(33, data);
    }

    @Override
    public void SetVolume(int left_volume, int right_volume) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            // Left and right volumes are sent as given, with no range clamping.
            json_object.put("left", left_volume);
            json_object.put("right", right_volume);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(54, data);
    }

    @Override
    public void SkipTitleAndTail(boolean skip_title, boolean skip_tail) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            // Each flag is encoded as 1 or 0, so skipping the title only sends
            // {"title":1,"tail":0}.
            json_object.put("title", skip_title? 1: 0);
            json_object.put("tail", skip_tail? 1: 0);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(30, data);
    }

    @Override
    public void Sleep() {
        InvokeMethod(44, "{}");
    }

    @Override
    public void SnapShot(String filepath) {
        // The file path is sent raw, not wrapped in JSON as the other calls' arguments are.
        InvokeMethod(55, filepath);
    }

    @Override
    public void Start() {
        // The endpoint is re-sent from the cached headset state before each start, so playback
        // follows any plug change seen since Initialize.
        if (headset_connected_) {
            _SetEndPoint(false);
        } else {
            _SetEndPoint(true);
        }
        // DAP is enabled unless the platform already does Dolby audio post-processing
        _SetDapOn(!((NativeMediaPlayer.platform != 3) ? MctoPlayerUtils.IsDolbyAudioPostprocessingSupported() : false));
        // The endpoint and DAP commands go out before the start call, so native playback starts
        // with both already set.
        InvokeMethod(21, "{}");
    }

    @Override
    public boolean StartNextMovie() {
        // Returns true only when the reply has "startnextmovie" equal to 1. An empty reply, a
        // missing key or a parse error all yield false.
        String data = InvokeMethod(56, "{}");
        if (data.isEmpty()) {
            return false;
        }
        try {
            JSONObject json_object = new JSONObject(data);
            return (json_object.getInt("startnextmovie") == 1);
        } catch (JSONException e) {
        }
        return false;
    }

    @Override
    public void Stop() {
        InvokeMethod(24, "{}");
    }

    @Override
    public void SwitchStream(MctoPlayerVideostream stream, MctoPlayerAudioTrackLanguage track) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            if (stream != null) {
                json_object.put("bs", stream.bitstream);
                json_object.put("hdr_type", stream.hdr_type);
                json_object.put("frame_rate", stream.frame_rate);
                // JSONObject.put with a null value removes the key instead of storing it, so null
                // is replaced with "" to keep the key present. This also writes "" into the
                // caller's object.
                if (stream.extend_info == null) {
                    stream.extend_info = "";
                }
                json_object.put("video_extend_info", stream.extend_info);
            }
            if (track != null) {
                json_object.put("lang", track.lang);
                json_object.put("type", track.type);
                json_object.put("channel_type", track.channel_type);
                if (track.extend_info == null) {
                    track.extend_info = "";
                }
                json_object.put("extend_info", track.extend_info);
            }
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(28, data);
    }

    @Override
    public void SwitchSubtitle(int lang) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("lang", lang);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(37, data);
    }

    @Override
    public void Wakeup() {
        InvokeMethod(45, "{}");
    }

    @Override
    public void Zoom(int scale) {
        String data = "";
        JSONObject json_object = new JSONObject();
        try {
            // Same payload shape as SetVideoScale, so only the native id tells the two requests
            // apart.
            json_object.put("value", scale);
            data = json_object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvokeMethod(36, data);
    }

    private void _SetDapOn(boolean on) {
        // The flag is sent as 1 or 0 inside a pre-built JSON string, which InvokeMctoPlayerCommand
        // then nests as the "params" string.
        if (on) {
            InvokeMctoPlayerCommand(2006, "{\"enable\":1}");
        } else {
            InvokeMctoPlayerCommand(2006, "{\"enable\":0}");
        }
    }

    private void _SetEndPoint(boolean speaker) {
        // True selects the speaker. Initialize, the headset receiver and Start all call this with
        // the value opposite to the headset state.
        if (speaker) {
            InvokeMctoPlayerCommand(2007, "{\"speaker\":1}");
        } else {
            InvokeMctoPlayerCommand(2007, "{\"speaker\":0}");
        }
    }

    /**
     * Takes the handle, an operation id and JSON text, and returns the reply text that
     * InvokeMethod passes on to callers.
     */
    private native String NativeInvokeMethod(long nativeMediaPlayerObject, int id, String data);
    /**
     * Receives the bridges directly, so the callback and data-listener objects are handed to
     * native code only through this call.
     */
    private native boolean native_InitMediaPlayer(long nativeMediaPlayerObject, String data, NativeMediaPlayerCallbackBridge handler, NativeMediaPlayerDataListenerBridge dataListener);
}
