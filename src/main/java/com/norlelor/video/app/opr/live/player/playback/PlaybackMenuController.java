/*
 * Builds and drives a bottom waterfall menu shown over live playback. At first show it creates
 * either one AI news row, or a playback-list row plus a recommendation row, chosen by the content
 * type set beforehand. The row models and their content holders are kept in two parallel lists
 * indexed by the waterfall's select position. Key presses and loading changes restart a
 * five-second hide timer on a main-looper handler, and hide drops the layout reference and both
 * lists so the next show rebuilds everything. Item clicks reach a per-row ItemClickListener, which
 * plays, opens or posts the chosen item and closes the menu.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.pingback.PlaylistPingBack;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.app.opr.live.player.menu.keyword.KeywordSource;
import com.norlelor.video.app.opr.live.player.playback.ainews.AiNewsPlaybackMenuContent;
import com.norlelor.video.app.opr.live.player.playback.ainews.PlaybackProgramContent;
import com.norlelor.video.app.opr.live.player.playback.ainews.PlaybackRecommendContent;
import com.norlelor.video.app.opr.live.util.HistoryPlayUtils;
import com.norlelor.video.app.opr.log.ainews.AiNewsSnapshot;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.waterfall.ISelectChangeListener;
import com.norlelor.video.widget.waterfall.WaterFallLayout;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the recommendation panel's show callback to restore its row title, and the AI news
 * loading listener to restart the hide timer.
 */
public class PlaybackMenuController
        implements PlaybackRecommendContent.ShowCallback, AiNewsPlaybackMenuContent.LoadingListener {

    private static final String TAG = "Live/PlaybackMenuViewController";

    /**
     * Posts the delayed auto-hide message and holds this controller only weakly.
     */
    private MenuHandler handler;

    private WaterFallLayout waterFallLayout;
    private KeywordSource menuModel;

    private ContentHolder playbackContent;
    private ContentHolder recommendContent;
    private ContentHolder aiNewsContent;

    private PlaybackProgramContent playbackView;
    private PlaybackRecommendContent recommendView;
    private AiNewsPlaybackMenuContent aiNewsView;

    /**
     * Row models and content holders are parallel lists: index i in itemModes and in contentList
     * describes the same row, so both are appended together and cleared together.
     */
    private CopyOnWriteArrayList<WaterFallItemMode> itemModes;
    private CopyOnWriteArrayList<ContentHolder> contentList;

    private Context context;
    private View rootView;
    private PlaybackPlayer listener;

    /**
     * Read when the rows are built, so it must be set before the first show to take effect.
     * Changing it later affects only the auto-hide check and the next rebuild.
     */
    private OprPlayContentType contentType;
    private WaterFallItemMode playbackItem;
    private WaterFallItemMode recommendItem;
    private WaterFallItemMode aiNewsItem;

    public PlaybackMenuController(Context context, View root, KeywordSource model) {
        this.context = context;
        this.rootView = root;
        this.menuModel = model;
        itemModes = new CopyOnWriteArrayList<>();
        contentList = new CopyOnWriteArrayList<>();
        handler = new MenuHandler(this);
    }

    /**
     * Forwarded only if an AI news panel exists, which is after a show that built AI news rows;
     * before that the call is dropped.
     */
    public void setCategories(List<LiveCategory> categories) {
        if (aiNewsView != null) {
            aiNewsView.setData(categories);
        }
    }

    /**
     * Dropped before the first show. A rebuild after hide creates a new panel, so this class does
     * not carry data set on an earlier panel over to it.
     */
    public void setPlaybackData(List<PlaybackData> dataList) {
        if (playbackView != null) {
            playbackView.setData(dataList);
        }
    }

    public void setContentType(OprPlayContentType contentType) {
        this.contentType = contentType;
        LogUtils.d(TAG, "setPlayContentType :", contentType);
    }

    /**
     * For AI news content this must be set before the menu is built, because the AI news panel
     * receives it at construction; click handling reads the field at click time.
     */
    public void setListener(PlaybackPlayer listener) {
        this.listener = listener;
    }

    public void setPlaybackSelection(PlaybackData data) {
        if (playbackView != null) {
            playbackView.setSelection(data);
        }
    }

    public void setCategorySelection(LiveCategory category) {
        if (aiNewsView != null) {
            aiNewsView.setSelection(category);
        }
    }

    /**
     * On first use, or after hide, the layout is looked up and the rows are rebuilt. Each show
     * then calls show on every existing panel, re-registers for the recommendation callback,
     * animates the layout and starts the hide countdown.
     */
    public void show() {
        LogUtils.d(TAG, "show");
        if (waterFallLayout == null) {
            initView();
            showFallLayout();
        }
        if (playbackView != null) {
            playbackView.show();
        }
        if (recommendView != null) {
            // The title is cleared first so the recommendation row shows no heading until onShow
            // fills it from the panel.
            hideRecommendView();
            recommendView.show();
            recommendView.setCallback(this);
        }
        if (aiNewsView != null) {
            aiNewsView.show();
        }

        animateBottomView(waterFallLayout);
        resetHideTimer();
    }

    /**
     * Every change in loading state, whether loading or not, restarts the full 5000 ms countdown,
     * so the menu stays open at least that long after each reported change.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        if (handler.hasMessages(MenuHandler.MSG_HIDE)) {
            handler.removeMessages(MenuHandler.MSG_HIDE);
        }
        handler.sendEmptyMessageDelayed(MenuHandler.MSG_HIDE, MenuHandler.TMO_HIDE);
    }

    /**
     * Called back by the recommendation panel; the row is refreshed at the index of its holder in
     * contentList, which matches its index in itemModes.
     */
    @Override
    public void onShow() {
        recommendItem.titleString = recommendView.getTitle();
        recommendItem.titleView.setVisibility(View.VISIBLE);
        waterFallLayout.refreshView(recommendItem, contentList.indexOf(recommendContent));
    }

    public boolean isAiNewsContent() {
        return contentType == OprPlayContentType.LIVE_AI_NEWS;
    }

    /**
     * After hide the layout reference is null, so this returns false until the next show.
     */
    public boolean isMenuShown() {
        return waterFallLayout != null && waterFallLayout.isShown();
    }

    // Returns 1 when the event is handled here, 2 when it should be passed on.
    public int dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent event = " + event);
        // Only key-down events get the menu-level handling below; key-up and other actions go
        // straight to the root view.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Back, menu, escape and both channel keys close the menu and are consumed without
            // reaching the root view.
            if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || 
                (keyCode == KeyEvent.KEYCODE_ESCAPE) || (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) || (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN)) {
                hide();
                return 1;
            }
            // Left, right and down count as user activity and restart the hide timer before the
            // root view handles them.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    resetHideTimer();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    resetHideTimer();
                    // Up on the first row of a menu without AI news returns 2 without dispatching
                    // to the root view, so the caller handles it. With an AI news row, up goes to
                    // the root view.
                    if (waterFallLayout != null && waterFallLayout.isShown()
                            && waterFallLayout.getSelectPos() == 0 && aiNewsView == null) {
                        return 2;
                    }
                    break;
                default:
                    break;
            }
        }
        // Every other key, including keys that restarted the timer, is offered to the root view,
        // and its result decides between 1 and 2.
        boolean dispatched = rootView.dispatchKeyEvent(event);
        return dispatched ? 1 : 2;
    }

    private void initView() {
        // Starts hidden; showFallLayout attaches the rows after this returns.
        waterFallLayout = (WaterFallLayout) rootView.findViewById(R.id.a_oprlive_water_fall_menu);
        waterFallLayout.setVisibility(View.GONE);
        initWaterFallData();
    }

    private void initWaterFallData() {
        LogUtils.d(TAG, "initWaterFallData");
        // Selected titles use the 30dp dimension and unselected ones 20dp, so the current row
        // stands out.
        waterFallLayout.setDefaultBottomHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_113dp));
        waterFallLayout.setDefaultTitleSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp));
        waterFallLayout.setSelectTitleSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp));
        waterFallLayout.setItemBottomHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_31dp));
        waterFallLayout.setTitlePaddingHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_0dp));
        waterFallLayout.setMarginBottom(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_48dp));
        waterFallLayout.setDefaultTitleColor(Color.parseColor("#F8F8F8"));
        waterFallLayout.setSelectTitleColor(
                ResourceUtil.getColor(R.color.local_common_select_text_color));
        waterFallLayout.setSelectPos(0);
        // The waterfall reports row changes by select position, which is used as an index into
        // both parallel lists, so the position must stay below their size.
        waterFallLayout.setSelectChangeListener(new ISelectChangeListener() {
            @Override
            public void selectChange(int selectPos, int direction) {
                LogUtils.d(TAG, "selectPos:", selectPos, ",dirction:", direction);
                WaterFallItemMode item = itemModes.get(selectPos);
                if (item != null && item.titleView != null) {
                    item.titleView.setVisibility(View.VISIBLE);
                }
                // A null holder ends the handling here, after the row title has already been made
                // visible.
                ContentHolder currentHolder = contentList.get(selectPos);
                if (currentHolder == null) {
                    return;
                }
                ContentPanel<?, ?> contentPanel = currentHolder.getContent();
                // Focus moves into the newly selected row's panel so further D-pad keys reach its
                // list. The tag checks below do the same again through the playbackView and
                // recommendView fields.
                if (contentPanel.getFocusableView() != null
                        && !contentPanel.getFocusableView().hasFocus()) {
                    contentPanel.getFocusableView().requestFocus();
                }

                String tag = currentHolder.getTag();

                if ("menu_playback".equals(tag)) {
                    if (playbackView != null) {
                        playbackView.getFocusableView().requestFocus();
                    }
                } else if ("menu_recommend".equals(tag)) {
                    if (recommendView != null) {
                        recommendView.getFocusableView().requestFocus();
                    }
                }
            }

            // Keys the waterfall passes down go only to the AI news panel; without one they are
            // reported as not handled.
            @Override
            public boolean dispatchKeyEvent(int selectPos, KeyEvent event) {
                LogUtils.d(TAG, "selectPos:", selectPos, ",keyEvent:", event);
                if (aiNewsView != null) {
                    return aiNewsView.dispatchKeyEvent(event);
                }
                return false;
            }
        });
    }

    /**
     * Reports whether the AI news panel is loading program data; the hide handler keeps the menu
     * open while this is true.
     */
    private boolean isAiNewsReady() {
        if (aiNewsView != null) {
            return aiNewsView.isLoadingProgramData();
        }
        return false;
    }

    /**
     * Replaces any pending hide message, so the menu closes 5000 ms after the latest call.
     */
    private void resetHideTimer() {
        if (handler.hasMessages(MenuHandler.MSG_HIDE)) {
            handler.removeMessages(MenuHandler.MSG_HIDE);
        }
        handler.sendEmptyMessageDelayed(MenuHandler.MSG_HIDE, MenuHandler.TMO_HIDE);
    }

    /**
     * Stops auto-hide without scheduling a new one; the handler uses it while AI news is loading.
     */
    private void cancelHideTimer() {
        if (handler.hasMessages(MenuHandler.MSG_HIDE)) {
            handler.removeMessages(MenuHandler.MSG_HIDE);
        }
    }

    /**
     * Rows are built only when the model list is empty, as it is on first show and after hide. The
     * layout's old children are removed first.
     */
    private void showFallLayout() {
        LogUtils.d(TAG, "showFallLayout");
        if (ListUtils.isEmpty(itemModes)) {
            waterFallLayout.removeAllViews();
            
            // AI news content gets a single row. Any other type gets the playback list at position
            // 0 and recommendations at position 1, which is why position 0 is treated as the top
            // row in key handling.
            if (isAiNewsContent()) {
                aiNewsContent = createAiNewsContent(context);
                aiNewsItem = createItemMode(aiNewsContent);
                itemModes.add(aiNewsItem);
                contentList.add(aiNewsContent);
            } else {
                // Cleared so the AI news checks elsewhere treat this menu as playback-only, for
                // instance the up key on the first row.
                aiNewsView = null;
                playbackContent = createPlaybackContent(context);
                playbackItem = createItemMode(playbackContent);
                itemModes.add(playbackItem);
                contentList.add(playbackContent);
                
                recommendContent = createRecommendContent(context);
                recommendItem = createItemMode(recommendContent);
                itemModes.add(recommendItem);
                contentList.add(recommendContent);
            }
            
            // Selection starts on the first row before the new item list is handed to the layout.
            waterFallLayout.setSelectPos(0);
            waterFallLayout.refreshData(itemModes);
        }
    }

    /**
     * With no menu built, this only clears the pending hide message. Otherwise it hides the layout
     * and panels, puts the selection back on the first row while the model list still holds the
     * rows, then clears both lists and drops the layout so the next show rebuilds it.
     */
    public void hide() {
        LogUtils.d(TAG, "hide");
        if (waterFallLayout != null) {
            waterFallLayout.setVisibility(View.GONE);
            if (playbackView != null) {
                playbackView.hide(false);
            }
            hideRecommendView();

            if (waterFallLayout.getSelectPos() != 0) {
                waterFallLayout.setSelectPos(0);
                waterFallLayout.refreshData(itemModes);
            }
            
            if (aiNewsView != null) {
                aiNewsView.hide(false);
            }
            
            waterFallLayout.clearFocus();
            itemModes.clear();
            contentList.clear();
            waterFallLayout = null;
        }
        if (handler.hasMessages(MenuHandler.MSG_HIDE)) {
            handler.removeMessages(MenuHandler.MSG_HIDE);
        }
    }

    /**
     * A null view, as when no layout has been built, is ignored; otherwise the shared bottom-view
     * animation runs with fixed arguments.
     */
    private void animateBottomView(View view) {
        LogUtils.d(TAG, "showHideInner");
        if (view == null) {
            return;
        }
        AnimationUtil.bottomViewAnimation(view, true, 300, 1.0f, null);
    }

    /**
     * Returns null when the panel or its view is missing. The callers still append that null to
     * itemModes, and selectChange skips null items.
     */
    private WaterFallItemMode createItemMode(ContentHolder contentHolder) {
        ContentPanel contentView = contentHolder.getContent();
        if (contentView == null) {
            LogUtils.d(TAG, "addContent  content=" + null);
            return null;
        }
        View view = contentView.getView();
        if (view == null) {
            LogUtils.e(TAG, "addContent mCurContentView is null ");
            return null;
        }
        WaterFallItemMode tab = new WaterFallItemMode();
        tab.titleString = contentView.getTitle();
        tab.titleLeftPadding = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_27dp);
        tab.contentView = view;
        // A panel that reports height 0 gets the dimen_220dp size instead. For example, a panel
        // returning 0 gets the pixel size of dimen_220dp, while one returning 400 keeps 400.
        int contentHeight = contentView.getHeight();
        if (contentHeight != 0) {
            tab.contentHeight = contentHeight;
        } else {
            tab.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }
        return tab;
    }

    /**
     * The tag, the menu id and the panel are bundled in a holder. The same id becomes the click
     * listener's type, which selects the branch in onItemClicked.
     */
    private ContentHolder createAiNewsContent(Context context) {
        aiNewsView = new AiNewsPlaybackMenuContent(context, listener);
        aiNewsView.setItemListener(new ItemClickListener<>(MenuHandler.MENU_AI_NEWS_PROGRAM));
        aiNewsView.setLoadingListener(this);
        return new ContentHolder("menu_ai_news", MenuHandler.MENU_AI_NEWS_PROGRAM, aiNewsView);
    }

    /**
     * Assigns playbackView, which click handling later compares against to detect a click on the
     * already selected item.
     */
    private ContentHolder createPlaybackContent(Context context) {
        playbackView = new PlaybackProgramContent(context);
        playbackView.setItemListener(new ItemClickListener<>(MenuHandler.MENU_PLAYBACK_PROGRAM));
        return new ContentHolder("menu_playback", MenuHandler.MENU_PLAYBACK_PROGRAM, playbackView);
    }

    /**
     * The recommendation panel is built from the keyword source passed to the constructor.
     */
    private ContentHolder createRecommendContent(Context context) {
        recommendView = new PlaybackRecommendContent(context, menuModel);
        recommendView.setItemListener(new ItemClickListener<>(MenuHandler.MENU_RECOMMEND_PROGRAM));
        return new ContentHolder("menu_recommend", MenuHandler.MENU_RECOMMEND_PROGRAM, recommendView);
    }

    /**
     * Blanking the title and hiding its view leaves the row without a heading until onShow
     * restores both.
     */
    private void hideRecommendView() {
        LogUtils.d(TAG, "hideRecommendView()");
        if (recommendItem != null) {
            recommendItem.titleString = "";
            recommendItem.titleView.setVisibility(View.GONE);
        }
        if (recommendView != null) {
            recommendView.hide(false);
        }
    }

    /**
     * Adds deactivation of the recommendation panel to hide. When a layout exists, hide already
     * clears both lists and drops the layout; the lines after deactivation do the same when none
     * was built.
     */
    public void release() {
        hide();
        if (recommendView != null) {
            recommendView.deactivate();
        }
        itemModes.clear();
        contentList.clear();
        waterFallLayout = null;
    }

    /**
     * One listener is created per row with that row's menu id, and the id picks how a clicked item
     * is acted on.
     */
    public class ItemClickListener<T> implements ContentPanel.ItemListener<T> {
        int mType;

        private ItemClickListener(int type) {
            mType = type;
        }

        @Override
        public void onListCleared() {
            LogUtils.d(TAG, "onItemFilled");
        }

        @Override
        public void onItemFocusChanged(T data, int index, boolean isPersonal) {
            LogUtils.d(TAG, "onItemSelected data:", data, ",index:", index);
        }

        /**
         * Null data is ignored, and so is data of a class that does not match the row type,
         * because each branch checks the type first.
         */
        @Override
        public void onItemClicked(T data, int index) {
            LogUtils.d(TAG, "onItemClicked, mType=", mType, ",data:", data, ",index:", index);
            if (data == null) {
                return;
            }
            switch (mType) {
                case MenuHandler.MENU_PLAYBACK_PROGRAM:
                    if (data instanceof PlaybackData && listener != null) {
                        // Records the moment of the switch in a static field of LiveControllerView
                        // before the menu closes.
                        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
                        PlaylistPingBack.playlistClick(index).send();
                        hide();
                        // A click on the item that is already selected only closes the menu. A
                        // different item sets the pingback source and plays the player's playback
                        // task with the clicked index set.
                        if (!data.equals(playbackView.getSelectedData())) {
                            LivePingback.setS2Source("playbacklist");
                            listener.playTask(listener.getPlaybackTask().setCurrentIndex(index));
                        }
                    }
                    break;
                case MenuHandler.MENU_RECOMMEND_PROGRAM:
                    if (data instanceof EpgItemData) {
                        // The EPG record drives both the history playback start, tagged
                        // "LiveVodMenu", and the click pingback with its channel id, qipu id and
                        // row index.
                        EPGData epgData = ((EpgItemData) data).getData();
                        HistoryPlayUtils.startHistoryPlayFromEpg(context, epgData, "LiveVodMenu");
                        sendPingback(epgData.chnId, epgData.qipuId, index);
                    }
                case MenuHandler.MENU_AI_NEWS_PROGRAM:
                    if (data instanceof AiNewsSnapshot) {
                        AiNewsSnapshot snapshot = (AiNewsSnapshot) data;
                        LiveAINewsProgramModel program = snapshot.getCurrentProgram();
                        // The snapshot is posted on the data bus only when its program differs
                        // from the provider's current program; the menu closes either way.
                        if (!LiveComponentProvider.getAiNewsDataProvider().getCurrentProgram().equals(program)) {
                            ExtendDataBus.getInstance().postValue(data);
                        }
                        hide();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The pingback is built and sent inside the Runnable given to JM.postAsync, not on the calling
     * line, using the three values captured at the call.
     */
    private void sendPingback(int channelId, long qipuId, int index) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LiveClickPingback.createRecommendVideosClick(channelId, qipuId, index).send();
            }
        });
    }

    /**
     * Runs on the main looper, so hide and timer calls arrive on the UI thread. The weak reference
     * lets pending messages be dropped once the controller is collected.
     */
    private static class MenuHandler extends MonitorHandler {
        /**
         * Auto-hide delay in milliseconds.
         */
        private static final int TMO_HIDE = 5000;
        private final WeakReference<PlaybackMenuController> controllerRef;
        private static final int MSG_HIDE = 100;
        /**
         * Row ids, used both as ContentHolder ids and as ItemClickListener types.
         */
        public static final int MENU_PLAYBACK_PROGRAM = 101;
        public static final int MENU_RECOMMEND_PROGRAM = 102;
        public static final int MENU_AI_NEWS_PROGRAM = 103;

        public MenuHandler(PlaybackMenuController controller) {
            super(Looper.getMainLooper());
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            PlaybackMenuController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            if (message.what == MSG_HIDE) {
                // While AI news content is still loading, the hide is skipped and not rescheduled;
                // the next loading change or key press starts a new countdown. In every other case
                // the menu closes.
                if (controller.isAiNewsContent() && controller.isAiNewsReady()) {
                    controller.cancelHideTimer();
                } else {
                    controller.hide();
                }
            }
        }
    }
}
