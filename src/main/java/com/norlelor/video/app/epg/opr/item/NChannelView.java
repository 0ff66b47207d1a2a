/*
 * Shows a vertical card of four recommended live-channel rows plus an all-channels row, fills the
 * rows from RecommendChannelsPresenter and marks which row is playing. The list presenter is
 * created at construction, attached on onBind and detached on onUnbind. While the view is active,
 * onShow asks it for four channels, and onGetRecommendChannelsSuccess copies the reply into
 * recommendChannels and rebinds the rows. The bound ChannelPresenter gets this view as its
 * ChannelPlayCallback and calls setPlayItemStatus and onStopPlay to move the playing icon and the
 * selection between rows. Row clicks go through ChannelClickListener to onChannelSelected, and the
 * last row calls openAllChannels.
 */
package com.norlelor.video.app.epg.opr.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.opr.item.presenter.PingBackTabKeys;
import com.norlelor.video.app.epg.opr.item.presenter.RecommendChannelsPresenter;
import com.norlelor.video.app.epg.opr.item.presenter.RecommendPresenter;
import com.norlelor.video.app.epg.opr.item.presenter.RecommendView;
import com.norlelor.video.app.epg.opr.h.LiveCardPingback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class NChannelView extends LinearLayout implements ChannelPlayCallback, IViewLifecycle<ChannelPresenter>, RecommendView, LiveChannelLastLineView.OnAllChannelsClickListener {
    /**
     * Number of channel rows; addChildViews, refreshChannelViews, setPlayItemStatus and
     * updateChannels use the literal 4 for this same count.
     */
    public static final int CHANNEL_COUNT = 4;
    private ChannelPresenter presenter;
    /**
     * Fetches recommended channels and reports back through onGetRecommendChannelsSuccess; it is
     * attached in initData and again on each onBind, and detached on onUnbind.
     */
    private RecommendPresenter listPresenter;
    private String logTag = "Live/NChannelView";
    Context context = null;
    /**
     * Child index of the last focused child, recorded by requestChildFocus and read by
     * onRequestFocusInDescendants; it stays 0, the first row, until focus moves.
     */
    private int lastFocusPosition = 0;
    /**
     * Row currently showing the playing icon; onStopPlay hides that row's icon.
     */
    private LiveRecChannelItemView playingView = null;
    /**
     * Row whose playing icon is hidden before another row's icon is shown; it is not cleared when
     * the played channel drops out of the list.
     */
    private LiveRecChannelItemView previousPlayingView = null;
    /**
     * Row marked selected, either the playing row or the last clicked row; at most one row is
     * selected, because every setter deselects the old row first.
     */
    private View selectedView;
    /**
     * True between onBind and onUnbind; updateChannels requests data only while it is set.
     */
    private boolean active = false;
    /**
     * Latest recommended channels; entry i feeds row i, and entries past the fourth are ignored.
     */
    private List<LiveChannelModel> recommendChannels = new ArrayList<>(0);
    private final ViewFlagHelper lifecycleHelper = new ViewFlagHelper();

    public NChannelView(Context context) {
        this(context, null);
    }

    public NChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds one full-width, 64dp-tall row that shows a "..." placeholder channel and inserts it
     * at the given child index.
     */
    private void addChannelItem(int index, boolean showBottomLine) {
        LiveRecChannelItemView itemView = new LiveRecChannelItemView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dimen_64dp));
        itemView.setShowBottomLine(showBottomLine);
        LiveChannelModel c = new LiveChannelModel();
        c.setName("...");
        itemView.setChannelData(c);
        addView(itemView, index, lp);
    }

    private void addLastLineView() {
        LiveChannelLastLineView lastView = new LiveChannelLastLineView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dimen_64dp));
        lastView.setClickAllChannelsListener(this);
        addView(lastView, lp);
    }

    /**
     * Child order is fixed: indexes 0 to 3 are channel rows, only row 3 has no bottom line, and
     * index 4 is the all-channels row; the index-based lookups below rely on this order.
     */
    private void addChildViews() {
        for (int i = 0; i < 4; i++) {
            addChannelItem(i, i != 3);
        }
        addLastLineView();
    }

    private void init(Context context) {
        this.context = context;
        initView();
        initData();
    }

    /**
     * Rebinds the first four children to recommendChannels by index. A row with data reuses its
     * ChannelClickListener, or creates one, and points it at that position. A row beyond the list
     * gets a "..." placeholder and loses its click listener. With two channels, rows 0 and 1 show
     * them and rows 2 and 3 go back to placeholders.
     */
    private void refreshChannelViews() {
        LogUtils.i(this.logTag, "refreshViews\uff1a getChildCount=", Integer.valueOf(getChildCount()));
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount() && i < 4; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof LiveRecChannelItemView) {
                    LiveRecChannelItemView itemView = (LiveRecChannelItemView) childAt;
                    if (i < this.recommendChannels.size()) {
                        LiveChannelModel liveVM = this.recommendChannels.get(i);
                        itemView.setChannelData(liveVM);
                        ChannelClickListener channelClickListener = itemView.getClickChannelListener();
                        if (channelClickListener == null) {
                            channelClickListener = new ChannelClickListener();
                            itemView.setClickChannelListener(channelClickListener);
                        }
                        channelClickListener.setChannel(i, liveVM);
                    } else {
                        LogUtils.e(this.logTag, "refreshViews: getChildCount()=", Integer.valueOf(getChildCount()), ", recommendChannelModelList.size()=", Integer.valueOf(this.recommendChannels.size()));
                        LiveChannelModel channelVM = new LiveChannelModel();
                        channelVM.setName("...");
                        itemView.setChannelData(channelVM);
                        itemView.setClickChannelListener(null);
                    }
                } else {
                    LogUtils.e(this.logTag, "refreshViews: view type error, view=", childAt.getClass().getName());
                }
            }
        }
    }

    private void updateChannelLogos() {
        // Posted, so the refresh runs later from the view's message queue; it updates every
        // channel row and skips the all-channels row.
        post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(NChannelView.this.logTag, "updateChannelLogo");
                int childCount = NChannelView.this.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View child = NChannelView.this.getChildAt(i);
                        if (child instanceof LiveRecChannelItemView) {
                            ((LiveRecChannelItemView) child).updateChanelLogo();
                        }
                    }
                }
            }
        });
    }

    private void updateChannels() {
        // Requests four channels, and the reply arrives through onGetRecommendChannelsSuccess;
        // nothing is requested outside the onBind to onUnbind window.
        if (this.active) {
            LogUtils.d(this.logTag, "updateChannels: getRecommendChannels");
            this.listPresenter.getRecommendChannels(4);
        }
    }

    private void setItemThemeToChildView(String theme) {
        // Runs over indexes 0 to 4 inclusive, so the theme reaches the four rows and the
        // all-channels row.
        for (int i = 0; i <= 4; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LiveRecChannelItemView) {
                ((LiveRecChannelItemView) childAt).setItemTheme(theme);
            } else if (childAt instanceof LiveChannelLastLineView) {
                ((LiveChannelLastLineView) childAt).setItemTheme(theme);
            }
        }
    }

    // Children are only offered as focus targets once this view already holds focus.
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else if (views != null && isFocusable()) {
            views.add(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clips drawing to this view's bounds, then restores the saved canvas state so the clip
        // does not carry over to later drawing.
        int resCo = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.draw(canvas);
        canvas.restoreToCount(resCo);
    }

    public void initData() {
        // Appends the instance hash so that log lines from several cards can be told apart.
        this.logTag += "@" + Integer.toHexString(hashCode());
        this.listPresenter = new RecommendChannelsPresenter();
        this.listPresenter.attachView(this);
        LogUtils.d(this.logTag, "initData");
    }

    public void initView() {
        // Vertical orientation; 262144 is FOCUS_AFTER_DESCENDANTS, so the children take focus
        // before the container does.
        setOrientation(1);
        setFocusable(true);
        setClipChildren(true);
        setDescendantFocusability(262144);
        addChildViews();
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.i(this.logTag, "onActivityDestroy");
        if (this.listPresenter != null) {
            this.listPresenter.onActivityDestroy();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(this.logTag, "onAttachedToWindow");
    }

    @Override
    public void onClickAllChannels() {
        // Goes on only when isDvbLive() or checkStateIllegal() returns true; otherwise the click
        // is dropped without a pingback.
        if (!GroupAccountUtils.isDvbLive() && !NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }
        LiveCardPingback.sendAllChannelClick();
        if (this.presenter == null) {
            LogUtils.e(this.logTag, "onClickAllChannels: presenter is null");
            return;
        }
        this.presenter.openAllChannels();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(this.logTag, "onDetachedFromWindow");
        if (this.presenter != null) {
            this.presenter.onDetachedFromWindow();
        }
    }

    @Override
    public void onGetRecommendChannelsSuccess(List<LiveChannelModel> channelModels) {
        // Replaces the previous list instead of merging with it, then rebinds the rows; an empty
        // list turns all four rows back into placeholders.
        LogUtils.i(this.logTag, "onGetRecommendChannelsSuccess: size=", Integer.valueOf(channelModels.size()));
        this.recommendChannels.clear();
        this.recommendChannels.addAll(channelModels);
        refreshChannelViews();
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Restores focus to the child at lastFocusPosition, which may be the all-channels row; it
        // returns true even when no child exists at that index.
        View firstView = getChildAt(this.lastFocusPosition);
        if (firstView != null) {
            firstView.requestFocus();
        }
        return true;
    }

    @Override
    public void onStopPlay() {
        // Hides the icon but leaves playingView set, and clears the selection so that no row stays
        // highlighted.
        if (this.playingView != null) {
            this.playingView.hidePlayingIconView();
        }
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
            this.selectedView = null;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Remembers which child took focus, so focus returns to it when it comes back into this
        // view.
        this.lastFocusPosition = indexOfChild(child);
        LogUtils.i(this.logTag, "requestChildFocus(), child=", child, ", focused=", focused, ", mLastFocusPosition=", Integer.valueOf(this.lastFocusPosition));
    }

    @Override
    public void setPlayItemStatus(LiveChannelModel obj) {
        LogUtils.i(this.logTag, "setPlayItemStatus = ", obj);
        // Matches the channel id against the first four channels, and two null ids count as equal.
        // On a match, the old icon is hidden and the matching row shows the icon and becomes the
        // only selected row; an id equal to recommendChannels.get(2) marks row 2. With no match,
        // the selection is cleared and the last icon is hidden.
        for (int i = 0; i < this.recommendChannels.size() && i < 4; i++) {
            if (TextUtils.equals(obj.getId(), this.recommendChannels.get(i).getId())) {
                if (this.previousPlayingView != null) {
                    this.previousPlayingView.hidePlayingIconView();
                }
                View childView = getChildAt(i);
                if (childView instanceof LiveRecChannelItemView) {
                    this.playingView = (LiveRecChannelItemView) childView;
                    this.playingView.showPlayingIconView();
                    this.previousPlayingView = this.playingView;
                    if (this.selectedView != null) {
                        this.selectedView.setSelected(false);
                    }
                    this.selectedView = this.playingView;
                    this.selectedView.setSelected(true);
                    return;
                }
                return;
            }
        }
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
            this.selectedView = null;
        }
        if (this.previousPlayingView != null) {
            this.previousPlayingView.hidePlayingIconView();
        }
    }

    @Override
    public void onBind(ChannelPresenter obj) {
        LogUtils.d(this.logTag, "onBind");
        // Set, and the list presenter reattached, on every call, even when lifecycleHelper.onBind
        // returns true and the binding below is skipped.
        this.active = true;
        if (this.listPresenter != null) {
            this.listPresenter.attachView(this);
        }
        FlaggableItem item = obj == null ? null : obj.getItem2();
        // Binding order: bindView hands this view to the presenter as its callback, onViewBind
        // follows, the presenter's theme is pushed to all five children, and the helper gets
        // onPrepare last.
        if (!this.lifecycleHelper.onBind(item)) {
            if (obj != null) {
                this.presenter = obj;
                this.presenter.bindView(getContext(), this);
                this.presenter.onViewBind();
                LogUtils.d(this.logTag, "onBind");
                LogUtils.d(this.logTag, "this.presenter.getItemTheme() = ", this.presenter.getTheme());
                setItemThemeToChildView(this.presenter.getTheme());
            }
            setTag(CardFocusHelper.TAG_FOCUS_RES, "");
            this.lifecycleHelper.onPrepare(item);
            LogUtils.d(this.logTag, "create NChannelView onBind...");
        }
    }

    @Override
    public void onHide(ChannelPresenter obj) {
        LogUtils.d(this.logTag, "onHide");
        // Takes the item from the stored presenter rather than from the argument.
        FlaggableItem item = this.presenter == null ? null : this.presenter.getItem2();
        if (!this.lifecycleHelper.onDetach(item)) {
            this.lifecycleHelper.onHide(item);
        }
    }

    @Override
    public void onShow(ChannelPresenter obj) {
        LogUtils.d(this.logTag, "onShow");
        FlaggableItem item = obj == null ? null : obj.getItem2();
        // When the helper returns false, the presenter is shown and fresh channels are requested;
        // otherwise only the row logos are refreshed.
        if (!this.lifecycleHelper.onShow(item)) {
            if (obj != null) {
                obj.onViewShow();
            }
            this.lifecycleHelper.onVisibilityChanged(item);
            updateChannels();
            return;
        }
        updateChannelLogos();
    }

    @Override
    public void onUnbind(ChannelPresenter obj) {
        LogUtils.d(this.logTag, "onUnbind");
        // Cleared before the helper check, so later onShow calls request no data even when the
        // unbind work below is skipped.
        this.active = false;
        if (this.listPresenter != null) {
            this.listPresenter.detachView();
        }
        FlaggableItem item = obj == null ? null : obj.getItem2();
        if (!this.lifecycleHelper.onUnbind(item)) {
            if (obj != null) {
                // releaseData runs on the stored presenter and unbindView on the argument; the
                // presenter field keeps its reference afterwards.
                this.presenter.releaseData();
                obj.unbindView();
                LogUtils.d(this.logTag, "onUnBind");
            }
            this.lifecycleHelper.onRecycle(item);
        }
    }

    /**
     * Scale setters are ignored, so a scale applied through them has no effect on this card.
     */
    @Override
    public void setScaleX(float scaleX) {
    }

    @Override
    public void setScaleY(float scaleY) {
    }

    /**
     * Click handler for one row; refreshChannelViews reuses it across refreshes and points it at a
     * new position through setChannel.
     */
    public final class ChannelClickListener implements View.OnClickListener {
        private LiveChannelModel channelModel;
        private int position = -1;

        public ChannelClickListener() {
        }

        public void setChannel(int position, LiveChannelModel channelModel) {
            this.position = position;
            this.channelModel = channelModel;
        }

        @Override
        public void onClick(View v) {
            LogUtils.e(NChannelView.this.logTag, "onClick = ", v);
            // A listener that was never given a channel does nothing.
            if (this.channelModel != null && this.position >= 0) {
                if (NChannelView.this.previousPlayingView != null) {
                    NChannelView.this.previousPlayingView.hidePlayingIconView();
                }
                LiveChannelModel clickItem = null;
                // Reads the channel from the current list by position rather than from the stored
                // model, so the click follows the latest refresh; a position past the list leaves
                // clickItem null.
                if (this.position >= 0 && this.position < NChannelView.this.recommendChannels.size()) {
                    clickItem = NChannelView.this.recommendChannels.get(this.position);
                }
                // Selects the category keyed by the presenter's live id and resets the program id
                // to the default tab key before the network check, so both happen even when the
                // click is dropped afterwards.
                LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().selectCategory(PingBackTabKeys.buildTabKey(NChannelView.this.presenter.getLiveId()));
                LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setProgramId(PingBackTabKeys.getDefaultTabKey());

                String channelName = clickItem == null ? "" : clickItem.getName();
                LiveCardPingback.sendRecommendChannelClick(channelName, this.position);
                NetworkStatePresenter.getInstance().setContext(NChannelView.this.context);
                // Only when isDvbLive() or checkStateIllegal() returns true is the channel
                // forwarded and the clicked view made the single selected row.
                if (GroupAccountUtils.isDvbLive() || NetworkStatePresenter.getInstance().checkStateIllegal()) {
                    if (clickItem != null) {
                        NChannelView.this.presenter.onChannelSelected(clickItem);
                    }
                    if (NChannelView.this.selectedView != null) {
                        NChannelView.this.selectedView.setSelected(false);
                    }
                    v.setSelected(true);
                    NChannelView.this.selectedView = v;
                }
            }
        }
    }
}
