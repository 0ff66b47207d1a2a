package com.norlelor.video.app.epg.ui.search.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.epg.ui.search.SearchController;
import com.norlelor.video.app.epg.ui.search.history.SearchHistoryDao;

/**
 * A part of the search page. The page's activity is its SearchController: the keyword, the
 * keyboard and the fragments shown. Search history is kept through the history table.
 */
public class SearchBaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    protected SearchController searchController;
    protected SearchController searchManager;
    protected SearchHistoryDao historyManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
        if (activity instanceof SearchController) {
            this.searchController = (SearchController) activity;
            this.searchManager = this.searchController;
        }
        this.historyManager = new SearchHistoryDao(activity.getApplicationContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.searchController = null;
        this.searchManager = null;
    }

    /** A key the page hands to the shown part first; true when the part took it. */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    protected View findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    protected String getResString(int resId) {
        return context == null ? "" : context.getString(resId);
    }
}
