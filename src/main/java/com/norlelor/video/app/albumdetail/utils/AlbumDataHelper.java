/*
 * Turns an episode list into the program card shown on the album detail page, and holds small
 * album helpers. buildCardModel picks the card's widget type and title from the knowledge flag,
 * the album's video kind and chnId 15. It then hands the list to getItemModels. getItemModels
 * builds each item's base fields with buildItemModel, then sets widget type, size, picture, title
 * and lower-right text per album, using getUpdateInfo for non-knowledge descriptions. The other
 * helpers find an album's position by tvQid, compare albums, read description, sub-name and
 * picture strings, and check the tennis VIP type. Every method is static and keeps no state.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.base.utils.common.text.StringUtils2;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity.EpisodeItem;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.album.label.AlbumChannelLabels;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.OperatorDataUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumDataHelper {
    /**
     * Returns a bare ItemModel, with no type, data or title, when album is null. Otherwise it
     * converts the album to a ChannelLabel and copies pictures, display name, VIP flag and channel
     * id from the label. getItemModels may later replace the title and item picture.
     */
    private static ItemModel buildItemModel(Album album) {
        ItemModel model = new ItemModel();
        if (album != null) {
            ChannelLabel channelLabel = new ChannelLabel();
            channelLabel = AlbumChannelLabels.toChannelLabel(album);
            // Only AlbumType.VIDEO maps to a VIDEO item; every other album type maps to ALBUM.
            if (album.type == AlbumType.VIDEO.getValue()) {
                model.setItemType(ItemDataType.VIDEO);
            } else {
                model.setItemType(ItemDataType.ALBUM);
            }

            model.setData(channelLabel);
            // set image
            model.setPic(channelLabel.imageUrl);
            model.setTvPic(channelLabel.postImage);
            model.setItemPic(channelLabel.itemImageUrl);

            model.setTitle(AlbumChannelLabels.getDisplayName(channelLabel));
            // A boss value of 2 or more marks the item VIP; 0 and 1 do not.
            model.setIsVip(channelLabel.boss>1);
            model.setChannelId(channelLabel.channelId);

            // The two ids come from the album itself, not from the label.
            model.setQpId(album.qpId);
            model.setTvId(album.tvQid);
        }
        return model;
    }

    /**
     * episodeEntity is dereferenced at once, so it must be non-null; album only decides the card's
     * title and widget type. The card always gets programTag as its id and a single line.
     */
    public static CardModel buildCardModel(EpisodeEntity episodeEntity, Album album, boolean knowledgeDetail) {
        List<EpisodeItem> episodeSets = episodeEntity.getEpisodeAlbums();

        CardModel cardModel = new CardModel();

        cardModel.setId(DetailTitles.programTag);
        cardModel.setCardLine(1);

        // Episode-kind albums of channel 15 get the episode list title, all others the passed list title
        if (knowledgeDetail) {
            // The knowledge flag is checked first, so a knowledge detail gets widget type 33 and
            // the knowledge title whatever the album's kind.
            cardModel.setWidgetType(33);
            cardModel.setTitle(DetailTitles.knowledgeEpisodeTitle);
        } else if (AlbumInfoTools.getVideoKind(album) == VideoKind.ALBUM_EPISODE || (AlbumInfoTools.getVideoKind(album) == VideoKind.VIDEO_EPISODE)) {
            if(album!=null && album.chnId==15){
                cardModel.setWidgetType(12);
                cardModel.setTitle(DetailTitles.episodeListTitle);
            } else {
                cardModel.setWidgetType(12);
                cardModel.setTitle(DetailTitles.passedListTitle);
            }
        } else {
            cardModel.setWidgetType(12);
            cardModel.setTitle(DetailTitles.passedListTitle);
        }

        // The same flag is passed on, so a knowledge card is filled with knowledge-styled items.
        List<ItemModel> itemModelList = getItemModels(episodeSets, knowledgeDetail);
        cardModel.setItemModelList(itemModelList);

        return cardModel;
    }

    /**
     * Linear search that returns the index of the first item whose album has the same tvQid, or
     * -1. For example, with three items where only the second matches, it returns 1. Items with a
     * null album are skipped. curAlbum.tvQid is the receiver of equals, so it must be non-null.
     */
    public static int indexOfAlbum(List<EpisodeItem> episodeSets, Album curAlbum) {
        if (curAlbum != null && !ListUtils.isEmpty(episodeSets)) {
            int size = episodeSets.size();
            for (int i = 0; i < size; i++) {
                EpisodeItem tempItem = episodeSets.get(i);
                Album tempAlbum = tempItem.album;
                if (tempAlbum != null && curAlbum.tvQid.equals(tempAlbum.tvQid)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Single-unit albums get the length text from the corner provider. Single-series albums get
     * the formatted update string built around the short date, or "" when that date is empty.
     * Every other kind gets "".
     */
    public static String getUpdateInfo(Album vrsData) {
        if(vrsData == null){
            return "";
        }
        String updateInfo = "";
        IAlbumInfoHelper.AlbumKind kind = AlbumListHandler.getAlbumInfoHelper().getAlbumType(vrsData);
        if (kind == IAlbumInfoHelper.AlbumKind.SIGLE_UNIT) {
            updateInfo = AlbumListHandler.getCornerProvider().getLength(vrsData);
        } else if (kind == IAlbumInfoHelper.AlbumKind.SIGLE_SERIES) {
            String shortDate = AlbumListHandler.getCornerProvider().getDateShort(vrsData);
            if(!StringUtils.isEmpty(shortDate)){
                updateInfo = ResourceUtil.getStr(R.string.album_item_update, shortDate);
            }
        }
        return updateInfo;
    }

    /**
     * Never returns null: a null or empty list gives a new empty list. Otherwise it gives one
     * model per item, in the same order.
     */
    @NonNull
    public static List<ItemModel> getItemModels(List<EpisodeItem> episodeSets, boolean knowledgeDetail) {
        List<ItemModel> itemModelList ;
        if (ListUtils.isEmpty(episodeSets)) {
            itemModelList = new ArrayList<ItemModel>();
        } else {
            itemModelList = new ArrayList<ItemModel>(episodeSets.size());
            for (EpisodeItem episodeItem : episodeSets) {
                Album album = episodeItem.album;

                ItemModel itemModel = buildItemModel(album);
                // Albums that are null still add their bare model, so positions stay aligned with
                // episodeSets and an index from indexOfAlbum also points at the matching model.
                if (album == null) {
                    itemModelList.add(itemModel);
                    continue;
                }
                // Episode kinds on chnId 15, episode kinds on other channels, and all other kinds
                // each set their own title. In every branch the knowledge flag picks widget 276 at
                // 402x200, with the knowledge background, badge size and knowledge description.
                // Otherwise it picks widget 275 at 480x270 with the size-12 item picture.
                if(AlbumInfoTools.getVideoKind(album) == VideoKind.ALBUM_EPISODE || (AlbumInfoTools.getVideoKind(album) == VideoKind.VIDEO_EPISODE)){
                    if(album.chnId==15){
                        if(knowledgeDetail){
                            itemModel.setWidgetType(276);
                            itemModel.setWidth(402);
                            itemModel.setHigh(200);
                            itemModel.mContainerBackgroundDrawableId = R.drawable.share_knowledge_item_bg;
                            itemModel.mVipHeight = ResourceUtil.getDimen(R.dimen.dimen_24dp);
                            itemModel.mVipWidth = ResourceUtil.getDimen(R.dimen.dimen_47dp);
                            itemModel.setDesL1RBString(DetailAlbumUtils.getKnowledgeDesc(album));
                        }else{
                            itemModel.setWidgetType(275);
                            itemModel.setWidth(480);
                            itemModel.setHigh(270);

                            String itemPic = DetailAlbumUtils.getItemPic(album, 12);
                            itemModel.setItemPic(itemPic);

                            int order = album.order;
                            // A positive order fills the play-order text; for example, order 3 is
                            // formatted with 3. An order of 0 or less leaves the description
                            // unset.
                            if (order > 0) {
                                itemModel.setDesL1RBString(ResourceUtil.getStr(R.string.offline_album_play_order, order));
                            }
                            if(LogUtils.mIsDebug){
                                LogUtils.d("AlbumDetail/Data/DataHelper", "order :"+order);
                            }
                        }
                        // subTitle wins when present; otherwise the album name is used.
                        itemModel.setTitle(TextUtils.isEmpty(album.subTitle) ? album.name : album.subTitle);
                    }else{
                        String title;
                        if(knowledgeDetail){
                            itemModel.setWidgetType(276);
                            itemModel.setWidth(402);
                            itemModel.setHigh(200);
                            itemModel.mContainerBackgroundDrawableId = R.drawable.share_knowledge_item_bg;
                            itemModel.mVipHeight = ResourceUtil.getDimen(R.dimen.dimen_24dp);
                            itemModel.mVipWidth = ResourceUtil.getDimen(R.dimen.dimen_47dp);

                            itemModel.setDesL1RBString(DetailAlbumUtils.getKnowledgeDesc(album));
                            // Knowledge items use tvName only; the non-knowledge branch prefers
                            // shortName.
                            title = album.tvName;
                        }else{
                            itemModel.setWidgetType(275);
                            itemModel.setWidth(480);
                            itemModel.setHigh(270);

                            String itemPic = DetailAlbumUtils.getItemPic(album, 12);
                            itemModel.setItemPic(itemPic);

                            // The lower-right text here is getUpdateInfo's result, so it can be
                            // the length, the update date, or "".
                            String updateInfo = getUpdateInfo(album);
                            title = TextUtils.isEmpty(album.shortName) ? album.tvName:album.shortName;

                            itemModel.setDesL1RBString(updateInfo);
                        }
                        itemModel.setTitle(title);
                    }
                }else{
                    String title;
                    if(knowledgeDetail){
                        itemModel.setWidgetType(276);
                        itemModel.setWidth(402);
                        itemModel.setHigh(200);
                        itemModel.mContainerBackgroundDrawableId = R.drawable.share_knowledge_item_bg;
                        itemModel.mVipHeight = ResourceUtil.getDimen(R.dimen.dimen_24dp);
                        itemModel.mVipWidth = ResourceUtil.getDimen(R.dimen.dimen_47dp);

                        itemModel.setDesL1RBString(DetailAlbumUtils.getKnowledgeDesc(album));
                        title = album.tvName;
                    }else{
                        itemModel.setWidgetType(275);
                        itemModel.setWidth(480);
                        itemModel.setHigh(270);

                        String itemPic = DetailAlbumUtils.getItemPic(album, 12);
                        itemModel.setItemPic(itemPic);

                        String updateInfo = getUpdateInfo(album);
                        title = TextUtils.isEmpty(album.shortName) ? album.tvName:album.shortName;

                        itemModel.setDesL1RBString(updateInfo);
                    }

                    itemModel.setTitle(title);
                }


                // set is prevue
                if (TVApiTool.getContentType(album.contentType, album.chnId) == ContentType.PREVUE) {
                    itemModel.setPrevue(true);
                }
                //set free
                if(IPTVInterface_share.custom_getFreeToPay()){
                    LogUtils.d("AlbumDetail/Data/DataHelper", "getItemModels, AlbumInfoTools.getKind(v) = ", AlbumInfoTools.getVideoKind(album));
                    if (AlbumInfoTools.getVideoKind(album) == VideoKind.ALBUM_EPISODE
                            || AlbumInfoTools.getVideoKind(album) == VideoKind.VIDEO_EPISODE) {
                        if (OperatorDataUtils.canShowFreeEpisodeCorner(album)) {
                            itemModel.setFree(true);
                        }
                    }
                }

                // The corner mark is copied for every non-null album, whatever its branch.
                itemModel.setCormrk(album.cormrk);

                itemModelList.add(itemModel);

            }

        }
        return itemModelList;
    }


    /**
     * Returns "" for a null album or an empty desc; otherwise the desc is trimmed of surrounding
     * whitespace.
     */
    public static String getAlbumDesc(Album album){
        if(album == null){
            return "";
        }

        String desc = "";
        desc = TextUtils.isEmpty(album.desc)?"": album.desc.trim();
        return desc;
    }

    public static String getActivityText(Activity activity) {
        // Reads the picture URL held by this activity's detail view model; the view model is used
        // without a null check.
        AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(activity);
        String subInfo = dataManager.getPicUrl();
        if (StringUtils.isEmpty(subInfo) && subInfo == null) {
            return "";
        }
        return subInfo;
    }

    /**
     * Returns "" unless the album is non-null and has a non-empty sub name.
     */
    public static String getSubName(Album album){
        String subName = "";
        if(album != null && !StringUtils.isEmpty(album.getAlbumSubName())){
            subName = album.getAlbumSubName();
        }
        return subName;
    }

    /**
     * Requires both albums to be non-null and both qpId and tvQid to match, so two null albums
     * compare as different.
     */
    public static boolean isSameAlbum(Album oldAlbum , Album newAlbum){
        return oldAlbum != null &&
                newAlbum != null &&
                StringUtils2.isEqual(oldAlbum.qpId , newAlbum.qpId) &&
                StringUtils2.isEqual(oldAlbum.tvQid , newAlbum.tvQid);
    }

    /**
     * When the build does not support tennis VIP, the answer is false for every album. Otherwise a
     * non-null album is checked against VIP type "1".
     */
    public static boolean  isTennisVip(Album album){
        if(!Project.getInstance().getBuild().isSupportTennisVip()){
            return false;
        }
        if(album != null){
            return VIPType.checkVipType("1",album);
        }
        return false ;
    }

}
