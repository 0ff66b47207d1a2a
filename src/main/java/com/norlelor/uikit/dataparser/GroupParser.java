/*
 * Turns a page model into cards. Each card model's type goes through the CardResolver taken from
 * the service manager, and each resulting card gets its page, page id, services and model.
 */
package com.norlelor.uikit.dataparser;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.uikit.resolver.CardResolver;
import com.norlelor.uikit.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupParser {
    private ServiceManager mServiceManager;
    private CardResolver mCardResolver;

    public GroupParser(ServiceManager serviceManager) {
        mServiceManager = serviceManager;
        mCardResolver = serviceManager.getService(CardResolver.class);
    }

    public List<Card> parserGroup(Page parent, PageInfoModel pageModel) {
        List<Card> cards = new ArrayList<Card>();
        // A null page model or an empty card list yields an empty, mutable list, not null.
        if (pageModel == null || ListUtils.isEmpty(pageModel.getCards())) {
            return cards;
        }

        for (CardInfoModel model : pageModel.getCards()) {
            Card card = parserCard(parent, pageModel.getId(), model);
            // Types the resolver does not create come back null and are skipped, so three models
            // with one unknown type give two cards.
            if (card != null) {
                cards.add(card);
            }
        }

        return cards;
    }

    public Card parserCard(Page parent, int pageId, CardInfoModel model) {
        Card card = mCardResolver.create(model.getType());
        if (card != null){
            card.assignParent(parent);
            card.setPageId(pageId);
            card.setServiceManager(mServiceManager);
            card.setModel(model);
        }
        return card;
    }
}
