/*
 * Calls the video list makes into its controller: play or replay by a guide-free index, show an up
 * user, load more, and supply the parameters used in click reports.
 */
package com.norlelor.video.pugc.video.list.video;

import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;

public interface VideoListPresenter {
    void playVideo(int pos, boolean replay);
    void showUpUserInfo(UpUserModel upUserModel);
    void loadMore();
    IPUGCVideo.PUGCVideoParams getVideoInfoProvider();
}
