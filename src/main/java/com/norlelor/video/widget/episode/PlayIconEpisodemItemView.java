/*
 * Shows an episode label with a playing indicator to its right, switching the indicator by item
 * style. initView builds the text and icon children with RelativeLayout rules. init applies centre
 * gravity and an optional square icon size. changeItemStyle picks between showing the normal
 * indicator, showing the focused one, or hiding it. Indicator drawables either come from the
 * constructor or are resolved from resource ids on first show, and any AnimationDrawable is
 * started when shown and stopped when swapped out or hidden.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

public class PlayIconEpisodemItemView extends BaseEpisodeItemView {

    private TextView mTextView;
    private ImageView mPlayingIconImageview;

    private Drawable mPlayingIconDrawable;
    private Drawable mPlayingIconFocusDrawable;
    /**
     * Defaults to WRAP_CONTENT; init replaces it only with a positive size.
     */
    private int mIconSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    @DrawableRes
    private int mPlayingIconDrawableId;
    @DrawableRes
    private int mPlayingIconFocusDrawableId;

    public PlayIconEpisodemItemView(Context context, Drawable playingIconDrawable, Drawable playingIconFocusDrawable, int iconSize) {
        super(context);
        mPlayingIconDrawable = playingIconDrawable;
        mPlayingIconFocusDrawable = playingIconFocusDrawable;
        init(iconSize);
    }

    public PlayIconEpisodemItemView(Context context, @DrawableRes int playingIconDrawableId,
                                    @DrawableRes int playingIconDrawableFocusId, int iconSize){
        super(context);
        mPlayingIconFocusDrawableId = playingIconDrawableFocusId;
        mPlayingIconDrawableId = playingIconDrawableId;
        init(iconSize);
    }

    /**
     * Skips init, so this constructor applies no gravity or icon size and sets no drawables or
     * ids.
     */
    public PlayIconEpisodemItemView(Context context) {
        super(context);
    }

    @Override
    protected TextView getEpisodeTextView() {
        return mTextView;
    }

    @Override
    protected void changeItemStyle(int style) {
        // Style 1 shows the normal indicator, 3 the focused one, and 2 or any other value hides
        // it.
        switch (style) {
            case 1:
                showPlayingIcon(false);
                break;
            case 2:
                hidePlayingIcon();
                break;
            case 3:
                showPlayingIcon(true);
                break;
            default:
                hidePlayingIcon();
                break;
        }
    }

    private void hidePlayingIcon() {
        Drawable playingIcon = mPlayingIconImageview.getDrawable();
        // A running animation is stopped before its drawable is detached.
        if (playingIcon instanceof AnimationDrawable) {
            ((AnimationDrawable) playingIcon).stop();
        }
        mPlayingIconImageview.setImageDrawable(null);
        mPlayingIconImageview.setVisibility(GONE);
    }

    private void init(int iconSize){
        setGravity(Gravity.CENTER);
        // Example: an iconSize of 48 sets width and height to 48; 0 or a negative value keeps
        // WRAP_CONTENT and leaves the layout params untouched.
        mIconSize = iconSize > 0 ? iconSize : mIconSize;
        // Returns early when initView has not created the icon view.
        if (null == mPlayingIconImageview)
            return;
        if (mIconSize > 0) {
            ViewGroup.LayoutParams params = mPlayingIconImageview.getLayoutParams();
            // Edits the existing params object in place; no setLayoutParams call follows.
            params.width = params.height = mIconSize;
        }
    }

    @Override
    protected void initView(Context context) {
        // Ids come from the shared CHILD_ID counter so the RIGHT_OF rule below can reference the
        // text view, whose id must be set before that rule reads getId.
        int textViewId = CHILD_ID.getAndIncrement();
        int playingIconViewId = CHILD_ID.getAndIncrement();
        mTextView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTextView.setId(textViewId);
        mTextView.setLayoutParams(textParams);
        this.addView(mTextView);

        RelativeLayout.LayoutParams playingIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playingIconParams.addRule(RelativeLayout.RIGHT_OF, mTextView.getId());
        playingIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        mPlayingIconImageview = new ImageView(context);
        mPlayingIconImageview.setId(playingIconViewId);
        mPlayingIconImageview.setLayoutParams(playingIconParams);
        mPlayingIconImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until changeItemStyle shows it.
        mPlayingIconImageview.setVisibility(GONE);
        this.addView(mPlayingIconImageview);
    }

    private void showPlayingIcon(boolean focused) {
        if (null == mPlayingIconImageview)
            return;
        // Resolved once from the resource id when no drawable was passed in; Context.getDrawable
        // needs API 21, and older versions use the Resources call.
        if (mPlayingIconDrawable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPlayingIconDrawable = getContext().getDrawable(mPlayingIconDrawableId);
            } else {
                mPlayingIconDrawable = getContext().getResources().getDrawable(mPlayingIconDrawableId);
            }
        }

        if (mPlayingIconFocusDrawable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPlayingIconFocusDrawable = getContext().getDrawable(mPlayingIconFocusDrawableId);
            } else {
                mPlayingIconFocusDrawable = getContext().getResources().getDrawable(mPlayingIconFocusDrawableId);
            }
        }

        // d1 is the drawable to show and d2 the other one; e.g. focused true shows the focus
        // drawable and stops the normal one, so at most one of them animates.
        Drawable d1 = focused ? mPlayingIconFocusDrawable : mPlayingIconDrawable;
        Drawable d2 = !focused ? mPlayingIconFocusDrawable : mPlayingIconDrawable;

        if (d2 instanceof AnimationDrawable) {
            ((AnimationDrawable) d2).stop();
        }

        // If the chosen drawable is null the view is left as it was.
        if (null != d1) {
            mPlayingIconImageview.setVisibility(VISIBLE);
            mPlayingIconImageview.setImageDrawable(d1);
            if (d1 instanceof AnimationDrawable) {
                LogUtils.d(TAG, "isRunning:" + ((AnimationDrawable) d1).isRunning());
                ((AnimationDrawable) d1).start();
            }
        }
   }
}
