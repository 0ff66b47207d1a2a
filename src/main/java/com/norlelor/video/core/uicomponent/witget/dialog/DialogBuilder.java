/*
 * Collects a title, message, icon, optional custom view, buttons and listeners through chained
 * setters, then assembles a BaseDialog2. createDialogWithStyle builds the dialog first, because
 * content inflation and button click handlers both need it. It then fills an IQDialogView with
 * either the custom view or a generated title and message panel, appends the buttons in the order
 * they were added, and attaches the listeners. Finally it sets that view as the dialog's content.
 */
package com.norlelor.video.core.uicomponent.witget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.attribute.AttributesParser;
import com.norlelor.video.core.uicomponent.util.ScaleUtils;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.core.uicomponent.witget.textview.IQText;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder
{
    private Context context;
    private List<DialogButton> buttons;
    private String title;
    private int iconRes;
    private String message;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;
    /**
     * The most recently built dialog. Each createDialogWithStyle call replaces it, and
     * createContentView and addButtons read it, so those two must run only after it is set.
     */
    private BaseDialog2 dialog;
    private View customContent;
    
    public DialogBuilder(final Context context) {
        // -1 marks that there is no icon, and createContentView hides the icon view for it.
        this.iconRes = -1;
        this.buttons = new ArrayList<DialogButton>();
        this.context = context;
    }
    
    /**
     * A custom view replaces the generated panel entirely. The generated panel may be null, which
     * IQDialogView ignores, leaving the content area empty.
     */
    private void addContent(final IQDialogView iqDialogView) {
        if (this.customContent != null) {
            iqDialogView.addContentView(this.customContent);
        }
        else {
            iqDialogView.addContentView(this.createContentView(iqDialogView));
        }
    }
    
    private void addButtons(final IQDialogView iqDialogView) {
        for (int size = this.buttons.size(), i = 0; i < size; ++i) {
            final DialogButton dialogButton = this.buttons.get(i);
            // Each button's position is the index passed back to its listener and used to decide
            // dividers. If several buttons are primary, the last one becomes the default focus
            // view.
            final IQButton button = dialogButton.createButton(this.dialog, i);
            if (dialogButton.getPrimary()) {
                iqDialogView.setDefaultFocusView((View)button);
            }
            iqDialogView.addActionButton(button, i);
        }
    }
    
    private View createContentView(final IQDialogView iqDialogView) {
        // With neither a title nor a message there is no panel at all, even if an icon was set.
        if (TextUtils.isEmpty((CharSequence)this.message) && TextUtils.isEmpty((CharSequence)this.title)) {
            return null;
        }
        final View inflate = this.dialog.getLayoutInflater().inflate(R.layout.dialog_content_layout, (ViewGroup)null);
        inflate.setBackgroundResource(R.drawable.iqui_dialog_content_bg);
        inflate.setPadding(ScaleUtils.dpToPx(60), ScaleUtils.dpToPx(72), ScaleUtils.dpToPx(60), ScaleUtils.dpToPx(72));
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.dialog_icon);
        // b records whether the icon is shown and is reused for the title indent and the message
        // margin.
        final boolean b = this.iconRes != -1;
        if (b) {
            imageView.setImageDrawable(AttributesParser.parseDrawable(this.context, this.iconRes));
        }
        else {
            imageView.setVisibility(View.GONE);
        }
        final IQText iqText = (IQText)inflate.findViewById(R.id.dialog_title);
        final boolean b2 = !TextUtils.isEmpty((CharSequence)this.title);
        // Title text is indented by dpToPx(24) only when an icon sits beside it. Text size unit 0
        // means raw pixels.
        if (b2) {
            ((TextView)iqText).setText((CharSequence)this.title);
            ((TextView)iqText).setPadding(b ? ScaleUtils.dpToPx(24) : 0, 0, 0, 0);
            ((TextView)iqText).setTextSize(0, (float)ScaleUtils.dpToPx(42));
        }
        else {
            iqText.setVisibility(View.GONE);
        }
        // The layout's message view must be an IQDialogMessageText, or this cast throws.
        final IQText iqText2 = (IQDialogMessageText)inflate.findViewById(R.id.dialog_message);
        if (!TextUtils.isEmpty((CharSequence)this.message)) {
            ((TextView)iqText2).setText((CharSequence)this.message);
            int dpToPx;
            // The message sits flush at the top only when neither icon nor title is shown.
            // Otherwise it gets a top margin of dpToPx(36); a title alone, for example, still
            // gives that margin.
            if (!b2 & !b) {
                dpToPx = 0;
            }
            else {
                dpToPx = ScaleUtils.dpToPx(36);
            }
            final LinearLayout.LayoutParams linearLayout$LayoutParams = (LinearLayout.LayoutParams)((View)iqText2).getLayoutParams();
            // The margin is skipped when the inflated view carries no layout params.
            if (linearLayout$LayoutParams != null) {
                linearLayout$LayoutParams.topMargin = dpToPx;
            }
            ((TextView)iqText2).setTextSize(0, (float)ScaleUtils.dpToPx(36));
        }
        else {
            iqText2.setVisibility(View.GONE);
        }
        return inflate;
    }
    
    /**
     * Only listeners that were set are installed, so unset ones leave the dialog's own handling
     * unchanged.
     */
    private void applyListeners() {
        if (this.dismissListener != null) {
            this.dialog.setOnDismissListener(this.dismissListener);
        }
        if (this.showListener != null) {
            this.dialog.setOnShowListener(this.showListener);
        }
        if (this.keyListener != null) {
            this.dialog.setOnKeyListener(this.keyListener);
        }
    }
    
    public DialogBuilder addButton(final String s, final DialogActionListener dialogActionListener) {
        this.buttons.add(new DialogButton(s, dialogActionListener));
        return this;
    }
    
    /**
     * With primary false this behaves the same as addButton.
     */
    public DialogBuilder addPrimaryButton(final String s, final DialogActionListener dialogActionListener, final boolean primary) {
        final DialogButton dialogButton = new DialogButton(s, dialogActionListener);
        dialogButton.setPrimary(primary);
        this.buttons.add(dialogButton);
        return this;
    }
    
    public BaseDialog2 createDialog() {
        return this.createDialogWithStyle(R.style.IQUI_Dialog);
    }
    
    public BaseDialog2 createDialogWithStyle(final int n) {
        // This must come first, because content inflation uses this dialog's inflater and the
        // buttons bind their click handlers to it.
        this.dialog = new BaseDialog2(this.context, n);
        final IQDialogView iqDialogView = new IQDialogView(this.context);
        this.addContent(iqDialogView);
        this.addButtons(iqDialogView);
        this.applyListeners();
        // Uses a fixed width of dpToPx(900) and a height of -2 (WRAP_CONTENT). Building again with
        // the same custom view adds no content the second time, because IQDialogView skips views
        // that already have a parent.
        this.dialog.addContentView((View)iqDialogView, new ViewGroup.LayoutParams(ScaleUtils.dpToPx(900), -2));
        return this.dialog;
    }
    
    public DialogBuilder setCustomContent(final View customContent) {
        this.customContent = customContent;
        return this;
    }
    
    public DialogBuilder setIconRes(final int iconRes) {
        this.iconRes = iconRes;
        return this;
    }
    
    public DialogBuilder setMessage(final String message) {
        this.message = message;
        return this;
    }
    
    public DialogBuilder setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
    
    public DialogBuilder setKeyListener(final DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        return this;
    }
    
    public DialogBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }
    
    /**
     * Builds with the default IQUI_Dialog style and shows it at once.
     */
    public BaseDialog2 show() {
        final BaseDialog2 dialog = this.createDialog();
        dialog.show();
        return dialog;
    }
}
