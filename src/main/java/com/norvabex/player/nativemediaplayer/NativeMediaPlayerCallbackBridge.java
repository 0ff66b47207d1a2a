/*
 * Turns native player callbacks, each a numeric type plus a JSON string, into typed calls on an
 * IMctoPlayerHandler supplied at construction. OnNativeCallback picks a branch by type, reads the
 * fields that branch needs from a flat JSON object and calls one handler method. Types 10, 18 and
 * 19 ignore the message, and types with no case are only logged. If parsing fails or a key is
 * missing, the branch logs the raw message with an "Error:" tag, prints the stack trace and skips
 * the handler call. OnSnapShot passes image data straight to the handler.
 */
package com.norvabex.player.nativemediaplayer;

import android.util.Log;

import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import org.json.JSONException;
import org.json.JSONObject;

class NativeMediaPlayerCallbackBridge {
	private IMctoPlayerHandler player_handler;
	
	public NativeMediaPlayerCallbackBridge(IMctoPlayerHandler handler) {
		super();
		player_handler = handler;
		Log.v("CLog","NativeMediaPlayerCallbackBridge: " + player_handler);
	}
	
	public void OnNativeCallback(int type, String message) {
		Log.v("CLog","OnNativeCallback: " + type);
		
		switch (type) {
		// Example: {"msec":15000} calls OnSeekSuccess(15000).
		case 1: {
			try {
				JSONObject json = new JSONObject(message);
				long msec = json.getLong("msec");
				player_handler.OnSeekSuccess(msec);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnSeekSuccess," + message);
				e.printStackTrace();
			}
		}
			break;
		case 2: {
			// Keys such as "error_no.business" are literal names in one flat object, not nested
			// paths; the error reaches the handler only if all four are present.
			MctoPlayerError error = new MctoPlayerError();
			try {
				JSONObject json = new JSONObject(message);
				error.business = json.getInt("error_no.business");
				error.type = json.getInt("error_no.type");
				error.details = json.getString("error_no.details");
				error.extend_info = json.getString("error_no.extend_info");
				player_handler.OnError(error);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnError," + message);
				e.printStackTrace();
			}
		}
			break;
		case 3: {
			try {
				JSONObject json = new JSONObject(message);
				boolean value = json.getBoolean("value");
				player_handler.OnWaiting(value);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnWaiting," + message);
				e.printStackTrace();
			}
		}
			break;
		case 4: {
			try {
				JSONObject json = new JSONObject(message);
				int to_state = json.getInt("to_state");
				player_handler.OnPlayerStateChanged(to_state);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnPlayerStateChanged," + message);
				e.printStackTrace();
			}
		}
			break;
		case 5: {
			try {
				JSONObject json = new JSONObject(message);
				// Example: {"x":0,"y":0,"width":1920,"height":1080} calls OnVideoSizeChanged(0, 0,
				// 1920, 1080).
				int x = json.getInt("x");
				int y = json.getInt("y");
				int width = json.getInt("width");
				int height = json.getInt("height");
				player_handler.OnVideoSizeChanged(x, y, width, height);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnVideoSizeChanged," + message);
				e.printStackTrace();
			}
		}
			break;
		case 8: {
			try {
				JSONObject json = new JSONObject(message);
				int try_and_see_type = json.getInt("try_and_see_type");
				long start_time = json.getLong("start_time");
				long end_time = json.getLong("end_time");
				String auth_result = json.getString("auth_result");
				player_handler.OnTrialWatching(try_and_see_type, start_time, end_time, auth_result);
			} catch (JSONException e) {
				// The log label here is OnTryAndSee, not the handler name OnTrialWatching, which
				// matters when searching logs.
				Log.v("CLog","Error:OnTryAndSee," + message);
				e.printStackTrace();
			}
		}
			break;
		case 9: {
			try {
				JSONObject json = new JSONObject(message);
				String subtitle = json.getString("subtitle");
				int subtitle_type = json.getInt("subtitle_type");
				player_handler.OnShowSubtitle(subtitle, subtitle_type);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnSubtitle," + message);
				e.printStackTrace();
			}
		}
			break;
		case 10: {
			player_handler.OnStart();
		}
			break;
		case 12: {
			try {
				JSONObject json = new JSONObject(message);
				int ping_type = json.getInt("type");
				long param = json.getLong("param");
				player_handler.OnSendPingback(ping_type, param);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnSendPingback," + message);
				e.printStackTrace();
			}
		}
			break;
		case 14: {
			try {
				JSONObject json = new JSONObject(message);
				int command = json.getInt("command");
				String params = json.getString("params");
				player_handler.OnAdCallback(command, params);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnAdCallback," + message);
				e.printStackTrace();
			}
		}
			break;
		case 15: {
			try {
				JSONObject json = new JSONObject(message);
				int command = json.getInt("command");
				String params = json.getString("params");

				player_handler.OnLiveStreamCallback(command, params);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnLiveStreamCallback," + message);
				e.printStackTrace();
			}
		}
			break;
		case 18: {
			player_handler.OnAdPrepared();
		}
			break;
		case 19: {
			player_handler.OnPrepared();
		}
			break;
		case 21: {
				// This branch alone logs the raw message before parsing, in addition to the error
				// log on failure.
				Log.v("CLog","Debug:OnMctoPlayerCallback," + message);
				try {
					JSONObject json = new JSONObject(message);
					int command = json.getInt("command");
					String params = json.getString("params");
	
					player_handler.OnMctoPlayerCallback(command, params);
				} catch (JSONException e) {
					Log.v("CLog","Error:OnMctoPlayerCallback," + message);
					e.printStackTrace();
				}
		}
			break;
		case 23: {
			try {
				JSONObject json = new JSONObject(message);
				int current_subtitle_language = json.getInt("current_subtitle_language");
				player_handler.OnSubtitleLanguageChanged(current_subtitle_language);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnSubtitleLanguageChanged," + message);
				e.printStackTrace();
			}
		}
			break;
		case 24: {
			// All six holder objects are built before parsing, but they reach the handler only if
			// every key read below is present.
			MctoPlayerMovieSetting from = new MctoPlayerMovieSetting();
			MctoPlayerMovieSetting to = new MctoPlayerMovieSetting();
			
			MctoPlayerAudioTrackLanguage from_lang = new MctoPlayerAudioTrackLanguage();
			MctoPlayerAudioTrackLanguage to_lang = new MctoPlayerAudioTrackLanguage();
			
			MctoPlayerVideostream from_stream = new MctoPlayerVideostream();
			MctoPlayerVideostream to_stream = new MctoPlayerVideostream();
			
			try {
				JSONObject json = new JSONObject(message);
				int state = json.getInt("state");
				
				from_stream.bitstream = json.getInt("from_stream.bitstream");
				from_stream.hdr_type = json.getInt("from_stream.hdr_type");
				from_stream.frame_rate = json.getInt("from_stream.frame_rate");
				// The video stream's extra info comes from "from_stream.bitextend_info", while
				// "from_stream.extend_info" feeds the audio-track language below; the target side
				// uses the same pairing.
				from_stream.extend_info = json.getString("from_stream.bitextend_info");
		
				from_lang.lang = json.getInt("from_stream.lang");
				from_lang.type = json.getInt("from_stream.type");
				from_lang.channel_type = json.getInt("from_stream.channel_type");
				from_lang.extend_info = json.getString("from_stream.extend_info");
		
				from.bitstream = from_stream;
				from.audiotrack_lang = from_lang;
				from.subtitle_lang = json.getInt("from_stream.subtitle_lang");
				
				to_stream.bitstream = json.getInt("target_stream.bitstream");
				to_stream.hdr_type = json.getInt("target_stream.hdr_type");
				to_stream.frame_rate = json.getInt("target_stream.frame_rate");
				to_stream.extend_info = json.getString("target_stream.bitextend_info");
		
				to_lang.lang = json.getInt("target_stream.lang");
				to_lang.type = json.getInt("target_stream.type");
				to_lang.channel_type = json.getInt("target_stream.channel_type");
				to_lang.extend_info = json.getString("target_stream.extend_info");
		
				to.bitstream = to_stream;
				to.audiotrack_lang = to_lang;
				to.subtitle_lang = json.getInt("target_stream.subtitle_lang");
				
				// A missing key anywhere above, such as "target_stream.subtitle_lang", aborts the
				// whole branch, so no partial from/to pair is delivered.
				player_handler.OnNotifyStreamState(state, from, to);
			} catch (JSONException e) {
				Log.v("CLog","Error:OnNotifyStreamState," + message);
				e.printStackTrace();
			}
		}
			break;
		}
		
		Log.v("CLog","OnNativeCallback: end");
	}
	
	/**
	 * The buffer, size and format are forwarded unchanged to the handler.
	 */
	public void OnSnapShot(byte sna_buf[], int width, int height, int format){
		player_handler.OnSnapShot(sna_buf, width, height, format);
	}
}
