/*
 * Applies IQButton styled attributes to a button through one shared parser instance. It walks only
 * the attribute indices present in the TypedArray and sends each one to the matching setter.
 * Padding values are gathered during the loop and applied once at the end, because the left and
 * right results depend on which of them were given. The TypedArray is not recycled here, so the
 * caller still owns it.
 */
package com.norlelor.video.core.uicomponent.util;

import android.content.res.TypedArray;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;

public class ButtonAttributesParser {
    /**
     * Holder idiom: the instance is built when getInstance first loads the holder class, and JVM
     * class initialization makes that happen once.
     */
    public static class ParserHolder {
        static ButtonAttributesParser instance = new ButtonAttributesParser();
    }

    private String tag = "AttributesParser";

    public static ButtonAttributesParser getInstance() {
        return ParserHolder.instance;
    }

    // The numbers below are indices into the IQButton styleable.
    public void applyAttributes(IQButton iqButton, TypedArray typedArray) {
        // Counts only attributes actually set, so anything unset keeps the button's own defaults.
        int count = typedArray.getIndexCount();
        // -1 marks "not given" for the three padding values collected below.
        int padding = -1;
        int padLeft = -1;
        int padRight = -1;
        for (int i = 0; i < count; i++) {
            int attrType = typedArray.getIndex(i);
            if (attrType == 8) {
                iqButton.setText(typedArray.getString(8));
            } else if (attrType == 2) {
                iqButton.setIQEnable(typedArray.getBoolean(2, true));
            } else if (attrType == 3) {
                iqButton.setIQFocused(typedArray.getBoolean(3, false));
            } else if (attrType == 1) {
                iqButton.setTheme(typedArray.getInt(1, 0));
            } else if (attrType == 7) {
                iqButton.setStyle(typedArray.getInt(7, 0));
            } else if (attrType == 6) {
                iqButton.setSize(typedArray.getInt(6, 2));
            } else if (attrType == 5) {
                int drawableId = typedArray.getInt(5, -1);
                // Logs the raw int before it is handed to setIcon.
                LogUtils.d(this.tag, "icon type is ", Integer.valueOf(drawableId));
                iqButton.setIcon(drawableId);
            } else if (attrType == 0) {
                iqButton.setGravity(typedArray.getInt(0, 17));
            } else if (attrType == 20) {
                iqButton.setTextSize(
                    0,
                    typedArray.getDimensionPixelSize(20, 0));
            } else if (attrType == 22) {
                int size = typedArray.getDimensionPixelSize(22, 0);
                iqButton.setIconSize(size);
            } else if (attrType == 24) {
                int height =
                        typedArray.getDimensionPixelSize(
                                24, -1);
                // Only a positive height is applied; zero or a missing value leaves the height
                // unchanged.
                if (height > 0) {
                    iqButton.setHeight(height);
                }
            } else if (attrType == 4) {
                int layout_width =
                        typedArray.getDimensionPixelSize(
                                4, -1);
                // Only a positive width is applied, as with the height above.
                if (layout_width > 0) {
                    iqButton.setWidth(layout_width);
                }
            } else if (attrType == 23) {
                iqButton.setCompoundDrawablePadding(
                        typedArray.getDimensionPixelSize(
                                23, 0));
            } else if (attrType == 13) {
                // Stored rather than applied, so it can be combined with the side paddings after
                // the loop.
                padding = typedArray.getDimensionPixelSize(13, -1);
            } else if (attrType == 9) {
                padLeft =
                        typedArray.getDimensionPixelSize(9, -1);
            } else if (attrType == 11) {
                padRight =
                        typedArray.getDimensionPixelSize(11, -1);
            } else if (attrType == 21) {
                iqButton.isRadiusAdjustBounds(
                        typedArray.getBoolean(21, false));
            } else {
                if (attrType == 25) {
                    iqButton.setZoomAnimationEnable(
                            typedArray.getBoolean(25, false));
                } else if (attrType == 27) {
                    iqButton.setScale(typedArray.getFloat(27, 1.1f));
                } else if (attrType == 26) {
                    iqButton.setDuration(typedArray.getInt(26, 300));
                }
            }
        }
        // Nothing is changed unless one value is positive. Example: padding 16 and padLeft 8 gives
        // (8,0,16,0); padLeft 8 alone gives (8,0,0,0). An explicit 0 side still overrides padding,
        // because only -1 falls back. Top and bottom are always set to 0.
        if (padding > 0 || padLeft > 0 || padRight > 0) {
            if (padding > 0) {
                iqButton.setPadding(
                        (padLeft == -1) ? padding : padLeft, 0, (padRight == -1) ? padding : padRight, 0);
            } else {
                iqButton.setPadding((padLeft == -1) ? 0 : padLeft, 0, (padRight == -1) ? 0 : padRight, 0);
            }
        }
    }
}
