/*
 * Builds the video presenter. It creates a PUGCVideoView whose DimenProvider returns the 50dp
 * dimension resource, then wraps that view in a PUGCVideoPresenter together with the params and
 * context.
 */
package com.norlelor.video.pugc.video;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.modulemanager.api.PugcVideoControl;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.video.view.PUGCVideoHost;
import com.norlelor.video.pugc.video.view.PUGCVideoView;
import com.sccngitv.rzd.R;

public class PUGCVideoFactory {
    /**
     * 创建Presenter
     * @param videoParams 播放列表窗口参数
     * @return 视频播放器窗口控制实例
     */
    public static PugcVideoControl createPresenter(IPUGCVideo.PUGCVideoParams videoParams, Context parentContext){
        PUGCVideoHost videoHost = createVideoView(parentContext);
        // The container is passed as null, so the constructor hides nothing; a container is
        // supplied later through attachTo.
        return new PUGCVideoPresenter(videoParams, parentContext, null,videoHost);
    }

    private static PUGCVideoHost createVideoView(Context context) {
        PUGCVideoView videoView =new PUGCVideoView(context);
        videoView.applyUiConfig(new DimenProvider() {
            @Override
            public int getDimenSize() {
                return ResourceUtil.getDimen(R.dimen.dimen_50dp);
            }
        });
        return videoView;
    }
}
