/*
 * Common base for the search view models that binds BaseViewModel to a BaseView type and adds no
 * behaviour.
 */
package com.norlelor.video.app.epg.ui.search.viewmodel;

import com.norlelor.video.lib.share.data.viewinter.BaseView;
import com.norlelor.video.lib.share.data.viewmodel.BaseViewModel;

public abstract class SearchBaseViewModel<V extends BaseView> extends BaseViewModel<V> {
    public SearchBaseViewModel(V v) {
        super(v);
    }
}
