/*
 * Drives a single full-screen playing row. The card wraps one FullScreenPlayItem, creates a
 * FullScreenPlayer over a video list built from the card model, and keeps playingIndex, the
 * highlighted cell and the player in step. Page start and stop and activity pause, resume and stop
 * feed startPlayback and stopPlayback. isPaused, needsRestart and isFirstLoad decide whether
 * playback resumes at the saved index or restarts at 0, and whether an off-screen card may start.
 * Player callbacks move the highlight through notifyPlayIndex and advance the player, and a
 * data-bus observer registered while started pulls focus back to the row.
 */
package com.norlelor.video.app.epg.fullscreen.card;

import android.os.Looper;
import android.view.View;

import com.norlelor.uikit.Component;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.item.BaseHScrollItem;
import com.norlelor.video.app.epg.item.FullScreenPlayItem;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenEvent;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenItem;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenPlayer;
import com.norlelor.video.app.epg.uikit.utils.FullScreenPlayUtils;
import com.norlelor.video.app.epg.uikit.view.FullScreenPlayItemView;
import com.norlelor.video.component.utils.LOG;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.List;

public class FullScreenPlayCard extends Card implements IActivityLifeCycle, IPlayCard {
    /**
     * Static, so the choice between the default video list and one built from the model applies to
     * every instance at once.
     */
    private static boolean useCachedVideoList = false;
    private View.OnAttachStateChangeListener attachListener;
    private FullScreenPlayItem fullScreenItem;
    private FullScreenPlayer fullScreenPlayer;
    /**
     * Set when a model is built or when a non-paused stop finds nothing playing. It lets the next
     * startPlayback start the player even if the card is not visible, and that start clears it.
     */
    private boolean isFirstLoad = false;
    /**
     * True from onActivityPause until the end of onActivityResume; while set, both start and stop
     * keep playingIndex instead of resetting it to 0.
     */
    private boolean isPaused = false;
    private PlayFocusObserver mFocusObserve;
    /**
     * onIndexChanged only records the index; onNextIndexChanged also moves the row highlight and
     * switches the player to that index.
     */
    private FullScreenPlayer.PlayerCallback mPlayerCallback = new FullScreenPlayer.PlayerCallback() {
        @Override
        public void onPlayerReady(int position) {
            LogUtils.d("FullScreenPlayCard", "playStart index = ", Integer.valueOf(position));
        }

        @Override
        public void onIndexChanged(int current) {
            LogUtils.d("FullScreenPlayCard", "playSelected index = ", Integer.valueOf(current));
            FullScreenPlayCard.this.playingIndex = current;
        }

        @Override
        public void onNextIndexChanged(int index) {
            LogUtils.d("FullScreenPlayCard", "playend index = ", Integer.valueOf(index));
            FullScreenPlayCard.this.onPlayEnded(index);
        }
    };
    /**
     * Set by onActivityPause and consumed by onActivityResume; while set, onStop skips
     * stopPlayback because the pause already stopped playback. onActivityStop clears it, so a
     * resume after a stop does not restart from here.
     */
    private boolean needsRestart = false;
    /**
     * volatile so a write on one thread is seen by reads on another, such as the adapter calling
     * getPlayingIndex while binding.
     */
    private volatile int playingIndex;
    /**
     * Compared with == against view scales, so only views scaled to exactly 1.1 are treated as
     * enlarged.
     */
    private float scaleFactor = 1.1f;

    public FullScreenPlayCard() {
        // Registered for the card's lifetime; onDestroy unregisters it.
        ActivityLifeCycleDispatcher.get().register(this);
    }

    /**
     * True only when the item view is attached to a BlocksView that reports it visible and the
     * parent page has started; a missing item, view or parent yields false.
     */
    private boolean isCardVisible() {
        boolean z = false;
        if (this.fullScreenItem == null) {
            return false;
        }
        FullScreenPlayItemView itemView = (FullScreenPlayItemView) this.fullScreenItem.getItemView();
        if (itemView == null || itemView.getParent() == null) {
            return false;
        }
        BlocksView parent = (BlocksView) itemView.getParent();
        Component page = getParent();
        boolean pageIsStart = false;
        if (page != null) {
            pageIsStart = page.isStart();
        }
        LogUtils.i("FullScreenPlayCard", "page = ", page, " page.isStart() = ", Boolean.valueOf(pageIsStart));
        if (parent.isChildVisibleToUser(itemView, true) && pageIsStart) {
            z = true;
        }
        return z;
    }

    private boolean hasItems() {
        return !ListUtils.isEmpty(getItems());
    }

    /**
     * The highlight moves before the player switches, so playingIndex already equals next when the
     * switch begins.
     */
    private void onPlayEnded(int next) {
        notifyPlayIndex(next);
        this.fullScreenPlayer.switchToIndex(next);
    }

    private void startPlayback() {
        boolean isStarted = false;
        // Nothing happens, not even observer registration, unless the parent page has started.
        if (getParent() != null && getParent().isStart()) {
            isStarted = true;
        }
        LogUtils.i("FullScreenPlayCard", "realStart isStart = ", Boolean.valueOf(isStarted));
        if (isStarted) {
            // A resume after a pause keeps the saved index; any other start begins at 0.
            if (!this.isPaused) {
                this.playingIndex = 0;
            }
            boolean isCardVisible = isCardVisible();
            LogUtils.i("FullScreenPlayCard", "isCardVisible = ", Boolean.valueOf(isCardVisible), " mIsFirstLoad = ", Boolean.valueOf(this.isFirstLoad));
            // A card that is not visible still starts on its first load; after that it starts only
            // when visible.
            if (this.isFirstLoad || isCardVisible) {
                startPlayer(this.playingIndex);
            }
            this.isFirstLoad = false;
            // A new observer is created on each start under the key "3"; stopPlayback unregisters
            // whichever one is current.
            this.mFocusObserve = new PlayFocusObserver();
            ExtendDataBus.getInstance().register(String.valueOf(3), this.mFocusObserve);
        }
    }

    private void stopPlayback() {
        LogUtils.d("FullScreenPlayCard", "card stop-", this);
        LogUtils.i("FullScreenPlayCard", "isCardVisible = ", Boolean.valueOf(isCardVisible()));
        boolean isPlaying = false;
        FullScreenPlayer fullScreenPlayer2 = this.fullScreenPlayer;
        if (fullScreenPlayer2 != null && fullScreenPlayer2.isActive()) {
            isPlaying = true;
        }
        LogUtils.i("FullScreenPlayCard", "isPlaying = ", Boolean.valueOf(isPlaying));
        if (isPlaying && this.fullScreenPlayer != null) {
            this.fullScreenPlayer.stopPlayback();
        }
        // A non-paused stop of active playback rewinds the row to position 0 so the next start
        // begins at the first entry. The view refresh runs only on the main thread and is skipped
        // elsewhere.
        if (!this.isPaused && isPlaying && this.fullScreenItem != null) {
            FullScreenPlayItemView view = (FullScreenPlayItemView) this.fullScreenItem.getItemView();
            if (view != null) {
                this.playingIndex = 0;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    this.fullScreenItem.setFocusPosition(0, false);
                    this.fullScreenItem.getAdapter().notifyDataSetChanged();
                } else {
                    LogUtils.w("FullScreenPlayCard", "realStop: call notifyDataSetChanged in sub thread");
                }
            }
        } else if (!this.isPaused && !isPlaying) {
            this.isFirstLoad = true;
        }
        ExtendDataBus.getInstance().unRegister(String.valueOf(3), this.mFocusObserve);
    }

    /**
     * Keeps the row in step with the player. The new index becomes focused, wide and scaled up,
     * and the previous one goes back to narrow. Each other attached cell that has a view is reset
     * to plain style and unscaled. The views are left alone when the adapter is empty.
     */
    private void notifyPlayIndex(int index) {
        int styleType;
        LogUtils.i("FullScreenPlayCard", "play notify index = ", Integer.valueOf(index));
        this.playingIndex = index;
        if (this.fullScreenItem != null) {
            FullScreenPlayItemView view = (FullScreenPlayItemView) this.fullScreenItem.getItemView();
            int validSize = this.fullScreenItem.getAdapter().getCount();
            if (view != null && validSize > 0) {
                boolean isFocus = view.hasFocus();
                // previous index, wrapping around to the end
                int last = (index - 1 + validSize) % validSize;
                // Example for the wrap above: with 5 entries, index 0 gives last 4 and index 3
                // gives last 2.
                this.fullScreenItem.setFocusPosition(index, true);
                this.fullScreenItem.setStyleType(last, 1);
                FullScreenPlayItem baseHScrollItem = this.fullScreenItem;
                // A focused row shows the new cell as style 3, otherwise style 2, matching the
                // adapter's bind rules.
                if (isFocus) {
                    styleType = 3;
                } else {
                    styleType = 2;
                }
                baseHScrollItem.setStyleType(index, styleType);
                View prevView = view.getViewByPosition(last);
                View nextView = view.getViewByPosition(index);
                if (!(prevView == null || prevView.getLayoutParams() == null)) {
                    prevView.getLayoutParams().width = ResourceUtil.getPx(402);
                    // The shrink runs only when the cell is at exactly scaleFactor, and the grow
                    // below only when it is not, so repeated calls for the same index do not
                    // animate again.
                    if (prevView.getScaleX() == this.scaleFactor) {
                        AnimationUtil.zoomAnimation(prevView, false, this.scaleFactor, 200, false);
                    }
                }
                if (!(nextView == null || nextView.getLayoutParams() == null)) {
                    nextView.getLayoutParams().width = ResourceUtil.getPx(550);
                    if (nextView.getScaleX() != this.scaleFactor) {
                        AnimationUtil.zoomAnimation(nextView, true, this.scaleFactor, 300, false);
                    }
                }
                int firstAttachedPos = view.getFirstAttachedPosition();
                int lastAttachedPos = view.getLastAttachedPosition();
                // Attached cells other than last and index are forced narrow and plain; enlarged
                // ones are reset at once without animation.
                for (int i = firstAttachedPos; i <= lastAttachedPos; i++) {
                    if (!(i == last || i == index)) {
                        View viewByPosition = view.getViewByPosition(i);
                        if (viewByPosition != null) {
                            if (viewByPosition.getLayoutParams() != null) {
                                viewByPosition.getLayoutParams().width = ResourceUtil.getPx(402);
                            }
                            this.fullScreenItem.setStyleType(i, 1);
                            if (viewByPosition.getScaleX() == this.scaleFactor) {
                                viewByPosition.setScaleX(1.0f);
                                viewByPosition.setScaleY(1.0f);
                            }
                        }
                    }
                }
                // If the new index is attached, a size relayout is enough; otherwise the whole
                // adapter is refreshed so the off-screen cell picks up its new size when bound.
                if (firstAttachedPos <= index && index <= lastAttachedPos) {
                    view.notifyViewSizeChanged();
                } else {
                    this.fullScreenItem.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The player's playback position, or 0 when no player has been created yet.
     */
    public int getCurrentPosition() {
        if (this.fullScreenPlayer != null) {
            return this.fullScreenPlayer.getPlaybackPosition();
        }
        return 0;
    }

    @Override
    public List<Item> getItemsByLine(int index) {
        if (this.fullScreenItem == null) {
            return null;
        }
        Card card = this.fullScreenItem.getPlayCard();
        if (card != null) {
            return card.getItemsByLine(index);
        }
        return super.getItemsByLine(index);
    }

    @Override
    public void onActivityPause() {
        LogUtils.i("FullScreenPlayCard", "onActivityPause");
        // isPaused is set before stopping so the stop keeps playingIndex, and needsRestart is set
        // so the onStop that follows does not stop a second time.
        this.isPaused = true;
        this.needsRestart = true;
        stopPlayback();
    }

    @Override
    public void onActivityResume() {
        LogUtils.i("FullScreenPlayCard", "onActivityResume");
        // startPlayback runs while isPaused is still true, so it resumes at the saved
        // playingIndex; isPaused is cleared only afterwards.
        if (this.needsRestart) {
            startPlayback();
            this.needsRestart = false;
        }
        this.isPaused = false;
    }

    @Override
    public void onActivityStart() {
        LogUtils.i("FullScreenPlayCard", "onActivityStart");
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityStop() {
        LogUtils.i("FullScreenPlayCard", "onActivityStop");
        this.needsRestart = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("FullScreenPlayCard", "onDestroy");
        ActivityLifeCycleDispatcher.get().unregister(this);
        // Removes the root attach listener added in setModel, provided the page and its root are
        // still reachable.
        if (!(getParent() == null || getParent().getRoot() == null)) {
            getParent().getRoot().removeOnAttachStateChangeListener(this.attachListener);
        }
    }

    @Override
    public int getHeaderItemCount() {
        return 0;
    }

    @Override
    public void onStart() {
        LogUtils.d("FullScreenPlayCard", "start");
        super.start();
        startPlayback();
    }

    @Override
    public void onStop() {
        LogUtils.i("FullScreenPlayCard", "stop mPause = ", Boolean.valueOf(this.needsRestart));
        if (!this.needsRestart) {
            stopPlayback();
        }
    }

    public int getPlayingIndex() {
        return this.playingIndex;
    }

    /**
     * Returns the player's getPlaybackDuration value, or 0 when there is no player.
     */
    public int getPlayerPosition() {
        if (this.fullScreenPlayer != null) {
            return this.fullScreenPlayer.getPlaybackDuration();
        }
        return 0;
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        super.setModel(cardInfoModel);
        // A model with no items empties the card body and leaves the item, the listener and the
        // flags untouched.
        if (!hasItems()) {
            LogUtils.d("FullScreenPlayCard", "invalide cardInfoModel and ignore");
            getBody().clear();
            return;
        }
        this.isFirstLoad = true;
        LogUtils.d("FullScreenPlayCard", "build FullScreenPlayCard, this = ", this);
        // The same FullScreenPlayItem is reused across models and refreshed with the new card
        // model.
        if (this.fullScreenItem == null) {
            this.fullScreenItem = new FullScreenPlayItem();
        }
        this.fullScreenItem.setServiceManager(getServiceManager());
        this.fullScreenItem.updateCardModel(getModel());
        this.fullScreenItem.assignParent(this);
        setItem(this.fullScreenItem);
        setAllLine(1);
        // The listener is added once per card, and detaching the page root stops playback through
        // stopPlay. getParent() and its root must be non-null at this point.
        if (this.attachListener == null) {
            this.attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    LOG.d("------------------");
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LOG.d("++++++++++++++++++++");
                    FullScreenPlayCard.this.stopPlay();
                }
            };
            getParent().getRoot().addOnAttachStateChangeListener(this.attachListener);
        }
    }

    /**
     * Stops the player if one exists and posts FullScreenEvent(false) unconditionally, even when
     * nothing was playing.
     */
    public void stopPlay() {
        if (this.fullScreenPlayer != null) {
            this.fullScreenPlayer.stopPlayback();
        }
        ExtendDataBus.getInstance().postValue(new FullScreenEvent(false));
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    /**
     * Builds a new FullScreenPlayer on every call; an empty video list logs and returns, leaving
     * any earlier player in place.
     */
    public void startPlayer(int startIndex) {
        List<FullScreenItem> allTransShapeItemDatas;
        LogUtils.i("FullScreenPlayCard", "startPlayer index = ", Integer.valueOf(startIndex), ", card-", this);
        if (useCachedVideoList) {
            allTransShapeItemDatas = FullScreenPlayUtils.getDefaultVideoList();
        } else {
            allTransShapeItemDatas = FullScreenPlayUtils.buildFullScreenVideoList(this.mCardInfoModel);
        }
        if (ListUtils.isEmpty(allTransShapeItemDatas)) {
            LogUtils.e("FullScreenPlayCard", "full screen video list is empty");
            return;
        }
        this.fullScreenPlayer = new FullScreenPlayer();
        this.fullScreenPlayer.setContext(getContext());
        this.fullScreenPlayer.setItems(allTransShapeItemDatas);
        this.fullScreenPlayer.setVideoExt1Map(FullScreenPlayUtils.buildBiPingbackMap(this.mCardInfoModel));
        this.fullScreenPlayer.setListener(this.mPlayerCallback);
        if (this.fullScreenItem != null) {
            this.fullScreenItem.setFullScreenCard(this.fullScreenPlayer);
        }
        // Cover first, then playback, then notifyPlayIndex, so the row highlight matches
        // startIndex.
        this.fullScreenPlayer.showCoverAt(startIndex);
        this.fullScreenPlayer.startPlayback(startIndex);
        notifyPlayIndex(startIndex);
    }

    @Override
    public int getType() {
        return 128;
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }

    /**
     * Handled on the main thread per its annotation; any posted value simply makes the row's view
     * request focus.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class PlayFocusObserver implements IDataBus.Observer<String> {
        private PlayFocusObserver() {
        }

        @Override
        public void update(String value) {
            if (FullScreenPlayCard.this.fullScreenItem != null) {
                FullScreenPlayItemView view = (FullScreenPlayItemView) FullScreenPlayCard.this.fullScreenItem.getItemView();
                LogUtils.i("FullScreenPlayCard", "FullScreenCardFocusObserver update");
                if (view != null) {
                    view.requestFocus();
                }
            }
        }
    }
}
