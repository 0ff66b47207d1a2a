/*
 * Builds player UI text and backgrounds: formatted error messages, album info lines as spannable
 * text assembled from AlbumUIHelper pieces, keyword highlight spans, whole-string coloring,
 * rounded-corner backgrounds, and tip strings from the dynamic configuration model. The album
 * builders share one pattern. They append badges, pick play-count or hot-count text by hotSwitch,
 * then append divided text segments in a fixed order. Each tip getter fetches IDynamicResult from
 * GetInterfaceTools and returns null when that model is absent.
 */
package com.norlelor.video.app.player.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PlayerUIHelper {
    private static final String TAG = "Player/Ui/PlayerUiHelper";
    /**
     * Resolved once when the class is initialized, from the toast tip color resource.
     * highlightMatchText uses it for the text around the match.
     */
    public static final int toastTipColor = ResourceUtil.getColor(R.color.toast_tip_default_color);

    public static String formatPlayerErrorMessage(String errString) {
        LogUtils.i(TAG, "formatPlayerErrorMessage, ori=" + errString);
        String msg = "";
        // Null or empty input returns an empty string without any replacement.
        if (!StringUtils.isEmpty(errString)) {
            // Newlines become full-width commas, then a doubled comma or a full stop followed by a
            // comma collapses to one comma. For example, "网络错误。\n请重试" becomes "网络错误。，请重试" and then
            // "网络错误，请重试".
            msg = errString.replace('\n', '，');
            msg = msg.replace("，，", "，");
            msg = msg.replace("。，", "，");
        }

        LogUtils.i(TAG, "formatPlayerErrorMessage, msg=" + msg);
        return msg;
    }

    public static SpannableStringBuilder buildFullAlbumInfo(AlbumDetailInfo albumDetailInfo, int fullDetailCount, Context context) {
        SpannableStringBuilder spanAlbumInfo = new SpannableStringBuilder();

        Album album = albumDetailInfo.getAlbum();
        // A null album returns the empty builder; albumDetailInfo itself must be non-null, since
        // getAlbum is called on it first.
        if (null == album) {
            return spanAlbumInfo;
        }

        // The score badge is appended only when the score text is non-empty, so the badge never
        // shows a blank score.
        if (!StringUtils.isEmpty(AlbumUIHelper.getScoreWithUnit(album, context))) {
            AlbumUIHelper.appendScoreBadge(context, spanAlbumInfo, AlbumUIHelper.getScoreWithUnit(album, context));
        }
        AlbumUIHelper.appendVipBadge(spanAlbumInfo, album, fullDetailCount, context);

        String playCount = "";
        // hotSwitch 0 selects the play count, while 1 and 2 both select the hot count. Any other
        // value leaves playCount as the empty string passed on to appendDividedText.
        if (albumDetailInfo.hotSwitch == 0) {
            playCount = AlbumUIHelper.getPlayCountText(albumDetailInfo.getAlbum(), context);
        } else if (albumDetailInfo.hotSwitch == 1) {
            playCount = AlbumUIHelper.getHotCountText(albumDetailInfo, context);
        } else if (albumDetailInfo.hotSwitch == 2) {
            playCount = AlbumUIHelper.getHotCountText(albumDetailInfo, context);
        }
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, playCount);
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getYear(album));

        int totalNum = album.tvsets;
        // The update text is added only when tvsets exceeds tvCount or tvsets is 0. For example,
        // tvsets 40 with tvCount 12 adds it, while tvsets 12 with tvCount 12 does not.
        if(totalNum > album.tvCount || totalNum == 0) {
            AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getTvUpdateText(album, context));
        }
        // The total-episode text is appended in every case, after the optional update text.
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getTvSumText(album, context));

        return spanAlbumInfo;
    }

    /**
     * Uses the same badge and count sequence as buildFullAlbumInfo, but ends with duration and
     * first tag instead of update and episode-total text.
     */
    public static SpannableStringBuilder buildAlbumInfoBrief(AlbumDetailInfo albumDetailInfo, int fullDetailCount, Context context) {
        SpannableStringBuilder spanAlbumInfo = new SpannableStringBuilder();
        Album album = albumDetailInfo.getAlbum();

        if (!StringUtils.isEmpty(AlbumUIHelper.getScoreWithUnit(album, context))) {
            AlbumUIHelper.appendScoreBadge(context, spanAlbumInfo, AlbumUIHelper.getScoreWithUnit(album, context));
        }
        AlbumUIHelper.appendVipBadge(spanAlbumInfo, album, fullDetailCount, context);

        String playCount = "";
        if (albumDetailInfo.hotSwitch == 0) {
            playCount = AlbumUIHelper.getPlayCountText(albumDetailInfo.getAlbum(), context);
        } else if (albumDetailInfo.hotSwitch == 1) {
            playCount = AlbumUIHelper.getHotCountText(albumDetailInfo, context);
        } else if (albumDetailInfo.hotSwitch == 2) {
            playCount = AlbumUIHelper.getHotCountText(albumDetailInfo, context);
        }
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, playCount);
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getYear(album));
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getDurationText(album, context));
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getFirstTag(album));

        return spanAlbumInfo;
    }

    public static SpannableString highlightMatchText(String matchText, String searchKeyword) {
        SpannableString s = new SpannableString(matchText);
        // Without a non-empty keyword, or when indexOf finds no match, the text is returned with
        // no spans. Only the first occurrence of the keyword is colored.
        if (!StringUtils.isEmpty(searchKeyword)) {
            int startPos = matchText.indexOf(searchKeyword);
            if (startPos >= 0) {
                // For matchText "hello world" and keyword "wor", startPos is 6 and endIndex is 9.
                // The match gets the fixed color over 6..9, and toastTipColor covers 0..6 and
                // 9..11.
                int endIndex = startPos + searchKeyword.length();
                s.setSpan(new ForegroundColorSpan(0xffb2b2b2), startPos, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The leading and trailing spans are skipped when the match starts at 0 or ends at
                // the text's end, so no empty range is spanned.
                if (startPos > 0) {
                    s.setSpan(new ForegroundColorSpan(toastTipColor), 0, startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (endIndex < matchText.length()) {
                    s.setSpan(new ForegroundColorSpan(toastTipColor), endIndex, matchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return s;
    }

    /**
     * Colors only the first match with a fixed color and leaves the rest of the text unstyled,
     * unlike highlightMatchText.
     */
    public static SpannableString highlightMatchTextOrange(String matchText, String searchKeyword) {
        SpannableString s = new SpannableString(matchText);
        if (!StringUtils.isEmpty(searchKeyword)) {
            int startPos = matchText.indexOf(searchKeyword);
            if (startPos >= 0) {
                int endIndex = startPos + searchKeyword.length();
                s.setSpan(new ForegroundColorSpan(0xFFffb400), startPos, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /**
     * Returns null both when the dynamic model is absent and when its tip is empty, so callers
     * need only a null check.
     */
    public static String getLivePreviewPurchaseTip() {
        String retTxt = null;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            retTxt = dynamicResult.getLivePurchaseGuideTipText();
            if (StringUtils.isEmpty(retTxt)) {
                retTxt = null;
            }
        }

        LogUtils.d(TAG, "getLivePreviewPurchaseTip path=" + retTxt);
        return retTxt;
    }

    /**
     * Same null-or-empty rule as getLivePreviewPurchaseTip, reading the text from getOnlyIsee.
     */
    public static String getPreviewCannotBuyTip() {
        String retTxt = null;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            retTxt = dynamicResult.getOnlyIsee();
            if (StringUtils.isEmpty(retTxt)) {
                retTxt = null;
            }
        }

        LogUtils.d(TAG, "getPreviewCannotBuyTip path=" + retTxt);
        return retTxt;
    }

    /**
     * Same null-or-empty rule as the other preview tips, reading the text from
     * getVipPushPreviewTip.
     */
    public static String getPushVipPreviewTip() {
        String retTxt = null;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            retTxt = dynamicResult.getVipPushPreviewTip();
            if (StringUtils.isEmpty(retTxt)) {
                retTxt = null;
            }
        }
        LogUtils.d(TAG, "getPushVipPreviewTip tip=" + retTxt);
        return retTxt;
    }

    /**
     * Unlike the tip getters above, an empty string from the model is returned as is; null comes
     * back only when the model is absent.
     */
    public static String getTipButtonJson() {
        String btn = null;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            btn = dynamicResult.getPlayerPurchaseTipButtonInfo();
            LogUtils.d(TAG, "getTipButtonntJson:" + btn);
        }
        return btn;
    }

    /**
     * Follows getTipButtonJson: the model's value is passed through unchanged, and null comes back
     * only without a model.
     */
    public static String getTipContentJson() {
        String tip = null;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            tip = dynamicResult.getPlayerPurchaseTipInfo();
            LogUtils.d(TAG, "getTipContentJson:" + tip);
        }
        return tip;
    }

    public static SpannableString applyPlainTextColor(String content) {
        SpannableString s = new SpannableString(content);
        // The span runs from 0 to content.length(), so every character gets the color; content
        // must be non-null.
        int end = content.length();
        int color = 0xFFF4C288;
        s.setSpan(new ForegroundColorSpan(color), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Colors only the first match, using the same color value that applyPlainTextColor applies to
     * whole strings; surrounding text keeps no span.
     */
    public static SpannableString highlightMatchTextGray(String matchText, String searchKeyword) {
        SpannableString s = new SpannableString(matchText);
        if (!StringUtils.isEmpty(searchKeyword)) {
            int startPos = matchText.indexOf(searchKeyword);
            if (startPos >= 0) {
                int endIndex = startPos + searchKeyword.length();
                int color = 0xFFF4C288;

                s.setSpan(new ForegroundColorSpan(color), startPos, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    public enum CORNERTYPE {
        NORMAL, SMALL
    }

    /**
     * SMALL uses the 4dp dimension and NORMAL the 6dp one. A null cornerType leaves the radius
     * unset. The new drawable replaces the view's background.
     */
    public static void setCornerBackground(View view, Context context, CORNERTYPE cornerType, int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        if (cornerType == CORNERTYPE.SMALL) {
            drawable.setCornerRadius(context.getResources().getDimension(R.dimen.dimen_4dp));
        } else if (cornerType == CORNERTYPE.NORMAL) {
            drawable.setCornerRadius(context.getResources().getDimension(R.dimen.dimen_6dp));
        }
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Return whether the market info(VIP promotion) should show or not.
     *
     * @return true: enable, false: disable
     */
    public static boolean shouldShowMarketInfo() {
        // Defaults to true, so market info shows whenever the dynamic model is not available.
        boolean enable = true;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            enable = dynamicResult.showMarketInfo();
        }
        LogUtils.d(TAG, "should show VIPOperation:", enable);
        return enable;
    }

    /**
     * The order differs from the other builders: count text first, then the VIP badge, then the
     * score as plain divided text rather than a badge, then getUpdateInfoText's result.
     */
    public static SpannableStringBuilder buildAlbumSubtitle(AlbumDetailInfo albumInfo, int fullDetailCount, Context context) {
        SpannableStringBuilder spanAlbumInfo = new SpannableStringBuilder();
        Album album = albumInfo.getAlbum();

        String playCount = "";
        if (albumInfo.hotSwitch == 0) {
            playCount = AlbumUIHelper.getPlayCountText(album, context);
        } else if (albumInfo.hotSwitch == 1) {
            playCount = AlbumUIHelper.getHotCountText(albumInfo, context);
        } else if (albumInfo.hotSwitch == 2) {
            playCount = AlbumUIHelper.getHotCountText(albumInfo, context);
        }
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, playCount);
        AlbumUIHelper.appendVipBadge(spanAlbumInfo, album, fullDetailCount, context);

        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, AlbumUIHelper.getScoreWithUnit(album, context));
        String update = getUpdateInfoText(album, context);
        AlbumUIHelper.appendDividedText(context, spanAlbumInfo, update);

        return spanAlbumInfo;
    }

    public static String getUpdateInfoText(Album album, Context context) {
        StringBuilder updateBuilder = new StringBuilder();
        // 最新到XX集
        String update = album.time;
        // Returns an empty string when album.time is empty or formatDate yields empty. Otherwise
        // the formatted value sits between the update prefix and the episode suffix strings.
        if (!StringUtils.isEmpty(update)) {
            update = AlbumUIHelper.formatDate(update);
            if (!StringUtils.isEmpty(update)) {
                updateBuilder.append(context.getString(R.string.detail_album_info_tv_update));
                updateBuilder.append(update);
                updateBuilder.append(context.getString(R.string.detail_album_info_episode));
            }
        }

        return updateBuilder.toString();
    }
}
