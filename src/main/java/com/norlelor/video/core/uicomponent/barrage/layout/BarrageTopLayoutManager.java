/*
 * Variant of the middle layout manager that starts items at a fixed top offset instead of the
 * middle, both for the initial fill and for getStartLayoutY. It skips layout passes while the
 * data-loop break flag is set.
 */
package com.norlelor.video.core.uicomponent.barrage.layout;

import android.annotation.SuppressLint;

import com.norlelor.video.core.uicomponent.barrage.ItemDecoration;
import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.TimeUnit;

@SuppressLint("LongLogTag")
public class BarrageTopLayoutManager extends BarrageMiddleLayoutManager {

    /**
     * Defaults to 0. Set it before measuring, since the initial fill reads it through
     * getCenterTop.
     */
    private int topOffset ;

    public BarrageTopLayoutManager(int scrollInitFactor, int breakTime, int breakParameter, TimeUnit breakTimeUnit, boolean bUseFrontPingHash) {
        super(scrollInitFactor, breakTime, breakParameter,breakTimeUnit,bUseFrontPingHash);
    }

    @Override
    protected int getCenterTop(int contentHeight) {
        return topOffset ;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b, ItemDecoration decor) {
        // After a pass that ran out of data with scrolling allowed, the views were removed, so the
        // base layout is skipped.
        if(mIsBreakDataLoop){
            LogUtils.d("IQBarrage/BarrageTopLayoutManager","status is mIsBreakDataLoop , do nothing!");
        } else {
            super.onLayout(changed,l,t,r,b,decor);
        }
    }

    @Override
    public int getStartLayoutY(int min, int end) {
        return topOffset;
    }
}
