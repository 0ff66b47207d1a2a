/*
 * Null-tolerant wrappers for setting a TextView's text and color: a null view is ignored, and null
 * text leaves the current text in place.
 */
package com.norlelor.video.app.opr.voice.helper;

import android.widget.TextView;

public class TextViewHelper {

    public static void setText(TextView tv, String text){
        if(tv!=null && text != null){
            tv.setText(text);
        }
    }
    public static void setTextColor(TextView tv, int color){
        if(tv!=null){
            tv.setTextColor(color);
        }
    }
}
