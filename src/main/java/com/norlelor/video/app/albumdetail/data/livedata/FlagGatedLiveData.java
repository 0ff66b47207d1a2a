/*
 * Gates observed data on the request it belongs to: a BaseEntity's updateTime is used as the key
 * from addRequest to find the request entry, and the subclass's requestType() is fed to that
 * entry's checker as a flag. Data that cannot be matched is delivered at once with type -1, while
 * matched data is delivered only when the checker reports ready.
 */
package com.norlelor.video.app.albumdetail.data.livedata;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.flag.checker.RequestChecker;
import com.norlelor.video.app.albumdetail.data.flag.request.DetailRequestManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.share.detail.data.entity.BaseEntity;
import com.norlelor.video.lib.share.livedata.Observer2;

public abstract class FlagGatedLiveData<T> extends Observer2<T> {
    private AlbumDetailViewModel viewModel;
    public FlagGatedLiveData(Activity activity){
        viewModel = DetailDataManager.getViewModel(activity);
    }
    @Override
    public void onChanged(T data){
        if(viewModel == null){
            onResult(-1, data);
        }else{
            if(viewModel.getViewConfig() == null
                    || viewModel.getViewConfig().getDataProvider() == null
                    || viewModel.getViewConfig().getDataProvider().getRequestManager() == null
                    || !(data instanceof BaseEntity)) {
                onResult(-1, data);
            } else {
                BaseEntity entity = (BaseEntity) data;
                DetailRequestManager.RequestEntry requestEntry = viewModel.getViewConfig().getDataProvider().getRequestManager().getRequest(entity.updateTime);
                // If check returns false, this data is not delivered at all.
                if(entity.updateTime > 0 && requestEntry != null) {
                    RequestChecker checker = requestEntry.checker;
                    if (checker.check(requestType())) {
                        // onResult runs before complete, so the data reaches the subclass before
                        // complete can fire the manager's readiness callback and remove the entry.
                        onResult(requestEntry.requestType, data);
                        checker.complete(requestType());
                    }
                }else{
                    onResult(-1, data);
                }
            }
        }
    }

    public abstract int requestType();

    public abstract void onResult(int requestType, T data);
}
