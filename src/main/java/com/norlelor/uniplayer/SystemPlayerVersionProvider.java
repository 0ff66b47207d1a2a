/*
 * Asks a MediaPlayer for its player version by calling its non-public invoke method through
 * reflection with a request parcel, then reads a string from the reply. An empty or missing
 * version comes back as "".
 */
package com.norlelor.uniplayer;

import android.media.MediaPlayer;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPlayerVersionProvider {
	static String TAG = "SystemPlayerVersionProvider";  
	private static final String IMEDIA_PLAYER= "android.media.IMediaPlayer";
  	private static final int INVOKE_ID_GET_PLAYER_VERSION = 18;
	
	public static String getPlayerVersion(MediaPlayer mp) {
		Parcel request = null;
      	Parcel reply = null;
      	String version = "";
      	
      	try {
      		request = Parcel.obtain();
      		reply = Parcel.obtain();
      	
      		// The request carries the interface token followed by INVOKE_ID_GET_PLAYER_VERSION,
      		// and the player reads them in that order.
      		request.writeInterfaceToken(IMEDIA_PLAYER);
      		request.writeInt(INVOKE_ID_GET_PLAYER_VERSION);
      		Class<?> c = mp.getClass();
      		try {
      			// Reflection looks only at the runtime class's own declared methods. A failure
      			// here is printed, and the reply is still read below.
      			Method m = c.getDeclaredMethod("invoke", Parcel.class, Parcel.class);
	            m.setAccessible(true);
	            m.invoke(mp, request, reply);
	        }catch (Exception e) {
	        	e.printStackTrace();
	        }
		}finally {
		      // The reply is read in finally even if invoke failed. TextUtils.isEmpty covers both
		      // null and "", so either one gives "".
		      version = reply.readString();
		      Log.e(TAG, "system player version is " + version);
		
		      request.recycle();
		      reply.recycle();
		      if (!TextUtils.isEmpty(version)) {
		      		return version;
		      }
		      return "";
		}
	}
}
