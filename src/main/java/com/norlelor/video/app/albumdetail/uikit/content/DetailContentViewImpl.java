package com.norlelor.video.app.albumdetail.uikit.content;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.uikit.panel.UikitPanel;
import com.norlelor.video.app.albumdetail.uikit.ui.view.BasicInfoContent;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's content (PanelManager's uikitPanel): a column of blocks in the page's root
 * view. Block 0 is the album's info card (BasicInfoContent: title, description, buttons, the
 * episode list); block 1 is the view of the page's UIKit engine, the rows of the album's resource
 * group (PageViewModel loads them; they take the focus once they hold items). A card's "all" view
 * is the second engine's view, shown over the page until Back. The info card stretches into the
 * "max view" (an ad banner over it) and back, animated.
 */
public class DetailContentViewImpl implements DetailContentView, UikitPanel {
    private static final String TAG = "Detail/DetailContentView";

    private final DetailHost host;
    private final Activity activity;
    private final View rootView;
    private BlocksView blocksView;
    /** The page's blocks in order; each is its own view type, so its holder keeps its view. */
    private final List<View> blocks = new ArrayList<View>();
    private final BlocksView.Adapter<BlocksView.ViewHolder> blocksAdapter = new BlocksView.Adapter<BlocksView.ViewHolder>() {
        @Override
        public int getCount() {
            return blocks.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /** The rows take the focus once they hold items. */
        @Override
        public boolean isFocusable(int position) {
            return position == 0 || hasContentBlocks();
        }

        @Override
        public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlocksView.ViewHolder(blocks.get(viewType));
        }

        @Override
        public void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        }
    };
    private BasicInfoContent infoCard;
    private UIKitEngine engine;
    private BlocksView rowsView;
    private BlocksView allView;
    /** The focus before the "all" view showed, which Back gives back. */
    private View beforeAllView;
    private IMultiSubjectInfoModel intentModel;
    private ContentHolder episodeHolder;
    private View episodeView;
    private View residentWindowView;
    private boolean animating;
    private int topTitleId = View.NO_ID;
    private int tabPosition;
    private int tabItem;
    private ScreenMode screenMode = ScreenMode.WINDOWED;

    public DetailContentViewImpl(DetailHost host, View rootView) {
        this.host = host;
        this.activity = host.getActivity();
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        blocksView = new BlocksView(activity);
        blocksView.setOrientation(LayoutManager.Orientation.VERTICAL);
        blocksView.setClipChildren(false);
        blocksView.setClipToPadding(false);
        infoCard = new BasicInfoContent(activity);
        infoCard.init(host, blocksView);
        infoCard.getView();
        blocks.add(infoCard);
        engine = UikitEngineFactory.createEngine(activity);
        rowsView = newEngineView(engine);
        rowsView.setLayoutParams(new BlocksView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        blocks.add(rowsView);
        blocksView.setAdapter(blocksAdapter);
        UIKitEngine allViewEngine = UikitEngineFactory.createEngine(activity);
        allView = newEngineView(allViewEngine);
        // it takes the focus while its items load, and hands it to them at its layout
        allView.setFocusable(true);
        allView.setVisibility(View.GONE);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(blocksView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) rootView).addView(allView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        DetailDataManager.getPageViewModel(activity).initialize(activity, engine, allViewEngine, this);
    }

    private BlocksView newEngineView(UIKitEngine uikitEngine) {
        BlocksView view = new BlocksView(activity);
        view.setOrientation(LayoutManager.Orientation.VERTICAL);
        view.setClipChildren(false);
        view.setClipToPadding(false);
        uikitEngine.bindView(view);
        return view;
    }

    /**
     * The info card (block 0), where the panels find their views; it is laid out in the blocks
     * view, which shows the page's blocks.
     */
    @Override
    public View getContentView() {
        return infoCard;
    }

    @Override
    public View getBlocksView() {
        return blocksView;
    }

    /**
     * The episode list sits in the info card.
     */
    @Override
    public LinearLayout getEpisodeContainer() {
        return infoCard;
    }

    /**
     * The top title shows while the info card (block 0) is on screen.
     */
    @Override
    public boolean getTopTitleState() {
        return isOnScreen(0);
    }

    /**
     * The rows hold items.
     */
    @Override
    public boolean hasContentBlocks() {
        return engine.getPage().getItemCount() > 0;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * The page shows the blocks after this one: the column is scrolled past its top (PanelManager's
     * reading: the play view is hidden, Back returns to the first card).
     */
    @Override
    public boolean isBlockShowing(int block) {
        View view = block < blocks.size() ? blocks.get(block) : null;
        return view != null && view.getParent() == blocksView && blocksView.getScrollY() > view.getTop();
    }

    /**
     * The block is shown and at least partly on screen.
     */
    private boolean isOnScreen(int block) {
        View view = block < blocks.size() ? blocks.get(block) : null;
        if (view == null || view.getVisibility() != View.VISIBLE || blocksView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        return !view.isAttachedToWindow() || view.getLocalVisibleRect(rect);
    }

    @Override
    public boolean isBlockVisible(int block) {
        View view = block < blocks.size() ? blocks.get(block) : null;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isInMaxMode() {
        return infoCard.isInMaxViewMode();
    }

    @Override
    public boolean isMaxViewVisible() {
        return isInMaxMode() && isOnScreen(0);
    }

    /**
     * Back while a card's "all" view shows closes it and gives the focus back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || allView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            allView.setVisibility(View.GONE);
            blocksView.setVisibility(screenMode == ScreenMode.FULLSCREEN ? View.INVISIBLE : View.VISIBLE);
            restoreFocus(beforeAllView);
            beforeAllView = null;
        }
        return true;
    }

    @Override
    public void addSupportedVoices(List<AbsVoiceAction> actions) {
    }

    @Override
    public void backToFirstCard() {
        resetScroll();
        requestDefaultFocus();
    }

    @Override
    public void enterMaxView(final BasicInfoContent.HeightAnimationListener listener) {
        animating = true;
        infoCard.startBasicStretchHAnimator(new Tracked(listener));
    }

    @Override
    public void exitMaxView(final BasicInfoContent.HeightAnimationListener listener) {
        animating = true;
        infoCard.startBasicRetractedHAnimator(new Tracked(listener));
    }

    /**
     * Hands the animation on and clears the animating flag at its end.
     */
    private final class Tracked implements BasicInfoContent.HeightAnimationListener {
        private final BasicInfoContent.HeightAnimationListener listener;

        Tracked(BasicInfoContent.HeightAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUpdate(ValueAnimator animator) {
            if (listener != null) {
                listener.onUpdate(animator);
            }
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onEnd() {
            animating = false;
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    @Override
    public void onHalfWindowShow() {
        blocksView.clearFocus();
    }

    @Override
    public void onScreenSaverStart() {
        resetScroll();
    }

    @Override
    public void onVideoChanged(IVideo video) {
        refreshBlocks();
    }

    @Override
    public void refreshBlocks() {
        blocksView.requestLayout();
    }

    /**
     * The blocks are the info card and the rows, which stay; the album's cards are dropped
     * through PageViewModel.clearOtherCards.
     */
    @Override
    public void resetBlocks() {
    }

    @Override
    public void requestDefaultFocus() {
        infoCard.requestFocus();
    }

    @Override
    public void resetPosition() {
        resetScroll();
    }

    @Override
    public void resetScroll() {
        blocksView.scrollTo(0, 0);
    }

    @Override
    public void restoreFocus(View view) {
        if (view != null && view.isAttachedToWindow() && view.requestFocus()) {
            return;
        }
        requestDefaultFocus();
    }

    /**
     * The page's first episode list: PanelManager.onCreate puts its view into the info card itself.
     */
    @Override
    public void setEpisodeHolder(ContentHolder holder) {
        episodeHolder = holder;
        infoCard.setEpisodeContentHolder(holder);
        episodeView = holder != null && holder.getContent() != null ? holder.getContent().getView() : null;
    }

    /**
     * The holder's list goes into the info card, in place of the one before.
     */
    @Override
    public void updateEpisodeHolder(ContentHolder holder) {
        episodeHolder = holder;
        infoCard.setEpisodeContentHolder(holder);
        View view = holder != null && holder.getContent() != null ? holder.getContent().getView() : null;
        if (view == episodeView) {
            return;
        }
        if (episodeView != null) {
            infoCard.removeView(episodeView);
        }
        episodeView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            infoCard.addView(view);
        }
    }

    @Override
    public void setFocusManager(DetailFocusManager focusManager) {
        infoCard.setDetailFocusManager(focusManager);
    }

    @Override
    public void setTopOffset(int offset) {
        blocksView.setPadding(blocksView.getPaddingLeft(), offset, blocksView.getPaddingRight(),
                blocksView.getPaddingBottom());
    }

    /**
     * Up from the content goes to the top title.
     */
    @Override
    public void setTopTitleId(int topTitleId) {
        this.topTitleId = topTitleId;
        blocksView.setNextFocusUpId(topTitleId);
    }

    @Override
    public void setResidentWindowView(View view) {
        residentWindowView = view;
    }

    /**
     * The ad banner goes to the top of the info card, which grows by its height.
     */
    @Override
    public void showAdBanner(boolean show, ViewGroup banner) {
        if (!show) {
            if (banner != null && banner.getParent() == infoCard) {
                infoCard.removeView(banner);
                banner.setVisibility(View.GONE);
            }
            return;
        }
        if (banner == null) {
            return;
        }
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        infoCard.addView(banner, 0);
        banner.setVisibility(View.VISIBLE);
        infoCard.addAdBannerHeight();
    }

    @Override
    public void updateScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
        blocksView.setVisibility(screenMode == ScreenMode.FULLSCREEN ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The page's card rows (blocks after the info card) are its tabs.
     */
    @Override
    public boolean isTabHidden() {
        return !hasContentBlocks() || !isBlockVisible(1);
    }

    @Override
    public boolean isTabVisible() {
        return hasContentBlocks() && isOnScreen(1);
    }

    @Override
    public void setTabItem(int position, int index) {
        tabPosition = position;
        tabItem = index;
        LogUtils.d(TAG, "setTabItem ", position, " ", index);
    }

    /**
     * The page is built: the info card takes the first focus, which it hands to its buttons.
     */
    @Override
    public void onCreate() {
        requestDefaultFocus();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume(int resultCode) {
        if (isOnScreen(0)) {
            infoCard.show();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(blocksView);
            ((ViewGroup) rootView).removeView(allView);
        }
    }

    // ---------------------------------------------------------------- UikitPanel: the rows

    /**
     * The page's model: where it was opened from (the intent's "from" and "buy_source").
     */
    @Override
    public IMultiSubjectInfoModel getIntentModel() {
        if (intentModel == null) {
            intentModel = CreateInterfaceTools.createMultiSubjectInfoModel();
            String from = activity.getIntent().getStringExtra("from");
            String buySource = activity.getIntent().getStringExtra("buy_source");
            intentModel.setFrom(from != null ? from : "");
            intentModel.setBuysource(buySource != null ? buySource : "");
        }
        return intentModel;
    }

    /**
     * The rows were laid out with their first items: the column lays them out in its block and
     * they take the focus from now on.
     */
    @Override
    public void notifyFirstLayout(ViewGroup parent) {
        LogUtils.d(TAG, "rows first layout, items ", engine.getPage().getItemCount());
        rowsView.setFocusable(hasContentBlocks());
        blocksView.requestLayout();
    }

    /**
     * The "all" view's items are laid out: its first item takes the focus.
     */
    @Override
    public void onAllViewFirstLayout() {
        if (allView.getVisibility() == View.VISIBLE) {
            allView.requestFocus();
        }
    }

    @Override
    public void onPanelScrollStart(ViewGroup parent) {
    }

    @Override
    public void onPanelScrollStop(ViewGroup parent) {
    }

    /**
     * A card's "all" view is about to load: it shows over the page, which keeps its focus to give
     * back on Back.
     */
    @Override
    public void prepareAllView() {
        View focused = rootView.findFocus();
        beforeAllView = focused != null ? focused : beforeAllView;
        allView.setVisibility(View.VISIBLE);
        allView.bringToFront();
        allView.requestFocus();
        blocksView.setVisibility(View.INVISIBLE);
    }

    /**
     * The rows are shown from the position (0: their top): the column keeps the rows' block in
     * view while they hold the focus.
     */
    @Override
    public void updateScrollPlace(ViewGroup parent, int position) {
        if (parent == rowsView && rowsView.hasFocus()) {
            blocksView.setFocusPosition(1, true);
        }
    }
}
