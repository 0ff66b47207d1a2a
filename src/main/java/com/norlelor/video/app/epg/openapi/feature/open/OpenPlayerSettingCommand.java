/*
 * Answers an open-API request by opening the play-settings screen with the integer extra taken
 * from the request bundle, then returns a result bundle built with code 0 and its result flag
 * cleared, after raising the access count.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;
import com.norlelor.video.lib.share.setting.SettingHelper;

public class OpenPlayerSettingCommand extends BaseTask<Intent>
{
    public OpenPlayerSettingCommand(Context context)
    {
        // Passes this command's three fixed codes to BaseTask.
        super(context, 10015, 20001, 30000);
    }

    @Override
    public Bundle onProcess(Bundle data)
    {
        SettingHelper.startPlaySettingActivityOpenApi(getContext(), MediaBundleHelper.getIntExtra(data));

        Bundle result = BundleUtils.createResultBundle(0);
        MediaBundleHelper.setResultFlag(result, false);
        increaseAccessCount();
        return result;
    }
}
