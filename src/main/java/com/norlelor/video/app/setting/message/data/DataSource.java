/*
 * Returns tags directly, or loads and reports messages through a LoadCallback.
 */
package com.norlelor.video.app.setting.message.data;

import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.List;

public interface DataSource {
    List<Tag> getTags();

    void loadTags(int count, LoadCallback callback);
}
