package com.norlelor.video.player.airecognize;

import android.graphics.Bitmap;

import base.core.common.utils.ResultCallback;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;

/**
 * Asks for a bitmap of a given type for a tracking id; the result comes back through the callback.
 */
public interface BitmapRequester {
    void requestBitmap(int type, long trackingId, ResultCallback<RequestResult<Bitmap>> result);
}
