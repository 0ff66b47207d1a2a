/*
 * Keeps an ordered record of open activities so callers can ask whether a given activity is the
 * one on top. Each activity is stored only as its class name and its hashCode as a string, with no
 * reference to the Activity itself. pushActivity drops any older entry of the same class and
 * appends the new one, so the list is oldest first and each class appears at most once.
 * isTopActivity compares against the last entry, and removeActivity deletes by hash. One lazily
 * created instance is shared, and its public methods synchronize on it.
 */
package com.norlelor.video.lib.share.detail.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class ActivityTracker
{
    private static ActivityTracker instance;

    private class ActivityEntry
    {
        protected String className;
        protected String activityHash;

        public ActivityEntry(String className, String hash)
        {
            this.activityHash = hash;
            this.className = className;
        }
    }

    private ActivityTracker()
    {
        entries = new LinkedList<ActivityTracker.ActivityEntry>();
    }

    private String getActivityName(Activity activity)
    {
        return activity.getClass().getName();
    }

    private LinkedList<ActivityEntry> entries;


    /**
     * Synchronized on the class, so two threads calling first at the same time still get a single
     * instance.
     */
    public synchronized static ActivityTracker getInstance()
    {
        if (instance == null)
        {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Runs only inside pushActivity under its lock; a null name matches nothing.
     */
    private void removeEntriesByName(String className)
    {
        if (entries.size() > 0)
        {
            Iterator<ActivityEntry> iterator = entries.iterator();
            while (iterator.hasNext())
            {
                ActivityEntry ae = iterator.next();
                if ((className != null) && className.equals(ae.className))
                {
                    iterator.remove();
                }
            }
        }
    }

    public synchronized boolean isTopActivity(Activity activity)
    {
        if (activity == null)
            return false;
        String hash = String.valueOf(activity.hashCode());
        // The top is the newest entry, at the end, because pushActivity appends to the end.
        return entries.size() > 0 && entries.getLast().activityHash != null && entries.getLast().activityHash.equals(hash);
    }

    public synchronized void removeActivity(Activity activity)
    {
        if (activity == null)
            return;
        String hash = String.valueOf(activity.hashCode());
        if (entries.size() > 0)
        {
            for (ActivityEntry ae : entries)
            {
                if ((ae.activityHash != null) && ae.activityHash.equals(hash))
                {
                    // Returning right after the removal keeps the for-each loop from touching its
                    // iterator again once the list has changed.
                    entries.remove(ae);
                    return;
                }
            }
        }
    }

    public synchronized void pushActivity(Activity activity)
    {
        if (activity == null)
            return;
        String hash = String.valueOf(activity.hashCode());

        if (TextUtils.isEmpty(hash))
            return;

        String className = getActivityName(activity);
        // Relaunching a class already listed moves it to the end: with entries [A, B], pushing a
        // new A gives [B, A], and the new A is on top.
        removeEntriesByName(className);

        entries.add(new ActivityEntry(className, hash));
    }
}
