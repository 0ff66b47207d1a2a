/*
 * Defines the PUGC video contract that a page drives directly, without module annotations. Setters
 * push the page index, title and uploader model in, getContainerView exposes the root ViewGroup,
 * and handleKeyEvent returns a boolean for each key event. Nested types carry the creation
 * parameters, a video-type marker and a screen-mode listener.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lifecycle callbacks come from IExtendedActivityLifeCycle and must be forwarded by the hosting page.
 */
public interface IPUGCVideo extends IExtendedActivityLifeCycle {

    void setPageIndex(int position);

    void setVideoTitle(String title, boolean fromAnimation);

    void updateUpUserInfo(UpUserModel upUserModel);

    ViewGroup getContainerView();

    boolean handleKeyEvent(KeyEvent event);

    /**
     * SOURCE retention drops this marker at compile time, so it only labels videoType and the
     * constructor parameter in source and cannot be checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PUGCVideoType {
    }

    /**
     * Receives each ScreenMode switch and a separate onFinish call.
     */
    interface ScreenModeListener {

        void onScreenModeSwitched(ScreenMode screenMode);

        void onFinish();
    }

    /**
     * A class nested in an interface is implicitly public and static, so it is created without any
     * IPUGCVideo instance. title and subtitle default to empty rather than null, while the other
     * strings stay null until set.
     */
    public class PUGCVideoParams {

        @PUGCVideoType
        public int videoType;
        public String title = "";
        public String subtitle = "";
        public String uid;
        public String uploaderName;//up主名称
        public String avatarUrl;//up主头像
        public String coverUrl;//视频封面
        public String videoUrl;//视频地址
        public String shareUrl;
        public boolean showPlayButton = true;//中间播放按钮的显示

        public boolean fromCache = false;
        public boolean liked = false;//点赞信息

        /**
         * Leaves videoType at its default of 0.
         */
        public PUGCVideoParams() {
        }

        public PUGCVideoParams(@PUGCVideoType int videoType) {
            this.videoType = videoType;
        }
    }

}
