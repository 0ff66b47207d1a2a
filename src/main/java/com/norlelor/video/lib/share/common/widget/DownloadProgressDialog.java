package com.norlelor.video.lib.share.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sccngitv.rzd.R;

/**
 * Download progress dialog, which displays a progress bar, a stop download
 * button and a text indicating the percentage of the downloaded file.
 */
public class DownloadProgressDialog
{
	private Dialog	dialog;
	private ProgressBar progressBar;
	private TextView messageText;
	private TextView percentageText;
	private LinearLayout cancelButtonLayout;
	private TextView cancelButtonText;
	
    public DownloadProgressDialog(Context context)
    {
        // The dialog is built in the constructor, so the dialog field is never null after
        // construction.
        dialog = new Dialog(context, R.style.download_processing_dialog);
        
        // The transparent window background lets the inflated layout define the whole visible
        // shape.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent); 
        
        dialog.setContentView(initViews(context));

        // It is not cancelable by default, so Back does nothing until setCancelable(true) is
        // called.
        dialog.setCancelable(false);
        
    }

    private View initViews(Context context) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	FrameLayout iconLayoutView = (FrameLayout) inflater.inflate(R.layout.share_dialog_progress_indicator, null);
    	progressBar = (ProgressBar) iconLayoutView.findViewById(R.id.epg_update_progressbar_id);
    	cancelButtonLayout = (LinearLayout) iconLayoutView.findViewById(R.id.epg_cancel_button_layout_id);
    	percentageText = (TextView) iconLayoutView.findViewById(R.id.epg_progress_percentage_id);
    	cancelButtonText = (TextView) iconLayoutView.findViewById(R.id.epg_cancel_button_text);
    	messageText = (TextView) iconLayoutView.findViewById(R.id.epg_update_text_mssage_id);
    	
    	// Focus starts on the cancel button so a remote or D-pad can trigger it straight away.
    	cancelButtonLayout.requestFocus();
        return iconLayoutView;
	}
    
    /**
     * Dismiss the dialog.
     * 
     * @return Nothing.
     */
    public void dismiss()
    {
    	try {
    		// Exceptions from dismissing are logged and swallowed, for example when the host
    		// window has already gone.
    		dialog.dismiss();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Indicate whether the dialog is being shown.
     * 
     * @return Whether the dialog is being shown.
     */
    public boolean isShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Make the stop button invisible.
     * 
     * @return Nothing.
     */
    public void hideCancelButton()
    {
    	if (cancelButtonLayout != null) {
    		cancelButtonLayout.setVisibility(View.GONE);
    	}
    }

    /**
     * Set the stop button.
     * 
     * @param text
     *            The text to be displayed in the stop button.
     * 
     * @return Nothing.
     */
    public void setCancelButtonText(String text)
    {
    	if (cancelButtonText != null) {
    		cancelButtonText.setText(text);
    	}
    }

    /**
     * Set the stop button click.
     * 
     * @param listener
     *            Listener to stop download process.
     * 
     * @return Nothing.
     */
    public void setCancelClickListener(View.OnClickListener listener)
    {
    	// Unlike the other setters, this one has no null check on the view.
    	cancelButtonLayout.setOnClickListener(listener);
    }

    /**
     * Specifies whether the dialog should be cancelable or not
     * 
     * @return Nothing
     */	
    public void setCancelable(boolean flag)
    {
        if (dialog != null)
        {
            dialog.setCancelable(flag);
        }
    }

    /**
     * Set the current progress.
     * 
     * @param progress
     *            The progress value.
     * 
     * @return Nothing.
     */
    public void setProgress(int progress)
    {
    	// The text shows the raw value, so progress should already be in the bar's range, for
    	// example 0 to 100. A value of 42 gives the text "42%".
    	progressBar.setProgress(progress);
        percentageText.setText(String.format("%d%%", progress));
    }

    /**
     * Sets the callback that will be called if the dialog is canceled.
     * 
     * @param ocListener
     *            Listener to be called if the dialog is canceled.
     * 
     * @return Nothing.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener ocListener)
    {
    	if (dialog != null) {
    		dialog.setOnCancelListener(ocListener);
    	}
    }

    /**
     * Set the dialog text.
     * 
     * @param message
     *            The text to be shown when downloading presently.
     * 
     * @return Nothing.
     */
    public void setMessage(String message)
    {
    	if (messageText != null) {
    		messageText.setText(message);
    	}
    }

    /**
     * Show this dialog.
     * 
     * @return Nothing.
     */
    public void show()
    {
    	try {
    		// Exceptions from showing are logged and swallowed, so a failed show leaves the dialog
    		// hidden without telling the caller.
    		dialog.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
