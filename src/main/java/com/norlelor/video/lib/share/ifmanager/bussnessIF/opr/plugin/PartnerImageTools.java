/*
 * Maps an image size or layout kind to a position in a partner image URL list, and pulls such URL
 * lists out of metadata JSON. Both index methods default to 0 and return 2 for exactly one enum
 * constant. PartnerVideoModel uses that index to read its stored album or video list. The list
 * extractors take the top-level "data" object and pass its "album" or "video" child to a shared
 * splitter, which reads a comma-separated poster field.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 伙伴合作平台图片工具类
 */
public class PartnerImageTools {

    /**
     * 根据图片尺寸类型获取对应的图片下标
     *
     * @param size 图片尺寸类型
     * @return 对应的图片下标
     */
    public static int getImageIndexBySize(PicSizeUtils.PhotoSize size) {
        // 默认是第0个
        int imageIndex = 0;
        // Only _480_270 selects index 2; every other size keeps the default 0.
        switch (size) {
            case _480_270:
                imageIndex = 2;
                break;
            default:
                break;
        }
        LogUtils.i(TAG, "getAlbumImageUrl: photoSize=", size, ", imageIndex=", imageIndex);
        return imageIndex;
    }

    /**
     * 根据布局类型获取对应的图片下标
     *
     * @param layoutKind 布局类型
     * @return 对应的图片下标
     */
    public static int getImageIndexByLayout(QLayoutKind layoutKind) {
        // 默认是第0个
        int imageIndex = 0;
        // Only LANDSCAPE selects index 2; any other layout kind returns 0.
        switch (layoutKind) {
            case LANDSCAPE:
                imageIndex = 2;
                break;
            default:
                break;
        }
        LogUtils.i(TAG, "getAlbumImageUrl: layoutKind=", layoutKind, ", imageIndex=", imageIndex);
        return imageIndex;
    }

    private static final String TAG = "PartnerImageTools";

    public static List<String> getAlbumImageUrlList(String metaData) {
        JSONObject dataJsonObject = JSON.parseObject(metaData).getJSONObject("data");
        // A missing "data" object gives an empty list rather than an exception.
        if (dataJsonObject == null) {
            LogUtils.e(TAG, "getImageUrlByIndex: data is null");
            return Collections.emptyList();
        }

        return getImageUrlList(dataJsonObject.getJSONObject("album"), true);
    }

    /**
     * The album object is read from "packageposterboard" and the video object from "posterboard".
     * A null object or an empty field gives the immutable shared empty list, so callers should not
     * add to it.
     */
    private static List<String> getImageUrlList(JSONObject jsonObject, boolean isAlbum) {
        if (jsonObject != null) {
            String posterBoard;
            if (isAlbum) {
                posterBoard = jsonObject.getString("packageposterboard");
            } else {
                posterBoard = jsonObject.getString("posterboard");
            }

            if (!TextUtils.isEmpty(posterBoard)) {
                // Splits on commas, so "u1,u2,u3" becomes three entries. String.split drops
                // trailing empty pieces, as in "u1,u2,", but keeps inner ones.
                String[] splitArray = posterBoard.split(",");
                ArrayList<String> result = new ArrayList<>(splitArray.length);
                Collections.addAll(result, splitArray);
                return result;
            } else {
                LogUtils.e(TAG, "getImageUrlList: posterBoard is empty, isAlbum = ", isAlbum);
            }
        } else {
            LogUtils.i(TAG, "getImageUrlList: jsonObject is null");
        }

        return Collections.emptyList();
    }

    public static List<String> getVideoImageUrlList(String metaData) {
        JSONObject dataJsonObject = JSON.parseObject(metaData).getJSONObject("data");
        if (dataJsonObject == null) {
            LogUtils.e(TAG, "getImageUrlByIndex: data is null");
            return Collections.emptyList();
        }

        // Follows the album flow but reads the "video" child and its "posterboard" key.
        return getImageUrlList(dataJsonObject.getJSONObject("video"), false);
    }
}
