/*
 * Open-API task that opens the network-speed settings screen by intent action and returns a code-0
 * result. The intent carries "openAPI" as both source and origin, takes its flags from the request
 * bundle, and is started through the page I/O helper.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;
import com.norlelor.video.lib.share.utils.PageIOUtils;

public class OpenNetSpeedCommand extends BaseTask<Intent> {

    public OpenNetSpeedCommand(Context context) {
        super(context, 10005, 20001, 30000);
    }

    @Override
    public Bundle onProcess(Bundle arg) {
        // The screen is picked by action string only, with no explicit component.
        Intent intent = new Intent("com.norlelor.video.app.setting.netspeed.QNetSpeedActivity");
        intent.putExtra("source", "openAPI");
        intent.putExtra("fromWhere", "openAPI");
        // setFlags replaces all flags with the caller's value rather than adding to them.
        intent.setFlags(MediaBundleHelper.getFlags(arg));
        // The access count is raised before the page is started.
        increaseAccessCount();
        PageIOUtils.activityIn(getContext(), intent);
        Bundle result = OpenApiResultCreator.createBundle(0);
        MediaBundleHelper.setResultCallback(result, false);
        return result;
    }
}
