/*
 * Paired notifications for a View being attached and detached.
 */
package com.norlelor.video.lib.share.sdk.player;

import android.view.View;

public interface ViewAttachListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
