/*
 * Turns one EPGData search result into the text of a search card: a title and a short list of
 * description lines. The constructor works out the card type once from the data. getInfo then
 * chooses, per type, which builders to call. Each builder formats one field behind a localized
 * label from merge and returns null when the field is absent, so add can drop it. Lines are capped
 * by getMaxDesTextCount, and the built list is kept in mInfo. getModel builds a
 * SearchCardModelImpl for any non-null data.
 */
package com.norlelor.video.lib.share.data.search;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.tools.DateLocalThread;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.Recom;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SearchCardModel {
    private static final String TAG = "SearchCardModel";

    public enum SearchCardType {
        MOVIE, ANIME, ALBUM, SOURCE, MOVIE_SINGLE, PLAYLIST, PERSON, INTENT, DEFAULT,
        THIRD_VIDEO, THIRD_ALBUM, THIRD_SOURCE
    }

    protected final EPGData mData;
    protected final SearchCardType mType;
    private String mImageUrl;
    /**
     * Null until getInfo first runs. After that it holds the built lines and is returned on every
     * later call, so later changes to mData are not reflected.
     */
    protected List<String> mInfo = null;

    /**
     * getType returns mType when it is set, but mType is still null here, so the type is computed
     * from mData. data must be non-null, because getType reads its fields.
     */
    protected SearchCardModel(EPGData data) {
        mData = data;
        mType = getType();
    }

    /**
     * Any formatting exception is printed and becomes null, which merge then treats as a missing
     * field.
     */
    private String dateToStr(Date date) {
        try {
            return date == null ? null : DateLocalThread.formatY2(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getDefaultName() {
        EPGData.DefaultEpi defaultEpi = mData.defaultEpi;
        return defaultEpi != null ? defaultEpi.name : null;
    }

    /**
     * Returns null without a cast object. Otherwise it puts the director label before the names,
     * limited to count and joined with split. merge returns null when the joined text is empty.
     */
    private String getDirectors(int count, String split) {
        if (mData.cast != null) {
            return merge(R.string.search_card_director, SearchUtils.joinPersonNames(mData.cast.director,
                    count, split));
        }
        return null;
    }

    private String getFocus() {
        return mData.focus;
    }

    /**
     * Puts the date before the label through merge(String, int), unlike the other builders. An
     * unparsable initIssueTime gives a null date and so no line.
     */
    private String getIssueTime() {
        return merge(dateToStr(getDate(mData.initIssueTime)), R.string.search_card_issueTime);
    }

    private String getMainActors(int count, String split) {
        if (mData.cast != null) {
            return merge(R.string.search_card_mainActor, SearchUtils.joinPersonNames(mData.cast.mainActor,
                    count, split));
        }
        return null;
    }

    /**
     * Same as getMainActors, but reads cast.actor instead of cast.mainActor.
     */
    private String getMainActors3PartyCont(int count, String split) {
        if (mData.cast != null) {
            return merge(R.string.search_card_mainActor, SearchUtils.joinPersonNames(mData.cast.actor,
                    count, split));
        }
        return null;
    }

    public static SearchCardModel getModel(EPGData epgData) {
        return epgData == null ? null : new SearchCardModelImpl(epgData);
    }

    /**
     * Each usable Recom becomes chnName《title》, where title is shortName if set, else name.
     * Entries lacking chnName, or lacking both names, are skipped and do not count toward count. A
     * negative count means no limit. With count 3 and five usable entries, only the first three
     * are kept. An empty result is returned as null.
     */
    private List<String> getRecommends(int count) {
        if (!ListUtils.isEmpty(mData.recoms)) {
            List<String> arr = new ArrayList<String>(3);
            int num = 0;
            for (int i = 0; i < mData.recoms.size(); i++) {
                if (count >= 0 && num >= count) {
                    break;
                }
                Recom r = mData.recoms.get(i);
                if (r != null && !StringUtils.isEmpty(r.chnName)
                        && (!StringUtils.isEmpty(r.name) || !StringUtils.isEmpty(r.shortName))) {
                    arr.add(
                            new StringBuilder().append(r.chnName).append("《")
                                    .append(StringUtils.isEmpty(r.shortName) ? r.name : r.shortName)
                                    .append("》").toString());
                    num++;
                }
            }
            if (arr.size() > 0) {
                return arr;
            }
        }
        return null;
    }

    /**
     * Uses cast.star, falling back to cast.mainActor when star is empty. Passing -1 removes the
     * limit on names.
     */
    private String getStar() {
        if (mData.cast != null) {
            return merge(R.string.search_card_star, SearchUtils.joinPersonNames(ListUtils.isEmpty(mData.cast.star) ? mData.cast.mainActor : mData.cast.star,
                    -1, "/"));
        }
        return null;
    }

    /**
     * Uses cast.host, falling back to cast.guest when host is empty, with no limit on names.
     */
    private String getStar3PartyCont() {
        if (mData.cast != null) {
            return merge(R.string.search_card_star, SearchUtils.joinPersonNames(ListUtils.isEmpty(mData.cast.host) ? mData.cast.guest : mData.cast.host,
                    -1, "/"));
        }
        return null;
    }

    /**
     * A null or empty split joins parts with nothing between them. With tag "12_动作,30_喜剧", count 3
     * and "/", the result is the tag label followed by "动作/喜剧". Returns null when no part
     * survives.
     */
    private String getTags(int count, String split) {
        String str = null;
        if (TextUtils.isEmpty(split)) {
            split = "";
        }
        if (!StringUtils.isEmpty(mData.tag)) {
            String[] arr = mData.tag.split(",");
            if (arr != null && arr.length > 0) {
                StringBuilder sb = new StringBuilder();
                int add = 0;
                for (int i = 0; i < arr.length; i++) {
                    if (count >= 0 && add >= count) {
                        break;
                    }
                    String tmp = arr[i];
                    // Keeps only the text after the last underscore, and only when that underscore
                    // is past the first character. "12_动作" gives "动作", while "动作" and "_动作" are
                    // skipped. A trailing underscore leaves an empty part, which is also skipped.
                    // Skipped parts do not count toward count.
                    int pos = tmp.lastIndexOf("_");
                    if (pos > 0 && pos < tmp.length()) {
                        tmp = tmp.substring(pos + 1);
                        if (!StringUtils.isEmpty(tmp)) {
                            if (add > 0) {
                                sb.append(split);
                            }
                            sb.append(tmp);
                            add++;
                        }
                    }
                }
                if (add > 0) {
                    str = merge(R.string.search_card_tag, sb.toString());
                }
            }
        }
        return str;
    }

    /**
     * Collects up to count titles, preferring shortName over name. Recoms with neither name are
     * skipped. A negative count means no limit, and an empty result is returned as null.
     */
    private List<String> getTitles(int count) {
        if (!ListUtils.isEmpty(mData.recoms)) {
            List<String> arr = new ArrayList<String>(3);
            int num = 0;
            for (int i = 0; i < mData.recoms.size(); i++) {
                if (count >= 0 && num >= count) {
                    break;
                }
                Recom r = mData.recoms.get(i);
                if (r != null && (!StringUtils.isEmpty(r.shortName) || !StringUtils.isEmpty(r.name))) {
                    num++;
                    arr.add(StringUtils.isEmpty(r.shortName) ? r.name : r.shortName);
                }
            }
            if (arr.size() > 0) {
                return arr;
            }
        }
        return null;
    }

    /**
     * Only a positive tvsets yields a line: 12 gives "共12" followed by the video_counts string.
     */
    private String getTvsets() {
        if (mData.tvsets > 0) {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            return "共" + mData.tvsets + context.getString(R.string.video_counts);
        }
        return null;
    }

    /**
     * Third-party items map only by isSeries and sourceCode. A series with a non-zero sourceCode
     * is THIRD_SOURCE, any other series is THIRD_ALBUM, and a non-series item is THIRD_VIDEO.
     */
    private SearchCardType getTypeFor3PartyCont() {
        if (1 == mData.isSeries) {
            if (0 != mData.sourceCode) { // 有sourceCode
                return SearchCardType.THIRD_SOURCE;
            } else {
                return SearchCardType.THIRD_ALBUM;
            }
        }
        return SearchCardType.THIRD_VIDEO;
    }

    private String showList(List<String> infoList) {
        StringBuilder sb = new StringBuilder();
        if (infoList != null) {
            for (String s : infoList) {
                sb.append(s);
                sb.append("; ");
            }
        }
        return sb.toString();
    }

    /**
     * Drops null or empty strings and anything past getMaxDesTextCount lines. The order of add
     * calls in getInfo therefore decides which lines survive.
     */
    protected void add(List<String> list, String str) {
        if (list != null && !StringUtils.isEmpty(str) && list.size() < getMaxDesTextCount()) {
            list.add(str);
        }
    }

    /**
     * Goes through add, so the same emptiness check and line cap apply to each element.
     */
    protected void addAll(List<String> dst, List<String> src) {
        if (dst != null && src != null && src.size() > 0) {
            for (String s : src) {
                add(dst, s);
            }
        }
    }

    protected String dateToStr2(Date date) {
        try {
            return date == null ? null : DateLocalThread.formatY1(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure in DateLocalThread.getTime, such as an unparsable string, is printed and returns
     * null. Callers see a missing date rather than an exception.
     */
    protected Date getDate(String str) {
        try {
            return new Date(DateLocalThread.getTime(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * For a non-third-party item the cap is 2. For ALBUM, the tag line therefore appears only when
     * the sets line or the actors line is missing.
     */
    public List<String> getInfo() {
        LogUtils.e(TAG, new Object[]{"getInfo. mType = ", mType});
        if(mInfo != null) {
            return mInfo;
        }
        List<String> info = new ArrayList<String>();
        // INTENT and DEFAULT add nothing, so the cached list is empty for them.
        switch (mType) {
        case INTENT:
            break;

        case MOVIE:
            add(info, getDirectors(1, ""));
            add(info, getMainActors(3, "/"));
            break;

        case ANIME:
            add(info, getIssueTime());
            add(info, getTags(3, "/"));
            break;

        case ALBUM:
            add(info, getSets());
            add(info, getMainActors(6, "/"));
            add(info, getTags(3, "/"));
            break;

        case SOURCE:
            add(info, getStages());
            add(info, getStar());
            break;

        case MOVIE_SINGLE:
            add(info, getIssueTime());
            add(info, getTags(3, " "));
            break;

        case PLAYLIST:
            add(info, getTvsets());
            addAll(info, getTitles(2));
            break;

        case PERSON:
            addAll(info, getRecommends(3));
            break;

        case THIRD_ALBUM:
            add(info, getSets3PartyCont());
            add(info, getMainActors3PartyCont(6, "/"));
            add(info, getSiteName());
            break;

        case THIRD_VIDEO:
            add(info, getDirectors(1, ""));
            add(info, getMainActors3PartyCont(3, "/"));
            add(info, getSiteName());
            break;

        case THIRD_SOURCE:
            add(info, getStages());
            add(info, getStar3PartyCont());
            add(info, getSiteName());
            break;
        default:
            break;
        }
        mInfo = info;
        return info;
    }

    /**
     * The cap is 3 lines for third-party content and 2 otherwise; add enforces it.
     */
    public int getMaxDesTextCount() {
        return SearchUtils.isThirdPartyContent(mData.qipuId) ? 3 : 2;
    }

    /**
     * With total 0 and count 5, the result is "更新至5集". With total 40 and count 40, it is "40集全".
     * With total 40 and count 12, it is "更新至12集（共40集）". A non-zero total below count gives null.
     */
    protected String getSets() {
        if (0 != mData.total) {
            if (mData.total == mData.count) {
                return mData.total + "集全";
            } else if (mData.total > mData.count) {
                return "更新至" + mData.count + "集（共" + mData.total + "集）";
            }
        } else {
            return "更新至" + mData.count + "集";
        }
        return null;
    }

    /**
     * Differs from getSets in two ways. A non-zero total with count 0 gives "共N集". Both zero gives
     * null instead of "更新至0集".
     */
    protected String getSets3PartyCont() {
        if (0 != mData.total) {
            if (0 != mData.count) {
                if (mData.total == mData.count) {
                    return mData.total + "集全";
                } else if (mData.total > mData.count) {
                    return "更新至" + mData.count + "集（共" + mData.total + "集）";
                }
            } else {
                return "共" + mData.total + "集";
            }
        } else if (0 != mData.count) {
            //更新中
            return "更新至" + mData.count + "集";
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when siteName is empty; add drops both the same way.
     */
    public String getSiteName() {
        String siteName = mData.siteName;

        if (!StringUtils.isEmpty(siteName)) {
            return merge(R.string.search_card_siteName, siteName);
        }

        return "";
    }

    /**
     * Appends "期" to the formatted publish date and puts the update label in front. An unparsable
     * time gives a null date, and so no line.
     */
    protected String getStages() {
        String date = dateToStr2(getDate(mData.getPublishTime()));
        return merge(R.string.search_card_update, date == null ? null : date + "期");
    }

    public String getTitle() {
        return getTitle(QLayoutKind.PORTRAIT);
    }

    /**
     * The third-party check runs first and overrides the resource type. For VIDEO, a series with
     * chnId 1 is MOVIE_SINGLE and any other series is DEFAULT. A non-series item with chnId 1 is
     * MOVIE, with chnId 4 or 15 is ANIME, and otherwise is DEFAULT.
     */
    public SearchCardType getType() {
        if(mType != null) {
            return mType;
        }
        if(SearchUtils.isThirdPartyContent(mData.qipuId)){
            return getTypeFor3PartyCont();
        }
       
        EPGData.ResourceType type = mData.getType();
        switch (type) {
        case ALBUM:
            if (0 != mData.sourceCode) { // 有sourceCode
                return SearchCardType.SOURCE;
            }
            return SearchCardType.ALBUM;

        case COLLECTION:
            return SearchCardType.PLAYLIST;

        case INTENT:
            return SearchCardType.INTENT;

        case PERSON:
            return SearchCardType.PERSON;

        case VIDEO:
            if (1 == mData.isSeries) {
                if (1 == mData.chnId) {
                    return SearchCardType.MOVIE_SINGLE;
                }
            } else if (1 == mData.chnId) {
                return SearchCardType.MOVIE;
            } else if (4 == mData.chnId || 15 == mData.chnId) {
                return SearchCardType.ANIME;
            }
            break;

        default:
            break;
        }
        return SearchCardType.DEFAULT;
    }

    /**
     * Joins label then value. It returns null when either is empty, which is how the builders
     * signal a missing field.
     */
    protected String merge(int resId, String str) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String name = context.getString(resId);

        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(str)) {
            return name + str;
        }
        return null;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Shows mInfo only if getInfo has already run; it does not build the list.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("type = ").append(mType == null ? "null" : mType)
                .append(", info = ").append(getTitle()+"; ").append(mInfo != null ? showList(mInfo) : "null")
                .toString();
    }

    public String getTitle(QLayoutKind kind){
        return getTitle(kind, mData);
    }

    /**
     * INTENT data with a non-empty epg list takes the title of its first entry. That entry is
     * passed a null kind, so it uses the non-landscape rule. LANDSCAPE prefers name over
     * shortName, and any other kind prefers shortName.
     */
    private String getTitle(QLayoutKind kind, EPGData data){
        if(data.getType() == EPGData.ResourceType.INTENT && data.epg != null && data.epg.size() > 0){
            return getTitle(null, data.epg.get(0));
        }
        if(QLayoutKind.LANDSCAPE.equals(kind)){
            return StringUtils.isEmpty(data.name) ? data.shortName : data.name;
        }
        return StringUtils.isEmpty(data.shortName) ? data.name : data.shortName;
    }

    // 不能merge空字符串
    protected String merge(String key, int resId) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String name = context.getString(resId);

        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(key)) {
            return key + name;
        }
        return null;
    }
}
