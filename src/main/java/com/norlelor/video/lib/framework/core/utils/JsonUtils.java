/*
 * Wraps fastjson parsing and serialization so that failures are printed or logged and reported as
 * null results rather than thrown. Callers must check for null after parseArrayData,
 * parseAssertData, parseData and toJSONString. toJson gives an empty string for null input but
 * null if serialization fails.
 */
package com.norlelor.video.lib.framework.core.utils;

import com.norlelor.video.widget.util.LogUtils;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/** 
 * 说明：
 * 
 * 1. 目前以 com.alibaba.fastjson 为解析引擎 <br>
 */
public class JsonUtils {

	/**
	 * 获取一个对象数组, 解析出错时返回NULL，调用方需检查NULL. 目前使用的Json解析引擎为fastjson
	 * 
	 * @param response
	 *            字符串对象
	 * @param valueType
	 *            数组的一项对象模板
	 * @param <T>
	 *            数组的项对象
	 * @return 数组
	 */
	public static <T> List<T> parseArrayData(String response, Class<T> valueType) {
		List<T> obj = null;
		try {
			// Any parse error, including malformed text, is printed and leaves the result null.
			obj = JSON.parseArray(response, valueType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 把assets中的json文件数据转换为对象       
	 * @param file 文件名称（含路径）
	 * @return 对象      
	 * */
	public static <T> T parseAssertData(String file, Class<T> valueType, Context context) {
		T data = null;
		
        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        
        try 
        {  
        	inputStream = context.getResources().getAssets().open(file);
            
        	// The reader uses the platform default charset, unlike ConvertUtil, which fixes UTF-8.
        	reader = new InputStreamReader(inputStream);  
            bufferedReader = new BufferedReader(reader);  
            
            StringBuffer buffer = new StringBuffer();  
            String line = "";  
            
            while ((line = bufferedReader.readLine()) != null) 
            {  
                // Lines are joined without separators. JSON tolerates this because a line break
                // can only be whitespace between tokens.
                buffer.append(line);  
            }
            
            data = JSON.parseObject(buffer.toString(), valueType);
        } 
        catch (Exception e) 
        {  
        	LogUtils.e("JsonUtils", "parseAssertData: ", e);
        } 
        finally {
        	
            try 
            {  
            	// Readers are closed outermost first; an IOException from one close skips the
            	// remaining closes.
            	if (bufferedReader != null)
            		bufferedReader.close();
            	
            	if (reader != null)
            		reader.close();
            	
            	if (inputStream != null)
            		inputStream.close();  
            	
            } catch (IOException e) {  
                e.printStackTrace();  
            }
        }
        
		return data;  
	} 

	/**
	 * 把json字符串转换为对象       
	 * @param response 解析字符串
	 * @return 对象      
	 * */
	public static <T> T parseData(String response, Class<T> valueType) {
		T obj = null;
		try {
			obj = JSON.parseObject(response, valueType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 把JSONObject转换为字符串
	 * @param object 对象
	 * @return 字符串     
	 * */
	public static String toJSONString(JSONObject object) {
		String reString = null;
		
		
	     // Null input gives null here, unlike toJson, which returns an empty string for null.
	     if( object == null )
	     	return reString;
	     
		
		try {
			reString = object.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return reString;
	}

	/**
	 * 把对象转化为JSON字符串     
	 * @param t 对象
	 * @return JSON字符串      
	 * */
	public static<T> String toJson(T t) {
		String reString = null;
		
		if( t == null )
			return "";
		
		try {
			reString = JSON.toJSONString(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return reString;	
	}
}
