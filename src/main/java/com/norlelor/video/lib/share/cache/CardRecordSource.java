/*
 * Keeps a process-wide record of cards grouped by page index, so a card can later be found by id
 * alone. putCard adds or replaces entries, findCard searches every page, and removeCards and
 * pruneCards drop entries for one page. All access to the shared map is synchronized on the map
 * itself.
 */
package com.norlelor.video.lib.share.cache;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按页面序号记录卡片，以便后续根据CardId查找到对应的卡片
 */
public class CardRecordSource
{
    /**
     * Initial capacity 2; each list is created by putCard and then mutated in place.
     */
    private static Map<Integer, List<CardInfoModel>> pageCardsCache = new HashMap<Integer, List<CardInfoModel>>(2);
    
    public static void putCard(int pageIndex, CardInfoModel card)
    {
        synchronized (pageCardsCache)
        {
            // A missing or empty list is replaced by a fresh one-element list. Otherwise the first
            // card with the same id is overwritten, or the card is appended if none matches.
            List<CardInfoModel> cards = pageCardsCache.get(pageIndex);
            if (!ListUtils.isEmpty(cards))
            {
                boolean cardExits = false;
                for (int i=0;i<cards.size();i++)
                {
                    if (cards.get(i).getId() == card.getId())
                    {
                        cards.set(i, card);
                        cardExits = true;
                        break;
                    }
                }
                
                if (!cardExits)
                {
                    cards.add(card);
                }
            }
            else
            {
                cards = new ArrayList<CardInfoModel>(1);
                cards.add(card);
                pageCardsCache.put(pageIndex, cards);
            }
        }
    }

    /**
     * Matches by id only and returns the stored instance, not the argument. HashMap key order is
     * unspecified, so if the same id is stored under two pages, either one may be returned.
     */
    public static CardInfoModel findCard(CardInfoModel card)
    {
        synchronized (pageCardsCache)
        {
            if (pageCardsCache.size() != 0)
            {
                Iterator<Integer> iterator = pageCardsCache.keySet().iterator();
                while (iterator.hasNext())
                {
                    Integer pageIndex = iterator.next();
                    List<CardInfoModel> list = pageCardsCache.get(pageIndex);
                    if (!ListUtils.isEmpty(list))
                    {
                        for (CardInfoModel cardInfoModel : list)
                        {
                            if (cardInfoModel.getId() == card.getId())
                            {
                                return cardInfoModel;
                            }
                        }
                    }
                }
            }
            return null;
        }
    }
    
    /**
     * 清空指定pageIndex的卡片缓存
     * @param pageIndex
     */
    public static void removeCards(int pageIndex)
    {
        synchronized (pageCardsCache)
        {
                // An entry holding an empty list is left in place; only non-empty lists are
                // removed.
                if (ListUtils.isEmpty(pageCardsCache.get(pageIndex)))
                    return;
                pageCardsCache.remove(pageIndex);
        }
    }
    
    
    /**
     * 只保留id属于page中类型为1007的卡片的缓存卡片，其余的移除
     * @param pageIndex
     * @param page
     */
    public static void pruneCards(int pageIndex, PageInfoModel page)
    {
        // Nothing is removed when the page is null, no cards are cached for the index, the page
        // has no cards, or it has no type 1007 cards. Example: cached ids 5, 7 and 9, with a page
        // whose only type 1007 card has id 7, leave just 7.
        if (page == null)
            return;
        synchronized (pageCardsCache)
        {
            List<CardInfoModel> cards = pageCardsCache.get(pageIndex);
            if (ListUtils.isEmpty(cards))
                return;
            if (ListUtils.isEmpty(page.getCards()))
                return;

            List<Integer> virtualCardIds = new ArrayList<Integer>(1);
            for(CardInfoModel card : page.getCards())
            {
                if (card.getType() == 1007)
                {
                    virtualCardIds.add(card.getId());
                }
            }

            if (ListUtils.isEmpty(virtualCardIds))
                return;

            boolean shouldRemoved = false;
            Iterator<CardInfoModel> iterCards = cards.iterator();
            while(iterCards.hasNext())
            {
                CardInfoModel card = iterCards.next();
                for (Integer id : virtualCardIds)
                {
                    // Reset for each cached card: it stays true unless some kept id matches, which
                    // breaks out of the loop.
                    shouldRemoved = true;
                    if (card.getId() == id)
                    {
                        shouldRemoved = false;
                        break;
                    }
                }

                if (shouldRemoved)
                {
                    iterCards.remove();
                }
            }
        }
    }
}
