/*
 * Supplies the URL of an image to load; implementations may return null.
 */
package com.norlelor.video.lib.share.d;

public interface ImageUrlProvider {

    public String getUrl();
}
