/*
 * Search fragment base that forwards its own lifecycle callbacks, as numbered events, to a
 * LifecycleNotifier, and handles the back key on its root view. Events 1 to 6 go out from
 * onViewCreated, onStart, onResume, onPause, onStop and onDestroyView in that order. While the
 * fragment is coming up, each event is sent after the superclass call; while it is going down,
 * before it. Subclasses get saveSearchHistory for storing a query through a posted job.
 */
package com.norlelor.video.app.epg.ui.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.epg.ui.search.history.SearchRequest;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.lifecycle.LifecycleNotifier;
import com.norlelor.video.lib.share.data.lifecycle.LifecycleOwner;

public class SearchGridFragment extends SearchBaseFragment implements LifecycleOwner {

    private final LifecycleOwner lifecycleHelper = new LifecycleNotifier();

    @Override
    public void onDestroyView() {
        // Sent before the key listener is cleared and before the superclass tears the view down.
        onLifecycleChanged(this, 6, null);
        if (getView() != null) {
            getView().setOnKeyListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, int event, Object param) {
        lifecycleHelper.onLifecycleChanged(owner, event, param);
    }

    @Override
    public void onPause() {
        onLifecycleChanged(this, 4, null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onLifecycleChanged(this, 3, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        onLifecycleChanged(this, 2, null);
    }

    @Override
    public void onStop() {
        onLifecycleChanged(this, 5, null);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled; its key-up and every other key return
                // false and are left unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return onBackKeyPressed();
                }
                return false;
            }
        });

        onLifecycleChanged(this, 1, savedInstanceState);
    }

    public boolean onBackKeyPressed() {
        // Refreshes the search manager and always returns true, so the Back key-down is reported
        // as handled.
        searchManager.refresh();
        return true;
    }

    protected void saveSearchHistory(final String name, final String qpid, final String type) {
        // The save is handed to JM.postAsync instead of being run inline; the runnable captures
        // the final parameters.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SearchGridFragment", ">>>>> name: ", name, "  type: ", type, "  qpid: ", qpid);
                historyManager.save(new SearchRequest(name, qpid, type), 6, true);
            }
        });
    }
}
