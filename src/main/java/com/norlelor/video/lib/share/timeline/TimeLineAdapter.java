/*
 * Adapter that shows a list of strings as fixed-height TimeLineView items and highlights the item
 * at one selected position. Views are created with the current theme and the child width from
 * getChildMaxWidth. They are then bound from mDataList with their text and selected state.
 */
package com.norlelor.video.lib.share.timeline;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.uikit.widget.ViewLayout;
import com.norlelor.uikit.widget.ViewLayoutAdapter;
import com.norlelor.uikit.widget.ViewLayoutParams;
import com.norlelor.video.lib.share.uikit2.widget.TimeLineView;

public class TimeLineAdapter extends ViewLayoutAdapter<TimeLineAdapter.TimeLineViewHolder, String>
{
    private String logTag = "TimeLineAdapter@" + Integer.toHexString(hashCode());

    /**
     * -1 selects no item. Changing it does not rebind, so the change shows on the next bind.
     */
    private int selectedPosition=-1;
    
    public static class TimeLineViewHolder extends ViewLayout.ViewHolder
    {
        public TimeLineViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public TimeLineAdapter(Context context)
    {
        super(context, "");
    }
    

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position)
    {
        // Positions that ListUtils.isLegal rejects for mDataList are left unbound.
        if (ListUtils.isLegal(mDataList, position))
        {
            TimeLineView v = (TimeLineView) holder.itemView;
            
            // Set both ways so each bind fully decides the view's selected state.
            if(position==selectedPosition)
            {
                v.setSelected(true);
            }
            else
            {
                v.setSelected(false);
            }
            
            v.setText(mDataList.get(position));
        }
    }

    @Override
    public LinearLayout.LayoutParams onCreateTabParams(TimeLineViewHolder viewHolder, int position)
    {
        return null;
    }
    
    @Override
    public TimeLineViewHolder onCreateViewHolder(int position)
    {
        TimeLineView timeLineView = new TimeLineView(mContext);
        timeLineView.setTheme(mTheme);
        // A non-positive width is only logged and is still used for the layout params. The height
        // is 30 converted by ResourceUtil.getPx.
        int viewWidth = getChildMaxWidth();
        if (viewWidth <= 0) {
            LogUtils.w(logTag, "viewWidth is illegal: viewWidth=", viewWidth);
        }
      
        timeLineView.setLayoutParams(new ViewLayoutParams(viewWidth, ResourceUtil.getPx(30)));
        TimeLineViewHolder holder = new TimeLineViewHolder(timeLineView);
        holder.setPosition(position);
        return holder;
    }
    
    public void setSelectedPosition(int position)
    {
        selectedPosition=position;
    }

    /**
     * The theme is read only in onCreateViewHolder, so views already created keep their old theme.
     */
    public void setTheme(String theme){
    	this.mTheme = theme;
    }
}
