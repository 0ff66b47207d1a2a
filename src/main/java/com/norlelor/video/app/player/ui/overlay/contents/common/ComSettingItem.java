package com.norlelor.video.app.player.ui.overlay.contents.common;

import com.norlelor.video.app.player.ui.overlay.contents.CommonSettingContent;
import com.norlelor.video.app.player.ui.overlay.contents.IndexCallback;

/**
 * A content shown as one button of the common settings row: its model for the row's content type
 * (null leaves it out), its click handling (true when the row must be redrawn), and the callback
 * it reports a chosen index to.
 */
public interface ComSettingItem {
    ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type);

    boolean onItemClick(ComSettingDataModel model);

    void setCallback(IndexCallback callback);
}
