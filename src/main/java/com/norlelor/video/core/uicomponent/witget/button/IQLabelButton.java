/*
 * A button that adds a label, drawn by a LabelView delegate, to everything IQButton draws. Each
 * label getter and setter forwards to that delegate, and setters pass the button itself. The label
 * is painted before the button's own content, so text and icons appear over it.
 */
package com.norlelor.video.core.uicomponent.witget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norlelor.video.core.uicomponent.label.LabelView;

public class IQLabelButton extends IQButton {
    /**
     * Created in the three-argument constructor, which the other constructors chain to, so it is
     * set once construction finishes.
     */
    private LabelView labelDelegate;

    public Drawable getLabelBackground() {
        return this.labelDelegate.getIcon();
    }

    public int getLabelOrientation() {
        return this.labelDelegate.getIconPosition();
    }

    public String getLabelText() {
        return this.labelDelegate.getText();
    }

    public int getLabelTextColor() {
        return this.labelDelegate.getTextColor();
    }

    public int getLabelTextStyle() {
        return this.labelDelegate.getTypefaceStyle();
    }

    public boolean labelVisibility() {
        return this.labelDelegate.isVisible();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the superclass applies its icon translation, so the label stays at the
        // view's own coordinates and sits under the text.
        this.labelDelegate.draw(canvas, getMeasuredWidth(), getMeasuredHeight());
        super.onDraw(canvas);
    }

    public void setLabelBackground(Drawable drawable) {
        this.labelDelegate.setIcon(this, drawable);
    }

    public void setLabelHeight(int height) {
        this.labelDelegate.setIconHeight(this, height);
    }

    public void setLabelOrientation(int orientation) {
        this.labelDelegate.setIconPosition(this, orientation);
    }

    public void setLabelText(String text) {
        this.labelDelegate.setText(this, text);
    }

    public void setLabelTextColor(int color) {
        this.labelDelegate.setTextColor(this, color);
    }

    public void setLabelTextSize(int size) {
        this.labelDelegate.setTextSize(this, size);
    }

    public void setLabelTextStyle(int textStyle) {
        this.labelDelegate.setTypefaceStyle(this, textStyle);
    }

    public void setLabelVisible(boolean visible) {
        this.labelDelegate.setVisible(this, visible);
    }

    public IQLabelButton(Context context) {
        this(context, null);
    }

    public IQLabelButton(Context context, AttributeSet attrs) {
        // Passes 0 rather than the IQButtonStyle attribute, so no default style attribute is used
        // when this class is inflated with two arguments.
        this(context, attrs, 0);
    }

    public IQLabelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate reads its settings from the same attribute set and default style as the
        // button.
        this.labelDelegate = new LabelView(context, attrs, defStyleAttr);
    }
}
