/*
 * Builds the text pieces of an album detail screen and fits a description into a line limit. Most
 * builders look up the activity's view model through DetailDataManager and take the album from its
 * video data when present, otherwise from the view model itself. They then append badges, play or
 * hot count, year, update state, episode totals, duration or tag through AlbumUIHelper, passing
 * along a flag that each step ORs with whether its own text was non-empty. ellipsizeDescription
 * measures the raw and labelled description with StaticLayout at the view's content width and cuts
 * the text through buildTruncatedText and shrinkToLines. applyMoreSpan then colours the "more"
 * label and swaps its last character for a tinted icon, and highlightMoreText recolours that label
 * when focus changes.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Director;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.ui.views.CenteredImageSpan;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.app.iptv.IptvConfig;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.utils.AlbumInfoCache;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumTextHelper
{
    /**
     * Log tag used by buildPerformerText and getUpdateInfo2.
     */
    private static final String TAG = "AlbumDetail/Utils/AlbumTextHelper";
    
    /**
     * Placed between the cut description and the "more" label by buildTruncatedText.
     */
    private static final String ELLIPSIS = "…";
    /**
     * ellipsizeDescription compares the raw line count against this, so a layout with zero lines
     * means there is no text and nothing is changed.
     */
    private static final int COORDINATOR_NO_LIMIT = 0;
    /**
     * Most guest names that getLimitedTags keeps in buildGuestText.
     */
    private static final int GUEST_LIMIT = 13;
    /**
     * Most main-actor names that getLimitedTags keeps in buildPerformerText.
     */
    private static final int DIRECTOR_ACTOR_LIMIT = 13;
    /**
     * Caps how many extra cuts shrinkToLines tries. Each cut removes one more character, so the
     * text is cut by at most three characters past the starting offset.
     */
    private static final int MAX_RETRY = 3;
    
    /**
     * Colours the description text and replaces the last character of the {more} label with the image icon.
     * 
     * @param v text view with description text and {more} text label
     */
    public static void highlightMoreText(final View v, boolean isFocused)
    {
        // Any view that is not a TextView is ignored.
        if (!(v instanceof TextView))
        {
            return;
        }
        
        final TextView tv = ((TextView) v);
        Layout layout = tv.getLayout();
        // The layout is null until the view has been laid out, so the text is left as it is until
        // then.
        if (null == layout)
        {
            return;
        }
        
        CharSequence ds = tv.getText();
        if (null == ds)
        {
            return;
        }
        
        // Only text that already holds the "more" label is restyled, such as text that
        // ellipsizeDescription has set.
        String moreString = ResourceUtil.getStr(R.string.detail_album_info_desc_more);
        if (null != moreString && ds.toString().contains(moreString))
        {
            SpannableString spannable;
            if (isFocused)
            {
                // When focused, the whole text takes the focused colour. applyMoreSpan colours the
                // range up to the last character and puts the icon on that last character.
                spannable = applyMoreSpan(ds, 0, ds.length(), ResourceUtil.getColor(R.color.detail_text_color_focused));
            }
            else
            {
                // When not focused, only the trailing label is white. For example, with a text
                // length of 50 and a label length of 4, characters 46 to 48 are coloured and the
                // icon covers character 49. This assumes the label sits at the very end of the
                // text.
                spannable = applyMoreSpan(ds, ds.length() - moreString.length(), ds.length(), ResourceUtil.getColor(R.color.color_ffffff));
                // The text before the label gets the default colour. This is skipped when the text
                // is nothing but the label.
                if (ds.length() > moreString.length())
                {
                    spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.detail_text_color_default)), 0, ds.length() - moreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(spannable);
        }
    }
    
    /**
     * 构建专辑信息（包含图标和文字）
     * 
     * @param badgeType 角标类型
     * @return 专辑信息SpannableStringBuilder
     */
    public static SpannableStringBuilder buildAlbumInfo(int badgeType, Activity activity)
    {
        SpannableStringBuilder albumInfo = new SpannableStringBuilder();
        // With no view model, an empty builder is returned and nothing is appended.
        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null)
        {
            return albumInfo;
        }

        // The album inside the video data is preferred. The view model's own album is the fallback
        // when no video data has loaded.
        Album album = null;
        if(null != v.getVideoData())
        {
            album = v.getVideoData().getAlbum();
        }
        else
        {
            album = v.getAlbum();
        }
        if(null == album)
        {
            return albumInfo;
        }

        // The score badge is added only when a score string exists. getScoreWithUnit is evaluated
        // twice, once to test and once to append.
        if(!StringUtils.isEmpty(AlbumUIHelper.getScoreWithUnit(album, activity)))
        {
            AlbumUIHelper.appendScoreBadge(activity,albumInfo,AlbumUIHelper.getScoreWithUnit(album, activity));
        }
        
        // appendVipBadge decides from badgeType and the album whether a badge is added.
        AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
        // The flag starts as true when no badge was appended. Each later step ORs in whether its
        // own text was non-empty, so once it is true it stays true.
        boolean hasContent = TextUtils.isEmpty(albumInfo);
        if (v.getVideoData() != null)
        {
            String hotValue = "";
            // hotSwitch 0 shows the play count, and 1 and 2 show the hot count. Any other value
            // leaves hotValue empty.
            int type = v.getVideoData().hotSwitch;
            if(type == 0)
            {
                hotValue = AlbumUIHelper.getPlayCountText(v.getVideoData().getAlbum(), activity);
            }
            else if(type == 1)
            {
                hotValue = AlbumUIHelper.getHotCountText(v.getVideoData(), activity);
            }
            else if(type == 2)
            {
                hotValue = AlbumUIHelper.getHotCountText(v.getVideoData(), activity);
            }

            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        else
        {
            // Without video data there is no hotSwitch, so the play count of the view model's
            // album is always used.
            String hotValue = AlbumUIHelper.getPlayCountText(v.getAlbum(), activity);
            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        String year = AlbumUIHelper.getYear(album);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, year,hasContent);
        hasContent = hasContent || !TextUtils.isEmpty(year);
        // The update text is shown when the total episode count exceeds the current count or is 0.
        // For example, tvsets 40 and tvCount 12 give true, tvsets 0 gives true, and tvsets 12 with
        // tvCount 12 gives false.
        int tvsets = album.tvsets;
        boolean showUpd = tvsets > album.tvCount || tvsets == 0;
        if (showUpd)
        {
            String tvUpdateText = AlbumUIHelper.getTvUpdateText(album, activity);
            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, tvUpdateText,hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(tvUpdateText);
        }
        // The episode-total text is always offered last, whether or not the update text was shown.
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, AlbumUIHelper.getTvSumText(album, activity), hasContent);
        return albumInfo;
    }
    
    /**
     * Follows buildAlbumInfo up to the year, then appends the duration and the album's first tag
     * instead of the update and episode-total texts.
     */
    public static SpannableStringBuilder buildAlbumSummary(int badgeType, Activity activity)
    {
        SpannableStringBuilder albumInfo = new SpannableStringBuilder();
        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null) return albumInfo;
        
        Album album = null;
        // Same album choice as buildAlbumInfo, but the album is not checked for null here before
        // it is used.
        album = v.getVideoData() == null ? v.getAlbum() : v.getVideoData().getAlbum();

        if(!StringUtils.isEmpty(AlbumUIHelper.getScoreWithUnit(album, activity)))
        {
            AlbumUIHelper.appendScoreBadge(activity,albumInfo,AlbumUIHelper.getScoreWithUnit(album, activity));
        }

        AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
        boolean hasContent = TextUtils.isEmpty(albumInfo);
        if (v.getVideoData() != null)
        {

            String hotValue = "";
            int type = v.getVideoData().hotSwitch;
            if(type == 0)
            {
                hotValue = AlbumUIHelper.getPlayCountText(v.getVideoData().getAlbum(), activity);
            }
            else if(type == 1)
            {
                hotValue = AlbumUIHelper.getHotCountText(v.getVideoData(), activity);
            }
            else if(type == 2)
            {
                hotValue = AlbumUIHelper.getHotCountText(v.getVideoData(), activity);
            }

            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        else
        {
            String hotValue = AlbumUIHelper.getPlayCountText(v.getAlbum(), activity);
            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        String year = AlbumUIHelper.getYear(album);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, year,hasContent);
        hasContent = hasContent || !TextUtils.isEmpty(year);
        // The duration text takes the slot that buildAlbumInfo uses for update and total texts.
        String tvUpdateText = AlbumUIHelper.getDurationText(album, activity);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, tvUpdateText,hasContent);
        hasContent = hasContent || !TextUtils.isEmpty(tvUpdateText);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, AlbumUIHelper.getFirstTag(album),hasContent);
        return albumInfo;
    }
    
    /**
     * 构建嘉宾信息
     * 
     * @param album 专辑信息
     * @param context 上下文
     * @param isKnowledge 是否为知识模式
     * @return 嘉宾信息字符串
     */
    public static String buildGuestText(Album album, Context context, boolean isKnowledge)
    {
        // Returns an empty string when the album, its cast, or the guest list is null or empty, so
        // callers can test for emptiness.
        if (album == null || album.cast == null || StringUtils.isEmpty(album.cast.guest))
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String guest = album.cast.guest;

        // Knowledge mode uses the knowledge main-actor label in place of the guest label. In both
        // cases the names are trimmed and limited to GUEST_LIMIT by getLimitedTags.
        if(isKnowledge){
            sb.append(context.getString(R.string.detail_album_info_knowledge_main_actor).trim()).append(AlbumUIHelper.getLimitedTags(guest.trim(), GUEST_LIMIT));
        } else {
            sb.append(context.getString(R.string.detail_album_info_guest).trim()).append(AlbumUIHelper.getLimitedTags(guest.trim(), GUEST_LIMIT));
        }

        return sb.toString();
    }
    
    /**
     * 从名称和ID构建导演列表
     * 
     * @param activity 上下文
     * @return 导演列表
     */
    private static List<Director> buildDirectorsFromIds(Activity activity)
    {
        // Host names and host ids are comma-separated strings that are paired by position.
        String directorNames = AlbumInfoTools.getCastHost(activity);
        String directorIds = AlbumInfoTools.getCastHostIds(activity);

        if(StringUtils.isEmpty(directorNames))
        {
            return null;
        }
        
        List<Director> result = new ArrayList<>();
        // Both strings are split on commas. For example, names "A,B,C" with ids "1,2" yield A with
        // 1 and B with 2, while C is dropped.
        List<String> names = Arrays.asList(directorNames.split(","));
        List<String> ids = Arrays.asList(directorIds.split(","));
        for (int i = 0; i< names.size(); i++)
        {
            String name = names.get(i);
            Director director = new Director();
            director.name = name;
            if(ids.size() > i)
            {
                director.id = ids.get(i);
                result.add(director);
            }
            else
            {
                // Stops at the first name that has no id at the same index, so every returned
                // entry carries both a name and an id.
                break;
            }
        }
        return result;
    }
    
    /**
     * 获取所有导演信息
     * 
     * @param activity 上下文
     * @return 导演列表
     */
    public static List<Director> getAllDirectors(Activity activity)
    {
        // Directors come first and hosts follow, each list in its source order. A list is added
        // only when ListUtils reports it as non-empty.
        List<Director> allDirectors = new ArrayList<>();

        List<Director> directors = buildDirectorList(activity);
        List<Director> directorsForIds = buildDirectorsFromIds(activity);
        if(!ListUtils.isEmpty(directors))
        {
            allDirectors.addAll(directors);
        }

        if(!ListUtils.isEmpty(directorsForIds))
        {
            allDirectors.addAll(directorsForIds);
        }

        return allDirectors;
    }
    
    /**
     * 构建导演列表
     * 
     * @param activity 上下文
     * @return 导演列表
     */
    private static List<Director> buildDirectorList(Activity activity)
    {
        // Director names and ids are paired by position exactly as in buildDirectorsFromIds,
        // stopping at the first name without an id.
        String directorNames = AlbumInfoTools.getDirectorNames(activity);
        String directorIds = AlbumInfoTools.getDirectorIds(activity);

        if(StringUtils.isEmpty(directorNames))
        {
            return null;
        }
        
        List<Director> result = new ArrayList<>();
        List<String> names = Arrays.asList(directorNames.split(","));
        List<String> ids = Arrays.asList(directorIds.split(","));
        for (int i = 0; i< names.size(); i++)
        {
            String name = names.get(i);
            Director dir = new Director();
            dir.name = name;
            if(ids.size() > i)
            {
                dir.id = ids.get(i);
                result.add(dir);
            }
            else
            {
                break;
            }
        }
        return result;
    }
    
    /**
     * Builds a spannable copy of the text. When the indices pass the check, it colours from start
     * up to but not including end - 1, and an icon span then covers the character at end - 1. If
     * the check fails, the copy is returned without the new spans.
     */
    private static SpannableString applyMoreSpan(CharSequence ds, int start, int end, final int color)
    {
        SpannableString spannable = new SpannableString(ds);
        if (start >= 0 && end >= 0 && end >= start && ds.length() >= (end - start))
        {
            spannable.setSpan(new ForegroundColorSpan(color), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CenteredImageSpan imageSpan = new CenteredImageSpan(2)
            {
                
                @Override
                public Drawable getDrawable()
                {
                    // The drawable is fetched on each call. Its left edge is shifted by 5 units
                    // converted through getPx, which gives space before the icon.
                    Drawable d = ResourceUtil.getDrawable(R.drawable.share_detail_info_more);
                    if (d != null)
                    {
                        d.setBounds(ResourceUtil.getPx(5), 0, ResourceUtil.getPx(5 + d.getIntrinsicWidth()), ResourceUtil.getPx(d.getIntrinsicHeight()));
                        // SRC_IN tinting paints the icon in the same colour as the label text.
                        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                    return d;
                }
            };
            // The icon span covers exactly the last character, so that character's glyph is drawn
            // as the icon.
            spannable.setSpan(imageSpan, end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
    
    /**
     * Order here is VIP badge, hot or play count, update text, episode total, then year, with no
     * score badge.
     */
    public static SpannableStringBuilder buildAlbumInfoSimple(int badgeType, Activity activity)
    {
        SpannableStringBuilder albumInfo = new SpannableStringBuilder();
        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null) return albumInfo;
        Album album = null;
        boolean hasContent;
        if (v.getVideoData() != null)
        {
            AlbumDetailInfo videoData = v.getVideoData();
            album = videoData.getAlbum();
            AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
            hasContent = TextUtils.isEmpty(albumInfo);

            String hotValue = "";
            int type = videoData.hotSwitch;
            if(type == 0)
            {
                hotValue = AlbumUIHelper.getPlayCountText(album, activity);
            }
            else if(type == 1)
            {
                hotValue = AlbumUIHelper.getHotCountText(videoData, activity);

            }
            else if(type == 2)
            {
                hotValue = AlbumUIHelper.getHotCountText(videoData, activity);
            }

            // With video data, the hot value is appended only when it is non-empty, and the flag
            // is then forced to true.
            if (!StringUtils.isEmpty(hotValue))
            {
                AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
                hasContent = true;
            }
        }
        else
        {
            album = v.getAlbum();
            AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
            hasContent = TextUtils.isEmpty(albumInfo);

            String hotValue = AlbumUIHelper.getPlayCountText(album, activity);
            // Without video data, the play count goes through appendDividedText rather than
            // appendAlbumInfo.
            AlbumUIHelper.appendDividedText(activity,albumInfo, hotValue);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        int tvsets = album.tvsets;
        // Same update rule as buildAlbumInfo: show it when the total exceeds the current count or
        // the total is 0.
        boolean showUpd = tvsets > album.tvCount || tvsets == 0;
        if (showUpd)
        {
            String tvUpdateText = AlbumUIHelper.getTvUpdateText(album, activity);
            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, tvUpdateText,hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(tvUpdateText);
        }
        String tvSumText = AlbumUIHelper.getTvSumText(album, activity);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, tvSumText, hasContent);
        hasContent = hasContent || !TextUtils.isEmpty(tvSumText);
        String year = AlbumUIHelper.getYear(album);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, year,hasContent);
        return albumInfo;
    }

    /**
     * Shortest variant: VIP badge, hot or play count, and year only.
     */
    public static SpannableStringBuilder buildAlbumInfoBasic(int badgeType, Activity activity)
    {
        SpannableStringBuilder albumInfo = new SpannableStringBuilder();
        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null) return albumInfo;

        Album album = null;
        album = v.getVideoData() == null ? v.getAlbum() : v.getVideoData().getAlbum();

        AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
        boolean hasContent = TextUtils.isEmpty(albumInfo);
        if (v.getVideoData() != null)
        {
            AlbumDetailInfo videoData = v.getVideoData();
            String hotValue = "";
            int type = videoData.hotSwitch;
            if(type == 0)
            {
                hotValue = AlbumUIHelper.getPlayCountText(videoData.getAlbum(), activity);
            }
            else if(type == 1)
            {
                hotValue = AlbumUIHelper.getHotCountText(videoData, activity);

            }
            else if(type == 2)
            {
                hotValue = AlbumUIHelper.getHotCountText(videoData, activity);
            }

            // The hot value is appended only when non-empty, and the flag is then set to true.
            if(!StringUtils.isEmpty(hotValue))
            {
                AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
                hasContent = true;
            }
        }
        else
        {
            String hotValue = AlbumUIHelper.getPlayCountText(v.getAlbum(), activity);
            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        String year = AlbumUIHelper.getYear(album);
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, year, hasContent);
        return albumInfo;
    }
    
    private static int getLineLimit(TextView text)
    {
        // The line limit is an Integer stored in the view's tag under detail_album_info_tag. Any
        // missing or non-Integer tag gives 1 line.
        Object tag = text.getTag(R.id.detail_album_info_tag);
        return (tag instanceof Integer) ? (Integer) tag : 1;
    }
    
    public static String buildPerformerText(Activity activity) {
        String performer = AlbumInfoTools.getCastMainActor(activity);
        if(StringUtils.isEmpty(performer)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        LogUtils.i(TAG, "<< getPerformer, performer=" + performer);
        // Knowledge detail pages, detected from the activity's intent, use the knowledge
        // main-actor label. Either way the names are limited to DIRECTOR_ACTOR_LIMIT.
        if (DetailConfig.isKnowledgeDetail(activity.getIntent())) {
            //如果是知识点，就只显示"主演"
            sb.append(activity.getString(R.string.detail_album_info_knowledge_main_actor)
                    .trim()).append(AlbumUIHelper.getLimitedTags(performer.trim(), DIRECTOR_ACTOR_LIMIT));
        } else {
            sb.append(activity.getString(R.string.detail_album_info_main_actor)
                    .trim()).append(AlbumUIHelper.getLimitedTags(performer.trim(), DIRECTOR_ACTOR_LIMIT));
        }
        LogUtils.i(TAG, "<< getPerformer, ret=" + sb.toString());
        return sb.toString();
    }

    /**
     * Main-actor names and ids are turned into Director objects, paired by position and stopping
     * at the first name without an id. Returns null when there are no names.
     */
    public static List<Director> buildPerformerDirectors(Activity activity) {
        String directorNames = AlbumInfoTools.getCastMainActor(activity);

        String directorIds = AlbumInfoTools.getCastMainActorIds(activity);
        if(StringUtils.isEmpty(directorNames)) {
            return null;
        }
        List<Director> result = new ArrayList<>();
        List<String> names = Arrays.asList(directorNames.split(","));
        List<String> ids = Arrays.asList(directorIds.split(","));
        for (int i = 0; i< names.size(); i++) {
            String name = names.get(i);
            Director director = new Director();
            director.name = name;
            if(ids.size() > i) {
                director.id = ids.get(i);
                result.add(director);
            }else {
                break;
            }
        }
        return result;
    }
    
    /**
     * 在新的一行添加后缀
     * 
     * @param text 原始文本
     * @param moreString 后缀开头需跳过的部分
     * @param description 后缀
     * @return 添加后缀后的文本
     */
    private static StringBuilder appendSuffix(CharSequence text, String moreString, String description)
    {
        // Starts a new line and appends the description with its first moreString.length()
        // characters skipped. For example, text "abc", moreString " " and description " More" give
        // "abc\nMore".
        StringBuilder sb = new StringBuilder(text);
        sb.append("\n").append(description.substring(moreString != null ? moreString.length() : 0));
        return sb;
    }
    
    private static Layout createLayout(TextPaint paint, CharSequence text, int width)
    {
        // A non-positive width, as before the view is measured, gives null. The callers then skip
        // measuring.
        if (width <= 0) return null;
        // StaticLayout with spacing multiplier 1.0, no extra spacing, and font padding included,
        // used only to count lines and find line ends.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }
    
    /**
     * 获取更新信息文本
     *
     * @return 更新信息文本
     */
    public static String getUpdateInfo2(Activity activity)
    {
        // On IPTV builds the update text comes entirely from IptvConfig.
        if (IptvConfig.isIptv())
        {
            return IptvConfig.getUpdateInfo(activity);
        }

        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null)
        {
            return "";
        }
        AlbumDetailInfo videoData = v.getVideoData();
        if (null == videoData)
        {
            return "";
        }

        StringBuilder updateInfo = new StringBuilder();

        // A non-empty strategy is wrapped in the bracket strings. Otherwise the result is an empty
        // string.
        String strategy = videoData.getAlbum().strategy;
        if (!TextUtils.isEmpty(strategy))
        {
            updateInfo.append(activity.getResources().getString(R.string.left_brackets));
            updateInfo.append(strategy);
            updateInfo.append(activity.getResources().getString(R.string.right_brackets));
        }

        LogUtils.w(TAG, ">> getUpdateInfo():" + strategy);
        return updateInfo.toString();
    }
    
    /**
     * 构建带更新信息的专辑信息
     * 
     * @param badgeType 角标类型
     * @return 专辑信息SpannableStringBuilder
     */
    public static SpannableStringBuilder buildAlbumInfoWithUpdate(int badgeType, Activity activity)
    {
        // Builds score badge, VIP badge and hot or play count, then ends with the update-date text
        // from getTvUpdateText.
        SpannableStringBuilder albumInfo = new SpannableStringBuilder();
        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null)
        {
            return albumInfo;
        }

        // This initial false is replaced in both branches by the badge check.
        boolean hasContent = false;
        if (v.getVideoData() != null)
        {
            AlbumDetailInfo videoData = v.getVideoData();
            Album album = videoData.getAlbum();


            if(!StringUtils.isEmpty(AlbumUIHelper.getScoreWithUnit(album, activity)))
            {
                AlbumUIHelper.appendScoreBadge(activity,albumInfo,AlbumUIHelper.getScoreWithUnit(album, activity));
            }

            AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
            hasContent = TextUtils.isEmpty(albumInfo);

            String hotValue = "";
            int type = videoData.hotSwitch;
            if(type == 0)
            {
                hotValue = AlbumUIHelper.getPlayCountText(album, activity);
            }
            else if(type == 1)
            {
                hotValue = AlbumUIHelper.getHotCountText(videoData, activity);

            }
            else if(type == 2)
            {
                hotValue = AlbumUIHelper.getHotCountText(videoData, activity);
            }

            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }
        else
        {
            Album album = v.getAlbum();


            if(!StringUtils.isEmpty(AlbumUIHelper.getScoreWithUnit(album, activity)))
            {
                AlbumUIHelper.appendScoreBadge(activity,albumInfo,AlbumUIHelper.getScoreWithUnit(album, activity));
            }

            AlbumUIHelper.appendVipBadge(albumInfo, album, badgeType, activity);
            hasContent = TextUtils.isEmpty(albumInfo);

            String hotValue = AlbumUIHelper.getPlayCountText(album, activity);
            AlbumUIHelper.appendAlbumInfo(activity,albumInfo, hotValue, hasContent);
            hasContent = hasContent || !TextUtils.isEmpty(hotValue);
        }

        // 添加 tv 更新信息
        AlbumUIHelper.appendAlbumInfo(activity,albumInfo, getTvUpdateText(activity), hasContent);
        return albumInfo;
    }
    
    /**
     * 获取电视剧更新文本
     * 
     * @return 电视剧更新文本
     */
    public static String getTvUpdateText(Activity activity)
    {
        // Returns an empty string when there is no view model, no video data, or no date that
        // formats to a non-empty value.
        AlbumDetailViewModel v = DetailDataManager.getViewModel(activity);
        if (v == null)
        {
            return "";
        }

        StringBuilder tvUpdate = new StringBuilder();
        if (v.getVideoData() != null)
        {
            // The cached time for the album's qpId takes priority over the album's own time field.
            String cached = AlbumInfoCache.getInstance().getCachedTime(v.getVideoData().getAlbum().qpId);
            String time = v.getVideoData().getAlbum().time;

            String date = null;
            // The date is assigned inside the condition. If the cached value is empty or formats
            // to an empty string, the branch falls through to the album's time.
            if (!StringUtils.isEmpty(cached) && !StringUtils.isEmpty((date = AlbumUIHelper.formatDate(cached))))
            {
                // The result reads as the update label, then the formatted date, then the episode
                // label.
                tvUpdate.append(activity.getString(R.string.detail_album_info_tv_update)).append(date).append(
                        activity.getString(R.string.detail_album_info_episode));
            }
            else if (!StringUtils.isEmpty(time))
            {
                date = AlbumUIHelper.formatDate(time);
                if (!StringUtils.isEmpty(date))
                {
                    tvUpdate.append(activity.getString(R.string.detail_album_info_tv_update)).append(date).append(
                            activity.getString(R.string.detail_album_info_episode));
                }
            }
        }
        return tvUpdate.toString();
    }
    
    /**
     * 检查文本是否溢出
     * 
     * @param descBuilder 描述构建器
     * @param lineLimit 行数限制
     * @param layout 布局
     * @return 是否溢出
     */
    private static boolean isOverflowing(StringBuilder descBuilder, int lineLimit, Layout layout)
    {
        // Lays out the candidate with the same paint and width as the measured layout. Overflow
        // means more lines than the limit, and a null candidate or layout counts as not
        // overflowing.
        if (layout != null && descBuilder != null)
        {
            Layout sl = createLayout(layout.getPaint(), descBuilder.toString(), layout.getWidth());
            return sl != null && sl.getLineCount() > lineLimit;
        }
        return false;
    }
    
    /**
     * 省略描述文本
     *
     * @param description 描述文本控件（TextView）
     * @param abbreviation
     *            原始描述文本
     */
    public static void ellipsizeDescription(TextView description, String abbreviation)
    {
        if (description == null)
        {
            return;
        }
        // The view's own paint is used, so measurements match how the text will be drawn.
        TextPaint paint = description.getPaint();

        String space = ResourceUtil.getStr(R.string.detail_album_info_space);
        String moreString = ResourceUtil.getStr(R.string.detail_album_info_desc_more);
        // 确保非null
        if (abbreviation == null || paint == null || space == null || moreString == null)
        {
            return;
        }
        // Text that already contains the label is left alone, so repeated calls never append it
        // twice.
        if (abbreviation.toString().contains(moreString))
        { // 避免重复
            return;
        }

        // The label is preceded by a space. Colour offsets later skip that space, so only the
        // label text is styled.
        String more = space + moreString;

        // 应用颜色跨度（白色）
        SpannableString newdesc = null;
        int color = ResourceUtil.getColor(R.color.color_ffffff);
        // Content width is the measured width minus horizontal padding. Before measurement this is
        // not positive, createLayout returns null, and nothing is set.
        int rawWidth = description.getMeasuredWidth() - description.getPaddingLeft() - description.getPaddingRight();
        // The labelled text, abbreviation plus space plus label, is laid out to see whether the
        // label adds a line.
        newdesc = applyMoreSpan(abbreviation + more, 0, abbreviation.length() + more.length(), color);

        // The raw text is measured separately. Comparing its line count with the labelled layout's
        // count picks the case below.
        Layout measured = createLayout(description.getPaint(), abbreviation, rawWidth);
        Layout layout = createLayout(description.getPaint(), newdesc, rawWidth);
        if (measured != null && layout != null)
        {
            StringBuilder builder = new StringBuilder(newdesc);
            int maxLines = getLineLimit(description);
            int rawLines = measured.getLineCount();
            int newLines = layout.getLineCount();
            if (rawLines <= COORDINATOR_NO_LIMIT)
            {
                // 无文本（返回）
                return;
            }
            else if (rawLines < maxLines)
            {
                if (newLines == rawLines)
                {
                    // 更多标签可放入最后一行，无需调整
                }
                else if (newLines > rawLines)
                {
                    // 更多标签放到新的一行
                    builder = appendSuffix(abbreviation, space, more);
                }
                else
                {
                    return;
                }
            }
            else if (rawLines == maxLines)
            {
                if (newLines == rawLines)
                {
                    // 更多标签可放入最后一行，无需调整
                }
                else if (newLines > rawLines)
                {
                    // The raw text fills the limit exactly and the label spills onto line index
                    // maxLines. The count of characters on that spilled line, minus one, becomes
                    // the cut offset. For example, if the spill holds 5 characters, 4 are cut from
                    // the end of the last allowed line.
                    int cleanupHostChars = layout.getLineEnd(maxLines) - layout.getLineStart(maxLines);
                    int negativeDelta = cleanupHostChars - 1;
                    // The raw text is cut at the end of its last allowed line minus the offset,
                    // followed by the ellipsis and the label. shrinkToLines then cuts further
                    // while the result still overflows.
                    StringBuilder tracePossibleText = buildTruncatedText(abbreviation,
                            more, measured, maxLines, negativeDelta);
                    tracePossibleText = shrinkToLines(abbreviation, more,
                            measured, tracePossibleText, maxLines,
                            negativeDelta);

                    builder = tracePossibleText;
                }
                else
                {
                    return;
                }
            }
            else if (rawLines > maxLines)
            {
                // The raw text is already too long, so the first cut removes label length minus
                // one characters. With a label " More" of length 5, that is 4 characters.
                int negativeDelta = more.length() - 1;
                StringBuilder tracePossibleText = buildTruncatedText(abbreviation,
                        more, measured, maxLines, negativeDelta);
                tracePossibleText = shrinkToLines(abbreviation, more,
                        measured, tracePossibleText, maxLines, negativeDelta);

                builder = tracePossibleText;
            }

            // A negative cut index in buildTruncatedText yields null, and the view text is left
            // unchanged.
            if (null == builder)
            {
                return;
            }

            // 颜色跨度
            int start = builder.length() - more.length() + space.length();
            int end = builder.length();
            newdesc = applyMoreSpan(builder, start, end, color);
            description.setText(newdesc);
        }
    }
    
    /**
     * 构建截断文本
     * 
     * @param text 原始文本
     * @param more 更多标签
     * @param layout 布局
     * @param lineLimit 行数限制
     * @param ellipsizeOffset 省略号偏移
     * @return 截断后的文本
     */
    private static StringBuilder buildTruncatedText(CharSequence text, String more, Layout layout, int lineLimit, int ellipsizeOffset)
    {
        // The cut point is the end of the last allowed raw line minus the offset. For example, a
        // line end of 80 and an offset of 4 keep 76 characters, then add the ellipsis and the
        // label.
        int nextLineStart = layout.getLineEnd(lineLimit - 1) - ellipsizeOffset;
        if (nextLineStart < 0)
        {
            return null;
        }
        CharSequence cleaned = text.subSequence(0, nextLineStart);
        StringBuilder builder = new StringBuilder(cleaned);
        builder.append(ELLIPSIS).append(more);
        return builder;
    }
    
    private static StringBuilder shrinkToLines(CharSequence text, String more, Layout layout, StringBuilder layoutText, int lineLimit, int ellipsizeOffset)
    {
        StringBuilder possibleText = layoutText;
        int i = 0;
        // Each retry cuts one more character from the last allowed line. The loop ends once the
        // text fits, after MAX_RETRY tries, or when a null candidate stops counting as overflow.
        while (i < MAX_RETRY && isOverflowing(possibleText, lineLimit, layout))
        {
            ellipsizeOffset += 1;
            possibleText = buildTruncatedText(text, more, layout, lineLimit, ellipsizeOffset);
            i++;
        }
        // The last candidate is returned even if it still overflows after the retries. It can be
        // null if a cut went negative.
        layoutText = possibleText;
        return layoutText;
    }
    
    /**
     * Appends title to the Spannable String builder.
     *
     * @param albumInfo
     *            Spannable Builder to draw on.
     * @param title
     *            text for title.
     * @return the updated albumInfo
     */
    public static SpannableStringBuilder appendTitle(SpannableStringBuilder albumInfo, String title)
    {
        // An empty title leaves the builder untouched. A null builder is returned as null.
        if (!StringUtils.isEmpty(title))
        {
            ForegroundColorSpan foregroundTitle = new ForegroundColorSpan(ResourceUtil
                    .getColor(R.color.detail_title_text_color));
            if (albumInfo != null)
            {
                // Styling covers only the newly appended title range, so earlier spans in the
                // builder keep their own colours and sizes.
                int titleStart = albumInfo.length();
                albumInfo.append(title);
                albumInfo.setSpan(foregroundTitle, titleStart, albumInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The title size is the dimen_20dp resource in pixels, applied as an absolute size
                // over the same range as the colour.
                albumInfo.setSpan(new AbsoluteSizeSpan(ResourceUtil
                        .getDimensionPixelSize(R.dimen.dimen_20dp)), titleStart, albumInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return albumInfo;
    }
}
