/*
 * Draws one seek-preview frame: a region of a bitmap scaled into a fixed rectangle, or a
 * background bitmap when no frame region is set. Callers set size and select mode first, then push
 * frames with setBitmapAndRect and change position with setPosition, which drops the current
 * frame. In select mode the rectangle is inset by 47 on the left and top, matching the border
 * SeekPreView reserves around this view.
 */
package com.norlelor.video.app.player.ui.seekimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;

public class SeekPreBitmapView extends View{
    private Paint paint = new Paint();
    private Bitmap bitmap, bgBitmap;
    private Rect srcRect;
    private RectF drawRect;
    private int width = 220;
    private int height = 124;
    /**
     * -1 until a position is set; setPosition clears the frame only when the value changes.
     */
    private int position = -1;

    private boolean selectView = false;
    /**
     * Only gates the redraw in ShowBg; onDraw does not read it.
     */
    private boolean bgShown;

    public SeekPreBitmapView(Context context) {
        this(context, null);
	}

    public SeekPreBitmapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
	}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeekPreBitmapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
	}

    public SeekPreBitmapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
	}

    public void initView() {

	}

    public Bitmap getBitmap() {
        if (null != bitmap) {
            return bitmap;
		}
        return null;
	}

    public long getPosition() {
        return position;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is built on the first draw and then kept, so width, height and selectView
        // set afterwards do not move it; with 220 x 124 in select mode it is (47, 47, 267, 171).
        if (selectView) {
            if (null == drawRect) {
                drawRect = new RectF(47, 47, width + 47, height + 47);

			}
		} else {
            if (null == drawRect) {
                drawRect = new RectF(0, 0, width, height);
			}
		}

        LogUtils.d("Player/UI/SeekPreBitmapView", "onDraw mPosition=", position);
        // A frame needs both bitmap and srcRect; setPosition and release clear only bitmap, so
        // after either of them the background bitmap is drawn instead.
        if (null != bitmap && null != srcRect) {
            canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
            return;
		}

        if (null != bgBitmap) {
            canvas.drawBitmap(bgBitmap, null, drawRect, paint);
		}
	}

    public void release() {
        bitmap = null;
	}

    @SuppressLint("NewApi")
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
	}

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
	}

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
	}

    public void setBitmapAndRect(Bitmap bitmap, Rect rect) {
        this.bitmap = bitmap;
        srcRect = rect;
        bgShown = false;
        invalidate();
	}

    public void setHeight(int height) {
        this.height = height;
	}

    /**
     * Does not invalidate; the cleared frame shows on the next redraw, for example from ShowBg,
     * which this reset re-arms, or from setBitmapAndRect.
     */
    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            this.bitmap = null;
            bgShown = false;
		}
	}

    public void setSelectView(boolean selectView) {
        this.selectView = selectView;
	}

    public void setWidth(int width) {
        this.width = width;
	}

    /**
     * Only the first call after setBitmapAndRect or a position change redraws, because both reset bgShown.
     */
    public void ShowBg() {
        if(!bgShown) {
            bgShown = true;
            invalidate();
        }
    }
}
