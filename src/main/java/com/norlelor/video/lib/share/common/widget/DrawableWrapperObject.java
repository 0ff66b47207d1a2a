/*
 * Wraps another drawable so its alpha and scale can be driven as plain float properties by an
 * animator. Scale is applied around the centre of a width-by-height box, inset by a padding rect,
 * and the mapped box becomes the wrapper's bounds. init sets the box size from the drawable's
 * current bounds, or its intrinsic size when those are empty. After that, each scale, width or
 * height setter recomputes bounds at once, and the alpha setter converts to the 0–255 range.
 */
package com.norlelor.video.lib.share.common.widget;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.util.Property;

/**
 * Class description: 这个Class是为了实现用Object来实现动画
 * Class className: DrawableWrapperObject
 */

@Keep
public class DrawableWrapperObject extends DrawableWrapperCompat {
	private final String TAG = "DrawableWrapperObject";

	/**
	 * Alpha is kept as a float where 1 means fully opaque; updateAlpha multiplies it by 255 when
	 * pushing it to the drawable.
	 */
	private float mObjAlpha = 1.0f;
	private float mObjScaleX = 1.0f;
	private float mObjScaleY = 1.0f;
	private int mObjWidth;
	private int mObjHeight;
	private final RectF mObjBounds = new RectF();
	private final Rect mObjPadding = new Rect();
	private final Matrix mObjMatrix = new Matrix();

	/**
	 * Unlike the other properties, this one works on any Drawable, reading and writing its level
	 * directly.
	 */
	public static final Property<Drawable, Integer> LEVEL = new IntProperty<Drawable>("level") {
		@Override
		public Integer get(Drawable object) {
			return object.getLevel();
		}

		@Override
		public void setValue(Drawable object, int value) {
			object.setLevel(value);
		}
	};

	/**
	 * The property names match the getter and setter names, so animators that look up "objAlpha",
	 * "objScaleX" or "objScaleY" by string reach the same methods.
	 */
	public static final Property<DrawableWrapperObject, Float> ALPHA = new FloatProperty<DrawableWrapperObject>("objAlpha") {
		@Override
		public Float get(DrawableWrapperObject object) {
			return object.getObjAlpha();
		}

		@Override
		public void setValue(DrawableWrapperObject object, float value) {
			object.setObjAlpha(value);
		}
	};

	public static final Property<DrawableWrapperObject, Float> SCALE_X = new FloatProperty<DrawableWrapperObject>("objScaleX") {
		@Override
		public Float get(DrawableWrapperObject object) {
			return object.getObjScaleX();
		}

		@Override
		public void setValue(DrawableWrapperObject object, float value) {
			object.setObjScaleX(value);
		}
	};

	public static final Property<DrawableWrapperObject, Float> SCALE_Y = new FloatProperty<DrawableWrapperObject>("objScaleY") {
		@Override
		public Float get(DrawableWrapperObject object) {
			return object.getObjScaleY();
		}

		@Override
		public void setValue(DrawableWrapperObject object, float value) {
			object.setObjScaleY(value);
		}
	};

	public DrawableWrapperObject(@NonNull Drawable drawable) {
		super(drawable);
		init();
	}

	private void updateAlpha() {
		if (getDrawable() == null) {
			return;
		}
		// The cast truncates, e.g. 0.7 gives 178.5, which becomes 178; no clamping is done here.
		setAlpha((int) (getObjAlpha() * 255));
	}

	private void updateBounds() {
		if (getDrawable() == null) {
			return;
		}
		// The box starts at the padding insets, e.g. width 100, height 40 and empty padding give
		// (0,0,100,40), centred at (50,20).
		mObjBounds.set(mObjPadding.left, mObjPadding.top, mObjWidth - mObjPadding.right, mObjHeight - mObjPadding.bottom);
		mObjMatrix.reset();
		mObjMatrix.setScale(mObjScaleX, mObjScaleY, mObjBounds.centerX(), mObjBounds.centerY());
		mObjMatrix.mapRect(mObjBounds);
		// Continuing the example with scale 1.2 on both axes gives (-10,-4,110,44); the int casts
		// truncate toward zero on each edge.
		setBounds((int)mObjBounds.left, (int)mObjBounds.top, (int)mObjBounds.right, (int)mObjBounds.bottom);
	}

	public float getObjAlpha() {
		return mObjAlpha;
	}

	public float getObjScaleX() {
		return mObjScaleX;
	}

	public float getObjScaleY() {
		return mObjScaleY;
	}

	public int getObjWidth() {
		return mObjWidth;
	}

	/**
	 * Also called again by ExpandTextView after it swaps the wrapped drawable. Padding is reset to
	 * empty here. An empty-bounds drawable without an intrinsic size reports -1 for width or
	 * height.
	 */
	protected void init() {
		if (getDrawable() == null) {
			return;
		}
		Drawable drawable = getDrawable();
		mObjPadding.setEmpty();
		Rect rect = drawable.getBounds();
		if(rect.isEmpty()){
			mObjWidth = drawable.getIntrinsicWidth();
			mObjHeight = drawable.getIntrinsicHeight();
		} else {
			mObjWidth = rect.width();
			mObjHeight = rect.height();
		}
		updateBounds();
	}

	public int getObjHeight() {
		return mObjHeight;
	}

	public void setObjAlpha(float alpha) {
		mObjAlpha = alpha;
		updateAlpha();
	}

	public void setObjWidth(int width) {
		mObjWidth = width;
		updateBounds();
	}

	public void setObjHeight(int height) {
		mObjHeight = height;
		updateBounds();
	}

	public void setObjScaleX(float scaleX) {
		mObjScaleX = scaleX;
		updateBounds();
	}

	public void setObjScaleY(float scaleY) {
		mObjScaleY = scaleY;
		updateBounds();
	}

}
