package com.norlelor.video.player.feature.interact.model;

import com.norlelor.video.player.feature.interact.model.bean.InteractVideoJsonData;

/**
 * Result of reading a downloaded script zip: the script data, the folder of its index json inside
 * the zip and the zip's file name, then that the zip was unpacked; or why it failed.
 */
public interface IZipFileLoader {
    void onLoadFailed(String data);

    void onLoadSuccess(InteractVideoJsonData videoData, String relativeDir, String fileNameZip);

    void onPackSuccess();
}
