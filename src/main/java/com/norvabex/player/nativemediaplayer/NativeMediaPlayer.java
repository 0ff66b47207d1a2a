/*
 * Wraps a native media player behind the IMctoPlayer interface. Static methods load the native
 * libraries and run process-wide setup, while each instance forwards playback and query calls to a
 * NativeMediaPlayerBridge. Most static helpers first check the shared mctoplayer_so_loaded flag,
 * which only InitializeMctoPlayer sets, and return an empty or failure value until it is true.
 * Instance calls are accepted only while native_player_valid is true; Initialize sets it from the
 * bridge's result and Release clears it. Calls from other threads are serialized on the instance
 * monitor, while calls from the recorded native player thread go straight to the bridge.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.player.mctoplayer.IMctoPlayer;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.player.mcto.MctoPlayerInvalidException;
import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerP2PParams;
import com.norvabex.player.mcto.MctoPlayerParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;
import com.norvabex.player.mcto.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.mctoplayer.MctoPlayerWindowContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NativeMediaPlayer implements IMctoPlayer {
	/**
	 * Returns the native result string, or an empty string when the libraries are not loaded or
	 * the native call throws; the exception is only printed, never rethrown.
	 */
	public static String FreeMctoDiskCache( String mctodir ) {
		String ret = "";
		if( !mctoplayer_so_loaded ) {
			return "";
		}
		try {
			ret = native_FreeMctoDiskCache( mctodir );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uses the same guard as FreeMctoDiskCache: the key goes to the native side unchanged, and any
	 * failure yields an empty string.
	 */
	public static String GetMctoPlayerInfo( String infokey ) {
		String ret = "";
		if( !mctoplayer_so_loaded ) {
			return "";
		}
		try {
			ret = native_GetMctoPlayerInfo( infokey );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The log arrives as raw bytes and is decoded as UTF-8 here. A null byte array leaves the
	 * result empty, and an OutOfMemoryError during the copy or decode is logged and also yields an
	 * empty string.
	 */
	public static String GetMctoPlayerLog() {
		String log = "";
		if( !mctoplayer_so_loaded ) {
			return "";
		}
		try {
			byte[] log_bytes = native_GetMctoPlayerLogBytes();
			if( log_bytes != null ) {
				log = new String( log_bytes, "UTF-8" );
			}
		}
		catch( UnsupportedEncodingException e ) {
			Log.w( LOG, "GetMctoPlayerLog : create UTF-8 String error" );
		}
		catch( OutOfMemoryError e ) {
			Log.d( LOG, "OutOfMemoryError" );
		}
		return log;
	}

	public static String GetMctoPlayerVersion() {
		String version = "";
		if( !mctoplayer_so_loaded ) {
			return "";
		}
		try {
			version = native_GetMctoPlayerVersion();
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Calls the native side without the loaded-library check. Any Throwable, such as a link error
	 * when the native method is unavailable, is printed and turns into 0.
	 */
	public static int GetTVGType() {
		int tvg_type;
		try {
			tvg_type = native_GetTVGType();
		}
		catch( Throwable e ) {
			e.printStackTrace();
			tvg_type = 0;
		}
		return tvg_type;
	}

	/**
	 * Returns false when the libraries are not loaded or the native call throws; otherwise it
	 * returns the native result.
	 */
	public static boolean InitializeMctoP2PModule( MctoPlayerP2PParams params, Context context ) {
		boolean ret = false;
		if( !mctoplayer_so_loaded ) {
			return false;
		}
		try {
			ret = native_InitializeMctoP2PModule( params );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Loads the native libraries, hands the context to native code, then runs native
	 * initialization. It returns -11 when the libraries could not be loaded and -12 when setting
	 * the context or initializing throws; otherwise it returns the native result, and 0 also marks
	 * the player initialized. Example: malformed module_path_json makes JSONObject throw, the flag
	 * stays false, and the call returns -11.
	 */
	public static int InitializeMctoPlayer( MctoPlayerParams params, Context context ) {
		try {
			// This is recorded before any loading, so it is set even when loading fails
			// afterwards.
			platform = params.platform;
			// a marker file in the app's private files folder makes the libraries load from the puma folder there
			if( context != null && new File( context.getFilesDir() + "/puma/force_load" ).exists() ) {
				Log.v( LOG, "forceload from files dir detected" );
				String dir = context.getFilesDir() + "/puma/";
				// Each listed library is mapped to a path under files/puma/, replacing the
				// module_path_json the caller passed. If building the JSON throws, the caller's
				// value is kept.
				JSONStringer stringer = new JSONStringer();
				try {
					params.module_path_json = stringer.object().key( "libffmpeg-armv6-vfp.so" )
							.value( dir + "libffmpeg-armv6-vfp.so" ).key( "libffmpeg-armv7-neon.so" )
							.value( dir + "libffmpeg-armv7-neon.so" ).key( "libWasabiJni.so" )
							.value( dir + "libWasabiJni.so" ).key( "libmcto_media_player.so" )
							.value( dir + "libmcto_media_player.so" ).key( "libmctocurl.so" )
							.value( dir + "libmctocurl.so" ).key( "libsf_23.so" ).value( dir + "libsf_23.so" )
							.key( "libsf_40.so" ).value( dir + "libsf_40.so" ).key( "libsf_43.so" )
							.value( dir + "libsf_43.so" ).key( "libdolby_n.so" ).value( dir + "libdolby_n.so" )
							.key( "libHCDNClientNet.so" ).value( dir + "libHCDNClientNet.so" ).key( "liblivenet5.so" )
							.value( dir + "liblivenet5.so" ).key( "libvodnet.so" ).value( dir + "libvodnet.so" )
							.key( "libaudio3d_jni.so" ).value( dir + "libaudio3d_jni.so" ).endObject().toString();
				}
				catch( JSONException e ) {
					e.printStackTrace();
				}
			}
			Log.v( LOG, "loading puma list: " + params.module_path_json );
			// With a path map, a library is loaded by absolute path when its key is present and by
			// system library name otherwise.
			if( params.module_path_json != null && !params.module_path_json.isEmpty() ) {
				try {
					JSONObject object = new JSONObject( params.module_path_json );
					// The "libcurl.so" key is tried before "libmctocurl.so", so a map holding both
					// loads only the libcurl.so path.
					if( object.has( "libcurl.so" ) ) {
						System.load( object.getString( "libcurl.so" ) );
					}
					else if( object.has( "libmctocurl.so" ) ) {
						System.load( object.getString( "libmctocurl.so" ) );
					}
					else {
						System.loadLibrary( "mctocurl" );
					}
					// The platform picks the player library: P_TV loads the hyperplayer library
					// and every other platform loads the media player library. Only one of the two
					// is ever loaded.
					if( params.platform != P_TV ) {
						if( object.has( "libmcto_media_player.so" ) ) {
							System.load( object.getString( "libmcto_media_player.so" ) );
						}
						else {
							System.loadLibrary( "mcto_media_player" );
						}
					}
					else if( object.has( "libhyperplayer.so" ) ) {
						System.load( object.getString( "libhyperplayer.so" ) );
					}
					else {
						System.loadLibrary( "hyperplayer" );
					}
					// This is reached only after both loads return. A failing System.load or
					// loadLibrary throws an UnsatisfiedLinkError, which the outer catch takes,
					// leaving the flag as it was.
					mctoplayer_so_loaded = true;
				}
				catch( JSONException e ) {
					System.out.println( "Jsons parse error !" );
					e.printStackTrace();
				}
			}
			else {
				// With a null or empty map, both libraries are loaded by name from the app's
				// native library path.
				System.loadLibrary( "mctocurl" );
				if( params.platform != P_TV ) {
					System.loadLibrary( "mcto_media_player" );
				}
				else {
					System.loadLibrary( "hyperplayer" );
				}
				mctoplayer_so_loaded = true;
			}
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		// The flag is only ever set to true in this class, so once an earlier call has loaded the
		// libraries this check passes again.
		if( !mctoplayer_so_loaded ) {
			return -11;
		}
		try {
			// The context is set before native initialization. Its boolean result is ignored, and
			// only an exception fails the call with -12.
			native_SetContext( context );
		}
		catch( Throwable e ) {
			System.out.println( "native_SetContext exception" );
			e.printStackTrace();
			return -12;
		}
		try {
			int ret = native_InitializeMctoPlayer( params );
			// Only a zero result marks the player initialized; any other native value is returned
			// as is.
			if( ret == 0 ) {
				mctoplayer_initialized = true;
			}
			return ret;
		}
		catch( Throwable e ) {
			System.out.println( "native_InitializeMctoPlayer exception" );
			e.printStackTrace();
			return -12;
		}
	}

	/**
	 * Ignored until the libraries are loaded; native exceptions are printed, not propagated.
	 */
	public static void SetMctoPlayerState( String state ) {
		if( !mctoplayer_so_loaded ) {
			return;
		}
		try {
			native_SetMctoPlayerState( state );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -2 when the libraries are not loaded, and also when the native call throws, because
	 * ret keeps its initial value. Only a 0 result clears mctoplayer_initialized.
	 */
	public static int UnInitializeMctoPlayer() {
		int ret = -2;
		if( !mctoplayer_so_loaded ) {
			return -2;
		}
		try {
			ret = native_UnInitializeMctoPlayer();
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		if( ret == 0 ) {
			mctoplayer_initialized = false;
		}
		return ret;
	}

	public static void UninitializeMctoP2PModule( int p2p_core_type ) {
		if( !mctoplayer_so_loaded ) {
			return;
		}
		try {
			native_UninitializeMctoP2PModule( p2p_core_type );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Pattern shared by the forwarding methods. On the native player thread the bridge is called
	 * directly, with no monitor and no validity check; IsCalledInPlayerThread reports true only
	 * while the player is valid. Other threads take the instance monitor, so the validity check
	 * and the bridge call cannot interleave with the synchronized Release.
	 */
	@Override
	public int GetADCountDown() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetADCountDown();
		}
		int ad_countdown_value = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			ad_countdown_value = native_media_player_bridge.GetADCountDown();
		}
		return ad_countdown_value;
	}

	@Override
	public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetAudioTracks();
		}
		MctoPlayerAudioTrackLanguage[] audio_tracks = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			audio_tracks = native_media_player_bridge.GetAudioTracks();
		}
		return audio_tracks;
	}

	/**
	 * A null language returns null at once, before the thread and validity checks, so a released
	 * player does not throw for null input.
	 */
	@Override
	public MctoPlayerVideostream[] GetBitStreams( MctoPlayerAudioTrackLanguage audiolang )
			throws MctoPlayerInvalidException {
		if( null == audiolang ) {
			return null;
		}
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetBitStreams( audiolang );
		}
		MctoPlayerVideostream[] video_streams = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			video_streams = native_media_player_bridge.GetBitStreams( audiolang );
		}
		return video_streams;
	}

	@Override
	public int GetBufferLength() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetBufferLength();
		}
		int buffer_length = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			buffer_length = native_media_player_bridge.GetBufferLength();
		}
		return buffer_length;
	}

	@Override
	public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack()
			throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetCurrentAudioTrack();
		}
		MctoPlayerAudioTrackLanguage cur_audio_track = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			cur_audio_track = native_media_player_bridge.GetCurrentAudioTrack();
		}
		return cur_audio_track;
	}

	@Override
	public int GetCurrentBitStream() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetCurrentBitStream();
		}
		int current_bit_stream = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			current_bit_stream = native_media_player_bridge.GetCurrentBitStream();
		}
		return current_bit_stream;

	}

	@Override
	public int GetCurrentSubtitleLanguage()
			throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetCurrentSubtitleLanguage();
		}
		int current_substitle_language = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			current_substitle_language = native_media_player_bridge
					.GetCurrentSubtitleLanguage();
		}
		return current_substitle_language;
	}

	@Override
	public long GetDuration() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetDuration();
		}
		long duration = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			duration = native_media_player_bridge.GetDuration();
		}
		return duration;
	}

	/**
	 * Has no player-thread shortcut, so even the native player thread takes the monitor here and
	 * waits while another thread holds it.
	 */
	@Override
	public synchronized int GetEndStateReason() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return native_media_player_bridge.GetEndStateReason();
	}

	@Override
	public synchronized MctoPlayerError GetErrorCode() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return native_media_player_bridge.GetErrorCode();
	}

	@Override
	public String GetMovieJSON() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetMovieJSON();
		}
		String json = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			json = native_media_player_bridge.GetMovieJSON();
		}
		return json;
	}

	/**
	 * Returns the stored native handle, which is 0 after Release.
	 */
	@Override
	public synchronized long GetNativePlayerID() {
		return native_media_player;
	}

	/**
	 * Returns the handler set by Initialize, or null if Initialize has not run. There is no
	 * validity check, so this still works after Release.
	 */
	@Override
	public IMctoPlayerHandler GetPlayerHandler() {
		return mHd;
	}

	@Override
	public int GetState() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetState();
		}
		int state = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			state = native_media_player_bridge.GetState();
		}
		return state;
	}

	@Override
	public int[] GetSubtitleLanguages() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetSubtitleLanguages();
		}
		int[] languages = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			languages = native_media_player_bridge.GetSubtitleLanguages();
		}
		return languages;
	}

	@Override
	public long GetTime() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetTime();
		}
		long time = 0;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			time = native_media_player_bridge.GetTime();
		}
		return time;
	}

	@Override
	public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetVideoInfo();
		}
		MctoPlayerVideoInfo videoinfo = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			videoinfo = native_media_player_bridge.GetVideoInfo();
		}
		return videoinfo;
	}

	@Override
	public synchronized int GetVideoScale() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return native_media_player_bridge.GetVideoScale();
	}

	@Override
	public boolean GetWaiting() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.GetWaiting();
		}
		boolean waiting = false;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			waiting = native_media_player_bridge.GetWaiting();
		}
		return waiting;
	}

	/**
	 * Returns the view last stored by SetWindowImp. It is null when no window was set or when an
	 * unsupported view object was replaced with null.
	 */
	public synchronized Object GetWindow() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return view_;
	}

	/**
	 * The handler is stored under handler_lock so that RecreateSurfaceView reads it consistently.
	 * Validity then comes straight from the bridge's Initialize, so a false result makes every
	 * guarded method throw MctoPlayerInvalidException.
	 */
	@Override
	public synchronized boolean Initialize( MctoPlayerAppInfo app_info, Context context ) {
		synchronized( handler_lock ) {
			mHd = app_info.handler;
		}
		native_player_valid = native_media_player_bridge.Initialize( app_info, context );
		return native_player_valid;
	}

	@Override
	public String InvokeAdCommand( int id, String cmd ) throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.InvokeAdCommand( id, cmd );
		}
		String ret = null;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			ret = native_media_player_bridge.InvokeAdCommand( id, cmd );
		}
		return ret;
	}

	@Override
	public String InvokeMctoPlayerCommand( int id, String cmd ) throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.InvokeMctoPlayerCommand( id,
					cmd );
		}
		String ret;
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			ret = native_media_player_bridge.InvokeMctoPlayerCommand( id, cmd );
		}
		return ret;
	}

	/**
	 * Identifies the native player thread by comparing its id with android.os.Process.myTid. An id
	 * of zero means no player thread is recorded, so every caller takes the synchronized path.
	 * Because validity is tested first, a released player never uses the direct path.
	 */
	protected boolean IsCalledInPlayerThread() {
		if( !native_player_valid ) {
			return false;
		}
		if( 0 == native_player_thread_id_ ) {
			return false;
		}
		return android.os.Process.myTid() == native_player_thread_id_;
	}

	/**
	 * A null user info is ignored silently, even on a released player, because the null test comes
	 * before the validity check.
	 */
	@Override
	public synchronized void Login( MctoPlayerUserInfo pid ) throws MctoPlayerInvalidException {
		if( null == pid ) {
			return;
		}
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.Login( pid );
	}

	@Override
	public synchronized void Logout() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.Logout();
	}

	@Override
	public void Pause() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			native_media_player_bridge.Pause();
		}
		else {
			synchronized( this ) {
				if( !native_player_valid ) {
					throw new MctoPlayerInvalidException( puma_state_error_msg );
				}
				native_media_player_bridge.Pause();
			}
		}
	}

	@Override
	public synchronized void PauseLoad() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.PauseLoad();
	}

	/**
	 * Null params return -1 without the validity check; otherwise the bridge's value is returned.
	 */
	@Override
	public synchronized long PrepareMovie( MctoPlayerMovieParams params )
			throws MctoPlayerInvalidException {
		if( null == params ) {
			return -1;
		}
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return native_media_player_bridge.PrepareMovie( params );
	}

	/**
	 * Holds handler_lock during the callback, so Initialize cannot replace the handler mid-call.
	 * There is no player validity check, so this also runs after Release.
	 */
	public void RecreateSurfaceView() {
		synchronized( handler_lock ) {
			if( null == mHd ) {
				return;
			}
			// event 10 asks the handler to recreate the surface view
			mHd.OnMctoPlayerCallback( 10, "" );
		}
	}

	/**
	 * The order of teardown matters. The native player is released with its handle before the
	 * handle is zeroed; then the bridge is released, the instance is marked invalid and the thread
	 * id is cleared, so later calls from any thread take the locked path and throw. A second
	 * Release throws because the validity check comes first, and a native failure is printed while
	 * teardown continues.
	 */
	@Override
	public synchronized void Release() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		try {
			native_Release( native_media_player );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		native_media_player = 0;
		native_media_player_bridge.Release();
		native_player_valid = false;
		native_player_thread_id_ = 0;
	}

	@Override
	public void Resume() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			native_media_player_bridge.Resume();
		}
		else {
			synchronized( this ) {
				if( !native_player_valid ) {
					throw new MctoPlayerInvalidException( puma_state_error_msg );
				}
				native_media_player_bridge.Resume();
			}
		}
	}

	@Override
	public synchronized void ResumeLoad() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.ResumeLoad();
	}

	@Override
	public synchronized void Retry() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.Retry();
	}

	@Override
	public void SeekTo( long to ) throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			native_media_player_bridge.SeekTo( to );
		}
		else {
			synchronized( this ) {
				if( !native_player_valid ) {
					throw new MctoPlayerInvalidException( puma_state_error_msg );
				}
				native_media_player_bridge.SeekTo( to );
			}
		}
	}

	@Override
	public synchronized int SetEnhance( boolean on, int contrast, int gamma ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return native_media_player_bridge.SetEnhance( on, contrast, gamma );
	}

	@Override
	public synchronized void SetEnhanceParam( int params ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SetEnhanceParam( params );
	}

	@Override
	public synchronized void SetMute( boolean bEnalble ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SetMute( bEnalble );
	}

	@Override
	public synchronized long SetNextMovie(
			MctoPlayerMovieParams movie_param ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		return native_media_player_bridge.SetNextMovie( movie_param );
	}

	@Override
	public synchronized void SetVideoRect( int left, int top, int right, int bottom ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SetVideoRect( left, top, right, bottom );
	}

	@Override
	public synchronized void SetVideoScale( int scale ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SetVideoScale( scale );
	}

	@Override
	public synchronized void SetVolume( int left, int right ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SetVolume( left, right );
	}

	/**
	 * On the player thread the view is applied without the monitor or the validity check.
	 * Otherwise it is applied under the monitor, with debug logs around it.
	 */
	@Override
	public void SetWindow( Object view, int viewType ) throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			SetWindowImp( view, viewType );
		}
		else {
			synchronized( this ) {
				if( !native_player_valid ) {
					throw new MctoPlayerInvalidException( puma_state_error_msg );
				}
				Log.d( LOG, "NativeMediaPlayer::SetWindow Enter" );
				SetWindowImp( view, viewType );
				Log.d( LOG, "NativeMediaPlayer::SetWindow Leave" );
			}
		}
	}

	/**
	 * The first else-if chain only logs a mismatch between viewType and the view's class. It
	 * changes nothing and emits at most one warning.
	 */
	protected void SetWindowImp( Object view, int viewType ) {
		if ( viewType == 4 || viewType == 5 ) {
			Log.w( LOG, "incompatiable view type: " + viewType );
		}
		else if ( ( viewType == 1 || viewType == 0 ) && view != null ) {
			Log.w( LOG, "viewtype is " + viewType + " but view is not null!!!" );
		}
		else if ( viewType == 3
				&& view != null && view instanceof SurfaceHolder ) {
			Log.w( LOG, "viewtype is EVideoViewTypeSurface but view is SurfaceHolder!" );
		}
		else if ( viewType == 2
				&& view != null && view instanceof Surface ) {
			Log.w( LOG, "viewtype is EVideoViewTypeSurfaceHolder but view is surface!" );
		}
		else if ( viewType == 9
				&& view != null && !( view instanceof MctoPlayerWindowContext ) ) {
			Log.w( LOG, "viewtype is EVideoViewTypeWindowContext but view is not app context!" );
		}
		else if ( viewType == 100
				&& view != null && !( view instanceof OverlayView ) ) {
			Log.w( LOG, "viewtype is EVideoViewTypeFramelayoutSurface but view is not OverlayView!" );
		}

		// the actual view class decides the view type passed to the native player
		if( view != null ) {
			// Example: SetWindow(holder, 3) with a SurfaceHolder logs the warning above, then
			// sends viewType 2 to the native side.
			if ( view instanceof Surface ) {
				viewType = 3;
			}
			else if ( view instanceof SurfaceHolder ) {
				viewType = 2;
			}
			else if ( view instanceof MctoPlayerWindowContext ) {
				Log.w( LOG, "viewtype is vr app context" );
				viewType = 9;
			}
			else if ( view instanceof OverlayView ) {
				viewType = 100;
			}
			else {
				Log.w( LOG, "invalid view set to null" );
				view = null;
				viewType = 1;
			}
		}
		try {
			// Both the native handle and this instance are passed to the native side. A native
			// failure is printed, and view_ is still updated afterwards.
			native_SetSurface( native_media_player, view, viewType, this );
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		view_ = view;
	}

	@Override
	public synchronized void SkipTitleAndTail( boolean op, boolean ed ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SkipTitleAndTail( op, ed );
	}

	@Override
	public synchronized void Sleep() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.Sleep();
	}

	@Override
	public synchronized void SnapShot( String picture ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SnapShot( picture );
	}

	@Override
	public void Start() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			native_media_player_bridge.Start();
		}
		else {
			synchronized( this ) {
				if( !native_player_valid ) {
					throw new MctoPlayerInvalidException( puma_state_error_msg );
				}
				native_media_player_bridge.Start();
			}
		}
	}

	@Override
	public boolean StartNextMovie() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			return native_media_player_bridge.StartNextMovie();
		}
		synchronized( this ) {
			if( !native_player_valid ) {
				throw new MctoPlayerInvalidException( puma_state_error_msg );
			}
			return native_media_player_bridge.StartNextMovie();
		}
	}

	@Override
	public void Stop() throws MctoPlayerInvalidException {
		if( IsCalledInPlayerThread() ) {
			native_media_player_bridge.Stop();
		}
		else {
			synchronized( this ) {
				if( !native_player_valid ) {
					throw new MctoPlayerInvalidException( puma_state_error_msg );
				}
				native_media_player_bridge.Stop();
			}
		}
	}

	@Override
	public synchronized void SwitchStream( MctoPlayerVideostream stream,
			MctoPlayerAudioTrackLanguage audiotrack ) throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SwitchStream( stream, audiotrack );
	}

	@Override
	public synchronized void SwitchSubtitle( int subtitle )
			throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.SwitchSubtitle( subtitle );
	}
	
	@Override
	public synchronized void Wakeup() throws MctoPlayerInvalidException {
		if( !native_player_valid ) {
			throw new MctoPlayerInvalidException( puma_state_error_msg );
		}
		native_media_player_bridge.Wakeup();
	}
	
	@Override
	public synchronized void Zoom( int scale ) throws MctoPlayerInvalidException {
		if (!native_player_valid) {
			throw new MctoPlayerInvalidException(puma_state_error_msg);
		}
		native_media_player_bridge.Zoom(scale);
	}

	/**
	 * These native methods resolve from the loaded libraries. Calling one before the libraries are
	 * loaded throws UnsatisfiedLinkError, which the wrappers above catch as a Throwable.
	 */
	private native int native_Release( long player );

	protected native long native_CreateNativeMediaPlayer();

	private native void native_SetSurface( long player, Object view,
			int s, NativeMediaPlayer mp );

	private static native boolean native_InitializeMctoP2PModule( MctoPlayerP2PParams params );

	private static native int native_InitializeMctoPlayer( MctoPlayerParams params );

	private static native int native_LoadCooperPlayerSo();

	private static native boolean native_SetContext( Context context );

	private static native void native_SetMctoPlayerState( String state_info );

	private static native int native_UnInitializeMctoPlayer();

	private static native void native_UninitializeMctoP2PModule( int p2p_core_type );

	private static native String native_FreeMctoDiskCache( String mctodir );

	private static native int native_GetTVGType();

	private static native String native_GetMctoPlayerInfo( String infokey );

	private static native byte[] native_GetMctoPlayerLogBytes();

	private static native String native_GetMctoPlayerVersion();

	/**
	 * Receives every playback and query call, and its Initialize result sets native_player_valid.
	 */
	protected NativeMediaPlayerBridge native_media_player_bridge;

	/**
	 * Holds the handler from app_info. It is written in Initialize and read in
	 * RecreateSurfaceView, both under handler_lock.
	 */
	private IMctoPlayerHandler mHd;

	/**
	 * Copied from params.platform in InitializeMctoPlayer; P_TV (3) selects the hyperplayer
	 * library at load time.
	 */
	protected static int platform;
	private static final String LOG = "CLog";
	/**
	 * Both flags are static and volatile, shared by all instances. initialized follows the native
	 * init and uninit results (true on 0), and so_loaded gates the static helpers.
	 */
	protected static volatile boolean mctoplayer_initialized;
	protected static volatile boolean mctoplayer_so_loaded;
	/**
	 * The native player thread id, compared with myTid. Zero means none is recorded, and Release
	 * resets it to zero.
	 */
	protected volatile long native_player_thread_id_;
	/**
	 * Volatile so that IsCalledInPlayerThread can read it without the monitor. Initialize and
	 * Release write it under the monitor.
	 */
	protected volatile boolean native_player_valid;
	public static final int P_TV = 3;
	/**
	 * The message for every MctoPlayerInvalidException thrown by the guarded methods.
	 */
	protected static String puma_state_error_msg = "PumaPlayer has been Released";
	/**
	 * The last view passed to native_SetSurface, returned by GetWindow.
	 */
	private Object view_;
	/**
	 * A lock separate from the instance monitor, so RecreateSurfaceView is not blocked by a thread
	 * holding the monitor during a playback call.
	 */
	private Object handler_lock;
	/**
	 * The native handle passed to native_Release and native_SetSurface; Release zeroes it.
	 */
	protected long native_media_player;
	protected ReentrantLock native_player_lock;

	static {
		// Both flags start false, so the guarded static helpers return their failure values until
		// InitializeMctoPlayer loads the libraries.
		mctoplayer_initialized = false;
		mctoplayer_so_loaded = false;
	}

	{
		// Each instance starts with no view, its own handler lock and no player thread recorded.
		view_ = null;
		handler_lock = new Object();
		native_player_thread_id_ = 0;
	}

}
