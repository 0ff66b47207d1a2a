/*
 * Shows a full-screen, untitled dialog with a rules text and a single back button that dismisses
 * it. The caller must set the rules text before the view is created, because bindViews reads it
 * only once. After the dialog starts, D-pad presses make the back button shake while the key still
 * continues to normal handling.
 */
package com.norlelor.video.lib.share.common.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class MovieCommentDialog extends DialogFragment implements DialogInterface.OnKeyListener{
    private TextView rulesTextView;
    private IQButton backButton;
    private String rulesContent;

    /**
     * Runs from onCreateView, so rulesContent must already be set; a later setRulesContent does
     * not change the shown text.
     */
    protected void bindViews(View rootView) {
        rulesTextView = (TextView) rootView.findViewById(R.id.tv_detail_rules);
        backButton = (IQButton) rootView.findViewById(R.id.btn_back);

        rulesTextView.setText(rulesContent);
        backButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              dismiss();
                                          }
                                      }
        );

        // Gives the D-pad an initial target, so OK presses go to the back button.
        backButton.requestFocus();
    }

    public void setRulesContent(String rulesContent) {
        this.rulesContent = rulesContent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.d("MovieCommentDialog", "onCancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, to take effect;
        // getTheme() then returns Dialog_Fullscreen.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new GalaCompatDialog(getActivity(), getTheme());
        return dlg;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.epg_layout_comment_window, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the dialog, but it stays cancelable, so the back key still
        // cancels it.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.d("MovieCommentDialog", "onDismiss");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down is handled, so each press shakes once: vertical keys shake toward
        // FOCUS_DOWN and horizontal ones toward FOCUS_RIGHT. Returning false leaves every key to
        // default handling, so back still cancels.
        if (getDialog() != null && backButton != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    AnimationUtil.shakeAnimation(getDialog().getContext(), backButton, View.FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    AnimationUtil.shakeAnimation(getDialog().getContext(), backButton, View.FOCUS_RIGHT);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here, once the dialog exists, routes its key events to onKey above.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }
}
