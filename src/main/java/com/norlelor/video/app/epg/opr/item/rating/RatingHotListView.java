/*
 * Calls the hot-list presenter makes on its view: draw an entry, show focus, open the rank page,
 * release.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import com.norlelor.tvapi.tv2.model.Album;

public interface RatingHotListView {
    void recycle();

    void onItemFocusChanged(boolean hasFocus);

    void refreshUI(HotListItemData itemData);

    void jumpToRankPageActivity(String list, Album album);

}
