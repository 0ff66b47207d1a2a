/*
 * Resolves colors and drawables from strings that are either "#" color literals or resource names,
 * looking names up in the package reported by GhostCtx, and scales sizes by GhostCtx.getScale().
 * Resolved values are kept in static ConcurrentHashMap and LruCache caches, so callers receive
 * shared instances. Lookup failures go to Config.throwException and, if that returns, come back as
 * NO_COLOR or null.
 */
package com.norlelor.tileui.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

public class ResUtils{
	public static final String TAG = "ResUtils";
	private static final String TYPE_DRAWABLE = "drawable";
	private static final String TYPE_COLOR = "color";
	/**
	 * Maps a color resource name to its resolved int. Only successful lookups are stored, so a bad
	 * name is looked up again on every call.
	 */
	private static final ConcurrentHashMap<String, Integer> map_ResName_ColorInt = new ConcurrentHashMap<String, Integer>();
	/**
	 * Keyed by the exact string, so "#FFF" and "#FFFFFF" get separate entries. Every caller gets
	 * the same ColorDrawable, so mutating it (for example with setAlpha) changes it everywhere.
	 */
	private static final ConcurrentHashMap<String, ColorDrawable> map_ColorValue_ColorDrawable = new ConcurrentHashMap<String, ColorDrawable>();
	private static final int MAX_CACHE_SIZE = 2 * 1024 * 1024; // 缓存2MB
	/**
	 * LruCache adds up the sizeOf values and evicts the least recently used drawables once the
	 * total passes 2 MB.
	 */
	private static final LruCache<String, Drawable> map_ResName_Drawable = new LruCache<String, Drawable>(MAX_CACHE_SIZE){
		@Override
		protected int sizeOf(String key, Drawable value)
		{
			// Assumes 4 bytes per pixel at intrinsic size, so a 100x50 drawable counts as 20000
			// toward the limit.
			return value.getIntrinsicHeight() * value.getIntrinsicWidth() * 4;
		}
	};

	public static final int NO_COLOR = -1;

	/**
	 * Empty input gives NO_COLOR. A "#" literal is parsed on every call and never cached. Any
	 * other string is treated as a color resource name.
	 */
	public static int getColor(String color)
	{
		if(android.text.TextUtils.isEmpty(color))
		{
			return NO_COLOR;
		}
		if(color.startsWith("#"))
		{
			return parseColor(color);
		}

		Integer colorInt = map_ResName_ColorInt.get(color);
		if(colorInt != null)
		{
			return colorInt.intValue();
		}
		else
		{
			// getIdentifier returns 0 for an unknown name, so getColorByResId fails into NO_COLOR.
			// The check below keeps that value out of the cache.
			int colorId = getResource().getIdentifier(color, TYPE_COLOR, GhostCtx.getPackageName());
			colorInt = getColorByResId(colorId); 
			if(colorInt.intValue() != NO_COLOR){
				map_ResName_ColorInt.put(color, colorInt);
			}
			return colorInt;
		}
	}
	
	public static int getColorByResId(int resId)
	{
		try{
			return getResource().getColor(resId);
		}catch (Exception e) {
			Config.throwException(e, "getColorByResId: resId=" + resId);
			return NO_COLOR;
		}
	}
	
	public static int getColorByResName(String resColor)
	{
		try {
			return getResource().getColor(getResource().getIdentifier(resColor, TYPE_COLOR, GhostCtx.getPackageName()));
		} catch (Exception e) {
			Config.throwException(e);
			return NO_COLOR;
		}
	}

	public static Drawable getColorDrawable(String colorStr)
	{
		if(android.text.TextUtils.isEmpty(colorStr))
		{
			return null;
		}
		ColorDrawable colorDrawable = map_ColorValue_ColorDrawable.get(colorStr);
		if(colorDrawable != null)
		{
			return colorDrawable;
		}
		else
		{
			try{
				colorDrawable = new ColorDrawable(Color.parseColor(colorStr));
				map_ColorValue_ColorDrawable.put(colorStr, colorDrawable);
			}catch(Exception e){
				Config.throwException(e, "getColorDrawable: colorName=" + colorStr);
				colorDrawable = null;
			}
			return colorDrawable;
		}
	}
	
	/**
	 * Dispatches on prefix. "#" gives a cached ColorDrawable, a string starting with "http" (the
	 * same test isImageUrl uses) gives null, and anything else is resolved as a drawable resource
	 * name through the LRU cache.
	 */
	public static Drawable getDrawable(String resColor)
	{
		if(android.text.TextUtils.isEmpty(resColor)){
			return null;
		}
		
		if(resColor.startsWith("#")){
			return getColorDrawable(resColor);
		}
		else if(resColor.startsWith("http"))
		{
			return null;
		}
		return getResDrawable(resColor);
	}

	public static Drawable getDrawableByResId(int resId)
	{
		try{
			return getResource().getDrawable(resId);
		}catch (Exception e) {
			Config.throwException(e, "getDrawable: resId=" + resId);
			return null;
		}
	}
	
	public static Drawable getDrawableByResNameNoCache(String jsonStr){
		Drawable d = null;
		if(android.text.TextUtils.isEmpty(jsonStr)){
			return null;
		}
		Resources rst = getResource();
		try{
			int id = rst.getIdentifier(jsonStr, TYPE_DRAWABLE, GhostCtx.getPackageName());
			d = rst.getDrawable(id);
		}catch(Exception e) {
			Config.throwException(e, "getResDrawable error ,jsonStr=" + jsonStr);
		}
		return d;
	}
	
	public static int getPx(int value)
	{
		if (value == 0)
		{
			return 0;
		}
		// Floors rather than rounds: with a scale of 1.5, 3 gives 4 and -3 gives -5.
		return (int) Math.floor(value * GhostCtx.getScale());
	}
	
	public static float getPx(float value)
	{
		// Unlike the int overload, both zero and negative inputs map to 0.
		if (value <= 0)
		{
			return 0;
		}
		return value * GhostCtx.getScale();
	}

	public static Drawable getResDrawable(String jsonStr){
		Drawable d = null;
		if(android.text.TextUtils.isEmpty(jsonStr)){
			return null;
		}
		d = map_ResName_Drawable.get(jsonStr);
		if(d != null)
		{
			return d;
		}

		Resources rst = getResource();
		try{
			int id = rst.getIdentifier(jsonStr, TYPE_DRAWABLE, GhostCtx.getPackageName());
			d = rst.getDrawable(id);
			map_ResName_Drawable.put(jsonStr, d);
		}catch(Exception e) {
			Config.throwException(e, "getResDrawable error ,jsonStr=" + jsonStr);
		}
		return d;
	}

	public static Resources getResource(){
		return GhostCtx.getResource();
	}

	public static boolean isImageUrl(String picStr)
	{
		return !android.text.TextUtils.isEmpty(picStr) && picStr.startsWith("http");
	}
	
	public static int parseColor(String color) {
		int c = NO_COLOR;
		try{
			c = Color.parseColor(color);
		}catch (Exception e) {
			Config.throwException(e, "getColorByResId: color=" + color);
		}
		
		return c;
	}
	
}
