/*
 * Button that plays a shake animation whenever a focus search starts from it, except for upward
 * moves, and then runs the normal search.
 */
package com.norlelor.video.app.albumdetail.rank.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.norlelor.video.lib.share.utils.AnimationUtil;

public class RankRetryButton extends Button {

    public RankRetryButton(Context context) {
        this(context, null);
    }

    public RankRetryButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankRetryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTurnLeftOrRightListener(TurnLeftOrRightListener listener) {

    }

    // 向上移动焦点时不抖动，其余方向均抖动
    private void playShakeAnimation(int direction) {
        if (direction != View.FOCUS_UP) {
            AnimationUtil.shakeAnimation(getContext(), this, direction);
        }
    }

    @Override
    public View focusSearch(int direction) {
        // The shake plays before the search, whether or not a next view is found.
        playShakeAnimation(direction);
        return super.focusSearch(direction);
    }

    public interface TurnLeftOrRightListener {

    }
}
