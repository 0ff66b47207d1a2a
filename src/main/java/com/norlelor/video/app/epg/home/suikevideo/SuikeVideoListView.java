/*
 * Shows a vertical list of Album items in a ListView, driven by a SuikePresenter that is bound
 * through the IViewLifecycle callbacks. The presenter pushes data through setVideoList and the
 * playing position through setPlayingIndex. This view reports clicks through onPlayAlbum and calls
 * requestData when focus nears the end of the list. The albums list here mirrors what the adapter
 * shows and maps positions to albums. Attached items get a fading text gradient at the list edges
 * and have their covers reloaded after scrolling or data changes.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义View  ： 绽放tab页面 剧集列表 组件
 */
public class SuikeVideoListView extends FrameLayout implements SuikeListView, IViewLifecycle<SuikePresenter>,
        BlocksView.OnItemClickListener, BlocksView.OnItemFocusChangedListener, BlocksView.OnMoveToTheBorderListener {

    /**
     * Both constants are subtracted from the adapter count in onScroll. For example, with 30
     * items, any focus position of 20 or more (30 - 8 - 2) triggers requestData.
     */
    public static final int LOADING_ITEM_NUM = 2;
    public static final int LAST_NUMBER_TO_LOAD_DATA = 8;

    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/listView");
    private SuikePresenter presenter;

    private ListView listView;
    private SuikeVideoAdapter adapter;
    private ProgressBarGlobal progressBar;
    /**
     * setVideoList clears and refills this list, and this same list object is handed to the
     * adapter.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Each opaque color and its transparent variant form the two ends of an edge fade. The select
     * pair is used for the playing item and the normal pair for all others.
     */
    private int shadeNormal, shadeSelect, shadeNormalTransparent, shadeSelectTransparent;

    public SuikeVideoListView(Context context) {
        this(context, null);
    }

    public SuikeVideoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuikeVideoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.i(logTag, "initView");

        inflate(context, R.layout.epg_suike_shortvideo_list, this);

        // The same 5% white as the unfocused item background.
        setBackgroundColor(Color.parseColor("#0DFFFFFF"));

        listView = findViewById(R.id.listview);

        progressBar = findViewById(R.id.suike_progress);
        progressBar.init(1);

        Resources resources = getContext().getResources();
        shadeNormal = resources.getColor(R.color.suike_list_shade_normal);
        shadeNormalTransparent = resources.getColor(R.color.suike_list_shade_normal_transparent);
        shadeSelect = resources.getColor(R.color.suike_list_shade_select);
        shadeSelectTransparent = resources.getColor(R.color.suike_list_shade_select_transparent);

        ListLayout layout = new ListLayout();
        adapter = new SuikeVideoAdapter(context, layout);

        // One ListLayout is shared by the adapter and the layout manager, so both see the same
        // item layout.
        listView.getLayoutManager().setLayouts(Collections.singletonList(layout));
        listView.setContentHeight(ResourceUtil.getDimen(R.dimen.dimen_107dp));//107
        listView.setContentWidth(ResourceUtil.getDimen(R.dimen.dimen_384dp));//384
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        listView.setFocusMode(1);
        listView.setScrollRoteScale(1.7f, 1.5f, 1.8f);
        listView.setFocusLeaveForbidden(130);
        listView.setOnItemFocusChangedListener(this);
        listView.setOnMoveToTheBorderListener(this);
        listView.setOnItemClickListener(this);
        listView.setRecycleOffset(0);

        listView.setOnScrollListener(new BlocksView.OnScrollListener() {
            @Override
            public void onScrollStart(ViewGroup parent) {
                LogUtils.i(logTag, "onScrollStart");
                // Pending image loads are stopped while scrolling; onScrollStop reloads the covers
                // of the items that are now attached.
                ImageProviderApi.getImageProvider().stopAllTasks("HomeActionPolicy#onScrollStart");
            }

            @Override
            public void onScrollStop(ViewGroup parent) {
                LogUtils.i(logTag, "onScrollStop");
                updateItemImages();//图片加载
            }

            @Override
            public void onScroll(ViewGroup parent, int delta) {
                // onScroll fires on each scroll step, so the edge fade is recomputed continuously
                // as items move.
                updateItemShade();//滚动处理蒙板渐隐渐显
                int position = listView.getFocusPosition();
                //焦点接近列表末尾时通知P层
                if (position >= adapter.getCount() - LAST_NUMBER_TO_LOAD_DATA - LOADING_ITEM_NUM) {
                    LogUtils.i(logTag, "onScroll, position=", position);
                    presenter.requestData();
                }
            }
        });
        listView.setAdapter(adapter);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Child items get focus first; this view takes focus only when none of them can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    }

    /**
     * Walks the attached positions and skips views that are not SuikeVideoListOne and positions
     * outside albums. A null album passes an empty URL.
     */
    private void updateItemImages() {
        int firstItemPosition = listView.getFirstAttachedPosition();
        int lastItemPosition = listView.getLastAttachedPosition();
        LogUtils.i(logTag, "updateItemImage, firstItemPosition=", firstItemPosition, ", lastItemPosition=", lastItemPosition);

        for (int number = firstItemPosition; number <= lastItemPosition; number++) {
            View itemView = listView.getViewByPosition(number);
            if (itemView instanceof SuikeVideoListOne) {
                SuikeVideoListOne item = (SuikeVideoListOne) itemView;
                if (ListUtils.isLegal(albums, number)) {
                    Album album = albums.get(number);
                    item.loadImage(album == null ? "" : album.pic);
                }
            }
        }
    }

    /**
     * For example, with positions 3 to 9 attached, 20 albums and playing position 5: item 3 gets a
     * gradient that starts transparent, item 9 gets one that ends transparent, and items 4 to 8
     * are cleared. Position 0 and the last album never fade, so the true ends of the list show
     * full text.
     */
    private void updateItemShade() {
        int firstItemPosition = listView.getFirstAttachedPosition();
        int lastItemPosition = listView.getLastAttachedPosition();
        int playingPosition = adapter.getSelectedIndex();
        LogUtils.i(logTag, "updateItemShade, firstItemPosition=", firstItemPosition, ", lastItemPosition=", lastItemPosition);

        for (int number = firstItemPosition; number <= lastItemPosition; number++) {
            View itemView = listView.getViewByPosition(number);
            if (itemView instanceof SuikeVideoListOne) {
                SuikeVideoListOne item = (SuikeVideoListOne) itemView;
                if (number == firstItemPosition && number != 0) {
                    if (number == playingPosition) {
                        item.setTextViewGradient(shadeSelectTransparent, shadeSelect);
                    } else {
                        item.setTextViewGradient(shadeNormalTransparent, shadeNormal);
                    }
                } else if (number == lastItemPosition && number < albums.size() - 1) {
                    if (number == playingPosition) {
                        item.setTextViewGradient(shadeSelect, shadeSelectTransparent);
                    } else {
                        item.setTextViewGradient(shadeNormal, shadeNormalTransparent);
                    }
                } else {
                    item.clearTextViewGradient();
                }
            }
        }
    }

    /**
     * Repeats the shade rule of updateItemShade and loads images in the same pass, so any change
     * to that rule needs the same edit here.
     */
    private void updateItemShadeAndImages() {
        int firstItemPosition = listView.getFirstAttachedPosition();
        int lastItemPosition = listView.getLastAttachedPosition();
        int playingPosition = adapter.getSelectedIndex();
        LogUtils.i(logTag, "updateItemShadeAndImage, firstItemPosition=", firstItemPosition, ", lastItemPosition=", lastItemPosition);

        for (int number = firstItemPosition; number <= lastItemPosition; number++) {
            View itemView = listView.getViewByPosition(number);
            if (itemView instanceof SuikeVideoListOne) {
                SuikeVideoListOne item = (SuikeVideoListOne) itemView;

                if (number == firstItemPosition && number != 0) {
                    if (number == playingPosition) {
                        item.setTextViewGradient(shadeSelectTransparent, shadeSelect);
                    } else {
                        item.setTextViewGradient(shadeNormalTransparent, shadeNormal);
                    }
                } else if (number == lastItemPosition && number < albums.size() - 1) {
                    if (number == playingPosition) {
                        item.setTextViewGradient(shadeSelect, shadeSelectTransparent);
                    } else {
                        item.setTextViewGradient(shadeNormal, shadeNormalTransparent);
                    }
                } else {
                    item.clearTextViewGradient();
                }

                if (ListUtils.isLegal(albums, number)) {
                    Album album = albums.get(number);
                    item.loadImage(album == null ? "" : album.pic);
                }
            }
        }
    }

    @Override
    public void setPlayingIndex(int position) {
        // The selection is set before notifyDataSetChanged so that rebinding can use it. The shade
        // and image pass is posted so it runs after the current message, when the list can lay out
        // the refreshed items.
        adapter.setSelectedIndex(position);
        listView.getLayoutManager().setFocusPosition(position);
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateItemShadeAndImages();
            }
        });
    }

    @Override
    public int getPlayingIndex() {
        return adapter.getSelectedIndex();
    }

    @Override
    public void setVideoList(List<Album> albumList) {
        // albums is cleared first, so an empty input leaves it empty. A null or empty list is
        // shown as loading: the progress bar appears and the list hides.
        albums.clear();
        if (ListUtils.isEmpty(albumList)) {
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        } else {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        albums.addAll(albumList);
        // The adapter gets this view's own albums list. The pass is then posted, as in
        // setPlayingIndex.
        adapter.setVideoList(albums);
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateItemShadeAndImages();
            }
        });
    }

    @Override
    public void onBind(SuikePresenter presenter) {
        LogUtils.i(logTag, "onBind");
        // Focus is reset to the first item even when presenter is null.
        listView.getLayoutManager().setFocusPosition(0);//默认选中首个
        if (null != presenter) {
            this.presenter = presenter;
            // attachListView runs before presenter.onBind, so the view is attached when the
            // presenter's onBind runs.
            presenter.attachListView(getContext(), this);//P层绑定V层
            presenter.onBind();
        }
    }

    /**
     * This callback and the ones after it forward to the presenter argument rather than the stored
     * field, and they do nothing when it is null.
     */
    @Override
    public void onHide(SuikePresenter presenter) {
        LogUtils.i(logTag, "onHide");
        if (null != presenter) {
            presenter.onHide();
        }
    }

    @Override
    public void onShow(SuikePresenter presenter) {
        LogUtils.i(logTag, "onShow");
        if (null != presenter) {
            presenter.onShow();
        }
    }

    @Override
    public void onUnbind(SuikePresenter presenter) {
        LogUtils.i(logTag, "onUnbind");
        if (null != presenter) {
            presenter.onUnbind();
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder itemHolder) {
        LogUtils.i(logTag, "onItemClick");

        if (itemHolder == null) {
            return;
        }

        // The layout position indexes albums directly; a position outside the list is logged and
        // ignored.
        int position = itemHolder.getLayoutPosition();
        if (!ListUtils.isLegal(albums, position)) {
            LogUtils.i(logTag, "list or position is not legal");
            return;
        }

        // Tells the presenter whether the clicked item is already the selected one.
        boolean isPlaying = adapter.getSelectedIndex() == position;
        presenter.onPlayAlbum(albums.get(position), position, isPlaying);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder itemHolder, boolean hasFocus) {
        if (itemHolder == null) {
            return;
        }

        View itemView = itemHolder.itemView;
        if (itemView == null) {
            return;
        }

        // The cast assumes every item view is a SuikeVideoListOne; any other view would throw
        // ClassCastException.
        SuikeVideoListOne item = (SuikeVideoListOne) itemView;
        int position = itemHolder.getLayoutPosition();

        if (hasFocus) {
            item.setFocusStyle();
        } else {
            // An item losing focus keeps the select text color if it is the playing item.
            item.setNormalStyle(adapter.getSelectedIndex() == position);
        }
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder itemHolder, View focusedChild, int direction) {
        LogUtils.i(logTag, "direction=", direction);
        // Shakes the focused child for 500 ms in the direction the move was blocked.
        AnimationUtil.shakeAnimation(parent.getContext(), focusedChild, direction, 500L, 3.0f, 4.0f);
    }
}
