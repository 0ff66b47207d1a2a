/*
 * Hooks for an entry attempt: shouldEnter can veto navigation, then onEnter or onEnterError
 * reports the outcome.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.enter;

import com.norlelor.video.lib.share.ifimpl.openplay.enter.model.EnterInfo;

public interface EnterCallback {
    void onEnter(EnterInfo enterInfo);

    void onEnterError(EnterException enterException);

    boolean shouldEnter(EnterInfo enterInfo);
}
