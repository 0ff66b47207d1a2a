/*
 * Builds one background-play entry from an ItemInfoModel. bindModel parses the item's JSON into
 * EPGData: the top-level record becomes longAlbum, which supplies the title, image, description
 * and second title, and the nested "relatedEpg" record becomes album, which is what gets played.
 * From these it derives videoId, the data source type, the background and title image URLs and the
 * second title. getDescription builds a styled pay tag plus episode or score, year and duration
 * text on first use and then reuses it. createVideoItem2 turns album into a player IVideo, and
 * equals and hashCode compare videoId alone.
 */
package com.norlelor.video.app.epg.ui.bgplay.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayDataUtils;
import com.norlelor.video.app.epg.ui.bgplay.play.BgPlayer;
import com.norlelor.video.app.epg.ui.bgplay.play.view.FixedSizeImageSpan;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.spans.TagImageSpan;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.AlbumDatautils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class BgPlayItemData {

    /**
     * Identity for equals and hashCode; setVideoId fills it from the short album's tvQid, falling
     * back to the long album's qpId, else the empty string.
     */
    public String videoId = "";
    /**
     * After bindModel holds "cutin", "history" or "rec"; it is passed on to the video item in
     * createVideoItem2.
     */
    public String dataSourceType = "";
    public String imageUrl;
    public String title;
    public String titleImageUrl;
    private String secondTitle;
    private String backgroundUrl;
    private String extraInfo;
    /**
     * The playable album from "relatedEpg"; bindModel substitutes an empty Album when that record
     * is missing, so it is non-null afterwards.
     */
    private Album album;
    /**
     * Built by the first getDescription call that finds longAlbum set, then returned as is on
     * later calls.
     */
    private SpannableStringBuilder description;
    /**
     * Album from the item's top-level data; it stays null when the data is missing or fails to
     * parse, which makes getDescription return null and the second title empty.
     */
    private Album longAlbum;

    /**
     * Set as a side effect of getPayTypeText and read straight after by buildDescription to choose
     * the exclusive tag style over the normal pay tag.
     */
    private boolean exclusivePlay = false;

    /**
     * Appends content in the divider colour, preceded by a separator only when the builder already
     * has text: with hasLeftWord a 12px gap, "|" and another 12px gap, otherwise a single 10px
     * gap. Empty content appends nothing, not even the separator.
     */
    private void appendSegment(Context context, SpannableStringBuilder ssb, String content, boolean hasLeftWord) {
        if (!StringUtils.isEmpty((CharSequence) content)) {
            ForegroundColorSpan lineForegroundColorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.detail_album_info_divider_color_detail));
            if (!StringUtils.isEmpty(ssb)) {
                int lineStart = ssb.length();
                if (hasLeftWord) {
                    int padding = ResourceUtil.getPx(12);
                    appendDivider(context, ssb, padding);
                    ssb.append("|");
                    appendDivider(context, ssb, padding);
                } else {
                    appendDivider(context, ssb, ResourceUtil.getPx(10));
                }
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the separator colour does not spread to
                // text appended later.
                ssb.setSpan(lineForegroundColorSpan, lineStart, ssb.length(), 33);
            }

            ForegroundColorSpan otherForegroundColorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.detail_album_info_divider_color_detail));

            int start = ssb.length();
            ssb.append(content);
            ssb.setSpan(otherForegroundColorSpan, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The divide string is appended and then drawn by a FixedSizeImageSpan, so the gap width comes
     * from spacing rather than from the glyphs. An empty builder gets no gap, which keeps text
     * from starting with blank space.
     */
    private void appendDivider(@NonNull Context mContext, @NonNull SpannableStringBuilder ssb, int spacing) {
        int length = ssb.length();
        if (length > 0) {
            ssb.append(ResourceUtil.getStr(R.string.detail_album_info_divide));
            ssb.setSpan(new FixedSizeImageSpan(mContext, spacing), length,
                    ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Draws the score as a badge over a shape drawable; if that drawable cannot be loaded, the
     * score is left out and only logged.
     */
    private void appendScore(SpannableStringBuilder builder, String score, Context mContext) {
        if (!StringUtils.isEmpty((CharSequence) score)) {
            Drawable drawable = ResourceUtil.getDrawable(R.drawable.detail_album_panel_score_shape);
            if (drawable == null) {
                LogUtils.e("BgPlayItemData", "appendScore: drawable is null");
                return;
            }
            TagImageSpan span = new TagImageSpan(mContext, ResourceUtil.getColor(R.color.detail_album_panel_score_color), ResourceUtil.getDimen(R.dimen.dimen_17dp), drawable);
            span.setExtraWidth(ResourceUtil.getDimen(0));
            span.setFakeBold(true);
            if (builder != null) {
                int startPosition = builder.length();
                builder.append(score);
                builder.setSpan(span, startPosition, builder.length(), 33);
            }
        }
    }

    /**
     * Order is pay tag first, then either series info or film info. Example: tvsets 30 and tvCount
     * 30 count as complete, so only the total-episodes text is added after a 10px gap; with
     * tvCount 12 the update text comes first and the total follows after " | ". A tvsets of 0
     * counts as incomplete.
     */
    private void buildDescription(Context context) {
        description = new SpannableStringBuilder();
        String payType = getPayTypeText(longAlbum);
        if (TextUtils.isEmpty(payType)) {
            LogUtils.d("BgPlayItemData", "getDescription: payType is empty");
        } else if (exclusivePlay) {
            appendExclusiveTag(description, payType, context);
        } else {
            appendPayType(description, payType, context);
        }
        boolean hasLeftWord = true;
        // longAlbum is non-null here because getDescription returns early without it.
        if (longAlbum.isSeries()) {
            // Source-type series show one update line from AlbumDatautils instead of the update
            // and total pair.
            if (longAlbum.isSourceType()) {
                String content = AlbumDatautils.getSourceUpdateInfo(new AlbumDetailInfo(longAlbum), context);
                appendSegment(context, description, content, false);
            } else {
                // The update text is only shown while the series is not complete
                if (longAlbum.tvsets <= longAlbum.tvCount
                        && longAlbum.tvsets != 0) {
                    hasLeftWord = false;
                } else {
                    String contentLeft = AlbumUIHelper.getTvUpdateText(longAlbum, context);
                    appendSegment(context, description, contentLeft, false);
                }
                String contentRight = AlbumUIHelper.getTvSumText(longAlbum, context);
                appendSegment(context, description, contentRight, hasLeftWord);
            }
        } else {
            String score = AlbumUIHelper.getScoreWithUnit(longAlbum, context);
            if (!StringUtils.isEmpty((CharSequence) score)) {
                // The 12px gap before the score only appears when a pay tag is already present,
                // since appendDivider skips an empty builder.
                appendDivider(context, description, ResourceUtil.getPx(12));
                appendScore(description, score, context);
            }
            String content = AlbumUIHelper.getYear(longAlbum);
            appendSegment(context, description, content, false);
            String contentRight = AlbumUIHelper.getDurationText(longAlbum, context);
            // The duration gets the " | " separator only when a year was shown to its left.
            appendSegment(context, description, contentRight, !TextUtils.isEmpty(content));
        }
    }

    /**
     * The exclusive tag uses a fixed green text colour and the drawable straight from the
     * resources, without the null check that appendPayType makes.
     */
    private void appendExclusiveTag(SpannableStringBuilder builder, String text, Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.bgplay_exclusive_play_bg_shape);
        TagImageSpan span = new TagImageSpan(context, Color.parseColor("#FF3FC462"), ResourceUtil.getDimen(R.dimen.dimen_17dp), drawable);
        span.setExtraWidth(0);
        span.setFakeBold(true);
        int startPosition = builder.length();
        builder.append(text);
        builder.setSpan(span, startPosition, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Empty text or a missing drawable leaves the builder unchanged; the drawable case is logged.
     */
    private void appendPayType(SpannableStringBuilder builder, String text, Context context) {
        if (!TextUtils.isEmpty((CharSequence) text)) {
            Drawable drawable = ResourceUtil.getDrawable(R.drawable.detail_album_panel_vip_shape);
            if (drawable == null) {
                LogUtils.e("BgPlayItemData", "buildPayType: drawable is null");
                return;
            }
            TagImageSpan span = new TagImageSpan(context, ResourceUtil.getColor(R.color.detail_album_panel_vip_color), ResourceUtil.getDimen(R.dimen.dimen_17dp), drawable);
            span.setExtraWidth(0);
            span.setFakeBold(true);
            int startPosition = builder.length();
            builder.append(text);
            builder.setSpan(span, startPosition, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Falls back from albumName to shortName to name, returning the last one even if it is empty;
     * a null epgData yields "".
     */
    private String getAlbumName(EPGData epgData) {
        String replacedText = "";
        if (epgData != null) {
            replacedText = epgData.albumName;
            if (TextUtils.isEmpty(replacedText)) {
                replacedText = epgData.shortName;
                if (TextUtils.isEmpty(replacedText)) {
                    replacedText = epgData.name;
                }
            }
        } else {
            LogUtils.e("BgPlayItemData", "getAlbumName: epgJsonObject is null");
        }
        return replacedText;
    }

    /**
     * A cut-in item is always "cutin"; otherwise an r_source of "100203" in pingback2 gives
     * "history", and anything else, including a missing pingback2, gives "rec".
     */
    private String resolveDataSourceType(ItemInfoModel item, boolean isCutIn) {
        if (isCutIn) {
            return "cutin";
        }
        String mPingback2Source = item.getPingback2() != null ?
                item.getPingback2().getString("r_source") : "";
        if (TextUtils.equals("100203", mPingback2Source)) {
            return "history";
        }
        return "rec";
    }

    /**
     * The first matching rule wins, so the order of the branches sets the priority between tags;
     * null means no tag. exclusivePlay is cleared first so a true from an earlier call cannot
     * carry over to this album.
     */
    private String getPayTypeText(@NonNull Album album) {
        exclusivePlay = false;
        String payTypeText = null;
        if (DetailAlbumUtils.isSuperCinema(album.cormrk)) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_btn_super_cinema);
        } else if (DetailAlbumUtils.containsType19(album.vipCt)) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_btn_star_theatre);
        } else if (DetailAlbumUtils.isDemand(album.marks) && isStarTopPay()) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_btn_demand);
        } else if (album.isExclusivePlay()) {
            exclusivePlay = true;
            payTypeText = ResourceUtil.getStr(R.string.exclusive_play);
        } else if (VIPType.checkVipType("1", album)) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_btn_tennis);
        } else if (DetailAlbumUtils.needsPriceReminder(album)) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_price_reminder);
        } else if (album.isCoupon()) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_coupon_reminder);
        } else if (DetailAlbumUtils.isVipAlbum(album)) {
            payTypeText = ResourceUtil.getStr(R.string.detail_album_info_btn_vip);
        }
        return payTypeText;
    }

    /**
     * Reads the nested "relatedEpg" object and converts it to an Album, returning null and logging
     * when the object is absent or does not convert.
     */
    private Album getShortAlbum(JSONObject data) {
        Album album = null;
        JSONObject albumJSONObject = JsonParamUtils.getJsonObject(data,
                "relatedEpg", null);
        if (albumJSONObject != null) {
            EPGData epgData = albumJSONObject.toJavaObject(EPGData.class);
            if (epgData != null) {
                album = epgData.toAlbum();
            } else {
                LogUtils.e("BgPlayItemData", "getShortAlbum: shortEpgData is null, jsonObject=",
                        data);
            }
        } else {
            LogUtils.e("BgPlayItemData", "buildVideoList: albumJSONObject is null");
        }
        return album;
    }

    /**
     * Returns the first non-empty candidate that differs from title, trying focus, then shortName,
     * then name. Example: title "X", focus "X" and shortName "Y" give "Y".
     */
    private String getSourceAlbumSecondTitle() {
        if (!TextUtils.isEmpty(longAlbum.focus)
                && !TextUtils.equals(title, longAlbum.focus)) {
            return longAlbum.focus;
        }
        if (!TextUtils.isEmpty(longAlbum.shortName)
                && !TextUtils.equals(title, longAlbum.shortName)) {
            return longAlbum.shortName;
        }
        if (!TextUtils.isEmpty(longAlbum.name)
                && !TextUtils.equals(title, longAlbum.name)) {
            return longAlbum.name;
        }
        LogUtils.i("BgPlayItemData", "getSourceAlbumSecondTitle: SecondTitle is empty, album title =",
                title, ", longAlbum.name=", longAlbum.name);
        return "";
    }

    /**
     * Same rule as the album variant but tried in the order shortName, name, focus.
     */
    private String getSourceVideoSecondTitle() {
        if (!TextUtils.isEmpty(longAlbum.shortName)
                && !TextUtils.equals(title, longAlbum.shortName)) {
            return longAlbum.shortName;
        }
        if (!TextUtils.isEmpty(longAlbum.name)
                && !TextUtils.equals(title, longAlbum.name)) {
            return longAlbum.name;
        }
        if (!TextUtils.isEmpty(longAlbum.focus)
                && !TextUtils.equals(title, longAlbum.focus)) {
            return longAlbum.focus;
        }
        LogUtils.i("BgPlayItemData", "getSourceVideoSecondTitle: SecondTitle is empty, album title =",
                title, ", longAlbum.focus=", longAlbum.focus);
        return "";
    }

    private boolean isStarTopPay() {
        return GetInterfaceTools.getIDynamicQDataProvider()
                .getDynamicQDataModel().isStarToppay();
    }

    /**
     * Both albums must be set for a second title. For source-type series the album type picks the
     * candidate order; every other album uses focus, which may be null until getSecondTitle
     * normalises it.
     */
    private void updateSecondTitle() {
        if (longAlbum == null || album == null) {
            secondTitle = "";
            return;
        }
        if (longAlbum.isSeries()
                && longAlbum.isSourceType()) {
            AlbumType type = longAlbum.getType();
            if (AlbumType.ALBUM == type) {
                secondTitle = getSourceAlbumSecondTitle();
            } else {
                secondTitle = getSourceVideoSecondTitle();
            }
        } else {
            secondTitle = longAlbum.focus;
        }
    }

    private void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * o is the short album and o2 the long one; the long album's qpId is used only when the short
     * album yields no tvQid.
     */
    private void setVideoId(Album o, Album o2) {
        if (o != null) {
            videoId = o.tvQid;
        }
        if (TextUtils.isEmpty(videoId) && o2 != null) {
            LogUtils.e("BgPlayItemData", "setVideoId: tvQid is empty, use albumId");
            videoId = o2.qpId;
        }
        if (TextUtils.isEmpty(videoId)) {
            videoId = "";
            LogUtils.e("BgPlayItemData", "setVideoId: tvQid and video is empty");
        }
    }

    /**
     * Requires the exact same class, so subclasses never compare equal; two items with the same
     * videoId are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BgPlayItemData.class != obj.getClass()) {
            return false;
        }
        BgPlayItemData that = (BgPlayItemData) obj;
        return TextUtils.equals(videoId, that.videoId);
    }

    /**
     * Builds the playable item from the short album, not longAlbum, so call it after bindModel has
     * set album.
     */
    public IVideo createVideoItem2() {
        IVideo mVideo = GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(BgPlayer.SOURCE_TYPE, album);
        mVideo.setVideoSource(VideoSource.BODAN);
        mVideo.setDataSourceType(dataSourceType);
        return mVideo;
    }

    /**
     * A null videoId is replaced in place with "" before hashing, so hashCode cannot throw.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(videoId)) {
            videoId = "";
        }
        return videoId.hashCode();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * Returns null without a longAlbum; otherwise builds the description once with the given
     * context and reuses it on later calls.
     */
    public SpannableStringBuilder getDescription(Context mContext) {
        if (longAlbum == null) {
            return null;
        }
        if (description != null) {
            return description;
        }
        buildDescription(mContext);
        return description;
    }

    @NonNull
    public String getSecondTitle() {
        if (secondTitle == null) {
            secondTitle = "";
        }
        return secondTitle;
    }

    public Album getAlbum() {
        return album;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Besides storing the URL, this empties extraInfo and imageUrl as a side effect.
     */
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
        extraInfo = "";
        imageUrl = "";
    }

    /**
     * Fills every derived field from one ItemInfoModel. Parsing happens first, and the later steps
     * depend on its results: videoId needs both albums, and the second title compares candidates
     * against title.
     */
    public void bindModel(ItemInfoModel item, boolean isCutIn) {
        Album shortAlbum = null;
        // Parse errors are caught and logged so that the steps after the block still run and leave
        // the item in a usable default state.
        try {
            JSONObject mModel = item.getData();
            if (mModel != null) {
                EPGData epgData = mModel.toJavaObject(EPGData.class);
                if (epgData != null) {
                    longAlbum = epgData.toAlbum();
                    title = getAlbumName(epgData);
                    imageUrl = BgPlayDataUtils.getImageUrlByType(epgData,
                            "_1530_860");
                }
                shortAlbum = getShortAlbum(mModel);
            } else {
                LogUtils.e("BgPlayItemData", "buildVideoList: data is null");
            }
            dataSourceType = resolveDataSourceType(item, isCutIn);
        } catch (Exception e) {
            LogUtils.e("BgPlayItemData", "buildVideoList parse data to EPGData error", e);
        }
        // Guarantees album is non-null for createVideoItem2 and setVideoId.
        if (shortAlbum == null) {
            LogUtils.e("BgPlayItemData", "buildVideoList: album is null");
            shortAlbum = new Album();
        }
        setAlbum(shortAlbum);
        setVideoId(shortAlbum, longAlbum);
        // The background and title images come from the item's "cute show" values, not from the
        // EPG data.
        String backgroundUrl = item.getCuteShowValue("ID_BG_IMG", "value");
        setBackgroundUrl(backgroundUrl);
        // Must run after title and longAlbum are set, because candidates equal to title are
        // skipped.
        updateSecondTitle();
        titleImageUrl = item.getCuteShowValue("ID_TITLE_IMG", "value");
    }

}
