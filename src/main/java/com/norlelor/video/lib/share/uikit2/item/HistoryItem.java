/*
 * A history card. When bound to a HistoryItemView it fetches the latest long-video history from
 * the history cache and shows either a title, description and percent model or an empty state. A
 * history action routes to playing that album (action 10 with exactly one record) or otherwise to
 * the history page, sending click pingbacks first. The view, record list and a lazily built
 * pingback info are kept in fields, so bindHistoryItem must run before onHistoryState.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.HistoryPresenter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.model.ClickPingbackInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.view.widget.record.HistoryContentView;
import com.norlelor.video.lib.share.uikit2.view.widget.record.HistoryItemView;
import com.sccngitv.rzd.R;

import java.util.List;

public class HistoryItem extends Item implements HistoryPresenter {
    private HistoryItemView itemView;
    private List<HistoryInfo> historyList;
    private ClickPingbackInfo pingbackModel;

    private HistoryContentView.LongHistoryItemModel createLongItemModel(Album album) {
        // A null album yields a null model, and an empty name becomes an empty title.
        if (album == null) {
            return null;
        } else {
            HistoryContentView.LongHistoryItemModel historyItemModel = new HistoryContentView.LongHistoryItemModel();
            String realTitle = album.name;
            LogUtils.i("HistoryItem", "album name = ", realTitle);
            if (TextUtils.isEmpty(realTitle)) {
                historyItemModel.mTitle = "";
            } else {
                historyItemModel.mTitle = realTitle;
            }

            boolean isSeries = album.isSeries();
            String descString = "";
            LogUtils.i("HistoryItem", "album>isSeries = ", isSeries);
            if (isSeries) {
                boolean isSeason = album.isSourceType();
                LogUtils.i("HistoryItem", "album>isSourceType = ", isSeason);
                // Season-type series format an 8-character time as 4-2-2 with dashes, for example
                // "ABCDEFGH" becomes "ABCD-EF-GH", between two string resources. A missing time,
                // or one of another length, falls back to tvName.
                if (isSeason) {
                    LogUtils.i("HistoryItem", "album.time = ", album.time);
                    if (!StringUtils.isEmpty(album.time) && album.time.length() == 8) {
                        String date = album.time.substring(0, 4) + "-";
                        date = date + album.time.substring(4, 6) + "-";
                        date = date + album.time.substring(6, 8);
                        descString = AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_view_to_No) + date + AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_phase);
                    }

                    if (StringUtils.isEmpty(descString)) {
                        descString = album.tvName;
                    }
                } else {
                    // A non-season series shows the album's order number between two string
                    // resources.
                    int newNum = album.order;
                    descString = AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_view_to_No) + newNum + AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_series);
                }
            } else {
                LogUtils.i("HistoryItem", "albumisSeries.false..");
                int currentTime = album.playTime;
                String totalTime = album.len;
                LogUtils.i("HistoryItem", "currentTime= ", currentTime, " ;totalTime  = ", totalTime);
                int total_time = StringUtils.parse(totalTime, 1);
                int percent = 100;
                // A play time of 0 keeps percent at 100. Otherwise the integer percent is clamped
                // to 0..100: for example 30 of 120 gives 25. A non-positive total with a nonzero
                // play time gives 0.
                if (currentTime != 0) {
                    if (total_time > 0) {
                        percent = Math.max(Math.min(currentTime * 100 / total_time, 100), 0);
                    } else {
                        LogUtils.e("HistoryItem", "illegal argument total time = ", total_time);
                        percent = 0;
                    }
                }

                historyItemModel.mPercent = percent;
                // A play time equal to the total, or zero, gets the fixed literal label. A percent
                // that rounds down to 0, such as 1 of 200, gets the under-1% string; any other
                // value shows the prefix, the percent and "%".
                if (currentTime == total_time || currentTime == 0) {
                    descString = "已看完";
                } else if (currentTime >= 0 && percent < 1) {
                    descString = AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_view_less_than_1_percent);
                } else {
                    descString = AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_view_to) + percent + "%";
                }
            }

            LogUtils.i("HistoryItem", "album>descString = ", descString);
            historyItemModel.mDesc = descString;
            return historyItemModel;
        }
    }

    private void startHistoryAction(int action) {
        Album tempAlbum = null;
        JSONObject extra = null;
        Action actionModel;
        // Only action 10 with exactly one record plays that album with jump data. Every other case
        // opens the history page with no extra, and the pingback marks it as a click on the record
        // list.
        if (action == 10 && ListUtils.getCount(historyList) == 1) {
            tempAlbum = historyList.get(0).getAlbum();

            actionModel = ActionFactory.createHistoryToPlayAction(tempAlbum);
            extra = ActionFactory.createHistoryJumpData(tempAlbum);
        } else {
            actionModel = ActionFactory.createHistoryPageAction();
        }

        sendPingback(action, tempAlbum == null);
        GetInterfaceTools.getIActionRouter().startAction(itemView.getContext(), actionModel, extra, null);
    }

    @Override
    public void bindHistoryItem(HistoryItemView view) {
        itemView = view;
        view.setViewType(getModel());
        loadLatestHistory();
    }

    @Override
    public void onHistoryState(int action) {
        startHistoryAction(action);
    }

    void sendPingback(int action, boolean isClickRecord) {
        // blockIndex is 1-based within the card's block layout: for example, view position 12 with
        // first position 10 gives 3. cardIndex is the 1-based line of this card.
        int blockIndex = getParent().getParent().getRoot().getViewPosition(itemView) - getParent().getBody().getBlockLayout().getFirstPosition() + 1;
        int cardIndex = PingbackUtils2.getLine(this.getParent().getParent(), this.getParent(), this) + 1;
        // Built once on the first click, so later clicks reuse the first indexes and only update
        // action and the click flag.
        if (pingbackModel == null) {
            pingbackModel = new ClickPingbackInfo();
            pingbackModel.setCardShowBlock(PingbackUtils2.getCardShowBlockValue(getParent().getModel()));
            pingbackModel.setBlockIndex(blockIndex);
            pingbackModel.setLine("" + (this.getLine() + 1));
            String allLines = "" + getParent().getAllLine();
            pingbackModel.setAllLine(allLines);
            pingbackModel.setCardIndex(String.valueOf(cardIndex));
            pingbackModel.setItemCount(1);
        }

        // On the home page the collection fields and the income source are also updated, in the
        // form tabName_tabIndex_c_card_item_block.
        if (PingbackPageResolver.getPingbackPage(itemView.getContext()) == PingbackPage.HomePage) {
            PingBackCollectionFieldUtils.setCardIndex("" + cardIndex);
            PingBackCollectionFieldUtils.setItemIndex("" + blockIndex);
            String tabSrcNew = PingBackCollectionFieldUtils.getTabName() + "_" + PingBackCollectionFieldUtils.getTabIndex() + "_c_" + cardIndex + "_item_" + blockIndex;
            PingBackCollectionFieldUtils.setIncomeSrc(tabSrcNew);
            LogUtils.d("HistoryItem", "incomesrc = ", PingBackCollectionFieldUtils.getIncomeSrc());
        }

        pingbackModel.setAction(action);
        pingbackModel.setClickRecord(isClickRecord);

        // Both posts share one try block, so an exception in the first skips the second and is
        // only logged.
        try {
            GetInterfaceTools.getIClickPingbackUtils2().composeClickForPingbackPost(itemView.getContext(), pingbackModel, this);
            GetInterfaceTools.getIClickPingbackUtils2().composeClickForPingbackPost2(itemView.getContext(), pingbackModel, this);
        } catch (Exception e) {
            LogUtils.e("HistoryItem", "sendClickPingback Exception e.getMessage() = ", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * itemView must already be set. One record fills the view, and a null or empty list shows the
     * empty UI. Any other count leaves the view as it was.
     */
    public synchronized void loadLatestHistory() {
        List<HistoryInfo> data = GetInterfaceTools.getIHistoryCacheManager().getLatestLongVideoHistory(1);
        this.historyList = data;
        LogUtils.i("HistoryItem", "history count = ", ListUtils.getCount(data));
        if (this.historyList != null && ListUtils.getCount(this.historyList) != 0) {
            if (ListUtils.getCount(this.historyList) == 1) {
                HistoryInfo historyInfo = this.historyList.get(0);
                this.itemView.setData(this.createLongItemModel(historyInfo.getAlbum()));
            }
        } else {
            this.itemView.setEmptyUI();
        }

    }
}
