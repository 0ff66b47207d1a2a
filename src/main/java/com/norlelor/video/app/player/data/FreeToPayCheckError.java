/*
 * Player error carrying module 10000 and code 1003, which FreeToPayChecker sends after stopping
 * playback; each construction writes a debug log line.
 */
package com.norlelor.video.app.player.data;

import com.norlelor.sdk.player.SdkError;
import com.norlelor.video.widget.util.LogUtils;

public class FreeToPayCheckError extends SdkError {
    public FreeToPayCheckError() {
        setModule(10000);
        setCode(1003);

        LogUtils.d("Player/Lib/Error/FreeToPayCheckError", "new FreeToPayCheckError");
    }
}
