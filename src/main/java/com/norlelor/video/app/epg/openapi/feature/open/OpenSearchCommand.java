/*
 * Answers an open-API request by opening the search screen, passing it the integer extra from the
 * request bundle unchanged, then returns a result bundle with code 0 and the result flag set to
 * false, counting the access before returning.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;
import com.norlelor.video.lib.share.utils.SearchEnterUtils;

public class OpenSearchCommand extends BaseTask<Intent> {
	
	public OpenSearchCommand(Context context) {
		
		super(context, 10008, 20001, 30000);
	}

	@Override
	public Bundle onProcess(Bundle data) {
		SearchEnterUtils.startSearchActivityOpenApi(getContext(), MediaBundleHelper.getIntExtra(data));
		
		Bundle result = BundleUtils.createResultBundle(0);
		MediaBundleHelper.setResultFlag(result, false);
		increaseAccessCount();
		return result;
	}

}
