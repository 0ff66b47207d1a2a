/*
 * Scans the cards of an incoming page update for the first card whose body items yield at least
 * one playable entry, refills the shared HotVideoProvider list from that card, then asks the
 * player module to start preloading. Each item's data is converted with fastjson into EPGData, and
 * only albums or videos with a positive album id are kept. The provider list is cleared at the
 * start of every non-empty card, so a card that contributes nothing leaves the list empty for the
 * next one.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.hotvideo.HotVideoProvider;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.Iterator;

public class HotVideoJob extends BaseDataJob {
    public HotVideoJob(UikitLoader loader, UikitLoaderSetting setting) {
        super(loader, setting);
    }

    @Override
    public void loadCards(int msg, int loadaction, CardUpdateMessage arg, PageInfoListener l) {
        // With no page or no cards the method returns before touching the provider, so the
        // previous hot video list stays as it was.
        PageInfoModel callback = arg.pageInfoModel;
        if ((callback == null) || (ListUtils.isEmpty(callback.getCards())))
            return;
        // Becomes true once any item of the current card is added; it both ends the outer loop and
        // gates the preload.
        boolean cards = false;
        Iterator cardInfoModel = callback.getCards().iterator();

        while (cardInfoModel.hasNext())
        {
            CardInfoModel cardInfoModel1 = (CardInfoModel)cardInfoModel.next();
            // Cards with an empty item list are skipped without clearing the provider.
            if (ListUtils.isEmpty(cardInfoModel1.getBody().getItems()))
                continue;
            // Example: card A holding only non-video items clears the list and adds nothing; card
            // B with two videos then clears again and leaves exactly B's two entries.
            HotVideoProvider.INSTANCE.clearHotVideoList();
            Iterator itemIterator = cardInfoModel1.getBody().getItems().iterator();

            while (itemIterator.hasNext()) {
                ItemInfoModel itemInfoModel = (ItemInfoModel)itemIterator.next();
                Object obj = JSON.toJavaObject(itemInfoModel.getData(), EPGData.class);
                // An item is kept only if it parses, is ALBUM or VIDEO, and has albumId > 0; an
                // album with id 0 is skipped.
                if ((obj != null) && ((((EPGData)obj).getType() == EPGData.ResourceType.ALBUM) || (((EPGData)obj).getType() == EPGData.ResourceType.VIDEO)) && (((EPGData)obj).getAlbumId() > 0L))
                {
                    HotVideoProvider.HotVideo hotVideo = new HotVideoProvider.HotVideo();
                    hotVideo.albumId = ((EPGData)obj).getAlbumId();
                    hotVideo.tvQid = ((EPGData)obj).getTvQid();
                    hotVideo.isVip = ((EPGData)obj).toAlbum().isVipVideo();
                    hotVideo.isAlbum = (((EPGData)obj).getType() == EPGData.ResourceType.ALBUM);
                    HotVideoProvider.INSTANCE.addHotVideo(hotVideo);
                    cards = true;
                }
            }
            // Stops at the first card that produced entries, so later cards never overwrite them.
            if (cards != false)
                break;
        }
        // the preload is the player module's: without it (its factory not registered) nothing preloads
        if (cards && GetInterfaceTools.isPlayerLoaded())
            GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().startPreload();
    }
}
