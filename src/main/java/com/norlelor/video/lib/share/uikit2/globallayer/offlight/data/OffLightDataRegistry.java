/*
 * Stores and reads per-view data for the off-light feature through View tags keyed by resource
 * ids: a Boolean off-light mark and a String album id. setAlbumTags clears the album id tag, then
 * saves one only when the model exists, its style is not an image-text style, its data is present,
 * the view's clip type is RECT, and resolveAlbumId yields a non-empty value. getAlbumId and
 * isOffLight read these tags back, giving null or false when the tag is absent or of another type.
 * All state lives on the views themselves; the class holds none.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.sccngitv.rzd.R;

// 视图 Tag 与数据注册
/**
 * 视图标签管理类
 * 职责：管理View的Tag信息(albumId、关灯标记)
 */
public class OffLightDataRegistry {

    /**
     * Tag key for the album id String, which only setAlbumTags writes.
     */
    public final static int albumIdTagKey = R.id.album_id;// albumId
    public static final int offLightTagKey = R.id.off_light_key;// 关灯标识Key

    /**
     * 标记控件为关灯状态
     */
    public static void markOffLight(View view){
        if(view != null){
            view.setTag(offLightTagKey, true);
        }
    }

    /**
     * 获取 view 上保存的 albumId。
     * 若 view 不持有 albumId 返回 null。
     */
    public static String getAlbumId(View baseView) {
        if (baseView == null) {
            return null;
        }
        Object value = baseView.getTag(albumIdTagKey);
        if (!(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    /**
     * 从 body 中解析 albumId：
     *   - json 为空 / qipuId 为空或 "0" 返回 ""
     *   - 专辑返回 qipuId
     *   - 视频返回 albumId，albumId 为空或 "0" 时返回 qipuId
     *   - 其他 / 解析失败返回 null
     */
    private static String resolveAlbumId(JSONObject json) {
        if (json == null) {
            return "";
        }
        // 从视频信息块中取qipuId，判断资源类型
        String qipuId = json.getString("qipuId");
        // An empty or "0" qipuId returns "", which setAlbumTags treats as no value.
        if (TextUtils.isEmpty(qipuId) || "0".equals(qipuId)) {
            return "";
        }

        // 判断是专辑还是视频，分别获取不同的值
        EPGData.ResourceType type;
        try {
            type = DataHelper.getResourceType(Long.parseLong(qipuId));
        } catch (Exception e) {
            Log.e("OffLightViewTag", "getAlbumId: qipuId=" + qipuId, e);
            type = EPGData.ResourceType.DEFAULT;
        }

        if (type == EPGData.ResourceType.ALBUM) { //qipuId即为值
            return qipuId;
        } else if (type == EPGData.ResourceType.VIDEO) {//视频从albumId字段获取
            String albumId = json.getString("albumId");
            // Example: for a VIDEO with qipuId "123" and albumId "0", this returns "123"; with
            // albumId "456", it returns "456".
            if (TextUtils.isEmpty(albumId) || "0".equals(albumId)) {
                return qipuId; // albumId 为空兜底：沿用 qipuId
            }
            return albumId;
        } else {
            return null;
        }
    }

    /**
     * 获取卡片的裁剪类型
     * 从卡片的 Tag 中获取资源类型，默认为 RECT
     */
    public static ClipType getClipType(View baseView) {
        // This tag is set under CardFocusHelper's key; a missing or non-String value yields RECT.
        Object serverType = baseView.getTag(CardFocusHelper.TAG_FOCUS_RES);
        if(serverType instanceof String){
            return ClipType.getClipType((String) serverType);
        }
        return ClipType.RECT;
    }

    /**
     * 判断控件是否为关灯状态
     */
    public static boolean isOffLight(View view){
        if(view == null){
            return false;
        }
        Object tag = view.getTag(offLightTagKey);
        if(tag == null){
            return false;
        }
        // Only a Boolean true counts; markOffLight stores true and clearOffLight stores null.
        if(!(tag instanceof Boolean)){
            return false;
        }
        return (boolean) tag;
    }

    /**
     * 检查样式是否支持保存 albumId
     * vertical_img_text / horizontal_img_text 样式返回 false，其他样式返回 true。
     */
    private static boolean isSupportedStyle(String styleName) {
        return !"vertical_img_text".equals(styleName) && !"horizontal_img_text".equals(styleName);
    }

    /**
     * 清除关灯标记
     */
    public static void clearOffLight(View view){
        if(view != null){
            view.setTag(offLightTagKey, null);
        }
    }

    /**
     * 从 ItemInfoModel 提取 albumId 并保存到 view 的 Tag
     * 1、样式不支持、数据为空或裁剪类型不是 RECT 时不保存
     * 2、专辑用 qipuId，视频用 albumId
     * 3、取不到值时不保存
     */
    public static void setAlbumTags(View baseView , ItemInfoModel itemInfoModel){
        try {
            // 一律先清 tag
            baseView.setTag(albumIdTagKey, null);

            if (itemInfoModel == null) {
                return;
            }

            // 图文样式（vertical_img_text / horizontal_img_text）不保存 albumId
            if (isSupportedStyle(itemInfoModel.getStyle().getName()) == false) {
                return;
            }

            JSONObject json = itemInfoModel.getData();
            if (json == null) {
                LogUtils.e("offLight", "OffLightViewTag", "|setAlbumTags: itemInfoModel.getData is null");
                return;
            }

            // Only RECT-clipped cards keep an album id.
            ClipType cliptype = getClipType(baseView);
            if(ClipType.RECT != cliptype){
                return;
            }

            String albumId = resolveAlbumId(json);
            // This covers both "" and the null that resolveAlbumId returns for types other than
            // ALBUM or VIDEO.
            if (TextUtils.isEmpty(albumId)) {
                return;
            }

            baseView.setTag(albumIdTagKey, albumId);
        } catch (Exception e) {
            // Any exception thrown above is logged here rather than propagated to the caller.
            Log.e("OffLightViewTag", "setAlbumTags: has exception", e);
        }
    }
}
