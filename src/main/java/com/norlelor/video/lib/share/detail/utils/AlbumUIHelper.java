/*
 * Builds display text for album detail panels, either as plain strings (hot count, episode totals,
 * play count, score, year, duration, dates, tags) or as styled segments appended to a caller's
 * SpannableStringBuilder. Callers chain the append methods on one builder, so the order of calls
 * sets the order of segments, and most appends add a colored divider only once the builder is
 * non-empty. Badge text comes from a chain of album checks where the first match wins. Watermarks
 * are chosen by matching a channel against comma-separated lists from the dynamic config, with
 * bundled drawables as the fallback.
 */
package com.norlelor.video.lib.share.detail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.spans.TagImageSpan;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightTextProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumUIHelper {
    private static final String TAG = AlbumUIHelper.class.getSimpleName();

    /**
     * Adds text after a divider tinted with the divider color, and returns the same builder. The
     * divider is skipped while content is empty, so a line never starts with one. Empty text
     * leaves content untouched.
     */
    public static SpannableStringBuilder appendDividedText(Context context, SpannableStringBuilder content, String text) {
        if (!StringUtils.isEmpty(text)) {
            ForegroundColorSpan forgroundColorSpan = new ForegroundColorSpan(
                    ResourceUtil.getColor(R.color.detail_album_info_divider_color_new));
            if (!StringUtils.isEmpty(content)) {
                int startIndex = content.length();
                content.append(context.getString(R.string.detail_album_info_division));
                content.setSpan(forgroundColorSpan, startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            content.append(text);
        }
        return content;
    }

    /**
     * Returns "" when detailInfo is null or hot is empty. Counts under five digits are shown as
     * they are. Longer counts are shown in ten-thousands with one truncated decimal: "123456"
     * gives "12" + "." + "3" + the wan unit.
     */
    public static String getHotCountText(AlbumDetailInfo detailInfo, Context context) {
        String hotCount;
        int length;
        StringBuilder builder = new StringBuilder();
        if (detailInfo != null
                && !StringUtils.isEmpty(hotCount = detailInfo.hot)) {
            length = hotCount.length();
            builder.append(context
                    .getString(R.string.detail_album_info_hot_count));
            if (length < 5) {
                builder.append(hotCount);
            } else {
                builder.append(hotCount.substring(0, length - 4)).append(".")
                        .append(hotCount.substring(length - 4, length - 3))
                        .append(context.getString(R.string.detail_album_info_utils_wan));
            }
        }
        return builder.toString();
    }

    /**
     * Total episode count from tvsets, shown only for a series that is not a source type and has a
     * positive count; otherwise "". detailInfo must be non-null because it is read before any
     * check.
     */
    public static String getTvSumText(Album detailInfo, Context context) {
        StringBuilder tvSumText = new StringBuilder();
        int tvCount = detailInfo.tvsets;
        if (detailInfo.isSeries() && !detailInfo.isSourceType() && tvCount > 0) {
            tvSumText.append(context
                    .getString(R.string.detail_album_info_tv_sum));
            tvSumText.append(tvCount);
            tvSumText.append(context.getString(R.string.detail_album_info_set));

        }
        return tvSumText.toString();
    }

    /**
     * Same rules as getTvSumText, but uses tvCount, the number of episodes out so far, with the
     * update label.
     */
    public static String getTvUpdateText(Album detailInfo, Context context) {
        StringBuilder tvUpdateText = new StringBuilder();
        int tvCount = detailInfo.tvCount;
        if (detailInfo.isSeries() && !detailInfo.isSourceType() && tvCount > 0) {

            tvUpdateText.append(context
                    .getString(R.string.detail_album_info_tv_update));
            tvUpdateText.append(tvCount);
            tvUpdateText.append(context.getString(R.string.detail_album_info_set));
        }
        return tvUpdateText.toString();
    }

    /**
     * Tiers by digit count, always truncating rather than rounding: "12345" gives "12,345";
     * "123456" gives "12.3" wan; "12345678" gives "1234" wan; "123456789" gives "1.23" yi. An
     * empty count or exactly "0" gives "". The string is assumed to hold digits only.
     */
    public static String getPlayCountText(Album detailInfo, Context context) {
        StringBuilder builder = new StringBuilder();
        if (detailInfo == null) {
            return "";
        }
        String playCount = detailInfo.pCount;
        if (!StringUtils.isEmpty(playCount) && !playCount.equals("0")) {
            int length = playCount.length();
            builder.append(context
                    .getString(R.string.detail_album_info_play_count));
            if (length < 6) {
                builder.append(formatThousands(playCount));
            } else if (length < 7) {
                builder.append(playCount.substring(0, 2))
                        .append(".").append(playCount.charAt(2))
                        .append(context.getString(R.string.detail_album_info_utils_wan));
            } else if (length < 9) {
                builder.append(playCount.substring(0, length - 4)).append(context
                        .getString(R.string.detail_album_info_utils_wan));
            } else {
                builder.append(playCount.substring(0, length - 8)).append(".")
                        .append(playCount.substring(length - 8, length - 6))
                        .append(context.getString(R.string.detail_album_info_utils_yi));
            }
        }
        return builder.toString();
    }

    /**
     * 格式化千分。
     *
     * @param str String
     * @return String
     */
    private static String formatThousands(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        // Cuts three-character groups from the right, storing the lowest group first, then joins
        // them in reverse with commas: "1234567" gives groups 567, 234, 1 and the result
        // "1,234,567".
        List<String> strList = new ArrayList<String>();
        String temp = str;
        while (temp.length() > 3) {
            strList.add(temp.substring(temp.length() - 3));
            temp = temp.substring(0, temp.length() - 3);
        }
        strList.add(temp);
        StringBuilder finalBuilder = new StringBuilder();
        for (int i = strList.size() - 1; i > 0; i--) {
            finalBuilder.append(strList.get(i)).append(",");
        }
        finalBuilder.append(strList.get(0));
        return finalBuilder.toString();
    }

    /**
     * Returns the first four characters of time, for example "2019-05-01" gives "2019". The length
     * check uses the trimmed string but the cut uses the untrimmed one, so leading spaces end up
     * in the result. video must be non-null.
     */
    public static String getYear(Album video) {
        String time;
        int year_index = 4;
        time = video.time;
        if (TextUtils.isEmpty(time) || time.trim().length() < year_index) {
            time = "";
        } else {
            if (time.length() > year_index) {
                time = time.substring(0, year_index);
            }
        }
        return time;
    }

    /**
     * Splits on commas, keeps at most nums[0] tags and joins them with single spaces: "a,b,c,d"
     * with 3 gives "a b c". Only the first value in nums counts; none means all tags, and a
     * negative limit yields "". String.split drops trailing empty pieces, so "a,b," gives two
     * tags.
     */
    public static String getLimitedTags(String _tags, int... nums) {
        if (StringUtils.isEmpty(_tags)) {
            return "";
        }
        String[] tags = _tags.split(",");
        int length = tags.length;
        if ((nums != null) && (nums.length > 0) && (length > nums[0])) {
            length = nums[0];
        }

        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < length; i++) {
            buff.append(tags[i]);
            // 每个标签之间加一个空格
            if (i < length - 1) {
                buff.append(" ");
            }
        }

        LogUtils.i(TAG, "<< getTypeStr, ret=" + buff.toString());

        return buff.toString();
    }

    /**
     * Returns null for a null album or when no check matches. Otherwise the first matching check
     * picks the label, in this order: cormrk flag, vipCt type, marks code with the star-top-pay
     * switch, VIP type "1", single-pay only, coupon, VIP only.
     */
    public static String getMarkText(Album detailInfo) {
        String mark = null;
        if (detailInfo == null) {
            return mark;
        }
        if (DetailAlbumUtils.isFlagOne(detailInfo.cormrk)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_super_cinema);
        } else if (DetailAlbumUtils.containsType19(detailInfo.vipCt)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_star_theatre);
        } else if (DetailAlbumUtils.containsZeroCode(detailInfo.marks) && isStarTopPay()) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_demand);
        } else if (VIPType.checkVipType("1", detailInfo)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_tennis);
        } else if (DetailAlbumUtils.isSinglePayOnly(detailInfo)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_price_reminder);
        } else if (detailInfo.isCoupon()) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_coupon_reminder);
        } else if (DetailAlbumUtils.isVipOnly(detailInfo)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_vip);
        }
        return mark;
    }

    /**
     * Uses the same chain as getMarkText but without the cormrk check, so an album matched only by
     * that check gets no mark here. detailInfo must be non-null. height sets how far the vertical
     * gradient runs, in pixels.
     */
    public static void appendGradientMark(SpannableStringBuilder content, Album detailInfo,
                                          int height, Context context) {
        String mark = null;
        if (DetailAlbumUtils.containsType19(detailInfo.vipCt)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_star_theatre);
        } else if (DetailAlbumUtils.containsZeroCode(detailInfo.marks) && isStarTopPay()) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_demand);
        } else if (VIPType.checkVipType("1", detailInfo)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_tennis);
        } else if (DetailAlbumUtils.isSinglePayOnly(detailInfo)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_price_reminder);
        } else if (detailInfo.isCoupon()) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_coupon_reminder);
        } else if (DetailAlbumUtils.isVipOnly(detailInfo)) {
            mark = ResourceUtil.getStr(R.string.detail_album_info_btn_vip);
        }
        if (mark != null) {
            if (!StringUtils.isEmpty(content)) {
                ForegroundColorSpan forgroundColorSpan = new ForegroundColorSpan(
                        ResourceUtil.getColor(R.color.detail_album_info_divider_color_new));
                int startIndex = content.length();
                content.append(context.getString(R.string.detail_album_info_division));
                content.setSpan(forgroundColorSpan, startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            LinearForgroundColorSpan linearForgroundColorSpan = new LinearForgroundColorSpan();
            int[] colors = {Color.parseColor("#ebd28b"), Color.parseColor("#d5a067")};
            linearForgroundColorSpan.setColors(colors);
            linearForgroundColorSpan.setGradientHeight(height);
            int startIndex = content.length();
            content.append(mark);
            // INCLUSIVE_EXCLUSIVE lets text inserted at the mark's start pick up the gradient,
            // while text appended after it stays unstyled.
            content.setSpan(linearForgroundColorSpan, startIndex, content.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Takes its label from getMarkText, so here the cormrk check does count. The divider is the
     * divide string written twice, and the label is drawn by a TagImageSpan built from the VIP
     * shape drawable, the VIP color and the 12dp and 6dp dimensions, with fake bold.
     */
    public static void appendVipBadge(SpannableStringBuilder content, Album detailInfo, int height, Context context) {
        String mark = getMarkText(detailInfo);
        if (mark != null) {
            if (!StringUtils.isEmpty(content)) {
                ForegroundColorSpan forgroundColorSpan = new ForegroundColorSpan(
                        ResourceUtil.getColor(R.color.detail_album_info_divider_color_new));
                int startIndex = content.length();
                content.append(context.getString(R.string.detail_album_info_divide))
                        .append(context.getString(R.string.detail_album_info_divide));
                content.setSpan(forgroundColorSpan, startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Drawable vipDrawable = context.getResources().getDrawable(R.drawable.detail_album_panel_vip_shape);
            final TagImageSpan tagImageSpan = new TagImageSpan(context,
                    context.getResources().getColor(R.color.detail_album_panel_vip_color),
                    (int) context.getResources().getDimension(R.dimen.dimen_12dp), vipDrawable);
            int extraWitdh = (int) context.getResources().getDimension(R.dimen.dimen_6dp);
            tagImageSpan.setExtraWidth(extraWitdh);
            tagImageSpan.setFakeBold(true);

            int startIndex = content.length();
            content.append(mark);
            content.setSpan(tagImageSpan, startIndex, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the score followed by its unit, or "" for a null album, an empty score or the exact
     * string "0.0". The check is a string match, so "0" or "0.00" would still be shown.
     */
    public static String getScoreWithUnit(Album detailInfo, Context context) {
        StringBuilder scoreBuilder = new StringBuilder();
        if (detailInfo != null) {
            String score = detailInfo.getScore();
            if (!StringUtils.isEmpty(score) && !score.equals("0.0")) {
                scoreBuilder.append(score);
                scoreBuilder.append(context
                        .getString(R.string.detail_album_detail_score));
            }
        }
        return scoreBuilder.toString();
    }

    /**
     * Same filter as getScoreWithUnit, but puts the score label before the number.
     */
    public static String getScoreWithPrefix(Album detailInfo, Context context) {
        StringBuilder scoreBuilder = new StringBuilder();
        if (detailInfo != null) {
            String score = detailInfo.getScore();
            if (!StringUtils.isEmpty(score) && !score.equals("0.0")) {
                scoreBuilder.append(context.getString(R.string.detail_album_info_score));
                scoreBuilder.append(score);
            }
        }
        return scoreBuilder.toString();
    }

    /** A single video's info line (score, play count, year, ...), as the ranking page's list shows it. */
    public static String getSingleVideoInfo(Album album, Context context) {
        return OffLightTextProvider.buildDefaultInfo(new AlbumDetailInfo(album), context).toString();
    }

    /**
     * Treats len as seconds. Values under 60 keep the seconds unit, for example "45" gives 45
     * seconds; larger values become whole minutes by integer division, for example "150" gives 2
     * minutes. A value that parses as negative yields "". detailInfo must be non-null.
     */
    public static String getDurationText(Album detailInfo, Context context) {
        StringBuilder durationBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(detailInfo.len)
                && StringUtils.parse(detailInfo.len, 0) >= 0) {

            if (StringUtils.parse(detailInfo.len, 0) < 60) {
                durationBuilder
                        .append(StringUtils.parse(detailInfo.len, 0))
                        .append(context
                                .getString(R.string.detail_album_info_play_second));
            } else {
                durationBuilder
                        .append(StringUtils.parse(detailInfo.len, 0) / 60)
                        .append(context
                                .getString(R.string.detail_album_info_play_minite));
            }
        }
        return durationBuilder.toString();
    }

    /**
     * Reads the first eight characters as yyyyMMdd and inserts dashes: "20190501" gives
     * "2019-05-01". Anything after the eighth character is ignored, and the digits are not
     * validated.
     */
    public static String formatDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }

        if (date.length() < 8) {
            return "";
        }

        StringBuffer releaseDateText = new StringBuffer();
        try {
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            releaseDateText.append(year);
            releaseDateText.append("-");
            releaseDateText.append(month);
            releaseDateText.append("-");
            releaseDateText.append(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return releaseDateText.toString();
    }

    /**
     * Paints text with a vertical LinearGradient shader instead of a flat color, and does not call
     * super, so the 0 color passed to the constructor is never used. setColors must be called
     * before drawing, with at least two colors, because the gradient positions are null.
     */
    private static class LinearForgroundColorSpan extends ForegroundColorSpan {
        private int[] colors;
        public int gradientHeight;

        public LinearForgroundColorSpan() {
            super(0);
        }

        public void setColors(int[] colors) {
            this.colors = colors;
        }

        public void setGradientHeight(int height) {
            this.gradientHeight = height;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The gradient runs from y = gradientHeight / 5 to y = gradientHeight using integer
            // division: for a height of 50 that is 10 to 50. MIRROR reflects the colors outside
            // that band.
            textPaint.setShader(new LinearGradient(0, gradientHeight / 5, 0, gradientHeight, colors, null, Shader.TileMode.MIRROR));
        }
    }

    /**
     * Unlike the divided appends, this adds no divider. It wraps the text in a TagImageSpan built
     * from the score shape and color. Empty text returns content unchanged, and a null content is
     * returned as null after the span is built.
     */
    public static SpannableStringBuilder appendScoreBadge(Context context, SpannableStringBuilder content, String text) {
        if (!StringUtils.isEmpty(text)) {
            Drawable scoreDrawable = context.getResources().getDrawable(R.drawable.detail_album_panel_score_shape);
            final TagImageSpan tagImageSpan = new TagImageSpan(context,
                    context.getResources().getColor(R.color.detail_album_panel_score_color),
                    (int) context.getResources().getDimension(R.dimen.dimen_12dp), scoreDrawable);
            int extraWitdh = (int) context.getResources().getDimension(R.dimen.dimen_6dp);
            tagImageSpan.setExtraWidth(extraWitdh);
            tagImageSpan.setFakeBold(true);
            if(content != null){
                int startIndex = content.length();
                content.append(text);
                content.setSpan(tagImageSpan, startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }

    /**
     * A vertical layout uses the single division string as the divider, and a horizontal one uses
     * divide_two twice. The divider and the text both take the detail divider color. content must
     * be non-null whenever text is non-empty.
     */
    public static SpannableStringBuilder appendAlbumInfo(Context context, SpannableStringBuilder content, String text, boolean vertical) {
        if (!StringUtils.isEmpty(text)) {
            ForegroundColorSpan forgroundColorSpan = new ForegroundColorSpan(
                    ResourceUtil.getColor(R.color.detail_album_info_divider_color_detail));
            if (!StringUtils.isEmpty(content)) {
                int startIndex = content.length();
                if (vertical) {
                    content.append(context.getString(R.string.detail_album_info_division));
                } else {
                    content.append(context.getString(R.string.detail_album_info_divide_two)).append(context.getString(R.string.detail_album_info_divide_two));
                }
                content.setSpan(forgroundColorSpan, startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ForegroundColorSpan forgroundColorSpan1 = new ForegroundColorSpan(
                    ResourceUtil.getColor(R.color.detail_album_info_divider_color_detail));
            int startIndex = content.length();
            content.append(text);
            content.setSpan(forgroundColorSpan1, startIndex, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return content;
    }

    /**
     * Tints the appended text with the first-info color and adds no divider. A null content is
     * returned as null.
     */
    public static SpannableStringBuilder appendFirstColorText(SpannableStringBuilder content, String text) {
        if (!StringUtils.isEmpty(text)) {
            ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getColor(R.color.detail_album_info_first_color));
            if (content != null) {
                int startIndex = content.length();
                content.append(text);
                content.setSpan(span, startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }

    /**
     * 获取视频tag中的前三个，tag中含有"_"时返回空
     */
    public static String getFirstTag(Album detailInfo) {
        String tag = detailInfo.tag;
        if (StringUtils.isEmpty(tag)) {
            return "";
        }
        if (tag.contains("_")) {
            return "";
        }
        // Only the tag string is reused here, so at most three comma-separated tags come back,
        // joined by spaces.
        return AlbumUIHelper.getLimitedTags(detailInfo.tag, 3);
    }

    /**
     * Reads the PPS channel list from the dynamic config on every call and splits it on commas.
     * Returns null when the config model is missing or the list is empty. Items are not trimmed,
     * so "a, b" yields " b", which will not match the channel "b".
     */
    private static ArrayList<String> getPpsList() {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        ArrayList<String> ppsList = null;
        if (dynamicResult != null) {
            if (!StringUtils.isEmpty(dynamicResult.getPPSList())) {
                String pps = dynamicResult.getPPSList();
                LogUtils.d(TAG, "getPPSList:" + pps);
                ppsList = new ArrayList<>();
                for (String item : pps.split(",")) {
                    ppsList.add(item);
                }
                LogUtils.d(TAG, "getPPSList:" + ppsList.size());
            }
        }
        return ppsList;
    }

    /**
     * Same as getPpsList, but for the JSTV channel list.
     */
    private static ArrayList<String> getJstvList() {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        ArrayList<String> jstvList = null;
        if (dynamicResult != null) {
            if (!StringUtils.isEmpty(dynamicResult.getJstvList())) {
                String tvJiangsuList = dynamicResult.getJstvList();
                LogUtils.d(TAG, "getJSTVList:" + tvJiangsuList);
                jstvList = new ArrayList<>();
                for (String item : tvJiangsuList.split(",")) {
                    jstvList.add(item);
                }
                LogUtils.d(TAG, "getJSTVList:" + jstvList.size());
            }
        }
        return jstvList;
    }

    /**
     * Both lists are fetched before the channel is checked. A null channel, or one in neither
     * list, gets the gala mark. JSTV is checked first, so a channel in both lists gets the JSTV
     * mark. Matching is exact string equality.
     */
    public static Bitmap getWatermark(String channel) {
        ArrayList<String> jstvList = getJstvList();
        ArrayList<String> ppsList = getPpsList();

        if (channel == null) {
            return getGalaWatermark();
        } else if (jstvList != null && jstvList.contains(channel)) {
            return getJstvWatermark();
        } else if (ppsList != null && ppsList.contains(channel)) {
            return getPpsWatermark();
        } else {
            return getGalaWatermark();
        }
    }

    /**
     * Tries the dynamically downloaded bitmap by name first, then falls back to the bundled
     * drawable when none is found. The JSTV and PPS loaders below follow the same pattern.
     */
    private static Bitmap getGalaWatermark() {
        Bitmap bitmap = DynamicResManager.get()
                .loadByLocal("galawatermark");
        if (bitmap == null) {
            bitmap = ResourceUtil.getBitmap(R.drawable.player_aqiyi_default_logo_img);
        }
        return bitmap;
    }

    private static Bitmap getJstvWatermark() {
        Bitmap bitmap = DynamicResManager.get()
                .loadByLocal("jstvwatermark");
        if (bitmap == null) {
            bitmap = ResourceUtil.getBitmap(R.drawable.player_jstv_default_logo_img);
        }
        return bitmap;
    }

    private static Bitmap getPpsWatermark() {
        Bitmap bitmap = DynamicResManager.get()
                .loadByLocal("ppswatermark");
        if (bitmap == null) {
            bitmap = ResourceUtil.getBitmap(R.drawable.player_pps_default_logo_img);
        }
        return bitmap ;
    }

    /**
     * Reads the star-top-pay switch from the dynamic config model on each call, with no caching.
     */
    private static boolean isStarTopPay() {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        boolean isStar = dynamicResult.isStarToppay();
        return isStar;
    }
}
