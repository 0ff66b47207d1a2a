/*
 * Scrolls a view along one axis from a start to an end position as FractionCallback reports
 * progress. Each fraction maps linearly, e.g. start 0, end 200 and fraction 0.25 give a scroll of
 * 50.
 */
package com.norlelor.video.lib.share.common.widget;

import android.view.View;

/**
 * <p>
 * View滚动动画.
 * </p>
 */
public class ViewScrollAnimation extends FractionCallback
{

	private View view;

	/**
	 * The axis not chosen keeps -1 and a delta of 0.
	 */
	private int startX = -1;
	private int deltaX;
	private int startY = -1;
	private int deltaY;

	public ViewScrollAnimation(View view, boolean isHorizontal, int startPosition, int endPosition)
	{
		super();
		this.view = view;

		if (isHorizontal)
		{
			startX = startPosition;
			deltaX = endPosition - startPosition;
		} else
		{
			startY = startPosition;
			deltaY = endPosition - startPosition;
		}
	}

	@Override
	public void onFractionChanged(float fraction)
	{
		if (deltaX != 0 && deltaY != 0)
		{
			view.scrollTo(startX + (int) (deltaX * fraction), startY + (int) (fraction * deltaY));
		} else
		{
			// A delta of 0, as when start equals end, leaves the view unscrolled.
			if (deltaX != 0)
			{
				view.setScrollX(startX + (int) (fraction * deltaX));
			} else
			{
				if (deltaY != 0)
				{
					view.setScrollY(startY + (int) (fraction * deltaY));
				}
			}
		}
	}
}
