package com.norlelor.imageprovider.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.logic.ImageProviderImpl;

import java.lang.ref.WeakReference;

/**
 * One image to load: its url, an optional cookie the caller gets back, the size and shape to
 * decode for, cache and thread options, and the state of the load (started, complete, the result
 * it holds).
 */
public class ImageRequest {
    /** A url of this form names a drawable of the app, e.g. "drawable://player_aiwatch_default". */
    public static final String LOCAL_DRAWABLE_PREFIX = "drawable://";

    public enum ScaleType {
        DEFAULT, CENTER_CROP, CENTER_INSIDE, NO_CROP
    }

    public enum ImageType {
        DEFAULT, ROUND, CIRCLE
    }

    private final String url;
    private final Object cookie;
    private int targetWidth;
    private int targetHeight;
    private ScaleType scaleType = ScaleType.DEFAULT;
    private ImageType imageType = ImageType.DEFAULT;
    private Bitmap.Config decodeConfig;
    private boolean arbitraryDecodeConfig;
    private float cornerRadius;
    private boolean roundCornerTopLeft;
    private boolean roundCornerTopRight;
    private boolean roundCornerBottomRight;
    private boolean roundCornerBottomLeft;
    private boolean shouldBeKilled = true;
    private volatile boolean stopFlag;
    private boolean cacheInMemory = true;
    private boolean cacheInDisk = true;
    private boolean callbackInMainThread = true;
    private boolean resourceRecyclable;
    private boolean ignoreSameRequest;
    private Drawable placeHolder;
    private WeakReference<Activity> activityRef;
    private WeakReference<View> viewRef;
    private volatile boolean running;
    private volatile boolean complete;
    private BitmapResult resource;

    public ImageRequest(String url) {
        this(url, null);
    }

    public ImageRequest(String url, Object cookie) {
        this.url = url;
        this.cookie = cookie;
    }

    /** A request is valid when it has a url to load. */
    public static boolean checkRequestValid(ImageRequest request) {
        return request != null && !TextUtils.isEmpty(request.getUrl());
    }

    public String getUrl() {
        return url;
    }

    public Object getCookie() {
        return cookie;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public Bitmap.Config getDecodeConfig() {
        return decodeConfig;
    }

    /** A config set here is the request's own, and the provider's global config no longer replaces it. */
    public void setDecodeConfig(Bitmap.Config decodeConfig) {
        this.decodeConfig = decodeConfig;
        this.arbitraryDecodeConfig = true;
    }

    public boolean isArbitraryDecodeConfig() {
        return arbitraryDecodeConfig;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /** Rounds all four corners; the request becomes a ROUND image. */
    public void setCornerRadius(float cornerRadius) {
        setCornerRadius(cornerRadius, true, true, true, true);
    }

    public void setCornerRadius(float cornerRadius, boolean topLeft, boolean topRight,
                                boolean bottomRight, boolean bottomLeft) {
        this.imageType = ImageType.ROUND;
        this.cornerRadius = cornerRadius;
        this.roundCornerTopLeft = topLeft;
        this.roundCornerTopRight = topRight;
        this.roundCornerBottomRight = bottomRight;
        this.roundCornerBottomLeft = bottomLeft;
    }

    public boolean isRoundCornerTopLeft() {
        return roundCornerTopLeft;
    }

    public boolean isRoundCornerTopRight() {
        return roundCornerTopRight;
    }

    public boolean isRoundCornerBottomRight() {
        return roundCornerBottomRight;
    }

    public boolean isRoundCornerBottomLeft() {
        return roundCornerBottomLeft;
    }

    public boolean getShouldBeKilled() {
        return shouldBeKilled;
    }

    /** false keeps the load going when all tasks are stopped. */
    public void setShouldBeKilled(boolean shouldBeKilled) {
        this.shouldBeKilled = shouldBeKilled;
    }

    public boolean getStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public void setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
    }

    public boolean isCacheInDisk() {
        return cacheInDisk;
    }

    public void setCacheInDisk(boolean cacheInDisk) {
        this.cacheInDisk = cacheInDisk;
    }

    public boolean isCallbackInMainThread() {
        return callbackInMainThread;
    }

    public void setCallbackInMainThread(boolean callbackInMainThread) {
        this.callbackInMainThread = callbackInMainThread;
    }

    public boolean isResourceRecyclable() {
        return resourceRecyclable;
    }

    public void setResourceRecyclable() {
        this.resourceRecyclable = true;
    }

    public boolean isIgnoreSameRequest() {
        return ignoreSameRequest;
    }

    public void ignoreSameRequest() {
        this.ignoreSameRequest = true;
    }

    public boolean isSetPlaceHolder() {
        return placeHolder != null;
    }

    public Drawable getPlaceHolder() {
        return placeHolder;
    }

    public boolean isLoadLocalDrawable() {
        return url != null && url.startsWith(LOCAL_DRAWABLE_PREFIX);
    }

    public void setActivity(Activity activity) {
        this.activityRef = activity == null ? null : new WeakReference<Activity>(activity);
    }

    public void setView(View view) {
        this.viewRef = view == null ? null : new WeakReference<View>(view);
    }

    /** Drops the view and activity this request was bound to. */
    public void clearTarget() {
        this.viewRef = null;
        this.activityRef = null;
    }

    public void beginRun() {
        this.running = true;
    }

    public boolean isComplete() {
        return complete;
    }

    /** Marks the load finished; a successful one hands in the result that the request then holds. */
    void complete(BitmapResult result) {
        this.running = false;
        this.complete = true;
        this.resource = result;
    }

    /** Gives the held result back to the provider, which recycles its bitmap once nothing holds it. */
    public void recycleResource() {
        BitmapResult result = resource;
        resource = null;
        if (result != null) {
            ImageProviderImpl.getInstance().releaseResource(result);
        }
    }

    /** The same image: url, size, scale, shape and corners; the cookie is not compared. */
    public boolean equlasWithoutCookie(ImageRequest other) {
        if (other == null) {
            return false;
        }
        return TextUtils.equals(url, other.url) && targetWidth == other.targetWidth
                && targetHeight == other.targetHeight && scaleType == other.scaleType
                && imageType == other.imageType && cornerRadius == other.cornerRadius
                && roundCornerTopLeft == other.roundCornerTopLeft
                && roundCornerTopRight == other.roundCornerTopRight
                && roundCornerBottomRight == other.roundCornerBottomRight
                && roundCornerBottomLeft == other.roundCornerBottomLeft;
    }

    public boolean isEquivalentTo(ImageRequest other) {
        return equlasWithoutCookie(other);
    }

    @Override
    public String toString() {
        return "ImageRequest@" + Integer.toHexString(hashCode()) + "{url=" + url + ", cookie=" + cookie
                + ", size=" + targetWidth + "x" + targetHeight + ", scaleType=" + scaleType
                + ", imageType=" + imageType + ", running=" + running + ", complete=" + complete + "}";
    }
}
