/*
 * Drives the vertical list of video items on the detail screen and turns its scroll, focus and
 * button events into calls on a ListControlCallback. The constructor sets up the list view and
 * adapter and hooks in a scroll listener. At scroll start, every attached item shows its window
 * cover and hides its guide. During scrolling, the control reports whether item 0 is focused and
 * asks for more data near the end. When scrolling stops, images load for the attached items. Data
 * updates reach the adapter first. Image loading and focus work are posted to the list view so
 * they run after the views are laid out.
 */
package com.norlelor.video.pugc.sns.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pugc.model.SnsDetailInfoModel;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.List;

public class PugcDetailListControl implements BlocksView.OnItemClickListener, BlocksView.OnItemFocusChangedListener, BlocksView.OnMoveToTheBorderListener, PUGCDetailListItemView.PlayListener {

    private ListView listView;
    private PUGCDetailListAdapter adapter;
    private ListControlCallback callback;
    /**
     * Only blocks hiding the window cover in hideWindowCoverViewAt; showWindowCoverViewAt ignores
     * it.
     */
    private boolean windowCoverDisabled = false;
    // whether the first item has already been reported as focused during the current scroll
    private boolean firstItemFocusReported = false;

    public interface ListControlCallback {
        void onFirstItemFocus(boolean focused);

        void onItemSelected(int position);

        void onLoadMore();

        void onScrollStarted(int position, int direction);

        void onScrollStopped(int position);
    }

    /**
     * Registers this control as the list's focus, border and click listener, and passes it to the
     * adapter as the PlayListener, so each item's play and watch buttons come back to onPlayClick
     * and onWatchVideosClick.
     */
    public PugcDetailListControl(Context context, ListView listView, ListControlCallback listControlCallback) {
        this.listView = listView;
        this.callback = listControlCallback;
        listView.setFocusable(true);
        this.listView.setFocusableInTouchMode(true);
        // 262144 is the value of ViewGroup.FOCUS_AFTER_DESCENDANTS, so the list takes focus itself
        // only when no child view wants it.
        this.listView.setDescendantFocusability(262144);
        ListLayout listLayout = new ListLayout();
        this.adapter = new PUGCDetailListAdapter(context, listLayout, this);
        this.listView.getLayoutManager().setLayouts(Collections.singletonList(listLayout));
        this.listView.setVerticalMargin(ResourceUtil.getDimen(R.dimen.dimen_40dp));
        this.listView.setVerticalScrollBarEnabled(false);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll effect.
        this.listView.setOverScrollMode(2);
        this.listView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        this.listView.setFocusMode(1);
        this.listView.setScrollRoteScale(0.8f, 1.5f, 2.8f);
        this.listView.setFocusLeaveForbidden(130);
        this.listView.setFocusLoop(83);
        this.listView.setOnItemFocusChangedListener(this);
        this.listView.setOnMoveToTheBorderListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setRecycleOffset(100);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(new BlocksView.OnScrollListener() {
            @Override
            public void onScrollStart(ViewGroup viewGroup) {
                LogUtils.i("PUGCDetailListControl", "onScrollStart: ", Integer.valueOf(PugcDetailListControl.this.listView.getDirection()));
                // Clearing the flag here lets onFirstItemFocus(true) fire again, at most once, in
                // the new scroll.
                PugcDetailListControl.this.firstItemFocusReported = false;
                PugcDetailListControl.this.callback.onScrollStarted(PugcDetailListControl.this.listView.getFocusPosition(), PugcDetailListControl.this.listView.getDirection());
                PugcDetailListControl.this.dealScrollStart();
            }

            @Override
            public void onScroll(ViewGroup viewGroup, int offset) {
                // onFirstItemFocus(true) is reported only when item 0 holds focus and the scroll
                // offset is within 12dp of rest, and only once per scroll. While any other item
                // holds focus, false is reported on every onScroll call.
                if (PugcDetailListControl.this.listView.getFocusPosition() == 0) {
                    if (!PugcDetailListControl.this.firstItemFocusReported && Math.abs(offset) < ResourceUtil.getDimen(R.dimen.dimen_12dp)) {
                        PugcDetailListControl.this.callback.onFirstItemFocus(true);
                        PugcDetailListControl.this.firstItemFocusReported = true;
                    }
                } else {
                    PugcDetailListControl.this.callback.onFirstItemFocus(false);
                    PugcDetailListControl.this.firstItemFocusReported = false;
                }
                int focusPosition = PugcDetailListControl.this.listView.getFocusPosition();
                // Asks for more data when focus is within five items plus one span of the end. For
                // example, with 20 items and a span count of 1, the threshold is 20 - 5 - 1 = 14,
                // so focus at 14 or later loads more. The check repeats on every onScroll call, so
                // onLoadMore can arrive several times in one scroll. With an empty adapter the
                // threshold is negative and any focus position triggers it.
                if (focusPosition >= (PugcDetailListControl.this.adapter.getCount() - 5) - PugcDetailListControl.this.adapter.getSpanCount()) {
                    LogUtils.i("PUGCDetailListControl", "onScroll and need loadMoreData, position: ", Integer.valueOf(focusPosition));
                    PugcDetailListControl.this.loadMoreData();
                }
            }

            @Override
            public void onScrollStop(ViewGroup viewGroup) {
                PugcDetailListControl.this.callback.onScrollStopped(PugcDetailListControl.this.listView.getFocusPosition());
                LogUtils.i("PUGCDetailListControl", "onScrollStop position: ", Integer.valueOf(PugcDetailListControl.this.listView.getDirection()));
                PugcDetailListControl.this.updateItemImage();
            }

            @Override
            public void recomputeScrollPlace(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
                // The focus offset is 137dp plus half the 364dp player height used in
                // getItemSizes, and it is passed as both arguments to setFocusPlace.
                int dimen = ResourceUtil.getDimen(R.dimen.dimen_137dp) + ((ResourceUtil.getDimen(R.dimen.dimen_364dp) / 2) - 0);
                ((BlocksView) viewGroup).setFocusPlace(dimen, dimen);
            }
        });
    }

    @Override
    public void onPlayClick(int position) {
        this.callback.onItemSelected(position);
    }

    @Override
    public void onWatchVideosClick(int position) {
        // A position with no album does nothing.
        Album album = this.adapter.getAlbum(position);
        if (album == null) {
            return;
        }
        Album copy = album.copy();
        PlayParams playParams = new PlayParams();
        // The target depends on the album's ids. With positiveId 0 or below and no longVideoEpg,
        // the album's own detail page opens. Otherwise the album detail player page opens.
        if (copy.positiveId <= 0 && copy.longVideoEpg == null) {
            LogUtils.i("PUGCDetailListControl", "onClickWatchVideos to kanheji");
            ActionUtils.toDetailPage(this.listView.getContext(), copy, 4, "iqiyihao_detail", playParams, "", null);
            return;
        }
        LogUtils.i("PUGCDetailListControl", "onClickWatchVideos to kanzhengpian positiveId: ", Long.valueOf(copy.positiveId), ", longVideoEpg: ", copy.longVideoEpg);
        AlbumDetailPlayParamBuilder albumDetailPlayParamBuilder = new AlbumDetailPlayParamBuilder();
        albumDetailPlayParamBuilder.setIsComplete(false);
        albumDetailPlayParamBuilder.setFrom("iqiyihao_detail");
        albumDetailPlayParamBuilder.setBuySource("");
        Album longVideoEpg = copy.longVideoEpg;
        if (longVideoEpg != null) {
            albumDetailPlayParamBuilder.setAlbumInfo(longVideoEpg);
        } else {
            // With no longVideoEpg, a blank Album carries only the positive id as its tvQid;
            // positiveId 123 becomes tvQid "123".
            Album positiveAlbum = new Album();
            positiveAlbum.tvQid = String.valueOf(copy.positiveId);
            albumDetailPlayParamBuilder.setAlbumInfo(positiveAlbum);
        }
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(this.listView.getContext(), albumDetailPlayParamBuilder);
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
    }

    @Override
    public void onItemFocusChanged(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder, boolean hasFocus) {
    }

    /**
     * Loads images for every attached position from first to last, both ends included.
     */
    private void updateItemImage() {
        int firstAttachedPosition = this.listView.getFirstAttachedPosition();
        int lastAttachedPosition = this.listView.getLastAttachedPosition();
        LogUtils.i("PUGCDetailListControl", "updateItemImage, firstItemPosition: ", Integer.valueOf(firstAttachedPosition), ", lastItemPosition: ", Integer.valueOf(lastAttachedPosition));
        while (firstAttachedPosition <= lastAttachedPosition) {
            loadItemImage(firstAttachedPosition);
            firstAttachedPosition++;
        }
    }

    /**
     * Loops over every attached item, not just the focused one, so every visible cover shows and
     * every guide hides while the list moves.
     */
    private void dealScrollStart() {
        int firstAttachedPosition = this.listView.getFirstAttachedPosition();
        int lastAttachedPosition = this.listView.getLastAttachedPosition();
        LogUtils.i("PUGCDetailListControl", "dealScrollStart, showWindowCoverView and hideGuideView, firstItemPosition: ", Integer.valueOf(firstAttachedPosition), ", lastItemPosition: ", Integer.valueOf(lastAttachedPosition));
        while (firstAttachedPosition <= lastAttachedPosition) {
            showWindowCoverViewAt(firstAttachedPosition);
            hideGuideView2(firstAttachedPosition);
            firstAttachedPosition++;
        }
    }

    /**
     * Returns null when the position is not attached or its view is not a PUGCDetailListItemView.
     * Every public helper below treats null as a no-op.
     */
    private PUGCDetailListItemView getItemView(int position) {
        View viewByPosition = this.listView.getViewByPosition(position);
        if (viewByPosition instanceof PUGCDetailListItemView) {
            return (PUGCDetailListItemView) viewByPosition;
        }
        return null;
    }

    private void loadItemImage(int position) {
        View viewByPosition = this.listView.getViewByPosition(position);
        if (viewByPosition instanceof PUGCDetailListItemView) {
            PUGCDetailListItemView itemView = (PUGCDetailListItemView) viewByPosition;
            Album album = this.adapter.getAlbum(position);
            // An empty string is passed when the adapter has no album at this position.
            itemView.loadImage(album == null ? "" : album.pic);
        }
    }

    private void loadMoreData() {
        LogUtils.i("PUGCDetailListControl", "loadMoreData");
        this.callback.onLoadMore();
    }

    /**
     * Hides the focused item's guide before the adapter refresh, while its view is still attached.
     */
    private void notifyDataChanged() {
        hideGuideView2(this.listView.getFocusPosition());
        this.adapter.notifyDataSetChanged();
        // Posted so the images and the first-item state are read after the list has laid out the
        // new data.
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("PUGCDetailListControl", "notifyDataSetChanged");
                PugcDetailListControl.this.updateItemImage();
                PugcDetailListControl.this.callback.onFirstItemFocus(PugcDetailListControl.this.listView.getFocusPosition() == 0);
            }
        });
    }

    /**
     * Replaces the adapter's albums. Image loading is posted because the new item views do not
     * exist yet when setAlbums returns.
     */
    public void setVideoList(List<Album> list) {
        this.adapter.setAlbums(list);
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("PUGCDetailListControl", "setVideoList");
                PugcDetailListControl.this.updateItemImage();
            }
        });
    }

    public void setWindowCoverDisabled(boolean disabled) {
        this.windowCoverDisabled = disabled;
    }

    /**
     * Returns fixed values: a 646dp by 364dp player at a left margin of 56dp and a top margin of
     * 211dp.
     */
    public com.norlelor.video.pugc.play.BasePlayer.PlayerLayout getItemSizes() {
        com.norlelor.video.pugc.play.BasePlayer.PlayerLayout playerLayout = new com.norlelor.video.pugc.play.BasePlayer.PlayerLayout();
        playerLayout.width = ResourceUtil.getDimen(R.dimen.dimen_646dp);
        playerLayout.height = ResourceUtil.getDimen(R.dimen.dimen_364dp);
        playerLayout.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_56dp);
        playerLayout.topMargin = ResourceUtil.getDimen(R.dimen.dimen_211dp);
        return playerLayout;
    }

    public void appendVideoList(List<Album> list) {
        this.adapter.appendAlbums(list);
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("PUGCDetailListControl", "appendVideoList");
                PugcDetailListControl.this.updateItemImage();
            }
        });
    }

    /**
     * This and the other position-based helpers act only on items currently attached to the list;
     * a detached position is ignored.
     */
    public void hideGuideView2(int position) {
        PUGCDetailListItemView itemView = getItemView(position);
        if (itemView != null) {
            itemView.hideGuideView();
        }
    }

    public void updateFocusedPlayTimeEnd() {
        PUGCDetailListItemView itemView = getItemView(this.listView.getFocusPosition());
        if (itemView != null) {
            itemView.updatePlayTimeEnd();
        }
    }

    public void showGuideView2(int position, SnsDetailInfoModel snsDetailInfoModel, PUGCDetailListItemView.GuideListener guideInfoListener) {
        PUGCDetailListItemView itemView = getItemView(position);
        if (itemView != null) {
            itemView.showGuideView(snsDetailInfoModel, guideInfoListener);
        }
    }

    public void showFocusedWindowCover() {
        showWindowCoverViewAt(this.listView.getFocusPosition());
    }

    public void hideFocusedWindowCover() {
        hideWindowCoverViewAt(this.listView.getFocusPosition());
    }

    public void updatePlayTime2(int position, int playTime) {
        PUGCDetailListItemView itemView = getItemView(position);
        if (itemView != null) {
            itemView.updatePlayTime(playTime);
        }
    }

    public void showWindowCoverViewAt(int position) {
        LogUtils.i("PUGCDetailListControl", "showWindowCoverView, position: ", Integer.valueOf(position));
        PUGCDetailListItemView itemView = getItemView(position);
        if (itemView != null) {
            itemView.showWindowCoverView();
        }
    }

    public void hideWindowCoverViewAt(int position) {
        LogUtils.i("PUGCDetailListControl", "hideWindowCoverView, position: ", Integer.valueOf(position));
        PUGCDetailListItemView itemView = getItemView(position);
        // When covers are disabled, hiding is skipped, so a cover shown by scrolling stays
        // visible.
        if (itemView != null && !this.windowCoverDisabled) {
            itemView.hideWindowCoverView();
        }
    }

    /**
     * True when the list is empty, or when item 0 is attached and isCanScroll(false) reports no
     * further scrolling.
     */
    public boolean isBackToTop() {
        int firstAttachedPosition = this.listView.getFirstAttachedPosition();
        boolean isCanScroll = this.listView.getLayoutManager().isCanScroll(false);
        LogUtils.i("PUGCDetailListControl", "backToTop, position: ", Integer.valueOf(firstAttachedPosition), ", canScroll: ", Boolean.valueOf(isCanScroll));
        if (this.adapter.getCount() == 0 || (firstAttachedPosition == 0 && !isCanScroll)) {
            return true;
        }
        return false;
    }

    /**
     * Posted so that item 0 has a view by the time it is asked to take its default focus; only
     * item 0 is handled.
     */
    public void requestDefaultFocus() {
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                PUGCDetailListItemView itemView = PugcDetailListControl.this.getItemView(0);
                if (itemView != null) {
                    itemView.requestDefaultFocus();
                }
            }
        });
    }

    /**
     * The steps run in order: focus moves to 0, the data refresh runs, then the cover is hidden in
     * a posted step, so the hide reaches the item that is focused after layout.
     */
    public void resetToFirst() {
        this.listView.setFocusPosition(0);
        notifyDataChanged();
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                PugcDetailListControl.this.hideFocusedWindowCover();
            }
        });
    }

    @Override
    public void onMoveToTheBorder(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder, View view, int direction) {
        LogUtils.i("PUGCDetailListControl", "onMoveToTheBorder, direction: ", Integer.valueOf(direction), ", itemView: ", viewHolder.itemView);
        View itemView = viewHolder.itemView;
        // Forwards border moves to the item view itself, which handles focus leaving its edge.
        if (itemView instanceof PUGCDetailListItemView) {
            ((PUGCDetailListItemView) itemView).onMoveToTheBorder(view, direction);
        }
    }

    /**
     * Does nothing when the index is already focused. Otherwise it moves focus, refreshes the
     * list, then checks in a posted step whether the new index is near the end.
     */
    public void setPlayingVideoIndex(final int index) {
        if (index == this.listView.getFocusPosition()) {
            return;
        }
        this.listView.setFocusPosition(index);
        notifyDataChanged();
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same threshold as onScroll: count minus five minus span count.
                if (index >= (PugcDetailListControl.this.adapter.getCount() - 5) - PugcDetailListControl.this.adapter.getSpanCount()) {
                    LogUtils.i("PUGCDetailListControl", "setPlayingVideoIndex and need loadMoreData position: ", Integer.valueOf(index));
                    PugcDetailListControl.this.loadMoreData();
                }
            }
        });
    }
}
