/*
 * Receives the result of a refresh started by the presenter's seekTo. On success the list goes to
 * the main thread inside a RefreshTask; on failure it takes the normal initial-load path, which
 * posts a null list that is logged and ignored.
 */
package com.norlelor.video.pugc.video;

import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.datasource.BaseDataSource;

import java.util.List;

/**
 * 数据请求的回调
 */
class RefreshCallback implements BaseDataSource.LoadCallback {

    final PUGCVideoPresenter presenter;
    final int dataFrom;

    RefreshCallback(PUGCVideoPresenter presenter, int dataFrom) {
        this.presenter = presenter;
        this.dataFrom = dataFrom;
    }

    @Override
    public void onSuccess(final List<PUGCModel> pugcModels) {
        presenter.mainHandler.post(new RefreshTask(this, pugcModels));
    }

    @Override
    public void onFailure() {
        presenter.onPUGCDataRequestFinish(null);
    }
}
