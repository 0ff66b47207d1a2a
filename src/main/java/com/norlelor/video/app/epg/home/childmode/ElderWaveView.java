/*
 * Draws two concentric circles, each filled and outlined, that grow outward from a base radius and
 * fade as they grow, as a one-shot ripple. start builds one ValueAnimator with two keyframed
 * values, "first" and "second", and its update listener writes them into waveRadii. onDraw paints
 * each radius with alphas scaled by how far it has travelled toward that wave's maximum. The
 * center must be set through setCx and setCy before start, and stop ends the animator and puts
 * both radii back at the base radius.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

//波形
public class ElderWaveView extends View implements Animatable {

    private float baseRadius;
    private int waveColor;
    /**
     * Holds exactly two entries once init has run: index 0 follows "first" and index 1 follows
     * "second".
     */
    private List<Float> waveRadii = new ArrayList<>();
    /**
     * Holds at most one animator, because createWaveAnimator clears the list before adding.
     */
    private ArrayList<ValueAnimator> animators = new ArrayList<>();
    private PaintFlagsDrawFilter drawFilter;
    private Paint strokePaint;
    private Paint fillPaint;
    private float cx;
    private float cy;


    public ElderWaveView(Context context) {
        this(context, null);
    }

    public ElderWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ElderWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A center coordinate of exactly 0 counts as unset, so start does nothing for a center on the
     * view's left or top edge.
     */
    private boolean isCenterSet() {
        return cx != 0 && cy != 0;
    }

    private void drawStrokeCircle(Canvas canvas, float cx, float cy, float radius, int alpha) {
        strokePaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }

    /**
     * Alpha falls linearly from 153 at baseRadius to 0 at maxRadius. With maxRadius at 6.6 × base,
     * a radius of 3.8 × base gives rate 2.8 / 5.6 = 0.5 and alpha 76.
     */
    private int computeStrokeAlpha(float currentRadius, float maxRadius) {
        float distence = maxRadius - baseRadius;
        if (currentRadius < baseRadius) {
            return 0;
        }
        float rate = (currentRadius - baseRadius) / distence;
        return (int) ((1 - rate) * 153);
    }

    /**
     * Same ramp as the stroke but starting from 77, so the same half-way radius gives 38.
     */
    private int computeFillAlpha(float currentRadius, float maxRadius) {
        float distence = maxRadius - baseRadius;
        if (currentRadius < baseRadius) {
            return 0;
        }
        float rate =  (currentRadius - baseRadius) / distence;
        return (int) ((1 - rate) * 77);
    }

    private void init() {
        baseRadius = ResourceUtil.getPx(38);
        waveColor = Color.parseColor("#00FF86");
        resetWaves();
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(waveColor);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(waveColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        // Adds bitmap filtering to drawing without clearing any flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }


    private void createWaveAnimator() {
        cancelAnimators();
        // "first" grows from base to 6.6 × base over the first 52% (1300 ms of 2500), then holds.
        // "second" stays at base until 12% (300 ms), grows to 5.6 × base by 60% (1500 ms), then
        // holds.
        Keyframe frameSR0 = Keyframe.ofFloat(0.0f, baseRadius);
        Keyframe frameSR1 = Keyframe.ofFloat(0.52f, baseRadius * 6.6f);
        Keyframe frameSR2 = Keyframe.ofFloat(1.0f, baseRadius * 6.6f);

        Keyframe frameSR3 = Keyframe.ofFloat(0.0f, baseRadius);
        Keyframe frameSR4 = Keyframe.ofFloat(0.12f, baseRadius);
        Keyframe frameSR5 = Keyframe.ofFloat(0.6f, baseRadius * 5.6f);
        Keyframe frameSR6 = Keyframe.ofFloat(1.0f, baseRadius * 5.6f);

        PropertyValuesHolder rpvhSR1 = PropertyValuesHolder.ofKeyframe("first",frameSR0,frameSR1,frameSR2);
        PropertyValuesHolder rpvhSR2 = PropertyValuesHolder.ofKeyframe("second",frameSR3,frameSR4,frameSR5,frameSR6);

        ValueAnimator animatorSR3 = ValueAnimator
                .ofPropertyValuesHolder(rpvhSR1,rpvhSR2);
        animatorSR3.setInterpolator(new LinearInterpolator());
        animatorSR3.setDuration(2500);
        animatorSR3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips updates while resetWaves is emptying and refilling the list.
                if(waveRadii.size() ==2){
                    waveRadii.set(0,(float)animation.getAnimatedValue("first"));
                    waveRadii.set(1,(float)animation.getAnimatedValue("second"));


                    // Past 60% both waves sit at their maxima with alpha 0, so redraws stop from
                    // there on.
                    if (animation.getAnimatedFraction() <= 0.6f) {
                        postInvalidate();
                    }
                }
            }
        });

        animators.add(animatorSR3);
    }

    private void clearWaves() {
        while (waveRadii.size() > 0) {
            waveRadii.remove(0);
        }
    }

    private void cancelAnimators() {
        if (animators != null && animators.size() > 0) {
            if (isRunning()) {
                stop();
            }

            while (animators.size() > 0) {
                animators.remove(0);
            }
        }
    }


    private void resetWaves() {

        clearWaves();

        for (int i = 0; i < 2; i++) {
            waveRadii.add(baseRadius);
        }
    }

    /**
     * Reports the state of the first animator in the list, or false when the list is empty.
     */
    @Override
    public boolean isRunning() {
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        try {
            canvas.setDrawFilter(drawFilter);
            for (int i = 0; i < waveRadii.size(); i++) {
                // Wave i uses the maximum base × (6.6 − i): 6.6 × base for the first wave and 5.6
                // × base for the second, matching the animator's end values.
                fillPaint.setAlpha(computeFillAlpha(waveRadii.get(i),baseRadius*(6.6f-i)));
                canvas.drawCircle(cx, cy, waveRadii.get(i), fillPaint);
                drawStrokeCircle(canvas, cx, cy, waveRadii.get(i), computeStrokeAlpha(waveRadii.get(i),baseRadius*(6.6f-i)));
            }
        } catch (Exception e) {
            // A drawing exception is only logged, and the canvas is still restored below.
            Log.e("AnimationView", "onDraw: execption", e);
        }
        canvas.restore();
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    /**
     * The new color shows on the next draw; any alpha it carries is replaced by the alpha onDraw
     * computes each frame.
     */
    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        if (fillPaint != null) {
            fillPaint.setColor(waveColor);
        }
        if (strokePaint != null) {
            strokePaint.setColor(waveColor);
        }
    }

    @Override
    public void start() {
        Log.d("AnimationView", "start");
        // Without a center, start returns before an animator is created.
        if (!isCenterSet()) {
            return;
        }

        createWaveAnimator();

        Log.d("AnimationView", "realStart");
        // No repeat count is set, so each start plays the ripple once.
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).start();
        }
    }

    @Override
    public void stop() {
        Log.d("AnimationView", "stop");
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed first so that end() does not write the final values
                    // into waveRadii ahead of resetWaves.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
        resetWaves();
    }
}
