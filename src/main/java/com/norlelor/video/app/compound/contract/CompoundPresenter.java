/*
 * Contract for the compound page's presenter: it loads data through requestData, exposes the
 * current category, subject, position and album list, accepts index and topic updates, and
 * controls playback while inheriting PlaybackListener callbacks; release ends its work.
 */
package com.norlelor.video.app.compound.contract;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.compound.presenter.PlaybackListener;
import com.norlelor.video.app.compound.model.AlbumEx;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;

import java.util.List;

public interface CompoundPresenter extends PlaybackListener {
    Category getCategory();

    Album getCurrentVideo();

    int getPosition();

    Subject getSubject();

    void requestData();

    void setAlbum(AlbumEx data);

    void setCurrentIndex(int index);

    void setPageIndex(int index);

    List<Album> getAlbums();

    void setPlayIndex(int index);

    void setTopicId(String topicId);

    void release();

    void pausePlayback();

    void resumePlayback();
}
