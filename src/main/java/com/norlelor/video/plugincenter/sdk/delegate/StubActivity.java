/*
 * Activity that closes itself as soon as it is created.
 */
package com.norlelor.video.plugincenter.sdk.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class StubActivity extends Activity {
	/**
	 * 获取main apk中的packagename，而非plugin
	 */
	private String getHostPackageName() {
		Context context = this.getApplication();
		// Unwraps ContextWrapper layers until it reaches a context that is not a wrapper. That
		// context is null if some base context is null.
		while ((context instanceof ContextWrapper))
			context = ((ContextWrapper) context).getBaseContext();
		if (context != null) {
			return context.getPackageName();
		} else {
			// Falls back to this activity's own package name.
			return this.getPackageName();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Passing null keeps any saved state from being restored.
		super.onCreate(null);
		finish();
	}
}
