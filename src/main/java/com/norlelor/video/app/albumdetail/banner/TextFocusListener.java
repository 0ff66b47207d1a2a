/*
 * Reacts to each focus change on a TextPanel text view by highlighting its "more" text and zooming
 * the focused view by 1.05. It also sets the stored text view's size from the panel's dimen_20dp
 * and gives it getPx(12) left padding while focused. It then posts a ReLayoutTask built from this
 * listener onto the view's message queue.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.app.albumdetail.utils.AlbumTextHelper;
import com.sccngitv.rzd.R;

class TextFocusListener implements View.OnFocusChangeListener
{

	final TextPanel panel;

	final TextView view;

	final CharSequence text;

	TextFocusListener(TextPanel textpanel, TextView textview, CharSequence charsequence)
	{
		panel = textpanel;
		view = textview;
		text = charsequence;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// v is the view whose focus changed; size and padding go to the stored view, which may be
		// a different one.
		AlbumTextHelper.highlightMoreText(v, hasFocus);
		AnimationUtil.zoomAnimation(v, hasFocus, 1.05F, 300, false);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, panel.getDimension(R.dimen.dimen_20dp));
		// focused text is indented to leave room for the focus highlight
		if (hasFocus)
			view.setPadding(ResourceUtil.getPx(12), ResourceUtil.getPx(6), 0, ResourceUtil.getPx(6));
		else
			view.setPadding(0, ResourceUtil.getPx(6), 0, ResourceUtil.getPx(6));
		view.post(new ReLayoutTask(this));
	}
}
