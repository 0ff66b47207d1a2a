/*
 * A two-button vertical panel with live and playback buttons that binds to a TimeSharingBindable.
 * Focus enters the panel as a single unit and is then passed to the child that last held focus.
 * Each button scales up when focused and notifies the card focus helper. Clicks start the matching
 * live-entry action on OPR builds and then report a pingback through the bound item. The bind,
 * unbind, show and hide calls are gated by a ViewFlagHelper, which can cancel each step before any
 * work is done.
 */
package com.norlelor.video.app.epg.opr.eldermode.timesharing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class TimeSharingPlayRightView extends LinearLayout implements TimeSharingViewHost, IViewLifecycle<TimeSharingBindable>,
        View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Index of the direct child that last held focus, recorded in requestChildFocus and reused
     * when focus re-enters; starts at the first child.
     */
    private int lastFocusPosition = 0;

    private final String logTag = LogRecordUtils.buildLogTag(this, "Elder/TimeSharingPlayRightView");

    /**
     * Last item passed to onBind with a non-null value; click reporting is routed through it.
     */
    private TimeSharingBindable boundItem;

    private final ViewFlagHelper itemStateHelper;

    public TimeSharingPlayRightView(Context context) {
        this(context, null);
    }

    public TimeSharingPlayRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSharingPlayRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemStateHelper = new ViewFlagHelper();
        initView(context);
        Log.i(logTag, "create TimeSharingPlayRightView");
    }

    /**
     * Tags 1 and 2 mark the live and playback buttons so onClick can switch on them instead of on
     * view ids.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.epg_layout_ts_play_opr_right_item_view, this);

        final View live = findViewById(R.id.ts_play_opr_live);
        live.setTag(1);
        live.setFocusable(true);
        live.setOnFocusChangeListener(this);
        live.setOnClickListener(this);

        View playback = findViewById(R.id.ts_play_opr_playback);
        playback.setTag(2);
        playback.setFocusable(true);
        playback.setOnFocusChangeListener(this);
        playback.setOnClickListener(this);

        // Pressing right on the live button moves focus straight to playback.
        live.setNextFocusRightId(playback.getId());
    }

    /**
     * Before the panel holds focus it offers only itself as a focus target, so outside navigation
     * lands on the panel as a whole and onRequestFocusInDescendants then chooses the child; once
     * it has focus, its children become normal targets for moving between them.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        LogUtils.i(logTag, "addFocusables: list=", views);
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else if (views != null && isFocusable()) {
            views.add(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The click does nothing unless checkStateIllegal returns true.
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }
        // The cast assumes the tag set in initView; a clicked view without an Integer tag would
        // throw here.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 1:
                if (Project.getInstance().getBuild().isOprProject()) {
                    BusinessIfManager.getLiveEntry3().setCurrentProgramme("agedplay");
                }
                // The field is read into a local so the null check and the call use the same
                // reference.
                TimeSharingBindable bindable = boundItem;
                if (bindable != null) {
                    // Index 0 here and 1 for playback; TimeSharingRightItem turns these into the
                    // position strings "3_1" and "3_2".
                    bindable.reportClick("tvlive", "101221", "", 0);
                }
                break;
            case 2:
                if (Project.getInstance().getBuild().isOprProject()) {
                    BusinessIfManager.getLiveEntry3().init(getContext());
                }
                bindable = boundItem;
                if (bindable != null) {
                    bindable.reportClick("tvplayback", "101221", "", 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scales to 1.165 over 300 ms. The same end scale is stored on the view so the focus
        // helper can match it.
        AnimationUtil.zoomAnimation(v, hasFocus, 1.165f, 300, true);
        CardFocusHelper mgr = CardFocusHelper.getMgr(getContext());
        if (hasFocus) {
            v.setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, 1.165f);
            if (mgr != null) {
                mgr.viewGotFocus(v);
            }
        } else if (mgr != null) {
            mgr.viewLostFocus(v);
        }
    }

    /**
     * Returns true even when no child exists at the saved index, so the framework does not search
     * the children itself.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LogUtils.i(logTag, "onRequestFocusInDescendants(), mLastFocusPosition=", lastFocusPosition);
        final View lastChild = this.getChildAt(lastFocusPosition);
        if (lastChild != null) {
            lastChild.requestFocus();
        }
        return true;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Called for each descendant focus change; the index is that of the direct child that
        // contains the focused view.
        this.lastFocusPosition = this.indexOfChild(child);
        LogUtils.i(logTag, "requestChildFocus(), child=", child, ", focused=", focused, ", mLastFocusPosition=", lastFocusPosition);
    }

    /**
     * When the helper's onBind returns true, binding stops early: boundItem keeps its previous
     * value and the focus background tag is not set. A null bindable still sets the tag and calls
     * onPrepare with a null item.
     */
    @Override
    public void onBind(TimeSharingBindable bindable) {
        Item item = bindable == null ? null : bindable.asItem();
        if (itemStateHelper.onBind(item)) {
            return;
        }
        if (bindable != null) {
            boundItem = bindable;
            boundItem.attachView(this);
            LogUtils.d(logTag, "onBind");
        }
        setTag(CardFocusHelper.TAG_FOCUS_RES, "share_bg_focus_home_v2");
        itemStateHelper.onPrepare(item);
    }

    @Override
    public void onUnbind(TimeSharingBindable bindable) {
        Item item = bindable == null ? null : bindable.asItem();
        // If the helper cancels the unbind, the bindable stays attached to this view.
        if (itemStateHelper.onUnbind(item)) {
            return;
        }
        if (bindable != null) {
            // This detaches the bindable stored by onBind, not the argument passed in.
            boundItem.attachView(null);
            LogUtils.d(logTag, "onUnBind");
        }
        itemStateHelper.onRecycle(item);
    }

    @Override
    public void onShow(TimeSharingBindable bindable) {
        Item item = bindable == null ? null : bindable.asItem();
        if (itemStateHelper.onShow(item)) {
            return;
        }
        itemStateHelper.onVisibilityChanged(item);
    }

    @Override
    public void onHide(TimeSharingBindable bindable) {
        Item item = bindable == null ? null : bindable.asItem();
        // The helper's onDetach decides whether the hide goes on to onHide.
        if (itemStateHelper.onDetach(item)) {
            return;
        }
        itemStateHelper.onHide(item);
    }
}
