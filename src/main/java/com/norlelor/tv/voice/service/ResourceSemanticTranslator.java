/*
 * Reflects over a target class's declared fields and keeps those the Filter accepts. Each kept
 * field's int value is read as a resource id, and the matching string array is loaded into a group
 * list. getStandard then replaces a keyword with the first entry of the first group that contains
 * it. Until prepare runs the list is empty, so getStandard returns its input unchanged.
 */
package com.norlelor.tv.voice.service;

import android.content.Context;

import com.norlelor.tv.voice.core.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @description
 * <p>语义信息转义器，将一组同义词转义为第一个，减少同义词语音操作对应方法的编写。</p>
 *
 */
public class ResourceSemanticTranslator implements ISemanticTranslator{
	private final Context context;
	private final Class targetClass;
	private Filter filter;
	private static boolean logEnabled = true;
	/**
	 * This list is static, so it is shared by all instances, and each prepare() call rebuilds it
	 * for its targetClass.
	 */
	private static final List<String[]> keywordGroups = new ArrayList<String[]>();
	public ResourceSemanticTranslator(Context context,Class targetClass,Filter filter){
		this.context = context;
		this.targetClass = targetClass;
		this.filter = filter;
	}

	/**
	 *	将同义词按第一个进行转义
	 */
	public synchronized String getStandard(String keyword){
		if(logEnabled){
			Log.d("ResourceSemanticTranslator", "getStandardKeywords(" + keyword +")");
		}
		// Unmatched keywords come back unchanged. With groups {"play","start"} and {"stop"},
		// "start" returns "play" and "pause" returns "pause".
		String result = keyword;
		boolean found = false;
		final int sz = keywordGroups.size();
		for(int i =0; i < sz;i++){
			final String[] str = keywordGroups.get(i);
			for(String item :str){
				if(item.equals(keyword)){
					result = str[0];
					found = true;
					break;
				}
			}
			if(found){
				break;
			}
		}
		if(logEnabled){
			Log.d("ResourceSemanticTranslator", "getStandardKeywords(" + keyword +") return " + result);
		}
		return result;
	}
	public synchronized void prepare(){
		final Class clazz = targetClass;
		final Field[] fields = clazz.getDeclaredFields();
		keywordGroups.clear();
		// A thrown exception ends the whole loop, so fields after the failing one add no groups.
		try {
			for (Field field : fields) {
				// With a null filter no field is loaded, leaving every keyword unmapped.
				if(filter != null && filter.access(field)){
					int fieldperm = field.getInt(clazz);
	                final String[] strs = context.getResources().getStringArray(fieldperm);
	                keywordGroups.add(strs);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if(logEnabled){
			for(int i =0; i < keywordGroups.size();i++){
				String[] standStr = keywordGroups.get(i);
				for(int j =0; j<standStr.length;j++){
					Log.d("ResourceSemanticTranslator", "standStr(" + i +") " + standStr[j]);
				}
			}
		}
	}
}
