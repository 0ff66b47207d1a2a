/*
 * Models a JSON danmaku response as Gson reads it: a "data" array of comment items, each with an
 * optional nested user block, and every value held as a string. CommentItem.toDanmaku copies one
 * item onto a danmaku that the caller has already created with the right type, parsing the numeric
 * strings and building its DanmakuExtra. contentType is not read here; the JSON loader uses it to
 * filter the item and to choose the danmaku type before calling toDanmaku.
 */
package app.danmaku.data;

import android.text.SpannableString;
import android.text.TextUtils;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuExtra;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.renberia.sdk.displayconfig.DanmakuStyleManager;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DanmakuResponse {
    @SerializedName("data")
    private List<CommentItem> data;

    /**
     * Stays null when the JSON has no "data" key, and the JSON loader then returns an empty list.
     */
    public List<CommentItem> getData() {
        return data;
    }

    public static class CommentItem {
        @SerializedName("contentId")
        public String contentId;
        @SerializedName("content")
        public String content;
        @SerializedName("showTime")
        public String showTime;
        @SerializedName("color")
        public String color;
        @SerializedName("contentType")
        public String contentType;
        @SerializedName("parentId")
        public String parentId;
        @SerializedName("anchorId")
        public String anchorId;
        @SerializedName("likeCount")
        public String likeCount;
        @SerializedName("dissCount")
        public String dissCount;
        @SerializedName("plusCount")
        public String plusCount;
        @SerializedName("gagEventId")
        public String gagEventId;
        @SerializedName("gagResources")
        public String gagResources;
        @SerializedName("mentionedTvid")
        public String mentionedTvid;
        @SerializedName("mentionedTitle")
        public String mentionedTitle;
        @SerializedName("subType")
        public String subType;
        @SerializedName("snsTopicTitle")
        public String snsTopicTitle;
        @SerializedName("snsTopicId")
        public String snsTopicId;
        @SerializedName("halfScreenShow")
        public String halfScreenShow;
        @SerializedName("src")
        public String src;
        @SerializedName("userInfo")
        public UserInfo userInfo;

        /**
         * Fills the given danmaku in place and returns the same object. A numeric string that is
         * null or empty is skipped, leaving the danmaku's prior value. A non-numeric one throws
         * NumberFormatException out of this method, which the JSON loader's load reports as a
         * general failure.
         */
        public BaseDanmaku toDanmaku(BaseDanmaku danmaku) {
            danmaku.setContentId(contentId);
            danmaku.setContent(content);
            danmaku.anchorId = anchorId;
            danmaku.setParentId(parentId);
            danmaku.setMentionedTitle(mentionedTitle);
            danmaku.setMentionedTvid(mentionedTvid);

            // Without a user block, the danmaku's user fields are left untouched.
            if (userInfo != null) {
                danmaku.setUserName(userInfo.name);
                danmaku.setPicL(userInfo.picL);
                danmaku.setIcon(userInfo.icon);
                danmaku.setUid(userInfo.uid);
                danmaku.setSenderAvatar(userInfo.senderAvatar);
                if(!TextUtils.isEmpty(userInfo.avatarVipLevel)) {
                    danmaku.setAvatarVipLevel(Integer.parseInt(userInfo.avatarVipLevel));
                }
                if(!TextUtils.isEmpty(userInfo.avatarId)) {
                    danmaku.setAvatarId(Integer.parseInt(userInfo.avatarId));
                }
            }

            // Spannable content gets a SpannableString and is always marked rich. Other content
            // stays a plain string, with the flag taken from isRichContent.
            if(DanmakuTypeUtils.isSpannableContent(content)) {
                danmaku.text = new SpannableString(content);
                danmaku.setRichText(true);
            }else{
                danmaku.text = content;
                danmaku.setRichText(DanmakuTypeUtils.isRichContent(content));
            }
            if (!TextUtils.isEmpty(showTime)) {
                // The value is scaled by 1000, so "12" is stored as 12000.
                danmaku.setShowTime(Long.parseLong(showTime) * 1000);
            }
            if (!TextUtils.isEmpty(color)) {
                // The color is hex without alpha, and ORing 0xff000000 makes it opaque, so
                // "ff0000" becomes 0xffff0000. The shadow set below is black at alpha 0x99.
                danmaku.setTextStyle(DanmakuStyleManager.getInstance()
                        .getTextStyle(Integer.parseInt(color, 16) | 0xff000000));
                danmaku.textShadowColor = 0x99000000;
            }
            if (!TextUtils.isEmpty(likeCount)) {
                danmaku.setLikeCount(Integer.parseInt(likeCount));
            }
            if(!TextUtils.isEmpty(subType)) {
                danmaku.setSubType(Integer.parseInt(subType));
            }

            // A fresh extra is built on every call and replaces any extra the danmaku already had.
            // The three string fields are copied even when null.
            DanmakuExtra extra = new DanmakuExtra();
            extra.setGagResources(gagResources);
            extra.setSnsTopicTitle(snsTopicTitle);
            extra.setSnsTopicId(snsTopicId);
            if (!TextUtils.isEmpty(dissCount)) {
                extra.setDissCount(Integer.parseInt(dissCount));
            }
            if (!TextUtils.isEmpty(plusCount)) {
                extra.setPlusCount(Integer.parseInt(plusCount));
            }
            if (!TextUtils.isEmpty(gagEventId)) {
                extra.setGagEventId(Long.parseLong(gagEventId));
            }
            if (!TextUtils.isEmpty(halfScreenShow)) {
                extra.setHalfScreenShow(Integer.parseInt(halfScreenShow));
            }
            if(!TextUtils.isEmpty(src)){
                extra.setSrc(Integer.parseInt(src));
            }
            danmaku.setExtra(extra);
            return danmaku;
        }
    }

    /**
     * User fields nested under "userInfo". avatarId and avatarVipLevel are numeric strings, parsed
     * only in toDanmaku.
     */
    public static class UserInfo{
        @SerializedName("name")
        public String name;
        @SerializedName("icon")
        public String icon;
        @SerializedName("picL")
        public String picL;
        @SerializedName("senderAvatar")
        public String senderAvatar;
        @SerializedName("uid")
        public String uid;
        @SerializedName("avatarId")
        public String avatarId;
        @SerializedName("avatarVipLevel")
        public String avatarVipLevel;
    }
}
