/*
 * Resolves an integer icon index to a drawable from the icons resource array, where -1 means no
 * icon and yields null.
 */
package com.norlelor.video.core.uicomponent.attribute;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class AttributesParser {

    public static Drawable parseDrawable(Context context, int typeface){
        if(typeface == -1){
            return null;
        }
        TypedArray arr = context.getResources().obtainTypedArray(R.array.icons);
        // If the array entry at this index holds no resource reference, the subscribe icon is used
        // instead.
        int resourceId = arr.getResourceId(typeface, R.drawable.iqui_subscribe_medium_icon);
        LogUtils.d("AttributesParser", "resourceId is ", resourceId, " context is ", context);
        // The array is recycled once the id has been read, because only the id is needed after
        // this point.
        arr.recycle();
        return context.getResources().getDrawable(resourceId);
    }
}
