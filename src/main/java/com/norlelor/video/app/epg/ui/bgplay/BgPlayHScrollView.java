/*
 * Shows background-play items in a horizontal list and keeps their playing, selected and normal
 * styles in step with play-state events received through update. A refresh event moves focus and
 * the adapter's playing position to the focused item and clears the old playing item. A focus-lost
 * event gives the item its selected style. Lifecycle calls from a BgPlayView host go through an
 * ItemStateRecorder, so a phase that the recorder reports as done for the same play item is
 * skipped, and onBind stores the host's adapter, which showPlayingStyle relies on. It also stops
 * DPAD right on the last item and hides the virtual focus while item animations run.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayDataUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.CardAdapterHost;
import com.norlelor.video.lib.share.uikit.helper.ItemStateRecorder;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.view.HScrollView;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

public class BgPlayHScrollView extends HScrollView
    implements BgPlayListener, BlocksView.OnItemAnimatorStateListener, BgPlayEventObserver {
    /**
     * Replaced in the constructor by a tag built from this instance.
     */
    private String logTag = "BgPlayHScrollView";
    private BgPlayAdapter adapter;
    /**
     * Records the bind, show, hide and unbind phase for each play item; each lifecycle method asks
     * its skip check before acting and marks the phase afterwards.
     */
    private final ItemStateRecorder itemBindHelper;
    /**
     * True only between an item animation start that hid a visible virtual focus and the matching
     * finish that restores it.
     */
    private boolean pendingFocus;

    public BgPlayHScrollView(Context context) {
        this(context, null);
    }

    public BgPlayHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgPlayHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logTag = LogRecordUtils.buildLogTag(this, logTag);
        itemBindHelper = new ItemStateRecorder();
        initFocusPlace();
        // The list itself gets the first chance to take focus, before any of its children.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    private void hidePlayingStyleAt(int position) {
        LogUtils.i(logTag, "hidePlayingStyle: position = ", position);
        int itemCount = getAdapter().getCount();
        // Positions outside 0 to count-1, such as -1, are ignored without logging.
        if (position >= 0 && position < itemCount) {
            View view = getViewByPosition(position);
            if (view instanceof BgPlayListItemView) {
                BgPlayListItemView itemView = (BgPlayListItemView) view;
                itemView.showNormalStyle();
            } else {
                LogUtils.e(logTag, "hidePlayingStyle: unknown view type: view=", view, ", pos=", position);
            }
        }
    }

    private void initFocusPlace() {
        // The focus place comes from half the maximum item count minus 2, using integer division,
        // and is converted to pixels. For example, a count of 9 gives 9/2-2 = 2, which is passed
        // to getPx, and the result is used for both ends.
        int focusPosition = ResourceUtil.getPx(BgPlayDataUtils.maxItemCount / 2 - 2);
        LogUtils.d(logTag, "setFocusPlace: focusPos=", focusPosition);
        this.setFocusPlace(focusPosition, focusPosition);
    }

    private void showSelectedStyleAt(int position) {
        LogUtils.i(logTag, "showSelectedStyle: focusLostPos = ", position);
        int itemCount = getAdapter().getCount();
        if (itemCount > 0 && position >= 0 && position < itemCount) {
            View view = getViewByPosition(position);
            if (view instanceof BgPlayListItemView) {
                BgPlayListItemView itemView = (BgPlayListItemView) view;
                itemView.showSelectedStyle();
            } else {
                LogUtils.e(logTag, "showSelectedStyle: unknown view type: view=", view, ", pos=", position);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int itemCount = getAdapter().getCount();
        LogUtils.d(logTag, "dispatchKeyEvent: event=", event, " ,itemCount=", itemCount,
            " ,getFocusPosition=", this.getFocusPosition());
        // Only the key-down of DPAD right is stopped, and only while the last item has focus; with
        // 5 items and focus at 4 this returns false without calling super. Key-up events and all
        // other keys still go to super.
        if (itemCount > 0 && getFocusPosition() == itemCount - 1
            && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            LogUtils.d(logTag, "abort last item dpad right dispatch");
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public List<BgPlayEventType> getInterestingType() {
        // update acts on exactly these two types and returns at once for any other event.
        return Arrays.asList(BgPlayEventType.ITEM_REFRESH_PLAY_STATE, BgPlayEventType.ITEM_VIEW_FOCUS_LOST);
    }

    /**
     * Called when the view is attached to the window
     */
    @Override
    protected void onAttachedToWindow() {
        LogUtils.d(logTag, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(logTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // The listeners are cleared after the base detach, so the view keeps no callbacks once it
        // leaves the window.
        this.setOnScrollListener(null);
        this.setOnItemClickListener(null);
        this.setOnItemFocusChangedListener(null);
        this.setOnItemStateChangeListener(null);
        this.setOnFirstLayoutListener(null);
        this.setOnFocusPositionChangedListener(null);
        this.setOnMoveToTheBorderListener(null);
        this.setOnAttachStateChangeListener(null);
        this.setOnFocusLostListener(null);
        this.setOnLayoutFinishedListener(null);
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup viewGroup) {
        LogUtils.d(logTag, "onItemAnimatorFinished: ViewGroup=", viewGroup);
        View focusedChild = viewGroup.findFocus();
        // Acts only when the animation start set pendingFocus and a focused child still exists.
        // The flag is cleared first so that a later animation does not trigger the focus again.
        // The child is tagged with TAG_NOT_ANIM before the focus is triggered on it again.
        if (focusedChild != null && pendingFocus) {
            pendingFocus = false;
            focusedChild.setTag(CardFocusHelper.TAG_NOT_ANIM, true);
            //虚拟焦点效果，已获得焦点Item重新设置焦点
            CardFocusHelper.triggerFocus(focusedChild, true);
        }
    }

    @Override
    public void onItemAnimatorStart(ViewGroup viewGroup) {
        LogUtils.d(logTag, "onItemAnimatorStart: ViewGroup=", viewGroup);
        // 滚动中虚拟焦点离开，动画结束后恢复焦点
        pendingFocus = CardFocusHelper.isVisible(viewGroup.getContext())
            && CardFocusHelper.getLastFocus(viewGroup.getContext()) == viewGroup.findFocus();
        if (pendingFocus) {
            CardFocusHelper.forceInvisible(viewGroup.getContext());
        }
    }

    @Override
    public boolean post(Runnable action) {
        // When canPostToView is false, the short-circuit skips super.post, so the action is never
        // queued and false is returned.
        return FocusHelper.canPostToView(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Same guard as post: nothing is scheduled when the view cannot take posts.
        return FocusHelper.canPostToView(this) && super.postDelayed(action, delayMillis);
    }

    /**
     * Does nothing when the list is empty. Otherwise it needs onBind to have stored the adapter
     * field, which receives the playing position.
     */
    public void showPlayingStyle(int pos) {
        LogUtils.i(logTag, "showPlayingStyle: position = ", pos);
        int itemCount = getAdapter().getCount();
        if (itemCount > 0) {
            if (getFocusPosition() != pos) {
                setFocusPosition(pos, true);
                LogUtils.i(logTag, "setFocusPosition: position=", pos);
            }
            adapter.setPlayingPosition(pos);
            int firstPos = this.getFirstAttachedPosition();
            int lastPos = this.getLastAttachedPosition();
            // An attached item is restyled directly. Otherwise the whole list rebinds, and the
            // adapter's onBindViewHolder passes the new position to the views. Example: with
            // positions 3 to 8 attached, pos 10 takes the notifyDataSetChanged path.
            if (firstPos <= pos && pos <= lastPos) {
                View view = getViewByPosition(pos);
                if (view instanceof BgPlayListItemView) {
                    BgPlayListItemView itemView = (BgPlayListItemView) view;
                    itemView.refreshPlayingUI(true);
                } else {
                    LogUtils.e(logTag, "showPlayingStyle: unknown view type: view=", view, ", pos=", pos);
                }
            } else {
                LogUtils.d(logTag, "showPlayingStyle: notifyDataSetChanged");
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof BgPlayEvent)) {
            return;
        }
        BgPlayEvent bgPlayEvent = (BgPlayEvent) arg;
        switch (bgPlayEvent.eventType) {
            case ITEM_REFRESH_PLAY_STATE:
                // Data slot 2 holds the old playing position and slot 3 the focused one, and the
                // focused item becomes the new playing item. Example: playing 2 and focus 5 shows
                // the style at 5 and then clears it at 2. When the two are equal, there is nothing
                // to clear.
                int playingPosition = (int) bgPlayEvent.getData(2);
                int focusPosition = (int) bgPlayEvent.getData(3);
                if (focusPosition != playingPosition) {
                    this.showPlayingStyle(focusPosition);
                    this.hidePlayingStyleAt(playingPosition);
                } else {
                    this.showPlayingStyle(focusPosition);
                }
                break;
            case ITEM_VIEW_FOCUS_LOST:
                // The item that lost focus gets its selected style.
                int focusLostPos = BgPlayEventFactory.getFocusPosition(bgPlayEvent);
                this.showSelectedStyleAt(focusLostPos);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBind(CardAdapterHost itemView) {
        LogUtils.d(logTag, "onBind");
        // Hosts that are not BgPlayView are ignored completely, including the base binding.
        if (itemView instanceof BgPlayView) {
            BgPlayView playView = (BgPlayView) itemView;
            Item playItem = playView.getPlayItem();
            // A play item the recorder reports as already bound is not bound again.
            if (itemBindHelper.skipBind(playItem)) {
                LogUtils.d(logTag, "beforeBind: return");
                return;
            }
            LogUtils.d(logTag, "bgPlayPresenter: onViewBind");
            super.onBind(itemView);
            playView.resetPlayView();
            setOnItemAnimatorStateListener(this);
            itemBindHelper.markBound(playItem);
            // The cast expects the host's adapter to be a BgPlayAdapter. It is stored last, after
            // the item is marked as bound.
            this.adapter = (BgPlayAdapter) itemView.getAdapter();
        }
    }

    @Override
    public void onHide(CardAdapterHost itemView) {
        LogUtils.d(logTag, "onHide");
        if (itemView instanceof BgPlayView) {
            BgPlayView playView = (BgPlayView) itemView;
            Item playItem = playView.getPlayItem();
            if (itemBindHelper.skipHide(playItem)) {
                return;
            }
            // The poster is hidden before the base hide runs.
            playView.hidePoster();
            super.onHide(itemView);
            itemBindHelper.markHidden(playItem);
        }
    }

    @Override
    public void onShow(CardAdapterHost itemView) {
        LogUtils.d(logTag, "onShow");
        if (itemView instanceof BgPlayView) {
            BgPlayView bgPlayView = (BgPlayView) itemView;
            Item playItem = bgPlayView.getPlayItem();
            if (itemBindHelper.skipShow(playItem)) {
                return;
            }
            LogUtils.d(logTag, "bgPlayPresenter: onViewShow");
            // Playback starts before the base show, and the item is marked as shown only after
            // both.
            bgPlayView.onPlayStart();
            super.onShow(itemView);
            itemBindHelper.markShown(playItem);
        }
    }

    @Override
    public void onUnbind(CardAdapterHost itemView) {
        LogUtils.d(logTag, "onUnbind");
        if (itemView instanceof BgPlayView) {
            BgPlayView playView = (BgPlayView) itemView;
            Item playItem = playView.getPlayItem();
            if (itemBindHelper.skipUnbind(playItem)) {
                LogUtils.d(logTag, "beforeUnbind: return");
                return;
            }
            // Playback stops before the base unbind, then the item is marked as unbound so that a
            // repeated unbind is skipped.
            playView.onPlayStop();
            super.onUnbind(itemView);
            itemBindHelper.markUnbound(playItem);
        }
    }
}
