/*
 * Shows recommended videos in a one-row horizontal grid, and acts as the MenuView of a
 * LiveMenuPresenter that loads them. getView inflates the layout once, sets up the grid and
 * adapter, and creates the presenter with the keyword source as its program-name provider. show
 * marks the panel active and makes the container visible with the grid still hidden, then asks the
 * presenter for videos. The presenter answers through buildRecommendVideosView, showSameContent or
 * one of the empty, failed or no-internet views. Whether results are revealed depends on the
 * callback and the active flag. hide sends a pingback with the furthest focused position, notifies
 * the presenter and drops the callback.
 */
package com.norlelor.video.app.opr.live.player.playback.ainews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.pingback.LiveShowPingBack;
import com.norlelor.video.app.opr.live.player.menu.LiveMenuPresenter;
import com.norlelor.video.app.opr.live.player.menu.MenuPresenter;
import com.norlelor.video.app.opr.live.player.menu.MenuView;
import com.norlelor.video.app.opr.live.player.menu.adapter.RecommendVideosAdapter;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.app.opr.live.player.menu.keyword.KeywordSource;
import com.norlelor.video.app.opr.live.player.menu.policy.FocusActionPolicy;
import com.norlelor.video.app.opr.live.player.menu.policy.ScrollPolicy;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PlaybackRecommendContent implements MenuView, ContentPanel<List<EpgItemData>, EpgItemData>,
        RecyclerView.OnItemClickListener {
    private static final String TAG = "Live/PlaybackMenuRecommendContent";

    private Context context;
    private ContentPanel.ItemListener<EpgItemData> itemListener;
    /**
     * Set to true only in show and to false only in deactivate; hide leaves it unchanged.
     */
    private boolean active = false;
    private KeywordSource params;
    private HorizontalGridView gridView;
    private View contentView;
    private RecommendVideosAdapter adapter;
    private MenuPresenter presenter;
    private FocusActionPolicy scrollHelper;
    /**
     * Set through setCallback and cleared in hide. While it is null, results are stored but the
     * grid is never revealed or focused.
     */
    private ShowCallback callback;

    /**
     * Keeps a copy of the last delivered list, so showSameContent can refill an adapter that has
     * no items.
     */
    private List<EpgItemData> dataList;


    public interface ShowCallback {
        void onShow();
    }

    public PlaybackRecommendContent(Context context, KeywordSource params) {
        super();
        this.context = context;
        this.params = params;
        dataList = new ArrayList<>();
    }

    private void initGrid() {
        gridView = contentView.findViewById(
                R.id.a_oprlive_recommend_videos_view);
        adapter = new RecommendVideosAdapter(context);
        // This one object is both the item focus-change listener and the holder of the max focus
        // position that hideMenuView reports.
        scrollHelper = new FocusActionPolicy();
        // ScrollPolicy works on the grid and the adapter, and is registered below as both the
        // scroll listener and the first-layout listener.
        ScrollPolicy scrollPolicy = new ScrollPolicy(gridView, adapter);

        gridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        gridView.setNumRows(1);
        gridView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        gridView.setFocusable(true);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setQuickFocusLeaveForbidden(false);

        gridView.setOnItemFocusChangedListener(scrollHelper);
        gridView.setOnItemClickListener(this);
        gridView.setFocusLeaveForbidden(243);
        gridView.setOnScrollListener(scrollPolicy);
        gridView.setOnFirstLayoutListener(scrollPolicy);
        // A negative horizontal margin, converted to pixels by ResourceUtil.
        gridView.setHorizontalMargin(
                ResourceUtil.getPx(-18));
        gridView.setAdapter(adapter);
    }


    private void initView() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.a_oprlive_menu_recommend_view, null);
        initGrid();
        // The presenter is built only once and attached to this panel. It is not rebuilt if the
        // view is inflated again.
        if (presenter == null) {
            presenter = new LiveMenuPresenter();
            presenter.attachView(this);
            presenter.setProgramNameProvider(params);
        }
    }

    private void requestGridFocus() {
        gridView.setFocusable(true);
        // Moves focus to the first item; each reveal path calls this after showGrid.
        gridView.setFocusPosition(0, true);
    }

    public void deactivate() {
        // Cancels the adapter's pending tasks and clears active. After that, later results only
        // fill the adapter and do not reveal the grid.
        if (adapter != null) {
            adapter.onCancelAllTasks();
        }
        active = false;
    }

    @Override
    public void buildRecommendVideosView(List<EpgItemData> data) {
        LogUtils.d(TAG, "buildRecommendVideosView, size=", data.size(), ",isActive:", isActive());
        dataList.clear();
        dataList.addAll(data);
        // isShown always returns true, so a reveal needs only a non-null callback and an active
        // panel. It then notifies the callback, resets the max focus to 0, shows and focuses the
        // grid, and sets the adapter data last.
        if (callback != null && isActive() && isShown()) {
            callback.onShow();
            scrollHelper.setMaxFocusPosition(0);
            showGrid();
            requestGridFocus();
            adapter.setData(data);
        } else {
            adapter.setData(data);
        }
    }

    @Override
    public List<EpgItemData> getContentData() {
        LogUtils.d(TAG, "getContentData:", dataList.size());
        ArrayList<EpgItemData> tempData = new ArrayList<>();
        tempData.addAll(dataList);
        return tempData;
    }

    public void showGrid() {
        gridView.setVisibility(View.VISIBLE);
        setPrepareShowLoading(false);
    }

    public void setCallback(PlaybackRecommendContent.ShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getFocusableView() {
        return contentView;
    }

    @Override
    public int getHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_130dp);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStr(R.string.a_oprlive_recommend_videos_title_text);
    }

    @Override
    public View getView() {
        if (contentView == null) {
            initView();
        }
        return contentView;
    }

    @Override
    public void setData(List<EpgItemData> data) {
        LogUtils.d(TAG, "setData:", data.size());
        // An empty list returns here, before buildRecommendVideosView, so the earlier data and
        // view state stay.
        if (ListUtils.isEmpty(data)) {
            LogUtils.d(TAG, "setData,data is empty");
            return;
        }
        buildRecommendVideosView(data);
    }

    @Override
    public void setItemListener(ItemListener<EpgItemData> listener) {
        itemListener = listener;
    }

    @Override
    public void setSelection(EpgItemData data) {
        // Only logs; this panel keeps no selection.
        LogUtils.d(TAG, "setSelection data:", data);
    }

    @Override
    public void hide(boolean animation) {
        if (dataList != null) {
            dataList.clear();
        }
        hideMenuView();
        setCallback(null);
    }

    @Override
    public void hideMenuView() {
        LiveLog.debugLog(TAG, "hideMenuView");
        // The visibility check makes the pingback and onMenuHidden run once per visible period. A
        // second hide while the view is invisible does nothing.
        if (contentView.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE, so the panel keeps its layout space.
            contentView.setVisibility(View.INVISIBLE);
            LiveShowPingBack.showRecommendVideos(scrollHelper.getMaxFocusPosition()).send();
            presenter.onMenuHidden();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        LogUtils.d(TAG, "onGridItemClick position is " + position);
        // A negative layout position means the holder is no longer laid out, so the click is
        // ignored.
        if (position < 0) {
            return;
        }
        // The item is read from the adapter rather than from dataList.
        EpgItemData itemData = adapter.getItem(position);
        if (itemListener != null) {
            itemListener.onItemClicked(itemData, position);
        }
    }

    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void setPrepareShowLoading(boolean show) {

    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        active = true;
        // Resets the max focus before new results arrive, so the pingback on hide describes only
        // this showing.
        scrollHelper.resetMaxFocusPosition();
        if (contentView.getVisibility() != View.VISIBLE) {
            // The container becomes visible while the grid stays hidden until the presenter
            // delivers a result.
            gridView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
        presenter.requestRecommendVideos(true);
    }

    @Override
    public void showEmptyDataView() {
        // A max focus of -1 is what the hide pingback reports when nothing was shown. The hide
        // timer lets the presenter close the empty panel later.
        scrollHelper.setMaxFocusPosition(-1);
        presenter.startHideTimer();
        showGrid();
        LogUtils.d(TAG, "showEmptyDataView:", ResourceUtil.getStr(R.string.a_oprlive_request_empty_data_tips));
        // showGrid runs first, then the grid is set to GONE. The net result is a hidden grid; the
        // tip text is only logged.
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailedView() {
        scrollHelper.setMaxFocusPosition(-1);
        presenter.startHideTimer();
        showGrid();
        LogUtils.d(TAG, "showLoadFailedView:"
                    , ResourceUtil.getStr(R.string.a_oprlive_request_remote_data_failed_tips));
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        LiveLog.infoLog(TAG, "showLoading");
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void showNoInternetView() {
        // Unlike the empty and failed cases, this hides the panel at once instead of starting the
        // hide timer.
        scrollHelper.setMaxFocusPosition(-1);
        hideMenuView();
    }

    @Override
    public void showSameContent() {
        // Without a callback, a repeated result is ignored, just as buildRecommendVideosView does
        // not reveal without one.
        if (callback == null) {
            return;
        }
        callback.onShow();
        scrollHelper.setMaxFocusPosition(0);
        showGrid();
        requestGridFocus();
        adapter.notifyDataSetChanged();
        // If the adapter has no items but the stored list does, the adapter is refilled from a
        // copy of that list.
        if (adapter.getCount() == 0 && !ListUtils.isEmpty(dataList)) {
            adapter.setData(getContentData());
        }
    }
}
