/*
 * Runs the DNS lab against the EPG target with a 3-second cancel timer, then stores the lab's JSON
 * result on the diagnosis info and completes the job.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs;

import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDBasicResult;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDOperationCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.job.JobContext;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.NetDiagnoseManager;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

import java.util.Timer;
import java.util.TimerTask;

public class DnsJob extends BaseDiagnoseJob {

    private final String tag = "NetDiagnoseJob/DNSJob@" + hashCode();

    protected JNDBasicResult dnsResult = new JNDBasicResult();

    protected JNDOperationCallback callback;

    public DnsJob(NetDiagnoseInfo info) {
	super(info);
	callback = new JNDOperationCallback();
    }

    @Override
    public void runDnsJob(JobContext context) {
	super.runDnsJob(context);
	LogUtils.d(tag, ">> onRun dnslab");
	// Abort the DNS lab if it is still running after 3 seconds
	Timer timer = new Timer();
	timer.schedule(new TimerTask() {

	    @Override
	    public void run() {
		// Read the field once so that the null check and the cancel act on the same callback
		// object.
		JNDOperationCallback tmp = callback;
		if (tmp != null) {
		    tmp.cancel();
		}
	    }
	}, 3000);
	// The timer task cancels through this same callback, so the lab is stopped through the object
	// passed here.
	NetDiagnoseManager.getInstance().getBaiscMgr().dnsLab("EPG", dnsResult, callback);
	// Once dnsLab returns, the pending cancel is dropped and the timer's thread ends, so a lab
	// that has already finished is not cancelled later.
	timer.cancel();
	getInfo().setDnsResult(dnsResult.strJsonResult);
	finished = true;
	complete(context);
	LogUtils.d(tag, "<< onRun");
    }

}
