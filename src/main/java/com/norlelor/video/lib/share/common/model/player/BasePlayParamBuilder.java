package com.norlelor.video.lib.share.common.model.player;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.PlayParams;

/**
 * Parameters of a start of the album player page: the album, the play parameters and how the page
 * is opened; read by the player page provider through the public fields.
 */
public class BasePlayParamBuilder extends AbsPlayParamBuilder {
    public Album mAlbumInfo;
    public Album mDetailOriAlbum;
    public int mDetailType;
    public PlayParams mPlayParams;
    public int mPlayOrder;
    public boolean mIsComplete;
    public boolean mClearTaskFlag;
    public boolean mMoveTaskBack;
    public AIWatchBIRecommendParams mBIRecommendParams;
    public AlbumDetailPlayParamBuilder.PingbackParams mPingbackParams;

    public BasePlayParamBuilder setAlbumInfo(Album album) {
        this.mAlbumInfo = album;
        return this;
    }

    public BasePlayParamBuilder setPlayParams(PlayParams playParams) {
        this.mPlayParams = playParams;
        return this;
    }

    /** The same play parameters under the name the detail page callers use. */
    public BasePlayParamBuilder setPlayParam(PlayParams playParams) {
        return setPlayParams(playParams);
    }

    public BasePlayParamBuilder setPlayOrder(int playOrder) {
        this.mPlayOrder = playOrder;
        return this;
    }

    public BasePlayParamBuilder setIsComplete(boolean isComplete) {
        this.mIsComplete = isComplete;
        return this;
    }

    public BasePlayParamBuilder setClearTaskFlag(boolean clearTaskFlag) {
        this.mClearTaskFlag = clearTaskFlag;
        return this;
    }

    public BasePlayParamBuilder setMoveTaskBack(boolean moveTaskBack) {
        this.mMoveTaskBack = moveTaskBack;
        return this;
    }

    public BasePlayParamBuilder setBIRecommendParams(AIWatchBIRecommendParams params) {
        this.mBIRecommendParams = params;
        return this;
    }

    public BasePlayParamBuilder setPingbackParams(AlbumDetailPlayParamBuilder.PingbackParams pingbackParams) {
        this.mPingbackParams = pingbackParams;
        return this;
    }
}
