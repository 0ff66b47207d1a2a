/*
 * A RelativeLayout that shows an image as the background of one full-size inner View and reports
 * backgrounds as they are replaced. setImageResource changes only the inner view. Whenever this
 * layout's own background is set, the previous one, if there is one and a listener is registered,
 * is passed to the listener first. Detaching from the window sets the background to null, so the
 * last one is reported too.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MyImageView extends RelativeLayout {
    View mView;
    private OnDrawableClearListener mListener;

    public interface OnDrawableClearListener {

        void onDrawableClear(Drawable drawable);
    }
    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = new View(context);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResource(int resId) {
        mView.setBackgroundResource(resId);
    }
    private void clearDrawable(Drawable drawable) {
        if(drawable != null && mListener != null){
            mListener.onDrawableClear(drawable);
        }
    }

    public void setOnDrawableClearListener(OnDrawableClearListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach runs through setBackground, which reports the current background to
        // the listener.
        setBackground(null);
    }

    @Override
    public void setBackground(Drawable background){
        clearDrawable(getBackground());
        // Calls super.setBackgroundDrawable directly, because View.setBackground forwards to
        // setBackgroundDrawable, and the override would report the old drawable a second time.
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background){
        clearDrawable(getBackground());
        super.setBackgroundDrawable(background);
    }
}
