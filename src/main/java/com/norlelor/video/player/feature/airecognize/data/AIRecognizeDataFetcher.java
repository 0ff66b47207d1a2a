/*
 * Contract for loading a T from a recognize result and handing it to a callback.
 */
package com.norlelor.video.player.feature.airecognize.data;

public interface AIRecognizeDataFetcher<T> {
    void load(RecognizeResultInfo resultInfo, ResultCallback<T> callback);
}
