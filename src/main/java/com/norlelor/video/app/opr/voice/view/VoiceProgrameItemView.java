/*
 * A vertical list item with a fixed "节目单" title above a horizontal programme grid, driven by a
 * ChannelPresenter through the item lifecycle callbacks. onBind builds both children before
 * handing itself to the presenter, which then pushes channel data through setData. onUnbind
 * removes and nulls the children, so the next onBind rebuilds them. Each lifecycle callback first
 * asks a ViewFlagHelper whether to skip, and records the phase when it finishes. Focus is routed
 * by hand: from outside, the item is offered as one focusable; once focus is inside, the children
 * are offered, and left or right requests go straight to the grid.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voice.contract.ChannelPresenter;
import com.norlelor.video.app.opr.voice.contract.ChannelView;
import com.norlelor.video.app.opr.voice.view.widget.PlaybackContentGirdView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.norlelor.video.lib.share.voice.data.model.ChannelInfoModel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceProgrameItemView extends LinearLayout implements ChannelView, IViewLifecycle<ChannelPresenter> {
    public static final int NO_TAG = -1;
    /** 节目单标题 */
    TextView titleView = null;
    PlaybackContentGirdView contentView = null;

    /** 录播频道信息 */
    ChannelInfoModel channelInfo = null;

    private Context context;

    private String logTag = "VoiceProgrameItemView";
    private ChannelPresenter boundItem;
    private boolean attached = false;
    private int lastFocusPosition = 0;

    /**
     * Built lazily by getPlaybackChannelNames from channelInfo. It is cleared in setData so the
     * next read rebuilds it from the new channel.
     */
    private List<String> playbackChannelNames = new ArrayList<String>();

    /**
     * Tracks the lifecycle phase for the bound FlaggableItem. Its onBind, onShow, onHide and
     * onUnbind checks return true when the callback should be skipped.
     */
    private final ViewFlagHelper bindGuard = new ViewFlagHelper();

    public VoiceProgrameItemView(Context context) {
        this(context, null);
    }

    public VoiceProgrameItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VoiceProgrameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
        LogUtils.i(logTag, "create VoiceProgrameItemView@", Integer.toHexString(hashCode()));
    }

    @Override
    public void onBind(ChannelPresenter item) {
        final FlaggableItem flaggableItem = item == null ? null : item.getItemView();
        // The guard is asked before anything else. A null item still reaches the focus tag and
        // onPrepare below, but then no children are built and no presenter is bound.
        if (this.bindGuard.onBind(flaggableItem)) {
            return;
        }
        if (item != null) {
            this.boundItem = item;
            // Children must exist before bindView, because the presenter's setData only forwards
            // data to the grid when contentView is non-null. Otherwise only channelInfo would be
            // stored and the grid would stay empty.
            initialize();

            item.bindView(this.getContext(), this);
            item.onBind();
            LogUtils.d(this.logTag, "onBind");
        }
        // Names the focus background resource that CardFocusHelper looks up through this tag.
        this.setTag(CardFocusHelper.TAG_FOCUS_RES, "share_bg_focus_home_v2");
        this.bindGuard.onPrepare(flaggableItem);
    }

    @Override
    public void onHide(ChannelPresenter item) {
        // Uses boundItem rather than the parameter. boundItem is only assigned in onBind with a
        // non-null item, so before that the guard receives null.
        final FlaggableItem flaggableItem = boundItem == null ? null : boundItem.getItemView();
        if (this.bindGuard.onHide(flaggableItem)) {
            return;
        }
        this.bindGuard.onVisibilityChanged(flaggableItem);
    }

    @Override
    public void onShow(ChannelPresenter item) {
        final FlaggableItem flaggableItem = item == null ? null : item.getItemView();
        if (this.bindGuard.onShow(flaggableItem)) {
            return;
        }
        if (item != null) {
            // Lets the presenter reload its data each time the item becomes visible.
            item.refresh();
        }
        this.bindGuard.onVisibilityChanged(flaggableItem);
    }

    @Override
    public void onUnbind(ChannelPresenter item) {
        final FlaggableItem flaggableItem = item == null ? null : item.getItemView();
        if (this.bindGuard.onUnbind(flaggableItem)) {
            return;
        }
        if (item != null) {
            item.refresh();
            // After this, setData only stores channelInfo until the next onBind recreates the
            // children. Resetting lastFocusPosition keeps a stale index from carrying over to the
            // next binding.
            this.removeAllViews();
            this.titleView = null;
            this.contentView = null;
            this.lastFocusPosition = 0;
            LogUtils.d(logTag, "onUnBind");
        }
        this.bindGuard.onRecycle(flaggableItem);
    }

    private void initialize() {
        createChildViews();
        onViewsReady();
    }

    private void onViewsReady() {
    }

    private void createChildViews() {

        // Uses the context stored in setupView. Heights are scaled pixels: 50+33 for the title and
        // 200+20 for the grid.
        titleView = new TextView(context);

        LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getPx(50 + 33));
        titleView.setLayoutParams(titleParams);
        titleView.setFocusable(false);
        titleView.setText("节目单");
        titleView.setTextColor(context.getResources().getColor(R.color.share_voice_search_live_item_date_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(38));

        contentView = new PlaybackContentGirdView(context, VoiceSearchKeywords.programmeType);

        LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getPx(200 + 20));
        contentView.setLayoutParams(params2);

        this.addView(titleView);
        this.addView(contentView);
    }

    private void setupView(Context context) {
        this.context = context;
        // Enables the getChildDrawingOrder override below. With clipping turned off, the grid's
        // cards, which zoom to 1.2 on focus, can draw outside this view's bounds.
        setChildrenDrawingOrderEnabled(true);
        setFocusable(true);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.context = context;
        // Appends the instance hash so log lines from recycled items can be told apart.
        logTag = "item/VoiceProgrameItemView@" + Integer.toHexString(hashCode());
        setOrientation(LinearLayout.VERTICAL);
        // The negative top padding pulls both children up by 15 scaled pixels.
        this.setPadding(0, ResourceUtil.getPx(-15), 0, 0);
    }

    /**
     * Fills the list at most once per setData, with the single channel name. If channelInfo is
     * null, the list stays empty and an empty list is returned.
     */
    private List<String> getPlaybackChannelNames(){
        if(playbackChannelNames.isEmpty()){
            if(channelInfo!=null){
                playbackChannelNames.add(channelInfo.getChannelName());
            }
        }
        return playbackChannelNames;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus is outside, only this view is offered, so focus first lands on the item as a
        // whole. Once a descendant holds focus, the children are offered instead; each one is
        // added only if it exists, so nothing is offered after onUnbind.
        if (hasFocus()) {
            if(titleView!=null){
                views.add(titleView);
            }
            if(contentView!=null){
                views.add(contentView);
            }
        } else {
            views.add(this);
        }
    }

    // Draws the focused child last so it stays on top of its siblings.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Reorders only when a descendant, not this view, holds focus. With 2 children and focus
        // in child 0: i=0 gives 0>=0 and returns 1, and i=1 is the last slot and returns 0, so the
        // draw order is 1, 0. With focus in child 1, the order stays 0, 1.
        if (hasFocus() && !isFocused()) {
            int focusedIndex = indexOfChild(getFocusedChild());
            if (i == childCount - 1) {
                return focusedIndex;
            }
            if (i >= focusedIndex) {
                return i + 1;
            }
        }
        return i;
    }

    /**
     * Reflects the window attachment state set in onAttachedToWindow and onDetachedFromWindow.
     */
    public boolean isAttached() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LogUtils.i(logTag, "onRequestFocusInDescendants(), mLastFocusPosition=", lastFocusPosition);
        // Horizontal focus entry goes straight to the grid, which lands on the position chosen in
        // its setData. All other directions use the default search.
        if ((View.FOCUS_LEFT == direction || View.FOCUS_RIGHT == direction) && contentView != null) {
            return contentView.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Records the index of the direct child that contains focus. It is only logged here and
        // reset in onUnbind.
        lastFocusPosition = indexOfChild(child);
        LogUtils.i(logTag, "requestChildFocus(), child=", child, ", focused=", focused, ", mLastFocusPosition=", lastFocusPosition);
    }

    @Override
    public void setData(ChannelInfoModel data,String dialogRequestId) {
        LogUtils.d(logTag, "setData>playbackChannelInfoModels.dialogRequestId = ", dialogRequestId);
        channelInfo = data;
        // Clears the cached names so they are rebuilt from the new channel. The grid gets the data
        // through its one-argument setData, which uses channelIndex -1.
        playbackChannelNames.clear();
        if (contentView != null) {
            contentView.setData(channelInfo);
            contentView.setDialogRequestId(dialogRequestId);
        }
    }
}
