/*
 * Holds per-player state for the web windows opened over playback: the active business flow, the
 * window style in use, an integer type, and the player status captured before a window opened.
 * ConcurrentJumper reads the business group so it won't open a second concurrent window, and it
 * and TinyLoginWindow set these fields when they open a window. The model does no work of its own,
 * and onDestroy is empty.
 */
package com.norlelor.video.app.player.webh5;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

public class H5WebDataModel implements DataModel {
    private BussinessGroup mBussinessGroup;
    private OverlayContext mOverlayContext;
    /**
     * Defaults to PLAYING until a login window records the real status when it opens.
     */
    private PlayerStatus mPlayerStatusBefore;
    /**
     * Reads 0 until a setter runs; TinyLoginWindow stores 4, and ConcurrentJumper stores the value
     * its caller passes.
     */
    private int mType;
    private WindowStyle mWindowStyle;
    private Context mContext;

    public enum BussinessGroup {
        BUSSINISS_TYPE_NONE,
        BUSSINISS_TYPE_LOGIN,
        BUSSINISS_TYPE_PURCHASE,
        BUSSINISS_TYPE_CONCURRENT,
        BUSSINISS_TYPE_BIND_WECHAT
    }

    public enum WindowStyle {
        WINDOW_STYLE_NONE,
        WINDOW_STYLE_CENTER_LOGIN,
        WINDOW_STYLE_HALF_LOGIN,
        WINDOW_STYLE_CENTER_CASHIER,
        WINDOW_STYLE_HALF_CASHIER,
        WINDOW_STYLE_HALF_CASHIER_TVOD
    }

    public H5WebDataModel(Context context, OverlayContext overlayContext) {
        this.mPlayerStatusBefore = PlayerStatus.PLAYING;
        this.mContext = context;
        this.mOverlayContext = overlayContext;
        this.mBussinessGroup = BussinessGroup.BUSSINISS_TYPE_NONE;
        this.mWindowStyle = WindowStyle.WINDOW_STYLE_NONE;
    }

    @Override
    public void onDestroy() {
    }

    public BussinessGroup getBussinessGroup() {
        return this.mBussinessGroup;
    }

    public PlayerStatus getPlayerStatusBefore() {
        return this.mPlayerStatusBefore;
    }

    public int getType() {
        return this.mType;
    }

    public void setBussinessGroup(BussinessGroup bussinessGroup) {
        this.mBussinessGroup = bussinessGroup;
    }

    public void setPlayerStatusBefore(PlayerStatus playerStatusBefore) {
        this.mPlayerStatusBefore = playerStatusBefore;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public WindowStyle getWindowStyle() {
        return this.mWindowStyle;
    }

    public void setWindowStyle(WindowStyle windowStyle) {
        this.mWindowStyle = windowStyle;
    }
}
