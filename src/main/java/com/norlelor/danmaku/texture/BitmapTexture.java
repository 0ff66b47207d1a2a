/*
 * Uploads pixels from a bitmap made by the subclass into a GPU texture through an AINewsView
 * canvas, then hands the bitmap back to recycleBitmap. loadTexture drives uploadIfNeeded, which
 * does the full upload the first time and, if the texture is uploaded but flagged not loaded, only
 * sends the pixels again. With a border, the bitmap sits one pixel in from each edge, and the
 * strips around it are filled from one-pixel bitmaps held in a static cache shared by every
 * instance. state becomes -1 when no bitmap could be made and 1 after a successful upload.
 */
package com.norlelor.danmaku.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;

public abstract class BitmapTexture extends BaseDetailJobWithId {
    protected Bitmap bitmap;
    private static HashMap<TextureKey, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Reused as the lookup key so that getStripeBitmap allocates nothing when the cache already
     * holds the stripe.
     */
    private static TextureKey sharedKey = new TextureKey();
    private boolean loaded = true;
    /**
     * Static, so the attempt count is shared by all textures rather than kept per texture.
     */
    private static int loadAttempts;
    private int padding;
    private boolean throttled = false;
    private boolean visible = true;

    // Identifies a cached one-pixel stripe bitmap by orientation, config and length
    private static class TextureKey implements Cloneable {
        public Bitmap.Config config;
        public int size;
        public boolean vertical;

        @Override
        public TextureKey clone() {
            try {
                return (TextureKey) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TextureKey)) {
                return false;
            }
            TextureKey key = (TextureKey) o;
            if (this.vertical == key.vertical && this.config == key.config && this.size == key.size) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Negating the hash for horizontal keys sends stripes of the same config and length to
            // different buckets depending on orientation.
            int result = this.config.hashCode() ^ this.size;
            if (!this.vertical) {
                return -result;
            }
            return result;
        }
    }

    protected abstract Bitmap createBitmap();

    protected abstract void recycleBitmap(Bitmap bitmap);

    protected BitmapTexture(boolean hasMip) {
        super(null, 0, 0);
        // A border adds one pixel of padding on every side of the bitmap.
        if (hasMip) {
            setBorder(true);
            this.padding = 1;
        }
    }

    private void uploadTexture(AINewsView canvas) {
        Bitmap bitmap = prepareBitmap();
        if (bitmap == null) {
            this.state = -1;
            throw new RuntimeException("Texture load fail, no bitmap");
        }
        try {
            int iWidth = bitmap.getWidth();
            int iHeight = bitmap.getHeight();
            int iW = getTextureWidth();
            int iH = getTextureHeight();
            this.contextId = canvas.getContextInfo().getId();
            canvas.bindTexture(this);
            // Matching sizes allow one direct upload; otherwise the texture is allocated at full
            // size and the bitmap is copied in at the padding offset.
            if (iWidth == iW && iHeight == iH) {
                canvas.uploadBitmap(this, bitmap);
            } else {
                int format = GLUtils.getInternalFormat(bitmap);
                int type = GLUtils.getType(bitmap);
                Bitmap.Config config = bitmap.getConfig();
                canvas.allocateTexture(this, format, type);
                canvas.uploadSubBitmap(this, this.padding, this.padding, bitmap, format, type);
                if (this.padding > 0) {
                    // Both stripes start at (0, 0): the vertical one fills the left column and the
                    // horizontal one the top row.
                    canvas.uploadSubBitmap(this, 0, 0, getStripeBitmap(true, config, iH), format, type);
                    canvas.uploadSubBitmap(this, 0, 0, getStripeBitmap(false, config, iW), format, type);
                }
                // Leftover space next to the bitmap is filled too, e.g. a 30x20 bitmap with
                // padding 1 in a 64x32 texture gets a column at x 31 and a row at y 21.
                if (this.padding + iWidth < iW) {
                    canvas.uploadSubBitmap(this, this.padding + iWidth, 0, getStripeBitmap(true, config, iH), format, type);
                }
                if (this.padding + iHeight < iH) {
                    canvas.uploadSubBitmap(this, 0, this.padding + iHeight, getStripeBitmap(false, config, iW), format, type);
                }
            }
        } finally {
            // The bitmap is released even when an upload call throws; state and loaded are set
            // only after success.
            releaseBitmap();
        }
        attachCanvas(canvas);
        this.state = 1;
        this.loaded = true;
    }

    private void releaseBitmap() {
        recycleBitmap(this.bitmap);
        this.bitmap = null;
    }

    private Bitmap prepareBitmap() {
        if (this.bitmap == null) {
            this.bitmap = createBitmap();
            if (this.bitmap == null) {
                return null;
            }
            // Texture size is the bitmap plus padding on both sides, e.g. 30x20 with padding 1
            // gives 32x22, and it is set only while height is still -1.
            int width = this.bitmap.getWidth() + (this.padding * 2);
            int height = this.bitmap.getHeight() + (this.padding * 2);
            if (this.height == -1) {
                setDimensions(width, height);
            }
        }
        return this.bitmap;
    }

    // Returns a shared one-pixel wide (vertical) or high (horizontal) bitmap used to fill the texture edges
    private static Bitmap getStripeBitmap(boolean isVertical, Bitmap.Config config, int length) {
        TextureKey key = sharedKey;
        key.vertical = isVertical;
        key.config = config;
        key.size = length;
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            if (isVertical) {
                bitmap = Bitmap.createBitmap(1, length, config);
            } else {
                bitmap = Bitmap.createBitmap(length, 1, config);
            }
            // A copy is stored because sharedKey is overwritten on every lookup, and storing
            // sharedKey itself would change the map's key afterwards.
            bitmapCache.put(key.clone(), bitmap);
        }
        return bitmap;
    }

    @Override
    protected int getTarget() {
        return 3553;
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    public void uploadIfNeeded(AINewsView canvas) {
        if (!isUploaded()) {
            // While throttled, give up after 100 load attempts
            if (this.throttled) {
                loadAttempts++;
                // The counter keeps rising, and every call past 100 returns without uploading.
                if (loadAttempts > 100) {
                    return;
                }
            }
            uploadTexture(canvas);
        } else if (!this.loaded) {
            // The texture already exists, so only the bitmap area inside the padding is sent
            // again, with no reallocation and no new stripes.
            Bitmap bitmap = prepareBitmap();
            int format = GLUtils.getInternalFormat(bitmap);
            int type = GLUtils.getType(bitmap);
            canvas.uploadSubBitmap(this, this.padding, this.padding, bitmap, format, type);
            releaseBitmap();
            this.loaded = true;
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // A bitmap created by getSize or getHeight but never uploaded is released here as well.
        if (this.bitmap != null) {
            releaseBitmap();
        }
    }

    @Override
    protected boolean loadTexture(AINewsView canvas) {
        uploadIfNeeded(canvas);
        return isReady();
    }

    @Override
    public int getSize() {
        // Creating the bitmap early makes setDimensions run before the field is read; the bitmap
        // is then kept until an upload or recycle releases it.
        if (this.height == -1) {
            prepareBitmap();
        }
        return this.size;
    }

    @Override
    public int getHeight() {
        if (this.height == -1) {
            prepareBitmap();
        }
        return this.height;
    }

    public boolean isReady() {
        return isUploaded() && this.loaded;
    }
}
