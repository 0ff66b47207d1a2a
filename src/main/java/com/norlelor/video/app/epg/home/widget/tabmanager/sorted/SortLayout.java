/*
 * Manages the list of chosen tabs: shows them in a TabSortedLayout with prompt texts and an empty
 * placeholder. It receives the layout's focus, activation and move callbacks and passes moves to
 * the TabModelEditor. addTab and removeTab update the editor, the clicked TabVisibilityItemView,
 * the sorted layout and a buffer of newly added tabs, then post pingbacks. Flags for activation,
 * add/remove and moves are read by the caller and cleared by resetState. Call
 * setTabModelManagerEditor before any edit or move, and setOriginalTabList before adding, so that
 * the buffer filtering works.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool.TabModelEditor;
import com.norlelor.video.app.epg.home.widget.tabmanager.TabPingbackUtil;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.OnLayoutFocusChangeListener;
import com.norlelor.video.app.epg.home.widget.tabmanager.visibility.TabVisibilityItemView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SortLayout extends LinearLayout
        implements OnLayoutFocusChangeListener, TabSortedMoveListener, TabMovingListener {

    /**
     * Called when focus is requested while the empty placeholder is shown; it gets the search
     * direction so the caller can move focus somewhere else.
     */
    public interface OnEmptyFocusListener {
        void transferFocus(int direction);
    }

    /**
     * Sent as the s1 pingback value; when it is null or empty, "other" is sent instead.
     */
    private String pingbackFromPage;
    private View rootView;

    private TextView promoteView;
    private TextView visibilityTitleView;

    private TabSortedLayout sortedLayout;

    private View emptyView;
    private OnEmptyFocusListener emptyFocusListener;

    /**
     * Set from outside. Add, remove and move use it without a null check, so it must be set first;
     * only commitChange checks it.
     */
    private TabModelEditor tabModelEditor;

    private boolean tabHasActivated = false;
    private boolean tabHasAddedOrRemoved = false; // tab has add or remove
    private boolean tabMoved = false; // tab has been moved between activate and deactivate

    /**
     * Set from SystemClock.elapsedRealtime in startActivation and subtracted in cancelActivation
     * to report how long activation lasted.
     */
    private long activationStartTime = 0L;

    /**
     * Holds tabs added in this session whose id is not in originalTabList. As a
     * CopyOnWriteArrayList it lets removeFromBufferPool remove entries while it iterates without a
     * ConcurrentModificationException.
     */
    private List<TabModel> tabBufferPool = new CopyOnWriteArrayList<TabModel>();
    /**
     * Starts empty, so until setOriginalTabList runs, every added tab counts as new.
     */
    private List<TabModel> originalTabList = new ArrayList<TabModel>();

    public SortLayout(Context context) {
        this(context, null);
    }

    public SortLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * 当主键ID已经存在于原始列表的话，则不进行添加
     */
    private void addToBufferPool(TabModel tab) {
        // Matched by getId. A tab that was already in the original list and is removed and
        // re-added is not buffered.
        for (TabModel item : originalTabList) {
            if (item.getId() == tab.getId()) {
                return;
            }
        }

        tabBufferPool.add(tab);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.epg_layout_tab_manager_sort, this, true);

        promoteView = rootView.findViewById(R.id.epg_tv_tab_manage_promote);
        visibilityTitleView = rootView.findViewById(R.id.epg_tab_manager_txt_visibility_promote);

        emptyView = rootView.findViewById(R.id.epg_tab_manager_layout_tab_moving_empty);

        sortedLayout = rootView.findViewById(R.id.epg_tab_manager_layout_tab_moving);
        // Registers this layout for the sorted layout's focus, activation and move callbacks; the
        // overridden methods below receive them.
        sortedLayout.setOnLayoutFocusChangeListener(this);
        sortedLayout.setActivatedListener(this); // 激活回调
        sortedLayout.setMovingListener(this); // 移动回调
    }

    private void removeFromBufferPool(TabModel tab) {
        // Every entry with a matching id is removed; the loop walks a snapshot, so removing
        // entries inside it is allowed.
        for (TabModel item : tabBufferPool) {
            if (item.getId() == tab.getId()) {
                tabBufferPool.remove(item);
            }
        }
    }

    /**
     * 激活的上报
     */
    private void postActivePingback(TabSortedItemView view) {
        // The r value is "tab_" plus the title. addTab and removeTab use "tab_ai_" for BI tabs;
        // this method does not.
        String rseat = "tab_" + view.getData().getTitle();
        TabPingbackUtil.onTabSorted("active", rseat);
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "20")
                .add("rpage", "desk_manage")
                .add("block", "move")
                .add("rseat", "active")
                .add("r", rseat)
                .add("e", HomePingbackHelper.getInstance().getEventId())
                .add("s1", !StringUtils.isEmpty(pingbackFromPage) ? pingbackFromPage : "other")
                .add("rt", "i")
                .build());
    }

    /**
     * 设置底部提示字符(激活后)
     */
    private void setMovePromoteText() {
        if (promoteView == null) {
            return;
        }

        // The span offsets are fixed character positions in the string resource: normal [0,1),
        // highlight [1,6), normal [6,12), highlight [12,17), normal to the end. The string must be
        // at least 17 characters long, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(ResourceUtil.getStr(R.string.tab_manage_move));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
        ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
        ForegroundColorSpan blackSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
        ForegroundColorSpan goldSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_text_color));
        ForegroundColorSpan goldSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.yellow_text_color));
        builder.setSpan(blackSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(goldSpan, 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan2, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(goldSpan2, 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan3, 17, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promoteView.setText(builder);
    }

    /**
     * 设置底部提示字符(默认的)
     * @param isActive
     */
    private void setNonActivatedPromoteText(final boolean isActive) {
        if (promoteView == null) {
            return;
        }

        // True shows the string with highlighted characters at [1,6); false shows the plain
        // default string.
        if (isActive) {
            SpannableStringBuilder builder = new SpannableStringBuilder(ResourceUtil.getStr(R.string.tab_manage_ok_and_adjust));
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
            ForegroundColorSpan goldSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_text_color));
            ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
            builder.setSpan(blackSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(goldSpan, 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackSpan2, 6, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promoteView.setText(builder);
        } else {
            promoteView.setText(ResourceUtil.getStr(R.string.tab_manage_ok_and_adjust_default));
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Same single-entry focus pattern as PinnedLayout: the whole layout is one candidate until
        // it holds focus.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            // 未获得焦点时，把整个布局作为一个焦点入口
            views.add(this);
        }
    }

    public boolean addTab(TabModel tabModel, TabVisibilityItemView clickedView) {
        LogUtils.d("TabManager/SortLayout", "#addTab, tabModel:", tabModel);

        // When the editor is full, a toast is shown and false is returned before the editor is
        // touched.
        if (tabModelEditor.isFull()) {
            IQToast.showText(R.string.album_tip_above, 5000);
            LogUtils.w("TabManager/SortLayout", "the current tabs are full, must not add some tab");
            return false;
        }

        // Only after the editor accepts the tab are the clicked view, the sorted layout, the flag,
        // the buffer and the placeholder updated.
        if (tabModelEditor.addTab(tabModel)) {
            clickedView.updateState();
            sortedLayout.addItemView(tabModel);
            tabHasAddedOrRemoved = true;
            addToBufferPool(tabModel);
            emptyView.setVisibility(View.GONE);

            // BI tabs get the "tab_ai_" prefix and all other tabs "tab_"; for a title "News", r is
            // "tab_News".
            String rseat = HomeTabConstants.isBiTab(tabModel.getTabFunType()) ? ("tab_ai_" + tabModel.getTitle()) : ("tab_" + tabModel.getTitle());
            LogUtils.d("TabManager/SortLayout", "#addTab, pingback R = ", rseat);
            TabPingbackUtil.onTabEdited("add", rseat);
            PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                    .add("t", "20")
                    .add("rt", "i")
                    .add("rpage", "desk_manage") // r_page
                    .add("block", "addremove")
                    .add("rseat", "add")
                    .add("r", rseat)
                    .add("e", HomePingbackHelper.getInstance().getEventId())
                    .add("s1", !StringUtils.isEmpty(pingbackFromPage) ? pingbackFromPage : "other")
                    .build());

            return true;
        } else {
            LogUtils.w("TabManager/SortLayout", "add tab failed, tab data:", tabModel);
        }

        return false;
    }

    public void bindScrollView(HorizontalScrollView parent) {
        sortedLayout.bindScrollView(parent);
    }

    @Override
    public void cancelActivation(TabSortedItemView view) {
        // Focus is still in the sorted layout after deactivation, so the prompt goes back to its
        // highlighted, non-moving text.
        setNonActivatedPromoteText(true);

        String rseat = "tab_" + view.getData().getTitle();
        // tabMoved picks "deactmove" or "deactstay". td is the milliseconds since startActivation;
        // for example, a start at 10000 and a cancel at 12500 give "2500".
        TabPingbackUtil.onTabSorted(tabMoved ? "deactmove" : "deactstay", rseat);
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "20")
                .add("rt", "i")
                .add("rpage", "desk_manage") // r_page
                .add("block", "move")
                .add("rseat", tabMoved ? "deactmove" : "deactstay")
                .add("e", HomePingbackHelper.getInstance().getEventId())
                .add("r", rseat)
                .add("td", "" + (SystemClock.elapsedRealtime() - activationStartTime))
                .add("s1", !StringUtils.isEmpty(pingbackFromPage) ? pingbackFromPage : "other")
                .build());
    }

    /**
     * 提交 TabModelEditor 对应的修改内容
     */
    public void commitChange() {
        // Edits stay in the editor until this runs; without an editor it does nothing.
        if (tabModelEditor != null) {
            tabModelEditor.commit();
        }
    }

    public String getChildSortedResult() {
        return sortedLayout.getChildSortedResult();
    }

    public String getOldChildSortedResult() {
        return sortedLayout.getOldChildSortedResult();
    }

    /**
     * Returns the live list itself, so a caller sees later additions and removals.
     */
    public List<TabModel> getTabBufferPool() {
        return tabBufferPool;
    }

    public TabModelEditor getTabModelManagerEditor() {
        return tabModelEditor;
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public boolean isEmpty() {
        // Emptiness is read from the placeholder's visibility, not the adapter count, so
        // showEmptyView and hideEmptyView change what this returns.
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    public boolean isTabHasActivated() {
        return tabHasActivated;
    }

    public boolean isTabHasAddedOrRemoved() {
        return tabHasAddedOrRemoved;
    }

    @Override
    public void moveBackward(TabModel tabModel) {
        // The editor moves the model first; tabMoved then tells cancelActivation to report
        // "deactmove".
        tabModelEditor.moveBackward(tabModel);
        tabMoved = true;
    }

    @Override
    public void moveForward(TabModel tabModel) {
        tabModelEditor.moveForward(tabModel);
        tabMoved = true;
    }

    @Override
    public void onLayoutFocusChange(View v, boolean hasFocus) {
        // Focus entering the sorted layout shows the highlighted prompt; focus leaving it restores
        // the default text.
        setNonActivatedPromoteText(hasFocus);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // When empty, the listener may move focus elsewhere, but the default descendant search
        // still runs and its result is returned.
        if (isEmpty()) {
            if (emptyFocusListener != null) {
                emptyFocusListener.transferFocus(direction);
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 移除对应的 tabModel
     */
    public boolean removeTab(TabModel tabModel, TabVisibilityItemView clickedView) {
        LogUtils.d("TabManager/SortLayout", "#removeTab, tabModel:", tabModel);

        // The count is read before removal, so a value of 1 means this is the last tab.
        int size = sortedLayout.getAdapter().getCount();

        // Removing the last tab is refused only when TabDataProvider's tab list is empty. For
        // example, with size 1 and a non-empty provider list, removal goes ahead and the
        // placeholder is shown.
        if (size == 1 && ListUtils.isEmpty(TabDataProvider.getInstance().getTabList())) {
            IQToast.showText(R.string.tab_manage_min, 3000);
            return false;
        }

        if (tabModelEditor.removeTab(tabModel)) {
            clickedView.updateState();
            sortedLayout.removeItemView(tabModel);
            tabHasAddedOrRemoved = true;
            removeFromBufferPool(tabModel);

            // The list is now empty, so the placeholder takes its place.
            if (size == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }

            String rseat = HomeTabConstants.isBiTab(tabModel.getTabFunType()) ? ("tab_ai_" + tabModel.getTitle()) : ("tab_" + tabModel.getTitle());
            TabPingbackUtil.onTabEdited("remove", rseat);
            LogUtils.d("TabManager/SortLayout", "#removeTab, pingback R = ", rseat);
            PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                    .add("t", "20")
                    .add("rt", "i")
                    .add("rpage", "desk_manage") // r_page
                    .add("block", "addremove")
                    .add("rseat", "remove") // rseat
                    .add("r", rseat)
                    .add("e", HomePingbackHelper.getInstance().getEventId())
                    .add("s1", !StringUtils.isEmpty(pingbackFromPage) ? pingbackFromPage : "other")
                    .build());

            return true;
        } else {
            LogUtils.w("TabManager/SortLayout", "add tab failed, tab data:", tabModel);
        }

        return false;
    }

    public void resetLastFocusView() {
        sortedLayout.resetLastFocusView();
    }

    /**
     * 重置内部状态，以防影响下一次结果。
     */
    public void resetState() {
        // Only the three session flags are cleared; the buffer pool and activationStartTime are
        // left as they are.
        tabHasActivated = false;
        tabHasAddedOrRemoved = false;
        tabMoved = false;
    }

    /**
     * 设置 adapter，并根据数量显示或隐藏空视图。
     */
    public void setAdapter(TabSortedAdapter tabModelEditor) {
        // Here tabModelEditor is the adapter parameter, not the editor field; its count decides
        // whether the placeholder is shown.
        sortedLayout.setAdapter(tabModelEditor);
        if (tabModelEditor.getCount() == 0) {
            LogUtils.w("TabManager/SortLayout", "#setAdapter count == 0");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setNextLineFocus(View next) {
        sortedLayout.setNextLineFocus(next);
    }

    public void setOnEmptyFocusTransferListener(OnEmptyFocusListener listener) {
        emptyFocusListener = listener;
    }

    public void setOnItemChangedListener(TabSortedLayout.OnItemChangedListener onItemChangedListener) {
        sortedLayout.setOnItemChangedListener(onItemChangedListener);
    }

    public void setOriginalTabList(final List<TabModel> originalTabs) {
        // Keeps the given list reference; addToBufferPool reads it for every added tab.
        originalTabList = originalTabs;
    }

    public void setPingbackFromPage(String fromPage) {
        pingbackFromPage = fromPage;
    }

    public void setPreLineFocus(View pre) {
        sortedLayout.setPreLineFocus(pre);
    }

    public void setTabModelManagerEditor(TabModelEditor editor) {
        tabModelEditor = editor;
    }

    /**
     * 设置 visibilityTitleView 的子标题提示。
     * @param isActive
     */
    public void setVisibilitySubTitle(final boolean isActive) {
        if (visibilityTitleView == null) {
            return;
        }

        // Same pattern as the promote text: highlighted characters at [1,6) when active, the plain
        // default string otherwise.
        if (isActive) {
            SpannableStringBuilder builder = new SpannableStringBuilder(ResourceUtil.getStr(R.string.tab_manage_add_or_show));
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
            ForegroundColorSpan goldSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_text_color));
            ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.albumview_normal_color));
            builder.setSpan(blackSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(goldSpan, 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackSpan2, 6, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            visibilityTitleView.setText(builder);
        } else {
            visibilityTitleView.setText(ResourceUtil.getStr(R.string.tab_manage_add_or_show_default));
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void startActivation(TabSortedItemView view) {
        // Recording the start time and resetting tabMoved here means each activation's duration
        // and moved state are measured on their own.
        activationStartTime = SystemClock.elapsedRealtime();

        setMovePromoteText();
        tabHasActivated = true;
        tabMoved = false;

        postActivePingback(view);
    }
}
