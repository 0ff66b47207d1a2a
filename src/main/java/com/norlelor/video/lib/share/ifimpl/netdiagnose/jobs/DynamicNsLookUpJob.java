/*
 * Runs an NS lookup against the EPG target for each given URL and appends each JSON result to the
 * inherited output buffer.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.NetDiagnoseManager;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

public class DynamicNsLookUpJob extends BaseLookUpJob {
	private final String tag = "NetDiagnoseJob/DynamicNsLookUpJob@" + hashCode();
	private String[] nsLookUpUrls;
	
	public DynamicNsLookUpJob(NetDiagnoseInfo info){
		super(info);
	}
	public DynamicNsLookUpJob(NetDiagnoseInfo info, String[] nsLookUpUrls) {
		this(info);
		this.nsLookUpUrls = nsLookUpUrls;
	}

	@Override
	protected void runLookUpJob() {
		LogUtils.i(tag, "onRunLookUp mNsLookUpUrls: ", nsLookUpUrls);
		// If the URL array is empty, the job completes at once and runs no lookups.
		if (StringUtils.isEmpty(nsLookUpUrls)) {
			complete();
		} else {
			for (String url : nsLookUpUrls) {
				// Entries that are blank after trimming are skipped.
				if (!StringUtils.isEmpty(url.trim())) {
					NetDiagnoseManager.getInstance().getBaiscMgr().nsLookup(url, "EPG", nsLookupResult, callback);
					// The same result object is reused for every URL, so its JSON is copied out
					// before the next lookup overwrites it, and a blank line separates the
					// entries.
					output.append(nsLookupResult.strJsonResult);
					output.append("\r\n\r\n");
				}
			}
		}
	}
}
