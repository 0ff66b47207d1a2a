/*
 * Keeps a player's screen mode together with a window layout and a fullscreen layout, and returns
 * the layout that matches a given mode. Every constructor goes through initLayouts or reset, and
 * initLayouts fills both layouts. Window mode counts as supported only when a window layout was
 * supplied or setSupportWindowMode enables it. Copies made by reset and clone share their source's
 * LayoutParams objects.
 */
package com.norlelor.video.lib.share.sdk.player.params;

import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.reflect.Constructor;

public class PlayerWindowParams implements Cloneable
{
	private static final String TAG = "PlayerWindowParams";

	private ScreenMode screenMode = ScreenMode.FULLSCREEN;
	private ViewGroup.LayoutParams fullLayoutParams;
	private ViewGroup.LayoutParams windowLayoutParams;
	private boolean supportWindowMode = false;

	public PlayerWindowParams()
	{
		this(ScreenMode.FULLSCREEN, null, null);
	}

	public PlayerWindowParams(ScreenMode screenMode)
	{
		this(screenMode, null, null);
	}

	public PlayerWindowParams(ScreenMode screenMode, ViewGroup.LayoutParams windowLayoutParams)
	{
		this(screenMode, windowLayoutParams, null);
	}

	public PlayerWindowParams(ScreenMode screenMode, ViewGroup.LayoutParams windowLayoutParams, ViewGroup.LayoutParams fullLayoutParams)
	{
		initLayouts(screenMode, windowLayoutParams, fullLayoutParams);
	}

	public PlayerWindowParams(PlayerWindowParams params)
	{
		reset(params);
	}

	/**
	 * Tries a (width, height) constructor with 0, 0 and then the no-argument one, so the result
	 * keeps the source's subclass when possible.
	 */
	private ViewGroup.LayoutParams createEmptyLayoutParams(ViewGroup.LayoutParams layoutParams)
	{
		if (layoutParams == null)
		{
			return null;
		}
		Class clazz = layoutParams.getClass();

		ViewGroup.LayoutParams emptyParams = null;
		try
		{
			// 先尝试调用LayoutParams(int w, int h) 的构造方法
			Constructor constructor = clazz.getConstructor(new Class[] { Integer.TYPE, Integer.TYPE });
			emptyParams = (ViewGroup.LayoutParams)constructor.newInstance(new Object[] { Integer.valueOf(0), Integer.valueOf(0) });
		}
		catch (Exception e)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.e(TAG, "createEmptyLayoutParamsWithSameType: exception happened with (int, int) constructor:", e);
			}

			try
			{
				// 如果LayoutParams(int w, int h)不存在，调用默认构造函数
				emptyParams = (ViewGroup.LayoutParams)clazz.newInstance();
			}
			catch (Exception e1)
			{
				if (LogUtils.mIsDebug)
				{
					LogUtils.e(TAG, "createEmptyLayoutParamsWithSameType: exception happened with default constructor:", e1);
				}
			}
		}

		// If both attempts failed, a plain LayoutParams copied from the source is used, so
		// non-null input never yields null.
		if (emptyParams == null)
		{
			emptyParams = new ViewGroup.LayoutParams(layoutParams);
		}

		return emptyParams;
	}

	private void initLayouts(ScreenMode screenMode, ViewGroup.LayoutParams windowLayoutParams, ViewGroup.LayoutParams fullLayoutParams)
	{
		// A null mode keeps the current field, which starts as FULLSCREEN.
		if (screenMode != null)
		{
			this.screenMode = screenMode;
		}

		if (windowLayoutParams == null)
		{
			this.windowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// When both layouts are null, both fields point at one MATCH_PARENT object, so
			// changing the width of one changes the other.
			if (fullLayoutParams == null)
			{
				fullLayoutParams = this.windowLayoutParams;
			}
		}
		else
		{
			this.windowLayoutParams = windowLayoutParams;
			this.supportWindowMode = true;
		}

		// Here a null full layout means a window layout was given: a 640 by 360 window yields a
		// new object of its class with width and height -1, which is MATCH_PARENT.
		if (fullLayoutParams == null)
		{
			this.fullLayoutParams = createEmptyLayoutParams(this.windowLayoutParams);
			this.fullLayoutParams.width = -1;
			this.fullLayoutParams.height = -1;
		}
		else
		{
			this.fullLayoutParams = fullLayoutParams;
		}
	}

	public ViewGroup.LayoutParams getLayoutParams(ScreenMode screenMode)
	{
		// Any other mode, null included, gets the window layout.
		if (screenMode == ScreenMode.FULLSCREEN)
		{
			return this.fullLayoutParams;
		}

		return this.windowLayoutParams;
	}

	public ViewGroup.LayoutParams getLayoutParams()
	{
		return getLayoutParams(this.screenMode);
	}

	public ScreenMode getScreenMode()
	{
		return this.screenMode;
	}

	public boolean isSupportWindowMode()
	{
		return this.supportWindowMode;
	}

	public void reset(PlayerWindowParams params)
	{
		if (params != null)
		{
			this.screenMode = params.screenMode;
			this.fullLayoutParams = params.fullLayoutParams;
			this.windowLayoutParams = params.windowLayoutParams;
			this.supportWindowMode = params.supportWindowMode;
		}
		else
		{
			// initLayouts only ever sets this to true, so it is cleared here first.
			this.supportWindowMode = false;
			initLayouts(ScreenMode.FULLSCREEN, null, null);
		}
	}

	public void setScreenMode(ScreenMode screenMode)
	{
		this.screenMode = screenMode;
	}

	public void setSupportWindowMode(boolean enable)
	{
		this.supportWindowMode = enable;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder("PlayerWindowParams");
		sb.append("@").append(Integer.toHexString(hashCode()));
		sb.append("{initScreenMode=").append(this.screenMode).append(", supportWindowMode=").append(this.supportWindowMode);
		sb.append(", windowLayout=").append(this.windowLayoutParams).append("(").append(this.windowLayoutParams.width).append(",").append(this.windowLayoutParams.height).append(")");
		sb.append(", fullLayout=").append(this.fullLayoutParams).append("(").append(this.fullLayoutParams.width).append(",").append(this.fullLayoutParams.height).append(")");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Shallow copy that shares both layout objects; it returns null if super.clone throws.
	 */
	public PlayerWindowParams clone()
	{
		PlayerWindowParams outObj = null;
		try
		{
			outObj = (PlayerWindowParams)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return outObj;
	}
}
