/*
 * Shows a playback menu panel on a TV screen: a row of AI news category tabs above a horizontal
 * grid of that category's programs, with the currently playing item marked. The host passes
 * categories with setData and the playing category with setSelection, calls getView to inflate the
 * views, then calls show to build the tabs. Selecting a tab runs loadProgramData, which fills the
 * grid from AiNewsDataProvider. Right-key presses near the end of the grid start loadMorePrograms,
 * which fetches the next page and appends it. Clicks and focus changes go to the ItemListener, and
 * a category show pingback is sent through a one-second delayed handler message.
 */
package com.norlelor.video.app.opr.live.player.playback.ainews;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.adapter.AILiveNewsDataAdapter;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.menu.adapter.AiNewsVideoAdapter;
import com.norlelor.video.app.opr.live.player.menu.widget.MenuAiNewsGridView;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer;
import com.norlelor.video.app.opr.live.pingback.VideoListPingback;
import com.norlelor.video.app.opr.live.util.AIRecognizeTabHelper;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.ainews.AiNewsDataProvider;
import com.norlelor.video.app.opr.log.ainews.AiNewsSnapshot;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;
import com.norlelor.video.widget.IAnimationCallBack;
import com.norlelor.video.widget.TabGroupCenterLayout;
import com.norlelor.video.widget.view.AIRecognizeGradientTabView;
import com.sccngitv.rzd.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Panel whose content data is the category list and whose selection is the playing LiveCategory.
 */
public class AiNewsPlaybackMenuContent implements ContentPanel<List<LiveCategory>, LiveCategory> {
    /**
     * Includes the identity hash so that log lines from separate instances can be told apart.
     */
    private String tag;
    private PlaybackHandler handler;
    /**
     * True while a grid item holds focus; the right-key last-program toast needs it together with
     * focusIndex.
     */
    private boolean itemFocused;
    private Context context;
    private View contentView;
    private TabGroupCenterLayout categoryTabs;
    private MenuAiNewsGridView gridView;
    private LinearLayout loadingLayout;
    private ProgressBarGlobal loadingBar;

    private List<LiveCategory> categories;
    private List<LiveAINewsProgramModel> programList;
    private AiNewsVideoAdapter gridAdapter;
    /**
     * Reused buffer that resetVisibleViews refills on every scroll stop and hands to the adapter
     * to reload images.
     */
    private List<View> visibleViews;//可见的View
    /**
     * first is the playing category index; second stays null until loadProgramData first loads
     * that category and stores its list.
     */
    private Pair<Integer, List<LiveAINewsProgramModel>> playingData;//正在播放的数据
    /**
     * Receives each appended page when the page belongs to the playing category, so the playlist
     * positions match the grid.
     */
    private PlaybackPlayer playlistController;

    private ItemListener itemListener;
    private View focusedItemView;
    private boolean visible; //可见性
    /**
     * -1 means no category is loaded; hide resets it, so the next tab selection reloads even when
     * the index is the same.
     */
    private int currentCategoryIndex; //当前分类 Index
    /**
     * Grid position of the playing item; setSelection replaces the default of 1 with the
     * provider's index.
     */
    private int playingItemIndex;
    /**
     * Last valid focused grid position, written only by the focus listener.
     */
    private int focusIndex;
    /**
     * Blocks a second next-page request; set when one is triggered and cleared when it ends or at
     * scroll stop.
     */
    private boolean loadingMore;
    /**
     * True from the start of loadMorePrograms until its onNext or onError runs.
     */
    private boolean loadingProgramData;//是否在加载数据
    /**
     * True while the grid uses WRAP_CONTENT width; narrowGrid sets it false when it shrinks the
     * grid to a fixed width.
     */
    private boolean expanded;
    /**
     * totalItemCount and currentFocusPosition come from onScroll and feed the right-key
     * distance-to-end checks.
     */
    private int totalItemCount;
    private int currentFocusPosition;
    private LoadingListener loadingListener;

    /**
     * Views are created lazily by getView; only state, the main-looper handler and the player
     * reference are set up here.
     */
    public AiNewsPlaybackMenuContent(Context context, PlaybackPlayer playlistController) {
        tag = "live/PlaybackMenuAiNewsContent@" + Integer.toHexString(hashCode());
        itemFocused = true;
        categories = new CopyOnWriteArrayList<>();
        programList = new ArrayList<LiveAINewsProgramModel>();
        visibleViews = new ArrayList<View>();
        visible = false;
        currentCategoryIndex = -1;
        playingItemIndex = 1;
        focusIndex = 0;
        loadingMore = false;
        loadingProgramData = false;
        expanded = true;
        this.context = context;
        handler = new PlaybackHandler(this);
        this.playlistController = playlistController;
    }

    private List<LiveCategory> getCategories() {
        return categories;
    }

    /**
     * Holds the panel only weakly, so a pending delayed message does not keep the panel reachable.
     */
    private static class PlaybackHandler extends MonitorHandler {
        WeakReference<AiNewsPlaybackMenuContent> reference;

        public PlaybackHandler(AiNewsPlaybackMenuContent content) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(content);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // hide clears categories, so a show pingback whose delay ends after hide is dropped
            // here.
            if (reference.get() != null && !ListUtils.isEmpty(reference.get().getCategories())) {
                switch (msg.what) {
                    case 101:
                        // msg.obj is the category index boxed by scheduleCategoryPingback.
                        VideoListPingback.createShow(reference.get().getCategories().get((int) msg.obj).getName()).send();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Acts only while the loading row is visible: it hides the row, widens the grid back to
     * WRAP_CONTENT and rebinds the adapter.
     */
    private void restoreGridLayout() {
        if (loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(gridLayoutParams);
            gridAdapter.notifyDataSetChanged();
            expanded = true;
        }
    }

    /**
     * gridAdapter is created here, so it stays null until getView has run initViews.
     */
    private void setupGridListeners() {
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemFocusChangedListener(itemFocusListener);
        gridView.setOnScrollListener(scrollListener);
        gridView.setOnItemRecycledListener(itemRecycledListener);
        gridAdapter = new AiNewsVideoAdapter(context);
        gridView.setAdapter(gridAdapter);
    }

    private void initViews() {
        // Inflated without a parent; the host that calls getView attaches it.
        contentView = LayoutInflater.from(context).inflate(R.layout.a_oprlive_menu_playback_ai_news_view, null);
        categoryTabs = contentView.findViewById(R.id.a_oprlive_ai_news_category_tab);
        categoryTabs.initCutLine(1, context.getResources().getDimensionPixelSize(R.dimen.dimen_19dp), R.drawable.a_oprlive_tab_cut_line);
        categoryTabs.setOnTabListener(new TabGroupCenterLayout.OnTabListener() {
            @Override
            public void onTabClicked(int index) {
                // Moves focus into the grid only when it has items, otherwise shakes the tab; the
                // pingback uses the index stored by onTabSelected.
                if (gridAdapter.getCount() > 0) {
                    gridView.requestFocus();
                    categoryTabs.setFocusLose(true);
                } else {
                    AnimationUtil.shakeAnimation(context, categoryTabs.getSelectedView(),
                            View.FOCUS_DOWN, 500, 3f, 4f);
                }
                sendCategoryClickPingback(currentCategoryIndex);
            }

            @Override
            public void onTabSelected(int index) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "onTabSelected index = ", index, "; mListener = ", itemListener);
                }
                // Ignores -1, out-of-range indexes and reselection of the loaded category, so a
                // category reloads only on a real change.
                if (index != -1 && index < categories.size() && currentCategoryIndex != index) {
                    loadProgramData(index);
                }
            }
        });
        categoryTabs.setAnimationCallBack(new IAnimationCallBack() {
            @Override
            public void startAnimation(View view, int anima, Object... objects) {
                // Only animation type 0 is handled, with objects[0] used as the shake direction.
                if (anima == 0) {
                    AnimationUtil.shakeAnimation(context, view, (int) objects[0], 500, 3f, 4f);
                }
            }
        });

        gridView = (MenuAiNewsGridView) contentView.findViewById(R.id.a_oprlive_ai_news_gridview);
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.a_oprlive_ai_news_loading_ly);
        loadingBar = (ProgressBarGlobal) contentView.findViewById(R.id.a_oprlive_ai_news_loading_view);
        loadingBar.init(0);

        setupGridListeners();

        initWaveAnim();
    }

    private void initWaveAnim() {
        // With a non-Activity context the wave overlay is not added to a decor view.
        if (!(context instanceof Activity)) {
            LogUtils.d(tag, "initWaveAnim not Activity");
            return;
        }
        WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(context);
    }

    //判断正在播放的 是否 当前分类
    private boolean isPlayingCategory() {
        // Pair.first is unboxed for the comparison with the int index.
        return playingData != null && playingData.first == currentCategoryIndex;
    }

    /**
     * Reads the category's programs synchronously from the provider's cache. For the playing
     * category it focuses and marks playingItemIndex, and it stores the list into playingData the
     * first time. Other categories focus position 0 with no playing mark. Example: setSelection
     * picks category 2 with provider index 5, so selecting tab 2 focuses and marks item 5, while
     * tab 0 focuses item 0 and marks nothing.
     */
    private void loadProgramData(int index) {
        LogUtils.d(tag, "onLoadProgramData index:", index, ",curPlayingData:", playingData == null ? null : playingData.first);
        currentCategoryIndex = index;
        programList = AiNewsDataProvider.getInstance().getPrograms(categories.get(currentCategoryIndex));
        if (isPlayingCategory()) {
            if (playingData.second == null) {
                playingData = new Pair<>(currentCategoryIndex, programList);
                // Focus moves to the grid only on that first load after setSelection, not on later
                // returns to the playing tab.
                gridView.requestFocus();
            }
            gridView.setFocusPosition(playingItemIndex);
            gridAdapter.setPlayingPosition(playingItemIndex);
        } else {
            gridView.setFocusPosition(0);
            gridAdapter.setPlayingPosition(-1);
        }
        gridAdapter.replaceData(programList);
        scheduleCategoryPingback(index);
    }

    /**
     * Fills the shared list for the inclusive range first..last; if either bound is negative the
     * list is left empty.
     */
    private List<View> resetVisibleViews(int first, int last) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, ">> resetVisibleViewWithCache, first=", first, ", last=", last);
        }
        visibleViews.clear();
        if (first >= 0 && last >= 0) {
            for (int i = first; i <= last; i++) {
                visibleViews.add(gridView.getViewByPosition(i));
            }
        }

        return visibleViews;
    }


    private void sendCategoryClickPingback(int index) {
        // Rejects -1 and stale indexes, for example after hide has cleared categories.
        if (!ListUtils.isLegal(categories, index)) {
            LogUtils.d(tag, "sendCategoryClickPingback,index is invalid is", index);
            return;
        }
        VideoListPingback.createCategoryClick(categories.get(index).getName(), index).send();
    }

    private void scheduleCategoryPingback(int index) {
        // Debounces the show pingback. Example: switching tabs 0, 1, 2 within one second sends one
        // pingback, for category 2, after the last switch.
        handler.removeMessages(101);
        Message message = handler.obtainMessage(101);
        message.obj = index;
        handler.sendMessageDelayed(message, 1000);

    }

    private void sendProgramClickPingback(String programName, int position) {
        // position is the clicked grid position within the current category's list.
        if (!ListUtils.isLegal(categories, currentCategoryIndex)) {
            LogUtils.d(tag, "sendProgramClickPingback,index is invalid is", currentCategoryIndex);
            return;
        }
        VideoListPingback.createProgramClick(categories.get(currentCategoryIndex).getName(), programName, position).send();
    }


    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
            // The layout position indexes programList directly, so grid and list must stay in the
            // same order.
            int clickPosition = viewHolder.getLayoutPosition();
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onItemClick, clicked position=" + clickPosition);
            }
            LiveAINewsProgramModel model = null;
            if (!ListUtils.isEmpty(programList)) {
                model = programList.get(clickPosition);
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onItemClick model: " + model);
            }
            if (model == null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.e(tag, "onItemClick: pos=" + clickPosition
                            + ", null model!! backtrace=", new Throwable().fillInStackTrace());
                }
                return;
            }
            // pingback
            sendProgramClickPingback(model.getProgramName(), clickPosition);
            if (itemListener != null && ListUtils.isLegal(categories, currentCategoryIndex)) {
                // A click passes a snapshot of the current category and list to onItemClicked.
                // Focus changes call onItemFocusChanged instead.
                itemListener.onItemClicked(new AiNewsSnapshot(clickPosition, categories.get(currentCategoryIndex), programList), clickPosition);
            }
        }
    };

    /**
     * Tracks the focused item, scales it, forwards the focus to the ItemListener and drives the
     * focus wave animation.
     */
    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {

        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder viewHolder, boolean hasFocus) {

            View v = viewHolder.itemView;
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onItemFocusChanged, hasFocus=" + hasFocus, ",viewHolder.getLayoutPosition():", viewHolder.getLayoutPosition());
            }

            // With no programs the view is still zoomed, and the listener gets a null model at -1.
            if (ListUtils.isEmpty(programList)) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "onItemFocusChanged, mProgramDataList is empty.");
                }
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, true);
                if (itemListener != null) {
                    itemListener.onItemFocusChanged(null, -1, false);
                }
                return;
            }

            AnimationUtil.zoomAnimation(v, hasFocus, 1.09f, 300, false);
            if (hasFocus) {
                // Uses the grid's own focus position; an out-of-range one returns before
                // focusIndex, the scale and the wave are updated.
                int index = ((RecyclerView) parent).getFocusPosition();
                if (index < 0 || index > programList.size() - 1) {
                    LogUtils.d(tag, "onItemFocusChanged, invalid index, index=", index, ", mProgramDataList.size()=", programList.size());
                    return;
                }

                focusIndex = index;
                itemFocused = true;
                LiveAINewsProgramModel model = programList.get(index);

                // Raising the view and re-laying out its parent lets the zoomed item draw over its
                // neighbours.
                v.bringToFront();
                v.getParent().requestLayout();

                if (itemListener != null) {
                    itemListener.onItemFocusChanged(model, index, false);
                }

                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "onItemFocusChanged, index=", index, ", model=", model);
                }
            } else {
                itemFocused = false;
            }
            if (hasFocus) {
                focusedItemView = viewHolder.itemView;
            }
            
            ((AlbumView) v).setItemScale(1.09f);
            WaveAnimListener.getInstance().onFocusChange(parent.getContext(), v, hasFocus);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScroll(ViewParent parent, int firstVisible, int lastVisible, int totalCount) {
            totalItemCount = totalCount;
            currentFocusPosition = ((MenuAiNewsGridView) parent).getFocusPosition();
        }

        @Override
        public void onScrollBefore(int newFocusIndex) {
        }

        @Override
        public void onScrollStart() {
            // Cancels pending image tasks while scrolling; onScrollStop reloads them for the
            // attached positions.
            gridAdapter.onCancelAllTasks();
        }

        @Override
        public void onScrollStop() {
            // Attached positions bound the views whose images are reloaded.
            int first = gridView.getFirstAttachedPosition();
            int last = gridView.getLastAttachedPosition();
            resetVisibleViews(first, last);

            gridAdapter.onReloadTasks(visibleViews);
            // Clearing this on scroll stop lets a later right key ask again for the next
            // page, once no earlier request is still pending.
            loadingMore = loadingProgramData;
        }
    };

    /**
     * Puts back the default bitmap and clears the tags on recycled AlbumViews so reused views do
     * not show old images.
     */
    private RecyclerView.OnItemRecycledListener itemRecycledListener = new RecyclerView.OnItemRecycledListener() {
        @Override
        public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
            View v = viewHolder.itemView;
            int index = viewHolder.getLayoutPosition();
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onItemRecycled, index=" + index + ", v=" + v);
            }
            if (v instanceof AlbumView) {
                gridAdapter.showDefaultBitmap(v);
                gridAdapter.clearViewTags((AlbumView) v);
            }
        }
    };

    //动态修改列表长度
    private void narrowGrid() {
        if (!loadingLayout.isShown()) {
            LinearLayout.LayoutParams gridLayoutParams =
                    new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_1000dp),
                            LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(gridLayoutParams);
            expanded = false;
        }
    }

    private void showLastProgramToast() {
        // Suppressed while a next page is loading, since more items may follow.
        if (!loadingProgramData) {
            QToast.makeTextAndShow(context, R.string.a_oprlive_voice_last_program,
                    3000);
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    //加载更多
    private void loadMorePrograms() {
        LiveAINewsProgramModel lastModel = programList.get(programList.size() - 1);
        LiveCategory category = categories.get(currentCategoryIndex);
        // The category is captured so that a reply arriving after a tab switch is not appended to
        // another category's grid.
        final int requestIndex = currentCategoryIndex;
        loadingProgramData = true;
        LiveComponentProvider.createLiveRepository()
                .fetchPrograms("get_ai_news_next_page", category.getId(),
                        lastModel.getProgramId(), LiveUtils.getDateTimeFormat().format(lastModel.getBeginTime()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LiveAINewsProgramModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<LiveAINewsProgramModel> result) {
                        LogUtils.d(tag, "startLoadMore--onNext,more program list count=",
                                ListUtils.getCount(result));
                        if (ListUtils.isEmpty(result)) {
                            LogUtils.d(tag, "no more data");
                            // On an empty page, the loading state is cleared as on an error.
                            Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            loadingProgramData = false;
                            loadingMore = false;
                            restoreGridLayout();
                            // Every reply path reports false here; the listener is never told
                            // true.
                            loadingListener.onLoadingChanged(loadingProgramData);
                            return;
                        }

                        // The new page is written in four places: the repository cache (tail), the
                        // adapter, the local list, and the player playlist when this is the
                        // playing category. All of them must get the same items so that
                        // positions line up with playback.
                        LiveComponentProvider.createLiveRepository().refreshPrograms(category, result,
                                AILiveNewsDataAdapter.RefreshType.TAIL);

                        // If the user switched tabs meanwhile, only the repository cache gets the
                        // page.
                        if (requestIndex == currentCategoryIndex) {
                            gridAdapter.appendData(result);
                            programList.addAll(result);
                        }
                        // The playlist is appended whenever the requested category is playing,
                        // even if another tab is shown now.
                        if (playingData != null && playingData.first == requestIndex) {
                            playlistController.appendPlaylist(LiveUtils.toPlaybackDataList(result));
                        }
                        loadingProgramData = false;
                        loadingMore = false;
                        restoreGridLayout();
                        loadingListener.onLoadingChanged(loadingProgramData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(tag, "startLoadMore--onError", e);
                        loadingProgramData = false;
                        loadingMore = false;
                        restoreGridLayout();
                        loadingListener.onLoadingChanged(loadingProgramData);
                        if (e instanceof RxJavaErrorModel) {
                            RxJavaErrorModel error = (RxJavaErrorModel) e;
                            String errorCode = error.getErrorCode();
                            String errorMsg = error.getErrorMsg();
                            // A reply of code "0" with message "success" shows no toast; any other
                            // error shows the last-program or load-failed toast.
                            if (!(TextUtils.equals("0", errorCode) && TextUtils.equals("success", errorMsg))) {
                                // D00002: the last program has already been loaded
                                if (TextUtils.equals("D00002", errorCode)) {
                                    QToast.makeTextAndShow(context, R.string.a_oprlive_voice_last_program, 3000);
                                } else {
                                    QToast.makeTextAndShow(context, R.string.a_oprlive_ai_programs_load_failed,
                                            3000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(tag, "startLoadMore--onComplete");
                    }
                });
    }


    /**
     * Appends one tab per category and does not remove existing tabs; show clears the tab layout
     * before calling this.
     */
    private void updateTabs(List<LiveCategory> data) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "updateViewData ");
        }

        int tabSize = data.size();
        for (int i = 0; i < tabSize; i++) {
            AIRecognizeGradientTabView tab = AIRecognizeTabHelper.createTabView(context);

            tab.setText(data.get(i).getName());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_21sp));

            int height = context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
            // Width is measured from the tab's text, while height is a fixed dimension.
            int width = AIRecognizeTabHelper.measureTabWidth(tab, context);
            categoryTabs.addTabView(tab, width, height);
        }
        categoryTabs.shadowFirstAndLast();
    }


    //事件处理
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "dispatchKeyEvent:", event);
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Leaving to the left hides the loading row and widens the grid again.
                restoreGridLayout();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // On the last focused item, the toast says no more programs unless a page is still
                // loading.
                if (focusIndex == programList.size() - 1 && itemFocused) {
                    showLastProgramToast();
                }
                LogUtils.d(tag, "mIsLoadingProgramData:" + loadingProgramData + " mTotalItemCount:" + totalItemCount
                        + " mCurrentFocusPosition:" + currentFocusPosition + " currentFocusIndex:" + focusIndex + " mIsWrapParams:"
                        + expanded);
                if ((totalItemCount - focusIndex == 2 || totalItemCount - currentFocusPosition == 2) && loadingProgramData) {
                    showLoading();
                }
                if (!expanded && (totalItemCount - focusIndex == 2 || totalItemCount - currentFocusPosition == 2) && !loadingProgramData) {
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    gridView.setLayoutParams(gridParams);
                    gridAdapter.notifyDataSetChanged();
                    expanded = true;
                }
                if (totalItemCount - currentFocusPosition == 3 && loadingProgramData) {
                    narrowGrid();
                }
                if (totalItemCount - currentFocusPosition == 4 && !loadingMore) {
                    LogUtils.d(tag, "the last third from bottom");
                    loadingMore = true;
                    loadMorePrograms();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the tabs only shakes them, while up from the grid moves focus to the
                // tabs.
                if (categoryTabs.hasFocus()) {
                    AnimationUtil.shakeAnimation(context, categoryTabs.getSelectedView(),
                            View.FOCUS_UP, 500, 3f, 4f);
                    return true;
                }
                if (gridView.hasFocus()) {
                    categoryTabs.requestFocus();
                    return true;
                }
                break;
            //焦点跳转
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from the tabs does the same as a tab click.
                if (categoryTabs.hasFocus()) {
                    if (gridAdapter.getCount() > 0) {
                        gridView.requestFocus();
                        categoryTabs.setFocusLose(true);
                    } else {
                        AnimationUtil.shakeAnimation(context, categoryTabs.getSelectedView(),
                                View.FOCUS_DOWN, 500, 3f, 4f);
                    }
                    sendCategoryClickPingback(currentCategoryIndex);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public List<LiveCategory> getContentData() {
        // Returns a copy, so callers cannot change the panel's categories.
        List<LiveCategory> data = new ArrayList<LiveCategory>();
        data.addAll(categories);
        return data;
    }

    public void stopFocusWave() {
        // Stops the wave on the last focused item; it is called from hide.
        if (focusedItemView != null) {
            WaveAnimListener.getInstance().onFocusChange(getView().getContext(), focusedItemView, false);
        }
    }

    public boolean isLoadingProgramData() {
        return loadingProgramData;
    }

    @Override
    public void setData(List<LiveCategory> data) {
        // Null or empty input is ignored and the previous categories are kept.
        if (ListUtils.isEmpty(data)) {
            LogUtils.d(tag, "setData data is null");
            return;
        }

        categories.clear();
        categories.addAll(data);

        // Tabs are rebuilt here only when views exist and the panel is visible; otherwise show
        // builds them.
        if (categoryTabs != null && visible) {
            updateTabs(categories);
        }
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    //设置正在播放的 item 类型和列表
    @Override
    public void setSelection(LiveCategory data) {
        // indexOf matches by equals; a category that is not in the list gives -1 as the playing
        // index.
        playingItemIndex = AiNewsDataProvider.getInstance().getIndex();
        LogUtils.d(tag, "setSelection mCurPlayingItemIndex :", playingItemIndex, ",item:", data);
        int selectedCategory = categories.indexOf(data);
        // second is null so that the next loadProgramData for this category stores its list and
        // focuses the grid.
        playingData = new Pair(selectedCategory, null);
        if (categoryTabs != null) {
            categoryTabs.setTabSelected(selectedCategory);
        }
    }

    @Override
    public View getFocusableView() {
        return contentView;
    }

    @Override
    public int getHeight() {
        // Fixed panel height taken from a dimension resource.
        return ResourceUtil.getDimen(R.dimen.dimen_147dp);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStr(R.string.a_oprlive_menu_playback_list_text);
    }

    @Override
    public View getView() {
        // Inflates on first call; show, stopFocusWave and the grid paths rely on this having
        // happened.
        if (contentView == null) {
            initViews();
        }
        return contentView;
    }

    @Override
    public void hide(boolean needAnim) {
        LogUtils.d(tag, "hide");
        currentCategoryIndex = -1;
        visible = false;
        if (categories != null) {
            categories.clear();
        }
        if (categoryTabs != null) {
            categoryTabs.clear();
        }

        //stop focus items waving animation
        stopFocusWave();
    }

    @Override
    public void setItemListener(ItemListener<LiveCategory> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void show() {
        LogUtils.d(tag, "show");
        visible = true;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        categoryTabs.clear();
        updateTabs(categories);
        categoryTabs.setTabSelected(playingData != null ? playingData.first : 0);
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(gridLayoutParams);
        expanded = true;
    }

    /**
     * Called after each next-page request ends, with the loading flag already set to false.
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }

}
