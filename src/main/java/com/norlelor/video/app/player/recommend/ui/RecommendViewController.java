/*
 * Runs the player's recommendation overlay, a horizontal list of recommended videos shown over the
 * player. After a short focus delay, an expanded center view plays the focused item's trailer
 * inside the player's own video view, which is detached from its parent for that time.
 * setPlayerCallback and setData must be called before show(), because show reads
 * mAIData.recommendVideos and notifies playerCallback; hide() undoes show. While showing, d-pad
 * keys arrive through dispatchKeyEvent and list focus changes arrive through FocusChangeListener.
 * Both drive the same animations and the same delayed handler messages: a 1500 ms expand and a 30
 * s auto-play. Each user action also sends a pingback with durations measured from mShowStartTime
 * and mFocusStartTime.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.app.player.recommend.AIRecommendBabelPingbackUtils;
import com.norlelor.video.app.player.recommend.PlayerInterRecomPingbackUtils;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.recommend.data.AIRecommendVideoListResult;
import com.norlelor.video.app.player.ui.controller.PlayerUiController;
import com.norlelor.video.app.player.ui.widget.MovieVideoView;
import com.norlelor.video.app.player.utils.PlayerUtils;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.utils.AnimationUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Receives keys as a KeyEventInterceptor registered with PlayerKeyController, and tag clicks from
 * the center view controller, which only cancel the pending auto-play.
 */
public class RecommendViewController implements KeyEventInterceptor, InterRecomCenterViewController.TagClickListener
{
    /**
     * Delayed message that expands the center view once an item has kept focus for 1500 ms; any
     * new focus change or left/right key removes it.
     */
    private static final int MSG_EXSPAND_ANI_DELAY = 1;
    /**
     * Message code for startListTransAnimation; it is removed alongside the others, but nothing
     * shown here posts it.
     */
    private static final int MSG_LIST_TRANS_ANI_DELAY = 2;
    /**
     * Sent 30 s after the center view opens without a playable trailer; when handled it plays the
     * focused recommendation.
     */
    private static final int MSG_AUTO_EXIT = 1001;
    /**
     * Tension 3.0 overshoot, shared by the 1.0 to 1.44 focus scale and by the list's 0 to 1
     * scale-in.
     */
    private final OvershootInterpolator overshootInterpolator;

    /**
     * True between show() and hide(); onInterceptKeyEvent returns it, so every key goes to this
     * controller while the overlay is up, and hide() returns early when it is false.
     */
    private boolean showing = false;

    /**
     * Read once from the overlay context's video provider in the constructor and passed to
     * PingbackHelper for channel ids.
     */
    private SourceType sourceType;

    // UI
    private Context mContext;
    /**
     * Parent into which player_layout_recom is inflated on the first show().
     */
    private ViewGroup mParent;
    /**
     * The movie view's parent captured in the constructor; hide() re-adds the movie view here
     * after show() removed it.
     */
    private ViewGroup mPlayerParent;
    private ViewGroup mContainerView;
    private View mCenterView;
    /**
     * Horizontal BlocksView holding the recommendations; it reports a huge item count so scrolling
     * seems endless, and positions map to data by modulo the list size.
     */
    private BlocksView mListView;
    private RecommendLoadingView mLoadingView;
    private TextView mTitleText;
    /**
     * Created in initView, so setListData ignores data until the first show() has built the views.
     */
    private RecomAdapter mRecomAdapter;
    /**
     * The player's video surface; show() hands it to the center view for trailer playback and
     * hide() restores it at full size.
     */
    private MovieVideoView mMovieView;

    // ANI
    private final Handler mHandler;

    /**
     * Expand animation rebuilt by each expandCenterView; other code cancels it while running, and
     * its listener then skips trailer start and pingback.
     */
    private AnimatorSet mExspandAni;
    /**
     * Scale-in of the whole list; while it runs dispatchKeyEvent consumes every key.
     */
    private ObjectAnimator mListScaleAni;
    /**
     * Animation that scales the focused item to 1.44 and spreads its neighbours by mSmaillOffsetX;
     * cancelled on each focus change and left/right key.
     */
    private AnimatorSet mListTransAni;
    /**
     * Layout position of the item that last lost focus; compared with the new focus to tell which
     * way the list moved.
     */
    private int lastFocusPosition;

    /**
     * Adapter item at the focused layout position; used for the center view, trailer playback,
     * auto-play and every pingback, and null until the first focus arrives.
     */
    private AIRecommendData.RecommendVideo focusedVideo;
    /**
     * Distance neighbours are pushed aside while the center view is expanded (216dp).
     */
    private int mCenterOffsetX;
    /**
     * Smaller gap neighbours keep around the focused item while the list alone is focused (37dp).
     */
    private int mSmaillOffsetX;

    /**
     * JSON object parsed from mAIData.attributes, or null when that string is empty or
     * unparseable; passed through to pingbacks and the center view.
     */
    private Map<String, Object> mRequestAttr;
    private IVideo mVideo;
    private AIRecommendData mAIData;
    /**
     * Drives the expanded center view; this class calls show/hide/reset on it and lets it consume
     * keys first.
     */
    private InterRecomCenterViewController mCenterViewController;

    /**
     * Set in show() and shared with the center view; subtracted from the current time for
     * list-level durations.
     */
    private long mShowStartTime;
    /**
     * Set when an expand animation ends; subtracted from the current time for focus-level
     * durations in move, back and auto-exit pingbacks.
     */
    private long mFocusStartTime;
    private final OverlayContext mOverlayContext;

    /**
     * movieView must already be attached, since its parent is read and cast to ViewGroup here;
     * overlayContext must provide a video provider for the source type.
     */
    public RecommendViewController(Context context, ViewGroup parent, MovieVideoView movieView, OverlayContext overlayContext) {
        this.overshootInterpolator = new OvershootInterpolator(3.0F);
        this.mHandler = new RecomHandler(this);

        mContext = context;
        mParent = parent;
        // Remembered so hide() can put the movie view back after show() removes it from this
        // parent.
        mPlayerParent = (ViewGroup) movieView.getParent();
        mMovieView = movieView;

        // Registering under this key makes this controller the interceptor asked about each key
        // event.
        PlayerKeyController.getInstance().registerKeyController("KEY_RECOM_VIEW", this);
        mCenterViewController = new InterRecomCenterViewController(mContext);
        mCenterViewController.setTagClickListener(this);
        // Both offsets are resolved to pixels once, so later translations use plain ints.
        mCenterOffsetX = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_216dp);
        mSmaillOffsetX = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_37dp);

        mOverlayContext = overlayContext;
        sourceType = overlayContext.getVideoProvider().getSourceType();
    }

    /**
     * True only when the function mode allows window play, a video is focused, and that video has
     * a trailer; otherwise callers start the 30 s auto-play timer instead of playback.
     */
    private boolean canPlayTrailer() {
        boolean canPlay = FunctionModeTool.get().isSupportAlbumDetailWindowPlay()
                && (focusedVideo != null);
        if (canPlay) {
            canPlay = focusedVideo.mTrailerVideo != null;
        }

        LogUtils.d("player/ui/RecomViewController", "canPlayTrailer  canplay = ", Boolean.valueOf(canPlay));
        return canPlay;
    }

    /**
     * Handles list focus changes: records which items are on screen, cancels pending work, and
     * either prepares the new focus or shrinks the item that lost it.
     */
    private class FocusChangeListener implements BlocksView.OnItemFocusChangedListener, BlocksView.OnFirstLayoutListener
    {
        FocusChangeListener()
        {
        }

        /**
         * Called for both the item losing and the item gaining focus, so every branch here runs
         * twice per move, once with each value of hasFocus.
         */
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder itemHolder, boolean hasFocus)
        {
            LogUtils.d("player/ui/RecomViewController",
                    ">> onItemFocusChanged hasFocus = ", Boolean.valueOf(hasFocus), ",mIsContinueScroll = ",
                    Boolean.valueOf(mIsContinueScroll));

            LogUtils.d("player/ui/RecomViewController",
                    "RTFeedBackRecordAIRecomShownQpidList screenWidth = ", Integer.valueOf(DisplayUtils.getScreenWidth()));
            // Reused buffer for getLocationOnScreen across the loop over attached children.
            final int[] outLocation = new int[2];
            int i = 0;
            for (int count = mListView.getChildCount(); i < count; i++) {
                View itemView = mListView.getChildAt(i);
                if ((itemView != null) && (itemView.isShown())) {
                    int dataPosition = mListView.getChildViewPosition(itemView);
                    try {
                        // Maps the endless layout position to data by modulo; for example, with 7
                        // videos, position 536870910 gives index 3.
                        AIRecommendData.RecommendVideo recommendVideo = mRecomAdapter.getData().get(dataPosition % mRecomAdapter.getData().size());

                        String dataTvid = recommendVideo.mTrailerVideo.getTvId();
                        int translationX = (int) itemView.getTranslationX();
                        itemView.getLocationOnScreen(outLocation);
                        int itemLeft = outLocation[0],
                                itemRight = itemView.getWidth() + itemLeft;
                        LogUtils.i("player/ui/RecomViewController",
                                "RTFeedBackRecordAIRecomShownQpidList() getScreenLocationX = ",
                                Integer.valueOf(outLocation[0]),
                                " getScreenLocationY = ", Integer.valueOf(outLocation[1]),
                                " translationX = ", Integer.valueOf(translationX));

                        LogUtils.d("player/ui/RecomViewController",
                                "RTFeedBackRecordAIRecomShownQpidList index = ", Integer.valueOf(i),
                                " ,itemView isShown ,dataPosition = ", Integer.valueOf(dataPosition),
                                " ,getDataIndex = ", Integer.valueOf(dataPosition % mRecomAdapter.getData().size()),
                                " , dataTvid= ", dataTvid, " ,AlbumName = ", recommendVideo.mTrailerVideo.getAlbumSubName(),
                                " ,itemLeftOnScreen = ", Integer.valueOf(itemLeft),
                                " ,itemRightOnScreen = ", Integer.valueOf(itemRight));
                        // An item counts as shown when any part lies on screen, e.g. with a 1920
                        // px screen, left 1900 and right 2100 still counts.
                        boolean isOutOfScreen = (itemLeft >= DisplayUtils.getScreenWidth())
                                || (itemRight <= 0);
                        // Keeps shownTvIds in first-seen order without duplicates; hide() saves it
                        // and show() clears it.
                        if (!isOutOfScreen) {
                            boolean isTvIdExited = shownTvIds.contains(dataTvid);
                            if (!isTvIdExited) {
                                if (shownTvIds.contains(dataTvid)) {
                                    shownTvIds.remove(dataTvid);
                                }
                                shownTvIds.addLast(dataTvid);
                                // The cap check follows the append, so the list never exceeds 19
                                // ids after this step and the oldest id is dropped first.
                                if (shownTvIds.size() >= 20) {
                                    shownTvIds.removeFirst();
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        LogUtils.d("player/ui/RecomViewController",
                                "RTFeedBackRecordAIRecomShownQpidList index = ", Integer.valueOf(i), " ,somehow null in loop", e);
                    }
                } else {
                    LogUtils.d("player/ui/RecomViewController",
                            "RTFeedBackRecordAIRecomShownQpidList index = ", Integer.valueOf(i),
                            itemView == null ? " null view" : " not shown");
                }
            }
            LogUtils.d("player/ui/RecomViewController",
                    "RTFeedBackRecordAIRecomShownQpidList result list = ", shownTvIds);

            // A focus change invalidates any delayed expand, list-spread or auto-play meant for
            // the previous item, so all three are removed before rescheduling.
            RecommendViewController.this.mHandler.removeMessages(MSG_EXSPAND_ANI_DELAY);
            RecommendViewController.this.mHandler.removeMessages(MSG_LIST_TRANS_ANI_DELAY);
            RecommendViewController.this.mHandler.removeMessages(MSG_AUTO_EXIT);

            // Stops a half-finished spread so the new one starts from the current translations.
            if ((mListTransAni != null) && (mListTransAni.isRunning())) {
                mListTransAni.cancel();
            }

            // The shadow follows focus: shown on the gaining item, hidden on the losing one.
            RecommendViewController.this.setShadowVisible(hasFocus, itemHolder.itemView);

            if (hasFocus) {

                // Moving left (new position below the last one) zeroes the last attached item's
                // translation; otherwise the first attached item is zeroed.
                if (itemHolder.getLayoutPosition() < lastFocusPosition) {
                    if (mListView.getViewByPosition(mListView.getLastAttachedPosition()) != null)
                        mListView.getViewByPosition(mListView.getLastAttachedPosition()).setTranslationX(0.0F);
                } else if (mListView.getViewByPosition(mListView.getFirstAttachedPosition()) != null) {
                    mListView.getViewByPosition(mListView.getFirstAttachedPosition()).setTranslationX(0.0F);
                }

                // The adapter item for this position is taken from the same list setListData
                // passed in.
                focusedVideo = mRecomAdapter.getItem(itemHolder.getLayoutPosition());
                // Data index shown in the center view. It uses mAIData.recommendVideos, which setData also
                // passed to the adapter, so both lists have the same size.
                int index = itemHolder.getLayoutPosition() % mAIData.recommendVideos.size();
                LogUtils.d("player/ui/RecomViewController",
                        "xxx--->holder.getLayoutPosition()=", Integer.valueOf(itemHolder.getLayoutPosition()),
                        " index=", Integer.valueOf(index));
                mCenterViewController.setRecomVideoData(index, focusedVideo, mRequestAttr);
                // Expansion waits 1500 ms; a later focus change or key removes this message first.
                mHandler.sendEmptyMessageDelayed(MSG_EXSPAND_ANI_DELAY, 1500L);
                // While a held key is scrolling, or fewer than three items are attached on a side,
                // the spread is postponed; onScrollStop clears the flag and runs it.
                if ((mIsContinueScroll)
                        || (!RecommendViewController.this.isListViewReady())) {
                    mIsContinueScroll = true;
                } else {
                    startListTransAnimation();
                }
                // The title shows the video's recommendation reason, or the default title when the
                // reason is empty.
                if (mTitleText != null) {
                    if (StringUtils.isEmpty(focusedVideo.mReason)) {
                        mTitleText.setText(ResourceUtil.getStr(R.string.player_recom_title_default));
                    } else
                        mTitleText.setText(focusedVideo.mReason);
                }
            } else {
                LogUtils.d("player/ui/RecomViewController",
                        "<< onItemFocusChanged hasFocus = ", Boolean.valueOf(hasFocus));
                // Saved only on focus loss so the next gaining item can compare against it.
                lastFocusPosition = itemHolder.getLayoutPosition();
                // Returns the item from the 1.44 scale that startListTransAnimation gave it, over
                // 100 ms.
                AnimationUtils.zoomAnimation(itemHolder.itemView, false, 1.44F, 100, false);
            }
            LogUtils.d("player/ui/RecomViewController",
                    "<< onItemFocusChanged ");
        }

        @Override
        public void onFirstLayout(ViewGroup parent) {
            LogUtils.d("player/ui/RecomViewController", "onFirstLayout parent = ", parent);
        }
    }

    /**
     * Static with a weak reference so queued delayed messages do not keep a released controller
     * alive; messages arriving after it is collected are dropped.
     */
    private static class RecomHandler extends Handler {
        private WeakReference<RecommendViewController> ownerRef;

        RecomHandler(RecommendViewController controller) {
            ownerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message first needs a live controller; the switch then runs the action for its
            // code.
            super.handleMessage(msg);
            RecommendViewController controller = ownerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case MSG_EXSPAND_ANI_DELAY:
                    controller.expandCenterView();
                    break;
                case MSG_LIST_TRANS_ANI_DELAY:
                    controller.startListTransAnimation();
                    break;
                case MSG_AUTO_EXIT:
                    // Auto-play plays the focused recommendation through the player callback, and
                    // does nothing if no item has focus.
                    if (controller.focusedVideo != null) {
                        controller.playerCallback.onPlayRecommend(controller.focusedVideo);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * One instance per expand run; it records cancellation so the end callback, which follows a
     * cancel, can tell an interrupted expand from a finished one.
     */
    private class ExpandAnimatorListener implements Animator.AnimatorListener
    {
        /**
         * Set by onAnimationCancel; hideCenterView, dispatchKeyEvent and hide cancel the running
         * expand.
         */
        boolean cancelled = false;

        ExpandAnimatorListener() {}

        private boolean isCancelled() {
            return this.cancelled;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
            LogUtils.d("player/ui/RecomViewController", "exspandCenterView  onAnimationCancel");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtils.d("player/ui/RecomViewController", "exspandCenterView  onAnimationEnd");

            // The focus timer restarts even for a cancelled run; after a cancel the trailer and
            // pingback are skipped.
            mFocusStartTime = System.currentTimeMillis();
            // A finished expand either starts the trailer or, with nothing to play, arms the 30 s
            // auto-play; showCenterView repeats this for the non-animated path.
            if (!isCancelled()) {
                if (RecommendViewController.this.canPlayTrailer())
                    RecommendViewController.this.playerCallback.onStartPlay(focusedVideo);
                else {
                    // Holds 30 s, after which RecomHandler plays the focused video unless a key,
                    // tag click, focus change or hide removes it.
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO_EXIT, 30000L);
                }
            }
            // The expanded pingback needs a focused video and an uncancelled run; it also starts
            // the center view's page timer.
            if ((focusedVideo != null) && (!isCancelled()))
                sendExpandedPingback();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            LogUtils.d("player/ui/RecomViewController", "exspandCenterView  onAnimationStart");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * One instance serves as both the item focus listener and the first-layout listener of the
     * list.
     */
    private FocusChangeListener focusListener = new FocusChangeListener();

    private AlphaAnimation fadeAnimation;
    /**
     * Set by held left/right keys or when the list is not ready, cleared in onScrollStop, which
     * then runs the deferred spread.
     */
    private boolean mIsContinueScroll = false;

    /**
     * Ordered, de-duplicated tvIds of items seen on screen during one showing, at most 19 after
     * each insert.
     */
    private LinkedList<String> shownTvIds = new LinkedList<>();

    /**
     * Chains the container fade-in to the list scale-in; hide() detaches it before cancelling the
     * fade so no list animation starts on a hidden overlay.
     */
    Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The loading indicator runs only for the fade; the list replaces it once the fade
            // ends.
            mLoadingView.stopLoading();
            startListShowAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };
    /**
     * Set through setPlayerCallback; must be set before show, hide, hideCenterView or any expand,
     * which call it unconditionally.
     */
    private PlayerUiController playerCallback;

    /**
     * Animated expand: the center view fades from 0 to 1 over 600 ms while up to four items on
     * each side of focus slide out to ±mCenterOffsetX.
     */
    private void expandCenterView() {
        LogUtils.d("player/ui/RecomViewController", "exspandCenterView  ");

        setShadowVisible(false, mListView.getFocusView());

        // Alpha starts at 0 so showing the center view does not flash before the fade.
        mCenterView.setAlpha(0.0F);
        mCenterViewController.show();
        this.mExspandAni = new AnimatorSet();
        // A single-value float animator runs from 0 to the given 1.0, which the listener copies to
        // alpha.
        ValueAnimator anim1 = ValueAnimator.ofFloat(1.0F);
        anim1.setDuration(600L);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = ((Float)animation.getAnimatedValue()).floatValue();
                mCenterView.setAlpha(value);
            }
        });
        AnimatorSet.Builder builder = this.mExspandAni.play(anim1);
        // Only positions focus-4 to focus-1 move left; attached items farther out keep their
        // current translation. For example, focus 100 moves 96 to 99.
        for (int i = this.mListView.getFocusPosition() - 4; i < this.mListView.getFocusPosition(); i++) {
            final View itemView = this.mListView.getViewByPosition(i);
            if (itemView != null) {
                float startX = itemView.getTranslationX();
                float targetX = -mCenterOffsetX;
                ValueAnimator trans = ValueAnimator.ofFloat(new float[] { startX, targetX });
                trans.setDuration(600L);
                trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = ((Float)animation.getAnimatedValue()).floatValue();
                        itemView.setTranslationX(value);
                    }
                });
                builder.with(trans);
            }
        }
        // Mirror of the left loop: positions focus+1 to focus+4 slide right to mCenterOffsetX, and
        // missing views are skipped.
        for (int i = this.mListView.getFocusPosition() + 4; i > this.mListView.getFocusPosition(); i--) {
            final View itemView = this.mListView.getViewByPosition(i);
            if (itemView != null) {
                float startX = itemView.getTranslationX();
                float targetX = mCenterOffsetX;
                ValueAnimator trans = ValueAnimator.ofFloat(new float[] { startX, targetX });
                trans.setDuration(600L);
                trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = ((Float)animation.getAnimatedValue()).floatValue();
                        itemView.setTranslationX(value);
                    }
                });
                builder.with(trans);
            }
        }

        // A fresh listener each run so a cancel flag from an earlier run does not carry over.
        this.mExspandAni.addListener(new ExpandAnimatorListener());
        this.mExspandAni.setDuration(600L);
        this.mExspandAni.start();
    }

    /**
     * Returns null for an empty string or for any parse failure; callers pass the result on
     * without checking.
     */
    private Map<String, Object> parseAttributes(String attributes) {
        LogUtils.d("player/ui/RecomViewController", "getAttributes() attributes:", attributes);
        if (!StringUtils.isEmpty(attributes))
            try {
                return JSON.parseObject(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return null;
    }

    /**
     * A null item view is ignored; otherwise the item's shadow child is made visible or gone.
     */
    private void setShadowVisible(boolean visible, View itemView) {
        if (itemView != null) {
            View shadowView = itemView.findViewById(R.id.player_layout_recom_item_shadow);
            if (visible) {
                shadowView.setVisibility(View.VISIBLE);
            } else {
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collapses the center view back to the list: cancels any expand, stops playback with the
     * given type, and puts neighbours back at the small offset; callers pass 2 for focus moves and
     * completion, and 1 for back.
     */
    private void hideCenterView(int type) {
        LogUtils.d("player/ui/RecomViewController", "hideCenterView ");

        // Cancelling here sets the expand listener's flag, so a trailer is not started after the
        // collapse.
        if ((this.mExspandAni != null) && (this.mExspandAni.isRunning())) {
            this.mExspandAni.cancel();
        }

        // Playback is stopped before the views change, because the center view holds the movie
        // view while it plays.
        this.playerCallback.onStopPlay(type);

        // The list's focused item regains its shadow and focus once the center view is hidden.
        setShadowVisible(true, mListView.getFocusView());
        mCenterViewController.hide();
        mListView.requestFocus();

        // Unlike expandCenterView's four-item window, this covers every attached position, so all
        // neighbours end at ±mSmaillOffsetX.
        int first = this.mListView.getFirstAttachedPosition();
        int last = this.mListView.getLastAttachedPosition();
        int position = this.mListView.getFocusPosition();
        LogUtils.d("player/ui/RecomViewController", "hideCenterView first = " + first + " last = " + last + " position = " + position);

        for (int i = first; i < position; i++) {
            View view = this.mListView.getViewByPosition(i);
            if (view != null) {
                view.setTranslationX(-this.mSmaillOffsetX);
            }
        }

        for (int i = last; i > position; i--) {
            View view = this.mListView.getViewByPosition(i);
            if (view != null) {
                view.setTranslationX(this.mSmaillOffsetX);
            }
        }
    }

    /**
     * Pushes data into the adapter and centres focus far inside a virtual list of 1073741823 items
     * so the user can scroll either way; the list must not be empty, since its size is used as a
     * divisor.
     */
    private void setListData(List<AIRecommendData.RecommendVideo> list) {
        // Before initView has created the adapter this does nothing; initView and show call it
        // again later.
        if ((list == null) || (null == mRecomAdapter)) {
            return;
        }
        mRecomAdapter.setData(list);
        mRecomAdapter.notifyDataSetChanged();

        // Rounds 536870911 down to a multiple of the list size, so the start position maps to data
        // index 0; with 7 videos, 536870911 % 7 is 3 and focus starts at 536870908.
        int initAdapterData = 536870911 - 536870911 % list.size();
        LogUtils.d("player/ui/RecomViewController", "setData initAdapterData = focusPos", Integer.valueOf(initAdapterData));
        mListView.setFocusPosition(initAdapterData);

        // A new single ListLayout replaces the layouts on each call, with the same 16dp margin as
        // the list.
        BlockLayout listLayout = new ListLayout();
        listLayout.setHorizontalMargin(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        // The layout reports 1073741823 items regardless of data size, which with the adapter's
        // modulo mapping makes the list seem endless.
        listLayout.setItemCount(1073741823);
        mListView.getLayoutManager().setLayouts(Collections.singletonList(listLayout));
    }

    public AIRecommendData.RecommendVideo getFocusedVideo() {
        return focusedVideo;
    }

    /**
     * Tears down one showing; the type is only passed on to onRecommendHide.
     */
    public void hide(int type) {
        LogUtils.d("player/ui/RecomViewController", "hide  ");

        // The flag is cleared before the view checks, so a showing whose views are missing or
        // hidden still ends as not showing.
        if (!this.showing) {
            return;
        }
        this.showing = false;
        if (null == this.mContainerView) {
            LogUtils.d("player/ui/RecomViewController", "not init view ,mContainerView is null");
            return;
        }
        if (this.mContainerView.getVisibility() != View.VISIBLE) {
            LogUtils.d("player/ui/RecomViewController", "mContainerView not visible");
            return;
        }

        // Both running animations are cancelled first, so their callbacks do not touch views that
        // are about to be hidden.
        if ((this.mListScaleAni != null) && (this.mListScaleAni.isRunning())) {
            this.mListScaleAni.cancel();
        }
        if ((this.mExspandAni != null) && (this.mExspandAni.isRunning())) {
            this.mExspandAni.cancel();
        }

        // The listener is detached before the cancel so the fade cannot go on to start the list
        // scale-in.
        if (null != this.fadeAnimation) {
            fadeAnimation.setAnimationListener(null);
            fadeAnimation.cancel();
        }

        // Auto-play must not fire after the overlay closes; other delayed messages are left to
        // removeAllMessages.
        mHandler.removeMessages(MSG_AUTO_EXIT);

        this.mListView.setVisibility(View.GONE);
        mCenterViewController.hide();

        // -1 is MATCH_PARENT for both dimensions, returning the movie view to full size in its
        // original parent through ViewZOrderManager.
        ViewGroup.LayoutParams params = this.mMovieView.getLayoutParams();
        params.width = -1;
        params.height = -1;
        ViewZOrderManager.getInstance().addChild(this.mPlayerParent, this.mMovieView, "zorder_tag_base_play_view", "zorder_type_trunk", params);
        this.mMovieView.setIgnoreWindowChange(false);

        // The movie view is re-attached but left hidden.
        this.mMovieView.setVisibility(View.GONE);
        this.mLoadingView.stopLoading();

        this.mContainerView.setVisibility(View.GONE);

        // Persists the ids seen during this showing before notifying the callback.
        PlayerUtils.saveAIRecomShownList(this.shownTvIds);
        this.playerCallback.onRecommendHide(type);
    }

    /**
     * Called when trailer playback completes; only acts while the center view is visible.
     */
    public void onComplete() {
        LogUtils.d("player/ui/RecomViewController", "onComplete");
        // Collapsing first stops playback, so the next trailer starts from a clean list state.
        if ((mCenterView != null) && (mCenterView.getVisibility() == View.VISIBLE)) {
            hideCenterView(2);
            // isLastTrailer compares by reference with the last element of mAIData.recommendVideos, so
            // focusedVideo must come from that same list.
            if ((isLastTrailer()) && (mAIData != null)) {
                // After the last video, auto-play falls back to the first recommendation and
                // reports auto-exit durations since show and since focus.
                AIRecommendData.RecommendVideo recommendVideo = mAIData.recommendVideos.get(0);
                this.playerCallback.onPlayRecommend(recommendVideo);
                long currentTime = System.currentTimeMillis();
                PlayerInterRecomPingbackUtils.sendAIRecomListFocusAutoExitPingback(String.valueOf(currentTime - mShowStartTime),
                        String.valueOf(currentTime - mFocusStartTime),
                        String.valueOf(recommendVideo.mFeatureVideo.getChannelId()),
                        recommendVideo.mFeatureVideo.getTvId(),
                        this.mVideo.getTvId(),
                        String.valueOf(this.mVideo.getChannelId()));
                AIRecommendBabelPingbackUtils.sendAutoExitFocusPingback(String.valueOf(currentTime - mShowStartTime),
                        recommendVideo.mFeatureVideo);
            } else {
                // Otherwise focus moves one item right, and the focus listener schedules that
                // item's expand, chaining trailers in list order.
                moveListFocus(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }
    }

    /**
     * Returns true only when it hid a visible center view, so the caller can tell whether back was
     * consumed here.
     */
    public boolean onCenterBack() {
        if ((mCenterView != null) && (mCenterView.getVisibility() == View.VISIBLE)) {
            mCenterViewController.hide();
            return true;
        }

        return false;
    }

    /**
     * A new trailer is preparing, so any earlier error in a visible center view is cleared.
     */
    public void onPreparing() {
        LogUtils.d("player/ui/RecomViewController", "onPreparing");
        if ((mCenterView != null) && (mCenterView.getVisibility() == View.VISIBLE)) {
            mCenterViewController.hideError();
        }
    }

    public void removeAllMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Once playback begins, a visible center view fades out its cover image.
     */
    public void onPlaying() {
        if ((mCenterView != null) && (mCenterView.getVisibility() == View.VISIBLE))
            mCenterViewController.fadeOutCover();
    }

    /**
     * Resets the center view and releases the adapter; each is skipped if it was never created.
     */
    public void onStop() {
        if (mCenterViewController != null) {
            mCenterViewController.reset();
        }

        if (mRecomAdapter != null) {
            mRecomAdapter.release();
        }
    }

    /**
     * recommendData and its attributes must be set before show; the list only fills here if the
     * views already exist.
     */
    public void setData(AIRecommendData recommendData) {
        LogUtils.d("player/ui/RecomViewController", "setData recomVideoData");
        mAIData = recommendData;
        // Stays null when attributes are empty or invalid, and is passed that way to pingbacks.
        mRequestAttr = parseAttributes(mAIData.attributes);

        setListData(mAIData.recommendVideos);
    }

    /**
     * The center view controller gets the same callback, so both act on one player.
     */
    public void setPlayerCallback(PlayerUiController controller) {
        playerCallback = controller;
        mCenterViewController.setPlayController(playerCallback);
    }

    /**
     * A tag click only removes the pending auto-play; the center view controller handles the click
     * itself.
     */
    @Override
    public void onTagClick(AIRecommendVideoListResult.Tag tag) {
        mHandler.removeMessages(MSG_AUTO_EXIT);

    }

    /**
     * Stored for pingbacks about the current video and passed to the center view controller.
     */
    public void setVideo(IVideo video) {
        mVideo = video;

        mCenterViewController.setVideo(mVideo);
    }

    /**
     * Opens the overlay: builds views on first use, fades in the container, hands the movie view
     * to the center view, and sends the show pingback.
     */
    public void show(int type) {
        LogUtils.i("player/ui/RecomViewController", "show() type:", Integer.valueOf(type));
        // A second show is only logged; the rest still runs and restarts timers and animations.
        if (this.showing) {
            LogUtils.w("player/ui/RecomViewController", "Interact recommend view is showing.");
        }
        this.showing = true;

        // Views are built lazily on the first show; later shows reuse them.
        if (null == this.mContainerView) {
            initView();
        }
        // Re-applies data each show so focus returns to the list's data index 0.
        setListData(mAIData.recommendVideos);
        PlayerInterRecomPingbackUtils.setAIRecomOpType(type);
        AIRecommendBabelPingbackUtils.setOpType(type);

        // The fade is created once and reused; its listener is set again below because hide()
        // clears it.
        if (null == this.fadeAnimation) {
            this.fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
            this.fadeAnimation.setDuration(1000L);
            this.fadeAnimation.setRepeatCount(0);
        }

        // Shows the search title while loading; focus later replaces it with the item's reason.
        this.mTitleText.setText(ResourceUtil.getStr(R.string.player_recom_title_search));
        this.fadeAnimation.setAnimationListener(this.fadeListener);
        this.mContainerView.setAnimation(this.fadeAnimation);
        this.mContainerView.setVisibility(View.VISIBLE);
        this.fadeAnimation.start();

        this.mLoadingView.startLoading();

        // Window changes are ignored while the view is moved, then the view is removed so the
        // center view can host it; hide() undoes both.
        mMovieView.setIgnoreWindowChange(true);
        LogUtils.i("player/ui/RecomViewController", ">>show() removeView");
        mPlayerParent.removeView(mMovieView);
        LogUtils.i("player/ui/RecomViewController", "<<show() removeView");
        mCenterViewController.setCustomView(mMovieView);

        // The same start time is shared with the center view so both measure durations from this
        // show.
        this.mShowStartTime = System.currentTimeMillis();
        mCenterViewController.setStartTime(mShowStartTime);

        PlayerInterRecomPingbackUtils.sendAIRecomListShowPingback2(mRequestAttr,
                mAIData.videoIds, PingbackHelper.channelIdOf(mVideo, sourceType),
                PingbackHelper.channelIdOf(mVideo, sourceType), PingbackHelper.tvIdOf(mVideo));

        // The shown list is reset per showing after hide() has saved it.
        shownTvIds.clear();
        this.playerCallback.onRecommendShow();
    }

    /**
     * Inflates the overlay into mParent, finds its views, and sets up the list once per
     * controller.
     */
    private void initView() {
        // With a non-null root the inflater attaches the layout and returns mParent, so views are
        // found through it.
        ViewGroup inflateView = (ViewGroup) ((LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.player_layout_recom, this.mParent);
        mContainerView = inflateView.findViewById(R.id.recom_container);
        // The background is loaded dynamically; if unavailable the layout's own background is
        // kept.
        Bitmap background = DynamicResManager.get().loadByLocal("player_recom_bg");
        if (background != null) {
            BitmapDrawable drawable = new BitmapDrawable(background);
            mContainerView.setBackgroundDrawable(drawable);
        }
        LogUtils.d("player/ui/RecomViewController", "initView background = ", background);
        this.mTitleText = mContainerView.findViewById(R.id.tv_recom_title);

        Typeface serifTypeface = FontManager.getInstance().getSerifTypeface();
        if (null != serifTypeface) {
            mTitleText.setTypeface(serifTypeface);
        }

        this.mLoadingView = mContainerView.findViewById(R.id.player_layout_recom_loading_view);
        this.mListView = mContainerView.findViewById(R.id.player_layout_recom_list);
        // Pivots at the screen's horizontal centre and half the 233dp item height so the scale-in
        // grows from the middle.
        this.mListView.setPivotX(DisplayUtils.getScreenWidth() / 2);
        this.mListView.setPivotY(mContext.getResources().getDimension(R.dimen.dimen_233dp) / 2.0F);
        this.mRecomAdapter = new RecomAdapter(mContext);
        this.mListView.setAdapter(this.mRecomAdapter);
        this.mListView.setHorizontalMargin(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        this.mListView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        this.mListView.setFocusMode(1);
        this.mListView.setScrollRoteScale(0.8F, 1.5F, 2.8F);
        this.mListView.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_163dp), 0, 0);

        this.mListView.setOnItemFocusChangedListener(this.focusListener);
        this.mListView.setOnFirstLayoutListener(this.focusListener);
        this.mListView.setFocusableInTouchMode(true);
        // Consumes every touch so the list moves only by keys.
        this.mListView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        this.mListView.setOnScrollListener(new BlocksView.OnScrollListener()
        {
            public void onScroll(ViewGroup gridView, int scrollX)
            {
                super.onScroll(gridView, scrollX);
            }

            public void onScrollStart(ViewGroup gridView)
            {
                super.onScrollStart(gridView);
            }

            // Runs the spread that a held key or an unready list postponed, once scrolling stops.
            public void onScrollStop(ViewGroup gridView)
            {
                super.onScrollStop(gridView);

                LogUtils.d("player/ui/RecomViewController",
                        "onScrollStop  mIsContinueScroll = ", Boolean.valueOf(mIsContinueScroll));

                if (mIsContinueScroll) {
                    mIsContinueScroll = false;
                    startListTransAnimation();
                }
            }

            public void recomputeScrollPlace(ViewGroup gridView, BlocksView.ViewHolder rowHolder)
            {
                super.recomputeScrollPlace(gridView, rowHolder);
            }
        });
        // The center view's horizontal pivot is half its 696dp width.
        this.mCenterView = mContainerView.findViewById(R.id.player_layout_recom_center);

        this.mCenterView.setPivotX(mContext.getResources().getDimension(R.dimen.dimen_696dp) / 2.0F);
        mCenterViewController.bindCenterView((ViewGroup) this.mCenterView);

        // Fills the list now that the adapter exists; show() calls setListData again right after.
        setListData(mAIData.recommendVideos);
    }

    /**
     * False when either data or focus is missing.
     */
    private boolean isLastTrailer() {
        boolean isLastTrailer = (mAIData != null) && (focusedVideo != null);
        if (isLastTrailer) {
            AIRecommendData.RecommendVideo recommendVideo = mAIData.recommendVideos.get(mAIData.recommendVideos.size() - 1);
            isLastTrailer = focusedVideo == recommendVideo;
        }

        LogUtils.d("player/ui/RecomViewController", "isLastTrailer isLastTrailer  = ", Boolean.valueOf(isLastTrailer));

        return isLastTrailer;
    }

    /**
     * All keys are intercepted while showing; none are intercepted once hidden.
     */
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        return showing;
    }

    /**
     * Ready means at least three attached items on each side of focus; e.g. first 10, focus 13,
     * last 16 is ready, but first 11 is not.
     */
    private boolean isListViewReady() {
        boolean ready = mListView.getFocusPosition() - mListView.getFirstAttachedPosition() > 2;
        ready = ready && (mListView.getLastAttachedPosition() - mListView.getFocusPosition() > 2);

        LogUtils.d("player/ui/RecomViewController", "isListViewReady isListViewReady  = ", Boolean.valueOf(ready));

        return ready;
    }

    /**
     * Scales the focused item 1.0 to 1.44 with overshoot and moves every attached neighbour to
     * ±mSmaillOffsetX, all over 200 ms.
     */
    private void startListTransAnimation() {
        LogUtils.d("player/ui/RecomViewController", "listItemtransX  ");

        this.mListTransAni = new AnimatorSet();
        // The update listener re-reads the focus view each frame and skips frames where there is
        // none.
        ValueAnimator anim1 = ValueAnimator.ofFloat(new float[] { 1.0F, 1.44F });
        anim1.setDuration(200L);
        anim1.setInterpolator(this.overshootInterpolator);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = ((Float)animation.getAnimatedValue()).floatValue();

                if ((mListView != null) && (mListView.getFocusView() != null)) {
                    mListView.getFocusView().setScaleX(value);
                    mListView.getFocusView().setScaleY(value);
                }
            }
        });
        // The focused item and both edge items are zeroed first, so edge items newly scrolled in
        // start from 0.
        if ((this.mListView != null) && (this.mListView.getFocusView() != null)) {
            this.mListView.getFocusView().setTranslationX(0.0F);
        }

        if (mListView.getViewByPosition(mListView.getFirstAttachedPosition()) != null) {
            mListView.getViewByPosition(mListView.getFirstAttachedPosition()).setTranslationX(0.0F);
        }

        if (mListView.getViewByPosition(mListView.getLastAttachedPosition()) != null) {
            mListView.getViewByPosition(mListView.getLastAttachedPosition()).setTranslationX(0.0F);
        }

        AnimatorSet.Builder builder = this.mListTransAni.play(anim1);
        // Every attached item left of focus animates to -mSmaillOffsetX; views not laid out are
        // skipped.
        for (int i = this.mListView.getFirstAttachedPosition(); i < this.mListView.getFocusPosition(); i++) {
            final View itemView = this.mListView.getViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            int startX = (int)itemView.getTranslationX();
            int targetX = -this.mSmaillOffsetX;
            // Integer animation keeps translations on whole pixels.
            ValueAnimator trans = ValueAnimator.ofInt(new int[] { startX, targetX });
            trans.setDuration(200L);
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int value = ((Integer)animation.getAnimatedValue()).intValue();
                    itemView.setTranslationX(value);
                }
            });
            builder.with(trans);
        }
        // Mirror loop from the last attached position down to focus+1, targeting +mSmaillOffsetX.
        for (int i = this.mListView.getLastAttachedPosition(); i > this.mListView.getFocusPosition(); i--) {
            final View itemView = this.mListView.getViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            int startX = (int)itemView.getTranslationX();
            int targetX = this.mSmaillOffsetX;
            ValueAnimator trans = ValueAnimator.ofInt(new int[] { startX, targetX });
            trans.setDuration(200L);
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int value = ((Integer)animation.getAnimatedValue()).intValue();
                    itemView.setTranslationX(value);
                }
            });
            builder.with(trans);
        }
        // The set duration overrides every child at 200 ms.
        this.mListTransAni.setDuration(200L);
        this.mListTransAni.start();
    }

    /**
     * Any direction other than right moves focus left, one position with animation.
     */
    private void moveListFocus(int direction) {
        LogUtils.d("player/ui/RecomViewController", "moveListFoucs direction = ", Integer.valueOf(direction));
        if (direction == KeyEvent.KEYCODE_DPAD_RIGHT)
            mListView.setFocusPosition(this.mListView.getFocusPosition() + 1, true);
        else
            mListView.setFocusPosition(this.mListView.getFocusPosition() - 1, true);
    }

    /**
     * Reports the center view opening; the flags record whether the focused video has tag_type 2
     * and tag_type 1 tags.
     */
    private void sendExpandedPingback() {
        LogUtils.d("player/ui/RecomViewController", "sendExpandedPingback = ", focusedVideo);
        if (focusedVideo != null) {
            boolean isStar = false;
            boolean isTag = false;
            AIRecommendVideoListResult.Extension extension = focusedVideo.extension;
            // Tags are read only when an extension with a non-empty tag list exists.
            if ((extension != null) && (!ListUtils.isEmpty(extension.tags))) {
                for (int i = 0; i < focusedVideo.extension.tags.size(); i++) {
                    if (focusedVideo.extension.tags.get(i).tag_type == 2) {
                        isStar = true;
                    }
                    if (focusedVideo.extension.tags.get(i).tag_type == 1) {
                        isTag = true;
                    }
                }
            }

            // Stays the literal "null" when neither tag type is present; e.g. both types give
            // "tag,star".
            String btnType = "null";
            if ((isTag) && (isStar)) {
                btnType = "tag,star";
            } else if (isTag) {
                btnType = "tag";
            } else if (isStar) {
                btnType = "star";
            }

            PlayerInterRecomPingbackUtils.sendAIRecomListItemExpandedPingback2("focus",
                    btnType, PingbackHelper.channelIdOf(focusedVideo.mFeatureVideo, sourceType),
                    String.valueOf(focusedVideo.mFeatureVideo.getChannelId()),
                    focusedVideo.mFeatureVideo.getTvId(),
                    mRequestAttr,
                    mAIData.videoIds);
        }

        // The center view's page timer starts even when no video is focused.
        mCenterViewController.recordPageStart();
    }

    /**
     * Reports a left/right move out of the expanded view; any other key code is reported as
     * "left".
     */
    private void sendFocusMovePingback(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        String radiation = "left";
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                radiation = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                radiation = "right";
                break;
        }
        // The seat pingback is sent even when nothing is focused; the detailed one needs a focused
        // video.
        AIRecommendBabelPingbackUtils.sendFocusSeatPingback(radiation);

        if (focusedVideo == null) {
            return;
        }

        PlayerInterRecomPingbackUtils.sendAIRecomListFocusClickPingback2("focus",
                radiation, String.valueOf(System.currentTimeMillis() - mFocusStartTime),
                String.valueOf(focusedVideo.mFeatureVideo.getChannelId()),
                focusedVideo.mFeatureVideo.getTvId(),
                mVideo.getTvId(),
                String.valueOf(mVideo.getChannelId()));
    }

    /**
     * Reports a select press with a 1-based data index; nothing is sent without data or focus.
     */
    private void sendClickPingback() {
        if (ListUtils.isEmpty(mAIData.recommendVideos) || focusedVideo == null) {
            return;
        }
        // With 7 videos and focus 536870910, n is 3 and "4" is reported.
        int n = mListView.getFocusPosition() % mAIData.recommendVideos.size();

        PlayerInterRecomPingbackUtils.sendAIRecomListListNClickPingback2(String.valueOf(n + 1),
                String.valueOf(focusedVideo.mFeatureVideo.getChannelId()),
                focusedVideo.mFeatureVideo.getTvId(),
                mVideo.getTvId(),
                String.valueOf(mVideo.getChannelId()),
                mRequestAttr);

        AIRecommendBabelPingbackUtils.sendListItemClickPingback(String.valueOf(n + 1), focusedVideo.mFeatureVideo);
    }

    /**
     * Reports leaving the list sideways while the center view is closed; unknown keys count as
     * "left".
     */
    private void sendFocusOutPingback(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        String direction = "left";
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = "right";
                break;
        }
        // The list-level pingback always goes out, with the time since show; the item-level one
        // needs a focus.
        AIRecommendBabelPingbackUtils.sendListBackClickPingback(direction,
                String.valueOf(System.currentTimeMillis() - mShowStartTime));
        //recommend unFocus left right
        if (focusedVideo == null) {
            return;
        }
        PlayerInterRecomPingbackUtils.sendAIRecomListUnfocusLeftRightClickPingback(direction,
                String.valueOf(focusedVideo.mFeatureVideo.getChannelId()),
                focusedVideo.mFeatureVideo.getTvId(),
                mVideo.getTvId(),
                String.valueOf(mVideo.getChannelId()));
    }

    /**
     * Routes one key event: blocked during scale-in, offered to the center view, then handled on
     * first press only; returning false lets the list move focus itself.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are swallowed while the list scales in, since focus is only requested when it ends.
        if ((mListScaleAni != null) && (mListScaleAni.isRunning())) {
            return true;
        }

        boolean handled = false;

        // Only the first down event triggers actions; repeats only mark continuous scrolling, and
        // up events fall through unhandled.
        boolean isFirstDownEvent = (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0);
        LogUtils.d("player/ui/RecomViewController", "dispatchKeyEvent  isFirstDownEvent = ", Boolean.valueOf(isFirstDownEvent), ", event = ", event);

        // a held left/right key keeps the list scrolling
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() > 0)) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mIsContinueScroll = true;
                    break;
                default:
                    break;
            }
        }

        // The center view gets first refusal; if it consumes the key nothing below runs.
        handled = mCenterViewController.dispatchKeyEvent(event);
        if (handled) {
            return true;
        }

        // From here only first presses act.
        if (isFirstDownEvent) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // A sideways move voids every pending action for the old item before focus
                    // moves.
                    this.mHandler.removeMessages(MSG_EXSPAND_ANI_DELAY);
                    this.mHandler.removeMessages(MSG_LIST_TRANS_ANI_DELAY);
                    mHandler.removeMessages(MSG_AUTO_EXIT);

                    if ((mListTransAni != null) && (mListTransAni.isRunning())) {
                        mListTransAni.cancel();
                    }

                    // An expand caught mid-way is cancelled and collapsed, so the list is not left
                    // half-spread.
                    if ((mExspandAni != null) && (mExspandAni.isRunning())) {
                        mExspandAni.cancel();
                        hideCenterView(2);
                        LogUtils.d("player/ui/RecomViewController", "dispatchKeyEvent  hideCenterView mExspandAni.isRunning() ");
                    }

                    // Both branches return false so BlocksView still moves focus; only the
                    // pingback differs.
                    if (mCenterView.getVisibility() == View.VISIBLE) {
                        hideCenterView(2);
                        LogUtils.d("player/ui/RecomViewController", "dispatchKeyEvent  mCenterView visible ");
                        handled = false;
                        sendFocusMovePingback(event);
                    } else {
                        handled = false;
                        sendFocusOutPingback(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Vertical keys have nowhere to go in the list, so the item shakes and the key
                    // is consumed; with the center view open they pass on.
                    if (mCenterView.getVisibility() == View.GONE) {
                        AnimationUtil.shakeAnimation(mContext, mListView.getFocusView(), 33, 500L, 3.0F, 4.0F);
                        handled = true;
                    } else {
                        handled = false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // A select during the expand skips to its end state; the cancelled listener
                    // starts nothing, so showCenterView starts the trailer or the timer.
                    if ((mExspandAni != null) && (mExspandAni.isRunning())) {
                        mExspandAni.cancel();
                        showCenterView();
                        handled = true;
                    }
                    // When the center view is closed, select expands at once instead of waiting
                    // for the 1500 ms message, which is removed.
                    if (mCenterView.getVisibility() == View.GONE) {
                        this.mHandler.removeMessages(MSG_EXSPAND_ANI_DELAY);
                        expandCenterView();
                        handled = true;
                    }
                    // The click pingback goes out on every select press.
                    sendClickPingback();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back with the center view open collapses it with type 1 and reports a
                    // focus-level back.
                    if (mCenterView.getVisibility() == View.VISIBLE) {
                        hideCenterView(1);
                        handled = true;
                        this.mHandler.removeMessages(MSG_EXSPAND_ANI_DELAY);

                        if (focusedVideo != null) {
                            PlayerInterRecomPingbackUtils.sendAIRecomListFocusClickPingback2("focus",
                                    "back",
                                    String.valueOf(System.currentTimeMillis() - mFocusStartTime),
                                    String.valueOf(focusedVideo.mFeatureVideo.getChannelId()),
                                    focusedVideo.mFeatureVideo.getTvId(),
                                    mVideo.getTvId(),
                                    String.valueOf(mVideo.getChannelId()));
                        }
                        AIRecommendBabelPingbackUtils.sendFocusSeatPingback("back");

                    } else {
                        // Back from the list alone reports time since show in both duration
                        // fields.
                        handled = true;
                        long currentTime = System.currentTimeMillis();
                        PlayerInterRecomPingbackUtils.sendAIRecomListListBackClickPingback(String.valueOf(currentTime - mShowStartTime),
                                String.valueOf(currentTime - mShowStartTime),
                                String.valueOf(mVideo.getChannelId()),
                                mVideo.getTvId(),
                                mVideo.getTvId(),
                                String.valueOf(mVideo.getChannelId()));
                        AIRecommendBabelPingbackUtils.sendListBackClickPingback("back", String.valueOf(currentTime - mShowStartTime));
                    }
                    // Both back branches then ask the overlay context to hide this overlay.
                    this.mOverlayContext.hideOverlay(27, 1);
                    break;
            }
        }

        LogUtils.d("player/ui/RecomViewController", "dispatchKeyEvent  handled = ", Boolean.valueOf(handled));

        return handled;
    }

    /**
     * Non-animated expand: full alpha, and every attached neighbour set straight to
     * ±mCenterOffsetX.
     */
    private void showCenterView() {
        LogUtils.d("player/ui/RecomViewController", "showCenterView ");

        setShadowVisible(false, mListView.getFocusView());

        mCenterView.setAlpha(1.0F);
        mCenterViewController.show();

        int first = mListView.getFirstAttachedPosition();
        int last = mListView.getLastAttachedPosition();
        int focusPos = mListView.getFocusPosition();

        LogUtils.d("player/ui/RecomViewController", "showCenterView first = " + first + " last = " + last + " position = " + focusPos);

        // Covers all attached positions, unlike the animated expand's four per side.
        for (int i = first; i < focusPos; i++) {
            View itemView = mListView.getViewByPosition(i);
            if (itemView != null) {
                itemView.setTranslationX(-mCenterOffsetX);
            }
        }

        for (int i = last; i > focusPos; i--) {
            View itemView = mListView.getViewByPosition(i);
            if (itemView != null) {
                itemView.setTranslationX(mCenterOffsetX);
            }
        }

        // Same follow-up as a completed expand animation: play the trailer or arm the 30 s
        // auto-play.
        if (canPlayTrailer()) {
            playerCallback.onStartPlay(focusedVideo);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_EXIT, 30000L);
        }

        sendExpandedPingback();
    }

    /**
     * Scales the list in from 0 with overshoot over 600 ms; focus is requested only once the scale
     * completes.
     */
    private void startListShowAnimation() {
        LogUtils.d("player/ui/RecomViewController", "startListShowAni ");

        // Scale is set before the list becomes visible so it does not appear at full size for a
        // frame.
        this.mListView.setScaleY(0.0F);
        this.mListView.setScaleY(0.0F);
        this.mListView.setVisibility(View.VISIBLE);

        // Property-name holders drive scaleX and scaleY together on mListView.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", new float[] { 0.0F, 1.0F });
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", new float[] { 0.0F, 1.0F });

        mListScaleAni = new ObjectAnimator();
        mListScaleAni.setTarget(mListView);
        mListScaleAni.setValues(new PropertyValuesHolder[] { scaleXHolder, scaleYHolder });
        mListScaleAni.setInterpolator(this.overshootInterpolator);
        mListScaleAni.setDuration(600L);
        mListScaleAni.addListener(new AnimatorListenerAdapter()
        {
            // On cancel the list is left at zero scale, not half-grown.
            public void onAnimationCancel(Animator animation)
            {
                mListView.setScaleX(0.0F);
                mListView.setScaleY(0.0F);
            }

            // Taking focus fires the focus listener, which schedules the first expand.
            public void onAnimationEnd(Animator animation)
            {
                mListView.setFocusable(true);
                mListView.requestFocus();
            }
        });
        mListScaleAni.start();
    }
}
