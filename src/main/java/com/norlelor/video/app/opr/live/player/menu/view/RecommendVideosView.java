/*
 * Callbacks the recommended-videos view model uses: building the list, showing loading, empty,
 * failed and same-content states, and activity checks that gate these calls.
 */
package com.norlelor.video.app.opr.live.player.menu.view;

import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.lib.share.data.viewinter.BaseView;

import java.util.List;

public interface RecommendVideosView extends BaseView {
    void buildRecommendVideosView(List<EpgItemData> dataList);

    boolean isActive();

    boolean isShown();

    void showEmptyDataView();

    void showLoadFailedView();

    void showLoading();

    void showNoInternetView();

    void showSameContent();
}
