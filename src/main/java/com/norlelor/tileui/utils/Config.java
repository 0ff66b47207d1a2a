/*
 * Holds global debug switches and their paints, and draws debug overlays or logs timings only when
 * those switches are on. Each drawing helper returns early unless isDebug, its own flag and its
 * paint are all set, and only the matching setDraw setter creates that paint. startTrace and the
 * endTrace methods share one static timestamp. throwException rethrows runtime exceptions in debug
 * mode and otherwise only logs.
 */
package com.norlelor.tileui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.tile.Tile;

public class Config {
    public static final String TAG = "tileui";
    private static boolean drawTileBounds;
    public static Paint boundPaint;
    private static boolean drawBaseline;
    public static Paint baselinePaint;

    private static boolean drawTileLocation;
    public static Paint locationPaint;

    private static boolean isDebug;
    private static boolean isTrackPerformance;

    /**
     * There is one timestamp for all callers, so a second startTrace before endTrace replaces the
     * first start, and nested or concurrent traces measure from the later one.
     */
    private static long time;

    /**
     * Reference width in pixels; GhostCtx.init divides the real screen width by it, e.g. 1280 /
     * 1920 gives a scale of about 0.667.
     */
    public static final float SCREEN_WIDTH = 1920f;

    public static void drawBaseline(Canvas canvas, Paint paint, float x, float y, float width) {
        if (!isDebug || !drawBaseline || baselinePaint == null) {
            return;
        }
        // ascent() is negative, so the first line sits above the baseline at y, the second marks
        // the baseline and the third sits descent() below it. The metrics come from the text
        // paint, while the lines are drawn with baselinePaint.
        canvas.drawLine(x, y + paint.ascent(), x + width, y + paint.ascent(), baselinePaint);
        canvas.drawLine(x, y, x + width, y, baselinePaint);
        canvas.drawLine(x, y + paint.descent(), x + width, y + paint.descent(), baselinePaint);
    }

    public static void drawTileBounds(Canvas canvas, Tile tile) {
        if (!isDebug || !drawTileBounds || boundPaint == null) {
            return;
        }

        // Drawn from (0,0), so the outline matches the tile only when the canvas is already
        // translated to the tile's top-left corner.
        canvas.drawRect(0, 0, tile.getWidth(), tile.getHeight(), boundPaint);
    }

    public static void drawTileLocation(Canvas canvas, Tile tile) {
        if (!isDebug || !drawTileLocation || locationPaint == null) {
            return;
        }

        String location = "(" + tile.getLeft() + "," +
                tile.getTop() + "," +
                tile.getWidth() + "," +
                tile.getHeight() + ")";

        // FontMetrics.top is negative, so subtracting it moves the label down until its top meets
        // the tile's top edge. Unlike drawTileBounds, this uses the tile's left and top rather
        // than (0,0).
        float ytop = tile.getTop() - locationPaint.getFontMetrics().top;
        canvas.drawText(location, tile.getLeft(), ytop, locationPaint);
    }

    public static void endTrace(String content) {
        if (!isDebug || !isTrackPerformance) {
            return;
        }
        Log.d(TAG, content + " use time = " + (System.currentTimeMillis() - time) + "ms");
    }

    public static void endTrace(String tag, String content) {
        // This checks only isDebug, but startTrace records a time only when tracking is also on.
        // With tracking off, the elapsed figure counts from whatever time last held, which starts
        // at 0.
        if (!isDebug) {
            return;
        }
        long endTime = System.currentTimeMillis() - time;
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.d(tag, content + " use time = " + endTime + "ms");
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isTrackPerformance() {
        return isTrackPerformance && isDebug;
    }

    public static void openDebug() {
        isDebug = true;
    }

    public static void openPerformanceTracking() {
        isTrackPerformance = true;
    }

    public static void setDrawBaseline(boolean drawBaseline) {
        Config.drawBaseline = drawBaseline;
        // A new Paint is created on every call, even when the flag passed is false.
        baselinePaint = new Paint();
        baselinePaint.setColor(Color.BLUE);
    }

    public static void setDrawTileBounds(boolean drawTileBounds) {
        Config.drawTileBounds = drawTileBounds;
        boundPaint = new Paint();
        boundPaint.setColor(Color.GREEN);
        boundPaint.setStyle(Style.STROKE);
        boundPaint.setStrokeWidth(2);
    }

    public static void setDrawTileLocation(boolean drawTileLocation) {
        Config.drawTileLocation = drawTileLocation;
        locationPaint = new Paint();
        locationPaint.setColor(Color.RED);
        locationPaint.setTextSize(10);
    }

    public static void startTrace() {
        if (!isDebug || !isTrackPerformance) {
            return;
        }
        time = System.currentTimeMillis();
    }

    public static void throwException(Exception e) {
        // In debug mode a RuntimeException propagates to the caller; checked exceptions, and all
        // exceptions outside debug mode, are only logged.
        if (isDebug() && e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        Log.e(Config.TAG, "throwException: ", e);
    }

    /**
     * @param message 异常信息
     * @param e       异常
     */
    public static void throwException(Exception e, String message) {
        if (isDebug() && e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        Log.e(Config.TAG, "throwException: " + message, e);
    }
}
