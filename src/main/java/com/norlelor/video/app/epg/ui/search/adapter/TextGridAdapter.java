/*
 * Grid adapter for a fixed number of blank TextViews with no backing items, so getItem returns
 * null and every id is 0. setItemFocused switches a view between the focus text color and the
 * normal color that getView also applies.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.QSizeUtils;
import com.sccngitv.rzd.R;

public class TextGridAdapter extends BaseAdapter {
	private Context context;
	private int count;
	
	public TextGridAdapter(Context context, int count) {
		this.context = context;
		// The count is fixed here and is what getCount reports.
		this.count = count;
	}
	
	private int getColor4(int colorId) {
		return context.getResources().getColor(colorId);
	}
	
	public void setItemFocused(View itemView, boolean focused) {
		TextView tv = (TextView) itemView;
		int color = R.color.gala_write;
		if (!focused) {
			color = R.color.local_common_focus_background_start_color;
		}
		
		tv.setTextColor(getColor4(color));
	}
	
	
	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds a new TextView on every call, ignores convertView and sets no text.
		TextView textView = new TextView(context);
		textView.setTextColor(getColor4(R.color.local_common_focus_background_start_color));
		QSizeUtils.setTextSize(textView, R.dimen.dimen_29dp);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
	
	public void onItemClicked(View item) {
		
	}
}
