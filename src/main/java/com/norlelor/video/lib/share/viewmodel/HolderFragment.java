package com.norlelor.video.lib.share.viewmodel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A headless fragment that holds the ViewModelStore of its activity; the store is cleared when the
 * fragment is destroyed or the activity is released through sHolderManager.
 */
public class HolderFragment extends Fragment {
    private static final String HOLDER_TAG = "com.norlelor.video.lib.share.viewmodel.HolderFragment";
    public static final HolderManager sHolderManager = new HolderManager();

    private final ViewModelStore mViewModelStore = new ViewModelStore();

    public HolderFragment() {
        setRetainInstance(true);
    }

    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewModelStore.clear();
    }

    public static HolderFragment holderFragmentFor(Activity activity) {
        return sHolderManager.holderFragmentFor(activity);
    }

    /** The holders by activity, including those added but not yet found by the fragment manager. */
    public static class HolderManager {
        private final Map<Activity, HolderFragment> mHolders = new HashMap<Activity, HolderFragment>();

        synchronized HolderFragment holderFragmentFor(Activity activity) {
            HolderFragment holder = mHolders.get(activity);
            if (holder != null) {
                return holder;
            }
            FragmentManager fm = activity.getFragmentManager();
            holder = (HolderFragment) fm.findFragmentByTag(HOLDER_TAG);
            if (holder == null) {
                holder = new HolderFragment();
                fm.beginTransaction().add(holder, HOLDER_TAG).commitAllowingStateLoss();
            }
            mHolders.put(activity, holder);
            return holder;
        }

        /** Forgets the activity's holder and clears the models it held. */
        public synchronized void release(Activity activity) {
            HolderFragment holder = mHolders.remove(activity);
            if (holder != null) {
                holder.mViewModelStore.clear();
            }
        }
    }
}
