/*
 * Opens the VIP channel page for an open-API request, handing over the integer extra from the
 * request bundle, counts the access, and replies with a result bundle of code 0 whose result flag
 * is false.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;

public class OpenVipPageCommand extends BaseTask<Intent> {
	
	public OpenVipPageCommand(Context context){

		super(context, 10014, 20001, 30000);
	}

	@Override
	public Bundle onProcess(Bundle data) {
		AlbumUtils.startChannelNewVipPageOpenApi(getContext(), MediaBundleHelper.getIntExtra(data));
		increaseAccessCount();
		Bundle result = BundleUtils.createResultBundle(0);
		MediaBundleHelper.setResultFlag(result, false);
		return result;
	}

}
