/*
 * Opens the search-result page for an open-API request, using a keyword and a tab id both read
 * from the incoming bundle, and replies with a code-0 result whose flag is false after counting
 * the access.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;

public class OpenSearchResultCommand extends BaseTask<Intent> {
	
	public OpenSearchResultCommand(Context context) {
		
		super(context, 10100, 20001, 30000);
	}

	@Override
	public Bundle onProcess(Bundle data) {
		int requestCode = 0;// 请求码
		String keyword = MediaBundleHelper.getStringExtra(data);
		int tabId = MediaBundleHelper.getIntExtra(data);
		
		// The request code stays 0, and the keyword is passed on without a null or empty check.
		AlbumUtils.startSearchResultPageOpenApi(getContext(), requestCode, keyword, 1, "", tabId, null);
		Bundle result = BundleUtils.createResultBundle(0);
		MediaBundleHelper.setResultFlag(result, false);
		increaseAccessCount();
		return result;
	}

}
