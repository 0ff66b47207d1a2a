/*
 * Renders keyboard keys as styled text cells. The base getView creates or reuses a TextView, this
 * class's initItemView styles it, and bindView writes the key string for that position.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.QSizeUtils;
import com.sccngitv.rzd.R;

import java.util.List;

public class FullKeyboardAdapter extends TextListAdapter<String>
{
    public FullKeyboardAdapter(Context context, List<String> items)
    {
        super(context, items);
    }

    protected void bindView(TextListAdapter.ViewHolder holder, View convertView, int position)
    {
        super.bindView(holder, convertView, position);

        if (!ListUtils.isEmpty(this.items))
            holder.textView.setText((CharSequence)this.items.get(position));
        else
            LogUtils.e("EPG/search/FullKeyBoardAdapter", new Object[] { ">>>>>>>>>> search suggest list is null" });
    }

    protected void initItemView(View convertView, int arg1)
    {
        super.initItemView(convertView, arg1);
        TextView textView = (TextView)convertView;
        textView.setBackgroundResource(R.drawable.epg_full_keyboard_bg);
        // 17 is Gravity.CENTER, which is CENTER_HORIZONTAL (1) plus CENTER_VERTICAL (16).
        textView.setGravity(17);
        textView.setTextColor(this.context.getResources().getColor(R.color.keyboard_letter));
        QSizeUtils.setTextSize(textView, R.dimen.dimen_33dp);
        // Positions 0 to 25 keep the letter color set just above, and position 26 onward is
        // recolored. Because this runs on every getView, a reused cell moving from position 30 to
        // position 3 gets the letter color back.
        if (arg1 > 25)
            textView.setTextColor(this.context.getResources().getColor(R.color.keyboard_num));
    }

    /**
     * Casts to TextView, so callers must pass a key cell created by this adapter.
     */
    public void applyWriteColor(View v)
    {
        ((TextView)v).setTextColor(this.context.getResources().getColor(R.color.gala_write));
    }
}
