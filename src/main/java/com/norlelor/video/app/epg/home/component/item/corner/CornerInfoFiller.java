/*
 * Copies corner values from the ChannelLabel of an ItemModel into the ItemData fields that
 * ComplexItemCornerBinder reads. fillCorner acts only for three widget types: it stores the pay
 * mark, two corner infos and the rank. Then, unless the label is a collection, fillMarketTitle
 * chooses a score or a right-bottom description according to the real album's kind. Private static
 * helpers read label fields, build description text and parse scores through the corner provider
 * and album info helper supplied by AlbumListHandler.
 */
package com.norlelor.video.app.epg.home.component.item.corner;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.home.data.ItemData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.ShareCornerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 角标填充类
 */
public class CornerInfoFiller {

    /**
     * Builds the text for description position 8. For a series, tvsets 20 with tvCount 12 gives
     * the tvcount string with 12; 20 with 20 gives the tvset string with 20; tvCount 0 gives "".
     * Source albums and single series give the update string with the short date, or "" when there
     * is no date. Other kinds give "".
     */
    private static String getAlbumText(ChannelLabel label) {

        ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();
        Album album = cornerProvider.getRealAlbum(label);
        IAlbumInfoHelper albumHelper = AlbumListHandler.getAlbumInfoHelper();
        IAlbumInfoHelper.AlbumKind type = albumHelper.getAlbumType(album);

        if (type.equals(IAlbumInfoHelper.AlbumKind.SERIES_ALBUM)) {
            int tvsets = album.tvsets;
            int tvCount = album.tvCount;
            if (tvsets != tvCount && tvCount != 0) {
                return ResourceUtil.getStr(R.string.album_item_tvcount, tvCount);
            }
            if (tvsets == album.tvCount && tvsets != 0) {
                return ResourceUtil.getStr(R.string.album_item_tvset, tvsets);
            }
            return "";
        } else {
            if (type.equals(IAlbumInfoHelper.AlbumKind.SOURCE_ALBUM) || type.equals(IAlbumInfoHelper.AlbumKind.SIGLE_SERIES)) {
                String strDate = ShareCornerProvider.getConerDateShort(album);
                if (!StringUtils.isEmpty(strDate)) {
                    return ResourceUtil.getStr(R.string.album_item_update, strDate);
                }
                return "";
            }
            return "";
        }
    }

    /**
     * @param source 1:albumQipuId; 2:channelId; 3:tvQipuId; 4:eventId of the real album; 5:name; 8:payMarkUrl
     * @param label the label to read from
     * @return the value, or null for a null label or an unknown source
     */
    private static String getLabelValue(int source, ChannelLabel label) {
        if (label == null) {
            return null;
        }

        switch (source) {
            case 1:
                return label.albumQipuId;
            case 2:
                return String.valueOf(label.channelId);
            case 3:
                return label.tvQipuId;
            case 4:
                // Source 4 reads eventId from the real album that the provider resolves, not from
                // the label itself.
                ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();
                Album album = cornerProvider.getRealAlbum(label);
                return album.eventId;
            case 5:
                return label.name;
            case 8:
                return label.payMarkUrl;
            default:
                return null;
        }
    }

    /**
     * Returns -1 for a null album, an empty or "0.0" score, or text that fails to parse. Example:
     * "8.5" gives 8.5f and "abc" gives -1. A score of "0" parses to 0, which fillMarketTitle
     * filters out with rate > 0.
     */
    public static float getScore(Album album) {
        if (album == null) {
            return -1f;
        }

        String score = album.score;
        if (TextUtils.isEmpty(score) || "0.0".equals(score)) {
            return -1f;
        }

        float rate = -1f;

        try {
            rate = Float.parseFloat(score);
        } catch (Exception e) {
            return -1f;
        }
        return rate;
    }

    /**
     * @param pos 1:big view title; 2:name; 3:title; 8:album episode/update text; 9:score_right_bottom; 10:desc_left_bottom; 11:desc_right_bottom
     * @param label the label to describe
     * @return the text, or null for an unknown position
     */
    private static String getDescText(int pos, ChannelLabel label, QLayoutKind qLayoutKind) {
        ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();
        switch (pos) {
            case 1:
                return cornerProvider.getBigViewTitle(label);
            case 2:
                return label.name;
            case 3:
                return cornerProvider.getTitle(label, qLayoutKind);
            case 8:
                return getAlbumText(label);
            // Positions 9 to 11 return "" for collection labels; otherwise they read from the real
            // album that the provider resolves.
            case 9:
                if (!ResourceType.COLLECTION.equals(label.getType())) {
                    Album realAlbum = cornerProvider.getRealAlbum(label);
                    return cornerProvider.getScoreRB(realAlbum);
                } else {
                    return "";
                }

            case 10:
                if (!ResourceType.COLLECTION.equals(label.getType())) {
                    Album realAlbum = cornerProvider.getRealAlbum(label);
                    return cornerProvider.getDescLB(realAlbum, qLayoutKind);
                } else {
                    return "";
                }

            case 11:
                if (!ResourceType.COLLECTION.equals(label.getType())) {
                    Album realAlbum = cornerProvider.getRealAlbum(label);
                    return cornerProvider.getDescRB(realAlbum, qLayoutKind);
                } else {
                    return "";
                }

            default:
                return null;
        }
    }

    /**
     * Does nothing for a null argument or for any widget type other than 267, 275 and 276.
     */
    public static void fillCorner(ItemData itemData, ItemModel itemModel) {
        if (itemData == null || itemModel == null) {
            return;
        }
        int type = itemModel.getWidgetType();
        if (type == 267 || type == 275 || type == 276) {

            ChannelLabel channelLabel = fillLabelInfo(itemData, itemModel);
            ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();
            Album realAlbum = cornerProvider.getRealAlbum(channelLabel);
            int rank = itemModel.getRank();
            itemData.rank = rank;
            // Rank is always stored, but showRank is true only for ranks 1 to 10: rank 10 shows,
            // while 0 and 11 do not.
            itemData.showRank = rank > 0 && rank < 11;
            // Collection labels keep their pay, corner and rank data but get no online flag, score
            // or description.
            if (channelLabel != null && ResourceType.COLLECTION.equals(channelLabel.getType())) {
                return;
            }
            if (type != 270) {
                //首播时间
                itemData.isToBeOnline = itemModel.isToBeOnline();
                fillMarketTitle(itemData, itemModel, channelLabel, realAlbum);
            }
        }

    }

    /**
     * Returns the model's label so that fillCorner can reuse it. The pay mark comes from
     * getLabelValue source 8, and the two corner infos come from the provider with keys 2 and 9.
     */
    private static ChannelLabel fillLabelInfo(ItemData itemData, ItemModel itemModel) {
        if (itemData == null || itemModel == null) {
            return null;
        }

        ChannelLabel model = itemModel.getData();
        ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();

        itemData.payMarkUrl = getLabelValue(8, model);

        itemData.payCornerInfo = cornerProvider.getCornerInfo(model, 2);

        itemData.scoreCornerInfo = cornerProvider.getCornerInfo(model, 9);

        return model;
    }


    private static void fillMarketTitle(ItemData itemData, ItemModel itemModel, ChannelLabel channelLabel, Album realAlbum) {
        if (itemData == null || itemModel == null) {
            LogUtils.i("HomeCornerProvider", "marketTitleItemDesc --- itemData == null || itemModel == null");
            return;
        }
        IAlbumInfoHelper albumHelper = AlbumListHandler.getAlbumInfoHelper();
        // A score is set only for a single video in widget type 267, on a channel the provider
        // reports as special, with a rate in (0, 10]. String.valueOf turns 8.5 into "8.5" and 9
        // into "9.0".
        if (albumHelper.getAlbumType(realAlbum) == IAlbumInfoHelper.AlbumKind.SIGLE_VIDEO && itemModel.getWidgetType() == 267) {
            int chnId = StringUtils.parse(getLabelValue(2, channelLabel), 0);
            if (AlbumListHandler.getCornerProvider().isSpecialChannel(chnId)) {
                float rate = getScore(realAlbum);
                if (rate > 0 && rate <= 10) {
                    itemData.isShowScore = true;
                    itemData.score = String.valueOf(rate);
                }
            }
        }
        // Series, single series and source albums get the episode or update text from position 8,
        // and single units get position 11. For any one album kind, at most one of these branches
        // matches.
        if (albumHelper.getAlbumType(realAlbum) == IAlbumInfoHelper.AlbumKind.SIGLE_SERIES || albumHelper.getAlbumType(realAlbum) == IAlbumInfoHelper.AlbumKind.SOURCE_ALBUM) {
            itemData.isShowRBDes1 = true;
            itemData.desL1RBString = getDescText(8, channelLabel, QLayoutKind.PORTRAIT);
        }
        if (albumHelper.getAlbumType(realAlbum) == IAlbumInfoHelper.AlbumKind.SERIES_ALBUM) {
            itemData.isShowRBDes1 = true;
            itemData.desL1RBString = getDescText(8, channelLabel, QLayoutKind.PORTRAIT);
        }
        if (albumHelper.getAlbumType(realAlbum) == IAlbumInfoHelper.AlbumKind.SIGLE_UNIT) {
            itemData.isShowRBDes1 = true;
            itemData.desL1RBString = getDescText(11, channelLabel, QLayoutKind.PORTRAIT);
        }
    }
}
