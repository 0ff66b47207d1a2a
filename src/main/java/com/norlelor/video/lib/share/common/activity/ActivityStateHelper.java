package com.norlelor.video.lib.share.common.activity;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import com.norlelor.video.lib.share.common.base.ForegroundTracker;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Using to limit AlbumDetailActivity instances number.
 * <p>The limit comes from the dynamic data value {@code getAlbumDetailNumber()}.
 */
public class ActivityStateHelper {
    private static class SingletonHolder {
        private static final ActivityStateHelper instance = new ActivityStateHelper();
    }

    public static ActivityStateHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Shared static list of weak references, so tracking never keeps an Activity alive. Cleared
     * entries stay in the list until removed.
     */
    public static List<WeakReference<Activity>> activityRefs = new LinkedList<WeakReference<Activity>>();

    /**
     * Adds the newly created Activity to the tracked activities.
     *
     * @param activity Created Activity.
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            // The logged size is size + 1 because the entry is added after the log call.
            LogUtils.i("QBaseActivityNumberManager", ">> addActivity: ", activity.getClass().getSimpleName(), ", mInformationActivityList.size =  ", activityRefs.size() + 1);
            activityRefs.add(new WeakReference<Activity>(activity));
        }
    }

    /**
     * Removes the finished Activity from the tracked activities.
     *
     * @param activity Finished Activity.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
            while (iterator.hasNext()) {
                Activity temp = iterator.next().get();
                // Compares by identity and removes only the first match. Cleared references never
                // match.
                if (temp == activity) {
                    LogUtils.i("QBaseActivityNumberManager", ">> removeActivity: ", activity.getClass().getSimpleName(), ", mInformationActivityList.size =  ", activityRefs.size() - 1);
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Checks the number of created AlbumDetailActivity instances. While the number is bigger than the configured {@code getAlbumDetailNumber()}, the activities from the first AlbumDetailActivity up to (not including) the second one are removed and finished.
     */
    public void checkAlbumDetailActivityNumber() {
        int number = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAlbumDetailNumber();
        //Activity instance index
        int index = 0;
        // A value of -1 means no AlbumDetailActivity was found at that position.
        int firstAlbumDetailActivityIndex = -1;
        int secondAlbumDetailActivityIndex = -1;
        int count = 0;
        for (WeakReference<Activity> activityRef : activityRefs) {
            Activity activity = activityRef.get();
            // Cleared references are skipped but still take a list position.
            if (activity == null) {
                index++;
                continue;
            }

            LogUtils.i("QBaseActivityNumberManager", "checkAlbumDetailActivityNumber activity name: ", activity.getClass().getSimpleName(), ", index=", index);
            // Matches by simple class name, so any class named AlbumDetailActivity is counted,
            // whatever its package.
            if ("AlbumDetailActivity".equals(activity.getClass().getSimpleName())) {
                //AlbumDetailActivity instances count plus one.
                count++;
                if (firstAlbumDetailActivityIndex < 0) {
                    // Save first AlbumDetailActivity index.
                    firstAlbumDetailActivityIndex = index;
                } else if (secondAlbumDetailActivityIndex < 0) {
                    secondAlbumDetailActivityIndex = index;
                }
            }
            index++;
        }

        //Log output the above check results.
        LogUtils.i("QBaseActivityNumberManager", "checkAlbumDetailActivityNumber: firstDetailActivityIndex=", firstAlbumDetailActivityIndex, ", secondDetailActivityIndex=", secondAlbumDetailActivityIndex, ", detailActivityCount=", count);

        //Check the counted detail activities with the maximum limit number.
        if (count > number) {
            // Walks backwards so each removal doesn't shift the indices still to visit. Example:
            // first=2, second=5 removes 4, 3, then 2 and finishes each. The second detail activity
            // and everything after it are kept. If there is no second one (-1), the loop does not
            // run.
            for (int i = secondAlbumDetailActivityIndex - 1; i >= firstAlbumDetailActivityIndex; i--) {
                Activity activity = activityRefs.get(i).get();
                activityRefs.remove(i);
                if (activity != null) {
                    LogUtils.i("QBaseActivityNumberManager", "checkAlbumDetailActivityNumber remove: ", activity.getClass().getSimpleName(), ", index=", i);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Checks the configured maximum AlbumDetailActivity number.
     *
     * @return True if the configured maximum number is bigger than 1.
     */
    public boolean isMultiAlbumDetailActivitySupported() {
        int number = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAlbumDetailNumber();
        // A configured limit of 1 or less means only one detail activity is allowed.
        boolean ret = number > 1;
        LogUtils.i("QBaseActivityNumberManager", "isMultiAlbumDetailActivitySupported: ", ret, ", max detail number: ", number);
        return ret;
    }

    /**
     * True while the app has a started activity, so a page can be opened from it without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public boolean hasActiveActivity() {
        return ForegroundTracker.getInstance().isForeground();
    }
}
