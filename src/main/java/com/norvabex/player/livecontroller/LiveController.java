/*
 * Implements the controller by turning each call into a JSON request carrying a "method" name and
 * the native handle as "live_instance", and sends it through one native entry point whose string
 * reply is parsed where a result is needed. A process-wide static flag must be set by
 * InitializeLiveController before Initialize can create the native instance, and Release destroys
 * that instance. Public calls serialize on the object's monitor and throw once the per-instance
 * valid flag is cleared. GetServerTime, RequestLocalServerTime and SetLiveMessage skip the lock
 * and the check when native code reports that the caller is on the player thread. Errors while
 * building or sending a request are printed and swallowed.
 */
package com.norvabex.player.livecontroller;

import com.norvabex.player.mcto.ILiveControllerHandler;
import android.util.Log;

import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;

import org.json.JSONObject;

public class LiveController implements IMctoLiveController{
	/**
	 * Shared by all instances. It is set only by InitializeLiveController and cleared only by
	 * UninitializeLiveController; while it is false, InvokeNativeMethod sends nothing and
	 * Initialize refuses to create an instance.
	 */
	private static boolean live_controller_initialized_ = false;
	/**
	 * Wraps the caller's handler and is handed to native creation. A non-null value means
	 * Initialize already ran on this object; Release sets it back to null.
	 */
	private LiveControllerHandlerBridge live_controller_handler = null;
	/**
	 * Native handle sent as live_instance in every request. 0 means no instance exists, and
	 * Release resets it to 0 after destroying the instance.
	 */
	private long live_controller_instance = 0;
	/**
	 * Set at the end of Initialize and cleared by Release. While it is false, every public method
	 * except Initialize and Release throws, unless the player-thread shortcut applies.
	 */
	private volatile boolean livecontroller_valid = false;
	static String livecontroller_state_error_msg = "LiveController has been Released";
	
	private long native_thread_id = 0;
	
	/**
	 * The only path into native code. When the static flag is false it returns the empty string
	 * without calling native, so callers that parse the reply get a NumberFormatException and fall
	 * back to 0 or false.
	 */
	private String InvokeNativeMethod(String jsonstr){
		if (!live_controller_initialized_) {
			Log.v("CLog", "Error:InvokeNativeMethod InitializeLiveController failed!");
			return "";
		}
		Log.v("InvokeNativeMethod", "request length: " + jsonstr.length());
		return NativeInvokeMethod(jsonstr);
	}
	
	/**
	 * The native bindings. After creation, every request goes through NativeInvokeMethod, whose
	 * parameter receives the whole JSON request string.
	 */
	private static native void native_InitializeLiveController(MctoLiveControllerParams params);
	private native long native_CreateLiveController(LiveControllerHandlerBridge live_handler);
	private static native long native_UninitializeLiveController();
	private native void native_DestoryLiveController(long instance);
	private native String NativeInvokeMethod(String method_name);
	
	/**
	 * Must run once per process before any instance's Initialize. A second call only logs and
	 * returns, so native code is not reinitialized with the new params.
	 */
	public static void InitializeLiveController(MctoLiveControllerParams params){
		if(live_controller_initialized_){
			Log.v("CLog", "Error: LiveController has already initialized!");
			return;
		}
		native_InitializeLiveController(params);
		live_controller_initialized_ = true;
	}
	
	/**
	 * Used by both the locked path and the player-thread path of RequestLocalServerTime; it does
	 * no validity check of its own.
	 */
	private void RequestLocalServerTimeImp() {
		JSONObject jsonobj = new JSONObject();
		try{
			jsonobj.put("method", "RequestLocalServerTime");
			jsonobj.put("live_instance", this.live_controller_instance);
			InvokeNativeMethod(jsonobj.toString());
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void SetLiveMessageImp(int type, String param) {
		JSONObject jsonobj = new JSONObject();
		try{
			jsonobj.put("method", "SetLiveMessage");
			jsonobj.put("live_instance", this.live_controller_instance);
			jsonobj.put("msg_type", type);
			jsonobj.put("msg_param", param);
			InvokeNativeMethod(jsonobj.toString());
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the reply is not a decimal long. For example, the empty reply from an
	 * uninitialized process fails to parse, and time keeps its initial 0.
	 */
	private long GetServerTimeImp() {
		String result;
		JSONObject jsonobj = new JSONObject();
		
		long time = 0;
		try{
			jsonobj.put("method", "GetServerTime");
			jsonobj.put("live_instance", this.live_controller_instance);
			result = InvokeNativeMethod(jsonobj.toString());
			try {
				// The inner catch keeps a non-numeric reply from reaching the outer handler; time
				// simply stays 0.
				time = Long.parseLong(result);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Asks native code whether the current thread is the player thread, without taking the lock or
	 * checking validity. Only a reply that parses to exactly 1 gives true; any error, including an
	 * empty reply, gives false.
	 */
	protected boolean IsCalledInPlayerThread() {
		String result;
		JSONObject jsonobj = new JSONObject();
		boolean isplayerlistener = false;
		try{
			jsonobj.put("method", "IsCalledInPlayerThread");
			jsonobj.put("live_instance", this.live_controller_instance);
			result = InvokeNativeMethod(jsonobj.toString());
			long ret = Long.parseLong(result);
			if (1 == ret) {
				isplayerlistener = true;
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return isplayerlistener;
	}
	
	/**
	 * Clears the static flag, so later requests from every instance are dropped. Release each
	 * instance first, because Release skips native destruction once this flag is false.
	 */
	public static void UninitializeLiveController(){
		if(live_controller_initialized_){
			native_UninitializeLiveController();
			live_controller_initialized_ = false;
		}
	}
	
	public long GetServerTime() throws MctoLiveControllerInvalidException {
		// On the player thread the request goes out without taking the monitor or checking
		// validity. Other threads lock and throw after Release.
		if (this.IsCalledInPlayerThread()) {
			return this.GetServerTimeImp();
		}
		
		synchronized (this) {
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			return this.GetServerTimeImp();
		}
	}

	/**
	 * A repeat call on the same object, or a call made before InitializeLiveController, only logs
	 * and returns. The native instance is created first so the Initialize request carries its
	 * handle, and valid becomes true even if that request failed.
	 */
	public void Initialize(ILiveControllerHandler handler) {
		synchronized(this){
			if(live_controller_handler != null || livecontroller_valid){
				Log.v("CLog", "Error:LiveController has already Initialized, and return");
				return;
			}
			if (!live_controller_initialized_) {
				Log.v("CLog", "Error:InitializeLiveController failed!");
				return;
			}
			this.live_controller_handler = new LiveControllerHandlerBridge(handler);
			this.live_controller_instance = native_CreateLiveController(this.live_controller_handler);
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "Initialize");
				jsonobj.put("live_instance", this.live_controller_instance);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
			livecontroller_valid = true;
		}
		
	}

	/**
	 * Flattens the movie params and the optional user info into one request; nested settings use
	 * dotted keys such as "bitstream.frame_rate". If movie_params is null, the
	 * NullPointerException is caught and printed, and no request is sent.
	 */
	public void Prepare(MctoPlayerMovieParams movie_params, MctoPlayerUserInfo user_info) throws MctoLiveControllerInvalidException {
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "Prepare");
				jsonobj.put("live_instance", this.live_controller_instance);
				jsonobj.put("cupid_vvid", movie_params.cupid_vvid);
				jsonobj.put("is_charge", movie_params.is_charge);
				jsonobj.put("is_video_offline", movie_params.is_video_offline);
				jsonobj.put("start_time", movie_params.start_time);
				jsonobj.put("type", movie_params.type);
				jsonobj.put("extend_info", movie_params.extend_info);
				jsonobj.put("filename", movie_params.filename);
				jsonobj.put("tvid", movie_params.tvid);
				jsonobj.put("vid", movie_params.vid);
				jsonobj.put("vrs_vd_data", movie_params.vrs_vd_data);
				jsonobj.put("vrs_param", movie_params.vrs_param);
				
				// Each nested setting group is added only when it is present.
				if (movie_params.player_movie_setting != null) {
					if (movie_params.player_movie_setting.bitstream != null) {
						jsonobj.put("bitstream.bitstream", movie_params.player_movie_setting.bitstream.bitstream);
						jsonobj.put("bitstream.frame_rate", movie_params.player_movie_setting.bitstream.frame_rate);
						jsonobj.put("bitstream.hdr_type", movie_params.player_movie_setting.bitstream.hdr_type);
						jsonobj.put("bitstream.extend_info", movie_params.player_movie_setting.bitstream.extend_info);
					}
					if (movie_params.player_movie_setting.audiotrack_lang != null) {
						jsonobj.put("audiotrack_lang.lang", movie_params.player_movie_setting.audiotrack_lang.lang);
						jsonobj.put("audiotrack_lang.type", movie_params.player_movie_setting.audiotrack_lang.type);
						jsonobj.put("audiotrack_lang.channel_type", movie_params.player_movie_setting.audiotrack_lang.channel_type);
						jsonobj.put("audiotrack_lang.extend_info", movie_params.player_movie_setting.audiotrack_lang.extend_info);
					}
					jsonobj.put("subtitle_lang", movie_params.player_movie_setting.subtitle_lang);
				}
				
				// user_info may be null, as the interface allows; then no user keys are added.
				if (user_info != null) {
					jsonobj.put("user_type", user_info.userType);
					jsonobj.put("user_extend_info", user_info.extendInfo);
					jsonobj.put("passport_cookie", user_info.passportCookie);
					jsonobj.put("passport_id", user_info.passportId);
					jsonobj.put("user_mail", user_info.userMail);
				}
				
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void RegisterPumaPlayer(long player) throws MctoLiveControllerInvalidException {
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "RegisterPumaPlayer");
				jsonobj.put("live_instance", this.live_controller_instance);
				jsonobj.put("player_id", player);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Never throws, and it runs even when the object is not valid. The Release request goes out
	 * before native destruction, so native code still receives a live handle.
	 */
	public void Release() {
		synchronized(this){
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "Release");
				jsonobj.put("live_instance", this.live_controller_instance);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
			
			// When the static flag has already been cleared, destruction is skipped and the handle
			// is kept.
			if (this.live_controller_instance != 0 && live_controller_initialized_) {
				native_DestoryLiveController(this.live_controller_instance);
				this.live_controller_instance = 0;
			}
			
			// Once valid is cleared under the lock, later locked calls throw. With the handler
			// also reset just below, Initialize can run again on this object to create a fresh
			// native instance.
			livecontroller_valid = false;
			
			this.live_controller_handler = null;
		}
	}

	public void RequestLocalServerTime() throws MctoLiveControllerInvalidException {
		if (this.IsCalledInPlayerThread()) {
			this.RequestLocalServerTimeImp();
			return;
		}
		
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			this.RequestLocalServerTimeImp();
		}
	}

	/**
	 * Follows the same player-thread shortcut as GetServerTime before falling back to the locked,
	 * checked path.
	 */
	public void SetLiveMessage(int type, String param) throws MctoLiveControllerInvalidException {
		if (this.IsCalledInPlayerThread()) {
			this.SetLiveMessageImp(type, param);
			return;
		}
		
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			this.SetLiveMessageImp(type, param);
		}
	}

	/**
	 * Always locked and checked on every thread, unlike the three player-thread-aware methods;
	 * native code receives the status under the key "state".
	 */
	public void SetLiveStatus(int status) throws MctoLiveControllerInvalidException {
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "SetLiveStatus");
				jsonobj.put("live_instance", this.live_controller_instance);
				jsonobj.put("state", status);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sleep, Stop and Wakeup share one pattern: a validity check under the lock, then a request
	 * holding only the method name and the handle.
	 */
	public void Sleep() throws MctoLiveControllerInvalidException {
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "Sleep");
				jsonobj.put("live_instance", this.live_controller_instance);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void Stop() throws MctoLiveControllerInvalidException {
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "Stop");
				jsonobj.put("live_instance", this.live_controller_instance);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void Wakeup() throws MctoLiveControllerInvalidException {
		synchronized(this){
			if (!livecontroller_valid) {
				throw new MctoLiveControllerInvalidException(livecontroller_state_error_msg);
			}
			
			JSONObject jsonobj = new JSONObject();
			try{
				jsonobj.put("method", "Wakeup");
				jsonobj.put("live_instance", this.live_controller_instance);
				this.InvokeNativeMethod(jsonobj.toString());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
