package com.norlelor.video.lib.share.albumlist.factory;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.record.model.AlbumData;
import com.norlelor.video.lib.share.albumlist.model.EpgDataData;
import com.norlelor.video.lib.share.albumlist.model.PUGCData;
import com.norlelor.video.lib.share.albumlist.model.RemindData;
import com.norlelor.video.lib.share.albumlist.model.SubscribeData;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.AlbumRemind;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.star.FollowStarInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a loaded page into the list's items, each by its kind: an EPG entry (EpgDataData), a
 * followed star (SubscribeData), a followed uploader (PUGCData), a reminder (RemindData), an album
 * (the intent search's: AlbumData). index: the page the items are on.
 */
public class AlbumDataMakeupFactory {
    private static final AlbumDataMakeupFactory INSTANCE = new AlbumDataMakeupFactory();

    public static AlbumDataMakeupFactory get() {
        return INSTANCE;
    }

    public List<IData> dataListMakeup(List<?> list, QLayoutKind layout, int index, AlbumInfoModel infoModel) {
        List<IData> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object model : list) {
            IData item = makeup(model, layout, index, infoModel);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private IData makeup(Object model, QLayoutKind layout, int index, AlbumInfoModel infoModel) {
        if (model instanceof IData) {
            return (IData) model;
        } else if (model instanceof EPGData) {
            return new EpgDataData((EPGData) model, layout, index, infoModel);
        } else if (model instanceof FollowStarInfoModel.Data.SingleFollowStarInfo) {
            return new SubscribeData((FollowStarInfoModel.Data.SingleFollowStarInfo) model, layout, index, infoModel);
        } else if (model instanceof FollowingListResult.FollowingUser) {
            return new PUGCData((FollowingListResult.FollowingUser) model, layout, index, infoModel);
        } else if (model instanceof AlbumRemind) {
            return new RemindData((AlbumRemind) model);
        } else if (model instanceof Album) {
            return new AlbumData((Album) model);
        }
        return null;
    }
}
