/*
 * Keeps the left and right D-pad keys from turning pages and hands them to whichever page child
 * holds focus; every other key takes the normal ViewPager path.
 */
package com.norlelor.video.app.promotion.gift.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class VipRightsViewPager extends ViewPager {

    public VipRightsViewPager(Context context) {
        super(context);
    }

    public VipRightsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both key-down and key-up land here. True is returned even when no child has focus, so
        // the pager's own arrow-key paging never receives these two keys.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View view = this.getFocusedChild();
            if (view != null) {
                view.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
