package com.norlelor.video.lib.share.common.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

/**
 * An album item of the album lists (AlbumView, the record pages' FollowStarItemView): image, title,
 * score, description and corner, bound by the list adapters.
 */
public interface IAlbumView {
    void setTitle(String title);

    void setFilmScore(String score);

    void setDescLine1Right(String desc);

    void setCorner(IData data);

    void setImageBitmap(Bitmap bitmap);

    void setImageDrawable(Drawable drawable);

    void setRecycleCoverVisible(int visibility);

    void releaseData();

    void setFocusable(boolean focusable);

    void setTag(int key, Object tag);
}
