/*
 * Frame that hosts a custom ListView plus a centered error text and loading spinner, and shows one
 * of the three at a time. initView builds all children and must run before the show, adapter and
 * focus methods, several of which use the list without a null check. Item clicks and focus changes
 * from the list are forwarded to an ItemEventListener with a null extra and index -1.
 * updateGradientTxtColor fades the text of the rows at the top and bottom edges of the attached
 * range.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.ListView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.sccngitv.rzd.R;

public class AIWatchPlayerListContent extends FrameLayout implements RecyclerView.OnItemRecycledListener, RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener {
    private static String TAG = "AIWatchPlayerListContent";

    /**
     * Selects which child showMode makes visible; MODE_NONE leaves the children as they are and
     * only shows the frame.
     */
    protected enum ProgrammeViewMode {
        MODE_NONE,
        MODE_PROGRAMME,
        MODE_PROGRAMME_NODATA,
        MODE_LOADING
    }

    private TextView errorTextView;
    /**
     * Per-instance log tag, so several list frames can be told apart in logs.
     */
    private String logTag = (TAG + hashCode());
    private Context mContext;
    private ListView listView;
    private boolean isFullScreen;
    private ProgressBarGlobal loadingView;
    private int normalColor;
    private int normalTransparentColor;
    private int highColor;
    private int highTransparentColor;
    private ItemEventListener aiWatchListener;

    public AIWatchPlayerListContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public AIWatchPlayerListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AIWatchPlayerListContent(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Makes the frame visible, then sets exactly one of list, error text or spinner to VISIBLE and
     * the other two to GONE. All three children are touched without null checks, so initView must
     * have run first.
     */
    private void showMode(ProgrammeViewMode mode, boolean isFromPlay) {
        Log.e(this.logTag, "showMode() mode=" + mode);
        setVisibility(View.VISIBLE);
        switch (mode) {
            case MODE_PROGRAMME_NODATA:
                this.listView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                this.errorTextView.setVisibility(View.VISIBLE);
                break;
            case MODE_PROGRAMME:
                this.listView.setVisibility(View.VISIBLE);
                this.errorTextView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                break;
            case MODE_LOADING:
                this.listView.setVisibility(View.GONE);
                this.errorTextView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when no list exists yet, the same value as a list whose first attached row is 0.
     */
    public int getFirstPosition() {
        if (this.listView != null) {
            return this.listView.getFirstAttachedPosition();
        }
        return 0;
    }

    /**
     * -1 signals that there is no list, and so no focused row.
     */
    public int getFocusPosition() {
        if (this.listView != null) {
            return this.listView.getFocusPosition();
        }
        return -1;
    }

    @Override
    public View getFocusedChild() {
        // Reads listView directly, so this needs initView to have run; the same holds for
        // hasListFocus.
        return this.listView.getFocusedChild();
    }

    public int getLastPosition() {
        if (this.listView != null) {
            return this.listView.getLastAttachedPosition();
        }
        return 0;
    }

    public View getViewByPosition(int position) {
        if (this.listView != null) {
            return this.listView.getViewByPosition(position);
        }
        return null;
    }

    public boolean hasListFocus() {
        return this.listView.hasFocus();
    }

    /**
     * Acts only when the frame is showing and initView has run. The list's own visibility is left
     * as is; the next showMode sets every child again.
     */
    public void hide() {
        LogUtils.d(this.logTag, "hide()");
        if (isShown() && this.listView != null) {
            setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.errorTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the three children in a fixed order, wires this frame as the list's click, focus and
     * recycle listener, hides everything, and caches the colors used for edge fading.
     */
    public void initView(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        this.listView = new ListView(this.mContext);
        // The list is added first, so the error text and spinner added later draw above it in this
        // frame; its MATCH_PARENT height is replaced later by setListParams.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(this.listView, params);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setOverScrollMode(2);
        this.listView.setVisibility(View.GONE);
        this.listView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        this.listView.setFocusMode(1);
        this.listView.setScrollRoteScale(1.7f, 1.5f, 1.8f);
        this.listView.setFocusLeaveForbidden(163);
        this.listView.setOnItemFocusChangedListener(this);
        this.listView.setOnItemRecycledListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setExtraPadding(0);
        this.errorTextView = new TextView(this.mContext);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        this.errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_27dp));
        this.errorTextView.setTextColor(Color.parseColor("#FFE0B31F"));
        this.errorTextView.setVisibility(View.GONE);
        addView(this.errorTextView, params1);
        this.loadingView = new ProgressBarGlobal(this.mContext, 1);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        addView(this.loadingView, params2);
        // The whole frame starts hidden until showList, showError or showLoading is called.
        setVisibility(View.GONE);
        // These four colors feed updateGradientTxtColor, where each opaque shade is paired with
        // its transparent variant to fade an edge row.
        this.normalColor = this.mContext.getResources().getColor(R.color.a_aiwatch_color_station_name_normal);
        this.normalTransparentColor = this.mContext.getResources().getColor(R.color.a_aiwatch_color_station_name_normal_transparent);
        this.highColor = this.mContext.getResources().getColor(R.color.a_aiwatch_color_station_name_high);
        this.highTransparentColor = this.mContext.getResources().getColor(R.color.a_aiwatch_color_station_name_high_transparent);
    }

    public boolean isListShow() {
        if (this.listView != null) {
            return this.listView.isShown();
        }
        return false;
    }

    /**
     * Forwards to the listener with no data and index -1; nothing happens while no listener is
     * set.
     */
    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        if (this.aiWatchListener != null) {
            this.aiWatchListener.onItemClick(holder, null, -1);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
        // Focus changes go through the same listener with the same null and -1 extras as clicks.
        if (this.aiWatchListener != null) {
            this.aiWatchListener.onItemFocusChanged(holder, hasFocus, null, -1);
        }
    }

    @Override
    public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder) {
    }

    public void setAIWatchListener(ItemEventListener aiWatchListener) {
        this.aiWatchListener = aiWatchListener;
    }

    /**
     * Needs initView and a non-null adapter; the adapter is told to refresh right after it is
     * attached.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setFocusPosition(int position) {
        Log.e(this.logTag, "setFocusPosition() position=" + position);
        if (this.listView != null) {
            this.listView.setFocusPosition(position);
        }
    }

    public void setListDivider(int color, int height) {
        if (this.listView != null) {
            this.listView.setDivider(color);
            this.listView.setDividerHeight(height);
        }
    }

    /**
     * The cast holds because initView added the list with this frame's LayoutParams. maxHeight
     * replaces the MATCH_PARENT height and the list is centered vertically; content width and
     * height go to the list itself.
     */
    public void setListParams(int contentWidth, int contentHeight, int interval, int maxHeight) {
        if (this.listView != null) {
            this.listView.setContentHeight(contentHeight);
            this.listView.setContentWidth(contentWidth);
            LayoutParams params = (LayoutParams) this.listView.getLayoutParams();
            params.height = maxHeight;
            params.gravity = Gravity.CENTER_VERTICAL;
            this.listView.setLayoutParams(params);
        }
    }

    public void setListViewNextFocusLeftId(int id) {
        if (this.listView != null) {
            this.listView.setNextFocusLeftId(id);
        }
    }

    public void setListViewNextFocusUpId(int id) {
        if (this.listView != null) {
            this.listView.setNextFocusUpId(id);
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (this.listView != null) {
            this.listView.setOnScrollListener(listener);
        }
    }

    /**
     * Sets the message and switches to the error mode; before initView creates the text view this
     * does nothing.
     */
    public void showError(String errorTxt) {
        if (this.errorTextView != null) {
            this.errorTextView.setText(errorTxt);
            showMode(ProgrammeViewMode.MODE_PROGRAMME_NODATA, false);
        }
    }

    /**
     * needAni is passed to showMode as its second argument.
     */
    public void showList(boolean needAni) {
        Log.e(this.logTag, "showList()");
        showMode(ProgrammeViewMode.MODE_PROGRAMME, needAni);
    }

    public void showLoading() {
        showMode(ProgrammeViewMode.MODE_LOADING, false);
    }

    /**
     * Fades the edge rows of the attached range using the highlight or normal color pair. Needs
     * both a list and an adapter; otherwise nothing changes.
     */
    public void updateGradientTxtColor(boolean highLight) {
        if (this.listView != null && this.listView.getAdapter() != null) {
            int topStartColor;
            int topEndColor;
            int bottomStartColor;
            int bottomEndColor;
            int firstVisiblePos = getFirstPosition();
            int lastVisiblePos = getLastPosition();
            LogUtils.d(this.logTag, "updateGradientTxtColor firstVisiblePos=", firstVisiblePos, "; lastVisiblePos=", lastVisiblePos, "; count=", this.listView.getAdapter().getCount());
            // nothing attached yet: assume a full page of items is visible
            if (lastVisiblePos == 0 && this.listView.getAdapter().getCount() != 0) {
                // Example: full screen with 10 items and no row attached gives lastVisiblePos 6,
                // so row 6 gets the bottom fade if its view exists.
                if (this.isFullScreen) {
                    lastVisiblePos = 6;
                } else {
                    lastVisiblePos = 4;
                }
            }
            // The top row fades from transparent to opaque and the bottom row from opaque to
            // transparent; highLight only chooses which color pair is used.
            if (highLight) {
                topStartColor = this.highTransparentColor;
            } else {
                topStartColor = this.normalTransparentColor;
            }
            if (highLight) {
                topEndColor = this.highColor;
            } else {
                topEndColor = this.normalColor;
            }
            if (highLight) {
                bottomStartColor = this.highColor;
            } else {
                bottomStartColor = this.normalColor;
            }
            if (highLight) {
                bottomEndColor = this.highTransparentColor;
            } else {
                bottomEndColor = this.normalTransparentColor;
            }
            AIWatchStationListViewItem aiWatchStationListItem;
            // Row 0 is the real top of the list and is not faded; with rows 3 to 9 of 20 attached,
            // row 3 gets the top fade.
            if (firstVisiblePos != 0) {
                // The cast requires the adapter's rows to be AIWatchStationListViewItem; a
                // position with no view is skipped.
                aiWatchStationListItem = (AIWatchStationListViewItem) getViewByPosition(firstVisiblePos);
                if (aiWatchStationListItem != null) {
                    aiWatchStationListItem.setTextViewGradient(topStartColor, topEndColor);
                }
            }
            // The adapter's final row is not faded; with rows 3 to 9 of 20 attached, row 9 gets
            // the bottom fade.
            if (lastVisiblePos != this.listView.getAdapter().getCount() - 1) {
                aiWatchStationListItem = (AIWatchStationListViewItem) getViewByPosition(lastVisiblePos);
                if (aiWatchStationListItem != null) {
                    aiWatchStationListItem.setTextViewGradient(bottomStartColor, bottomEndColor);
                }
            }
        }
    }
}
