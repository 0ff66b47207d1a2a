package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject;

import android.content.Context;
import android.view.View;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.source.ItemDataSource;

/**
 * The presenter of one item view of a multi-subject row, made by the view factory for a widget
 * type: it makes the view, binds the item's data, and loads (reload) or drops (recycle) its images.
 */
public interface MultiSubjectItem extends IMultiSubjectItem {
    View createView(Context context);

    void setData(ItemDataSource dataSource);

    void showDecoration();

    void reload();

    void recycle();
}
