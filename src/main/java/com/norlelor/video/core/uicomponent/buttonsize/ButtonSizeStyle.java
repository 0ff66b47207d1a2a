/*
 * Restyles an IQButton by size. It maps a size code to a style resource, reads that style through
 * the IQButton styleable, and passes the attributes to the shared ButtonAttributesParser.
 */
package com.norlelor.video.core.uicomponent.buttonsize;

import android.content.Context;
import android.content.res.TypedArray;

import com.norlelor.video.core.uicomponent.R;
import com.norlelor.video.core.uicomponent.util.ButtonAttributesParser;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;

public class ButtonSizeStyle extends ButtonSizeBase {

    public static void applySize(IQButton iqButton, final int size) {
        if (iqButton != null) {
            Context context = iqButton.getContext();
            TypedArray ta = context.obtainStyledAttributes(getSizeStyle(size), R.styleable.IQButton);
            ButtonAttributesParser.getInstance().applyAttributes(iqButton, ta);
            // The typed array is recycled after the parser has consumed it; a null button is
            // skipped entirely.
            ta.recycle();
        }
    }

    private static int getSizeStyle(final int size) {
        int styles;
        // Size 0 is large, 1 is medium and 3 is small; 2 and every other value fall back to the
        // normal style.
        switch (size) {
            case 0:
                styles = com.sccngitv.rzd.R.style.IQUI_Button_Large;
                break;
            case 1:
                styles = com.sccngitv.rzd.R.style.IQUI_Button_Medium;
                break;
            case 3:
                styles = com.sccngitv.rzd.R.style.IQUI_Button_Small;
                break;
            default:
                styles = com.sccngitv.rzd.R.style.IQUI_Button_Normal;
        }
        return styles;
    }
}
