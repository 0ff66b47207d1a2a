/*
 * One sport key; its FROM is fromType, not the album key from.
 */
package com.norlelor.video.lib.share.router;

public interface Keys$SportModel {
    public static final String FROM = "fromType";
}
