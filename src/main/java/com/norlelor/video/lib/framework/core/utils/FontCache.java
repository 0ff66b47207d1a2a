/*
 * Loads typefaces from app assets by path and keeps each loaded one in a static map, so later
 * requests reuse it.
 */
package com.norlelor.video.lib.framework.core.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache { 
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>(); 

    public static Typeface get(Context context, String font) { 
        Typeface typeFace = typefaceCache.get(font); 

        // A failed load returns null without caching, so the same path is tried again on the next
        // call.
        if (typeFace == null) {
        	try 
        	{
        		typeFace = Typeface.createFromAsset(context.getAssets(), font);
        	} 
        	catch(Exception e)
        	{
        		return null;
        	}
        	
            typefaceCache.put(font, typeFace); 
        } 

        return typeFace; 
    } 
}
