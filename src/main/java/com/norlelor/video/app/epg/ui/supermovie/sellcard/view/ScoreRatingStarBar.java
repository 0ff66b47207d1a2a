/*
 * A horizontal, non-focusable row of five star images that shows a score on a 0 to 10 scale, with
 * each star worth two points. Construction loads three star drawables and then adds the five
 * stars. setScore(String) parses the text and clamps it to that range. setScore(float) then rounds
 * the score and sets each star to plain, half or lit.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreRatingStarBar extends LinearLayout {

    public static final String TAG = "ScoreRatingStarBar";

    public static final int MAX_SCORE = 10;
    public static final int NUM_STAR = 5;

    /**
     * Static, so every bar uses the same star size, taken from ResourceUtil.getPx(36) when the
     * class loads.
     */
    public static int STAR_SIZE = ResourceUtil.getPx(36);

    /**
     * Keeps the stars in left-to-right order, so list indexes match star positions in setScore.
     */
    private final List<ImageView> starViews = new ArrayList<ImageView>(NUM_STAR);

    private Drawable starDrawable;
    private Drawable halfStarDrawable;
    private Drawable lightStarDrawable;

    public ScoreRatingStarBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public ScoreRatingStarBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScoreRatingStarBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ImageView createStarView() {
        ImageView imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(this.starDrawable);
        this.addView(imageView, STAR_SIZE, STAR_SIZE);
        return imageView;
    }

    private void init() {
        this.setFocusable(false);
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Drawables must load first, because createStarView gives each new star starDrawable as
        // its starting image.
        this.loadDrawables();
        this.addStarViews();
    }

    private void addStarViews() {
        for (int i = 0; i < NUM_STAR; i++) {
            ImageView starView = this.createStarView();
            this.starViews.add(starView);
        }
    }

    private void loadDrawables() {
        this.starDrawable = this.getResources().getDrawable(R.drawable.ic_rating_star);
        this.halfStarDrawable = this.getResources().getDrawable(R.drawable.share_rating_star_half);
        this.lightStarDrawable = this.getResources().getDrawable(R.drawable.ic_rating_star_light);
    }

    /**
     * The state is 0 for plain, 1 for half and 2 for lit. Any other state leaves the image
     * unchanged, and an out-of-range index is only logged.
     */
    private void refreshStarView(int index, int state) {
        if (index < 0 || index >= this.starViews.size()) {
            Log.e(TAG, "refreshStarView: invalid index = " + index);
            return;
        }
        ImageView imageView = this.starViews.get(index);
        if (state == 0) {
            imageView.setImageDrawable(this.starDrawable);
        } else if (state == 1) {
            imageView.setImageDrawable(this.halfStarDrawable);
        } else if (state == 2) {
            imageView.setImageDrawable(this.lightStarDrawable);
        }
    }

    public void setScore(float score) {

        // Adding 0.5 and then truncating rounds to the nearest whole point for non-negative
        // scores, so 7.3 becomes 7 and 7.5 becomes 8.
        int roundedScore = (int) (score + 0.5f);

        // Example: 7 gives 3 lit stars, then star 3 gets state 7 % 2 = 1 (half), and star 4 stays
        // plain. With 10, lightCount is 5, so every star is lit and the half branch is never
        // reached.
        int lightCount = roundedScore / 2;
        for (int i = 0; i < this.starViews.size(); i++) {
            if (i < lightCount) {
                this.refreshStarView(i, 2);
            } else if (i == lightCount) {
                this.refreshStarView(i, roundedScore % 2);
            } else {
                this.refreshStarView(i, 0);
            }
        }
    }

    /**
     * A null or unparsable string leaves the score at 0. Values outside [0, 10] are logged and
     * clamped to the nearest bound before the float overload runs.
     */
    public void setScore(String s) {
        float score = 0;
        try {
            score = s == null ? 0 : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (score < 0) {
            LogUtils.e(TAG, "setRating: rating = " + s,
                    new IllegalArgumentException("rating must be [0 , 10], rating = " + s));
            score = 0;
        }
        if (score > MAX_SCORE) {
            LogUtils.e(TAG, "setRating: rating = " + s,
                    new IllegalArgumentException("rating must be [0 , 10], rating = " + s));
            score = MAX_SCORE;
        }
        setScore(score);
    }
}
