/*
 * Builds a vertical card with a title grid of playback channel names above a content grid that
 * shows one selected channel. The grids are created on each onBind the flag helper does not skip
 * and removed in onUnbind, so setData and the search callback only reach them while the card is
 * bound. Choosing a title through the VoiceSearchCallback loads that channel into the content
 * grid, and onClear moves focus to the content grid. From outside, focus sees the card as one
 * target; once focus is inside, both grids are offered. The focused grid is drawn last so it
 * paints on top.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.opr.channel.VoiceSearchCallback;
import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voice.contract.PlaybackChannelPresenter;
import com.norlelor.video.app.opr.voice.contract.PlaybackChannelView;
import com.norlelor.video.app.opr.voice.view.widget.PlaybackContentGirdView;
import com.norlelor.video.app.opr.voice.view.widget.PlaybackTitleGridView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.norlelor.video.lib.share.voice.data.model.PlaybackChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

public class VoicePlayBackItemView extends LinearLayout implements PlaybackChannelView, IViewLifecycle<PlaybackChannelPresenter> {
    public static final int NO_TAG = -1;
    private PlaybackChannelPresenter presenter;
    PlaybackTitleGridView titleGridView = null;
    PlaybackContentGirdView contentGridView = null;
    /**
     * Replaced whole by setData; the callback and the name cache both index into it.
     */
    List<PlaybackChannelInfoModel> channelModels = new ArrayList<>();
    private Context context;
    private String logTag = "VoicePlayBackItemView";
    private boolean attached = false;
    private int lastFocusPosition = 0;
    /**
     * A lazy cache of names built from channelModels. setData empties it so it is rebuilt for a
     * new list.
     */
    private List<String> channelNames = new ArrayList<>();
    /**
     * The index of the channel the content grid currently shows. setData resets it to 0.
     */
    private int playingIndex = 0;
    private VoiceSearchCallback callback = new VoiceSearchCallback() {
        @Override
        public void onSelect(int i) {
            LogUtils.w(logTag, "onPlaybackChannelSwitching>focusChannelPostion = ", i,
            " ; mData.getPlaybackChannelList().size = ", channelModels.size());
            if (contentGridView != null) {
                // i is used directly as an index into channelModels, so it must be within the
                // list's bounds.
                playingIndex = i;
                contentGridView.setData(channelModels.get(playingIndex), playingIndex);
                contentGridView.notifyDataSetChanged();
            }
        }

        @Override
        public void onClear() {
            if (contentGridView != null) {
                contentGridView.requestFocus();
            }
        }
    };

    private final ViewFlagHelper flagHelper = new ViewFlagHelper();

    public VoicePlayBackItemView(Context context) {
        this(context, null);
    }

    public VoicePlayBackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayBackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        LogUtils.i(logTag, "create VoicePlayBackItemView@", Integer.toHexString(hashCode()));
    }

    /**
     * The grids must exist before the listener is registered, because registration goes through
     * titleGridView.
     */
    private void setupChildren() {
        addGridViews();
        initSpare();
        registerChannelSwitchListener();
    }

    private void addGridViews() {
        titleGridView = new PlaybackTitleGridView(context);
        // The title row is getPx(83) tall and the content grid getPx(220) tall; both fill the
        // width.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getPx(54 + 29));
        titleGridView.setLayoutParams(params);

        contentGridView = new PlaybackContentGirdView(context, VoiceSearchKeywords.playbackType);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getPx(145 + 75));
        contentGridView.setLayoutParams(params1);

        addView(titleGridView);
        addView(contentGridView);
    }

    private void initSpare() {

    }

    private void init(Context context) {
        this.context = context;
        // Needed for getChildDrawingOrder below to take effect.
        setChildrenDrawingOrderEnabled(true);

        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        // Children get the first chance at focus; the card keeps it only if none takes it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        this.context = context;
        logTag = "item/VoicePlayBackItemView@" + Integer.toHexString(hashCode());
        setOrientation(LinearLayout.VERTICAL);
        // The negative top padding moves both grids up by getPx(15).
        setPadding(0, ResourceUtil.getPx(-15), 0, 0);
    }

    private void registerChannelSwitchListener() {
        titleGridView.registChannelSwitchListener(callback);
    }

    private List<String> getPlaybackChannelNames() {
        // With an empty channel list the cache stays empty and is rebuilt on every call.
        if (channelNames.isEmpty()) {
            for (int i = 0; i < channelModels.size(); i++) {
                channelNames.add(channelModels.get(i).getChannelName());
            }
        }
        return channelNames;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is inside, only the two grids themselves are offered, not this card. From
        // outside, only the card is offered, so focus entering from elsewhere lands on the card
        // first.
        if (hasFocus()) {
            if (titleGridView != null) {
                views.add(titleGridView);
            }
            if (contentGridView != null) {
                views.add(contentGridView);
            }
        } else {
            views.add(this);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // This runs only when a child holds focus and the card itself does not. That child is
        // moved to the last draw slot and later children shift down by one. Example with two
        // children where the title grid (0) is focused: i=0 maps to 1 and i=1 maps to 0, so the
        // title is drawn last.
        if (hasFocus() && !isFocused()) {
            int focusedChildIndex = indexOfChild(getFocusedChild());
            if (i == childCount - 1) {
                return focusedChildIndex;
            }
            if (i >= focusedChildIndex) {
                return i + 1;
            }
            return i;
        }
        return i;
    }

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

        boolean result;
        // Left and right entries go straight to the content grid; other directions use the default
        // search. lastFocusPosition is only logged here.
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                result = contentGridView.requestFocus(direction, previouslyFocusedRect);
                break;

            default:
                result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
                break;
        }
        return result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Records the index of the direct child that contains the newly focused view.
        lastFocusPosition = indexOfChild(child);
        LogUtils.i(logTag, "requestChildFocus(), child=", child, ", focused=", focused, ", mLastFocusPosition=", lastFocusPosition);
    }

    @Override
    public void setData(List<PlaybackChannelInfoModel> playbackChannelInfoModels, String mCurrentDialogRequestId) {
        LogUtils.d(logTag, "setData>playbackChannelInfoModels. dialogRequestId = ", mCurrentDialogRequestId);
        channelModels = playbackChannelInfoModels;
        channelNames.clear();
        // Every new list starts on its first channel.
        playingIndex = 0;
        if (titleGridView != null) {
            titleGridView.setData(getPlaybackChannelNames());
        }
        if (contentGridView != null) {
            // get(0) requires the list to hold at least one channel.
            contentGridView.setData(channelModels.get(playingIndex), playingIndex);
            contentGridView.setDialogRequestId(mCurrentDialogRequestId);
        }
    }

    @Override
    public void onBind(PlaybackChannelPresenter presenter) {
        FlaggableItem item = presenter == null ? null : presenter.getItemView();
        if (flagHelper.onBind(item)) {
            return;
        }
        // A null presenter is not stored and no grids are built.
        if (presenter != null) {
            this.presenter = presenter;
            // The grids are built before the presenter binds, so they already exist for any
            // setData it triggers.
            setupChildren();
            presenter.bindView(getContext(), this);
            presenter.onBind();
            LogUtils.d(logTag, "onBind");
        }
        // The focus resource tag is set even when the presenter is null.
        setTag(CardFocusHelper.TAG_FOCUS_RES, "share_bg_focus_home_v2");
        flagHelper.onPrepare(item);
    }

    @Override
    public void onHide(PlaybackChannelPresenter presenter) {
        // This reads the presenter stored by onBind, not the argument.
        FlaggableItem item = this.presenter == null ? null : this.presenter.getItemView();
        if (flagHelper.onDetach(item)) {
            return;
        }
        flagHelper.onHide(item);
    }

    @Override
    public void onShow(PlaybackChannelPresenter presenter) {
        FlaggableItem item = presenter == null ? null : presenter.getItemView();
        if (flagHelper.onShow(item)) {
            return;
        }
        if (presenter != null) {
            // onShow calls clear on the presenter it is given, unless the flag helper skips it.
            presenter.clear();
        }
        flagHelper.onVisibilityChanged(item);
    }

    @Override
    public void onUnbind(PlaybackChannelPresenter presenter) {
        FlaggableItem item = presenter == null ? null : presenter.getItemView();
        if (flagHelper.onUnbind(item)) {
            return;
        }
        if (presenter != null) {
            presenter.refresh();
            // The grids are removed and set to null, and the next onBind builds new ones. The
            // callback and setData check for null, so they leave the grids alone until then.
            removeAllViews();

            titleGridView = null;
            contentGridView = null;
            // Focus tracking starts again from the first child after rebinding.
            lastFocusPosition = 0;
            LogUtils.d(logTag, "onUnBind");
        }
        flagHelper.onRecycle(item);
    }
}
