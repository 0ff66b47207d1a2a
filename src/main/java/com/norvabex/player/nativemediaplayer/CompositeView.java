/*
 * Hosts a SurfaceView inside a FrameLayout supplied by the caller and passes that view's surface
 * lifecycle to native code, tagged with this instance's id. SetFrameLayout records the container
 * and posts message 0 (attach) or message 2 (detach) to a handler on the main looper. View changes
 * therefore run on the UI thread, and the attach step reads whichever container is current when
 * the message runs. The SurfaceHolder callbacks set surface_state and videoin_surface under the
 * class-wide lock, and GetSurface hands out the surface only between surfaceCreated and
 * surfaceDestroyed. SetOverlayPos and SetSize update the stored rectangles and then call
 * resizeOverlay.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositeView implements SurfaceHolder.Callback  {
    /**
     * Passed to every native surface callback so the native side can tell instances apart.
     */
    private final long m_id;

    private Context context_ = null;
    private SurfaceHolder.Callback surface_callback = null;
    /**
     * Written on the main thread by the surface callbacks and read by GetSurface from whatever
     * thread calls it, hence volatile.
     */
    private volatile Surface videoin_surface = null;
    private SurfaceView videoin_surfaceview = null;
    /**
     * Two entries, width then height: filled from the container size in message 0 and overwritten
     * by SetSize.
     */
    private int[] video_rect;
    /**
     * Four entries x1, y1, x2, y2: reset to all -1 whenever message 0 attaches a container, and
     * filled by SetOverlayPos.
     */
    private int[] overlay_rect;
    private FrameLayout layout_container= null;
    /**
     * The container the video view was last attached to. It is compared with layout_container to
     * detect a container switch, and it is the container the view is removed from on detach.
     */
    private FrameLayout original_container = null;
	private final String TAG = "CompositeView";
	private volatile long main_thread_id_ = 0L;
	
	/**
	 * Static, so it serialises attach, detach and surface callbacks across all instances, not just
	 * this one.
	 */
	private static Object lock = new Object();
	

	/**
	 * Per-instance state: 0 before any surface, 1 after surfaceCreated, 2
	 * after surfaceDestroyed.
	 */
	private volatile int surface_state = 0;
	/**
	 * Per-instance handler, so messages from each instance go to the handler
	 * built by its own constructor.
	 */
	private Handler myhandler;

	/**
	 * Child index used both to find an existing video view and to insert a new one, so index 0
	 * stays with whatever the container already holds.
	 */
	private final int VIDEOIN_VIEW_INDEX = 1;

	public CompositeView(Context ctx, long id) {
        context_ = ctx;
        surface_callback = this;
        videoin_surface = null;
        videoin_surfaceview = null;
        m_id = id;
		Looper looper = Looper.getMainLooper();
		
		
		// Runs on the main looper: what 0 attaches the video view to layout_container, 1 calls
		// resizeOverlay, and 2 detaches the view from original_container.
		myhandler = new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						Log.i(TAG, "has message " + msg.what);
						
						switch (msg.what) {
						case 0:
						{
							synchronized(lock)
							{

								Log.i(TAG, "enter set layout container");
								if (layout_container != null) {
									if (original_container != null)
									{
										Log.w(TAG, "old framelayout maybe not null.");
									}
									
									// A view still sitting in a different, earlier container is
									// removed along with its callback, so a fresh one is set up in
									// the new container; when the container is unchanged the view
									// is kept.
									if (videoin_surfaceview != null && original_container != null && original_container != layout_container)
									{
										original_container.removeView(videoin_surfaceview);
										videoin_surfaceview.getHolder().removeCallback(surface_callback);
										videoin_surfaceview = null;
									}
									
									if (videoin_surfaceview == null)
									{
										// An existing child at index 1 is reused as the video view
										// instead of adding a second one.
										if (layout_container.getChildAt(VIDEOIN_VIEW_INDEX) == null) {
											videoin_surfaceview = new SurfaceView(context_);
											// Media-overlay Z order places this surface above an
											// ordinary SurfaceView in the same window, while it
											// stays behind the window itself.
											videoin_surfaceview.setZOrderMediaOverlay(true);
											layout_container.addView(videoin_surfaceview, VIDEOIN_VIEW_INDEX, 
												new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
											videoin_surfaceview.setVisibility(View.VISIBLE);
										}
										else
										{
											videoin_surfaceview = (SurfaceView)layout_container.getChildAt(VIDEOIN_VIEW_INDEX);
										}
										
										if (surface_callback != null) {
												Log.i(TAG, "addcallback " + videoin_surfaceview.getHolder());
										}
										
										// Registering the callback is what makes surfaceCreated
										// later set surface_state to 1; until then GetSurface
										// returns null.
										videoin_surfaceview.getHolder().addCallback(surface_callback);
									}
									
									videoin_surface = videoin_surfaceview.getHolder().getSurface();									
									overlay_rect = new int[4];
									
									for (int i =0; i < 4; i ++) {
										overlay_rect[i] = -1;
									}
									
									// Starts as the container's current size, which is 0 by 0 if
									// the container has not been laid out yet.
									video_rect = new int[2];
									video_rect[0] = layout_container.getWidth();
									video_rect[1] = layout_container.getHeight();
								}
								// Recorded so the next attach or detach knows which container
								// holds the view.
								original_container = layout_container;

								Log.i(TAG, "exit set layout container");
							}
						}
						break;
						case 1:
						{
								resizeOverlay();
						}
						break;
						case 2:
							synchronized(lock) {
								Log.i(TAG, "enter setnull");

								if (layout_container != null) {
									Log.w(TAG, "current framelayout maybe not null.");
								}
								
								if (videoin_surfaceview != null && original_container != null)
								{
									SurfaceHolder sfh1 = videoin_surfaceview.getHolder();
									sfh1.removeCallback(surface_callback);

									// Removes whatever child is at index 1 rather than the view
									// object itself, relying on the video view still being at that
									// position.
									original_container.removeViewAt(VIDEOIN_VIEW_INDEX);
									videoin_surfaceview = null;
								}

								// Set to the current layout_container, which is normally null on
								// this path.
								original_container = layout_container;

								Log.i(TAG, "exit setnull11");
							}
							
						default:
							break;
						}	
					}
		};
	}

	/**
	 * Passing the same container again does nothing. A new container posts attach and null posts
	 * detach, and the cast throws ClassCastException for anything other than a FrameLayout.
	 */
	public void SetFrameLayout(Object global_object) {
		
		if (layout_container == (FrameLayout)global_object) 
		{
			return;
		}
		
		layout_container = (FrameLayout)global_object;
		
		if (global_object != null) {
			myhandler.sendEmptyMessage(0);	
		}
		else 
		{
			myhandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Parses an object whose "overlay1" member holds x1, y1, x2, y2; for example
	 * {"overlay1":{"x1":10,"y1":20,"x2":300,"y2":200}} stores [10, 20, 300, 200]. An x1 of -1 or
	 * below leaves the stored rectangle unchanged. Parse errors, and writes attempted before
	 * message 0 has allocated overlay_rect, are caught and printed, and message 1 is posted in
	 * every case.
	 */
	public synchronized void SetOverlayPos(String rect_in_json) {
		Log.i(TAG, "SetOverlayPos " + rect_in_json);
				

		try 
		{
			JSONObject rect = new JSONObject(rect_in_json);
			
			JSONObject rect_object = rect.getJSONObject("overlay1");
			
			int x1 = rect_object.getInt("x1");
			
			if (x1 > -1) {
				int y1 = rect_object.getInt("y1");				
				int x2 = rect_object.getInt("x2");
				int y2 = rect_object.getInt("y2");
				
				overlay_rect[0] = x1;
				overlay_rect[1] = y1;
				overlay_rect[2] = x2;
				overlay_rect[3] = y2;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
				
		
		myhandler.sendEmptyMessage(1);
		
	}
	
	/**
	 * Returns the surface only while surface_state is 1. Indices 0 and 1 both give the same
	 * surface, and any other index gives null.
	 */
	public Surface GetSurface(int video_view_index) {
		
		Log.i(TAG, "GetSurface type = " + video_view_index + ", videoin_surface = " + videoin_surface + ", surface_state = " + surface_state);
		
		if (surface_state != 1)
			return null;
		
		if (video_view_index == 0) {
			return videoin_surface;
		}
		else if (video_view_index == 1) {
			return videoin_surface;
		}
		
		return null;
	}
	
	/**
	 * Does nothing until message 0 has created or found the video view, which also means
	 * video_rect has been allocated.
	 */
	public synchronized void SetSize(int width, int height) {
					
		if (null == videoin_surfaceview) {
			return;
		}
		
		Log.i(TAG, "SetSize resizeoverlay width = " + width + ", height = " + height);
		video_rect[0] = width;
		video_rect[1] = height;
		resizeOverlay();
	}
	
    private void resizeOverlay() {
	}
	
	/**
	 * Replaces the stored surface directly without touching surface_state, so GetSurface still
	 * returns null outside the created state.
	 */
	public void SetVideoSurface(Object videoSurface) {
		videoin_surface = (Surface)videoSurface;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		{	
			Log.i(TAG, "surfaceChanged w = " + width + ", h = " + height + " ,  " + holder);
			syncsurfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated " + holder);
		{		
			// The pixel format is set before the native side is told the surface exists.
			holder.setFormat(PixelFormat.RGBA_8888 );
			synchronized(lock)
			{
				// The native notification and the state change both happen under the shared lock,
				// and the state becomes 1 only after the native call returns.
				syncsurfaceCreated(holder);
				videoin_surface = holder.getSurface();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		Log.i(TAG, "surfaceDestroyed enter" +  holder + ", visible = " + videoin_surfaceview.getVisibility());
		
		{
			synchronized(lock)
			{
				// The native side is told before the state becomes 2 and the stored surface is
				// cleared.
				syncsurfaceDestroyed(holder);
				videoin_surface = null;
			}
		}
		Log.i(TAG, "surfaceDestroyed exit " + holder + ", visible = " + videoin_surfaceview.getVisibility());
	}

	native void _surfaceCreated(SurfaceHolder holder, long m_id);
	native void _surfaceChanged(SurfaceHolder holder, int format, int width, int height, long m_id);
	native void _surfaceDestroyed(SurfaceHolder holder, long m_id);
	
	private void syncsurfaceCreated(SurfaceHolder holder) {
		_surfaceCreated(holder, m_id);
		surface_state = 1; 
	}
	
	private void syncsurfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		
		_surfaceChanged(holder, format, width, height, m_id);
	}

	private void syncsurfaceDestroyed(SurfaceHolder holder) {
		_surfaceDestroyed(holder, m_id);
		surface_state = 2; 
	}

}
