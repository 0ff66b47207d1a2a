/*
 * Base list adapter that shows each element of a List<T> in a single TextView. getView builds a
 * TextView tagged with a ViewHolder, or reuses the one passed in, then calls initItemView to style
 * it and bindView to fill it, in that order. FullKeyboardAdapter overrides both hooks, and
 * setItems swaps the list and refreshes observers.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.QSizeUtils;
import com.sccngitv.rzd.R;

import java.util.List;

public class TextListAdapter<T> extends ListBaseAdapter<T>
{
    protected Context context;
    protected List<T> items;

    public TextListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        LayoutInflater.from(context);
    }

    public void setItems(List<T> items)
    {
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // refresh.
        this.items = items;
        super.notifyDataSetChanged();
    }

    protected void initItemView(View convertView, int arg1)
    {
        TextView textView = (TextView)convertView;
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(this.context.getResources().getColor(R.color.search_right_text_color));
        QSizeUtils.setTextSize(textView, R.dimen.dimen_24dp);
    }

    public int getCount()
    {
        return ListUtils.getCount(this.items);
    }

    public View getView(int position, View convertView, ViewGroup arg2)
    {
        ViewHolder holder = null;
        View view;
        if (convertView == null)
        {
            holder = new ViewHolder();

            TextView textView = new TextView(this.context);
            holder.textView = textView;
            textView.setTag(holder);
            view = textView;
        }
        else
        {
            // A reused view must be one this adapter created, since its tag is cast to ViewHolder.
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        // Styling runs on every call, including for reused views, so any state a subclass sets
        // conditionally is reset before bindView.
        initItemView(view, position);
        bindView(holder, view, position);
        return view;
    }

    /**
     * Writes no text by default; subclasses set the holder's text here.
     */
    protected void bindView(ViewHolder holder, View view, int position)
    {
    }

    static class ViewHolder
    {
        /**
         * The holder's TextView is the row view itself.
         */
        TextView textView;
    }
}
