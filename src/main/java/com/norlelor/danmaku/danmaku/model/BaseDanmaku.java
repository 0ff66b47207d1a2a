package com.norlelor.danmaku.danmaku.model;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;

import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;

/**
 * One bullet comment: its text, show time (ms), kind, sender and display state.
 */
public abstract class BaseDanmaku {
    public int index;
    public int type;
    public int contentType;
    public CharSequence text;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;
    public int globalFlags;
    public String anchorId;
    public int textShadowColor;
    public int avatarId;
    public boolean filtered;
    public boolean versionFiltered;
    public float textSize = -1;
    public DrawCache cache;
    public String senderName;
    public String avatarUrl;
    public String replyAvatarUrl;
    private String highlightText;
    private boolean avatarLoaded;
    private boolean replyAvatarLoaded;
    /**
     * The filters' verdict: 0 passed, 1 always shown (over the others), 2 blocked.
     */
    public int filterLevel;
    private boolean filterPassed;
    /**
     * The track the danmaku was laid out in, -1 for none.
     */
    public int trackIndex = -1;
    /**
     * Pixels the danmaku is drawn above its track's place.
     */
    public int offsetY;
    /**
     * The context's shown flag when the danmaku was last reported shown.
     */
    public int shownFlag = -1;
    private boolean outOfBounds;
    private String eventHint;

    private long time;
    private String content;
    private String contentId;
    private String parentId;
    private BaseDanmaku parentDanmaku;
    private String userName;
    private String picL;
    private String icon;
    private String uid;
    private String senderAvatar;
    private int likeCount;
    private boolean richText;
    private String mentionedTitle;
    private String mentionedTvid;
    private int subType;
    private int avatarVipLevel;
    private int sender;
    private boolean top;
    private String danmakuId;
    private TextStyle textStyle;
    private int[] backgroundColors;
    private int padding;
    private Object extra;
    private DanmakuContext danmakuContext;

    public int getType() {
        return type;
    }

    public long getShowTime() {
        return time;
    }

    public void setShowTime(long time) {
        this.time = time;
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    public void setDanmakuContext(DanmakuContext danmakuContext) {
        this.danmakuContext = danmakuContext;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public BaseDanmaku getParentDanmaku() {
        return parentDanmaku;
    }

    public void setParentDanmaku(BaseDanmaku parentDanmaku) {
        this.parentDanmaku = parentDanmaku;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPicL() {
        return picL;
    }

    public void setPicL(String picL) {
        this.picL = picL;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isRichText() {
        return richText;
    }

    public void setRichText(boolean richText) {
        this.richText = richText;
    }

    public String getMentionedTitle() {
        return mentionedTitle;
    }

    public void setMentionedTitle(String mentionedTitle) {
        this.mentionedTitle = mentionedTitle;
    }

    public String getMentionedTvid() {
        return mentionedTvid;
    }

    public void setMentionedTvid(String mentionedTvid) {
        this.mentionedTvid = mentionedTvid;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getAvatarVipLevel() {
        return avatarVipLevel;
    }

    public void setAvatarVipLevel(int avatarVipLevel) {
        this.avatarVipLevel = avatarVipLevel;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getDanmakuId() {
        return danmakuId;
    }

    public void setDanmakuId(String danmakuId) {
        this.danmakuId = danmakuId;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public void setBackgroundColors(int start, int middle, int end) {
        this.backgroundColors = new int[]{start, middle, end};
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "Danmaku[time:" + time + ";type:" + type + ";contentType:" + contentType + ";text:" + text + "]";
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public boolean hasAvatar() {
        return avatarUrl != null && !avatarUrl.isEmpty();
    }

    public boolean isAvatarLoaded() {
        return avatarLoaded;
    }

    public void setAvatarLoaded(boolean avatarLoaded) {
        this.avatarLoaded = avatarLoaded;
    }

    public boolean isReplyAvatarLoaded() {
        return replyAvatarLoaded;
    }

    public void setReplyAvatarLoaded(boolean replyAvatarLoaded) {
        this.replyAvatarLoaded = replyAvatarLoaded;
    }

    /**
     * Told when a renderer takes the danmaku: it is filtered and laid out anew.
     */
    public void onAdded() {
        filterPassed = false;
        trackIndex = -1;
    }

    public boolean hasPassedFilter() {
        return filterPassed;
    }

    public void setFilterPassed(boolean filterPassed) {
        this.filterPassed = filterPassed;
    }

    /**
     * Sender 1 marks a danmaku that this user sent (the parsers set 0 for the others).
     */
    public boolean isSentByMe() {
        return sender == 1;
    }

    /**
     * Laid out past its track's bounds, so no line limit counts it.
     */
    public boolean isOutOfBounds() {
        return outOfBounds;
    }

    public void setOutOfBounds(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
    }

    /**
     * The text when it carries spans (images, colours, backgrounds), else null.
     */
    public SpannableString getSpannedText() {
        return text instanceof SpannableString ? (SpannableString) text : null;
    }

    /**
     * A sender with a VIP level shows with the verified icon.
     */
    public boolean isVerifiedUser() {
        return avatarVipLevel > 0;
    }

    /**
     * Boxed danmakus (setBackgroundColors) are drawn in a border of their background colours.
     */
    public boolean hasBorder() {
        return backgroundColors != null;
    }

    public int getBorderMargin() {
        return padding;
    }

    public int getBorderColor() {
        return backgroundColors[0];
    }

    /**
     * The fill inside the border: the middle background colour.
     */
    public int getBorderWidth() {
        return backgroundColors[1];
    }

    public float getBorderHeight() {
        return paintHeight;
    }

    /**
     * A hint of the event the danmaku belongs to, shown before its text.
     */
    public String getEventHint() {
        return eventHint;
    }

    public void setEventHint(String eventHint) {
        this.eventHint = eventHint;
    }

    /**
     * Works out the size of the text: the danmaku's text size, else the context's, in the
     * displayer's density.
     */
    public void measure(AndroidDisplayer displayer, boolean fromWorkerThread) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        float size = textSize > 0 ? textSize : (danmakuContext == null ? 16 : danmakuContext.textSize) * displayer.getDensity();
        paint.setTextSize(size);
        String shown = text == null ? "" : text.toString();
        paintWidth = paint.measureText(shown);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        paintHeight = metrics.descent - metrics.ascent;
    }
}
