/*
 * Keeps a named stack of activities in a LinkedList whose head is the top. push adds at the head
 * and getTop reads it. insertFirst adds at the tail, which is the bottom. pop removes a given
 * activity from any position. clear, size and getActivities are not synchronized, and
 * getActivities returns the live list.
 */
package com.norlelor.video.plugincenter.component;

import android.app.Activity;

import com.norlelor.video.plugincenter.util.ContextUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class PActivityStack {
	private final LinkedList<Activity> activities = new LinkedList<Activity>(); // 栈顶部在车头
	
	private String taskName = null;
	
	public PActivityStack(String taskName) {
		super();
		this.taskName = taskName;
	}

	/**
	 * Empties the list. When finish is true, it also finishes each non-null activity that
	 * ContextUtils does not report as finished. Removing through the iterator avoids a
	 * ConcurrentModificationException.
	 */
	public void clear(boolean finish) {
		for (Iterator<Activity> ite = activities.iterator(); ite.hasNext();) {
			Activity ac = ite.next();

			if (ac != null && finish) {
				if (!ContextUtils.isFinished(ac)) {
					ac.finish();
				}
			}

			ite.remove();
		}

	}

	public LinkedList<Activity> getActivities() {
		return activities;
	}

	public String getTaskName() {
		return taskName;
	}
	
	/**
	 * 获取栈顶对象
	 */
	public synchronized Activity getTop() {
		// Throws NoSuchElementException when the stack is empty.
		return activities.getFirst();
	}

	/**
	 * 向栈底插入新元素
	 * 
	 * @param activity
	 */
	public synchronized void insertFirst(Activity activity) {
		activities.addLast(activity);
	}

	public synchronized boolean isEmpty() {
		return activities.isEmpty();
	}

	/**
	 * 从栈中移除指定元素
	 */
	public synchronized boolean pop(Activity activity) {
		// Removes only the first equal occurrence and returns false if the activity is absent.
		return activities.remove(activity);
	}

	/**
	 * 向栈中压入新元素
	 * 
	 * @param activity
	 */
	public synchronized void push(Activity activity) {
		activities.addFirst(activity);
	}
	
	public int size() {
		return activities.size();
	}

}
