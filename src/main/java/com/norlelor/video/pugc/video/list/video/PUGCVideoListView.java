/*
 * Shows a vertical list of albums that a presenter fills, extends and marks through the
 * VideoListView calls. It can also show one guide item for an up user, which a main-thread handler
 * hides 30 seconds later unless the guide holds focus. Adapter positions count the guide item, but
 * presenter indices do not, so clicks and setPlayingVideoIndex convert between the two. Focus,
 * click, scroll and animator callbacks all come back to this view. Clicks and near-end scrolling
 * call into the presenter, so bindPresenter must run first. Images are not loaded while scrolling;
 * they are reloaded for the attached positions after scrolling stops, after item animations end,
 * or in a post after data changes.
 */
package com.norlelor.video.pugc.video.list.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.video.DimenProvider;
import com.norlelor.video.pugc.video.RecordManager;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerListView;
import com.norlelor.video.pugc.video.util.PugcPingbackHelper;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.List;

public class PUGCVideoListView extends ListView implements VideoListView,
        BlocksView.OnItemFocusChangedListener,
        BlocksView.OnMoveToTheBorderListener,
        BlocksView.OnItemClickListener,
        BlocksView.OnItemAnimatorStateListener {

    private static final String TAG = "PUGCVideoListView";
    /**
     * Near-end threshold for loading more. With 20 items and 2 loading items, any position from 20
     * - 5 - 2 = 13 onward triggers loadMoreData.
     */
    public static final int LAST_NUMBER_TO_LOAD_DATA = 5;
    public static final int LOADING_ITEM_NUM = 2;
    private final PUGCVideoListAdapter adapter;

    private DimenProvider uiConfig;

    public DimenProvider getUiConfig() {
        return uiConfig;
    }

    public void setPUGCUIConfig(DimenProvider config) {
        uiConfig = config;
    }

    /**
     * Vertical fading is enabled in initView, but a strength of zero means only the top edge
     * fades.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected int getTopPaddingOffset() {
        // Because isPaddingOffsetRequired returns true, this negative offset extends the top fade
        // up over the top padding.
        return -getPaddingTop();
    }

    @Override
    protected boolean isPaddingOffsetRequired() {
        return true;
    }

    public PUGCVideoListView(Context context) {
        this(context, null);
    }

    public PUGCVideoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The same ListLayout goes to both the adapter and the layout manager. The adapter is created
     * before initView because initView attaches it.
     */
    public PUGCVideoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ListLayout layout = new ListLayout();
        adapter = new PUGCVideoListAdapter(layout);
        getLayoutManager().setLayouts(Collections.singletonList(layout));
        initView();

    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        setFocusMode(1);
        setScrollRoteScale(1.7f, 1.5f, 1.8f);
        // Focus cannot leave the list downward.
        setFocusLeaveForbidden(View.FOCUS_DOWN);
        setOnItemFocusChangedListener(this);
        setOnMoveToTheBorderListener(this);
        setOnItemClickListener(this);
        setOnItemAnimatorStateListener(this);
        setRecycleOffset(0);
        //设置列表顶部和底部的显示渐变效果
        setFadingEdgeLength(ResourceUtil.getDimen(R.dimen.dimen_44dp));
        setVerticalFadingEdgeEnabled(true);
        setClipCanvas(true);
        int padding = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        setCanvasPadding(-padding, 0, padding, 0);
        setAdapter(adapter);
        setOnScrollListener(scrollListener);
    }

    /**
     * Message 1 is the guide item's auto-hide. It is scheduled 30 s after the guide is shown or
     * loses focus, and removed when the guide gains focus or is hidden at once. The flag passed to
     * the adapter is true only when the list is not scrolling.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    LogUtils.d(TAG, "hideGuideItem");
                    adapter.hideGuideItem(!isScrolling());
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void bindPresenter(VideoListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVideoList(List<Album> videoList) {
        // Focus returns to the first item before the data is replaced.
        setFocusPosition(0);
        adapter.setVideoList(videoList);
        // Posted so that images load after the new items have been laid out and attached.
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    @Override
    public void addVideoInPosition(Album video, int pos) {
        boolean scrolling = isScrolling();
        LogUtils.d(TAG, "addVideoInPosition, album: ", video, " pos: ", pos, " isScrolling: ", scrolling);
        // The last argument is true only when the list is idle.
        adapter.addVideo(video, pos, !scrolling);
    }

    @Override
    public void appendVideoList(List<Album> videoList) {
        adapter.addVideoList(videoList);
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    @Override
    public boolean showGuideItem(UpUserModel upUser, int pos) {
        boolean scrolling = isScrolling();
        LogUtils.d(TAG, "showGuideItem, upUser: ", upUser, " pos: ", pos, " isScrolling: ", scrolling);
        // The 30 s auto-hide starts only when the adapter accepted the guide item, and that result
        // is returned.
        if (adapter.showGuideItem(upUser, pos, !scrolling)) {
            handler.sendEmptyMessageDelayed(1, 30000);
            return true;
        }

        return false;
    }

    @Override
    public void hideGuideItemImmediate() {
        // Drops any pending auto-hide before hiding now, so the timer does not fire later.
        handler.removeMessages(1);
        adapter.hideGuideItem(!isScrolling());

    }

    @Override
    public void onItemAnimatorStart(ViewGroup parent) {

    }

    @Override
    public void onItemAnimatorFinished(ViewGroup parent) {
        // Item animations change which positions are attached, so images are refreshed when they
        // end.
        updateItemImage();
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder vh) {
        if (vh == null || vh.itemView == null) {
            return;
        }

        int pos = vh.getLayoutPosition();
        Album album = adapter.getVideo(pos);

        // Guide clicks count as a click record, send a report with the inverse of the current
        // follow state, and then open the up user's info.
        if (vh instanceof PUGCVideoListAdapter.GuideViewHolder) {
            LogUtils.d(TAG, "onGuideItemClick, pos: ", pos);
            RecordManager.getInstance().recordClick();
            if (album instanceof PUGCVideoListAdapter.GuideItemModel) {
                UpUserModel upuUser = ((PUGCVideoListAdapter.GuideItemModel) album).upUser;
                PugcPingbackHelper.postIqiyihaoFollowClick(presenter.getVideoInfoProvider().title,
                        String.valueOf(upuUser.uid), !upuUser.isFollowed());

                presenter.showUpUserInfo(upuUser);
            }
        } else if (vh instanceof PUGCVideoListAdapter.VideoViewHolder) {
            int playingPos = adapter.getPlayingIndex();
            // A click on the item that is already playing asks the presenter to replay it; both
            // indices include the guide item.
            boolean replay = playingPos == pos;

            LogUtils.d(TAG, "onVideoItemClicked, pos: ", pos, " playingPos: ", playingPos, " playingVideoIndex: ", adapter.getPlayingIndexWithoutGuide(), " guideItemPos: ", adapter.getGuideItemIndex());
            int adjustPos = pos;
            // Converts to a presenter index that skips the guide. With the guide at 3, a click at
            // 5 plays 4, and a click at 2 stays 2.
            if (adapter.getGuideItemIndex() >= 0 && pos > adapter.getGuideItemIndex()) {
                adjustPos -= 1;
            }
            presenter.playVideo(adjustPos, replay);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder vh, boolean hasFocus) {
        if (vh == null || vh.itemView == null) {
            return;
        }
        int pos = vh.getLayoutPosition();

        if(vh instanceof PUGCVideoListAdapter.GuideViewHolder) {
            ((PUGCVideoListAdapter.GuideViewHolder)vh).guideItemView.setFocusState(hasFocus);
            // While the guide has focus, its auto-hide is cancelled. When focus leaves, a new 30 s
            // hide is scheduled unless one is already pending.
            if (hasFocus) {
                handler.removeMessages(1);
            } else if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, 30000);
            }
        } else if (vh instanceof PUGCVideoListAdapter.VideoViewHolder) {
            PUGCVideoItemView itemView = ((PUGCVideoListAdapter.VideoViewHolder) vh).itemView;

            if (hasFocus) {
                itemView.setFocusStyle();
            } else {
                // An unfocused video item goes back to normal style and keeps its playing mark if
                // it is the playing item.
                itemView.setNormalStyle(adapter.getPlayingIndex() == pos);
            }
        }

        // 缩放动画
        AnimationUtil.zoomAnimation(vh.itemView, hasFocus, 1.04f, 300, false);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder vh, View nextFocusView, int direction) {
        // Shakes the next focus view when a move runs into the list's border.
        AnimationUtil.shakeAnimation(parent.getContext(), nextFocusView, direction, 500L, 3f, 4f);

    }

    @Override
    public void onNoMoreVideos() {
        adapter.onDataLoadEnd();
    }

    @Override
    public void setPlayingVideoIndex(int pos) {
        LogUtils.d(TAG, "setPlayingVideoIndex, pos: ", pos, " guideItemIndex: ", adapter.getGuideItemIndex(), " playingVideoIndex: ", adapter.getPlayingIndexWithoutGuide(), " size: ", adapter.getCount(), " guideItemFocused: ", isGuideItemFocused());
        // The pos is a presenter index without the guide; nothing changes if it already plays.
        if (pos == adapter.getPlayingIndexWithoutGuide()) {
            LogUtils.d(TAG, "setPlayingVideoIndex, noNeedToChange");
            return;
        }

        int realPos = pos;
        // Here the test is >= rather than > because video index g sits at adapter position g + 1
        // when the guide is at g. With the guide at 3, video 3 maps to 4 and video 2 to 2.
        if (adapter.getGuideItemIndex() >= 0 && pos >= adapter.getGuideItemIndex()) {
            realPos += 1;
        }
        int lastPos = adapter.getPlayingIndex();
        LogUtils.d(TAG, "setPlayingVideoIndex, realPos: ", realPos, " lastPos: ", lastPos);
        adapter.setPlayingIndex(realPos);

        // While the guide holds focus, only the playing marks change, so the guide keeps focus and
        // stays shown.
        if (isGuideItemFocused()) {
            // If the new playing view is attached, the old and new views are toggled directly.
            // Otherwise a full rebind draws the marks.
            if (getViewByPosition(realPos) != null) {
                View lastView = getViewByPosition(lastPos);
                if (lastView instanceof PUGCVideoItemView) {
                    ((PUGCVideoItemView) lastView).showPlayingState(false);
                }

                View curView = getViewByPosition(realPos);
                if (curView instanceof PUGCVideoItemView) {
                    ((PUGCVideoItemView) curView).showPlayingState(true);
                }
            } else {
                notifyDataSetChanged();
            }
        } else {
            // Otherwise focus follows the playing item and the guide item is hidden at once.
            if (getViewByPosition(realPos) != null) {
                View lastView = getViewByPosition(lastPos);
                if (lastView instanceof PUGCVideoItemView) {
                    ((PUGCVideoItemView) lastView).showPlayingState(false);
                }

                View curView = getViewByPosition(realPos);
                if (curView instanceof PUGCVideoItemView) {
                    ((PUGCVideoItemView) curView).showPlayingState(true);
                }

                setFocusPosition(realPos, true);
            } else {
                setFocusPosition(realPos);
                notifyDataSetChanged();
            }

            hideGuideItemImmediate();
        }


        // Uses the same near-end threshold as onScroll, so autoplaying toward the end also loads
        // more.
        if (realPos >= adapter.getCount() - LAST_NUMBER_TO_LOAD_DATA
                - adapter.getLoadingCount()) {
            LogUtils.i(TAG, "setPlayingVideoIndex#loadMoreData, curPos: ", realPos);
            loadMoreData();
        }
    }


    private BlocksView.OnScrollListener scrollListener = new BlocksView.OnScrollListener() {
        @Override
        public void onScroll(ViewGroup group, int dy) {
            // This runs on every scroll step past the threshold, so the presenter can receive
            // repeated loadMore calls.
            int curPos = getFocusPosition();
            if (curPos >= adapter.getCount()
                    - LAST_NUMBER_TO_LOAD_DATA
                    - adapter.getLoadingCount()) {
                LogUtils.i(TAG, "onScroll, position=", curPos);
                loadMoreData();
            }
        }

        @Override
        public void onScrollStop(ViewGroup group) {
            LogUtils.d(TAG, "onScrollStop");
            updateItemImage();
        }

        @Override
        public void recomputeScrollPlace(ViewGroup group, BlocksView.ViewHolder holder) {
            super.recomputeScrollPlace(group, holder);
            // Keeps the focused item at half the player content height, using the same value for
            // both arguments.
            int height = PUGCPlayerListView.CONTENT_HEIGHT;
            ((BlocksView) group).setFocusPlace(height / 2, height / 2);
        }
    };

    private boolean isGuideItemFocused() {
        View v = getFocusView();
        // True only when the focus view is a GuideItemView that really holds focus.
        return v instanceof GuideItemView && v.isFocused();
    }

    /**
     * 加载图片
     */
    private void loadItemImage(int position) {
        // Video items load the album picture, or an empty string when there is no album. The guide
        // item loads its up user's image. Other views are ignored.
        View contentView = getViewByPosition(position);
        Album album = adapter.getVideo(position);
        if (contentView instanceof PUGCVideoItemView) {
            ((PUGCVideoItemView) contentView).loadImage(album == null ? "" : album.pic);
        } else if (contentView instanceof GuideItemView) {
            GuideItemView upUserView = (GuideItemView) contentView;
            if (album instanceof PUGCVideoListAdapter.GuideItemModel) {
                upUserView.loadImage(((PUGCVideoListAdapter.GuideItemModel) album).upUser);
            }
        }
    }

    /**
     * 加载可见位置的图片
     */
    @Override
    public void updateItemImage() {
        // Skipped while scrolling; onScrollStop calls this again once the list settles.
        if (isScrolling()) {
            LogUtils.d(TAG, "updateImage failed, list is scrolling");
            return;
        }

        int firstItemPosition = getFirstAttachedPosition();
        int lastItemPosition = getLastAttachedPosition();
        LogUtils.i(TAG, "updateItemImage, firstItemPosition: ", firstItemPosition, ", lastItemPosition: ", lastItemPosition);
        // Both ends of the attached range are inclusive.
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            loadItemImage(i);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        presenter.loadMore();
        LogUtils.i(TAG, "loadMoreData");
    }

    @Override
    public int[] getShowItemPositions() {
        // Returns the first and last attached adapter positions; these include the guide item.
        return new int[]{getFirstAttachedPosition(), getLastAttachedPosition()};
    }

    private VideoListPresenter presenter;

    /**
     * Rebinds every item, then reloads images after the rebind has been laid out.
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    @Override
    public void updateGuideItemState(UpUserModel upUser) {
        PUGCVideoListAdapter.GuideItemModel guideItemModel = adapter.getGuideItem();
        // The update applies only when the shown guide belongs to the same uid. Its model is
        // replaced and only that one position is refreshed. The guide is hidden in every case.
        if (guideItemModel != null && guideItemModel.upUser.uid == upUser.uid) {
            guideItemModel.upUser = upUser;
            adapter.notifyDataSetChanged(adapter.getGuideItemIndex(), adapter.getGuideItemIndex(), 1);
            updateItemImage();
        }
        hideGuideItemImmediate();
    }
}
