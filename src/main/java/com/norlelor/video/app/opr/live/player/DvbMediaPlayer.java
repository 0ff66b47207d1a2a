/*
 * Live player variant that adds its surface view to a host container and passes that container and
 * the stored layout parameters to each internal player it creates. It builds the data source from
 * the play policy, using the DVB address model's string form for DVB addresses and the current
 * play address otherwise, and then gives the whole address model to the player. Playback starts as
 * soon as the player reports it is prepared.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.data.model.DvbLiveAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.surfaceview.DvbLiveSurfaceView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class DvbMediaPlayer
        extends LiveMediaPlayer {
    private FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;
    private String logTag = LogRecordUtils.buildLogTag(this, "Live/DvbMediaPlayer");
    private final DvbLiveSurfaceView surfaceView;

    public DvbMediaPlayer(Context context) {
        super(context);
        this.surfaceView = new DvbLiveSurfaceView(context);
    }

    @Override
    protected void applyDataSource() {
        if (PlayAddressType.TYPE_DVB == this.playPolicy.getPlayAddressType()) {
            DvbLiveAddressModel dvbAddressModel = this.playPolicy.getAddressModel().dvbLiveAddressModel;
            if (dvbAddressModel == null) {
                LogUtils.e(this.logTag, "DvbLiveAddressModel is null");
                return;
            }
            this.dataSource = dvbAddressModel.toString();
        } else {
            this.dataSource = this.playPolicy.getCurrentPlayAddress();
        }
        LogUtils.d(this.logTag, "setDataSource: currentPlayAddress=", this.dataSource);
        this.player.setPlayAddress(this.playPolicy.getAddressModel());
    }

    /**
     * The parameters are stored as well, so a player created later by createPlayer receives them.
     */
    @Override
    public void setLayoutParams(FrameLayout.LayoutParams params) {
        this.layoutParams = params;
        if (this.player != null) {
            this.player.setLayoutParams(params);
        } else {
            LogUtils.d(this.logTag, "setLayoutParams\uff1amMediaPlayer is null");
        }
    }

    /**
     * createPlayer passes whatever container is stored, so it passes null if this method has not
     * run first.
     */
    @Override
    public void attachToContainer(FrameLayout root) {
        this.container = root;
        this.surfaceView.addToParent(root);
    }

    /**
     * Starts right after the base class handles preparation, so no separate start call is needed.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        start();
    }

    @Override
    protected void createPlayer() {
        super.createPlayer();
        this.player.setOverlayContainer(this.container);
        this.player.setLayoutParams(this.layoutParams);
    }

    @Override
    public boolean isCompleted() { return true; }
}
