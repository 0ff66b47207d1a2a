/*
 * An SdkError whose constructor always sets module 10000 and code 1000 and writes one debug log
 * line.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.sdk.player.SdkError;
import com.norlelor.video.widget.util.LogUtils;

public class PlayerError extends SdkError
{
    public PlayerError(int errCode) {
        setModule(10000);
        setCode(1000);
        LogUtils.d("Player/Lib/Error/PreviewCompleteEvent", "new PreviewCompleteEvent");
    }
}
