/*
 * Shows a seconds countdown as text and reports each step to a listener. init() sets the count,
 * the listener and whether the number zooms in; start() runs the first tick at once. Each tick
 * shows the current number, notifies the listener, decrements, and posts the next tick one second
 * later through a main-looper handler. When the count reaches zero the view stops itself and tells
 * the listener the page is dismissed. The started flag guards start() and stop() so each acts once
 * per run, and stop() drops any pending tick.
 */
package com.norlelor.video.app.epg.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.HandlerWrapper;

public class CountDownView extends TextView {

    private int remainingSeconds = 0;
    private CutDownListener listener;
    private boolean started = false;
    /**
     * Built once by initAnimator and reused for every tick; it grows the text from 20 percent to
     * full size in 400 ms, which fits inside the one-second tick.
     */
    private ObjectAnimator scaleAnimator;
    private boolean animateScale = false;

    private HandlerWrapper handler = new HandlerWrapper(Looper.getMainLooper());

    private void initAnimator(){
        LogUtils.d("Ui/CountDownView", "initAnimator");
        if (scaleAnimator != null){
            LogUtils.d("Ui/CountDownView", "initAnimator, scaleAnimator has already been init");
            return;
        }
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1f);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1f);
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, x, y);
        scaleAnimator.setDuration(400);
    }

    public CountDownView(Context context) {
        super(context);
        applyFontSetting(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontSetting(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontSetting(context);
    }

    private void applyFontSetting(Context context){
        if(FunctionModeTool.get().isSupportFontSetting()){
            Typeface typeface = FontCache.get(context,"HelveticaWorld-Regular.ttf");
            setTypeface(typeface, Typeface.BOLD);
        }
    }

    /**
     * With init(3, l) and start(): shows 3 and calls onPageChanged(3), then 2 and 1 a second
     * apart, and one second after 1 stops and calls onPageDismissed, so the page lasts three
     * seconds. The listener is not null-checked here because start() only begins ticking once one
     * is set.
     */
    private void tick(){
        if (remainingSeconds <= 0){
            // stop() clears the started flag before the callback, so a start() made from
            // onPageDismissed is not refused.
            stop();
            this.listener.onPageDismissed();
        }else{
            setText(String.valueOf(remainingSeconds));
            if (animateScale){
                startScaleAnim();
            }
            this.listener.onPageChanged(remainingSeconds);
            remainingSeconds--;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000);
        }
    }

    private void startScaleAnim(){
        LogUtils.d("Ui/CountDownView", "startScaleAnim");
        if (scaleAnimator == null){
            LogUtils.d("Ui/CountDownView", "startScaleAnim, scaleAnimator == null");
            return;
        }
        scaleAnimator.start();
    }

    private void stopScaleAnim(){
        LogUtils.d("Ui/CountDownView", "stopScaleAnim");
        if (scaleAnimator == null){
            LogUtils.d("Ui/CountDownView", "stopScaleAnim, scaleAnimator == null");
            return;
        }
        // end() jumps the running animation to its final values, leaving the text at full size.
        scaleAnimator.end();
    }

    public void init(int seconds, CutDownListener listener, boolean scaleTxt){
        LogUtils.d("Ui/CountDownView", "init = ", seconds);
        // A zero or negative count leaves remainingSeconds as it was, which after a finished run
        // is 0, so the next start() dismisses at once.
        if (seconds > 0){
            remainingSeconds = seconds;
        }
        this.listener = listener;
        this.animateScale = scaleTxt;
        // The animator is only built when scaling is requested; turning scaling off later keeps
        // the built one, but tick no longer starts it.
        if (this.animateScale){
            initAnimator();
        }
    }

    public void init(int seconds, CutDownListener listener){
        init(seconds, listener, false);
    }

    public boolean isStart(){
        return started;
    }

    public void start(){
        if (!started && listener != null){
            LogUtils.d("Ui/CountDownView", "start = ", remainingSeconds);
            started = true;
            tick();
        }
    }

    public void stop(){
        if (started && listener != null){
            LogUtils.d("Ui/CountDownView", "stop = ", remainingSeconds);
            // Removes the pending tick so no further callbacks arrive; onPageDismissed is not sent
            // when a countdown is stopped early.
            handler.removeCallbacksAndMessages(null);
            started = false;
            if (animateScale){
                stopScaleAnim();
            }
        }
    }

}
