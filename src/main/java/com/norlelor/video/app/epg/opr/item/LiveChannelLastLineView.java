/*
 * Builds a horizontal row of two equal-weight text buttons: the first calls the registered
 * all-channels listener and the second sends a playback click pingback and starts the live entry.
 * Both buttons share one click and one focus listener in this class, and each button's integer tag
 * picks the action in onClick. requestChildFocus records which child last held focus, and
 * onRequestFocusInDescendants hands focus back to that child. While the row has no focus,
 * addFocusables offers only the row itself, so focus arriving from outside lands on the row and is
 * then redirected to the remembered button.
 */
package com.norlelor.video.app.epg.opr.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.opr.g.ChannelTitleHelper;
import com.norlelor.video.app.epg.opr.h.LiveCardPingback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class LiveChannelLastLineView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Index of the child that last took focus. It starts at 0, the all-channels button, so the
     * first entry into the row focuses that button.
     */
    private int lastFocusPosition = 0;
    private String itemTheme;
    private OnAllChannelsClickListener clickAllChannelsListener;//所有频道点击监听


    /**
     * Both buttons are 149dp wide with weight 1, so spare width is split evenly between them. Only
     * the first button has a 1dp right margin, which leaves a 1dp gap between the two. The tags
     * set here (1 and 2) are the values onClick switches on.
     */
    private void addChannelViews() {
        //进入所有频道
        TextView allChannelsView = new TextView(getContext());
        setCommonParams(allChannelsView);
        allChannelsView.setTag(1);//allChannel
        allChannelsView.setOnClickListener(this);
        allChannelsView.setText(ChannelTitleHelper.getChannelTitle(getContext()));
        LayoutParams allChannelsViewParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_149dp), LayoutParams.MATCH_PARENT);
        allChannelsViewParams.weight = 1;
        allChannelsViewParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_1dp);
        allChannelsViewParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_1dp);
        addView(allChannelsView, 0, allChannelsViewParams);

        //打开回看tab
        TextView playbackView = new TextView(getContext());
        setCommonParams(playbackView);
        playbackView.setTag(2);//playback
        playbackView.setOnClickListener(this);
        playbackView.setText(getResources().getString(R.string.program_playback));
        LayoutParams playbackViewParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_149dp), LayoutParams.MATCH_PARENT);
        playbackViewParams.weight = 1;
        playbackViewParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_1dp);
        addView(playbackView, 1, playbackViewParams);
    }

    public LiveChannelLastLineView(Context context) {
        super(context);
        init();
    }

    public LiveChannelLastLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveChannelLastLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With FOCUS_AFTER_DESCENDANTS, a focus request first goes to onRequestFocusInDescendants.
        // Because that method always returns true, the row itself never keeps focus.
        setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        addChannelViews();
    }

    /**
     * Shared styling for both buttons. Text is a single line cut with a trailing ellipsis past
     * 125dp. The background colour set here is the same one onFocusChange restores on blur.
     */
    public void setCommonParams(TextView textView) {
        textView.setFocusable(true);
        textView.setOnFocusChangeListener(this);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        //字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_23sp));
        textView.setTextColor(Color.argb(255, 235, 235, 235));
        textView.setBackgroundColor(Color.argb(25, 255, 255, 255));
        textView.setMaxWidth(ResourceUtil.getDimen(R.dimen.dimen_125dp));
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.i("Live/LiveChannelLastLineView", "onFocusChange = ", v, " ,hasFocus=", hasFocus);
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.share_item_title_focus_bg);
        } else {
            v.setBackgroundColor(Color.argb(25, 255, 255, 255));
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        switch (tag) {
            case 1:
                notifyClickAllChannels();
                break;
            case 2:
                openPlayback();
                break;
            default:
        }
    }

    /**
     * 设置全部频道点击监听
     *
     * @param listener 全部频道点击监听
     */
    public void setClickAllChannelsListener(OnAllChannelsClickListener listener) {
        clickAllChannelsListener = listener;
    }

    /**
     * 通知全部频道被点击
     */
    private void notifyClickAllChannels() {

        if (clickAllChannelsListener != null) {
            clickAllChannelsListener.onClickAllChannels();
        }
    }

    /**
     * Goes on only when checkStateIllegal() returns true. The pingback is sent before the live
     * entry is started with this view's context.
     */
    private void openPlayback() {

        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }

        LiveCardPingback.sendPlaybackCardClick();
        BusinessIfManager.getLiveEntry3().init(getContext());
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View lastFoucsView = getChildAt(lastFocusPosition);
        if (lastFoucsView != null) {
            lastFoucsView.requestFocus();
        }
        return true;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            if (views != null && isFocusable()) {
                views.add(this);
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        LogUtils.i("Live/LiveChannelLastLineView", "focusSearch,focused = ", focused);
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusPosition = indexOfChild(child);
        LogUtils.i("Live/LiveChannelLastLineView", "requestChildFocus,lastFocusPosition = ", lastFocusPosition);
    }

    public interface OnAllChannelsClickListener {
        void onClickAllChannels();
    }

    /**
     * The theme is only stored here. This class never reads it for drawing.
     */
    public void setItemTheme(String theme) {
        this.itemTheme = theme;
    }

    public String getItemTheme() {
        LogUtils.d("Live/LiveChannelLastLineView", "getItemTheme = ", this.itemTheme);
        return this.itemTheme;
    }
}
