/*
 * Starts the login provider's activation screen for an open-API request, tagging the launch with
 * the source string "from_openapi" and the value 14, then counts the access and replies with code
 * 0 and a false result flag.
 */
package com.norlelor.video.app.epg.openapi.feature.viprights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class OpenActivationPageCommand extends BaseTask<Intent> {
	
	public OpenActivationPageCommand(Context context){
		super(context, 10701, 20210, 30000);
		setNeedNetwork(false);
	}

	@Override
	protected Bundle onProcess(Bundle data) {
		// The incoming bundle is not read; every call opens the same screen.
		GetInterfaceTools.getLoginProvider().startActivateActivity(getContext(), "from_openapi", 14);
		increaseAccessCount();
		Bundle result = BundleUtils.createResultBundle(0);
		MediaBundleHelper.setResultFlag(result, false);
		return result;
	}
}
