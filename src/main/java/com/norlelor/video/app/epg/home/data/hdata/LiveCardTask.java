/*
 * Queues live-card data jobs with the shared HdataManager when the build supports live cards,
 * adding a second, thirty-minute job only when GroupAccountUtils.isSccnFusion() is true.
 */
package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.video.app.epg.home.data.request.DataJobFactory;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;

/**
 * 直播卡片任务
 */

public class LiveCardTask extends HomeDataJobs
{
    @Override
    protected void addJobs()
    {
        // Builds without live-card support add no job at all.
        if(Project.getInstance().getBuild().isSupportLiveCard())
        {
            HdataManager.getInstance().addJob(DataJobFactory.createLiveDataInitJob(0L));
            if (GroupAccountUtils.isSccnFusion())
            {
                HdataManager.getInstance().addJob(DataJobFactory.createThirtyMinuteJob());
            }

        }
    }
}
