/*
 * A single program row in the elder-mode time-sharing list, showing a scrolling title, a scrolling
 * description, an animated playing icon and an optional bottom divider. setData fills the texts
 * from the play data. updateItemUI then recomputes colours, marquee scrolling and icon visibility
 * from three flags: focus, whether this row is the playing one, and a flag that forces the icon
 * off. The parent list drives it through setData, setShowBottomLine, onFocusChange and
 * updateItemUI. The constructors inflate the layout and then paint the unfocused, not-playing
 * state.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.checkable.CheckedRelativeLayout;
import com.norlelor.video.lib.share.common.widget.checkable.CheckedView;
import com.norlelor.video.lib.share.uikit2.view.widget.LiveMarqueeTextView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifImageView;

public class TSPlayProgramItemView extends CheckedRelativeLayout implements View.OnKeyListener
{
    private GifImageView playingGifView;
    private LiveMarqueeTextView titleTv;
    private LiveMarqueeTextView descriptionTv;
    private CheckedView bottomLineView;
    private View groupView;
    /**
     * The hex hash code tells apart the log lines of sibling rows.
     */
    private final String logTag = "Elder/TSPlayProgramItemView@" + Integer.toHexString(hashCode());
    /**
     * Comes from the data in setData and gates whether the playing icon may appear.
     */
    private boolean playable = true;
    /**
     * Used both as the title's view bound and as the threshold that decides whether the
     * description may scroll.
     */
    private int maxTitleWidth = 0;

    public TSPlayProgramItemView(Context context)
    {
        this(context, null);
    }

    public TSPlayProgramItemView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TSPlayProgramItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Starts unfocused and not playing, with isUnFocus true so the icon is hidden.
        updateItemUI(false, false, true);
    }

    private void initViews(Context context)
    {
        // Lets the row itself take focus before its children; the icon is also made non-focusable
        // below.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setBackgroundResource(R.drawable.epg_tsplayprogram_itemview__bg);
        setFocusable(true);
        setOnKeyListener(this);
        LayoutInflater.from(context).inflate(R.layout.epg_layout_ts_play_program_item_view, this);
        groupView = findViewById(R.id.program__view_group);
        titleTv = (LiveMarqueeTextView) findViewById(R.id.program_title_tv);
        descriptionTv = (LiveMarqueeTextView) findViewById(R.id.program_description_tv);

        playingGifView = (GifImageView) findViewById(R.id.item_gif_image_view);
        playingGifView.setFocusable(false);
        playingGifView.setScaleType(ImageView.ScaleType.FIT_XY);
        playingGifView.setVisibility(GONE);

        bottomLineView = (CheckedView) findViewById(R.id.view_line_bottom);
        bottomLineView.setBackgroundResource(R.drawable.epg_selector_ts_play_program_item_bottom_line_bg);

        maxTitleWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_196dp);
    }

    /**
     * Shows the icon only when this row is playing, its data is playable and isUnFocus is false. A
     * focused row gets the normal drawable and an unfocused row the selected one. The drawable is
     * started when it is an AnimationDrawable.
     */
    private void updatePlayIcon(boolean hasFocus, boolean needPlayAnim, boolean isUnFocus)
    {
        if (playingGifView == null)
        {
            LogUtils.w(logTag, "updatePlayIcon: playingGifView==null.");
            return;
        }
        if (needPlayAnim && playable && !isUnFocus)
        {
            playingGifView.setVisibility(VISIBLE);
            Drawable playingGifDrawable;
            if (hasFocus)
            {
                playingGifDrawable = ResourceUtil.getDrawable(R.drawable.share_episode_playing_normal);
            } else
            {
                playingGifDrawable = ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected);
            }
            playingGifView.setBackgroundDrawable(playingGifDrawable);
            if (playingGifDrawable instanceof AnimationDrawable)
            {
                ((AnimationDrawable) playingGifDrawable).start();
            }
        } else
        {
            playingGifView.setVisibility(GONE);
            playingGifView.setImageResource(0);
        }
    }

    private void updateTvDesUI(boolean hasFocus, boolean isPlaying)
    {
        if (descriptionTv == null)
        {
            LogUtils.w(logTag, "updateTvDesUI: descriptionTv==null.");
            return;
        }

        // The description scrolls on focus only when the title fits. If maxTitleWidth were 200 and
        // the title were 250 wide, only the title would scroll.
        if (hasFocus)
        {
            descriptionTv.setTextColor(getContext().getResources().getColor(R.color.color_f8f8f8));
            if (titleTv.getTextWidth() <= maxTitleWidth)
            {
                descriptionTv.start();
            }
        } else
        {
            // Losing focus stops scrolling, and the text colour then marks whether this row is the
            // playing one.
            descriptionTv.stop();
            if (isPlaying)
            {
                descriptionTv.setTextColor(getContext().getResources().getColor(R.color.local_common_select_text_color));
            } else
            {
                descriptionTv.setTextColor(getContext().getResources().getColor(R.color.color_b2b2b2));
            }
        }
    }

    private void updateTvTitleUI(boolean hasFocus, boolean isPlaying)
    {
        if (titleTv == null)
        {
            LogUtils.w(logTag, "updateTvTitleUI: titleTv==null.");
            return;
        }
        if (hasFocus)
        {
            titleTv.setTextColor(getContext().getResources().getColor(R.color.color_f8f8f8));
            titleTv.start();
        } else
        {
            titleTv.stop();
            if (isPlaying)
            {
                titleTv.setTextColor(getContext().getResources().getColor(R.color.local_common_select_text_color));
            } else
            {
                titleTv.setTextColor(getContext().getResources().getColor(R.color.share_uikit_item_text_default_color));
            }
        }
    }

    private void setDescription(String description)
    {
        // Sets the marquee bounds before the text, and turns null or empty text into "".
        descriptionTv.setViewBound(getContext().getResources().getDimensionPixelSize(R.dimen.dimen_192dp), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_23dp));
        descriptionTv.setText(TextUtils.isEmpty(description) ? "" : description);
        LogUtils.i(logTag, "setDescription description: ", description);
    }

    private void setTitle(String title)
    {
        // The title is bounded by maxTitleWidth, the same value the description check compares
        // against. requestLayout makes the view measure again after its text width is adjusted.
        titleTv.setViewBound(maxTitleWidth, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_28dp));
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
        titleTv.adjustTextWidth(true);
        titleTv.requestLayout();
        LogUtils.i(logTag, "setTitle title: ", title, ", maxTitleWidth: ", maxTitleWidth, ", titleTv.getTextWidth: ", titleTv.getTextWidth(), ", true width: ", titleTv.getLayoutParams()!=null ? titleTv.getLayoutParams().width : 0);

    }

    /**
     * Called by the list's focus listener, where needPlayAnim is true when this row is the playing
     * index. The row is zoomed to 1.1 with a duration of 300 when focused and back when not.
     */
    public void onFocusChange(boolean hasFocus, boolean needPlayAnim)
    {
        LogUtils.i(logTag, "onFocusChanged: hasFocus=", hasFocus, " ;isPlayingView = ", needPlayAnim);

        updateItemUI(hasFocus, needPlayAnim, false);

        AnimationUtil.zoomLeftAnimation(groupView, hasFocus, 1.1f, 300);
    }

    /**
     * On a left-key press the row shakes. It returns false, so the event is never consumed and
     * normal key handling goes on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                // shake the item when left is pressed
                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    AnimationUtils.shakeAnimation(getContext(), v, Gravity.CENTER);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Null data is ignored and the row keeps its old texts. A playable item shows its own
     * description. Otherwise it shows the album's focus text when an album exists, and falls back
     * to the description when that text is empty. For example, an unplayable item with an empty
     * album focus still shows its description.
     */
    public void setData(TimeSharingPlayData data)
    {
        if (data != null)
        {
            playable = data.isPlayable();
            setTitle(data.getTitle());

            String description = "";
            if (playable)
            {
                description = data.getDescription();
            } else if (data.getAlbum() != null)
            {
                description = data.getAlbum().focus;
            }

            if (TextUtils.isEmpty(description))
            {
                description = data.getDescription();
            }

            setDescription(description);
        }
    }

    /**
     * The list hides the divider on its last row.
     */
    public void setShowBottomLine(boolean isShow)
    {
        if (bottomLineView != null)
        {
            bottomLineView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * The title is updated before the description because the description's scroll check reads the
     * title's text width. isUnFocus only hides the icon; colours still follow hasFocus and
     * needPlayAnim.
     */
    public void updateItemUI(boolean hasFocus, boolean needPlayAnim, boolean isUnFocus)
    {
        updateTvTitleUI(hasFocus, needPlayAnim);
        updateTvDesUI(hasFocus, needPlayAnim);
        updatePlayIcon(hasFocus, needPlayAnim, isUnFocus);
    }
}
