/*
 * Asks for a bitmap of a given type and tracking id; the outcome comes back through the callback
 * instead of a return value.
 */
package com.norlelor.video.player.airecognize;

import android.graphics.Bitmap;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;

public interface BitmapRequester {
    void requestBitmap(int type, long trackingId, ValueCallback<RequestResult<Bitmap>> result);
}
