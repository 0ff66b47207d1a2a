/*
 * Restyles an IQButton by shape. It reads a round or square style resource through the IQButton
 * styleable and passes the attributes to the shared ButtonAttributesParser.
 */
package com.norlelor.video.core.uicomponent.buttonshape;

import android.content.Context;
import android.content.res.TypedArray;

import com.norlelor.video.core.uicomponent.R;
import com.norlelor.video.core.uicomponent.util.ButtonAttributesParser;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;

public class ButtonShapeStyle extends ButtonShapeBase {

    /**
     * 设置按钮形状样式
     */
    public static void applyShape(IQButton iqButton, final int shiape) {
        // A null button is ignored without raising an error.
        if (iqButton != null) {
            Context context = iqButton.getContext();
            TypedArray ta = context.obtainStyledAttributes(getShapeStyle(shiape), R.styleable.IQButton);
            ButtonAttributesParser.getInstance().applyAttributes(iqButton, ta);
            // The typed array is recycled only after the parser has applied its values.
            ta.recycle();
        }
    }

    private static int getShapeStyle(final int shiape) {
        int styles;
        // Only shape 1 selects the round style; every other value, including invalid ones, gets
        // the square style.
        switch (shiape) {
            case 1:
                styles = com.sccngitv.rzd.R.style.IQUI_Button_Round;
                break;
            default:
                styles = com.sccngitv.rzd.R.style.IQUI_Button_Square;
        }
        return styles;
    }

    public static boolean isValidShape(final int shape){
        // Only 0 and 1 are valid shapes. applyShape never rejects a value, so callers can use this
        // check beforehand.
        return shape == 0 || shape == 1;
    }

}
