/*
 * Fills the UIKit engine with a fixed local page when the tab is bound. The page holds one
 * list-layout card of type 999, plus a default setting card on the focus tab when one can be
 * built.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;

import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultTabPresenter extends UIKitTabPage {
    public DefaultTabPresenter(Context context, TabModel tabModel) {
        super(context, tabModel);
    }

    @Override
    public void onBindModel(TabModel tabModel, int position) {
        // Branches on the presenter's own tab model; the tabModel and position arguments are
        // ignored.
        if (getTabModel().isFocusTab()) {
            CardInfoModel matchCard = new CardInfoModel();
            matchCard.setType(999);
            matchCard.setBody(new CardBody());
            matchCard.getBody().getStyle().setLayout("list");
            // The focus tab's card is 200 short pixels high, against 748 on other tabs.
            matchCard.getBody().getStyle().setH(ResourceUtil.getPxShort(200));

            // Capacity 2 fits the match card and the optional setting card.
            List<CardInfoModel> cards = new ArrayList<>(2);
            cards.add(matchCard);

            CardInfoModel settingCard = CardInfoBuildTool.buildDefaultSettingCard();
            // A null result from the builder leaves the page with the match card only.
            if (settingCard != null) {
                cards.add(settingCard);
            }
            PageInfoModel pageInfoModel = new PageInfoModel();
            pageInfoModel.setCards(cards);
            uiKitEngine.setData(pageInfoModel);
            LogUtils.i(tag, "createDefault");
        } else {
            CardInfoModel matchCard = new CardInfoModel();
            matchCard.setBody(new CardBody());
            matchCard.getBody().getStyle().setLayout("list");
            matchCard.setType(999);
            matchCard.getBody().getStyle().setH(ResourceUtil.getPxShort(748));
            PageInfoModel pageInfoModel = new PageInfoModel();
            // singletonList yields an immutable one-card list.
            pageInfoModel.setCards(Collections.singletonList(matchCard));
            uiKitEngine.setData(pageInfoModel);
        }
    }
}
