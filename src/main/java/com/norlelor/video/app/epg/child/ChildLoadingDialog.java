/*
 * A full-screen dialog that follows an Rx stream of status codes and switches between a launch
 * presenter and a download presenter it creates in onCreate. Code 16 shows the launch view. Code
 * 33 shows the download view. Code 48 shows the download view, sends a loading pingback and
 * reports ready to the callback. An error shows a toast, dismisses the dialog and reports failure.
 * show registers an activity lifecycle listener so the dialog closes with its host; dismiss
 * disposes the subscription, removes the listener and disables both presenters.
 */
package com.norlelor.video.app.epg.child;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.sccngitv.rzd.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeoutException;

public class ChildLoadingDialog extends AlertDialog implements Observer<Integer> {
	private ViewGroup container;
	private final Context context;
	/**
	 * Null when the context does not resolve to an activity; in that case show always dismisses
	 * instead.
	 */
	private final Activity activity;
	/**
	 * Stored so dismiss can end the subscription.
	 */
	private Disposable disposable;
	private ChildBasePresenter downloadPresenter;
	private ChildBasePresenter launchPresenter;
	private ChildPluginManager.PluginLoadCallback callback;
	// Dismisses the dialog when its host activity is destroyed.
	private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityStopped(Activity act) {
		}

		@Override
		public void onActivityStarted(Activity act) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity act, Bundle outState) {
		}

		@Override
		public void onActivityResumed(Activity act) {
		}

		@Override
		public void onActivityPaused(Activity act) {
		}

		@Override
		public void onActivityCreated(Activity act, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityDestroyed(Activity act) {
			if (ChildLoadingDialog.this.activity == act) {
				ChildLoadingDialog.this.dismiss();
			}
		}
	};

	private void showToast(String msg) {
		IQToast.showText(msg, 3000);
	}

	private void showErrorToast(Throwable e) {
		if (e != null) {
			showToast(e.getMessage());
		}
	}

	@Override
	public void onSubscribe(Disposable d) {
		this.disposable = d;
	}

	@Override
	public void onNext(Integer status) {
		if (status == null) {
			return;
		}
		if (status.intValue() == 16) {
			// Android runs onCreate during the first show, which creates the presenters, so show
			// must come before they are used. If the activity is finishing, show dismisses
			// instead, isShowing stays false and the presenters are left alone.
			show();
			if (isShowing()) {
				this.downloadPresenter.hide();
				this.launchPresenter.show();
				return;
			}
			return;
		}
		if (status.intValue() == 33) {
			show();
			if (isShowing()) {
				this.launchPresenter.hide();
				this.downloadPresenter.show();
				return;
			}
			return;
		}
		if (status.intValue() == 48) {
			show();
			if (isShowing()) {
				this.launchPresenter.hide();
				this.downloadPresenter.show();
				ChildPingBackSender.getInstance().sendLoadingPingBack("plugin_load", "plugin_load");
			}
			// The ready callback fires on 48 even when the dialog could not be shown.
			if (this.callback != null) {
				this.callback.onReady();
			}
		}
	}

	@Override
	public void dismiss() {
		// An exception from the platform dismiss is printed, and the cleanup below still runs.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.disposable != null) {
			this.disposable.dispose();
		}
		// Removes the listener that show registered, so the application no longer holds this
		// dialog.
		if (this.activity != null) {
			this.activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
		}
		if (this.downloadPresenter != null) {
			this.downloadPresenter.setEnabled(false);
		}
		if (this.launchPresenter != null) {
			this.launchPresenter.setEnabled(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
		// The download presenter gets the key first. Later handlers see it only when the earlier
		// ones return false.
		return this.downloadPresenter.onKeyEvent(event) || this.launchPresenter.onKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both presenters share the one container.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_loading_layout);
		this.container = (ViewGroup) this.findViewById(R.id.container);
		this.downloadPresenter = new ChildDownloadPresenter(this.context, this.container);
		this.launchPresenter = new ChildLaunchPresenter(this.context, this.container);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onError(Throwable e) {
		// A timeout gets its own fixed message. Other errors show their own message, and a null
		// error shows no toast.
		if (e instanceof TimeoutException) {
			showToast("儿童模式启动超时，请稍后重试");
			LogUtils.i("ChildPluginDialog", "Start child plugin timeout.");
		} else {
			showErrorToast(e);
		}
		// Dismissal and the failure callback follow the toast on every error path.
		dismiss();
		if (this.callback != null) {
			this.callback.onLoadFailed();
		}
	}

	@Override
	public void onComplete() {
	}

	public ChildLoadingDialog(Context context, ChildPluginManager.PluginLoadCallback callback) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.activity = GalaContextCompatHelper.toActivity(context);
		this.callback = callback;
	}

	@Override
	public void show() {
		// No activity, or one that is finishing, leads to dismiss instead of show.
		if (this.activity == null || GalaContextCompatHelper.isFinishing(this.activity)) {
			dismiss();
			return;
		}
		super.show();
		// Unregistering first means repeated show calls leave the listener registered only once.
		this.activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
		this.activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
	}
}
