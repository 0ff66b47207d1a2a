/*
 * Platform headless fragment hosting a LifecycleDispatcher: listeners are added through
 * PopLifecycleHost, and each resume, pause and destroy of the fragment is forwarded to them after
 * the superclass handles it.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.app.Fragment;
import android.support.annotation.NonNull;

public class LifecycleFragment extends Fragment implements PopLifecycleHost {

    final LifecycleDispatcher dispatcher = new LifecycleDispatcher();

    /**
     * Created by LifecycleBinder for activities that are not FragmentActivity.
     */
    static LifecycleFragment newInstance() {
        return new LifecycleFragment();
    }

    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        dispatcher.addListener(listener);
    }

    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        dispatcher.removeListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatcher.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatcher.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatcher.onResume();
    }
}
