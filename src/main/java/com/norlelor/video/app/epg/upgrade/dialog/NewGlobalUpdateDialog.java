/*
 * Wraps a BaseDialog2 for the update prompt. The Builder sends title, message and buttons to a
 * DialogBuilder and also keeps title and message to inflate its own content view; build then
 * creates the dialog and the wrapper. The wrapper registers itself as the dialog's key and dismiss
 * listener: it forwards a back-key release to BackPressListener and dismissals to DismissListener.
 * show6 shows the dialog unless its Activity is finishing, then reports onShow or onError to
 * DialogCallback.
 */
package com.norlelor.video.app.epg.upgrade.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.core.uicomponent.util.ScaleUtils;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogBuilder;
import com.norlelor.video.core.uicomponent.witget.dialog.IQDialogMessageText;
import com.norlelor.video.core.uicomponent.witget.textview.IQText;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class NewGlobalUpdateDialog implements DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

    /**
     * Setters return this for chaining; build must be called last, because the wrapper copies the
     * builder's fields at that moment.
     */
    public static class Builder {
        private final Context context;
        private final DialogBuilder dialogBuilder;
        private BackPressListener backListener = null;
        private String title;
        private String message;
        private DialogCallback callback;
        private boolean cancelable;
        /**
         * Only copied into the wrapper and exposed through isUseDefaultContent; nothing here uses
         * it to choose a layout.
         */
        private boolean useDefaultContent = true;
        /**
         * Set only through the two-argument constructor; when true, build skips buildContentView
         * and leaves the content to the DialogBuilder.
         */
        private boolean customContent;
        private DismissListener dismissListener;
        /**
         * No setter assigns this, so it stays false and back-key handling in onKey is always
         * active.
         */
        private boolean backDisabled = false;

        public Builder(Context context) {
            this.context = context;
            this.dialogBuilder = new DialogBuilder(context);

        }

        public Builder(Context context, boolean customContent) {
            this.context = context;
            this.customContent = customContent;
            this.dialogBuilder = new DialogBuilder(context);
        }

        /**
         * Null until build fills it; the wrapper's constructor reads it from here.
         */
        BaseDialog2 dialog;


        /**
         * Returns null when both title and message are empty, so setCustomContent receives null.
         * Otherwise it inflates the layout, hides whichever text is empty, and sizes the text with
         * unit 0 (pixels): 42dp for the title and 36dp for the message, each converted by
         * ScaleUtils.
         */
        private View buildContentView() {
            if (TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
                return null;
            }
            View contentView = LayoutInflater.from(context).inflate(R.layout.epg_update_dialog_content_layout, null);
            ImageView icon = contentView.findViewById(R.id.dialog_icon);

            IQText dialogTitle = contentView.findViewById(R.id.dialog_title);
            if (!TextUtils.isEmpty(title)) {
                dialogTitle.setText(title);
                dialogTitle.setPadding(0,0,0,0);
                dialogTitle.setTextSize(0, ScaleUtils.dpToPx(42));
            } else {
                dialogTitle.setVisibility(View.GONE);
            }

            IQDialogMessageText dialogMessage = contentView.findViewById(R.id.dialog_message);

            if (!TextUtils.isEmpty(message)) {
                dialogMessage.setText(message);
                // Removing the top margin takes out the gap above the message; the cast assumes
                // the view sits in a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        dialogMessage.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = 0;
                }
                dialogMessage.setTextSize(0, ScaleUtils.dpToPx(36));
            } else {
                dialogMessage.setVisibility(View.GONE);
            }
            return contentView;
        }

        /**
         * @param text buttonText
         * @param clickListener buttonClickListener
         */
        public Builder addButton(String text, DialogActionListener clickListener) {
            if (dialogBuilder != null ) {
                dialogBuilder.addButton(text, clickListener);
            }
            return this;
        }

        /**
         * @param text buttonText
         * @param clickListener buttonClickListener
         * @param primary isPrimaryButton
         */
        public Builder addButtonWithFocus(String text, DialogActionListener clickListener, boolean primary) {
            // The primary flag is passed on to DialogBuilder.addPrimaryButton.
            if (dialogBuilder != null ) {
                dialogBuilder.addPrimaryButton(text, clickListener, primary);
            }
            return this;
        }


        /**
         * Content is set before createDialog so that the created dialog includes it; each call
         * creates a new dialog and replaces the one held in the field.
         */
        public NewGlobalUpdateDialog build() {
            if (!customContent) {
                dialogBuilder.setCustomContent(buildContentView());
            }
            dialog = dialogBuilder.createDialog();
            return new NewGlobalUpdateDialog(this);
        }

        public Builder setBackListener(BackPressListener backListener) {
            this.backListener = backListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The id goes to DialogBuilder.setIconRes; title text is set separately through setTitle.
         */
        public Builder setTitleResId(int titleResId) {
            if (dialogBuilder != null ) {
                dialogBuilder.setIconRes(titleResId);
            }
            return this;
        }

        /**
         * The message is stored twice: the DialogBuilder copy is used by the builder itself, and
         * the local copy drives buildContentView.
         */
        public Builder setMessage(String message) {
            if (dialogBuilder != null ) {
                dialogBuilder.setMessage(message);
            }
            this.message = message;
            return this;
        }

        public Builder setUseDefaultContent(boolean useDefaultContent) {
            this.useDefaultContent = useDefaultContent;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setTitle(String title) {
            if (dialogBuilder != null ) {
                dialogBuilder.setTitle(title);
            }
            this.title = title;
            return this;
        }




    }

    private BackPressListener backListener = null;
    private DialogCallback callback;
    private BaseDialog2 dialog;
    private DismissListener dismissListener;
    private boolean useDefaultContent = true;
    private boolean backDisabled = false;

    /**
     * Registering this wrapper as the key and dismiss listener lets onKey and onDismiss run;
     * cancelable is applied only when a dialog exists.
     */
    private NewGlobalUpdateDialog(Builder builder) {
        dialog = builder.dialog;
        backListener = builder.backListener;
        callback = builder.callback;
        this.useDefaultContent = builder.useDefaultContent;
        dismissListener = builder.dismissListener;
        this.backDisabled = builder.backDisabled;
        
        if (dialog != null) {
            dialog.setOnKeyListener(this);
            dialog.setOnDismissListener(this);
            dialog.setCancelable(builder.cancelable);
        }
    }

    /**
     * Dismissing the dialog triggers its dismiss listener, so onDismiss below reaches
     * dismissListener.
     */
    public void dismiss2() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isUseDefaultContent() {
        return useDefaultContent;
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * onShow fires only if the dialog is actually showing after the attempt. A finishing Activity,
     * a null dialog (NullPointerException caught) or any other exception falls through to onError
     * instead.
     */
    public void show6() {
        Log.w("NewGlobalUpdateDialog", "show() obj=" + NewGlobalUpdateDialog.this);
        try {
            // a finishing activity cannot host the dialog
            if (dialog.getContext() instanceof Activity) {
                if (!((Activity) dialog.getContext()).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }

            if (dialog.isShowing() && callback != null) {
                callback.onShow();
                // Returning here skips onError; if the dialog shows but no callback is set, the
                // code falls through and the null check below does nothing.
                return;
            }
        } catch (Exception e) {
            Log.w("NewGlobalUpdateDialog", e.getMessage());
        }
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.w("NewGlobalUpdateDialog", "dismiss() obj=" + NewGlobalUpdateDialog.this);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        LogUtils.d("NewGlobalUpdateDialog", "onKey() keyCode=", keyCode, " ,event=", event);
        // Only the release of the back key is consumed, which runs before the dialog's own back
        // handling, so the back key never cancels the dialog here; the press event returns false
        // and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !backDisabled) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
            // The event is consumed even when no backListener is set.
            return true;
        }
        return false;
    }

    /**
     * show6 reports through this; if onShow throws, the catch block runs and onError is also
     * called.
     */
    public interface DialogCallback {
        public void onShow();
        public void onError();
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }


}
