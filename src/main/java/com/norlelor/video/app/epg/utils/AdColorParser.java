/*
 * Picks a random background colour pair from a config string such as
 * "#FF0000|#00FF00,#000000|#FFFFFF", where commas separate groups and a pipe separates the colours
 * in a group. The string is split into a two-dimensional array and every entry is checked with
 * Color.parseColor. One group is then chosen at random, avoiding the previous pick when there are
 * at least two groups; that pick lives in a static field shared by all callers.
 */
package com.norlelor.video.app.epg.utils;

import android.graphics.Color;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Random;

public class AdColorParser {
	
	/**
	 * Index returned by the last nextRandomIndex call, or -1 before the first; it is not reset
	 * when a string with a different group count is parsed.
	 */
	private static int lastIndex = -1;
	
	/**
	 * 验证是否是标准的颜色字串	
	 * @param colors
	 * @return
	 */
	private synchronized static boolean validateColors(String[][] colors){
		try{
			for(int j=0;j<colors.length;j++){
				// Groups with fewer than two colours are rejected because getBackgroundColorPair
				// reads indexes 0 and 1.
				if(colors[j].length < 2){
					return false;
				}
				
				for(int i=0; i<colors[j].length; i++){
					Color.parseColor(colors[j][i]);
				}
				
			}
			return true;
		}catch (Exception ex) {
			// An unknown colour makes Color.parseColor throw; a null array from splitColorString
			// throws on colors.length; both end here as invalid.
			return false;
		}
	}
	/**
	 * 验证ColorString是否有效
	 * 暂以颜色是否可以解析成，十六进制颜色为据
	 * @param colorString
	 * @return
	 */
	private static String[][] parseValidColors(String colorString){
		String[][] colorArray = splitColorString(colorString);
		if(validateColors(colorArray)){
			
			return colorArray;
		}else {
			
			return null;
		}
		
	}
	/**
	 * 背景颜色随机显示
	 * 判断colorString是否有效,从parseValidColors()获取
	 * @param colorString
	 * @return
	 */
	public static String[] getBackgroundColors(String colorString){
		String[][] COLORS = parseValidColors(colorString);
		if(COLORS == null || COLORS.length == 0){
			return null;
		}
		boolean isDebug = LogUtils.mIsDebug;
		if(isDebug && isDebug) LogUtils.d("GiantAdParseColor","getBackgroundColors after strart COLORS length :" ,COLORS.length);
		return COLORS[nextRandomIndex(COLORS.length)];
	}
	
	public static int[] getBackgroundColorPair(String colorString){
		String[] colors = getBackgroundColors(colorString);
    	if(colors != null){
    		// Indexes 0 and 1 always exist and parse here, because validation required at least
    		// two parseable colours per group; extra colours in a group are ignored.
    		return new int[]{Color.parseColor(colors[0]),Color.parseColor(colors[1])};
    	}else{
    		return null;
    	}
	}
	
	
	/**
     * 将背景色分割成二维数组,字符串准确的情况下使用
     * @param colorString
     * @return
     */
    private static String[][] splitColorString(String colorString){
		boolean isDebug = LogUtils.mIsDebug;
		if(isDebug && isDebug) LogUtils.d("GiantAdParseColor", "getColorArray colorString : " + colorString);
		// Null or empty input yields null, which validateColors then reports as invalid.
		if (colorString == null || colorString.equals("")) {
			return null;
		}
		String[] temp = colorString.split(",");
		String[][] COLOR = new String[temp.length][2];
		for (int j = 0; j < temp.length; ++j) {
			// The pipe is escaped because split takes a regular expression; a group with no pipe
			// gives one entry and later fails validation.
			COLOR[j] = temp[j].split("\\|");
		}
		
		return COLOR;
    }
	
	private static int nextRandomIndex(int iMax) {
		Random sra = new Random();
		int index = sra.nextInt(iMax);
	
		// With one group the retry loop is skipped since it could never leave index 0; with three
		// groups and lastIndex 1 it rerolls until it gets 0 or 2.
		if(lastIndex != -1 && iMax >= 2)
		{
			while(index == lastIndex)
				index = sra.nextInt(iMax);
			lastIndex = index;
		}
		else{
			//note 保存上次索引
			lastIndex = index;
		
		}
		

		return index;
	}
}
