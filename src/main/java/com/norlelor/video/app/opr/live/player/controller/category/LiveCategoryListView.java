/*
 * Full-screen category list that loads categories through a CategoriesPresenter, shows them
 * through LiveCategoryAdapter and reports loads, clicks and focus changes to a
 * CategoryListStateListener. onFinishInflate builds the list and adapter, then creates the
 * presenter and attaches this view; hide cancels requests and detaching releases the presenter.
 * Results are used only while switchScreen has set full-screen mode. spreadPosition tracks the row
 * kept highlighted when the list lacks focus: it is set to the default row on load, to the row
 * losing focus, or to the focus position on click, and is cleared to -1 whenever a row gains
 * focus.
 */
package com.norlelor.video.app.opr.live.player.controller.category;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.ListItemListener;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerListContentView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryListView extends LivePlayerListContentView implements CategoryListView, ListItemListener {

    protected String TAG = "Live/LiveCategoryListView";

    protected boolean isFullScreen;
    protected LiveCategoryAdapter categoryAdapter;

    protected CategoriesPresenter categoriesPresenter;
    private CategoryListStateListener listStateListener;

    /**
     * -1 means no spread row; any other value is a layout position.
     */
    protected int spreadPosition = -1;    // 选中position

    /**
     * 正在被打开或已被打开
     */
    protected boolean isActive = false;

    /**
     * Local copy of the last delivered list; onGetFocus uses it to map a position to a category.
     */
    protected List<LiveCategory> categoryList = new ArrayList<>();

    public LiveCategoryListView(Context context) {
        super(context);
    }

    public LiveCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void hide() {
        // The spread position is cleared only when the view was visible; isActive is cleared and
        // the request cancelled in every case, so later results are not delivered.
        if (getVisibility() == View.VISIBLE) {
            super.hide();
            spreadPosition = -1;
        }
        isActive = false;
        // Relies on initData having already created the presenter.
        categoriesPresenter.cancelRequest();
    }

    protected void initCategoryListView() {
        super.initView();
        setListParams(ResourceUtil.getDimen(R.dimen.dimen_219dp), ResourceUtil.getDimen(R.dimen.dimen_84dp), ResourceUtil.getDimen(R.dimen.dimen_672dp));
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_14dp));
        setBackgroundColor(Color.parseColor("#E6000000"));

        // Created here but attached only in onLoadCategoriesSuccess.
        categoryAdapter = new LiveCategoryAdapter(getContext());
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Has to run before hide or onDetachedFromWindow, which call the presenter directly.
        categoriesPresenter = LiveComponentProvider.createLiveCategoriesPresenter();
        categoriesPresenter.setView(this);
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    protected void onCategoryListLoaded(LiveCategory defaultCategory) {
        LiveLog.debugLog(TAG, "onCategoryListLoaded ");
        // defaultCategory可以参考：LiveCategoriesPresenter.findDefaultIndex
        if (listStateListener != null) {
            listStateListener.onCategoryListLoaded(defaultCategory);
        }
    }

    protected void onClickCategoryListItem() {
        if (listStateListener != null) {
            listStateListener.onClickCategoryListItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isActive = false;
        // Release also drops the presenter's view reference, so no callback reaches this view
        // after detaching.
        categoriesPresenter.release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initCategoryListView();
        setListListener(this);
        // isActive is set before the presenter is attached, so the first results it delivers are
        // accepted.
        isActive = true;
        initData();
    }

    @Override
    public void onFocusLost(RecyclerView.ViewHolder vh) {
        if (vh == null) {
            return;
        }
        // Remembers the row losing focus, so it can be drawn spread and so regaining focus on it
        // is not reported as a selection change.
        spreadPosition = vh.getLayoutPosition();
        LiveLog.debugLog(TAG, "onFocusLost:spreadPosition = ", spreadPosition);
    }

    protected void onGetFocus(LiveCategoryItemView itemView, int position) {
        itemView.showFocusStyle();
        // A change is reported only for a valid index that differs from spreadPosition. Example:
        // with spreadPosition 2 and five categories, focus on 2 reports nothing, while focus on 3
        // reports categoryList.get(3).
        boolean changed = spreadPosition != position && position >= 0 && !ListUtils.isEmpty(categoryList)
                && categoryList.size() > position;
        if (changed) {
            onSelectedCategoryChanged(categoryList.get(position));
        }
        // Both the view and the adapter forget the spread row while focus is inside the list.
        spreadPosition = -1;
        categoryAdapter.setSpreadPosition(-1);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
        if (vh == null) {
            return;
        }
        int position = vh.getLayoutPosition();
        LiveLog.debugLog(TAG, "onItemClick position = ", position);
        // The click makes the focused row the spread row before the listener is told; the clicked
        // position is only logged.
        updateSpreadPosition();
        onClickCategoryListItem();
    }

    @Override
    public void onItemFocusChanged(RecyclerView.ViewHolder vh, boolean hasFocus) {
        // Focus events while hidden are ignored, so no style or selection change happens then.
        if (!isShown()) {
            LiveLog.debugLog(TAG, "onItemFocusChanged: isShown = ", isShown());
            return;
        }
        if (vh == null) {
            return;
        }
        int position = vh.getLayoutPosition();
        LiveCategoryItemView itemView = (LiveCategoryItemView) vh.itemView;
        if (hasFocus) {
            onGetFocus(itemView, position);
        } else {
            // An unfocused row shows the spread style only if it is the remembered row.
            if (spreadPosition > -1 && spreadPosition == position) {
                itemView.showSpreadStyle();
            } else {
                itemView.showNormalStyle();
            }
        }
        AnimationUtil.zoomAnimation(itemView, hasFocus, 1.05f, 300, false);
        LiveLog.debugLog(TAG, "onItemFocusChanged isSelected=", hasFocus, ", position=", position);
    }

    @Override
    public void onLoadCategoriesFailure() {
        // Error text appears only in full-screen mode; otherwise the failure is ignored.
        if (isFullScreen) {
            showError(getContext().getResources().getString(R.string.a_oprlive_live_list_error));
        }
    }

    @Override
    public void onLoadCategoriesSuccess(List<LiveCategory> categories) {
        LiveLog.debugLog(TAG, "onLoadCategoriesSuccess:  categoryList=", categories);

        // Outside full-screen mode the result is dropped and the list stays as it was.
        if (!isFullScreen) {
            return;
        }
        // The presenter never passes an empty list here, so the index from findDefaultIndex (0 or
        // an all-channels match) is valid for the get below.
        int defaultFocusPosition = categoriesPresenter.findDefaultIndex(categories);

        categoryList.clear();
        categoryList.addAll(categories);

        spreadPosition = defaultFocusPosition;

        // The listener learns the default category before the adapter is attached and focus is
        // moved.
        onCategoryListLoaded(categoryList.get(defaultFocusPosition));
        // Adapter state is set before setAdapter so the default row binds in the spread style.
        categoryAdapter.setSpreadPosition(spreadPosition);
        categoryAdapter.setCategories(categoryList);
        setAdapter(categoryAdapter);
        showList();

        setFocusPosition(defaultFocusPosition);
    }

    protected void onSelectedCategoryChanged(LiveCategory selectedCategory) {
        if (listStateListener != null) {
            listStateListener.onSelectedCategoryChanged(selectedCategory);
        }
    }

    public void resetSpreadPosition() {
        // Clears only this view's copy; the adapter keeps its own spread position.
        spreadPosition = -1;
    }

    public void setListStateListener(CategoryListStateListener listStateListener) {
        this.listStateListener = listStateListener;
    }

    public void show() {
        isActive = true;
        LiveLog.debugLog(TAG, "show category list");
        // A load starts only when the list is not already on screen, and it asks the presenter to
        // show the loading view on timeout.
        if (categoriesPresenter != null && !isListShow()) {
            categoriesPresenter.loadCategories(true);
        }
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void hideLoadingView() {
    }

    public void startRequestFocus() {
        // Focus is requested only once the list is shown.
        if (isListShow()) {
            requestFocus();
        }
    }

    public void switchScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void updateSpreadPosition() {
        // The list's current focus position becomes the spread row.
        spreadPosition = getFocusPosition();
    }

}
