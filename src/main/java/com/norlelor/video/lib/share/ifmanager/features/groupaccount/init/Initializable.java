package com.norlelor.video.lib.share.ifmanager.features.groupaccount.init;

import android.content.Context;

public interface Initializable {
    /**
     * Receives a Context for setup.
     */
    void init(Context context);
}
