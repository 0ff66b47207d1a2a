/*
 * Wraps one EPGData record as the IData item shown by the recommendation views, and derives image
 * URLs, label texts, corner flags and id fields from it. Most lookups go through the corner
 * provider from AlbumListHandler, each wrapping the record in a new AlbumEpgData. getAlbum builds
 * the Album form lazily and caches it, and several text and field cases depend on it. The lookups
 * return null or false when the record is null. The paging, card and click hooks do nothing.
 */
package com.norlelor.video.app.opr.live.player.menu.data;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.app.opr.live.player.menu.OprUiUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

public class EpgItemData implements IData<EPGData> {

    private EPGData epgData;
    private Album album;

    public EpgItemData(EPGData epgData) {
        this.epgData = epgData;
    }

    @Override
    public EPGData getData() {
        return epgData;
    }

    @Override
    public void setIndexOfCurPage(int i) {

    }

    @Override
    public void setShowingCard(boolean b) {

    }

    @Override
    public boolean isShowingCard() {
        return false;
    }

    @Override
    public String getImageUrl(int scaleType) {
        if (epgData == null) {
            return null;
        }
        // Only scale type 2 tries the EPG picture first. For any other type, or when that picture
        // is empty, the landscape layout picture for the same scale type is used; for example,
        // type 1 goes straight to getLayoutPicUrl(epgData, 1, LANDSCAPE, false).
        String imageUrl = scaleType == 2 ? OprUiUtils.getEpgPicUrl(epgData) : "";

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = OprUiUtils.getLayoutPicUrl(epgData, scaleType, QLayoutKind.LANDSCAPE, false);

        }
        return imageUrl;
    }

    @Override
    public String getText(int type) {
        if (epgData == null) {
            return null;
        }
        String text = null;
        ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();
        // Types without a case here, such as 4 to 7, return null.
        switch (type) {
            case 1:
                text = cornerProvider.getBigViewTitle(new AlbumEpgData(epgData));
                break;
            case 2:
                text = epgData.name;
                break;
            case 3:
                text = cornerProvider.getTitle(new AlbumEpgData(epgData), QLayoutKind.LANDSCAPE);
                break;
            case 8:
                text = OprUiUtils.getCornerText(new AlbumEpgData(epgData));
                break;
            case 9://集合类不显示
                // Cases 9 to 11 read from getAlbum, so the first of them to run builds and caches
                // the Album.
                text = EPGData.ResourceType.COLLECTION.equals(epgData.getType()) ? "" : cornerProvider.getScoreRB(getAlbum());
                break;
            case 10://集合类不显示
                text = EPGData.ResourceType.COLLECTION.equals(epgData.getType()) ? "" : cornerProvider.getDescLB(getAlbum(), QLayoutKind.LANDSCAPE);
                break;
            case 11://集合类不显示
                text = EPGData.ResourceType.COLLECTION.equals(epgData.getType()) ? "" : cornerProvider.getDescRB(getAlbum(), QLayoutKind.LANDSCAPE);
                break;

        }
        return text;
    }

    @Override
    public boolean getCornerStatus(int type) {
        if (epgData == null) {
            return false;
        }
        boolean isCornerVisible = AlbumListHandler.getCornerProvider().getCornerInfo(new AlbumEpgData(epgData), type);
        return isCornerVisible;
    }

    @Override
    public Album getAlbum() {
        // The Album is cached after the first successful build. If getRealAlbum returns null, the
        // next call tries again.
        if (album == null && epgData != null) {
            album = AlbumListHandler.getCornerProvider().getRealAlbum(new AlbumEpgData(epgData));
        }
        return album;
    }

    @Override
    public String getField(int type) {
        if (epgData == null) {
            return null;
        }
        String fieldValue = null;
        // Types without a case, such as 6 and 7, return null.
        switch (type) {
            case 8:
                // A missing vipInfo gives an empty string rather than null.
                fieldValue = epgData.vipInfo == null ? "" : epgData.vipInfo.payMarkUrl;
                break;
            case 2:
                fieldValue = String.valueOf(epgData.chnId);
                break;
            // getAlbum() may return null; the field is then null.
            case 4:
                fieldValue = getAlbum() == null ? null : getAlbum().eventId;
                break;
            case 3:
                // Cases 3 and 1 both return getTvQid converted to a string.
                fieldValue = String.valueOf(epgData.getTvQid());
                break;
            case 1:
                fieldValue = String.valueOf(epgData.getTvQid());
                break;
            case 5:
                fieldValue = epgData.name;
                break;
        }
        return fieldValue;
    }

    @Override
    public ResourceType getResourceType() {
        // Always null; the record's own type is available through getEpgDataResourceType.
        return null;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        if (epgData == null) {
            return null;
        }
        return epgData.getType();
    }

    @Override
    public void click(Context context, Object extra) {

    }


}
