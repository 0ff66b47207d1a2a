/*
 * Frame that stacks a focusable vertical list, a centred error text and a centred loading spinner;
 * each show method makes exactly one of them visible. initView builds all three children and must
 * run before any other method that touches them. showList, showError and showLoading switch
 * between them, and hide collapses everything. Item clicks, item focus changes and focus loss from
 * the list are forwarded, without the parent argument, to the ListItemListener set through
 * setListListener. The list's forbidden-direction settings come from two getters that subclasses
 * can override.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.ListView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.sccngitv.rzd.R;

public class LivePlayerListContentView
    extends FrameLayout
    implements RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener,
    RecyclerView.OnFocusLostListener {

    private static final String TAG = "Live/LivePlayerListContent";

    protected ListView listView;
    private Context context;
    private TextView errorView;
    private ProgressBarGlobal loadingView;
    private ListItemListener listListener;

    /**
     * MODE_NONE has no case in showMode, so passing it only makes the frame visible and leaves the
     * children as they were.
     */
    protected enum LiveProgramViewMode {
        MODE_NONE,
        MODE_PROGRAMME,
        MODE_PROGRAMME_NO_DATA,
        MODE_LOADING
    }

    public LivePlayerListContentView(Context context) {
        super(context);
        this.context = context;
    }

    public LivePlayerListContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LivePlayerListContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Read once by initView and passed to the list unchanged; a subclass overrides these to change
     * the values the list receives.
     */
    public int getShakeForbidden() {
        return 0;
    }

    public int getFocusLeaveForbidden() {
        return 163;
    }

    private void showMode(LiveProgramViewMode mode) {
        LogUtils.i(TAG, "showMode() mode=", mode);
        // The frame itself is made visible first because initView and hide leave it GONE.
        setVisibility(VISIBLE);

        switch (mode) {
            case MODE_PROGRAMME:
                listView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                break;

            case MODE_PROGRAMME_NO_DATA:
                listView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                break;

            case MODE_LOADING:
                listView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                break;

            default: break;
        }

    }

    /**
     * Returns -1 before initView has created the list.
     */
    public int getFocusPosition() {
        if (listView != null) {
            return listView.getFocusPosition();
        }

        return -1;
    }

    public void hide() {
        // Does nothing while the frame is off screen or before initView; otherwise every child is
        // set GONE too, so the next show call must choose a mode again.
        if (isShown() && listView != null) {
            setVisibility(GONE);

            listView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            errorView.setVisibility(GONE);
        }
    }

    public void initView() {
        listView = new ListView(context);
        // WRAP_CONTENT width with full height; setListParams later replaces the height and centres
        // the list vertically.
        LayoutParams lp = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        );
        addView(listView, lp);

        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Starts hidden; only MODE_PROGRAMME makes it visible.
        listView.setVisibility(GONE);
        listView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        listView.setFocusMode(1);
        listView.setScrollRoteScale(1.0f, 1.0f, 2.0f);
        listView.setFocusLeaveForbidden(getFocusLeaveForbidden());
        listView.setShakeForbidden(getShakeForbidden());
        listView.setOnItemFocusChangedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnFocusLostListener(this);

        errorView = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // getDimensionPixelSize already converts to pixels, and COMPLEX_UNIT_PX keeps that value
        // from being scaled a second time.
        errorView
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources()
                .getDimensionPixelSize(R.dimen.dimen_27dp));
        errorView.setTextColor(Color.parseColor("#FFFFB400"));
        errorView.setVisibility(GONE);
        addView(errorView, lp);

        loadingView = new ProgressBarGlobal(context);
        loadingView.init(1);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        loadingView.setVisibility(GONE);
        addView(loadingView, lp);

        // Whole frame stays hidden until a show method runs.
        setVisibility(GONE);
    }

    public boolean isFcoused() {
        // hasFocus is true when the list or any of its items holds focus; false before initView.
        boolean isFocused = listView != null ? listView.hasFocus() : false;
        LogUtils.i(TAG, "isFcoused() ", isFocused);

        return isFocused;
    }

    public boolean isListShow() {
        return listView != null && listView.isShown();
    }

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {
        if (listListener != null) {
            listListener.onFocusLost(holder);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        if (listListener != null) {
            listListener.onItemClick(holder);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
        if (listListener != null) {
            listListener.onItemFocusChanged(holder, hasFocus);
        }
    }

    /**
     * Requires initView first; the adapter is refreshed right after it is attached so the list
     * draws its current data.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setDividerHeight(int height) {
        listView.setDividerHeight(height);
    }

    public void setFocusPosition(int pos) {
        if (listView != null) {
            listView.setFocusPosition(pos);
        }
    }

    public void setListListener(ListItemListener listener) {
        this.listListener = listener;
    }

    /**
     * contentWidth and contentHeight go to the list itself and height to its layout params; the
     * cast holds because initView added the list with FrameLayout params.
     */
    public void setListParams(int contentWidth, int contentHeight, int height) {
        if (listView != null) {
            listView.setContentWidth(contentWidth);
            listView.setContentHeight(contentHeight);
            LayoutParams lp = (LayoutParams) listView.getLayoutParams();
            lp.height = height;
            lp.gravity = Gravity.CENTER_VERTICAL;
            listView.setLayoutParams(lp);
        }
    }

    public void showError(String content) {
        // Ignored before initView; otherwise the text is set before switching to the no-data mode.
        if (errorView != null) {
            errorView.setText(content);
            showMode(LiveProgramViewMode.MODE_PROGRAMME_NO_DATA);
        }
    }

    public void showList() {
        showMode(LiveProgramViewMode.MODE_PROGRAMME);
    }

    public void showLoading() {
        showMode(LiveProgramViewMode.MODE_LOADING);
    }
}
