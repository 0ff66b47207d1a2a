/*
 * Extends Album with partner data: the raw extend JSON, an update string and two image URL lists.
 * An image lookup turns a size or layout kind into an index through PartnerImageTools. It reads
 * that index from the album list, or from the video list when the album list is empty.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;

import java.util.List;

/**
 * 伙伴合作平台影片
 */
public class PartnerVideoModel extends Album {
    private static final String TAG = "PartnerVideoModel";

    /**
     * extend字段内容（json字符串）
     */
    public String extendStr;

    /**
     * 影片更新信息
     */
    public String sourceLastUpdate = "";

    public List<String> albumImageUrlList;

    public List<String> videoImageUrlList;

    /**
     * Creates a VipInfo up front so setEpPayMarkUrl has an object to write into.
     */
    public PartnerVideoModel() {
        vipInfo = new VipInfo();
    }

    public String getAlbumId() {
        return TextUtils.isEmpty(qpId) ? "" : qpId;
    }

    public String getAlbumImageUrl(PicSizeUtils.PhotoSize photoSize) {
        return getAlbumImageUrl(PartnerImageTools.getImageIndexBySize(photoSize));
    }

    public String getSourceLastUpdate() {
        // With no stored value, falls back to the "lastupdate" in the extend JSON, album first and
        // then video.
        return TextUtils.isEmpty(sourceLastUpdate) ? PartnerVideoHistoryTools.getLastUpdateFromData(extendStr) : sourceLastUpdate;
    }

    public String getVideoId() {
        return TextUtils.isEmpty(tvQid) ? "" : tvQid;
    }

    /**
     * 设置付费角标地址
     *
     * @param pUrl 付费角标地址
     */
    public void setEpPayMarkUrl(String pUrl) {
        vipInfo.epPayMarkUrl = pUrl;
    }

    public String getAlbumImageUrl(QLayoutKind layoutKind) {
        return getAlbumImageUrl(PartnerImageTools.getImageIndexByLayout(layoutKind));
    }

    private String getAlbumImageUrl(int imageIndex) {
        List<String> queryList = null;
        // The video list is used only when the album list is empty, not when an index is out of
        // range in the album list.
        if (!ListUtils.isEmpty(albumImageUrlList)) {
            queryList = albumImageUrlList;
        } else if (!ListUtils.isEmpty(videoImageUrlList)) {
            queryList = videoImageUrlList;
        } else {
            LogUtils.e(TAG, "getAlbumImageUrl: albumImageUrlList and videoImageUrlList is empty");
        }

        // Example: an album list of two URLs with LANDSCAPE gives index 2, which is past the end.
        // The result is then "", even if the video list has three entries.
        if (!ListUtils.isEmpty(queryList)
                && imageIndex >= 0
                && imageIndex < queryList.size()) {
            return queryList.get(imageIndex);
        }

        return "";
    }
}
