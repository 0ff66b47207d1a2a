package com.norlelor.data.carousel;

import com.norlelor.sdk.player.ISdkError;

/**
 * Receives carousel data that the player SDK fetched, or its error.
 */
public interface OnCarouselDataListener<T> {
    void onSuccess(T result);

    void onError(ISdkError error);
}
