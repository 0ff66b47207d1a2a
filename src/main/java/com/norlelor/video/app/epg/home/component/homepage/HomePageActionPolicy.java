/*
 * Acts as the home tab page's user-action policy. Layout, scroll, focus and click callbacks from
 * the BlocksView arrive here and become title bar show/hide requests, background image swaps,
 * header player start/stop, focus redirects and per-card scroll anchoring. Most callbacks read the
 * page model through the presenter's engine, then act through singletons and the presenter. Title
 * bar visibility is kept in a static map keyed by the context's hash code, so every policy for
 * that context shares it, while the visual show/hide work is posted as runnables to the
 * presenter's handler. Scroll start/stop and layout events are also forwarded to scroll, preload
 * and load-more helpers.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.HeaderItem;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.fullscreen.card.IPlayCard;
import com.norlelor.video.app.epg.item.FullScreenPlayItem;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.giantscreen.oldgiant.GiantAdCard;
import com.norlelor.video.app.epg.home.component.card.FirstPositionFocusCard;
import com.norlelor.video.app.epg.home.component.card.HeaderCard;
import com.norlelor.video.app.epg.home.component.card.HeaderTopAlignedCard;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.app.epg.home.component.card.TopAlignedCard;
import com.norlelor.video.app.epg.home.component.multidimension.MultiSubjectTagHelper;
import com.norlelor.video.app.epg.home.component.video.VideoWindowFocusManager;
import com.norlelor.video.app.epg.home.data.BackgroundData;
import com.norlelor.video.app.epg.home.widget.tabtip.TabTipState;
import com.norlelor.video.app.epg.home.widget.turnDownTips.TurnDownTipsController;
import com.norlelor.video.app.epg.home.widget.turnDownTips.TurnDownTipsManager;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayCard;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellCard;
import com.norlelor.video.app.epg.uikit.view.FullScreenPlayItemView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.utils.DensityUtil;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.airecommend.InsertCardUtils;
import com.norlelor.video.lib.share.data.player.PlayerScreenModeInfo;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.background.IBackgroundManager;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.tab.focus.TabFocusRecorder;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.uikitext.card.CenterFocusCard;
import com.norlelor.video.lib.share.uikitext.card.ScrollHeightCard;
import com.norlelor.video.lib.share.actionpolicy.LoadMoreActionPolicy;
import com.norlelor.video.lib.share.actionpolicy.ScrollActionPolicy;
import com.norlelor.video.lib.share.actionpolicy.Selectable;
import com.norlelor.video.lib.share.actionpolicy.VideoPreloadActionPolicy;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.EventHelper;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selectable is satisfied through isActive, which returns the scroll delegate's state.
 */
public class HomePageActionPolicy extends UserActionPolicy implements Selectable {
    private static final String TAG = "HomePageActionPolicy";
    /**
     * Shared by all instances and keyed by Context.hashCode(), so contexts with equal hash codes
     * share one entry; a missing entry reads as false in getShouldShowTitle.
     */
    private static final Map<Integer, Boolean> shouldShowTitleMap = new HashMap<>();
    /**
     * Whether this policy last started the header play card; updatePlayOnScrollStart and
     * updatePlayOnScrollStop keep it in step so startPlayer and stopPlay are not issued twice in a
     * row.
     */
    private boolean isPlaying = false;
    private final BaseHomeTabPresenter tabPagePresenter;
    /**
     * Set by onFocusGet and cleared at the end of recomputeScrollPlace, so dealSpecialCases sees
     * it true only for the first placement after the view gains focus.
     */
    private boolean isFocusGotten;
    /**
     * Loaded from preferences in the constructor and written back by BackKeyExitTask after each
     * prompt; handleBackKey schedules a prompt only while it is below 3, and
     * onFocusPositionChanged calls handleBackKey only while it is at most 3.
     */
    private int backKeyPressCount = -1;
    /**
     * Static, so one exit prompt affects every instance; once BackKeyExitTask sets it,
     * shouldHandleTopScroll returns false and handleBackKey takes its exiting branch.
     */
    public static volatile boolean isExiting = false;
    private ScrollActionPolicy scrollDelegate = new ScrollActionPolicy();
    private VideoPreloadActionPolicy itemFocusHelper;
    private LoadMoreActionPolicy loadMoreHelper;
    /**
     * Title flag captured on entering full screen, restored by onScreenModeChanged when full
     * screen ends without a video switch.
     */
    private boolean shouldShowTitleBeforeFullScreen;
    /**
     * True from a full-screen exit that shows the title bar until the next non-full-screen event
     * that is not BEFORE; while true, dealSpecialCases anchors SLVideoCard focus below the title
     * bar.
     */
    private boolean titleBarPending = false;

    /**
     * Runs on the main looper; background URL messages are applied after the normal dispatch, and
     * BackKeyExitTask is posted here with its class as token so handleBackKey can cancel it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == UPDATE_BACKGROUND_URL) {
                String url = (String) msg.obj;
                setBackgroundUrl(url);
            }
        }
    };
    private static final int UPDATE_BACKGROUND_URL = 0x01;
    /**
     * Last first-line visibility seen by handleBackground; only a change leads to a background
     * decision, so scroll events in the same state do nothing.
     */
    private boolean isFirstLineVisible = false;

    /**
     * Needs the presenter's BlocksView and engine to exist already; the load-more helper hands its
     * update messages back to the presenter's cancelLoaderEvent.
     */
    public HomePageActionPolicy(@NonNull BaseHomeTabPresenter tabPagePresenter) {
        this.tabPagePresenter = tabPagePresenter;
        if (backKeyPressCount < 0) {
            backKeyPressCount = SystemPreferences.getBackKeyCount(AppRuntimeEnv.get().getApplicationContext());
        }
        itemFocusHelper = new VideoPreloadActionPolicy(tabPagePresenter.getBlocksView());
        loadMoreHelper = new LoadMoreActionPolicy(tabPagePresenter.getEngine(), new LoadMoreActionPolicy.LoadMoreListener() {
            @Override
            public void onLoadMore(CardUpdateMessage message) {
                tabPagePresenter.cancelLoaderEvent(message);
            }
        });
    }

    /**
     * A null or empty URL calls the manager's overload without a URL; a non-Activity context makes
     * this a no-op.
     */
    private void setBackgroundUrl(String url) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        IBackgroundManager bgManager = GetInterfaceTools.getIBackgroundManager();
        if (!StringUtils.isEmpty(url)) {
            bgManager.setBackground((Activity) context, url);
        } else {
            bgManager.setBackground((Activity) context);
        }
    }

    /**
     * A null context only logs a warning and leaves the map unchanged.
     */
    private static void setShouldShowTitle(Context context, boolean shouldShow) {
        if (context != null) {
            shouldShowTitleMap.put(context.hashCode(), shouldShow);
            return;
        }
        LogUtils.w(TAG, "setShouldShowTitle warn: context is null");
    }

    /**
     * True only when the title flag is off and focus sits on an item of type 2048 or 2049;
     * onFirstLayout then hides the title bar even though the page is on top.
     */
    private boolean shouldHideTitleBarOnFirstLayout() {
        boolean isVisible = isTitleBarVisible();
        boolean isSLVideoItemHasFocus = isSLVideoItemHasFocus();
        LogUtils.d(TAG, "shouldHideTitleBarOnFirstLayout, isVisible=", isVisible, " isSLVideoItemHasFocus=", isSLVideoItemHasFocus);
        return !isTitleBarVisible() && isSLVideoItemHasFocus();
    }

    /**
     * Resolves the item at the view's focus position in the page model and tests its parent card;
     * a null item gives false.
     */
    private boolean isFocusOnSLVideoCard(BlocksView blocksView) {
        Item item = tabPagePresenter.getEngine().getPage().getItem(blocksView.getFocusPosition());
        if (item != null) {
            Card card = item.getParent();
            if (card != null && card instanceof SLVideoCard) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on the VIP tab when the controller exists. Any move with direction code 130 or 33
     * hides a showing tip layer; gaining focus while moving with code 130 shows it again at the
     * card index of the newly focused item, if the manager allows.
     */
    private void handleTurnDownTips(boolean hasFocus, int position) {
        if (!tabPagePresenter.getTabModel().isVipTab() || TurnDownTipsController.getInstance() == null) {
            return;
        }

        int scrollDirection = getScrollDirection(tabPagePresenter);
        if (TurnDownTipsController.getInstance().isLayerShowing()
                && (scrollDirection == 130
                    || scrollDirection == 33)) {
            TurnDownTipsController.getInstance().hideLayer();
        }

        if (hasFocus
                && scrollDirection == 130
                && TurnDownTipsManager.getInstance().shouldShow()) {
            Page page = tabPagePresenter.getEngine().getPage();
            Item turnDownItem = page.getItem(position);
            if (turnDownItem != null) {
                int tipPosition = page.getCardIndex(turnDownItem.getParent());
                LogUtils.i(TAG, "VIP turn down tips, card position : ", tipPosition);
                TurnDownTipsController.getInstance().showLayer(tipPosition);
            }
        }
    }

    /**
     * Takes card 1 as the play card if it implements IPlayCard, otherwise card 0; its first item
     * is cast to FullScreenPlayItem. With no bound view a running player is stopped. Otherwise
     * playback follows header visibility: visible and idle starts the player at the focused
     * child's position, hidden and playing stops it, and the other two states change nothing.
     */
    private void updatePlayOnScrollStop() {
        List<Card> cardList = tabPagePresenter.getEngine().getPage().getCards();
        if (!ListUtils.isLegal(cardList, 1)) {
            return;
        }

        Card card = cardList.get(1);
        if (card == null || !(card instanceof IPlayCard)) {
            card = cardList.get(0);
            if (card == null || !(card instanceof IPlayCard)) {
                return;
            }
        }

        FullScreenPlayItem item = (FullScreenPlayItem) card.getItem(0);
        if (item == null) {
            LogUtils.e(TAG, "onScrollEnd item = null");
            return;
        }

        FullScreenPlayItemView view = (FullScreenPlayItemView) item.getItemView();
        LogUtils.i(TAG, "onScrollEnd view = ", view, " mIsPlaying = ", isPlaying);
        if (view == null) {
            if (isPlaying) {
                ((IPlayCard) card).stopPlay();
                isPlaying = false;
            }
            return;
        }
        // Header visibility here comes from PageVisibilityHelper, not from the local
        // isHeaderVisible.
        boolean isVisible = PageVisibilityHelper.isHeaderVisible(tabPagePresenter.getEngine(), tabPagePresenter.getBlocksView());
        LogUtils.i(TAG, "onScrollEnd isVisible = ", isVisible, " mIsPlaying = ", isPlaying);
        if (isVisible && !isPlaying) {
            int positon = view.getViewPosition(view.getFocusView());
            ((IPlayCard) card).startPlayer(positon);
            isPlaying = true;
        } else if (!isVisible && isPlaying) {
            ((IPlayCard) card).stopPlay();
            isPlaying = false;
        }
    }

    /**
     * Uses the same card lookup as updatePlayOnScrollStop but also needs the item view and its
     * parent view; any missing link returns without touching the player.
     */
    private void updatePlayOnScrollStart() {
        List<Card> cardList = tabPagePresenter.getEngine().getPage().getCards();
        if (!ListUtils.isLegal(cardList, 1)) {
            return;
        }

        Card card = cardList.get(1);
        if (card == null || !(card instanceof IPlayCard)) {
            card = cardList.get(0);
            if (card == null || !(card instanceof IPlayCard)) {
                return;
            }
        }

        FullScreenPlayItem item = (FullScreenPlayItem) card.getItem(0);
        if (item == null) {
            return;
        }

        FullScreenPlayItemView playView = (FullScreenPlayItemView) item.getItemView();
        if (playView == null) {
            return;
        }

        View view = (View) playView.getParent();
        if (view == null) {
            return;
        }

        boolean isVisible = PageVisibilityHelper.isHeaderVisible(tabPagePresenter.getEngine(), tabPagePresenter.getBlocksView());
        boolean childFocus = playView.hasFocus();
        boolean parentFocus = view.hasFocus();
        LogUtils.i(TAG, "onScrollStart view.hasFocus() = ", childFocus, " parent.hasFocus() = ", parentFocus, " isVisible = ", isVisible,
                " mIsPlaying = ", isPlaying);
        // && binds tighter than ||, so play stops when focus is inside the parent but not the
        // player while the header is visible, or inside both while the header is hidden. Otherwise
        // a visible header only sets isPlaying, without calling the card.
        if (!childFocus && parentFocus && isVisible || childFocus && parentFocus && !isVisible) {
            ((IPlayCard) card).stopPlay();
            LogUtils.i(TAG, "onScrollStart stopPlay");
            isPlaying = false;
        } else if (isVisible) {
            isPlaying = true;
        }

    }

    /**
     * Returns the top of the view at adapter position 0 minus the view's scrollY, for example 200
     * - 50 = 150, or -1 when the BlocksView or that child view is missing; onScroll treats -1 as
     * not near the top.
     */
    private int getFirstItemTop(BaseHomeTabPresenter tabPagePresenter) {
        BlocksView blocksView = tabPagePresenter.getBlocksView();
        if (blocksView == null) {
            return -1;
        }

        final int firstItemPosition = 0;
        View view = blocksView.getViewByPosition(firstItemPosition);
        int top = view != null ? (view.getTop() - blocksView.getScrollY()) : -1;
        return top;
    }

    /**
     * Returns the BlocksView's last move direction code, or -1 when there is no view, which
     * matches none of the codes tested by callers.
     */
    private int getScrollDirection(BaseHomeTabPresenter tabPagePresenter) {
        BlocksView blocksView = tabPagePresenter.getBlocksView();
        if (blocksView == null) {
            return -1;
        }

        return blocksView.getDirection();
    }

    /**
     * Decides, for the card owning the item being placed, whether the page keeps focus at the top
     * with setTopBarHeight as the offset, or centers it. The top-aligned, header top-aligned,
     * giant ad and center-focus cards use getPx(113) when they are card 0 and a smaller or zero
     * offset otherwise.
     */
    private void dealSpecialCases(BlocksView.ViewHolder holder) {
        Page page = tabPagePresenter.getEngine().getPage();
        Item item = page.getItem(holder.getLayoutPosition());
        if (item == null) {
            return;
        }

        Card card = item.getParent();
        if (card instanceof TopAlignedCard) {
            page.keepFocusOnTop(true);
            int index = page.getCardIndex(card);
            if (index == 0) {
                page.setTopBarHeight(ResourceUtil.getPx(113));
            } else {
                page.setTopBarHeight(ResourceUtil.getPx(26));
            }
        } else if (card instanceof HeaderTopAlignedCard) {
            page.keepFocusOnTop(true);
            int index = page.getCardIndex(card);
            if (index == 0) {
                page.setTopBarHeight(ResourceUtil.getPx(113));
            } else {
                page.setTopBarHeight(ResourceUtil.getPx(26));
            }
        } else if (card instanceof GiantAdCard) {
            page.keepFocusOnTop(true);
            int index = page.getCardIndex(card);
            if (index == 0) {
                page.setTopBarHeight(ResourceUtil.getPx(113));
            } else {
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        } else if (card instanceof CenterFocusCard) {
            page.keepFocusCenter(true);
            int index = page.getCardIndex(card);
            if (index == 0) {
                page.setTopBarHeight(ResourceUtil.getPx(113));
            } else {
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        } else if (card instanceof IPlayCard) {
            // Play card placement: a pending request from onFocusSearch takes priority and is
            // consumed once, using getPx(1080); otherwise a focused view anchors at getPx(677) and
            // an unfocused one is centered.
            boolean hasFocus = tabPagePresenter.getBlocksView().hasFocus();
            LogUtils.i(TAG, "dealSpecialCases hasFoucs = ", hasFocus);
            if (pendingTopFocus) {
                pendingTopFocus = false;
                page.keepFocusOnTop(true);
                page.setTopBarHeight(ResourceUtil.getPx(1080));
            } else if (hasFocus) {
                page.keepFocusOnTop(true);
                page.setTopBarHeight(ResourceUtil.getPx(677));
            } else {
                page.keepFocusCenter(true);
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        } else if (card instanceof ScrollHeightCard) {
            // A scroll-height card anchors to the top only when the next card is an SLVideoCard,
            // adding getPx(113) only when it is card 0; in all other cases it is centered.
            int position = page.getCardIndex(card);
            Card nextCard = page.getCard(position + 1);
            if (nextCard != null && nextCard instanceof SLVideoCard) {
                page.keepFocusOnTop(true);
                int by = position == 0 ? ResourceUtil.getPx(113) : 0;
                page.setTopBarHeight(by);
            } else {
                page.keepFocusCenter(true);
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        }
        else if (card instanceof SLVideoCard) {
            // An SLVideoCard preceded by a non-empty ScrollHeightCard anchors just below it.
            int position = page.getCardIndex(card);
            Card previousCard = position - 1 >= 0 ? page.getCard(position - 1) : null;
            if (previousCard != null
                    && previousCard instanceof ScrollHeightCard
                    && !previousCard.getItems().isEmpty()) {
                page.keepFocusOnTop(true);

                ScrollHeightCard pScrollHeightCard = (ScrollHeightCard) previousCard;
                BlockLayout blockLayout = card.getBody().getBlockLayout();
                int marginMin = blockLayout.getMarginMin();
                int paddingMin = blockLayout.getPaddingMin();
                // Example: paddingMin 10 and marginMin 20 with a 300 px previous card at index 0
                // give 330 + getPx(113) as the top offset.
                int marginItem = paddingMin + marginMin;
                // the title bar offset applies when the scroll-height card is the first card
                int by = position - 1 == 0 ? ResourceUtil.getPx(113) : 0;
                page.setTopBarHeight(marginItem + pScrollHeightCard.getHeight() + by );
            } else {
                BlocksView blocksView = page.getRoot();
                // Position of the view that held focus before, used below to check whether focus
                // was already inside this card.
                int index = blocksView.getViewPosition(blocksView.getLayoutManager().getOldFocused());
                boolean hasSavedFocus = VideoWindowFocusManager.getInstance(page).hasSavedFocus();
                boolean shouldShowTitle = getShouldShowTitle(getContext());
                // With the title flag off the video card is simply centered with no offset.
                if (!shouldShowTitle) {
                    page.keepFocusCenter(true);
                    page.setTopBarHeight(ResourceUtil.getPx(0));
                } else {
                    boolean beLosingFocus = false;
                    // Anchoring below the title bar is forced when the view lacks focus, has just
                    // gained it, a full-screen exit is pending or a saved video focus exists;
                    // otherwise it applies only if the earlier focus was already inside this card.
                    if (!blocksView.hasFocus() || isFocusGotten || titleBarPending || hasSavedFocus) {
                        beLosingFocus = true;
                    } else {
                        Item focusedItem = page.getItem(index);
                        beLosingFocus = (focusedItem != null ? focusedItem.getParent() : null) == card;
                    }

                    if (beLosingFocus) {
                        // center the card in the space below the title bar
                        int topBarHeight = ResourceUtil.getPx(113);
                        // Example: root height 1080, top bar 113 and card height 600 give (1080 -
                        // 113 - 600) / 2 = 183 with integer division, so the offset is 296.
                        final int marginHeight = (page.getRoot().getHeight() - topBarHeight - card.getBody().getBlockLayout().getHeight()) / 2;
                        page.keepFocusOnTop(true);
                        page.setTopBarHeight(topBarHeight + marginHeight);
                    } else {
                        page.keepFocusCenter(true);
                        page.setTopBarHeight(ResourceUtil.getPx(0));
                    }
                }
            }
        } else {
            // Any other card depends on the card before it; card 0 has none and is centered.
            int position = page.getCardIndex(card);
            Card previousCard = position - 1 >= 0 ? page.getCard(position - 1) : null;

            if (previousCard instanceof IPlayCard) {
                page.keepFocusOnTop(true);
                page.setTopBarHeight(ResourceUtil.getPx(29));
            } else if (previousCard instanceof BgPlayCard) {
                page.keepFocusOnTop(true);
                page.setTopBarHeight(ResourceUtil.getPx(39));
            } else if (previousCard instanceof SuperMovieSellCard) {
                page.keepFocusOnTop(true);
                page.setTopBarHeight(ResourceUtil.getPx(0));
            } else {
                page.keepFocusCenter(true);
                page.setTopBarHeight(ResourceUtil.getPx(0));
            }
        }
    }

    private Context getContext() {
        return tabPagePresenter.getContext();
    }

    private int getLineCountBefore(int index) {
        if (index < 0) {
            return 0;
        }

        Page page = tabPagePresenter.getEngine().getPage();
        Item item = page.getItem(index);
        if (item != null) {
            Card card = item.getParent();
            int allLine = 0;
            List<Card> cardList = page.getCards();

            int size = cardList.size();
            for (int index2 = 0; index2 < size; index2++) {
                Card tempCard = cardList.get(index2);
                if (tempCard == null) {
                    continue;
                }

                if (card != tempCard) {
                    allLine += tempCard.getAllLine();
                } else {
                    break;
                }
            }
            return allLine + item.getLine();
        } else {
            return 0;
        }
    }

    /**
     * Null when the presenter has no engine; showTitleBarTask checks for that.
     */
    private Page getCurrentPage() {
        UIKitEngine uiKitEngine = tabPagePresenter.getEngine();
        return uiKitEngine != null ? uiKitEngine.getPage() : null;
    }

    /**
     * Any missing context or entry reads as false, so the title bar counts as hidden until
     * setShouldShowTitle records a value.
     */
    private static boolean getShouldShowTitle(Context context) {
        Boolean isShow = null;
        if (context != null) {
            isShow = shouldShowTitleMap.get(context.hashCode());
            if (isShow != null) {
                return isShow;
            }
        }
        LogUtils.w(TAG, "getShouldShowTitle warn: context=", context, " shouldShow=", isShow);
        return false;
    }

    /**
     * Removing the pending task first means repeated calls inside 500 ms leave only the last one
     * scheduled. When already exiting, the toast is hidden and the count is forced to 4, which
     * stops every later prompt; otherwise a prompt is scheduled 500 ms ahead only while fewer than
     * 3 have been shown.
     */
    private void handleBackKey() {
        uiHandler.removeCallbacksAndMessages(BackKeyExitTask.class);
        if (isExiting) {
            IQToast.hideToast();
            backKeyPressCount = 4;
        } else {
            if (backKeyPressCount < 3) {
                uiHandler.postAtTime(new BackKeyExitTask(), BackKeyExitTask.class, SystemClock.uptimeMillis() + 500);
            }
        }
    }

    /**
     * Works only for an Activity context, when both the global and performance checks allow
     * backgrounds and the page data has either image; after that it acts only on a change in
     * first-line visibility.
     */
    private void handleBackground(ViewGroup viewGroup) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        boolean isSupportBg = FunctionModeTool.get().isSupportGlobalBackground() && PerformanceUtils2.isSupportBackground();
        BackgroundData backgroundData = tabPagePresenter.pageData;
        if (isSupportBg && backgroundData != null &&
                (!StringUtils.isEmpty(backgroundData.background)
                        || !StringUtils.isEmpty(backgroundData.flipDownImage))
                ) {
            boolean isFirstLineVisible = isFirstLineVisibleOnScreen(viewGroup);
            if (this.isFirstLineVisible == isFirstLineVisible) {
                return;
            }
            this.isFirstLineVisible = isFirstLineVisible;

            IBackgroundManager iBackgroundManager = GetInterfaceTools.getIBackgroundManager();
            boolean isDefaultBg = iBackgroundManager.isDefaultBackground((Activity) context);
            String showingUrl = iBackgroundManager.getShowingUrl((Activity) context);
            LogUtils.d(TAG, "handleBackground: isFirstLineVisible -> " + isFirstLineVisible
                    + ", defaultBackground -> " + isDefaultBg);


            // First line visible: use background, or flipDownImage when background is empty.
            // Scrolled away: use flipDownImage only when the current background is not the default
            // and disappearScrollDown is off; otherwise the URL stays empty.
            String backgroundUrl = "";
            if (isFirstLineVisible) {
                backgroundUrl = StringUtils.isEmpty(backgroundData.background) ? backgroundData.flipDownImage : backgroundData.background;
            } else if (!isDefaultBg && !backgroundData.disappearScrollDown) {
                backgroundUrl = backgroundData.flipDownImage;
            }

            // Update when the chosen URL differs from the one showing, or when it is empty while a
            // non-default URL shows, which setBackgroundUrl turns into the call without a URL.
            // Sending a message applies it on the main looper after this callback returns.
            if ((backgroundUrl != null && !backgroundUrl.equals(showingUrl))
                    || (StringUtils.isEmpty(backgroundUrl) && !StringUtils.isEmpty(showingUrl) && !isDefaultBg)) {
                Message msg = Message.obtain();
                msg.what = UPDATE_BACKGROUND_URL;
                msg.obj = backgroundUrl;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Used on first layout, where the background is handled only for the selected tab scrolled to
     * the top; onScroll calls handleBackground directly.
     */
    private void handleBackgroundIfOnTop(ViewGroup viewGroup) {
        if (!isOnTop() || !tabPagePresenter.isSelected()) {
            return;
        }
        handleBackground(viewGroup);
    }

    private boolean isTitleBarVisible() {
        return getShouldShowTitle(getContext());
    }

    /**
     * p is the position just after card 0's header items, 0 when there are no cards. The header
     * counts as visible when p lies in the attached range and its view is visible; with cards
     * present but nothing attached it counts as visible.
     */
    private boolean isHeaderVisible() {
        BlocksView mTabView = tabPagePresenter.getBlocksView();
        int first = mTabView.getFirstAttachedPosition();
        int last = mTabView.getLastAttachedPosition();
        Page pageItem = tabPagePresenter.getEngine().getPage();
        int p = 0;
        if (!ListUtils.isEmpty(pageItem.getCards())) {
            if (first < 0) {
                return true;
            } else {
                p = pageItem.getCard(0).getHeaderItemCount();
            }
        }
        return !(first > p || last < p || !mTabView.isChildVisible(mTabView.getViewByPosition(p), false));
    }

    /**
     * Applies the same rule as isHeaderVisible to the given view group, but without the shortcut
     * for an empty attached range.
     */
    private boolean isFirstLineVisibleOnScreen(ViewGroup viewGroup) {
        Page pageItem = tabPagePresenter.getEngine().getPage();
        int p = 0;
        if (!ListUtils.isEmpty(pageItem.getCards())) {
            p = pageItem.getCard(0).getHeaderItemCount();
        }
        int f = cast(viewGroup).getFirstAttachedPosition();
        int l = cast(viewGroup).getLastAttachedPosition();
        LogUtils.d(TAG, "handleBackground, f = ", f, ",l=", l, ",p=", p);
        boolean ret = cast(viewGroup).isChildVisible(cast(viewGroup).getViewByPosition(p), false);
        LogUtils.d(TAG, "handleBackground, isChildVisible = ", ret);
        return !(f > p || l < p || !ret);
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * A null view does nothing; otherwise the on-top check decides whether the scroll-top message
     * is sent.
     */
    public void notifyScrollTop(ViewGroup blocksView) {
        if (blocksView == null) {
            return;
        }

        notifyScrollTopIfOnTop(blocksView, isOnTop());
    }

    /**
     * Sends a type 16 CardUpdateMessage tagged with the engine id through the presenter's
     * cancelLoaderEvent; nothing is sent off top.
     */
    public void notifyScrollTopIfOnTop(ViewGroup blocksView, boolean isOnTop) {
        if (isOnTop) {
            CardUpdateMessage message = new CardUpdateMessage();
            message.type = 16;
            message.pageVersion = tabPagePresenter.getEngine().getId();
            tabPagePresenter.cancelLoaderEvent(message);
            Log.d(TAG, "UITKI_SCROLL_TOP");
        }
    }

    /**
     * Only BEFORE events change the title bar. Entering full screen saves the flag and hides;
     * leaving without a video switch restores the saved state at once, and leaving after a switch
     * shows only on top. A later non-full-screen event that is not BEFORE clears both saved flags.
     */
    public void onScreenModeChanged(PlayerScreenModeInfo data) {
        if (PlayerScreenModeInfo.Type.BEFORE == data.type) {
            if (data.isFullScreen) {
                shouldShowTitleBeforeFullScreen = getShouldShowTitle(getContext());
                LogUtils.d(TAG, "showOrHideTitleBar: hideTitleBar");
                hideTitleBar();
            } else if (!data.isVideoSwitched) {
                titleBarPending = shouldShowTitleBeforeFullScreen;
                if (titleBarPending) {
                    LogUtils.d(TAG, "showOrHideTitleBar: show, no video switched");
                    showTitleBarImmediately(true);
                }
            } else if (isOnTop()) {
                LogUtils.d(TAG, "showOrHideTitleBar: show, is on top");
                titleBarPending = true;
                showTitleBar();
            }
        } else if (!data.isFullScreen) {
            titleBarPending = false;
            shouldShowTitleBeforeFullScreen = false;
        }
    }

    public void showTitleBar() {
        showTitleBarImmediately(false);
    }


    /**
     * The flag is recorded before any visual work, so readers see it at once. The task runs inline
     * only when immediacy is requested and the caller is on the main thread; otherwise it is
     * posted to the presenter's handler.
     */
    public void showTitleBarImmediately(boolean immediately) {
        setShouldShowTitle(getContext(), true);
        if (immediately && isOnMainThread()) {
            showTitleBarTask.run();
        } else {
            tabPagePresenter.getHandler().post(showTitleBarTask);
        }
    }

    /**
     * With nothing attached, both positions are -1, the page counts as on top; otherwise
     * Page.isOnTop decides.
     */
    public boolean isOnTop() {
        Page page = tabPagePresenter.getEngine().getPage();
        BlocksView pageBlocksView = page.getRoot();
        boolean noData = pageBlocksView.getFirstAttachedPosition() == -1 && pageBlocksView.getLastAttachedPosition() == -1;
        LogUtils.d(TAG, "check isOnTop: noData=", noData);
        if (noData) {
            return true;
        } else {
            LogUtils.d(TAG, "check isOnTop: firstAttachedPosition=", pageBlocksView.getFirstAttachedPosition());
            LogUtils.d(TAG, "check isOnTop: isCanScrollTop=", pageBlocksView.getLayoutManager().isCanScroll(false));
            return page.isOnTop();
        }
    }

    /**
     * Set by onFocusSearch when focus tries to leave a play card toward no card; dealSpecialCases
     * consumes it once.
     */
    private boolean pendingTopFocus = false;

    /**
     * Reads the focused item through the page root; item types 2048 and 2049 are the ones
     * onFocusGet redirects focus between.
     */
    private boolean isSLVideoItemHasFocus() {
        Page page = tabPagePresenter.getEngine().getPage();
        Item item = page.getItem(page.getRoot().getFocusPosition());
        LogUtils.d(TAG, "isSLVideoItemHasFocus: item=", item);
        return item != null && (item.getType() == 2048 || item.getType() == 2049);
    }

    /**
     * True only when not exiting, at least 3 lines lie before the source focus position and the
     * direction code is 33; for example, 6 lines with code 33 qualifies.
     */
    private boolean shouldHandleTopScroll(int sourceFocusPosition) {
        int lineCount = getLineCountBefore(sourceFocusPosition);
        int scrollDirection = getScrollDirection(tabPagePresenter);
        return !isExiting && lineCount >= 3 && scrollDirection == 33;
    }

    private boolean isBottomScrollType(BlocksView blocksView) {
        return blocksView.getScrollType() == 17 ||
                blocksView.getScrollType() == 18;
    }

    /**
     * Notifies tab listeners with false, then unclips the top padding at the page top; below the
     * top it clips padding only when focus is in a card of type 142, and otherwise leaves it as it
     * is.
     */
    private final Runnable showTitleBarTask = new Runnable() {
        @Override
        public void run() {
            TabEventDispatcher.getInstance().notifyScrollChanged(tabPagePresenter.getTabModel(), false);

            Page page = getCurrentPage();
            if (page != null && page.getRoot() != null) {
                if (page.isOnTop()) {
                    tabPagePresenter.getBlocksView().clipPaddingTop(false);
                } else {
                    Item focusItem = page.getItem(page.getRoot().getFocusPosition());
                    if (focusItem != null) {
                        Card parentCard = focusItem.getParent();
                        if (parentCard != null) {
                            if (parentCard.getType() == 142) {
                                tabPagePresenter.getBlocksView().clipPaddingTop(true);
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Skipped when there is no context; otherwise marks exiting, shows a 4000 ms toast, stores the
     * incremented count and resets EventHelper.
     */
    private class BackKeyExitTask implements Runnable {
        @Override
        public void run() {
            Context context = getContext();
            if (context != null) {
                isExiting = true;
                IQToast.makeText(ResourceUtil.getStr(R.string.back_key_toast)).duration(4000).show();
                SystemPreferences.setBackKeyCount(context, ++backKeyPressCount);
                EventHelper.reset();
            }
        }
    }

    /**
     * The flag is recorded synchronously, but the visual work is always posted, even on the main
     * thread.
     */
    public void hideTitleBar() {
        setShouldShowTitle(getContext(), false);
        tabPagePresenter.getHandler().post(hideTitleBarTask);
    }

    /**
     * Notifies tab listeners with true and always unclips top padding, unlike showTitleBarTask,
     * which may clip it.
     */
    private final Runnable hideTitleBarTask = new Runnable() {
        @Override
        public void run() {
            TabEventDispatcher.getInstance().notifyScrollChanged(tabPagePresenter.getTabModel(), true);
            if (tabPagePresenter.getBlocksView() != null) {
                tabPagePresenter.getBlocksView().clipPaddingTop(false);
            }
        }
    };

    @Override
    public boolean isActive() {
        return scrollDelegate.isActive();
    }

    @Override
    public void onFirstLayout(final ViewGroup viewGroup) {
        LogUtils.d(TAG, "onFirstLayout pageindex ",
                ", is started = ", tabPagePresenter.started, ", builded = ", tabPagePresenter.pageReady,
                ", tabTitle = ", tabPagePresenter.getTabModel().getTitle(),
                ", is Selected = ", tabPagePresenter.isSelected(),
                ", is Loading = ", tabPagePresenter.dataLoading,
                ", mHomePage = ", tabPagePresenter.isHomePage(),
                ",onLineData = ", tabPagePresenter.isOnlineData(),
                ", Engine id:", tabPagePresenter.getEngine().getId(), ", parent = ", viewGroup);

        // The first layout after loading marks the page ready and dispatches the tab model once;
        // the engine starts only for the selected tab and only once, guarded by started.
        if (!tabPagePresenter.pageReady && !tabPagePresenter.dataLoading) {
            tabPagePresenter.pageReady = true;
            TabEventDispatcher.getInstance().dispatchModel(tabPagePresenter.getTabModel());
            if (!tabPagePresenter.started && tabPagePresenter.isSelected()) {
                tabPagePresenter.getEngine().start();
                tabPagePresenter.started = true;
            }
        }

        // Once started, the title bar shows on top unless focus rests on an SL video item with the
        // title hidden, and hides anywhere below the top.
        if (tabPagePresenter.started) {
            if (isOnTop()) {
                if (shouldHideTitleBarOnFirstLayout()) {
                    LogUtils.d(TAG, "onFirstLayout, hideTitleBar");
                    hideTitleBar();
                } else {
                    LogUtils.d(TAG, "onFirstLayout, showTitleBar");
                    showTitleBar();
                }
            } else {
                LogUtils.d(TAG, "onFirstLayout, hideTitleBar");
                hideTitleBar();
            }
        }

        if (tabPagePresenter.pageReady && tabPagePresenter.isSelected() && LogUtils.mIsDebug) {
            LogUtils.d(TAG, "[start performance] first layout cost ", (SystemClock.elapsedRealtime() - tabPagePresenter.loadStartTime), " ms");
        }

        handleBackgroundIfOnTop(viewGroup);

        Page page = tabPagePresenter.getEngine().getPage();
        // Skips card 0 when its model type is 140 and gives card 1 to the giant screen manager
        // instead; with no ad showing this runs only for the home page with online data.
        if (tabPagePresenter.isHomePage() && tabPagePresenter.isOnlineData() && !GiantAdManager.getInstance().isAdShowing()) {
            Card card = page.getCard(0);
            if (card != null && card.getModel() != null && 140 == card.getModel().getType()) {
                card = page.getCard(1);
            }

            GiantScreenManager.getInstance().initCard(card);

        }

        if (tabPagePresenter.getTabModel().isShortLongTab() && tabPagePresenter.isOnlineData()) {
            tabPagePresenter.refreshSlGuideCard();
        }

        // Resumes the super-movie player on first layout only when the header is visible; pausing
        // is left to onScrollStop.
        if (tabPagePresenter instanceof SuperMovieTabPresenter) {
            if (isHeaderVisible()) {
                ((SuperMovieTabPresenter) tabPagePresenter).resumePlayer();
            }
        }
    }

    @Override
    public void onFocusGet(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
        isFocusGotten = true;
        Item item = tabPagePresenter.getEngine().getPage().getItem(viewHolder.getLayoutPosition());
        if (item != null) {
            if (tabPagePresenter.getTabModel().isShortLongTab()) {
                if (!TabFocusRecorder.getInstance().hasShortLongTab) {
                    TabFocusRecorder.getInstance().hasShortLongTab = true;
                }
            }
            if (!tabPagePresenter.getTabModel().isMyTab() && !tabPagePresenter.getTabModel().isShortLongTab()) {
                if (!TabFocusRecorder.getInstance().hasMyTab) {
                    TabFocusRecorder.getInstance().hasMyTab = true;
                }
            }

            Card parentCard = item.getParent();
            if (parentCard != null && parentCard.getType() == 142) {
                List<Item> items = parentCard.getItems();
                for (int i = 0; i < items.size(); i++) {
                    Item slVideoItem = items.get(i);
                    if (slVideoItem.getType() == 2049) {
                        int focusPosition = parentCard
                                .getBody()
                                .getBlockLayout()
                                .getFirstPosition() + i;
                        cast(viewGroup).setFocusPosition(focusPosition);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFocusPositionChanged(ViewGroup viewGroup, int sourceFocusPosition, boolean isSmoothScroll) {
        if (isSmoothScroll && shouldHandleTopScroll(sourceFocusPosition) && backKeyPressCount <= 3) {
            handleBackKey();
        }
    }

    @Override
    public View onFocusSearch(ViewGroup viewGroup, View focused, View focusView, int direction) {
        Page page = tabPagePresenter.getEngine().getPage();
        int focusFrom = cast(viewGroup).getChildViewPosition(focused);
        int focusTo = cast(viewGroup).getChildViewPosition(focusView);

        Item fromItem = page.getItem(focusFrom);
        Item toItem = page.getItem(focusTo);

        Card fromCard = null;
        Card toCard = null;

        if (fromItem != null) {
            fromCard = fromItem.getParent();
        }

        if (toItem != null) {
            toCard = toItem.getParent();
        }

        // Leaving a play card toward no card keeps focus at focusFrom, shows the title bar and
        // sets pendingTopFocus, so the next placement of the play card uses the getPx(1080)
        // offset.
        if (fromCard != null && (fromCard instanceof IPlayCard) && toCard == null) {
            showTitleBar();
            pendingTopFocus = true;
            cast(viewGroup).setFocusPosition(focusFrom, true);
            return null;
        }

        if (fromCard != null && toCard != null) {
            if (fromCard == toCard && (fromCard instanceof HeaderCard
                    || fromCard instanceof HeaderTopAlignedCard)) {
                BlockLayout layout = fromCard.getBody().getBlockLayout();
                int firstPosition = layout.getFirstPosition();
                // Within one header card, the position just before the body's first position with
                // direction code 16 goes to the first body position.
                if (focusFrom == firstPosition - 1 && direction == 16) {
                    BlockLayout targetLayout = toCard.getBody().getBlockLayout();
                    int targetFirstPosition = targetLayout.getFirstPosition();
                    return cast(viewGroup).getViewByPosition(targetFirstPosition);
                }

                // Moving from the header item to another item of the same card lands on the first
                // body position instead.
                if (fromItem != toItem && (fromItem instanceof HeaderItem)) {
                    return cast(viewGroup).getViewByPosition(firstPosition);
                }
            }

            // Leaving a HeaderCard for another card with direction code 4 lands on the target
            // card's first position.
            if (fromCard != toCard
                    && fromCard instanceof HeaderCard
                    && direction == 4) {
                BlockLayout targetLayout = toCard.getBody().getBlockLayout();
                int targetFirstPosition = targetLayout.getFirstPosition();
                return cast(viewGroup).getViewByPosition(targetFirstPosition);
            }

            // Entering a FirstPositionFocusCard, or leaving one with direction code 16, always
            // lands on the target card's first position.
            if (fromCard != toCard
                    && ((direction == 16
                        && fromCard instanceof FirstPositionFocusCard)
                    || toCard instanceof FirstPositionFocusCard)) {
                BlockLayout targetLayout = toCard.getBody().getBlockLayout();
                int targetFirstPosition = targetLayout.getFirstPosition();
                return cast(viewGroup).getViewByPosition(targetFirstPosition);
            }

            // When search finds no other view at positions 0 or 1 and the direction code is 2,
            // focus goes to this tab's view in the tab bar.
            if (focused == focusView && (focusFrom == 0 || focusFrom == 1)
                    && direction == 2) {
                return TabEventDispatcher.getInstance().getTabView(tabPagePresenter.getTabModel());
            }
        }

        return null;
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup viewGroup) {
        LogUtils.d(TAG, "onItemAnimatorFinished");
        WaveAnimListener.getInstance().onAnimatorFinished(viewGroup);
    }

    @Override
    public void onItemAnimatorStart(ViewGroup viewGroup) {
        LogUtils.d(TAG, "onItemAnimatorStart");
        WaveAnimListener.getInstance().onAnimatorStart(viewGroup.getContext());
    }

    @Override
    public boolean onItemClick(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
        LogUtils.d(TAG, "onItemClick");
        OffLightManager.getInstance().hideLayer();
        WaveAnimListener.getInstance().onItemClick(viewGroup.getContext());

        try {
            Item item = tabPagePresenter.getEngine().getPage().getItem(viewHolder.getLayoutPosition());

            String source = item.getParent().getModel().getSource();
            String cardTitle = item.getParent().getModel().getTitle();

            boolean isShouldAppend = false;
            String qipuId = "";
            String chnId = "";
            // Guess-like clicks outside live cards of type 144 pause the loader view and record
            // the follow id from qipuId and chnId when the item has data.
            if ("guesslike".equals(source)) {
                if (item.getParent().getType() == 144) {
                    LogUtils.i(TAG, "live card, skip guesslike refresh proc");
                } else {
                    InsertCardUtils.getInstance().onGuessLikeClick();
                    tabPagePresenter.getLoader().getLoaderView().pause();
                    JSONObject jsonObject = item.getModel().getData();
                    if (jsonObject != null) {
                        isShouldAppend = true;
                        qipuId = String.valueOf(jsonObject.getLongValue("qipuId"));
                        chnId = String.valueOf(jsonObject.getInteger("chnId"));
                        LogUtils.i(TAG, "follow qpid: ", qipuId, ",chnid: ", chnId);
                        InsertCardUtils.getInstance().setFollowQipuId(qipuId);
                    }
                }
            } else if ("ai_recommend_source".equals(source)) {
                isShouldAppend = true;
                JSONObject jsonObject = item.getModel().getData().getJSONObject("epg");
                qipuId = String.valueOf(jsonObject.getLongValue("qipuId"));
                chnId = String.valueOf(jsonObject.getIntValue("chnId"));
                LogUtils.i(TAG, "ai recommend qpid: ", qipuId, ",chid: ", chnId);
                // The index is the position within the card, layout position minus the card's
                // first position, for example 25 - 20 = 5; the byte cast wraps for values above
                // 127.
                GetInterfaceTools.getIClickPingbackUtils2()
                        .setGuessAIRecommendClickIndex((byte) (viewHolder.getLayoutPosition() - item.getParent().getBody().getBlockLayout().getFirstPosition()));
            }
            MultiSubjectTagHelper.bindMultiSubjectInfo(item);

            // Only guess-like clicks with data and AI recommend clicks save the extra pingback
            // fields.
            if (isShouldAppend) {
                GetInterfaceTools.getIClickPingbackUtils2().saveEx1ForPlayerFromInsertCard(item,
                        viewHolder.getLayoutPosition() - item.getParent().getBody().getBlockLayout().getFirstPosition(), qipuId, chnId, item.getParent().getId(), cardTitle);
            }
        } catch (Exception ex) {
            LogUtils.i(TAG, "click exception happens due to " + ex);
        }

        itemFocusHelper.onItemClick(viewGroup, viewHolder);

        return false;
    }

    @Override
    public void onItemFocusChanged(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder, boolean hasFocus) {
        OffLightManager.getInstance().toggleForView(viewHolder.itemView, hasFocus);
        WaveAnimListener.getInstance().onItemFocusChanged(viewGroup, viewHolder.itemView, hasFocus);
        handleTurnDownTips(hasFocus, viewHolder.getLayoutPosition());
        itemFocusHelper.onItemFocusChanged(viewGroup, viewHolder, hasFocus);
        LogUtils.d(TAG, "onItemFocusChanged hasFocus = ", hasFocus + " isStart = " + getCurrentPage().isStart() + " mStarted = " + tabPagePresenter.started + " view = " + viewHolder.itemView);
    }

    @Override
    public void onLayoutFinished(ViewGroup viewGroup) {
        if (tabPagePresenter.started && isOnTop()) {
            LogUtils.d(TAG, "onLayoutFinished: showTitleBar");
            showTitleBar();
        }

        loadMoreHelper.onLayoutFinished(viewGroup);
    }

    @Override
    public void onScroll(ViewGroup viewGroup, int deltaY) {
        loadMoreHelper.onScroll(viewGroup, deltaY);
        PageStateDispatcher.getInstance().setHomeActive(false);
        PageStateDispatcher.getInstance().setDispatchPaused(false);
        if (tabPagePresenter.pageData != null) {
            handleBackground(viewGroup);
        }

        if (tabPagePresenter.started) {
            // Negative deltaY is the upward case here: the title shows once position 0's top is
            // more than 51 dp down, 102 px at density 2 for example, and hides when focus is on an
            // SLVideoCard.
            if (deltaY < 0) {
                int firstItemTop = getFirstItemTop(tabPagePresenter);
                Context context = getContext();
                final int SHOW_TITLE_TOP_THRESHOLD = context != null ? DensityUtil.dip2px(context, 51) : 51;
                if (firstItemTop >= 0 && firstItemTop > SHOW_TITLE_TOP_THRESHOLD) {
                    LogUtils.d(TAG, "onScroll top: showTitleBar");
                    showTitleBar();
                } else if (isFocusOnSLVideoCard(cast(viewGroup))) {
                    LogUtils.d(TAG, "onScroll top: hideTitleBar");
                    hideTitleBar();
                }
            } else if (isBottomScrollType(cast(viewGroup))) {
                if (viewGroup.hasFocus()
                        || (!getShouldShowTitle(getContext()) && VideoWindowFocusManager.getInstance(tabPagePresenter.getEngine().getPage()).hasSavedFocus())) {
                    LogUtils.d(TAG, "onScroll bottom: hideTitleBar");
                    hideTitleBar();
                } else {
                    LogUtils.d(TAG, "onScroll bottom: showTitleBar");
                    showTitleBar();
                }
            } else {
                LogUtils.d(TAG, "onScroll bottom quick: hideTitleBar");
                hideTitleBar();
            }
        }

    }

    @Override
    public void onScrollStart(ViewGroup viewGroup) {
        ImageProviderApi.getImageProvider().stopAllTasks(null);

        scrollDelegate.onScrollStart(viewGroup);
        notifyScrollStart();
        TabTipState.enabled = false;
        TabEventDispatcher.getInstance().notifyPageStop(tabPagePresenter.getTabModel());
        PageStateDispatcher.getInstance().setHomeActive(false);
        PageStateDispatcher.getInstance().setDispatchPaused(false);

        // New giant ads are handled only while no giant ad is showing, and the header player is
        // re-evaluated before the preload helper runs.
        if (!GiantAdManager.getInstance().isAdShowing()) {
            GiantScreenManager.getInstance().dealNewGiantAd();
        }

        updatePlayOnScrollStart();

        itemFocusHelper.onScrollStart(viewGroup);
    }

    /**
     * Type 18 message tagged with the engine id, sent through the same cancelLoaderEvent path as
     * the scroll-top message.
     */
    private void notifyScrollStart() {
        CardUpdateMessage message = new CardUpdateMessage();
        message.type = 18;
        message.pageVersion = tabPagePresenter.getEngine().getId();
        tabPagePresenter.cancelLoaderEvent(message);
    }

    @Override
    public void onScrollStop(ViewGroup viewGroup) {
        super.onScrollStop(viewGroup);
        LogUtils.i(TAG, "onScrollEnd");
        if (tabPagePresenter instanceof SuperMovieTabPresenter) {
            if (isHeaderVisible()) {
                ((SuperMovieTabPresenter) tabPagePresenter).resumePlayer();
            } else {
                ((SuperMovieTabPresenter) tabPagePresenter).pausePlayer();
            }
        }

        scrollDelegate.onScrollStop(viewGroup);
        notifyScrollTop(viewGroup);
        LogUtils.d(TAG, "onScrollStop tabPagePresenter.mStarted=", tabPagePresenter.started);

        if (tabPagePresenter.started && isOnTop()) {
            LogUtils.d(TAG, "onScrollStop, showTitleBar");
            showTitleBar();
        }

        loadMoreHelper.onScrollStop(viewGroup);

        updatePlayOnScrollStop();

        itemFocusHelper.onScrollStop(viewGroup);
    }

    @Override
    public boolean recomputeScrollPlace(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            dealSpecialCases(viewHolder);
        }

        isFocusGotten = false;
        return false;
    }
}
