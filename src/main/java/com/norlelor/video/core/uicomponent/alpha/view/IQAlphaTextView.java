/*
 * A TextView that fades when disabled or pressed. It forwards each state change to an
 * AlphaViewHelper bound to this view, after the platform has applied that change. The helper reads
 * the enabled and clickable flags back from the view, so the super call must run first.
 */
package com.norlelor.video.core.uicomponent.alpha.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.alphahelper.AlphaViewHelper;

public class IQAlphaTextView extends TextView {
    private AlphaViewHelper alphaViewHelper;

    public IQAlphaTextView(Context context) {
        super(context);
    }

    public IQAlphaTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IQAlphaTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lazy creation means the theme alpha values are read from this view's context once, at the
     * first state change or flag setter.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.getAlphaViewHelper().applyEnabledState(this,enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A press on a non-clickable text view keeps the normal alpha, because the helper checks
        // isClickable.
        this.getAlphaViewHelper().applyPressedState(this, pressed);
    }
}
