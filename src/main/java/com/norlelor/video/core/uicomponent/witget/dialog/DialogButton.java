/*
 * Holds a button's label, click listener and primary flag, and turns them into an IQButton for a
 * given dialog. The produced button reports clicks to the listener along with the dialog and its
 * own index, then closes the dialog. It also enlarges its text while focused.
 */
package com.norlelor.video.core.uicomponent.witget.dialog;

import android.graphics.Typeface;
import android.view.View;

import com.norlelor.video.core.uicomponent.util.ScaleUtils;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.sccngitv.rzd.R;

public class DialogButton
{
    /**
     * Both sizes are computed once per DialogButton and applied in pixels (unit 0).
     */
    private final int normalTextSize;
    private final int focusTextSize;
    private DialogActionListener listener;
    private String text;
    private boolean primary;
    
    public DialogButton(final String text, final DialogActionListener listener) {
        this.normalTextSize = ScaleUtils.dpToPx(42);
        this.focusTextSize = ScaleUtils.dpToPx(46);
        this.listener = listener;
        this.text = text;
    }
    
    /**
     * n is the button's position and is passed back unchanged to the listener. Each call creates a
     * new IQButton with its own handlers.
     */
    public IQButton createButton(final BaseDialog2 baseDialog2, final int n) {
        final IQButton iqButton = new IQButton(baseDialog2.getContext());
        iqButton.setStyle(0);
        iqButton.setText((CharSequence)this.text);
        iqButton.setTextSize(0, (float)this.normalTextSize);
        iqButton.setTypeface(Typeface.DEFAULT_BOLD);
        iqButton.setBackgroundResource(R.drawable.iqui_dialog_operator_bg);
        ((View)iqButton).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The listener runs before dismissal, so it still sees the dialog showing. With a
                // null listener the click only closes the dialog.
                if (DialogButton.this.listener != null) {
                    DialogButton.this.listener.onAction(baseDialog2, n);
                }
                // Skipped when the listener has already dismissed the dialog.
                if (baseDialog2.isShowing()) {
                    baseDialog2.dismiss();
                }
            }
        });
        ((View)iqButton).setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                // A focused button uses the 46 size and an unfocused one reverts to 42, so the
                // focused button in a row stands out.
                final IQButton iqButton = (IQButton)view;
                if (b) {
                    iqButton.setTextSize(0, (float)DialogButton.this.focusTextSize);
                    return;
                }
                iqButton.setTextSize(0, (float)DialogButton.this.normalTextSize);
            }
        });
        return iqButton;
    }
    
    public boolean getPrimary() {
        return this.primary;
    }
    
    public void setPrimary(final boolean primary) {
        this.primary = primary;
    }
}
