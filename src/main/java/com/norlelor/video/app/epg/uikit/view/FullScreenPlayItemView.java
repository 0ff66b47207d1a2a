/*
 * Full-screen play row that keeps the base row's setup and adds a recycle offset of
 * ResourceUtil.getPx(400), applied from init while the base constructor runs.
 */
package com.norlelor.video.app.epg.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.video.lib.share.utils.ResourceUtil;

public class FullScreenPlayItemView extends BaseHScrollItemView {

    public FullScreenPlayItemView(Context context) {
        super(context);
    }

    public FullScreenPlayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenPlayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        setRecycleOffset(ResourceUtil.getPx(400));
    }
}
