/*
 * Wraps an Android Dialog around an inflated progress layout: a progress bar, percentage and
 * message text, and a cancel area whose click handler the caller sets. The dialog is created
 * non-cancelable with a transparent background. Its show and dismiss methods catch exceptions and
 * print them, so callers need no try blocks.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sccngitv.rzd.R;

/**
 * The Class UpdateProgressDialog.
 */
public class UpdateProgressDialog
{
	private Dialog dialog;

	private ProgressBar progressBar;

	private TextView percentageText;

	private TextView messageText;

	private LinearLayout cancelLayout;

	public UpdateProgressDialog(Context context)
	{
		this.dialog = new Dialog(context, R.style.download_processing_dialog);
		this.dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		this.dialog.setContentView(buildView(context));
		this.dialog.setCancelable(false);
	}
	
  private View buildView(Context context)
  {
    // Inflated without a parent; the views found here are kept in fields that setProgress,
    // setMessage and setCancelClickListener use.
    FrameLayout localFrameLayout = (FrameLayout)
    	((LayoutInflater)context.getSystemService("layout_inflater"))
      .inflate(R.layout.share_dialog_progress_indicator, null);
    this.progressBar = ((ProgressBar)localFrameLayout.findViewById(R.id.epg_update_progressbar_id));
    this.cancelLayout = ((LinearLayout)localFrameLayout.findViewById(R.id.epg_cancel_button_layout_id));
    this.percentageText = ((TextView)localFrameLayout.findViewById(R.id.epg_progress_percentage_id));
    TextView cancelText = (TextView)localFrameLayout.findViewById(R.id.epg_cancel_button_text);
	  
	  this.messageText = ((TextView)localFrameLayout.findViewById(R.id.epg_update_text_mssage_id));
    // Gives the cancel area the initial focus within the layout.
    this.cancelLayout.requestFocus();
    
    return localFrameLayout;
  }
  
  
  // dismiss 弹窗
  public void dismiss()
  {
    try
    {
      // Exceptions from dismissing are printed and not rethrown.
      this.dialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  
  public boolean isShowing()
  {
    // False when no dialog exists or the dialog is not on screen.
    return (this.dialog != null) && (this.dialog.isShowing());
  }
  
  public void setCancelClickListener(View.OnClickListener cancelClickListener)
  {
    this.cancelLayout.setOnClickListener(cancelClickListener);
  }
  
  public void setCancelable(boolean cancelable)
  {
    if (this.dialog != null) {
      this.dialog.setCancelable(cancelable);
    }
  }
  
  // 更新 弹窗显示的内容
  public void setProgress(int progress)
  {
    this.progressBar.setProgress(progress);
    // Formats the value with a trailing percent sign, so 42 becomes "42%"; the value is not
    // clamped here.
    this.percentageText.setText(String.format("%d%%", new Object[] { Integer.valueOf(progress) }));
  }
  
//更新 弹窗显示的内容
  public void setMessage(String message)
  {
    if (this.messageText != null) {
      this.messageText.setText(message);
    }
  }
  
//show 弹窗
  public void show()
  {
    try
    {
      // Exceptions from showing are printed and not rethrown.
      this.dialog.show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
