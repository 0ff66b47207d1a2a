/*
 * Drives focus visuals for a page's blocks view. On a focus change it copies scale and duration
 * tags into CardFocusHelper's keys and triggers the focus effect, but waits while items are
 * animating. Around item animations, onItemAnimatorStart decides whether the focus highlight must
 * be hidden, and onItemAnimatorFinished then re-triggers it once without animation. Border moves
 * play an edge effect tuned by whether the page will load more, and dismiss the off-light layer.
 */
package com.norlelor.video.lib.share.actionpolicy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.page.Page;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightController;

public class FocusActionPolicy extends UserActionPolicy {

    /**
     * Used only to ask whether reaching the border should load more.
     */
    private Page page;

    /**
     * Set when an item animation starts and cleared once the re-trigger runs; true only when the
     * highlight was visible on the current focus.
     */
    private boolean needsRefocus;

    public FocusActionPolicy(Page page) {
        this.page = page;
    }

    /**
     * Returns the focused child when the item view is a ViewGroup that has one, otherwise the item
     * view itself.
     */
    public static View resolveFocusView(BlocksView.ViewHolder holder) {
        View targetView = holder.itemView;
        if (targetView instanceof ViewGroup) {
            View child = ((ViewGroup) targetView).getFocusedChild();
            if (child != null) {
                targetView = child;
            }
        }
        return targetView;
    }

    public static void restoreFocusTags(View view) {
        // Defaults of 1, 1 and 400 apply when a tag is absent; a tag of another type makes the
        // cast throw.
        float startScale = 1;
        float endScale = 1;
        int animationTime = 400;

        if (view.getTag(Constants.FOCUS_START_SCALE) != null) {
            startScale = (float) view.getTag(Constants.FOCUS_START_SCALE);
        }
        if (view.getTag(Constants.FOCUS_END_SCALE) != null) {
            endScale = (float) view.getTag(Constants.FOCUS_END_SCALE);
        }
        if (view.getTag(Constants.FOCUS_START_DURATION) != null) {
            animationTime = (int) view.getTag(Constants.FOCUS_START_DURATION);
        }

        view.setTag(CardFocusHelper.TAG_FOCUS_START_SCALE, startScale);
        view.setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, endScale);
        view.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, animationTime);
        // Cleared so the next trigger animates.
        view.setTag(CardFocusHelper.TAG_NOT_ANIM, false);
    }

    @Override
    public void afterItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean focused,
                                      boolean isAnimating) {
        // 如果有动画，这个时候ViewHolder的View还没有重新摆回正确的位置，此回调之后才会执行layout
        if (isAnimating) {
            return;
        }
        View view = resolveFocusView(holder);
        restoreFocusTags(view);
        CardFocusHelper.triggerFocus(view, focused);
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup parent) {
        View view = parent.findFocus();
        // 由于动画会做多重变换，导致执行layout之后焦点跃迁的效果不正确，所以需要在最后重新设置焦点
        if (view != null && needsRefocus) {
            needsRefocus = false;
            // Turns off animation for this single re-trigger, then restores it.
            view.setTag(CardFocusHelper.TAG_NOT_ANIM, true);
            CardFocusHelper.triggerFocus(view, true);
            view.setTag(CardFocusHelper.TAG_NOT_ANIM, false);
        }
        super.onItemAnimatorFinished(parent);
    }

    @Override
    public void onItemAnimatorStart(ViewGroup parent) {
        // Refocus is needed only when the highlight is visible and still on the current focus; it
        // is hidden for the animation and restored in onItemAnimatorFinished.
        needsRefocus = CardFocusHelper.isVisible(parent.getContext()) && CardFocusHelper.getLastFocus(parent.getContext()) == parent.findFocus();
        if (needsRefocus) {
            CardFocusHelper.forceInvisible(parent.getContext());
        }
        super.onItemAnimatorStart(parent);
    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {
        CardFocusHelper.updateFocusDraw(parent.getContext());
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, View view, int direction) {
        // Down or right with more to load gives duration 350 and scales 1 and 12; every other case
        // gives 500, 3 and 4.
        final boolean loadMoreAction = page.shouldLoadMore() && (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT);
        long duration = loadMoreAction ? 350 : 500;
        float xScale = loadMoreAction ? 1 : 3;
        float yScale = loadMoreAction ? 12 : 4;

        CardFocusHelper.edgeEffect(parent.getContext(), direction, duration, xScale, yScale);

        OffLightController.getInstance().dismiss();
    }

}
