/*
 * Holds one category: its title, its ordered Subject blocks, key-value extras, a subject-type map,
 * a card id and a cover flag.
 */
package com.norlelor.video.app.compound.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;
import java.util.Map;

/**
 * 分类项实体
 */
public class Category {
	public String title;
	public List<Subject> subjectList;
	public EPGData.KvPairs kv;
	public Map<String, Integer> subjectType;
	public EPGData.KvPairs kvPairs;
	// 分类卡片ID
	public long qipuid;
	/**
	 * Starts false; nothing here changes it.
	 */
	public boolean useCover = false;
}
