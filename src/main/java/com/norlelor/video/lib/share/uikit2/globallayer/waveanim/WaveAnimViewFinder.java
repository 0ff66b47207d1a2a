/*
 * Finds the WaveAnimView of an activity and remembers it through weak references. It keeps a
 * per-context cache for views registered from an activity's layout, and lastView for the most
 * recent view found or registered. searchInDecorView tries the remembered view first, keeps it
 * only if it belongs to the same context, and otherwise scans the decor view's children from the
 * end. Views created here start GONE and are appended to the decor view only when it has no
 * direct-child wave view yet.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.waveanim;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WaveAnimViewFinder {
	public static final String TAG = "WaveAnimViewFinder";
	public static final int ID = R.id.wave_anim_view;
	/**
	 * Weak, so the view of a closed activity can still be collected.
	 */
	private WeakReference<WaveAnimView> lastView;
	/**
	 * Created on the first registration from a layout.
	 */
	private Map<Context, WeakReference<WaveAnimView>> viewCache;


	private static class InstanceHolder {
		static final WaveAnimViewFinder INSTANCE = new WaveAnimViewFinder();
	}

	private static void addToDecorView(WaveAnimView aniView) {
		if (aniView != null && aniView.getContext() instanceof Activity) {
			ViewGroup  decorView = (ViewGroup)((Activity) aniView.getContext()).getWindow().getDecorView();
			// Skips the add when the decor view already holds a direct-child wave view, so this
			// path never adds a second one.
			if(findViewFromEnd(decorView) != null) {
				return;
			}
			// Appended after the other children with a 0x0 size; findViewFromEnd scans from that
			// end.
			decorView.addView(aniView, 0, 0);
		} else {
			Log.e(TAG, "addInDecorViewEnd: context must be activity context");
		}
	}

	private static WaveAnimView createWaveAnimView(Context context) {
		WaveAnimView aniView = new WaveAnimView(context);
		aniView.setId(ID);
		aniView.setVisibility(View.GONE);
		return aniView;
	}

	private WaveAnimView findCachedView(Context context) {
		if (this.viewCache != null && this.viewCache.get(context) != null) {

			return viewCache.get(context).get();
		}
		// Falls back to lastView, which may belong to another activity; searchInDecorView rejects
		// it in that case.
		if (lastView == null) {
			return null;
		}

		return lastView.get();
	}

	private static WaveAnimView findInDecorView(Context context) {
		if (!(context instanceof Activity)) {
			return null;
		}

		ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();

		return findViewFromEnd(decorView);
	}

	private boolean isFeatureEnabled() {
		return PerformanceUtils2.isWaveAnimEnabled();
	}

	public static WaveAnimView findViewFromEnd(ViewGroup decorView) {
		if (decorView == null) {
			return null;
		}

		// Scans from the last child to the first, so the most recently appended wave view is
		// found.
		for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
			View child = decorView.getChildAt(i);
			if (child instanceof WaveAnimView) {
				return (WaveAnimView) child;
			}
		}

		return null;
	}

	public static WaveAnimViewFinder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static void addWaveAnimViewToDecorViewEnd(Context context) {
		if (!getInstance().isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		addToDecorView(createWaveAnimView(context));
	}

	public void removeLayoutWaveView(Context context) {

		if(viewCache != null) {

			LogUtils.d(TAG, "remove layoutWaveView cache : ", context);

			viewCache.remove(context);

		}

	}

	public void removeWaveAnimViewFromCache(Context con) {
		if(this.viewCache != null && con != null) {
			this.viewCache.remove(con);
		}

	}

	public void removeWaveAnimViewIfAdd(Context con) {
		// con must be an Activity; it is cast without a check.
		ViewGroup decorView = (ViewGroup) ((Activity) con).getWindow().getDecorView();
		WaveAnimView aniView = findViewFromEnd(decorView);
		if(aniView != null) {
			decorView.removeView(aniView);
		}
		this.lastView = null;
		if(this.viewCache != null) {
			viewCache.remove(con);
		}
	}

	public WaveAnimView searchInDecorView(Context context) {

		WaveAnimView aniView = findCachedView(context);
		// A remembered view is used only if it was created with this exact context.
		if (aniView != null && aniView.getContext() == context) {
			
			return aniView;
		}


		aniView = findInDecorView(context);
		if (aniView != null) {
			// A view found in the decor view becomes lastView but is not added to viewCache.
			lastView = new WeakReference<>(aniView);
		}

		
		return aniView;
	}

	public void setWaveAnimViewFromActivityLayout(View child, Context context) {
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		if (child instanceof WaveAnimView) {
			// Removes any decor-view wave view first, so the layout's own view is the one used for
			// this context.
			removeWaveAnimViewIfAdd(context);
			this.lastView = new WeakReference<>((WaveAnimView) child);
			if (this.viewCache == null) {
				this.viewCache = new HashMap<>();
			}
			this.viewCache.put(context, this.lastView);
		}

	}
	
}
