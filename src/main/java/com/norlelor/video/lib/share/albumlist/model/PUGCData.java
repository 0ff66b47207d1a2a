/*
 * Presents a followed creator user as a list item. Its text and image come from the user's
 * nickname and picture whatever id is asked for. On click it builds an UpUserModel from the user
 * and opens the "/pugc/detail" route with it, then sends record and select pingbacks when the
 * click data is an AlbumInfoModel. The layout, index and albumInfoModel constructor arguments are
 * not kept.
 */
package com.norlelor.video.lib.share.albumlist.model;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.share.albumlist.pingback.AlbumPingbackHelper;
import com.norlelor.video.lib.share.albumlist.pingback.QAPingback;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;

public class PUGCData implements IData<FollowingListResult.FollowingUser> {
    private final FollowingListResult.FollowingUser mModel;
    private int mIndexOfCurPage;

    public PUGCData(FollowingListResult.FollowingUser model, QLayoutKind layout, int index,
                    AlbumInfoModel albumInfoModel) {
        mModel = model;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public void setIndexOfCurPage(int index) {
        mIndexOfCurPage = index;
    }

    @Override
    public void setShowingCard(boolean isShowingCard) {
    }

    @Override
    public boolean isShowingCard() {
        return false;
    }

    @Override
    public void click(Context context, Object data) {
        // Without a user the click does nothing: no navigation and no pingback.
        if (mModel == null) {
            return;
        }
        // A new UpUserModel gets five fields copied from the list user, including the follow
        // state, and is passed to the detail page as a serializable extra.
        UpUserModel upUserModel = new UpUserModel();

        upUserModel.authMark = mModel.authMark;
        upUserModel.nickName = mModel.nickName;
        upUserModel.uid = mModel.uid;
        upUserModel.picUrl = mModel.picUrl;
        upUserModel.setFollowed(mModel.hasFollowed);

        ARouter.getInstance()
                .build("/pugc/detail")
                .withSerializable("pugc_detail_up_user", upUserModel)
                .withString("pugc_detail_from", data instanceof AlbumInfoModel ? ((AlbumInfoModel) data).getRapge() : "")
                .navigation(context);

        // Navigation above happens for any data, but the pingbacks only when data is an
        // AlbumInfoModel; they record the user's uid as a string.
        if (data instanceof AlbumInfoModel) {
            QAPingback.sendRecordPUGCClick((AlbumInfoModel)data, String.valueOf(mModel.uid));
            AlbumPingbackHelper.sendSelectPingback((AlbumInfoModel)data, this);
        }
    }

    @Override
    public boolean getCornerStatus(int cornerId) {
        return false;
    }

    @Override
    public String getText(int id) {
        // The id is ignored, so every text slot shows the nickname; mModel is read without a null
        // check here.
        return mModel.nickName;
    }

    @Override
    public String getImageUrl(int id) {
        // Same for images: every id gets the user's picture url.
        return mModel.picUrl;
    }

    @Override
    public String getField(int id) {
        if (mModel == null) {
            return null;
        }

        String text = null;
        // Id 1 gives the uid as a string, id 9 the auth mark (null when there is none), and every
        // other id null.
        if (1 == id) {
            text = String.valueOf(mModel.uid);
        } else if (id == 9) {
            if (mModel != null && mModel.authMark != null) {
                text = mModel.authMark;
            }
        }
        return text;
    }

    @Override
    public Album getAlbum() {
        // Creator items carry no album, so callers get null.
        return null;
    }

    @Override
    public FollowingListResult.FollowingUser getData() {
        return mModel;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return null;
    }
}
