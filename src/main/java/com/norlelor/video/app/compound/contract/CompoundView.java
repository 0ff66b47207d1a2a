/*
 * Contract the compound page's view implements so a presenter can drive it. The getters supply
 * titles, source and player state, and the show methods switch between loading, error, no-network,
 * empty and content states or push categories, subjects, albums and episodes into the lists.
 * clearData, refreshList and notifyDataChanged let the caller reset or redraw lists after data
 * changes.
 */
package com.norlelor.video.app.compound.contract;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.RespData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.JumpData;
import com.norlelor.video.app.compound.model.Subject;

import java.util.List;

public interface CompoundView {

    /*
        获取topic名称
     */
    String getTopicTitle();

    String getPageTitle();

    String getSubjectName();

    void appendAlbums(List<Album> albums, int position);

    void jumpTo(JumpData jumpData);

    void showContent();

    String getSource();

    boolean isFullScreen();

    boolean isPlaying();

    void onScreenModeChanged(ScreenMode mode);

    void onPageLoaded();

    /**
     * 错误状态
     */
    void showError(ApiException e);

    /**
     * 展示加载状态
     */
    void showLoading();

    /**
     * 展示无网络
     */
    void showNoNetwork();

    /**
     * 展示空
     */
    void showEmpty();

    /**
     * 更新对应剧集数据
     */
    void showEpisodes(List<Album> albums);

    void clearData();

    void showTitle(String title);

    void showCategories(List<Category> categories);

    void showAlbums(List<Album> content);

    void showAlbumDetail(Album album);

    void showSubjects(List<Subject> subjects);

    void showSubjectData(RespData data, String query);

    void showSubjectAlbums(List<Album> data, Subject subject, Category category);

    void playAlbum(Album album);

    void showMoreAlbums(List<Album> albums);

    void refreshList();

    void notifyDataChanged();
}
