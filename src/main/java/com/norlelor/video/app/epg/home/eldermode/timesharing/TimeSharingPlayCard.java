/*
 * Card that hosts a time-sharing program list item, a play window item and at most one right-side
 * item. setModel resets everything, builds the shared play data list and wires the list and the
 * window to each other. The list gets the window as its data provider and the window gets the list
 * as its play callback. Both receive the same list instance and the same pingback helper. onStart
 * decides from the earlier start, the list size and the model's modify flag whether both items may
 * skip unbinding.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Its items report a scale of 1.0, and its user actions are handled by
 * TimeSharingCardActionPolicy.
 */
public class TimeSharingPlayCard extends ColumnGroupCard {
    private TimeSharingProgramListItem programListItem;
    private TimeSharingPlayWindowItem playWindowItem;
    private Item timeSharingItem;
    private String logTag = "Elder/TimeSharingPlayCard";
    private TimeSharingPingbackUtils pingbackUtils;
    private boolean started = false;
    /**
     * This one list object is handed to both child items. It is cleared and refilled in place on
     * each setModel rather than replaced.
     */
    private final List<TimeSharingPlayData> playDataList;

    public TimeSharingPlayCard() {
        // The identity hash is appended so log lines from several card instances can be told
        // apart.
        this.logTag += "@" + Integer.toHexString(hashCode());
        this.playDataList = new ArrayList();
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new TimeSharingCardActionPolicy(this);
    }

    @Override
    public float getItemScale(Item item) {
        // The program list and play window items stay at scale 1.0; any other item takes the scale
        // from the base card.
        if ((item instanceof TimeSharingProgramListItem) || (item instanceof TimeSharingPlayWindowItem)) {
            return 1.0f;
        }
        return super.getItemScale(item);
    }

    @Override
    protected void onDestroy() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "onDestroy");
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        boolean z;
        LogUtils.i(this.logTag, "start");
        CardInfoModel model = getModel();
        if (model != null) {
            boolean isNeedModify = model.isNeedModify();
            LogUtils.d(this.logTag, "card = ", this, " item size = ", Integer.valueOf(this.playDataList.size()), " needModify = ", Boolean.valueOf(isNeedModify));
            // Skipping unbind is allowed only on a repeat start whose play list is non-empty and
            // whose model has no pending modification. The first start always gives false.
            z = this.started && this.playDataList.size() > 0 && !isNeedModify;
        } else {
            z = false;
        }
        LogUtils.d(this.logTag, "shouldSkipScrap=", Boolean.valueOf(z));
        if (this.programListItem != null) {
            this.programListItem.setSkipUnbindEnabled(z);
        }
        if (this.playWindowItem != null) {
            this.playWindowItem.setSkipUnbindEnabled(z);
        }
        // started is set only after the base start has run, so the check above sees whether an
        // earlier start happened.
        super.start();
        this.started = true;
    }

    @Override
    protected void onStop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "onStop");
        }
        super.onStop();
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "parserItems", cardInfoModel);
        }
        // A new pingback helper is made for each model, bound to this card and the parent page's
        // context.
        this.pingbackUtils = new TimeSharingPingbackUtils(this, getParent().getConext());
        // Item references and the play list are dropped before the base class parses the new
        // model, so nothing from the previous model survives.
        this.programListItem = null;
        this.playWindowItem = null;
        this.timeSharingItem = null;
        this.playDataList.clear();
        super.setModel(cardInfoModel);
        List items = getItems();
        // With no items, the method returns here, leaving the play list empty and all three item
        // references null.
        if (ListUtils.isEmpty(items)) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(this.logTag, "items of time sharing play card is empty.");
            }
            return;
        }
        this.playDataList.addAll(TimeSharingPlayUtils.buildTimeSharingPlayList(this));
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "build small window data, size is ", Integer.valueOf(this.playDataList.size()));
        }
        // Only the first program list item and the first play window item are kept; later ones of
        // the same type fall through to the right-item check.
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.get(i);
            if (this.programListItem == null && (item instanceof TimeSharingProgramListItem)) {
                this.programListItem = (TimeSharingProgramListItem) item;
            } else if (this.playWindowItem == null && (item instanceof TimeSharingPlayWindowItem)) {
                this.playWindowItem = (TimeSharingPlayWindowItem) item;
            } else if (new TimeSharingItemChecker().isTimeSharingItem(item)) {
                // timeSharingItem is reset on a new model, so only a right item of this model is
                // bound.
                this.timeSharingItem = item;
            }
        }
        // If either item is missing, only an error is logged and no wiring happens, though a right
        // item may still be bound below.
        if (this.programListItem == null || this.playWindowItem == null) {
            if (this.programListItem == null) {
                LogUtils.e(this.logTag, "parserItems: programListItem==null");
            } else {
                LogUtils.e(this.logTag, "parserItems: playWindowItem==null");
            }
        } else {
            // Each item is cross-linked with the other and given the same play list and pingback
            // helper.
            this.programListItem.assignParent(this);
            this.programListItem.setDataProvider(this.playWindowItem);
            this.programListItem.setData(this.playDataList);
            this.programListItem.setPingbackUtils(this.pingbackUtils);
            this.playWindowItem.assignParent(this);
            this.playWindowItem.setPlayWindowCallback(this.programListItem);
            this.playWindowItem.setDataList(this.playDataList);
            this.playWindowItem.setPingbackSender(this.pingbackUtils);
        }
        if (this.timeSharingItem != null) {
            new TimeSharingItemChecker().bindPingbackUtils(this.timeSharingItem, this.pingbackUtils);
        }
    }

    TimeSharingPlayWindowItem getPlayWindowItem() {
        return this.playWindowItem;
    }

    @Override
    public int getType() {
        return 130;
    }
}
