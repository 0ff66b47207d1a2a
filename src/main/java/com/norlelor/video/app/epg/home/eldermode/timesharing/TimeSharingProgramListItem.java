/*
 * Presenter for the program list of a time-sharing card. It keeps the play data list and the
 * selected index in a TSPlayItemInfoModel and pushes changes to an attached TimeSharingView. Play
 * progress from the data provider moves the highlight or reports a stop. A user click or selection
 * is forwarded to the provider, and a selection also sends click pingbacks. setData and setView
 * both reset the selection to the first entry and rebuild the view when one is attached.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.eldermode.timesharing.contract.TimeSharingDataListener;
import com.norlelor.video.app.epg.home.eldermode.timesharing.contract.TimeSharingListener;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

import java.util.ArrayList;
import java.util.List;

public class TimeSharingProgramListItem extends FlaggableItem implements TimeSharingPresenter, TimeSharingDataListener {
    /**
     * Must be set before onItemSelected or onItemClicked is called, since both call it without a
     * null check. The card sets it in setModel.
     */
    private TimeSharingListener dataProvider;
    private List<TimeSharingPlayData> dataList = new ArrayList();
    private final String logTag = LogRecordUtils.buildLogTag(this, "Elder/TSPlayProgramListItem");
    private TimeSharingPingbackUtils pingbackUtils;
    /**
     * Holds the list and selected index used for lookups by position.
     */
    private final TSPlayItemInfoModel itemInfoModel = new TSPlayItemInfoModel();
    private TimeSharingView view;

    /**
     * The selection index is stored only while a view is attached; otherwise the call has no
     * effect.
     */
    private void updatePlaySelection(int i) {
        if (this.view != null) {
            this.itemInfoModel.setSelectedIndex(i);
            this.view.updatePlayingItemStatus(i);
        }
    }

    @Override
    public void onDataLoaded(List<TimeSharingPlayData> list) {
        setData(list);
    }

    @Override
    public void onProgressChanged(int i, int index, int videoState) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "onPlayerWindow showing, index is ", Integer.valueOf(index), " videoState is ", Integer.valueOf(videoState));
        }
        // States 1, 2, 3 and 5 move the highlight to that index. State 4 tells the view that
        // playback stopped. Other states are ignored.
        switch (videoState) {
            case 1:
            case 2:
            case 3:
            case 5:
                updatePlaySelection(index);
                return;
            case 4:
                if (this.view != null) {
                    this.view.onStopPlay(index);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void refreshViews() {
        // The emptiness check reads the model's list; the view is rebuilt from dataList, the list
        // setData was given.
        if (ListUtils.isEmpty(this.itemInfoModel.getDataList())) {
            return;
        }
        if (this.view != null) {
            LogUtils.i(this.logTag, "refreshViews: list.size=", Integer.valueOf(this.dataList.size()));
            this.view.buildItemViews(this.dataList);
        }
    }

    @Override
    public void setView(TimeSharingView timeSharingView) {
        LogUtils.i(this.logTag, "setView");
        this.view = timeSharingView;
        // A newly attached view always starts with the first entry selected.
        this.itemInfoModel.setSelectedIndex(0);
        if (this.view != null) {
            this.view.buildItemViews(this.dataList);
        }
    }

    @Override
    public void onItemSelected(int index, boolean isPlayingItemClicked) {
        // The provider is told about the new index before pingbacks are sent. Pingbacks are
        // skipped when no helper is set or the index has no data element.
        this.dataProvider.onPlayStateChanged(index, isPlayingItemClicked);
        if (this.pingbackUtils != null) {
            TimeSharingPlayData dataElement = this.itemInfoModel.getDataElement(index);
            if (dataElement != null) {
                Album album = dataElement.getAlbum();
                // Positions are sent 1-based, for example index = 2 gives rseat "list_3" and "1_3".
                // Each selection sends both the tab click pingback and the bt click pingback.
                this.pingbackUtils.postTabClickPingback("list_" + (index + 1), String.valueOf(album.chnId), album.qpId, this, "1_" + (index + 1));
                this.pingbackUtils.postBtClickPingback("list_" + (index + 1), String.valueOf(album.chnId), album.qpId, this, "1_" + (index + 1));
            }
        }
    }

    @Override
    public void onItemClicked(int index) {
        // A click only reports the index to the provider and sends no pingback.
        this.dataProvider.onIndexChanged(index);
    }

    @Override
    public Item getItem() {
        return this;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to the
     * list are seen here. The selection returns to the first entry.
     */
    public void setData(List<TimeSharingPlayData> list) {
        LogUtils.i(this.logTag, "setData: list.size=", Integer.valueOf(list.size()));
        this.dataList = list;
        this.itemInfoModel.setDataList(list);
        this.itemInfoModel.setSelectedIndex(0);
        if (this.view != null) {
            this.view.buildItemViews(list);
        }
    }

    void setPingbackUtils(TimeSharingPingbackUtils timeSharingPingbackUtils) {
        this.pingbackUtils = timeSharingPingbackUtils;
    }

    public void setDataProvider(TimeSharingListener timeSharingListener) {
        this.dataProvider = timeSharingListener;
    }

    @Override
    public int getType() {
        return 267;
    }
}
