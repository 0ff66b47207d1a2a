/*
 * A tile that shows one drawable inside its padding, sized from the drawable's intrinsic size when
 * measured and fitted by one of three scale modes when drawn. Property names map to numeric ids
 * through a static table filled once at class load. setPropertyById then turns each value into a
 * scale type, image, default image, shape or corner setting, and passes unknown ids to Tile.
 * setImage swaps the drawable, caches its intrinsic size and requests layout. onDraw recomputes
 * bounds and a crop matrix on every pass from the current size and padding.
 */
package com.norlelor.tileui.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.tile.property.PropertyConsts;
import com.norlelor.tileui.tile.property.PropertyNameId;
import com.norlelor.tileui.utils.GhostCtx;
import com.norlelor.tileui.utils.MyUtils;
import com.norlelor.tileui.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageTile extends Tile {

    public static final String TAG = "ImageTile";

    /**
     * Maps property names to ids for this tile type only. The static block at the end of the class
     * fills it, and after that it is only read.
     */
    private static final Map<String, Integer> NameIds = new HashMap<String, Integer>();

    public static enum ScaleType {
        FIT_XY, // 缩放到填充控件中
        MATRIX, // 按原图尺寸绘制，不缩放
        CENTER_CROP // 保持原图比例缩放并居中，超出部分裁剪
    }

    public static enum Shape {
        RECT, CIRCLE, ROUND
    }

    /**
     * FIT_XY is the default, so a template that sets no scale type stretches its image over the
     * content area.
     */
    private ScaleType mScaleType = ScaleType.FIT_XY;
    private Drawable mDrawable;
    private Drawable mDefaultImage;
    /**
     * 大概率下，无圆角
     */
    private Shape mShape = Shape.RECT;
    private int mRoundCornerRadius;
    private boolean mIsLeftTopCornerRound;
    private boolean mIsRightTopCornerRound;
    private boolean mIsRightBottomCornerRound;
    private boolean mIsLeftBottomCornerRound;
    
    /**
     * mMatrix is reused on each CENTER_CROP pass instead of allocating a new one. mDrawMatrix
     * points to it only in that mode and is null otherwise, which onDraw reads as no transform.
     */
    private final Matrix mMatrix = new Matrix();
    private Matrix mDrawMatrix;
    /**
     * Intrinsic size after ResUtils.getPx, or -1 when there is no drawable. configureBounds treats
     * any value of 0 or less as unknown and fills the content area.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;

    public ImageTile() {
    }

    /**
     * Sets the drawable's bounds and crop matrix from the tile's current size minus padding. It
     * reads getWidth and getHeight, so it only gives a useful result after layout.
     */
    private void configureBounds() {
        if (mDrawable == null)
            return;

        int dwidth = mDrawableWidth;
        int dheight = mDrawableHeight;

        int vwidth = getWidth() - mPaddingLeft - mPaddingRight;
        int vheight = getHeight() - mPaddingTop - mPaddingBottom;

        // Fills the content box when the size is unknown, in FIT_XY mode, or for a nine-patch,
        // which stretches by itself. No matrix is needed in these cases.
        if (dwidth <= 0 || dheight <= 0 || ScaleType.FIT_XY == mScaleType || isStretchDrawable()) {
            mDrawable.setBounds(0, 0, vwidth, vheight);
            mDrawMatrix = null;
        } else {
            // Otherwise the drawable keeps its intrinsic size, and in MATRIX mode it sits unscaled
            // at the top-left of the content area.
            mDrawable.setBounds(0, 0, dwidth, dheight);
            if (mScaleType == ScaleType.CENTER_CROP) {
                mDrawMatrix = mMatrix;
                mDrawMatrix.reset();
                float dx = 0, dy = 0;
                float scale;

                // Compares aspect ratios by cross-multiplying. A relatively wider image is scaled
                // to the height and centered horizontally; any other image is scaled to the width
                // and centered vertically. For a 200x100 image in a 100x100 box, 20000 > 10000, so
                // scale = 1.0 and dx = (100 - 200) * 0.5 = -50, which crops 50 px from each side.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }

                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            } else {
                mDrawMatrix = null;
            }
        }
    }
    
    /**
     * Only Animatable drawables get this tile as their callback, so their frame invalidations
     * reach it.
     */
    private void setDrawableCallback(Drawable drawable) {
        if (drawable == null)
            return;
        
        if (drawable instanceof Animatable) {
            drawable.setCallback(this);
        }
    }

    /**
     * Releases the old drawable through clearDrawable before taking the new one, then caches the
     * new intrinsic size for later measure and draw passes.
     */
    private void updateDrawable(Drawable d) {
        final Drawable oldDrawable = mDrawable;

        if (oldDrawable != null) {
            clearDrawable(oldDrawable);
        }

        mDrawable = d;
        if (mDrawable != null) {
            setDrawableCallback(mDrawable);
            mDrawableWidth = ResUtils.getPx(mDrawable.getIntrinsicWidth());
            mDrawableHeight = ResUtils.getPx(mDrawable.getIntrinsicHeight());
        } else {
            mDrawableHeight = mDrawableWidth = -1;
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable drawable = mDrawable;
        if (drawable != null && drawable.isStateful()) {
            setDrawableState(drawable);
        }
    }

    public Drawable getDefaultImage() {
        return mDefaultImage;
    }

    public Drawable getImage() {
        return mDrawable;
    }

    /**
     * Returns 0 for an empty or unregistered name, and 0 is the not-found value that
     * getPropertyIdByName checks for.
     */
    protected int getImagePropertyIdByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            Integer id = NameIds.get(name);
            if (id != null) {
                return id.intValue();
            }
        }
        return 0;
    }

    /**
     * Image names are looked up first, so a name registered here shadows the same name in Tile.
     */
    @Override
    protected int getPropertyIdByName(String name) {
        int id = getImagePropertyIdByName(name);
        if (id != 0) {
            return id;
        }
        return super.getPropertyIdByName(name);
    }

    public int getRoundCornerRadius() {
        return mRoundCornerRadius;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public Shape getShape() {
        return mShape;
    }

    public boolean isLeftBottomCornerRound() {
        return mIsLeftBottomCornerRound;
    }

    public boolean isLeftTopCornerRound() {
        return mIsLeftTopCornerRound;
    }

    public boolean isRightBottomCornerRound() {
        return mIsRightBottomCornerRound;
    }

    public boolean isRightTopCornerRound() {
        return mIsRightTopCornerRound;
    }

    /**
     * A nine-patch, or a state list whose current child is a nine-patch, counts as stretchable.
     * The exception is MATRIX mode, where nothing is stretched.
     */
    protected boolean isStretchDrawable() {
        if (mScaleType == ScaleType.MATRIX) {
            return false;
        }
        Drawable drawable = mDrawable;

        if (drawable instanceof StateListDrawable) {
            drawable = ((StateListDrawable) drawable).getCurrent();
        }
        return (drawable instanceof NinePatchDrawable);
    }

    /**
     * With InvalidType.EMPTY the tile is valid only if it has an image or a background, and every
     * other invalid type counts as valid.
     */
    @Override
    public boolean isValid() {
        if (mInvalidType == InvalidType.EMPTY) {
            return mDrawable != null || getBackground() != null;
        } else if (mInvalidType == InvalidType.NEVER) {
            return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null)
            return;

        configureBounds();
        // The canvas is shifted by the left and top padding only when one of them is nonzero, and
        // the crop matrix is then applied on top of that shift.
        final boolean needsTranslate = mPaddingTop != 0 || mPaddingLeft != 0;
        if (needsTranslate) {
            canvas.translate(mPaddingLeft, mPaddingTop);
        }
        final Matrix drawMatrix = mDrawMatrix;
        if (drawMatrix != null) {
            canvas.concat(drawMatrix);
        }

        drawDrawableWithAlpha(canvas, mDrawable, mAlpha);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;

        if (mDrawable == null) {
            // If no drawable, its intrinsic size is 0.
            mDrawableWidth = -1;
            mDrawableHeight = -1;
            w = h = 0;
        } else {
            w = mDrawableWidth;
            h = mDrawableHeight;
            // A drawable with no known size counts as 1x1 so it is not measured like an empty
            // tile. With padding 5 on each side, such an image asks for 11x11 before
            // resolveSizeAndState fits it to the spec.
            if (w <= 0)
                w = 1;
            if (h <= 0)
                h = 1;
        }

        w += mPaddingLeft + mPaddingRight;
        h += mPaddingTop + mPaddingBottom;

        int widthSize = resolveSizeAndState(w, widthMeasureSpec);
        int heightSize = resolveSizeAndState(h, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setDefaultImage(Drawable defaultImage) {
        mDefaultImage = defaultImage;
    }

    /**
     * Skips the update and the layout request when MyUtils.isSameDrawable reports that the new
     * drawable matches the current one.
     */
    public void setImage(Drawable drawable) {
        if (!MyUtils.isSameDrawable(mDrawable, drawable)) {
            updateDrawable(drawable);
            requestLayout(false);
        }
    }
    
    /**
     * A null bitmap clears the image, and any other bitmap is wrapped in a BitmapDrawable using
     * GhostCtx resources.
     */
    public void setImage(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(GhostCtx.getResource(), bitmap);
        }
        setImage(drawable);
    }

    /**
     * Each id handled here returns true even when the value has the wrong type, so Tile never sees
     * it. Only other ids fall through to super.
     */
    @Override
    protected boolean setPropertyById(int id, Object obj) {
        switch (id) {
        case 11001: { // scale type
            if (obj instanceof String) {
                setScaleType(PropertyConsts.getScaleType((String) obj));
            }
            return true;
        }
        case 11002: { // image
            if (obj instanceof String) {
                String uri = (String) obj;
                // Strings that ResUtils.isImageUrl accepts are ignored here and the current image
                // stays. Other non-empty names resolve through ThemeProvider with this tile's
                // theme.
                if (!TextUtils.isEmpty(uri) && !ResUtils.isImageUrl(uri)) {
                    Drawable drawable = ThemeProvider.getInstance().getDrawable(uri, mTheme);
                    setImage(drawable);
                }
            } else if (obj instanceof Drawable) {
                setImage((Drawable) obj);
            }
            return true;
        }
        case 11003: { // default image
            if (obj instanceof String) {
                String uri = (String) obj;
                // The default image has no URL check, so any non-empty string is looked up as a
                // theme drawable.
                if (!TextUtils.isEmpty(uri)) {
                    Drawable drawable = ThemeProvider.getInstance().getDrawable(uri, mTheme);
                    setDefaultImage(drawable);
                }
            } else if (obj instanceof Drawable) {
                setDefaultImage((Drawable) obj);
            }
            return true;
        }
        case 11004: { // shape
            if (obj instanceof String) {
                setShape(PropertyConsts.getImageShape((String) obj));
            }
            return true;
        }
        case 11005: { // corner radius
            if (MyUtils.isIntValue(obj)) {
                int cornerRadius = ResUtils.getPx(MyUtils.intValue(obj));
                setRoundCornerRadius(cornerRadius);
            }
            return true;
        }
        case 11006: { // round corner
            if (obj instanceof String) {
                PropertyConsts.setRoundCorner(this, (String) obj);
            }
            return true;
        }
        default:
            break;
        }
        return super.setPropertyById(id, obj);
    }

    /**
     * 设置圆角属性
     */
    public void setRoundCorner(boolean lt, boolean rt, boolean rb, boolean lb) {
        mIsLeftTopCornerRound = lt;
        mIsRightTopCornerRound = rt;
        mIsRightBottomCornerRound = rb;
        mIsLeftBottomCornerRound = lb;
    }
    
    /**
     * 设置圆角半径，负值按0处理
     */
    public void setRoundCornerRadius(int radius) {
        if (radius < 0) {
            radius = 0;
        }
        mRoundCornerRadius = radius;
    }

    public void setScaleType(ScaleType scaleType) {
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            requestLayout();
        }
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    /**
     * Returns true whenever a default image exists, even if it is already shown. The image is
     * swapped only when the current one is a different object.
     */
    public boolean showDefaultImageIfSet() {
        if (mDefaultImage != null) {
            Drawable drawable = getImage();
            if (drawable != mDefaultImage) {
                setImage(mDefaultImage);
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageTile").append("-").append(getId()).append("-").append(MyUtils.drawableToString(mDrawable));
        return sb.toString();
    }

    /**
     * Accepts callbacks from this tile's own image and leaves any other drawable to Tile.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }

    /**
     * Copies only from another ImageTile. The drawables are shared with src by reference, not
     * duplicated.
     */
    @Override
    public void clone(Tile src) {
        if (!(src instanceof ImageTile)) {
            return;
        }
        ImageTile tile = (ImageTile) src;

        // The old drawable is cleared only when it differs from the one in src, so a drawable
        // already shared with src is not cleared.
        if (mDrawable != tile.mDrawable) {
            clearDrawable(mDrawable);
        }
        mDrawable = tile.mDrawable;

        mScaleType = tile.mScaleType;
        mDefaultImage = tile.mDefaultImage;
        mShape = tile.mShape;
        mRoundCornerRadius = tile.mRoundCornerRadius;
        mIsLeftTopCornerRound = tile.mIsLeftTopCornerRound;
        mIsRightTopCornerRound = tile.mIsRightTopCornerRound;
        mIsRightBottomCornerRound = tile.mIsRightBottomCornerRound;
        mIsLeftBottomCornerRound = tile.mIsLeftBottomCornerRound;
        mDrawableWidth = tile.mDrawableWidth;
        mDrawableHeight = tile.mDrawableHeight;

        super.clone(src);
    }

    static {
        // Runs once when the class loads, so NameIds is filled before any instance can look up a
        // property.
        PropertyNameId.registeImageTilePropertyNameIds(NameIds);
    }
}
