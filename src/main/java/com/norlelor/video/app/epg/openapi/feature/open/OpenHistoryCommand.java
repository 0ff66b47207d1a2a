/*
 * Open-API task that launches the play-history page through the album utilities, passing on the
 * intent flags read from the request bundle. It then raises the access count and returns a code-0
 * result with the callback flag set to false.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;

public class OpenHistoryCommand extends BaseTask<Intent> {

    public OpenHistoryCommand(Context context) {
        super(context, 10001, 20001, 30000);
    }

    @Override
    public Bundle onProcess(Bundle arg) {
        // The caller's flags go through unchanged; the result bundle is made only after the launch
        // call.
        AlbumUtils.startPlayhistoryActivityOpenApi(getContext(), MediaBundleHelper.getFlags(arg));
        Bundle result = OpenApiResultCreator.createBundle(0);
        MediaBundleHelper.setResultCallback(result, false);
        increaseAccessCount();
        return result;
    }
}
