/*
 * Base for detail jobs that carry a long job id linking them to an entry in the request manager.
 * That manager is reached through the activity's view model, its view config and its data
 * provider. getRequestType and updateStatus both walk that same chain and give up quietly if any
 * link is null: getRequestType returns -1 and updateStatus does nothing. Subclasses pass the id
 * through the constructor and also copy it into the updateTime of the entities they publish.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.flag.checker.RequestChecker;
import com.norlelor.video.app.albumdetail.data.flag.request.DetailRequestManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;

public abstract class AlbumIdDetailJob<T> extends ActivityDetailJob<T> {

    public AlbumIdDetailJob(Activity activity,long jobId) {
        super(activity);
        this.jobId = jobId;
    }

    /**
     * Set once by the constructor. It is the key for DetailRequestManager.getRequest in both
     * lookups below.
     */
    private long jobId;

    public long getJobId(){
        return jobId;
    }

    /**
     * The type of the request this job belongs to (DetailRequestManager.addRequest), or -1 when
     * no request is registered under its id.
     */
    protected int getRequestType(){
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        if(viewModel == null || viewModel.getViewConfig() == null || viewModel.getViewConfig().getDataProvider() == null
                || viewModel.getViewConfig().getDataProvider().getRequestManager() == null){
            return -1;
        }
        DetailRequestManager.RequestEntry entry = viewModel.getViewConfig().getDataProvider().getRequestManager().getRequest(getJobId());
        return entry != null ? entry.requestType : -1;
    }

    /**
     * Reports a status to this job's request entry by calling the entry's checker: check first,
     * then complete, both with the same status. If no entry is registered under the job id, the
     * status is dropped without any log.
     */
    protected void updateStatus(int status){
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        if(viewModel == null || viewModel.getViewConfig() == null || viewModel.getViewConfig().getDataProvider() == null
                || viewModel.getViewConfig().getDataProvider().getRequestManager() == null){
            return;
        }
        DetailRequestManager requestManager = viewModel.getViewConfig().getDataProvider().getRequestManager();
        if(requestManager.getRequest(getJobId()) != null){
            RequestChecker checker = requestManager.getRequest(getJobId()).checker;
            checker.check(status);
            checker.complete(status);
        }
    }
}
