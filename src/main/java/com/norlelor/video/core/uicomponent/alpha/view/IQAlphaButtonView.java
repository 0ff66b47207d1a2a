/*
 * A Button that dims itself when it is disabled or pressed. Each state setter first lets the
 * platform apply the state and then hands it to a lazily created AlphaViewHelper, which writes the
 * alpha onto this same view. The two public flags turn each effect on or off.
 */
package com.norlelor.video.core.uicomponent.alpha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.norlelor.video.core.uicomponent.alphahelper.AlphaViewHelper;

public class IQAlphaButtonView extends Button {
    private AlphaViewHelper alphaViewHelper;

    public IQAlphaButtonView(Context context) {
        super(context);
    }

    public IQAlphaButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IQAlphaButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The helper is created on first use, so setEnabled or setPressed work even when no helper
     * exists yet.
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
        // This view is both the source and the target, so the helper only sets alpha and does not
        // call setEnabled back.
        this.getAlphaViewHelper().applyEnabledState(this,enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.getAlphaViewHelper().applyPressedState(this, pressed);
    }
}
