/*
 * Shows a non-focusable prompt: an image above a text block capped at four lines that can scroll.
 * The bitmap given to the two-argument constructor is applied during inflation. The
 * attribute-based constructors leave the image as the layout defines it until setBgImage is
 * called.
 */
package com.norlelor.video.lib.share.common.widget.topbar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.alignmentview.AlignmentTextView;
import com.sccngitv.rzd.R;

public class TopBarGiftPromptView extends RelativeLayout
{
	private static final String TAG = "TopBarGiftPromptView";
	private Context mContext;
	private Bitmap mBitmap;
	private ImageView mImageView;
	private AlignmentTextView mPromptTxt;
	private static int MAX_LINE = 4;

	public TopBarGiftPromptView(Context context, Bitmap bitmap) 
	{
		super(context);
		// mBitmap must be set before initView, since initView reads it.
		mBitmap = bitmap;
		initView(context);
	}
	
	public TopBarGiftPromptView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public TopBarGiftPromptView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

    private void initView(Context context)
    {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.epg_layout_top_bar_gift_prompt, this, true);
        mImageView = (ImageView) findViewById(R.id.image_top_bar_gift);
        if (mBitmap != null)
        {
        	mImageView.setImageBitmap(mBitmap);
        }
        mPromptTxt = (AlignmentTextView) findViewById(R.id.txt_top_bar_prompt);
        // The line cap keeps the block at four lines; the scrolling movement method lets longer
        // text scroll instead of being cut off.
        mPromptTxt.setMaxLine(MAX_LINE);
        mPromptTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Neither the text nor the container takes focus, so remote-control focus stays on other
        // views.
        mPromptTxt.setFocusable(false);
        setFocusable(false);
    }

	public void setBgImage(Bitmap bengImage)
	{
		// The views are found during construction, so these null checks fail only if the layout
		// lacks the ids.
		if(mImageView != null)
		{
			mImageView.setImageBitmap(bengImage);
		}
	}

	public void setPromptText(String promptStr)
	{
		if(mPromptTxt != null)
		{
			mPromptTxt.setText(promptStr);
		}
	}
}
