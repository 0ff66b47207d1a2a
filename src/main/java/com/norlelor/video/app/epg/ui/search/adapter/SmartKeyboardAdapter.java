/*
 * Supplies a 36-key keyboard to TextListAdapter: keys A–Z and then 1–9 and 0 are built once and
 * passed to setItems. initItemView styles each key and tags it with a numeric code. bindView sets
 * the label and records the bound view so getKeyView can find it, and setKeyFocused uses the tag
 * code to restore the letter or digit color. keyViews is cleared in notifyDataSetChanged, so it
 * only holds views bound since the last notify.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.QSizeUtils;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SmartKeyboardAdapter extends TextListAdapter<String> {
	private static final String TAG = "EPG/search/SmartKeyBoardAdapter";
	
	/**
	 * Tag id under which each key view stores its code.
	 */
	public static final int TAG_KEY = TagKeyUtil.generateTagKey();
	
	private List<String> keys = new ArrayList<String>(36);
	/**
	 * Maps a key label to the TextView last bound for it.
	 */
	private ArrayMap<String, View> keyViews = new ArrayMap<String, View>();
	
	public SmartKeyboardAdapter(Context context) {
		super(context, null);
		initKeys();
		setItems(keys);
	}
	
	private void initKeys() {
		keys.clear();
		final char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();
		for (char c : chars) {
			keys.add(String.valueOf(c));
		}
	}
	
	/**
	 * Returns -1 when the view has no tag or the tag does not parse as a number.
	 */
	private int getKeyCode(View view) {
		final Object tagObj = view.getTag(TAG_KEY);
		
		if (tagObj == null) {
			return -1;
		}
		
		return StringUtils.parse(String.valueOf(tagObj), -1);
	}

	@Override
	protected void bindView(ViewHolder viewHolder, View v, int position) {
		super.bindView(viewHolder, v, position);
		if (!ListUtils.isEmpty(items)) {
			final String key = items.get(position);
			viewHolder.textView.setText(key);
			keyViews.put(key, viewHolder.textView);
		} else {
			LogUtils.e(TAG, ">>>>>>>>>> search suggest list is null");
		}

	}
	
	@Override
	protected void initItemView(View itemView, int position) {
		super.initItemView(itemView, position);
		final TextView textView = (TextView) itemView;
		textView.setBackgroundResource(R.drawable.epg_full_keyboard_bg);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(R.color.keyboard_letter));
		QSizeUtils.setTextSize(textView, R.dimen.dimen_33dp);
		// Positions 26 and above are the ten digit keys.
		if (position > 25) {
			textView.setTextColor(context.getResources().getColor(R.color.keyboard_num));
		}
		
		// ASCII code for letters; digit keys get codes 91-100
		textView.setTag(TAG_KEY, Integer.valueOf(65 + position));
	}
	
	/**
	 * Returns null for a blank key, or for a key not bound since the last notify.
	 */
	public View getKeyView(String key) {
		if (StringUtils.isTrimEmpty(key)) {
			return null;
		}
		
		return keyViews.get(key);
	}
	
	/**
	 * Codes 91–100 come from positions 26–35, the digit keys; an untagged view gives -1 and so
	 * false.
	 */
	public boolean isNumberKey(View key) {
		final int code = getKeyCode(key);
		return code >= 91 && code <= 100;
	}
	
	public void setKeyFocused(View key, boolean focused) {
		final int colorWrite = context.getResources().getColor(R.color.gala_write);
		final int colorLetterNormal = context.getResources().getColor(R.color.keyboard_letter);
		final int colorNumNormal = context.getResources().getColor(R.color.keyboard_num);
		
		if (focused) {
			((TextView)key).setTextColor(colorWrite);
		} else {
			((TextView)key).setTextColor(colorLetterNormal);
			if (isNumberKey(key)) {
				((TextView)key).setTextColor(colorNumNormal);
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		keyViews.clear();
		super.notifyDataSetChanged();
	}
}
