/*
 * Declares the player-list screen that is bound to a PUGCPlayerPresenter. It manages the PUGCModel
 * list: it can replace it, append to it, insert at a position and refresh it. It also controls
 * playback: starting, pausing, releasing, switching videos and marking the playing index. It moves
 * the player between window and full screen, and exposes key handling, follow-state refresh and
 * the positions of visible items. It extends BaseView and IExtendedActivityLifeCycle, so
 * implementations take on both contracts, and initPlayerController receives the root view and the
 * player container.
 */
package com.norlelor.video.pugc.video.list.player;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.data.viewinter.BaseView;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.input.KeyHandler;

import java.util.List;

public interface PUGCPlayerView extends BaseView, IExtendedActivityLifeCycle {
    void addVideoInPosition(PUGCModel model, int position);

    void appendVideoList(List<PUGCModel> list);

    void bindPresenter(@NonNull PUGCPlayerPresenter presenter);

    ScreenMode getPlayerScreenMode();

    int[] getShowItemPositions();

    void initPlayerController(ViewGroup rootView, ViewGroup playerContainer);

    void notifyDataSetChanged();

    void pausePlay();

    KeyHandler provideKeyEventInterceptor();

    void refreshFollowState(UpUserModel upUserModel);

    void releasePlay();

    void setPlayerContainer(ViewGroup viewGroup);

    void setPlayerWindowParam();

    void setPlayingVideoIndex(int index);

    void setVideoList(List<PUGCModel> list);

    void showWindowCoverView();

    void switchToFullScreen();

    void switchToWindow();

    void switchVideo(int index);

    void tryStartPlay(boolean force);
}
