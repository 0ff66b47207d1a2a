/*
 * Wraps ImageView drawing so that a runtime exception thrown while drawing is logged with the
 * view's id and then rethrown, making the failing view identifiable in the logs.
 */
package com.norlelor.imageprovider.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlelor.imageprovider.util.DebugLog;

@SuppressLint("NewApi")
public class GalaSafeImageView extends ImageView {

    private static final String TAG = "ImageProvider/GSIView";

    public GalaSafeImageView(Context context) {
        super(context);
    }

    public GalaSafeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaSafeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GalaSafeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // IllegalArgumentException must be caught before RuntimeException because it is a
        // subclass; both blocks log the same way and rethrow, so the failure still reaches the
        // caller.
        try {
            super.onDraw(canvas);
        } catch (IllegalArgumentException e) {
            final int viewId = getId();
            // -1 is View.NO_ID, logged as is; other ids are logged in hex, so an id of 255 logs
            // id=0xff.
            if (viewId != -1) {
                DebugLog.debug(TAG, "onDraw error: id=0x" + Integer.toHexString(viewId));
            } else {
                DebugLog.debug(TAG, "onDraw error: id=-1");
            }
            throw e;
        } catch (RuntimeException e) {
            final int viewId = getId();
            if (viewId != -1) {
                DebugLog.debug(TAG, "onDraw error: id=0x" + Integer.toHexString(viewId));
            } else {
                DebugLog.debug(TAG, "onDraw error: id=-1");
            }
            throw e;
        }
    }
}
