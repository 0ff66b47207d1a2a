/*
 * Holds the display fields of one hot-list entry. Each string getter turns null or empty into "",
 * so callers can pass the result straight to setText; rank is returned raw, and the item view
 * shows it plus one.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import android.text.TextUtils;

public class HotListItemData {
    public String title;
    public int rank;
    public String imageUrl;

    public String name;
    public String tag;
    public String score;

    public HotListItemData() {
    }

    public String getImageUrl() {
        return TextUtils.isEmpty(this.imageUrl) ? "" : this.imageUrl;
    }

    public String getName() {
        return TextUtils.isEmpty(this.name) ? "" : this.name;
    }

    public String getTag() {
        return TextUtils.isEmpty(this.tag) ? "" : this.tag;
    }

    public String getScore() {
        return TextUtils.isEmpty(this.score) ? "" : this.score;
    }

    public String getTitle() {
        return TextUtils.isEmpty(this.title) ? "" : this.title;
    }

    public int getRank() {
        return this.rank;
    }
}
