/*
 * Keeps the rows of a vertical video list for a BlocksView. The rows are real videos plus marker
 * rows: two trailing loading rows while more data may come, one guide row about an up user, and a
 * trailing spacer once loading has ended. Every change to the list updates the ListLayout item
 * count first and then sends a matching notify call to the view. Any insert or removal above a row
 * must shift the three tracked indices (playing row, guide row, loading count) so they still point
 * at the same rows.
 */
package com.norlelor.video.pugc.video.list.video;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.pugc.model.EmptyItem;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PUGCVideoListAdapter extends BlocksView.Adapter<BlocksView.ViewHolder> {
    /**
     * Backing rows in display order, marker rows included, so every index used here counts marker
     * rows too.
     */
    private final List<Album> albums = new ArrayList(15);
    private ListLayout listLayout;
    /**
     * Index of the playing row in the album list; it moves when rows are inserted or removed above
     * it.
     */
    private int playingIndex = 0;
    /**
     * Number of trailing loading rows, either 0 or 2 as set in this class.
     */
    private int loadingCount = 0;
    /**
     * Index of the guide row, or -1 when there is none.
     */
    private int guideItemIndex = -1;

    /**
     * Marker model for a trailing loading row, bound as view type 4.
     */
    static class EmptyAlbumItem extends Album implements EmptyItem {
        EmptyAlbumItem() {
        }
    }

    /**
     * Model for the guide row; it carries only the up user shown by GuideItemView.
     */
    static class GuideItemModel extends Album {
        public UpUserModel upUser;

        public GuideItemModel(UpUserModel model) {
            this.upUser = model;
        }
    }

    static class GuideViewHolder extends BlocksView.ViewHolder {
        GuideItemView guideItemView;

        public GuideViewHolder(GuideItemView view) {
            super(view);
            this.guideItemView = view;
        }
    }

    static class LoadingViewHolder extends BlocksView.ViewHolder {
        public LoadingViewHolder(LoadingItemView view) {
            super(view);
        }
    }

    /**
     * Marker model for the trailing spacer that onDataLoadEnd appends; it is bound as view type 1.
     */
    static class PlaceHolderModel extends Album {
        PlaceHolderModel() {
        }
    }

    static class SpaceViewHolder extends BlocksView.ViewHolder {
        public SpaceViewHolder(Space view) {
            super(view);
        }
    }

    static class VideoViewHolder extends BlocksView.ViewHolder {
        PUGCVideoItemView itemView;

        public VideoViewHolder(PUGCVideoItemView itemview) {
            super(itemview);
            this.itemView = itemview;
        }
    }

    public PUGCVideoListAdapter(ListLayout layout) {
        this.listLayout = layout;
    }

    /**
     * Always builds exactly two loading rows, which is why showLoadingItems sets loadingCount to
     * 2.
     */
    private List<Album> createEmptyItems() {
        List<Album> list = new ArrayList();
        for (int i = 0; i < 2; i++) {
            list.add(new EmptyAlbumItem());
        }
        return list;
    }

    /**
     * Strips trailing spacer rows so new rows can be appended after the real data. It reads the
     * last row without a size check, so it expects a non-empty list.
     */
    private void removePlaceHolders() {
        int removedCount = 0;
        int count = getCount();
        while ((this.albums.get(this.albums.size() - 1) instanceof PlaceHolderModel)) {
            this.albums.remove(this.albums.size() - 1);
            removedCount++;
        }
        if (removedCount > 0) {
            this.listLayout.setItemCount(this.albums.size());
            // Passes the index of the first removed row: with 10 rows and 1 trailing
            // placeholder this is 10 - 1 = 9.
            notifyItemRemoved(count - removedCount, removedCount, false);
        }
    }

    /**
     * Appends the two loading rows only once at a time, and only when the list already has at
     * least 5 rows.
     */
    public void showLoadingItems() {
        if (this.loadingCount == 0 && getCount() >= 5) {
            int startRow = getCount();
            this.albums.addAll(createEmptyItems());
            this.loadingCount = 2;
            this.listLayout.setItemCount(getCount());
            notifyDataSetAdd(startRow, 2, false);
        }
    }

    public void addVideo(Album album, int position, boolean animate) {
        int i = position;
        LogUtils.d("PUGCVideoListAdapter", new Object[]{"addVideoInPosition, videoIndex: ", Integer.valueOf(position), " guideItemIndex: ", Integer.valueOf(this.guideItemIndex), " size: ", Integer.valueOf(getCount())});
        // The guide item occupies a slot, so shift either the guide item or the insert position
        if (this.guideItemIndex >= 0) {
            // With the guide at 3, inserting at 1 moves the guide to 4. Inserting at 5 moves the
            // insert to 6, so the caller's position counts videos only.
            if (i < this.guideItemIndex) {
                this.guideItemIndex++;
            } else if (i >= this.guideItemIndex) {
                i++;
            }
        }
        this.albums.add(i, album);
        this.listLayout.setItemCount(getCount());
        // The playing row shifts down when the new row lands at or above it. With playing at 4 and
        // an insert at 4, playing becomes 5.
        if (i <= this.playingIndex) {
            this.playingIndex++;
        }
        notifyDataSetAdd(i, 1, animate);
        // The spacer is dropped after the insert is notified, and loading rows are added again if
        // they are missing.
        removePlaceHolders();
        showLoadingItems();
    }

    /**
     * Appends a page of videos above any loading rows that are still shown, so those rows stay
     * last.
     */
    public void addVideoList(List<Album> videos) {
        removePlaceHolders();
        int startRow = this.albums.size();
        // With 12 rows of which 2 are loading rows, videos go in at index 10 and the loading rows
        // move to the end.
        this.albums.addAll(startRow - this.loadingCount, videos);
        this.listLayout.setItemCount(getCount());
        notifyDataSetAdd(startRow - this.loadingCount, videos.size(), false);
        showLoadingItems();
    }

    @Nullable
    public Album getVideo(int index) {
        // Returns null instead of throwing when ListUtils.isLegal rejects the index.
        if (ListUtils.isLegal(this.albums, index)) {
            return this.albums.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    /**
     * The type codes must match those handled in onCreateViewHolder: 1 spacer, 3 guide, 4 loading,
     * and 2 for any real video.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.albums.get(position) instanceof PlaceHolderModel) {
            return 1;
        }
        if (this.albums.get(position) instanceof GuideItemModel) {
            return 3;
        }
        if (this.albums.get(position) instanceof EmptyItem) {
            return 4;
        }
        return 2;
    }

    @Nullable
    public GuideItemModel getGuideItem() {
        if (ListUtils.isLegal(this.albums, this.guideItemIndex)) {
            Album album = this.albums.get(this.guideItemIndex);
            if (album instanceof GuideItemModel) {
                return (GuideItemModel) album;
            }
        }
        return null;
    }

    public int getGuideItemIndex() {
        return this.guideItemIndex;
    }

    public int getLoadingCount() {
        return this.loadingCount;
    }

    public int getPlayingIndex() {
        return this.playingIndex;
    }

    /**
     * Converts the playing row to an index among videos only. With the guide at 2 and playing at 5
     * it gives 4; a guide at or after the playing row changes nothing.
     */
    public int getPlayingIndexWithoutGuide() {
        if (this.guideItemIndex >= this.playingIndex || this.guideItemIndex < 0) {
            return this.playingIndex;
        }
        return this.playingIndex - 1;
    }

    /**
     * Removes the guide row and returns true, or returns false when the stored index does not hold
     * a GuideItemModel.
     */
    public boolean hideGuideItem(boolean animate) {
        if (this.guideItemIndex < 0) {
            LogUtils.d("PUGCVideoListAdapter", "hideGuideItem failed, no guideItem");
        }
        // Both checks are needed because the stored index may be stale or point at a row of
        // another type.
        if (ListUtils.isLegal(this.albums, this.guideItemIndex) && (this.albums.get(this.guideItemIndex) instanceof GuideItemModel)) {
            this.albums.remove(this.guideItemIndex);
            if (this.guideItemIndex < this.playingIndex) {
                this.playingIndex--;
            }
            LogUtils.d("PUGCVideoListAdapter", new Object[]{"hideGuideItem success, guideItemIndex: ", Integer.valueOf(this.guideItemIndex), " playingIndex: ", Integer.valueOf(this.playingIndex)});
            this.listLayout.setItemCount(this.albums.size());
            // The removal must be notified before guideItemIndex is reset, because the notify call
            // reads the old index.
            notifyItemRemoved(this.guideItemIndex, 1, animate);
            this.guideItemIndex = -1;
            return true;
        }
        return false;
    }

    /**
     * Replaces the loading rows with one trailing spacer when no more data will come. A spacer
     * already at the end means this already ran, so a second call does nothing.
     */
    public void onDataLoadEnd() {
        if ((this.albums.get(this.albums.size() - 1) instanceof PlaceHolderModel)) {
            LogUtils.i("PUGCVideoListAdapter", "onDataLoadEnd, already done");
            return;
        }
        LogUtils.i("PUGCVideoListAdapter", "onDataLoadEnd");
        int removeCount = 0;
        // Only EmptyAlbumItem rows are stripped; the loop stops at the first real row from the
        // end.
        while ((this.albums.get(this.albums.size() - 1) instanceof EmptyAlbumItem)) {
            this.albums.remove(this.albums.size() - 1);
            removeCount++;
        }
        this.loadingCount = 0;
        this.albums.add(new PlaceHolderModel());
        this.listLayout.setItemCount(this.albums.size());
        // With 12 rows including 2 loading rows, 10 remain plus the spacer, so this passes 10, 12
        // and 2.
        notifyDataSetChanged(this.albums.size() - 1, (this.albums.size() - 1) + removeCount, removeCount);
    }

    /**
     * Only video and guide rows get data; loading and spacer holders need no binding.
     */
    @Override
    public void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        if (ListUtils.isLegal(this.albums, position)) {
            Album album = this.albums.get(position);
            if (holder instanceof VideoViewHolder) {
                PUGCVideoItemView view = ((VideoViewHolder) holder).itemView;
                if (view == null) {
                    return;
                }
                // The first row gets no top margin and each later row gets an 8dp gap.
                int marginTop = position == 0 ? 0 : ResourceUtil.getDimen(R.dimen.dimen_8dp);
                if (view.getLayoutParams() instanceof BlocksView.LayoutParams) {
                    ((BlocksView.LayoutParams) view.getLayoutParams()).topMargin = marginTop;
                }
                view.getLayoutParams().width = ResourceUtil.getDimen(R.dimen.dimen_376dp) - ResourceUtil.getDimen(R.dimen.dimen_2dp);
                view.getLayoutParams().height = ResourceUtil.getDimen(R.dimen.dimen_107dp);
                // The icon text provider is created once per item view and reused when the view is
                // bound again.
                if (view.iconTextProvider == null) {
                    view.iconTextProvider = new BaseIconTextProvider(view.getContext(), view.contentLayout, view.contentText);
                    view.iconTextProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_25dp));
                    view.iconTextProvider.setTextMaxLines(2);
                }
                // The playing state controls both the normal style and the icon. A focused view
                // keeps the focus style whatever its playing state.
                boolean playing = this.playingIndex == position;
                view.setClickable(true);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                if (view.isFocused()) {
                    view.setFocusStyle();
                } else {
                    view.setNormalStyle(playing);
                }
                String shortName = album == null ? "" : album.shortName;
                String tvName = album == null ? "" : album.tvName;
                String imgUrl = album == null ? "" : PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, album.pic);
                String len = album == null ? "" : album.len;
                // Shows the short name, falling back to the TV name when the short name is empty.
                view.iconTextProvider.setText(TextUtils.isEmpty(shortName) ? tvName : shortName);
                if (playing) {
                    // Picks the playing indicator drawable according to whether FunctionModeTool
                    // reports GIF support.
                    if (FunctionModeTool.get().isSupportGif()) {
                        view.iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected));
                    } else {
                        view.iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_selected_6));
                    }
                } else {
                    view.iconTextProvider.setIconDrawable(null);
                }
                // Video length is given in seconds; format it as a duration
                String lengthText = "";
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    // The seconds value is turned into milliseconds and formatted in GMT so no
                    // local offset is added. "125" becomes 125000 ms and shows as 00:02:05. A null
                    // or non-numeric length is caught and shows as empty text.
                    lengthText = formatter.format(Integer.valueOf(Integer.valueOf(len).intValue() * 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.timeText.setText(lengthText);
                // When the stored URL tag differs from the new cover URL, the default image is
                // shown and the new URL is stored. A matching tag leaves the current image in
                // place.
                if (view.coverImage.getTag(PUGCVideoItemView.imageTagKey) == null || !view.coverImage.getTag(PUGCVideoItemView.imageTagKey).equals(imgUrl)) {
                    view.coverImage.setImageResource(R.drawable.share_default_image_round);
                    view.coverImage.setTag(PUGCVideoItemView.imageTagKey, imgUrl);
                    return;
                }
                return;
            } else if (holder instanceof GuideViewHolder) {
                GuideViewHolder guideHolder = (GuideViewHolder) holder;
                RelativeLayout guideLayout = guideHolder.guideItemView;
                int marginTop = ResourceUtil.getDimen(R.dimen.dimen_2dp);
                if (guideLayout.getLayoutParams() instanceof BlocksView.LayoutParams) {
                    ((BlocksView.LayoutParams) guideLayout.getLayoutParams()).topMargin = marginTop;
                }
                // The guide data is bound only when the row really holds a GuideItemModel.
                if (album instanceof GuideItemModel) {
                    guideHolder.guideItemView.bindInfo(((GuideItemModel) album).upUser);
                    return;
                }
                return;
            } else if (!(holder instanceof LoadingViewHolder)) {
                boolean z = holder instanceof SpaceViewHolder;
                return;
            } else {
                return;
            }
        }
        return;
    }

    /**
     * Builds a holder for each type code from getItemViewType, and any unknown code falls back to
     * a video holder.
     */
    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The spacer is 1px wide and takes its height from the parent's UI config, but only when
        // the parent is a PUGCVideoListView.
        if (type == 1) {
            Space space = new Space(parent.getContext());
            if (parent instanceof PUGCVideoListView) {
                space.setLayoutParams(new BlocksView.LayoutParams(1, ((PUGCVideoListView) parent).getUiConfig().getDimenSize()));
            }
            return new SpaceViewHolder(space);
        } else if (type == 2) {
            return new VideoViewHolder(new PUGCVideoItemView(parent.getContext()));
        } else {
            if (type == 3) {
                return new GuideViewHolder(new GuideItemView(parent.getContext()));
            }
            // Loading rows get the same fixed 376dp by 107dp size as video rows.
            if (type == 4) {
                LoadingItemView loadingItemView = new LoadingItemView(parent.getContext());
                loadingItemView.setLayoutParams(new BlocksView.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_376dp), ResourceUtil.getDimen(R.dimen.dimen_107dp)));
                return new LoadingViewHolder(loadingItemView);
            }
            return new VideoViewHolder(new PUGCVideoItemView(parent.getContext()));
        }
    }

    /**
     * Sets the index with no range check; the caller must count guide and marker rows in it.
     */
    public void setPlayingIndex(int index) {
        this.playingIndex = index;
    }

    /**
     * Resets every tracked index and replaces all rows with a full refresh. Loading rows are
     * appended afterwards if the new list has at least 5 rows.
     */
    public void setVideoList(List<Album> videos) {
        LogUtils.i("PUGCVideoListAdapter", new Object[]{"setVideoList, list size = ", Integer.valueOf(videos.size())});
        this.playingIndex = 0;
        this.loadingCount = 0;
        this.guideItemIndex = -1;
        this.albums.clear();
        this.albums.addAll(videos);
        this.listLayout.setItemCount(this.albums.size());
        notifyDataSetChanged();
        showLoadingItems();
    }

    /**
     * Only one guide row may exist at a time. A position equal to the row count appends it at the
     * end.
     */
    public boolean showGuideItem(UpUserModel upUserModel, int position, boolean animate) {
        if (this.guideItemIndex >= 0) {
            LogUtils.d("PUGCVideoListAdapter", "showGuideItem failed, already have one.");
            return false;
        } else if (position < 0 || position > getCount()) {
            LogUtils.d("PUGCVideoListAdapter", new Object[]{"showGuideItem failed, invalid pos: ", Integer.valueOf(position)});
            return false;
        } else {
            this.guideItemIndex = position;
            // With playing at 2 and the guide inserted at 2, the playing row moves to 3.
            if (position <= this.playingIndex) {
                this.playingIndex++;
            }
            LogUtils.d("PUGCVideoListAdapter", new Object[]{"showGuideItem success, pos: ", Integer.valueOf(position), " playingIndex: ", Integer.valueOf(this.playingIndex)});
            this.albums.add(position, new GuideItemModel(upUserModel));
            this.listLayout.setItemCount(this.albums.size());
            notifyDataSetAdd(position, 1, animate);
            return true;
        }
    }
}
