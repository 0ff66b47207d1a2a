/*
 * Plays a preview video inside an item's own view while the item is focused, and puts the item's
 * normal look back when play ends. startPlayer checks the feature switch, the view and the player
 * data, then builds a new FocusedPlayer in the view's player layout and starts it. Pingback fields
 * are stored just before play begins. The player's start callback hides the item art and shows the
 * video title. The stop callback, the release callback and stopPlayer each run the same restore
 * steps on the view. onStop, reset and onRecycle all end play through stopPlayer. The view
 * reference and the current player are the state shared by these paths.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.play.FocusedPlayer;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.JsonParamUtils;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;

import java.util.Map;

public class FocusedPlayItem extends BaseBtnItem implements PlayControl {

    private static final String TAG = "FocusedPlayItem";

    /**
     * Set through setFocusView or setItemListener and cleared in onRecycle; every use checks it
     * for null, because callbacks can arrive after the view is gone.
     */
    private ItemPlayerOps focusView;
    /**
     * Holds the player from the last startPlayer call; stopPlayer sets it back to null.
     */
    private FocusedPlayer player;

    @Override
    public void setFocusView(@NonNull ItemPlayerOps view) {
        focusView = view;
    }

    @Override
    public void startPlayer() {
        LogUtils.i(TAG, "startPlayer");
        // When the device mode does not allow focused play, nothing is built and the view keeps
        // its normal look.
        if (!FunctionModeTool.get().isSupportItemFocusedPlay()) {
            return;
        }
        if (focusView == null) {
            LogUtils.w(TAG, "#startPlayer, mView == null");
            return;
        }
        // The album comes from the player data only, so an item without playable data stops here
        // before any view change is made.
        Album playerAlbum = generatePlayerAlbum();
        if (playerAlbum == null) {
            LogUtils.w(TAG, "#startPlayer, playerAlbum == null");
            return;
        }
        // A player that is already playing is left alone, so focusing the same item twice does not
        // restart the video.
        if (player != null && player.isPlaying()) {
            LogUtils.w(TAG, "focusedPlayer is playing");
            return;
        }
        // A leftover player that is not playing is stopped before it is replaced, so two players
        // never share the layout.
        if (player != null) {
            player.stopPlay();
        }

        // The off-light effect stays off while playing; every restore path turns it back on last.
        focusView.disableOffLightEffect();
        FrameLayout playerLayout = focusView.requirePlayerLayout();
        player = new FocusedPlayer(getContext(), playerLayout, focusView.getPlayerLayoutParams());
        // On start, the item art fades out and the title and image show; on stop, the view gets
        // the same restore steps as stopPlayer.
        player.setPlayerListener(new FocusedPlayer.FocusedPlayerListener() {
            @Override
            public void onPlayerStart() {
                LogUtils.i(TAG, "onPlayerStart");
                if (focusView != null) {
                    focusView.hideWaveButton();
                    focusView.showTitle(getVideoTitle());
                    focusView.showImageView();
                    focusView.fadeOutItemView();
                }
            }

            @Override
            public void onPlayerStop() {
                LogUtils.i(TAG, "onPlayerStop");
                if (focusView != null) {
                    focusView.showItemView();
                    focusView.unbindAnim();
                    focusView.hideTitle();
                    focusView.hideImageView();
                    focusView.removePlayerTask();
                    focusView.enableOffLightEffect();
                }
            }
        });
        // The pingback fields are written before startPlay, so they are already in place when play
        // begins.
        savePingbackParams();
        // Release restores the view in the same order as onPlayerStop, so the item looks the same
        // however play ended.
        player.startPlay(playerAlbum, new OnReleaseListener() {
            @Override
            public void onRelease() {
                LogUtils.i(TAG, "onPlayerRelease");
                if (focusView != null) {
                    focusView.showItemView();
                    focusView.unbindAnim();
                    focusView.hideTitle();
                    focusView.hideImageView();
                    focusView.removePlayerTask();
                    focusView.enableOffLightEffect();
                }
            }
        }, getPingbackPage());
    }

    /**
     * Picks the page name from the data type: "aiPlayJump" gives the _trip name, any other type
     * gives the _wd name, and an item without a model gives an empty string.
     */
    private String getPingbackPage() {
        if (getModel() != null) {
            if ("aiPlayJump".equals(getModel().getData_type())) {
                return "首页_trip";
            }
            return "首页_wd";
        }
        return "";
    }

    /**
     * Safe to call with no player; the view is restored whether or not a player existed.
     */
    @Override
    public void stopPlayer() {
        LogUtils.i(TAG, "stopPlayer");
        if (player != null) {
            player.stopPlay();
        }
        player = null;
        if (focusView != null) {
            focusView.showItemView();
            focusView.unbindAnim();
            focusView.hideTitle();
            focusView.hideImageView();
            focusView.removePlayerTask();
            focusView.enableOffLightEffect();
        }
    }

    /**
     * Reads the title from the item's whole data and not from the player data; a failed mapping
     * gives an empty title.
     */
    private String getVideoTitle() {
        LogUtils.i(TAG, "getVideoTitle");
        Album album = mappingItemModelData2Album();
        return album != null ? album.shortName : "";
    }

    /**
     * Converts the model's data JSON to EPGData with fastjson and then to an Album; gives null
     * when the model or its data is missing.
     */
    private Album mappingItemModelData2Album() {
        LogUtils.i(TAG, "mappingItemModelData2Album");
        ItemInfoModel model = getModel();
        Album album = null;
        if (model != null && getModel().getData() != null) {
            JSONObject jsonData = getModel().getData();
            EPGData epgData = jsonData != null ? jsonData.toJavaObject(EPGData.class) : null;
            album = epgData != null ? epgData.toAlbum() : null;
        }
        return album;
    }

    /**
     * True only when player data can be found; the feature switch that startPlayer also checks is
     * not tested here.
     */
    @Override
    public boolean canPlay() {
        return getPlayerData(getModel()) != null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends play whenever the item stops, so no video keeps running behind a page that is no
        // longer shown.
        stopPlayer();
    }

    /**
     * The item itself is its own presenter, so getItemData hands back this same object.
     */
    public PlayingGifPresenter getPlayerItem() {
        return this;
    }

    @Override
    public PlayingGifPresenter getItemData() {
        return getPlayerItem();
    }

    @Override
    public void setItemListener(ItemPlayerOps listener) {
        // The listener is the focus view itself; this is only a second way to set it.
        setFocusView(listener);
    }

    /** Gives the view the look of the player's state: the title and playing icon while it plays, else the item's own. */
    @Override
    public void refreshView() {
        if (focusView == null) {
            return;
        }
        if (player != null && player.isPlaying()) {
            focusView.showTitle(getVideoTitle());
            focusView.showImageView();
        } else {
            focusView.showItemView();
            focusView.hideTitle();
            focusView.hideImageView();
        }
    }

    @Override
    public void reset() {
        stopPlayer();
        // Stops play and returns the style scale to 1.0, so a reused item starts at normal size.
        resetScale();
    }

    /** The view is recycled: the player stops and the item lets the view go. */
    @Override
    public void onRecycle() {
        stopPlayer();
        focusView = null;
    }

    /** True while the item's view holds the focus. */
    @Override
    public boolean isSelectedItem() {
        // A null focusView fails the instanceof test, so a recycled item always reports false.
        return focusView instanceof View && ((View) focusView).hasFocus();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getThemeName() {
        return getTheme();
    }

    @Override
    public void resetScale() {
        // Without a model nothing changes; otherwise the style scale goes back to 1.0.
        if (getModel() != null) {
            getModel().getStyle().setScale(1.0F);
        }
    }

    // Stores the click pingback parameters that the player reports later.
    private void savePingbackParams() {
        LogUtils.i(TAG, "savePingBackParamForPlayer");
        Card card = getParent();
        Page page = card != null ? card.getParent() : null;
        // The page is "tab_" plus the current tab name, so a tab named Films gives "tab_Films".
        String rpage = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        ItemInfoModel model = getModel();
        CardInfoModel cardInfoModel = getParent() != null && getParent().getModel() != null ? getParent().getModel() : null;
        Album album = mappingItemModelData2Album();
        // The block is "card_" plus the card's show-block value, or an empty string when the card
        // has no model.
        String block = cardInfoModel != null ? "card_" + PingbackUtils2.getCardShowBlockValue(cardInfoModel) : "";
        String tabResource = HomePingbackHelper.getInstance().getCurrentTabId();

        String area = "";
        String event_id = "";
        String bucket = "";
        String cardName = "";
        String cardType = "";
        if (cardInfoModel != null && cardInfoModel.getBI_pingback() != null) {
            Map map = cardInfoModel.getBI_pingback();
            // Each value joins the card's BI value and the helper's value with a comma, so "a" and
            // "b" give "a,b"; a missing key is joined as the text "null".
            area = (String) map.get("area") + "," + HomePingbackHelper.getInstance().getArea();
            event_id = (String) map.get("event_id") + "," + HomePingbackHelper.getInstance().getEventId();
            bucket = (String) map.get("bucket") + "," + HomePingbackHelper.getInstance().getBucket();
            cardName = (String) map.get("cardname");
            cardType = (String) map.get("cardType");
        }
        String count = PingBackCollectionFieldUtils.getTabIndex();
        HomePingbackHelper.getInstance().prepare();
        String position = "1";
        if (page != null) {
            int cardPosition = PingbackUtils2.getLine(page, card, this);
            position = String.valueOf(cardPosition + 1);
        }
        // The item's own line is zero-based, so it is also raised by one.
        String line = String.valueOf(getLine() + 1);
        // With no card, the total line count falls back to "1".
        String count_all = card != null ? String.valueOf(card.getAllLine()) : "1";
        String bi_card_rank = PingbackUtils2.getCardRank(card);
        String itemId = album != null ? album.qpId : "";
        String cardList = PingbackUtils2.getCardPostListValueForClick(card, this);

        CardInfoModel.BI_Item biItem = null;
        if (model != null && model.getData() != null) {
            biItem = model.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
        }
        // Defaults to "1" when the item data has no BI_item object.
        String rec_source = biItem != null ? biItem.rec_source : "1";

        String channelId = album != null ? String.valueOf(album.chnId) : "";
        String title = cardInfoModel != null ? cardInfoModel.getTitle() : "";
        String bi_card_id = cardInfoModel != null ? String.valueOf(cardInfoModel.getId()) : "";

        String picType = "";
        String titletype = "";
        String BI_pingback = "";

        JSONObject pingback = null;
        // picType and titletype both read the model's pingback JSON and default to an empty
        // string; BI_pingback stays empty when there is no model.
        if (model != null) {
            pingback = model.getPingback();
            picType = JsonParamUtils.getString(pingback, "pictype", "");
        }
        if (model != null) {
            pingback = model.getPingback();
            titletype = JsonParamUtils.getString(pingback, "titletype", "");
        }
        if (pingback != null) {
            BI_pingback = pingback.getString("bi_pingback");
        }

        // Old BI values and the refresh pingback are cleared first, and then each field is written
        // in turn.
        PingbackUtils2.clearBiPreference();
        RefreshPingback.clear();
        PingbackUtils2.saveRPage(rpage);
        PingbackUtils2.saveBlock(block);
        PingbackUtils2.saveTabResource(tabResource);
        PingbackUtils2.saveBiArea(area);
        PingbackUtils2.saveBiEventId(event_id);
        PingbackUtils2.saveBiBucket(bucket);
        PingbackUtils2.saveCount(count);
        PingbackUtils2.saveLine(position);
        PingbackUtils2.saveCardLine(line);
        PingbackUtils2.saveAllLine(count_all);
        PingbackUtils2.saveBiCardRank(bi_card_rank);
        PingbackUtils2.saveBiCardPostList(cardList);
        PingbackUtils2.saveBiItemList(itemId);
        PingbackUtils2.saveBiResourceList(rec_source);
        PingbackUtils2.saveBiC1List(channelId);
        // The card title is what is stored as the session id.
        PingbackUtils2.saveSessionId(title);
        PingbackUtils2.saveBiCardId(bi_card_id);
        PingbackUtils2.saveBiCardResource(cardType);
        PingbackUtils2.saveBiCardName(cardName);
        PingbackUtils2.savePicType(picType);
        PingbackUtils2.saveTitleType(titletype);
        PingbackUtils2.saveBI_Pingback(BI_pingback);
        // The column is always stored as an empty string.
        PingbackUtils2.saveColumn("");
        PingbackUtils2.saveTabId(String.valueOf(HomePingbackHelper.getInstance().getTabId()));
    }

    /**
     * Works like mappingItemModelData2Album, but it reads only the player part of the data, so the
     * result decides whether play can start.
     */
    private Album generatePlayerAlbum() {
        LogUtils.i(TAG, "generatePlayerParam");
        Album album = null;
        if (getModel() != null && getModel().getData() != null) {
            JSONObject jsonData = getPlayerData(getModel());
            EPGData epgData = jsonData != null ? jsonData.toJavaObject(EPGData.class) : null;
            album = epgData != null ? epgData.toAlbum() : null;
        }
        return album;
    }

    /**
     * For "aiPlayJump" the whole data is the player data. For "standard" and for every other type,
     * the "backgroundVideo" object is used, and it is null when that key is missing.
     */
    private JSONObject getPlayerData(ItemInfoModel model) {
        if (model == null) {
            return null;
        }
        if ("aiPlayJump".equals(model.getData_type())) {
            return model.getData();
        }
        String dataType = model.getData_type();
        if ("standard".equals(dataType)) {
            return JsonParamUtils.getJSONObject(model.getData(), "backgroundVideo", null);
        }
        return JsonParamUtils.getJSONObject(model.getData(), "backgroundVideo", null);
    }

    /**
     * Gives the duration in seconds as text, for example 95 gives "95", or an empty string when no
     * player exists.
     */
    public String getPlayDuration() {
        if (player == null) {
            return "";
        }
        return String.valueOf(player.getDurationSeconds());
    }

    /**
     * Gives the current position in seconds as text, or an empty string when no player exists.
     */
    public String getPlayerProgress() {
        if (player == null) {
            return "";
        }
        return String.valueOf(player.getCurrentPositionSeconds());
    }

    /**
     * Taken from the view; an empty string once the view has been let go.
     */
    public String getPingbackTd() {
        return focusView == null ? "" : focusView.getPingBackTD();
    }
}
