/*
 * Holds the sizes, title text, title drawables and views for one waterfall item. AnimUtils reads
 * its default and select drawables and their sizes when it switches an item's state.
 */
package com.norlelor.video.widget.waterfall.mode;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.widget.waterfall.IItemViewPositionProvider;

public class WaterFallItemMode
{
    public int titleHeight;
    
    public int contentHeight;
    
    public int contentBottomHeight;
    
    public int totalHeight;
    
    public TextView titleView;
    
    public String titleString;
    
    public Drawable defaultIvTitleDrawable;
    public int defaultTitleIvWidth;
    public int defaultTitleIvHeight;
    
    public Drawable selectIvTitleDrawable;
    public int selectTitleIvWidth;
    public int selectTitleIvHeight;
    
    public View contentView;
    
    public View dividerView;
    
    public int titleLeftPadding;
    
    public IItemViewPositionProvider viewPositionProvider;
    
    public boolean enableEdgeShakeAnimation = true;
    
    public boolean titleMarginLeft = true;
    
    public boolean contentMarginLeft = true;
    
    
    /**
     * The text is stored even when titleView is still null, so it is kept until a view exists;
     * when a view is present, it is updated at once.
     */
    public void updateTitle(String title)
    {
        titleString = title;
        
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }
}
