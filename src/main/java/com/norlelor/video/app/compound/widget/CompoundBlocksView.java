/*
 * A ListView subclass whose three constructors each call setWillNotDraw(false), so the framework
 * does not skip this view's own drawing pass whichever way it is created.
 */
package com.norlelor.video.app.compound.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.video.component.widget.ListView;

public class CompoundBlocksView extends ListView {
    public CompoundBlocksView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CompoundBlocksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CompoundBlocksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }
}
