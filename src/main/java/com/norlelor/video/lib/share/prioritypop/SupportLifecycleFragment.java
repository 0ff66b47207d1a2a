/*
 * Support-library counterpart of LifecycleFragment for FragmentActivity hosts: a headless fragment
 * whose resume, pause and destroy are forwarded to listeners through its LifecycleDispatcher after
 * the superclass runs.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class SupportLifecycleFragment extends Fragment implements PopLifecycleHost {

    final LifecycleDispatcher dispatcher = new LifecycleDispatcher();

    /**
     * Created and added by LifecycleBinder when no fragment sits under its tag.
     */
    static SupportLifecycleFragment newInstance() {
        return new SupportLifecycleFragment();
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
