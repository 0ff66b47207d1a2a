package com.norlelor.video.app.record.contract;

import com.norlelor.video.app.record.BaseDetailJobWithId;
import com.norlelor.video.app.record.IFootEnum;
import com.norlelor.video.app.record.NavigationBarFragment;
import com.norlelor.video.lib.share.albumlist.adapter.LabelAlbumAdapter;

import java.util.List;

/**
 * The record page's left navigation, as the page drives it: its pages, the one selected, and the
 * focus between it and the content on its right.
 */
public interface NavigationBarContract {
    /** The pages the navigation offers, in order, with their names. */
    void setPages(List<IFootEnum.FootLeftRefreshPage> pages, List<String> names);

    /** The page selected first (the first offered, when this one is not). */
    void setDefaultPage(IFootEnum.FootLeftRefreshPage page);

    IFootEnum.FootLeftRefreshPage getSelectedPage();

    void setNavigationListener(NavigationBarFragment.NavigationListener listener);

    void setItemClickListener(LabelAlbumAdapter.OnAlbumItemClickListener listener);

    void setPageHost(BaseDetailJobWithId host);

    int getNavigationViewId();

    void requestNavigationFocus();

    /** 130: right goes on to the content; 194: the content takes no focus, right stays. */
    void setFocusMode(int mode);

    /** Where right goes from the navigation; -1: nowhere set. */
    void setNextFocusRightId(int id);
}
