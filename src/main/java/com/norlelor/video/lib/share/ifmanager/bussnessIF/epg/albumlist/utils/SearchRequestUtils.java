/*
 * Turns lists of search term queries and graph-category data into request strings, display words
 * and tag trees for the album list. Each term query has a field name, a term and a "disappear"
 * flag held as the string "true". Queries flagged "true" are filter choices; the others are read
 * as the matched entity or the real query. changeTag edits a list the caller owns, in place, and
 * buildKvParams then turns that list into a query string. Graph categories become two-level tags
 * whose first child is always an "all" option.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestUtils {

    /**
     * Joins each tag as fieldName=term with "&" between them; the tags (type, film) and (year,
     * 2019) give "type=film&year=2019". A null or empty list returns null, and values are appended
     * without encoding.
     */
    public static String buildKvParams(List<EPGData.TermQuery> mRequestTags) {
        if (!ListUtils.isEmpty(mRequestTags)) {
            StringBuilder sb = new StringBuilder();
            for (EPGData.TermQuery tag : mRequestTags) {
                sb.append(tag.fieldName);
                sb.append("=");
                sb.append(tag.term);
                sb.append("&");
            }
            // Drops the trailing "&" left by the loop; the list is non-empty here, so this check
            // always passes.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Changes and returns the same list it was given; if any argument is null or empty, the list
     * comes back unchanged.
     */
    public static List<EPGData.TermQuery> changeTag(List<EPGData.TermQuery> mRequestTags, String prev, String current,
                                            String field) {
        if (!ListUtils.isEmpty(mRequestTags)
                && !StringUtils.isEmpty(prev)
                && !StringUtils.isEmpty(current)
                && !StringUtils.isEmpty(field)) {
            for (EPGData.TermQuery tag : mRequestTags) {
                // Only a disappearing tag in the same field whose term equals prev is changed.
                // Choosing STR_ALL removes that tag instead, and the method returns at once, so
                // the loop never runs on after the removal.
                if (prev.equals(tag.term) && field.equals(tag.fieldName) && "true".equals(tag.disappear)) {
                    if (IAlbumConfig.STR_ALL.equals(current)) {
                        mRequestTags.remove(tag);
                    } else {
                        tag.term = current;
                    }
                    return mRequestTags;
                }
            }
            // When no tag matched, the choice is appended as a new disappearing tag, even when
            // current is STR_ALL.
            EPGData.TermQuery newTag = new EPGData.TermQuery();
            newTag.term = current;
            newTag.fieldName = field;
            newTag.disappear = "true";
            mRequestTags.add(newTag);
        }
        return mRequestTags;
    }

    /**
     * Collects the terms of disappearing entity_name tags and joins the non-empty ones with "/",
     * so "A" and "B" give "A/B". A null or empty list returns null, and a list with no matches
     * returns "".
     */
    public static String getFilterWord(List<EPGData.TermQuery> termQueryList) {
        if (!ListUtils.isEmpty(termQueryList)) {
            List<String> rets = new ArrayList<String>();
            for (EPGData.TermQuery tag : termQueryList) {
                if ("entity_name".equals(tag.fieldName) && "true".equals(tag.disappear)) {
                    rets.add(tag.term);
                }
            }
            StringBuilder sb = new StringBuilder();
            int size = ListUtils.getCount(rets);
            for (int i = 0; i < size; i++) {
                if (!StringUtils.isEmpty(rets.get(i))) {
                    sb.append(rets.get(i));
                    if (i < (size - 1)) {
                        sb.append("/");
                    }
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Returns the category's hit word, or null when the category or its hit is null.
     */
    public static String getHitWord(EPGData.GraphCategories graphCategories) {
        if (graphCategories != null && graphCategories.hit != null) {
            return graphCategories.hit;
        }
        return null;
    }

    /**
     * 意图搜索中在多个附加信息中得到一个实际查询到的关键字
     *
     * @param list
     * @return
     */
    public static String getIntentKeyWord(List<EPGData.TermQuery> list) {
        if (!ListUtils.isEmpty(list)) {
            for (EPGData.TermQuery tag : list) {
                // Unlike getFilterWord, this takes the first entity_name tag that is not flagged
                // to disappear.
                if ("entity_name".equals(tag.fieldName) && !"true".equals(tag.disappear)) {
                    return tag.term;
                }
            }
        }
        return null;
    }

    /**
     * 获取意图搜索多个标签 如果没有 为null，注意AlbumInfoModel的intent字段为普通搜索时
     * 给的默认值，并不表示意图搜索的值，请务必注意本方法的用法，否则可能会出null
     *
     * @param info
     * @return
     */
    public static List<TwoLevelTag> getIntentMultiTags(AlbumInfoModel info) {
        return getIntentMultiTags(info.getIntentInfoModel()
                .getGraphCategories());
    }

    /**
     * 获取真实查询词
     *
     * @param list
     * @return
     */
    public static String getRealQuery(List<EPGData.TermQuery> list) {
        if (!ListUtils.isEmpty(list)) {
            for (EPGData.TermQuery tag : list) {
                // The first real_query tag is returned, whatever its disappear flag.
                if ("real_query".equals(tag.fieldName)) {
                    return tag.term;
                }
            }
        }
        return null;
    }

    /**
     * A null list gives null, not an empty list. Categories with no values are skipped, so the
     * result can be shorter than the input.
     */
    public static List<TwoLevelTag> getIntentMultiTags(List<EPGData.GraphCategories> tagList) {
        List<TwoLevelTag> result = new ArrayList<TwoLevelTag>();
        if (tagList == null) {
            return null;
        }
        for (EPGData.GraphCategories categories : tagList) {
            TwoLevelTag item = new TwoLevelTag();
            item.sn = categories.desc;
            List<ThreeLevelTag> itemTags = new ArrayList<ThreeLevelTag>();
            if (ListUtils.isEmpty(categories.categoryValue)) {
                continue;
            }
            // Each category's tag list starts with an entry whose n and v are both STR_ALL. One
            // entry per value follows, with n taken from its id and v from its name.
            ThreeLevelTag all = new ThreeLevelTag();
            all.n = IAlbumConfig.STR_ALL;
            all.v = IAlbumConfig.STR_ALL;
            itemTags.add(all);
            for (EPGData.CategoryValue tag : categories.categoryValue) {
                ThreeLevelTag tag3 = new ThreeLevelTag();
                tag3.n = tag.id;
                tag3.v = tag.name;
                itemTags.add(tag3);
            }
            item.tags = itemTags;
            result.add(item);
        }
        return result;
    }
}
