/*
 * Builds a one-line card whose body is a single BgPlayItem holding every program, and wires one
 * event publisher between its parts. The constructor registers a recommendation strategy and an
 * event handler as observers of that publisher, and gives the same publisher to the action policy,
 * so scroll and data events reach both. setModel fills the shared BgPlayDataModel from the card
 * model and binds it to the body item, which also registers its own play listeners on the
 * publisher. Recommended items come in through setShownItems and are spliced in right after the
 * focused position, followed by a data-add event.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventPublisher;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.app.epg.ui.bgplay.recommned.BgPlayRecPresenter;
import com.norlelor.video.app.epg.ui.bgplay.recommned.BgPlayRecStrategy;
import com.norlelor.video.app.epg.ui.bgplay.recommned.RecommendCardCallback;
import com.norlelor.video.app.epg.ui.bgplay.recommned.RecommendPresenter;
import com.norlelor.video.app.epg.ui.bgplay.m.CardRefreshStrategy;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BgPlayCard extends Card implements RecommendCardCallback {
    private String tag;
    /**
     * Shared with the body item in setModel; the item counts and lists this card reports are all
     * read from it.
     */
    private final BgPlayDataModel dataModel;
    private final BgPlayCardActionPolicy actionPolicy;
    /**
     * Created on the first valid setModel and reused by later ones; until then the focus position
     * counts as 0.
     */
    private BgPlayItem bodyItem;

    /**
     * One publisher shared by the action policy, the event handler, the recommendation strategy
     * and the body item, so events sent through it reach the observers registered here and in
     * setModel.
     */
    private final EventPublisher eventDispatcher;
    private final BgPlayEventHandler visibilityPolicy;

    /**
     * Receives results from the recommendation strategy; attached to this card as its view in
     * onStart and cancelled in onStop.
     */
    private final RecommendPresenter recommendController;

    public BgPlayCard() {
        tag = LogRecordUtils.buildLogTag(this, "BgPlayCard");
        LogUtils.d(tag, "create BgPlayCard()");

        dataModel = new BgPlayDataModel();
        actionPolicy = new BgPlayCardActionPolicy(this);
        visibilityPolicy = new BgPlayEventHandler();

        BgPlayRecStrategy recStrategy = new BgPlayRecStrategy();
        recommendController = new BgPlayRecPresenter();

        eventDispatcher = new BgPlayEventPublisher();

        // Wiring finishes here before any event can flow: the strategy forwards to the presenter,
        // while the handler and the action policy publish through the shared publisher.
        recStrategy.setListener(recommendController);
        visibilityPolicy.setPlayController(eventDispatcher);
        actionPolicy.setEventDispatcher(eventDispatcher);

        // Only these two observers are registered at construction; the body item's listeners are
        // added later in setModel.
        eventDispatcher.registerObserver(recStrategy);
        eventDispatcher.registerObserver(visibilityPolicy);
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return actionPolicy;
    }

    @Override
    public int getType() {
        return 145;
    }

    @Override
    public int getAllLine() {
        return 1;
    }

    @Override
    public int getHeaderItemCount() {
        return 0;
    }

    /**
     * Reports at most one item because all programs render inside the single body item; zero when
     * the data model is empty, so the card counts as empty.
     */
    @Override
    public int getItemCount() {
        if (dataModel != null && dataModel.getItemCount() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public List<Item> getItemsByLine(int line) {
        // With data, any line number returns the data model's full item list; otherwise the base
        // card's lookup is used.
        if (dataModel != null && dataModel.getItemCount() > 0) {
            return dataModel.getItemList();
        } else {
            return super.getItemsByLine(line);
        }
    }

    @Override
    public List<ItemInfoModel> getShownItems() {
        if (dataModel == null) {
            return Collections.emptyList();
        }
        return dataModel.getItemInfoModelList();
    }

    @Override
    public void setShownItems(@NonNull List<ItemInfoModel> list) {
        if (dataModel == null) {
            LogUtils.e(tag, "onLoadRecProgramSuccess: dataModel is null");
            return;
        }

        // 推荐数据插入到焦点位置之后
        int startPos = getFocusPosition() + 1;
        // If this insert fails, no other list is touched and no event is sent.
        boolean isInsertSucceed = dataModel.addToItemInfoModelList(startPos, list);
        if (isInsertSucceed) {
            boolean finalResult = dataModel.addToItemList(startPos, parseItems(list));
            dataModel.addToItemDataList(startPos, list);
            dataModel.updatePlayerPingBackMap();
            // The range runs from startPos to startPos plus the count; e.g. focus at 2 with three
            // new items gives startPos 3 and a range of 3 to 6.
            BgPlayEvent dataInsertEvent =
                    BgPlayEventFactory.createDataAddEvent(startPos, startPos + list.size());
            eventDispatcher.sendEvent(dataInsertEvent);
            LogUtils.e(tag, "onLoadRecProgramSuccess: insert data success: ", finalResult, ", newDataList.size()=", list.size());
        }
    }

    @Override
    public boolean isActive() {
        // Active only while the event handler reports that playback is available; false when the
        // handler is null.
        return this.visibilityPolicy != null && this.visibilityPolicy.isPlayAvailable();
    }

    @Override
    public void onStart() {
        LogUtils.d(tag, "onStart");
        super.start();
        CardRefreshStrategy.onCardStart(this);
        // Attaching last gives the presenter a view to deliver results to only once the card has
        // started.
        recommendController.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(tag, "onStop");
        CardRefreshStrategy.onCardStop(this);
        // Cancelling here stops pending recommendation work from reaching a stopped card.
        recommendController.cancel();
    }

    @Override
    public void setModel(CardInfoModel model) {
        // Rejects a null model or body. The data model adjusts the card model before
        // super.setModel parses it, so the adjusted content is what becomes items. If parsing
        // yields no items, the body is cleared and nothing is bound. Otherwise the parsed items
        // are stored, the model is marked as not needing modification, and the body item is bound
        // to the publisher, service manager, parent and data model and set as the card's only
        // line.
        LogUtils.d(tag, "setModel");
        if (model == null || model.getBody() == null) {
            LogUtils.e(tag, "setModel: cardInfoModel is null");
            return;
        }

        this.dataModel.setAndAdjustCardInfoModel(model);
        super.setModel(model);

        if (ListUtils.isEmpty(this.getItems())) {
            LogUtils.e(tag, "invalid cardInfoModel");
            this.getBody().clear();
            return;
        }

        this.dataModel.setItemList(this.getItems());
        model.setNeedModify(false);

        if (this.bodyItem == null) {
            this.bodyItem = new BgPlayItem();
        }
        this.bodyItem.setPlayListener(eventDispatcher);
        this.eventDispatcher.registerObservers(this.bodyItem.getPlayListeners());
        this.bodyItem.setServiceManager(getServiceManager());
        this.bodyItem.assignParent(this);
        this.bodyItem.setDataModel(dataModel);
        this.setItem(this.bodyItem);
        this.setAllLine(1);
        this.recommendController.setItemStyle(this.dataModel.getItemStyle());
    }


    private int getFocusPosition() {
        // Without a body item the focus counts as 0, so recommendations then go in at position 1.
        return bodyItem != null ? bodyItem.getFocusPosition() : 0;
    }

    /**
     * 将推荐数据解析为 Item 列表
     */
    private List<Item> parseItems(List<ItemInfoModel> layerInfo) {
        if (ListUtils.isEmpty(layerInfo)) {
            return Collections.emptyList();
        }

        List<Item> list = new ArrayList<>(layerInfo.size());
        for (ItemInfoModel model : layerInfo) {
            list.add(getBody().parserItem(model));
        }
        return list;
    }
}
