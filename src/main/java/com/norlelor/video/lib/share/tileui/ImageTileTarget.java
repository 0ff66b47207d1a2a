/*
 * Adapts an ImageTile to the image provider's Target callbacks. The tile is held weakly through
 * setTile, and the current request is stored as a tag on the tile. Load results are applied only
 * while the tile is attached to a parent and the arriving request is equivalent to the stored one,
 * so a late response for an earlier URL cannot overwrite a tile that now shows something else.
 * releaseTileRequest clears and recycles the stored request, and equality and hash code follow the
 * tile.
 */
package com.norlelor.video.lib.share.tileui;

import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.target.Target;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;

public class ImageTileTarget implements Target {
    private static final String TAG = "ImageProvider/ImageTileTarget";
    private static final String TILE_REQUEST_TAG = "tile_request_tag";
    /**
     * Weak, so a pending load does not keep a detached tile alive; every accessor treats a cleared
     * reference as no tile.
     */
    private WeakReference<ImageTile> tileRef;

    private ImageTile getTile() {
        if (tileRef == null) {
            return null;
        }
        return tileRef.get();
    }

    private boolean isTileAttached(Tile tile) {
        return tile != null && tile.isAttachParent();
    }

    /**
     * The log shows the arriving URL and the stored one, or an empty string when none is stored,
     * to trace dropped responses.
     */
    protected boolean isSameRequest(ImageRequest request) {
        ImageRequest currentRequest = getRequest();
        boolean isSameRequest = currentRequest != null && currentRequest.isEquivalentTo(request);
        if (!isSameRequest) {
            LogUtils.e(TAG, "isSameRequest: false, arrive = " + request.getUrl()
                    + " , current = " + (currentRequest != null ? currentRequest.getUrl() : ""));
        }
        return isSameRequest;
    }

    @Override
    public int getHeight() {
        Tile tile = getTile();
        if (tile != null) {
            return tile.getHeight();
        }
        return 0;
    }

    /**
     * Null when the tile is gone or detached, even if a tag is still stored; isSameRequest is then
     * false and the result callbacks do nothing.
     */
    @Override
    public ImageRequest getRequest() {
        Tile tile = getTile();
        if (!isTileAttached(tile)) {
            return null;
        }
        Object obj = tile.getTag(TILE_REQUEST_TAG);
        if (obj instanceof ImageRequest) {
            return (ImageRequest) obj;
        }
        return null;
    }

    @Override
    public int getWidth() {
        Tile tile = getTile();
        if (tile != null) {
            return tile.getWidth();
        }
        return 0;
    }

    /**
     * Hashes as the tile, matching equals, which needs the same tile; once the tile is collected
     * it falls back to the identity hash.
     */
    @Override
    public int hashCode() {
        ImageTile tile = getTile();
        if (tile == null) {
            return super.hashCode();
        }
        return tile.hashCode();
    }

    @Override
    public void onCancel(ImageRequest request, Exception e) {
    }

    /**
     * Needs only an attached tile, with no same-request check, so the cleared drawable is always
     * applied to a live tile.
     */
    @Override
    public void onLoadCleared(ImageRequest request, Drawable drawable) {
        ImageTile tile = getTile();
        if (isTileAttached(tile)) {
            tile.setImage(drawable);
        }
    }

    @Override
    public void onLoadFail(ImageRequest request, Exception e) {
        ImageTile tile = getTile();
        // The placeholder is shown only when the current request fails and a placeholder was set;
        // otherwise the tile keeps its image.
        if (isTileAttached(tile) && isSameRequest(request) && request.isSetPlaceHolder()) {
            tile.setImage(request.getPlaceHolder());
        }
    }

    @Override
    public void onResourceReady(ImageRequest request, Drawable resource) {
        ImageTile tile = getTile();
        if (isTileAttached(tile) && isSameRequest(request)) {
            LogUtils.d(TAG, "onResourceReady: setImage = " + request.getUrl());
            tile.setImage(resource);
        }
    }

    public boolean releaseTile() {
        ImageTile tile = getTile();
        return releaseTileRequest(tile);
    }

    @Override
    public void setRequest(ImageRequest request) {
        Tile tile = getTile();
        if (tile != null) {
            tile.setTag(TILE_REQUEST_TAG, request);
        }
    }

    /**
     * Static, so callers can release a tile without a target. Returns true only when an attached
     * tile carries an ImageRequest tag, which is then unbound from its target and has its resource
     * recycled.
     */
    public static boolean releaseTileRequest(ImageTile tile) {
        if (tile != null && tile.isAttachParent()) {
            Object obj = tile.getTag(TILE_REQUEST_TAG);
            if (!(obj instanceof ImageRequest)) {
                return false;
            }
            ImageRequest request = (ImageRequest) obj;
            request.clearTarget();
            request.recycleResource();
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The exact class must match, so a subclass instance never equals an ImageTileTarget. Two
        // targets with no request, for example because both tiles are detached, are unequal even
        // when they share a tile.
        if (object != null && ImageTileTarget.class == object.getClass()) {
            ImageTileTarget other = (ImageTileTarget) object;
            if (this.getTile() != other.getTile()) {
                return false;
            } else {
                ImageRequest request = this.getRequest();
                ImageRequest otherRequest = other.getRequest();
                return request != null && otherRequest != null && request.isEquivalentTo(otherRequest);
            }
        }
        return false;
    }

    /**
     * Null drops the reference, so the target then reports no tile, zero width and height, and no
     * request.
     */
    public void setTile(ImageTile tile) {
        if (tile == null) {
            this.tileRef = null;
        } else {
            this.tileRef = new WeakReference<>(tile);
        }
    }

}
