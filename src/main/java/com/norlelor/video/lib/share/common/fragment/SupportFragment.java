package com.norlelor.video.lib.share.common.fragment;

import android.support.v4.app.Fragment;

/**
 * A page fragment of the login flow that knows whether it is being left by the back key (set by
 * the activity before it pops the back stack).
 */
public class SupportFragment extends Fragment {
    private boolean back;

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
