package com.velreren.tv.client.data;

import android.os.Bundle;

/**
 * A video media item of the open-API client; a video of a series carries the album it belongs to.
 */
public class Video extends Media {
    private static final long serialVersionUID = 1L;
    private static final int TYPE_VIDEO = 1;

    private static final String KEY_ALBUM_ID = "media.video.albumid";
    private static final String KEY_IS_SERIES = "media.video.isseries";

    private String mAlbumId = "";
    private boolean mIsSeries;

    public Video() {
        super(TYPE_VIDEO);
    }

    public String getAlbumId() {
        return this.mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public boolean isSeries() {
        return this.mIsSeries;
    }

    public void setSeries(boolean isSeries) {
        this.mIsSeries = isSeries;
    }

    @Override
    protected void readBundle(Bundle bundle) {
        super.readBundle(bundle);
        this.mAlbumId = bundle.getString(KEY_ALBUM_ID);
        this.mIsSeries = bundle.getBoolean(KEY_IS_SERIES);
    }

    @Override
    protected void writeBundle(Bundle bundle) {
        super.writeBundle(bundle);
        bundle.putString(KEY_ALBUM_ID, this.mAlbumId);
        bundle.putBoolean(KEY_IS_SERIES, this.mIsSeries);
    }
}
