/*
 * Vertical container that stacks a content frame and, once the first button arrives, a one-pixel
 * strip holding a hidden divider, followed by a horizontal row of equally weighted buttons.
 * Content views go into the frame, while buttons are wrapped in their own frames and separated by
 * thin vertical lines. focusSearch shows the horizontal divider while the next focus target lies
 * inside the content frame. The first focus request into the view goes once to the chosen default
 * button.
 */
package com.norlelor.video.core.uicomponent.witget.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.video.core.uicomponent.util.ScaleUtils;
import com.norlelor.video.core.uicomponent.util.ViewUtils2;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.sccngitv.rzd.R;

public class IQDialogView extends LinearLayout
{
    /**
     * Used up by the first focus request and cleared afterwards, so later requests use normal
     * search.
     */
    private View defaultFocusView;
    private LinearLayout actionLayout;
    private FrameLayout contentLayout;
    /**
     * Horizontal line above the button row. It stays null until the first button is added, so
     * contentFocusChange does nothing before then.
     */
    private View divider;
    
    public IQDialogView(@NonNull final Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.initContentLayout();
    }
    
    private void addDivider(final int n) {
        // Only buttons after the first get a divider in front; these dividers stay visible.
        if (n > 0) {
            final View view = new View(this.getContext());
            view.setBackgroundColor(this.getResources().getColor(R.color.color_1affffff));
            // Each line is dpToPx(1) wide and -1 (MATCH_PARENT) tall, so three buttons get two
            // lines.
            this.actionLayout.addView(view, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(ScaleUtils.dpToPx(1), -1));
        }
    }
    
    private void initContentLayout() {
        this.contentLayout = new FrameLayout(this.getContext());
        // Added in the constructor, so the content frame always stays above the button area.
        this.addView((View)this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    private void initActionArea() {
        final View divider = new View(this.getContext());
        divider.setBackgroundColor(this.getResources().getColor(R.color.color_1affffff));
        // Hidden until focus moves into the content.
        divider.setVisibility(View.INVISIBLE);
        this.divider = divider;
        final FrameLayout frameLayout = new FrameLayout(this.getContext());
        // The strip is painted with the dialog background color, which shows while the divider is
        // invisible.
        frameLayout.setBackgroundColor(this.getResources().getColor(R.color.iqui_dialog_background_color));
        frameLayout.addView(divider, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, ScaleUtils.dpToPx(1)));
        this.addView((View)frameLayout, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, ScaleUtils.dpToPx(1)));
        (this.actionLayout = new LinearLayout(this.getContext())).setBackgroundResource(R.drawable.iqui_dialog_operator_bt_bg);
        this.addView((View)this.actionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public void addActionButton(final IQButton iqButton, final int n) {
        // The button area is created lazily, even when the button is then rejected. Dialogs
        // without buttons have neither the strip nor the row.
        if (this.actionLayout == null) {
            this.initActionArea();
        }
        // A null button or one that already has a parent is skipped, along with its divider.
        if (iqButton != null && iqButton.getParent() == null) {
            this.addDivider(n);
            // A width of 0 with weight 1 makes the wrapped buttons share the row space left after
            // the dividers equally, each dpToPx(120) tall.
            final LinearLayout.LayoutParams linearLayout$LayoutParams = new LinearLayout.LayoutParams(0, ScaleUtils.dpToPx(120));
            linearLayout$LayoutParams.weight = 1.0f;
            final FrameLayout frameLayout = new FrameLayout(this.getContext());
            frameLayout.addView((View)iqButton, (ViewGroup.LayoutParams)new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.actionLayout.addView((View)frameLayout, (ViewGroup.LayoutParams)linearLayout$LayoutParams);
        }
    }
    
    public void addContentView(final View view) {
        // Null or already-parented views are ignored, so a null generated panel leaves the frame
        // empty.
        if (view != null && view.getParent() == null) {
            this.contentLayout.addView(view);
        }
    }
    
    public void contentFocusChange(final boolean b) {
        if (this.divider == null) {
            return;
        }
        if (b) {
            this.divider.setVisibility(View.VISIBLE);
            return;
        }
        this.divider.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public View focusSearch(final View view, final int n) {
        final View focusSearch = super.focusSearch(view, n);
        // Checks the target the search found, before focus actually moves.
        if (ViewUtils2.isDescendant(this.contentLayout, focusSearch)) {
            this.contentFocusChange(true);
        }
        else {
            this.contentFocusChange(false);
        }
        return focusSearch;
    }
    
    @Override
    protected boolean onRequestFocusInDescendants(final int n, final Rect rect) {
        // The default view is made focusable before requesting focus. A default view that is not
        // visible stays set, and the normal descendant search runs instead.
        if (this.defaultFocusView != null && this.defaultFocusView.getVisibility() == View.VISIBLE) {
            this.defaultFocusView.setFocusable(true);
            this.defaultFocusView.setFocusableInTouchMode(true);
            this.defaultFocusView.requestFocus();
            this.defaultFocusView = null;
            return true;
        }
        return super.onRequestFocusInDescendants(n, rect);
    }
    
    public void setDefaultFocusView(final View defaultFocusView) {
        this.defaultFocusView = defaultFocusView;
    }
    
    public void addContentView(final View view, ViewGroup.LayoutParams layoutParams) {
        if (view != null && view.getParent() == null) {
            if (layoutParams == null) {
                // Missing params fall back to WRAP_CONTENT in both directions.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.contentLayout.addView(view, layoutParams);
        }
    }
}
