/*
 * Wraps a SuggestModel, a predicted search word, as a search album item. The model's EPG data goes
 * to SearchAlbumData, while the SearchItem getters read the name, the type and the EPG qipuId
 * straight from the model. Rank, type, special and pinned are fixed values rather than taken from
 * the constructor, and two items compare equal by query text alone. A null model is accepted: the
 * superclass then gets null EPG data and the getters return null.
 */
package com.norlelor.video.app.epg.ui.search.data;

import android.content.Context;

import com.norlelor.tvapi.tv3.result.model.SuggestModel;

public class SearchSuggestItem extends SearchAlbumData implements SearchItem
{
    private SuggestModel suggestModel;

    public SearchSuggestItem(SuggestModel suggestModel, int rank, int position, boolean isSpecial)
    {
        super(suggestModel == null ? null :  suggestModel.epg, rank, position, isSpecial);
        this.suggestModel = suggestModel;
    }

    /**
     * 人物预测返回的qpid
     */
    @Override
    public String getDesc()
    {
        // Needs both the model and its EPG data; the id is turned into a decimal string, e.g.
        // 12345 becomes "12345".
        if (suggestModel != null && suggestModel.epg != null)
            return String.valueOf(suggestModel.epg.qipuId);
        return null;
    }

    @Override
    public int getRank()
    {
        return 1;
    }

    @Override
    public String getQuery()
    {
        if (suggestModel != null)
            return suggestModel.name;
        return null;
    }

    /**
     * 预测词的分类，如 person
     */
    @Override
    public String getSubtitle()
    {
        if (suggestModel != null)
            return suggestModel.type;
        return null;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public void click(Context context, Object params)
    {
        super.click(context, params);
    }

    @Override
    public boolean isSpecial()
    {
        // Always false, whatever flag the constructor handed to the superclass.
        return false;
    }

    @Override
    public boolean isPinned()
    {
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SearchSuggestItem) {
            final SearchItem that = (SearchItem) obj;
            // Only the other item's query is null-checked, so two items whose queries are both
            // null are never equal, and an item with a null query is not even equal to itself.
            return that.getQuery() != null && that.getQuery().equals(this.getQuery());
        }
        return false;
    }
}
