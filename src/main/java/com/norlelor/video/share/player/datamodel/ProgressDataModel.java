package com.norlelor.video.share.player.datamodel;

import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.share.player.framework.DataModel;

/**
 * The play progress as overlays read it: the current position and listeners of progress updates.
 */
public interface ProgressDataModel extends DataModel {
    void addListener(ProgressListener listener);

    void removeListener(ProgressListener listener);

    int getPlayPosition();
}
