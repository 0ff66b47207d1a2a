package com.norlelor.video.app.albumdetail.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;

/**
 * Makes the item model of one episode of the detail page's program card (EpisodeEntity): the
 * album's item model from the model helper, titled by the episode (as the player's course list
 * titles its items), in the card's widget (33, knowledge lessons, or 12, episodes), marked VIP and
 * prevue as the album is.
 */
public class EpisodeItemModelFactory {
    public static ItemModel create(Album album, boolean knowledge) {
        ItemModel model = CreateInterfaceTools.createModelHelper().convertAlbumToItemModel(album);
        model.setTitle(DetailAlbumUtils.getTitle(album));
        model.setWidgetType(knowledge ? 33 : 12);
        model.setIsVip(album.isVipForAccount());
        model.setPrevue(DetailAlbumUtils.isPrevue(album));
        return model;
    }
}
