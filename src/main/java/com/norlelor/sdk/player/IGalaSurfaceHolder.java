/*
 * Surface holder contract: callers add and remove OnGalaSurfaceListener callbacks, read an int
 * video-view tag and release the holder.
 */
package com.norlelor.sdk.player;

public abstract interface IGalaSurfaceHolder {
    public abstract void addOnGalaSurfaceListener(OnGalaSurfaceListener listener);

    public abstract int getVideoViewTag();

    public abstract void release();

    public abstract void removeOnGalaSurfaceListener(OnGalaSurfaceListener listener);
}
