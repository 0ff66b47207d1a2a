/*
 * Shows one live channel as a focusable horizontal row: a square number badge, then a name and an
 * animated playing icon. The row starts hidden and only becomes visible once setChannelData gets a
 * non-null model. Every focus change zooms the row, swaps its background and calls setPlayStatus
 * again with the stored playing flag. The text colours come from two inputs, the playing flag and
 * whether the row has focus, and the icon drawable depends on focus. showPlayIcon keeps the icon
 * hidden while the channel is marked lost, whatever it is asked to show.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.voice.helper.TextViewHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifImageView;

public class VoiceLiveChannelItemView extends LinearLayout implements View.OnKeyListener {
    private String logTag = "/Voice/VoiceLiveChannelItemView";
    private TextView numberView; //频道号
    private TextView nameView; //频道名称
    private GifImageView playIcon; //播放gif图标
    private LinearLayout itemLayout; //layout

    public VoiceLiveChannelItemView(Context context) {
        this(context, null);
    }

    public VoiceLiveChannelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLiveChannelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hash suffix lets log lines from several rows in the same list be told apart.
        logTag = logTag + "@" + Integer.toHexString(hashCode());
        init(context);
    }

    /**
     * Kept for getClickChannelListener; it is also installed as the view's click listener when
     * non-null.
     */
    private VoiceChannelView.ChannelClickListener clickListener;
    /**
     * Remembered so that changeFocusState can repaint colours and the icon for the current playing
     * state after focus moves.
     */
    private boolean isPlaying = false;
    /**
     * Set from outside through setChannelLost and read by showPlayIcon, where it forces the icon
     * to stay hidden.
     */
    private boolean channelLost = false;
    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        setFocusable(true);
        // The row takes focus itself before any child is offered it, and every child below is made
        // non-focusable, so focus and key events land on the row.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        // Kept hidden until setChannelData receives a model, so an empty slot takes no space.
        setVisibility(GONE);
        // Children are not clipped to the row's bounds or padding, so their drawing is not cut at
        // the row's edges.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);

        setBackgroundResource(R.drawable.uk_common_item_unfocus_round_bg);
        setOnKeyListener(this);
        initViews(context);
    }

    private void initViews(Context context) {
        // All sizes are design pixels converted with ResourceUtil.getPx. itemSize is used for both
        // width and height of the badge, so the badge is square and matches the name area's
        // height.
        int itemSize = ResourceUtil.getPx(80);
        int itemTextSize = ResourceUtil.getPx(36);
        int mPaddingPx = ResourceUtil.getPx(24 + 2);

        numberView = new TextView(context);
        numberView.setFocusable(false);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        numberView.setGravity(Gravity.CENTER);
        numberView.setPressed(false);
        int mCommonTextColor = ResourceUtil.getColor(R.color.a_opr_color_b2b2b2);
        numberView.setTextColor(mCommonTextColor);
        numberView.setBackgroundResource(R.drawable.a_opr_live_channel_number_round_bg);
        numberView.setHeight(itemSize);
        numberView.setWidth(itemSize);
        addView(numberView);

        itemLayout = new LinearLayout(context);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The name area gets a fixed width of getPx(310) and the same height as the badge.
        LayoutParams layoutParams = new LayoutParams(ResourceUtil.getPx(246 + 64), itemSize);
        itemLayout.setPadding(mPaddingPx, 0, mPaddingPx, 0);
        nameView = new TextView(context);
        nameView.setFocusable(false);
        nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameView.setPressed(false);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        numberView.setGravity(Gravity.CENTER);
        // A single line with a trailing ellipsis truncates long channel names instead of wrapping
        // them and breaking the row height.
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(mCommonTextColor);
        LayoutParams txt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemLayout.addView(nameView, txt);
        playIcon = new GifImageView(context);
        // The icon is 32 by 25 design pixels and sits 13 pixels to the right of the name.
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ResourceUtil.getPx(16 + 16), ResourceUtil.getPx(13 + 12));
        iconLp.leftMargin = ResourceUtil.getPx(13);
        playIcon.setImageResource(R.drawable.share_detail_item_playing);
        playIcon.setFocusable(false);
        playIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only showPlayIcon makes the icon visible.
        playIcon.setVisibility(GONE);
        itemLayout.addView(playIcon, iconLp);

        addView(itemLayout, layoutParams);
    }

    public VoiceChannelView.ChannelClickListener getClickChannelListener() {
        return clickListener;
    }

    public boolean isChannelLost() {
        return channelLost;
    }

    private Runnable maxWidthUpdater = new Runnable() {
        @Override
        public void run() {
            updateMaxWidth();
        }

        private void updateMaxWidth() {
            // Runs only while the row is actually shown on screen.
            if (isShown()) {
                LayoutParams lp = (LayoutParams) playIcon.getLayoutParams();
                int iconWidth = lp.leftMargin + lp.rightMargin + playIcon.getWidth();
                int width = playIcon.isShown() ? (itemLayout.getWidth() - itemLayout.getPaddingLeft() - itemLayout.getPaddingRight()) + iconWidth : (itemLayout.getWidth() - itemLayout.getPaddingLeft()) - itemLayout.getPaddingRight();
                if (nameView.isShown()) {
                    nameView.setMaxWidth(width);
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending maxWidthUpdater so it cannot run against a view that is no longer
        // attached.
        removeCallbacks(maxWidthUpdater);
        LogUtils.i(logTag, "onDetachedFromWindow");
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.i(logTag, "onFocusChanged: gainFocus=", gainFocus);
        // Runs after super so that isFocused(), which setPlayStatus and showPlayIcon read, already
        // reflects the new focus state.
        changeFocusState(gainFocus);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        LogUtils.i(logTag, "onKey: keyCode=", keyCode);
        // Reacts only to the down action of DPAD_UP and shakes the view the key came to. Returning
        // false leaves the event unconsumed, so normal focus movement and other handlers still get
        // it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            AnimationUtil.shakeAnimation(getContext(), view, View.FOCUS_UP);
        }
        return false;
    }

    /**
     * These feed zoomAnimation: scale to 1.1 when focused and back when focus is lost, over 300
     * ms.
     */
    private float focusScale = 1.1f;
    private int animDuration = 300;
    public void changeFocusState(boolean gainFocus) {
        AnimationUtil.zoomAnimation(this, gainFocus, focusScale, animDuration, true);

        if (gainFocus) {
            setBackgroundResource(R.drawable.uk_common_focused_round_bg);
        } else {
            setBackgroundResource(R.drawable.uk_common_item_unfocus_round_bg);
        }

        // Focus affects both the text colours and the icon drawable, so the stored playing state
        // is applied again.
        final boolean isPlaying = this.isPlaying;
        setPlayStatus(isPlaying);
    }

    /**
     * A null model hides the whole row. Otherwise the row is shown and both texts are filled from
     * the model.
     */
    public void setChannelData(LiveChannelInfoModel liveChannelInfoModel) {
        if (liveChannelInfoModel == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            TextViewHelper.setText(this.numberView, liveChannelInfoModel.getChannelNumber());
            TextViewHelper.setText(this.nameView, liveChannelInfoModel.getChannelName());
        }
    }

    public void setChannelLost(boolean channelLost) {
        this.channelLost = channelLost;
    }

    /**
     * A null argument clears the stored listener, but any click listener set earlier stays on the
     * view.
     */
    public void setClickChannelListener(VoiceChannelView.ChannelClickListener channelClickListener) {
        this.clickListener = channelClickListener;
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * Unlike setPlayStatus, this also stores the flag, so later focus changes keep the playing
     * look.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        setPlayStatus(isPlaying);
    }

    /**
     * Colours when focused are f1f1f1, whether or not the channel is playing. When not focused, a
     * playing channel uses the select colour and an idle one uses b2b2b2, the same as the initial
     * colour.
     */
    public void setPlayStatus(boolean isPlaying) {
        showPlayIcon(isPlaying);
        if (isPlaying) {
            if (isFocused()) {
                TextViewHelper.setTextColor(this.numberView, ResourceUtil.getColor(R.color.a_opr_color_f1f1f1));
                TextViewHelper.setTextColor(this.nameView, ResourceUtil.getColor(R.color.a_opr_color_f1f1f1));
                return;
            }
            TextViewHelper.setTextColor(this.numberView, ResourceUtil.getColor(R.color.local_common_select_text_color));
            TextViewHelper.setTextColor(this.nameView, ResourceUtil.getColor(R.color.local_common_select_text_color));
            return;
        }
        if (isFocused()) {
            TextViewHelper.setTextColor(this.numberView, ResourceUtil.getColor(R.color.a_opr_color_f1f1f1));
            TextViewHelper.setTextColor(this.nameView, ResourceUtil.getColor(R.color.a_opr_color_f1f1f1));
            return;
        }
        TextViewHelper.setTextColor(this.numberView, ResourceUtil.getColor(R.color.a_opr_color_b2b2b2));
        TextViewHelper.setTextColor(this.nameView, ResourceUtil.getColor(R.color.a_opr_color_b2b2b2));
    }

    public void showPlayIcon(final boolean show) {
        if (this.playIcon == null) {
            return;
        }
        LogUtils.i(logTag, "showPlayIcon :", Boolean.valueOf(show));
        // The focused row uses the plain playing animation; an unfocused row uses the selected
        // variant.
        if (isFocused()) {
            setPlayIconResource(R.drawable.share_detail_item_playing);
        } else {
            setPlayIconResource(R.drawable.share_detail_item_playing_selected);
        }
        // A lost channel overrides the show argument and always hides the icon.
        if (isChannelLost()) {
            LogUtils.i(logTag, "showPlayIcon when channel lost");
            // The visibility change is posted to the icon's queue, so it takes effect after the
            // current work. The drawable above is swapped immediately.
            this.playIcon.post(new Runnable() {
                @Override
                public void run() {
                    // 频道丢失时不显示播放图标
                    playIcon.setVisibility(GONE);
                }
            });
        } else {
            this.playIcon.post(new Runnable() {
                @Override
                public void run() {
                    playIcon.setVisibility(show ? VISIBLE : GONE);
                }
            });
        }
    }

    /**
     * A null icon is ignored.
     */
    private void setPlayIconResource(int resid) {
        if (playIcon != null) {
            playIcon.setImageResource(resid);
        }
    }
}
