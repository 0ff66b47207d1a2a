/*
 * A single row of the interactive story-line list: a name in a rounded box, a point with
 * connecting lines above and below, and lock and vip icons, all inflated into this layout at
 * construction. Callers set its look through the show/hide toggles, the name setters and
 * changeFocusColor.
 */
package com.norlelor.video.app.player.interact.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class InteractStoryLineItemView extends LinearLayout
{
	private Context context;
	private TextView storyName;
	private ImageView storyPoint;
	private ImageView storyLineTop;
	private ImageView storyLineBottom;
	private ImageView lockIcon;
	private ImageView vipIcon;
	private LinearLayout storyLayout;
	
	public InteractStoryLineItemView(Context context) {
        // Both shorter constructors delegate to the three-argument one, which stores context
        // before initViews reads it.
        this(context, null);
    }
	
	/**
	 * Inflates into this layout, so the found views are children of the row; this.context must be
	 * set first.
	 */
	private void initViews()
	{
		LayoutInflater.from(this.context).inflate(R.layout.player_interact_storyline_item_view, this);
		setFocusable(true);
		this.storyName = ((TextView) findViewById(R.id.story_name));
		this.storyPoint = ((ImageView) findViewById(R.id.story_point));
		this.storyLayout = ((LinearLayout) findViewById(R.id.story_lay));
		PlayerUIHelper.setCornerBackground(this.storyLayout,this.context,PlayerUIHelper.CORNERTYPE.SMALL,this.context.getResources().getColor(R.color.color_2EB2B2B2));
		this.storyLineTop = ((ImageView) findViewById(R.id.story_line_top));
		this.storyLineBottom = ((ImageView) findViewById(R.id.story_line_bottom));
		this.lockIcon = ((ImageView) findViewById(R.id.image_lock));
		this.vipIcon = ((ImageView) findViewById(R.id.story_vip));
	}
	public InteractStoryLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	public InteractStoryLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
	
	public LinearLayout getStoryNameItem()
	{
		return this.storyLayout;
	}
	
	public ImageView getStoryLineTop()
	{
		return this.storyLineTop;
	}
	
	public ImageView getStoryLineBottom()
	{
		return this.storyLineBottom;
	}
	
	/**
	 * Only the focused branch changes the name colour; unfocusing leaves it as is, and
	 * setStoryNameColor sets it otherwise.
	 */
	public void changeFocusColor(boolean focus)
	{
		if (focus) {
			this.storyPoint.setImageResource(R.drawable.interact_storyline_circle_focus);
			this.storyLayout.setBackgroundResource(R.drawable.player_bg_select);
			this.storyName.setTextColor(ResourceUtil.getColor(R.color.color_F8F8F8));
		}else {
			this.storyPoint.setImageResource(R.drawable.interact_storyline_circle_normal);
			this.storyLayout.setBackgroundResource(R.drawable.player_bg_unselect);
		}
	}
	
	public void hideVip()
	{
		// INVISIBLE keeps the icon's space, so the row width does not change.
		this.vipIcon.setVisibility(View.INVISIBLE);
	}
	
	public void setStoryName(String value)
	{
		this.storyName.setText(value);
	}
	
	public void setStoryNameColor(int color)
	{
		this.storyName.setTextColor(color);
	}
	
	public void setVipDrawable(Drawable vipDrawable)
	{
		this.vipIcon.setImageDrawable(vipDrawable);
		this.vipIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The lines use INVISIBLE to keep their space, while showLock uses GONE and collapses the
	 * lock.
	 */
	public void showBottomLine(boolean show)
	{
		if (show)
		{
			this.storyLineBottom.setVisibility(View.VISIBLE);
		}
		else {
			this.storyLineBottom.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showLock(boolean show)
	{
		if (show) {
			this.lockIcon.setVisibility(View.VISIBLE);
		}else {
			this.lockIcon.setVisibility(View.GONE);
		}
	}
	
	public void showTopLine(boolean show)
	{
		if (show)
		{
			this.storyLineTop.setVisibility(View.VISIBLE);
		}
		else
		{
			this.storyLineTop.setVisibility(View.INVISIBLE);
		}
	}
	  

}
