package com.norlelor.danmaku.texture;

import android.graphics.Bitmap;

/**
 * The GL canvas that textures are uploaded into (BitmapTexture names it so): it binds a texture
 * and fills it with a bitmap, whole or in part, in the GL context that getContextInfo names.
 */
public interface AINewsView {

    /**
     * The GL context of the canvas; a texture belongs to the context that uploaded it.
     */
    interface ContextInfo {
        int getId();
    }

    ContextInfo getContextInfo();

    void bindTexture(BaseDetailJobWithId texture);

    void uploadBitmap(BaseDetailJobWithId texture, Bitmap bitmap);

    void allocateTexture(BaseDetailJobWithId texture, int format, int type);

    void uploadSubBitmap(BaseDetailJobWithId texture, int x, int y, Bitmap bitmap, int format, int type);
}
