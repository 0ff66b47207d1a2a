/*
 * Runs a MemoryMonitor inside the plugin lifecycle: the constructor stores an InitParam, init
 * builds the monitor from this plugin and that InitParam, and start and stop forward to the
 * monitor after calling the base class. Calling start or stop before init does only the base-class
 * work, since the monitor is still null then.
 */
package com.norlelor.video.apm.memory;

import android.content.Context;

import com.norlelor.video.apm.base.IInitParam;
import com.norlelor.video.apm.base.Plugin;
import com.norlelor.video.apm.base.PluginListener;
import com.norlelor.video.apm.inner.MemoryMonitor;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.util.ApmLogger;

/**
 *  检测异常内存使用的插件。
 */
public class MemoryPlugin extends Plugin {
	private static final String TAG = "APM/MemoryPlugin";
	private InitParam initParam;
	private MemoryMonitor monitor;

	public MemoryPlugin(InitParam initParam) {
		// A null argument falls back to defaults, so init always hands the monitor a non-null
		// InitParam.
		this.initParam = (initParam == null ? new InitParam() : initParam);
	}

	@Override
	public void destroy() {
		super.destroy();
		ApmLogger.info(TAG, "destroy!");
	}

	@Override
	public String getTag() {
		return "Memory";
	}

	@Override
	public void init(Context context, PluginListener listener) {
		super.init(context, listener);
		ApmLogger.info(TAG, "init!");
		monitor = new MemoryMonitor(this, initParam);
	}

	@Override
	public void start() {
		super.start();
		ApmLogger.info(TAG, "start!");
		if (null != monitor) monitor.start();
	}

	@Override
	public void stop() {
		super.stop();
		ApmLogger.info(TAG, "stop!");
		if (null != monitor) monitor.stop();
	}

	public static class InitParam implements IInitParam {
		public IssueDetectListener issueDetectListener;
		/**
		 * Stays at 0.9 unless setReportRation is called.
		 */
		public float reportRation = 0.9f;

		public InitParam setIssueDetectListener(IssueDetectListener issueDetectListener) {
			this.issueDetectListener = issueDetectListener;
			return this;
		}

		public InitParam setReportRation(float ration) {
			ApmLogger.debug(TAG, "setReportRation(" + ration + ")");
			reportRation = ration;
			return this;
		}
	}
}
