/*
 * Chooses the item to play for the time-sharing card. It starts from the album stored as last
 * watched and falls back to the first entry. startWindowPlayback and startCardPlayback set the
 * mode field and run the same lookup, and dispatchPlay and fallbackPlayback then pick the window
 * or card listener method by that mode. The list and the selected index live in the shared
 * TSPlayItemInfoModel, so setDataList must run before a start call for any item to be found.
 * Results are dropped while no listener has been set through setCallback.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.util.List;

public class TimeSharingPlayManagerImpl implements TimeSharingPlayManager {

    private final String logTag = LogRecordUtils.buildLogTag(this, "Elder/TSPlayManagerImpl");
    // 1：窗口播放；2：卡片播放
    private int mode;
    private TSPlayItemInfoModel itemInfoModel = new TSPlayItemInfoModel();
    private TimeSharingPlayManagerListener callback;

    /**
     * 未找到上次播放频道
     * 播放第一个频道
     */
    private void playFirstItemInWindowMode() {
        LogUtils.i(logTag, "force play first item on window mode");
        // Only reached after playLastWatchChannel has checked that the list is not empty, so index
        // 0 exists. It fires onForcePlayFirstItem in both modes, unlike dispatchPlay.
        TimeSharingPlayData data = itemInfoModel.getDataList().get(0);
        if (callback != null) {
            callback.onForcePlayFirstItem(data);
        }
    }

    /**
     * 查找当前项在列表中的index，不存在则返回-1
     * @param item 当前项
     * @return current index or -1
     */
    private int indexOfItem(TimeSharingPlayData item) {
        List<TimeSharingPlayData> dataList = itemInfoModel.getDataList();
        // A null item or an empty list gives -1, and setSelectedItem then stores -1 as the
        // selected index.
        if (item == null || ListUtils.isEmpty(dataList)) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            // Matching uses TimeSharingPlayUtils.isSameAlbum rather than equals, and the first
            // match wins.
            if (TimeSharingPlayUtils.isSameAlbum(dataList.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyNoPlayableItem() {
        if (callback != null) {
            callback.onNoPlayableItem();
        }
    }

    private void notifyCardItemPlay(TimeSharingPlayData item) {
        if (callback != null) {
            callback.onPlayCardItem(item);
        }
    }

    private void fallbackPlayback() {
        // While mode is still 0, before any start call, neither branch runs and nothing is
        // reported. The same holds in dispatchPlay.
        if (1 == mode) {
            notifyNoWindowItem();
        } else if (2 == mode) {
            notifyNoPlayableItem();
        }
    }

    private void dispatchPlay(TimeSharingPlayData item, int position) {
        if (1 == mode) {
            notifyWindowItemPlay(item, position);
        } else if (2 == mode) {
            notifyCardItemPlay(item);
        }
    }

    private void notifyNoWindowItem() {
        if (callback != null) {
            callback.onNoWindowItem();
        }
    }

    private void notifyWindowItemPlay(TimeSharingPlayData item, int position) {
        if (callback != null) {
            callback.onPlayWindowItem(item);
        }
    }

    private void playFirstProgram() {
        LogUtils.i(logTag, "play first program");
        // An empty list reports "no window item" in mode 1 and "no playable item" in mode 2.
        if (ListUtils.isEmpty(itemInfoModel.getDataList())) {
            LogUtils.e(logTag, "play first program failed: itemInfoModel.getDataList() is empty!");
            fallbackPlayback();
            return;
        }
        //获取第一个item
        TimeSharingPlayData item = itemInfoModel.getDataList().get(0);
        dispatchPlay(item, 0);
    }

    /**
     * 播放本地存储的上次播放频道，没有记录时播放第一个频道
     */
    private void playLastWatchChannel() {
        Album lastWatchAlbum = LastWatchProgramUtils.getLastWatchProgram();
        // With no stored record the first entry is played through dispatchPlay. If a record is
        // stored but not found, onForcePlayFirstItem is used instead.
        if (lastWatchAlbum == null) {
            playFirstProgram();
            return;
        }
        List<TimeSharingPlayData> dataList = getItemInfoModel().getDataList();
        if (ListUtils.isEmpty(dataList)) {
            LogUtils.e(logTag, "get last watch video faild, dataList is empty");
            fallbackPlayback();
            return;
        }
        // 获取上次播放视频在回看数据dataList的position
        int position = -1;
        // Entries with null data or a null album are skipped. Matching compares qpId, and the loop
        // stops at the first hit. For example, with qpIds [a, b, c] and b stored, position becomes
        // 1 and item b is dispatched with position 1.
        for (int i = 0; i < dataList.size(); i++) {
            TimeSharingPlayData playData = dataList.get(i);
            if (playData == null || playData.getAlbum() == null) {
                continue;
            }
            if (TextUtils.equals(lastWatchAlbum.qpId, playData.getAlbum().qpId)) {
                position = i;
                break;
            }
        }
        TimeSharingPlayData item = null;
        LogUtils.i(logTag, "playLastWatchChannel: index=", position);
        // Position stays -1 when nothing matched, and that case falls to the forced first item.
        if (position >= 0 && position < dataList.size()) {
            item = dataList.get(position);
            dispatchPlay(item, position);
        } else {
            //没找到上次播放项，强制播第一个频道
            playFirstItemInWindowMode();
        }
    }

    @Override
    public int getSelectedIndex() {
        return itemInfoModel.getSelectedIndex();
    }

    @Override
    public void setDataList(List<TimeSharingPlayData> dataList) {
        itemInfoModel.setDataList(dataList);
    }

    @Override
    public void startWindowPlayback() {
        mode = 1;
        playLastWatchChannel();
    }

    @Override
    public TSPlayItemInfoModel getItemInfoModel() {
        return itemInfoModel;
    }

    @Override
    public void setSelectedItem(TimeSharingPlayData item) {
        // An item that is not in the list sets the selected index to -1.
        int index = indexOfItem(item);
        itemInfoModel.setSelectedIndex(index);
    }

    @Override
    public void startCardPlayback() {
        mode = 2;
        playLastWatchChannel();
    }

    public void setCallback(TimeSharingPlayManagerListener callback) {
        this.callback = callback;
    }
}
