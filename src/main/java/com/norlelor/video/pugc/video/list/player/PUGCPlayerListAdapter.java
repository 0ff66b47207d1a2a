/*
 * Adapter that feeds a BlocksView with short-video entries and blank spacer rows, keeping its own
 * list of PUGCModel items plus the index of the playing video. setVideoList replaces the list and
 * appends two EmptyPUGCModel spacers; addVideoList inserts before any trailing spacers;
 * addVideoInPosition inserts at a given index. Each mutation updates listLayout's item count
 * before notifying the view. Bound item views forward button clicks, focus changes and focus moves
 * to the three listeners given at construction. They show a lazily loaded default cover, and only
 * the playing row hides its window cover.
 */
package com.norlelor.video.pugc.video.list.player;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.pugc.model.EmptyItem;
import com.norlelor.video.lib.share.utils.BigPictureUtils;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PUGCPlayerListAdapter extends BlocksView.Adapter<BlocksView.ViewHolder> {
    private static final String RES_KEY_SHORT_VIDEO_DEFAULT_PIC = "short_video_default_pic";
    /**
     * Backing list with initial capacity 15; after setVideoList its last two entries are
     * EmptyPUGCModel spacers.
     */
    private final List<PUGCModel> videoList = new ArrayList<>(15);
    /**
     * -1 means no video is playing; setVideoList resets it and addVideoInPosition shifts it so it
     * keeps pointing at the same video.
     */
    private int playingIndex = -1;
    /**
     * When true, even the playing row keeps its window cover shown in onBindViewHolder.
     */
    private boolean coverShown = false;
    private ListLayout listLayout;
    private final OnItemBtnClickListener itemBtnClickListener;
    private final BlocksView.OnItemFocusChangedListener itemFocusChangedListener;
    private final FocusMoveListener focusMoveListener;
    /**
     * Cache for the locally loaded default cover; stays null if the load fails, so later calls
     * retry the load.
     */
    private Bitmap defaultBitmap = null;
    private final String logTag = LogRecordUtils.buildLogTag(this, "PUGCPlayerListAdapter");

    /**
     * 空数据
     */
    static class EmptyPUGCModel extends PUGCModel implements EmptyItem {

    }

    /**
     * Spacers are recognised only by their type, which getItemViewType maps to view type 1.
     */
    private PUGCModel createEmptyModel() {
        return new EmptyPUGCModel();
    }

    static class SpaceViewHolder extends BlocksView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends BlocksView.ViewHolder {
        PUGCPlayerItemView itemView;

        public ItemViewHolder(PUGCPlayerItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    interface OnItemBtnClickListener {
        void onItemBtnClicked(View view, PUGCModel itemData, int position);
    }

    public PUGCPlayerListAdapter(ListLayout listLayout,
                                    OnItemBtnClickListener itemBtnClickListener,
                                    BlocksView.OnItemFocusChangedListener itemFocusChangedListener,
                                    FocusMoveListener focusMoveListener) {
        this.listLayout = listLayout;
        this.itemBtnClickListener = itemBtnClickListener;
        this.itemFocusChangedListener = itemFocusChangedListener;
        this.focusMoveListener = focusMoveListener;
    }

    /**
     * Returns the cached bitmap when present; if the dynamic resource loads as null, the bundled
     * drawable is returned but not cached.
     */
    private Bitmap getDefaultBitmap() {
        if (defaultBitmap != null) {
            return defaultBitmap;
        }
        long time = System.currentTimeMillis();
        defaultBitmap = DynamicResManager.get().loadByLocal(RES_KEY_SHORT_VIDEO_DEFAULT_PIC);
        LogUtils.d(logTag, "getDefaultBitmap, RES_KEY_SHORT_VIDEO_DEFAULT_PIC loadByLocal time: ",
                System.currentTimeMillis() - time);
        if (defaultBitmap == null) {
            LogUtils.d(logTag, "getDefaultBitmap defaultBitmap == null");
            return BigPictureUtils.getBitmap(R.drawable.share_loadingview_bg);
        }

        return defaultBitmap;
    }

    /**
     * position must lie within 0..getCount() for List.add; the item count is updated before
     * notifying so the layout sees the new size.
     */
    public void addVideoInPosition(PUGCModel video, int position, boolean isSmoothScroll) {
        LogUtils.i(logTag, "addVideoInPosition mPlayingIndex: ", playingIndex, ", position: ", position);
        videoList.add(position, video);
        listLayout.setItemCount(getCount());
        // Example: playing index 3, insert at 3 → the playing video moves to 4; an insert at 5
        // leaves it at 3.
        if (playingIndex >= position) {
            playingIndex += 1;
        }
        notifyDataSetAdd(position, 1, isSmoothScroll);
    }

    /**
     * Counts consecutive EmptyPUGCModel entries from the end and inserts before them. Example: [A,
     * B, E, E] gives n = 2 and position 2, so adding [C, D] yields [A, B, C, D, E, E]. On an empty
     * list the position is 0. The parameter shadows the field, so this.videoList is the backing
     * list.
     */
    public void addVideoList(List<PUGCModel> videoList) {
        int n = 0;
        for (int i = 0; i < this.videoList.size(); i++) {
            if (this.videoList.get(this.videoList.size() - 1 - i) instanceof EmptyPUGCModel) {
                n++;
            } else {
                break;
            }
        }
        int position = this.videoList.size() - n;
        this.videoList.addAll(position, videoList);
        listLayout.setItemCount(getCount());
        notifyDataSetAdd(position, videoList.size(), false);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    /**
     * 1 marks a spacer row and 2 a video row; onCreateViewHolder treats any type other than 1 as a
     * video row.
     */
    @Override
    public int getItemViewType(int position) {
        if (videoList.get(position) instanceof EmptyPUGCModel) {
            return 1;
        } else {
            return 2;
        }
    }

    @Nullable
    public PUGCModel getVideo(int index) {
        // Yields null instead of throwing when the index is outside the list.
        return ListUtils.isLegal(videoList, index) ? videoList.get(index) : null;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setCoverShown(boolean coverShown) {
        this.coverShown = coverShown;
    }

    public void setPlayingIndex(int index) {
        playingIndex = index;
    }

    public void setVideoList(List<PUGCModel> mVideoList) {
        LogUtils.i(logTag, "setVideoList, list size = ", mVideoList.size());
        // Old indices no longer refer to the new list, so nothing counts as playing until
        // setPlayingIndex is called.
        playingIndex = -1;
        videoList.clear();
        videoList.addAll(mVideoList);
        // Two trailing spacers are appended after the real videos.
        videoList.add(createEmptyModel());
        videoList.add(createEmptyModel());
        listLayout.setItemCount(getCount());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        // Positions outside the current list are ignored without binding.
        if (!ListUtils.isLegal(videoList, position)) {
            return;
        } else {
            LogUtils.i(logTag, "onBindViewHolder: ", position, ", mPlayingIndex: ", playingIndex);
        }

        // The model and position are captured here and used by the click listener set below.
        final PUGCModel model = videoList.get(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final PUGCPlayerItemView itemView = itemHolder.itemView;

            //清空lastFocusView
            itemView.setLastFocusView(null);
            //点击事件
            itemView.setOnBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemBtnClickListener.onItemBtnClicked(view, model, position);
                }
            });
            //焦点监听
            itemView.setOnItemFocusChangeListener(new LayoutFocusListener() {
                @Override
                public void onLayoutFocusChange(View itemLayout, boolean hasFocus) {
                    // Reports the item view's parent as the container together with this holder.
                    itemFocusChangedListener.onItemFocusChanged((ViewGroup) itemView.getParent(), itemHolder, hasFocus);
                }
            });

            itemView.setItemFocusMoveListener(new FocusMoveListener() {
                @Override
                public void onFocusMove(View currentFocus, View nextFocus, View oldFocus) {
                    focusMoveListener.onFocusMove(currentFocus, nextFocus, oldFocus);
                }
            });

            //默认图片
            itemView.showPlaybackCoverViewDefault(getDefaultBitmap());
            itemView.bindInfo(model);

            //当前播放位置且未设置显示遮罩时，隐藏窗口遮罩
            if (playingIndex == position && !coverShown) {
                itemView.hideWindowCoverView();
            } else {
                itemView.showWindowCoverView();
            }
        } else if (holder instanceof SpaceViewHolder) {
            //do nothing
        }
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlocksView.ViewHolder holder = null;
        // Spacer rows are plain Space views made non-clickable and non-focusable, so focus passes
        // over them.
        if (viewType != 1) {
            holder = new ItemViewHolder(new PUGCPlayerItemView(parent.getContext()));
        } else {
            final Space space = new Space(parent.getContext());
            space.setClickable(false);
            space.setFocusable(false);
            space.setFocusableInTouchMode(false);
            holder = new SpaceViewHolder(space);
        }
        return holder;
    }
}
