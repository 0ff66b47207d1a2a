/*
 * Represents one feed entry inside a FeedRow, tying together its item model, a per-item player
 * controller and pingback interception. Setting a model binds the controller to this item with a
 * relay listener and caches whether the controller reports window play as enabled. Player error,
 * start and stop events pass through that relay to whatever PreviewPlayerListener is currently
 * set. Pingback events go to a nested helper. It adds an elapsed time and a row_column seat, or
 * builds the played-ids value, using the row set through setGroup and the start time recorded
 * through recordStartTime.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.text.TextUtils;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.pingback2.IPingBackInterceptor;
import com.norlelor.video.lib.share.pingback2.IPingBackSingleInterceptor;
import com.norlelor.video.lib.share.uikit2.item.ItemHolder;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedItem extends Item implements FeedItemPresenter, IPingBackInterceptor, IPingBackSingleInterceptor, ItemHolder<FeedRow> {
    private FeedRow row;
    private boolean focusedState;

    /**
     * One controller for the item's whole life; setModel rebinds it rather than replacing it.
     */
    private final FeedPlayerController playerController = new FeedItemPlayer();
    /**
     * Cached copy of playerController.isEnabled(), refreshed on each setModel; false until a model
     * is set.
     */
    private boolean windowPlayEnabled = false;

    private final PingbackHelper pingbackHelper = new PingbackHelper(this);

    /**
     * Computes pingback values for its owning FeedItem; startTime is written by recordStartTime
     * and read when event 8 is intercepted.
     */
    private static class PingbackHelper {
        private long startTime;
        private FeedItem feedItem;
        public PingbackHelper(FeedItem feedItem){
            this.feedItem = feedItem;
        }

        /**
         * Finds the item by identity in its row and returns 0 when the item, row or list is null
         * or the item is absent, so such an item reports the same index as the first one; for
         * items [a, b, c] and b the result is 1.
         */
        private int getItemIndex(FeedItem feedItem) {
            int index = 0;
            if (feedItem != null) {
                FeedRow group = feedItem.getGroup();
                if (group != null && group.getItems() != null) {
                    List<Item> items = group.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (feedItem == items.get(i)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            return index;
        }

        /**
         * Builds "longId:previewId", preferring the album long data over the plain long data; long
         * id 123 and preview id 456 give "123:456", no long data gives ":456", and no player info
         * gives an empty string.
         */
        private String buildPlayIds() {
            StringBuilder builder = new StringBuilder();
            FeedPreviewInfo playerInfo = feedItem.getPlayerController().getPlayerInfo();
            if (playerInfo != null) {
                EPGData epgData = playerInfo.getLongEpgDataForAlbum() != null ? playerInfo.getLongEpgDataForAlbum() : playerInfo.getLongEpgData();
                String qipuId = "";
                if (epgData != null) {
                    qipuId = String.valueOf(epgData.qipuId);
                }
                String previewId = "";
                if (playerInfo.getShortEpgData() != null){
                    previewId = String.valueOf(playerInfo.getShortEpgData().qipuId);
                }
                if (!TextUtils.isEmpty(qipuId)){
                    builder.append(qipuId);
                }
                builder.append(":").append(previewId);
            }
            return builder.toString();
        }

        /**
         * Milliseconds since the recorded start time, or an empty string when window play is not
         * supported.
         */
        private String getElapsedTime() {
            if (feedItem.isSupportWindowPlay()) {
                return String.valueOf(System.currentTimeMillis() - startTime);
            }
            return "";
        }

        /**
         * 0 when the item or its row is missing.
         */
        private int getRowLine(FeedItem feedItem) {
            return feedItem != null && feedItem.getGroup() != null ? feedItem.getGroup().getLine() : 0;
        }

        private String composeSeat(FeedItem feedItem) {
            return getRowLine(feedItem) + 1 + "_" + (getItemIndex(feedItem) + 1);
        }

        /**
         * Event 8 gets td and, for feed items, rseat; event 16 gets only rseat. A null map is
         * replaced by a new one only for these two events; any other event returns the given map
         * untouched, even when null.
         */
        public Map<String, String> addParams(int event, Map<String, String> map) {
            switch (event) {
                case 8:
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put("td", getElapsedTime());
                    if (SessionUtils.isFeedItem(feedItem)) {
                        map.put("rseat", composeSeat(feedItem));
                    }
                    break;
                case 16:
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    if (SessionUtils.isFeedItem(feedItem)) {
                        map.put("rseat", composeSeat(feedItem));
                    }
                    break;
            }

            return map;
        }

        /**
         * Only event 7 with key "itemlist" yields a value; every other pair returns null.
         */
        public String getValue(int event, String key) {
            if (event == 7 && "itemlist".equals(key)) {
                return buildPlayIds();
            }
            return null;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    public FeedItem() {
        initPreviewListener();
    }

    private PlayerEventListener playerEventListener;
    private PreviewPlayerListener previewListener;
    /**
     * The relay reads previewListener at each event, so a listener set later through
     * setPreviewListener still receives events, and with none set the events are dropped.
     */
    private void initPreviewListener() {
        playerEventListener = new PlayerEventListener() {
            @Override
            public void onPlayerError() {
                if (previewListener != null) {
                    previewListener.onPlayerError();
                }
            }

            @Override
            public void onPlayerStart() {
                if (previewListener != null) {
                    previewListener.onPlayerStart();
                }
            }

            @Override
            public void onPlayerStop() {
                if (previewListener != null) {
                    previewListener.onPlayerStop();
                }
            }

        };
    }

    @Override
    public String interceptValue(int event, String key) {
        return pingbackHelper.getValue(event, key);
    }

    @Override
    public boolean isSupportWindowPlay() {
        // Both the performance check and the function mode check must pass; the result is computed
        // on every call, not cached.
        return PerformanceUtils2.isWindowPlayAllowed() && FunctionModeTool.get().isSupportHomePageWindowPlay();
    }

    @Override
    public boolean isWindowPlayEnabled() {
        return windowPlayEnabled;
    }

    @Override
    public void recordStartTime() {
        // Marks the reference time for the td value sent with event 8.
        pingbackHelper.setStartTime(System.currentTimeMillis());
    }

    @Override
    public boolean hasPlayingRow() {
        // True only when the item belongs to a row that reports itself as started.
        return row != null && row.isRowStart();
    }

    @Override
    public void setFocusedState(boolean state) {
        this.focusedState = state;
    }

    @Override
    public Map<String, String> interceptParams(int event, Map<String, String> map) {
        return pingbackHelper.addParams(event, map);
    }
    @Override
    public FeedPlayerController getPlayerController() {
        return playerController;
    }

    @Override
    public void setGroup(FeedRow group) {
        this.row = group;
    }

    @Override
    public FeedRow getGroup() {
        return row;
    }

    public boolean isFocusedState() {
        return focusedState;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        // The controller is bound before isEnabled is read, so the cached flag reflects the new
        // model.
        playerController.bindItem(this, playerEventListener);
        windowPlayEnabled = playerController.isEnabled();
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Keeps the model's style width equal to the item width; a model must already be set,
        // since getModel() is dereferenced.
        getModel().getStyle().setW(width);
    }

    @Override
    public void setPreviewListener(PreviewPlayerListener previewListener) {
        this.previewListener = previewListener;
    }
}
