/*
 * Declares lifecycle callbacks, each given a Context: init, start, stop, pause and destroy.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import android.content.Context;

public interface ToBContextListener {

	void onInit(Context context);

	void onStart(Context context);

	void onStop(Context context);

	void onPause(Context context);

	void onDestroy(Context context);
}
