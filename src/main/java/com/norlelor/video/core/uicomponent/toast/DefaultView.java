/*
 * A TextView set up as a toast body: pixel text size, start and vertical-center gravity, end
 * ellipsis and wrap-content window layout params. It records the horizontal padding the background
 * gives at construction, and setPaddings adds caller padding on top of that base instead of
 * replacing it. The added and useContinue flags are only stored and read back for callers.
 */
package com.norlelor.video.core.uicomponent.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class DefaultView extends TextView implements ToastDefaults {
    private boolean added = false;
    private int paddingLeft;
    private int paddingRight;
    private boolean useContinue;

    public DefaultView(Context context) {
        super(context);
        // Unit 0 means the size is in raw pixels.
        setTextSize(0, TOAST_TEXT_SIZE);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setBackgroundResource(backgroundResource);
        // Read after setBackgroundResource, because the background can set the view's padding;
        // this base feeds setPaddings and getDefaultPadding.
        this.paddingLeft = getPaddingLeft();
        this.paddingRight = getPaddingRight();
        setEllipsize(TextUtils.TruncateAt.END);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // -2 is WRAP_CONTENT for both width and height.
        params.width = -2;
        params.height = -2;
        setLayoutParams(params);
    }

    public int getDefaultPadding() {
        return this.paddingLeft + this.paddingRight;
    }

    public boolean isAdded() {
        return this.added;
    }

    public boolean isUseContinue() {
        return this.useContinue;
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        if (pad != getCompoundDrawablePadding()) {
            super.setCompoundDrawablePadding(pad);
        }
    }

    /**
     * Puts the icon in the left slot at frameWidth by frameHeight. It returns early only when
     * there is no new icon and no left icon now; otherwise the call also clears any top, right and
     * bottom drawables.
     */
    public void setIcon(Drawable icon, int frameWidth, int frameHeight) {
        Drawable[] drawables = getCompoundDrawables();
        if (icon == null && drawables[0] == null) {
            return;
        } else {
            if (icon != null) {
                icon.setBounds(0, 0, frameWidth, frameHeight);
            }
            setCompoundDrawables(icon, null, null, null);
        }
    }

    public void setIsAdded(boolean bool) {
        this.added = bool;
    }

    public void setIsUseContinue(boolean bool) {
        this.useContinue = bool;
    }

    /**
     * Left and right add to the base: base left 20 plus leftPadding 10 gives 30. Top and bottom
     * are set as given.
     */
    public void setPaddings(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        setPadding(
                this.paddingLeft + leftPadding,
                topPadding,
                this.paddingRight + rightPadding,
                bottomPadding);
    }
}
