package com.norlelor.video.app.albumlist.listpage.focus;

import android.view.View;

/**
 * The album list page as its views' focus keeper: the view focused last, where the focus goes back
 * to (AlbumActivity).
 */
public interface GlobalFocusHost {
    void setGlobalLastFocusView(View view);
}
