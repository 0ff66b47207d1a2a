/*
 * Shows a circular avatar loaded by URL through the image provider and paints a badge bitmap over
 * one corner in onDraw. View tags hold the avatar URL and badge key last bound or requested, and
 * each async callback applies its result only while its URL still matches that tag, so a reused
 * view drops stale loads. The isShadow variants load without changing the tags, so their result
 * lands only if it matches what bindImage or a non-shadow load recorded earlier. The paint's alpha
 * doubles as the badge visibility flag: 0 hides it, 0xFF shows it.
 */
package com.norlelor.video.pugc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带角标的圆形图片
 */
public class BadgeImage extends ImageView {

    /**
     * Tag keys under which the current avatar URL and badge key are stored; the load callbacks
     * compare their own URL against these before touching the view.
     */
    private static final int TAG_AVATAR = R.id.a_pugc_player_item_avatar_id;
    private static final int TAG_BADGE = R.id.a_pugc_player_item_badge_id;

    /**
     * badgeSize and margin hold dimension resource ids, not pixels; they are resolved with
     * ResourceUtil.getDimen each time the badge is drawn or validated.
     */
    private static final int DEFAULT_BADGE_SIZE = R.dimen.dimen_25dp;

    @DrawableRes
    private int badgeResId;
    @DimenRes
    private int badgeSize;
    @DimenRes
    private int margin;
    /**
     * One of the BADGE_POSITION_* values; drawBadge sends any other value to the bottom-right
     * branches.
     */
    private int position;
    private Paint paint;
    /**
     * Unscaled badge source; while null, drawBadge logs and draws nothing.
     */
    private Bitmap bitmap;

    /**
     * Marker for the four position constants, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BadgePos {
    }

    @BadgePos
    public static final int BADGE_POSITION_TOP_LEFT = 0;
    @BadgePos
    public static final int BADGE_POSITION_TOP_RIGHT = 1;
    @BadgePos
    public static final int BADGE_POSITION_BOTTOM_LEFT = 2;
    @BadgePos
    public static final int BADGE_POSITION_BOTTOM_RIGHT = 3;

    public BadgeImage(Context context) {
        this(context, null);
    }

    public BadgeImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BadgeImage, 0, 0);

        // 属性下标：0 角标图片，1 角标位置，2 角标大小，3 角标边距
        badgeResId = a.getResourceId(0, 0);
        // The resource is decoded only when the attribute is set; otherwise no badge is drawn
        // until a setBadge call supplies one.
        if (badgeResId != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), badgeResId);
        }

        // getResourceId keeps the id, so this attribute has to reference a dimen resource rather
        // than a literal size.
        badgeSize = a.getResourceId(2, DEFAULT_BADGE_SIZE);

        position = a.getInteger(1, BADGE_POSITION_BOTTOM_RIGHT);

        margin = a.getResourceId(3, R.dimen.dimen_0dp);

        // The TypedArray is recycled only after all four attributes are read.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    /**
     * 绑定头像和角标的标记
     * @param avatar 头像
     * @param badgeType 角标类型
     */
    public void bindImage(String avatar, String badgeType) {
        // Only records the tags and loads nothing; later setRoundAvatar or setBadge(String) calls
        // show their results only when their URLs match these values.
        setTag(TAG_AVATAR, avatar);
        setTag(TAG_BADGE, getBadgeKey(badgeType));
    }

    public void loadRoundAvatar(String avatar) {
        loadRoundAvatar(avatar, false);
    }

    /**
     * 更新头像
     * @param avatar 头像
     * @param isShadow 为 true 时不更新头像标记
     */
    public void loadRoundAvatar(String avatar, boolean isShadow) {
        //判空显示空白头像
        if (TextUtils.isEmpty(avatar)) {
            // A shadow load leaves the bound tag alone, so if its URL differs from the bound one
            // its callback is discarded.
            if (!isShadow) {
                setTag(TAG_AVATAR, avatar);
            }
            setImageDrawable(ImageCacheUtil.getDefaultCircleDrawable());
        } else {
            if (!isShadow) {
                setTag(TAG_AVATAR, avatar);
            }
            //非空加载头像，如果加载失败显示空白头像
            ImageRequest request = new ImageRequest(avatar);
            ImageProviderApi.getImageProvider().loadImage(request, this, new IImageCallbackV2() {
                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                    LogUtils.d("BadgeImage", "loadAvatarSuccess, img: ", imageRequest.getUrl(), " TAG: ", getTag(TAG_AVATAR));
                    // Skips the result if the view has since been bound or loaded with another
                    // avatar.
                    if (avatar.equals(getTag(TAG_AVATAR))) {
                        RoundedBitmapDrawable circleBitmapDrawable = RoundedBitmapDrawableFactory.create(BadgeImage.this.getResources(), bitmap);
                        circleBitmapDrawable.setCircular(true);
                        setImageDrawable(circleBitmapDrawable);
                    }
                }

                @Override
                public void onFailure(ImageRequest imageRequest, Exception e) {
                    // A failure resets to the default circle only if the tag still matches.
                    LogUtils.e("BadgeImage", "loadAvatarError, img: ", imageRequest.getUrl(), " e: ", e);
                    if (avatar.equals(getTag(TAG_AVATAR))) {
                        setImageDrawable(ImageCacheUtil.getDefaultCircleDrawable());
                    }
                }
            });
        }
    }

    /**
     * Unlike setBadge(String), this records the new badge key, so its own result is always
     * accepted unless a later call changes the tag.
     */
    public void loadBadge(String badgeType) {
        loadBadgeImage(getBadgeKey(badgeType), false);
    }

    public void setRoundAvatar(String avatar) {
        loadRoundAvatar(avatar, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The avatar is drawn first so the badge paints on top of it.
        super.onDraw(canvas);
        drawBadge(canvas);
    }

    private void drawBadge(Canvas canvas) {
        if (bitmap == null) {
            LogUtils.e("BadgeImage", "drawBadge error, bitmap == null");
            return;
        }
        // The source is rescaled on every draw to a square whose side is the badgeSize dimension
        // in pixels.
        Bitmap badge = Bitmap.createScaledBitmap(bitmap, ResourceUtil.getDimen(badgeSize), ResourceUtil.getDimen(badgeSize), true);
        // Example: a 100px view, 25px badge, 5px margin, BOTTOM_RIGHT gives left = 100 - 25 - 5 =
        // 70 and top = 100 - 25 = 75; the margin is subtracted only for right-hand positions.
        float left = position == BADGE_POSITION_TOP_LEFT || position == BADGE_POSITION_BOTTOM_LEFT ?
                0 : getWidth() - ResourceUtil.getDimen(badgeSize) - ResourceUtil.getDimen(margin);
        float top = position == BADGE_POSITION_TOP_LEFT || position == BADGE_POSITION_TOP_RIGHT ?
                0 : getHeight() - ResourceUtil.getDimen(badgeSize);
        canvas.drawBitmap(badge, left, top, paint);
    }

    public void setBadge(String badgeType) {
        loadBadgeImage(getBadgeKey(badgeType), true);
    }

    private String getBadgeKey(String badgeType) {
        String badgeKey = "";
        // Any type other than "1", "3" or "4", null included, yields an empty key, which
        // loadBadgeImage treats as no badge.
        if ("1".equals(badgeType)) {
            // Falls back to the empty string when the cache has no value for the key.
            badgeKey = DynamicCache.get().getString("pugc_hao_avatar_green", "");
        } else if ("3".equals(badgeType)) {
            badgeKey = DynamicCache.get().getString("pugc_hao_avatar_orange", "");
        } else if ("4".equals(badgeType)) {
            badgeKey = DynamicCache.get().getString("pugc_hao_avatar_blue", "");
        }
        return badgeKey;
    }

    private void loadBadgeImage(String badge, boolean isShadow) {
        // An empty key hides the badge instead of starting a request.
        if (TextUtils.isEmpty(badge)) {
            if (!isShadow) {
                setTag(TAG_BADGE, badge);
            }
            clearBadge();
        } else {
            if (!isShadow) {
                setTag(TAG_BADGE, badge);
            }
            ImageRequest request = new ImageRequest(badge);
            ImageProviderApi.getImageProvider().loadImage(request, this, new IImageCallbackV2() {
                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                    LogUtils.d("BadgeImage", "loadBadgeSuccess, img: ", imageRequest.getUrl(), " TAG: ", getTag(TAG_BADGE));
                    if (badge.equals(getTag(TAG_BADGE))) {
                        // Applied with the current badgeSize.
                        setBadge(bitmap);
                    }
                }

                @Override
                public void onFailure(ImageRequest imageRequest, Exception e) {
                    LogUtils.e("BadgeImage", "loadBadgeError, img: ", imageRequest.getUrl(), " e: ", e);
                    if (badge.equals(getTag(TAG_BADGE))) {
                        clearBadge();
                    }
                }
            });
        }
    }

    /**
     * Hides by making the paint transparent while keeping the bitmap, so the next setBadge call
     * sees alpha != 0xFF and shows the badge again; with no bitmap the alpha is left unchanged.
     */
    private void clearBadge() {
        if (bitmap != null) {
            paint.setAlpha(0);
            invalidate();
        }
    }

    public void setDefault() {
        // Clearing badgeResId makes a later setBadge(resId) decode again even with the previous
        // id.
        bitmap = null;
        badgeResId = 0;
        setImageDrawable(ImageCacheUtil.getDefaultCircleDrawable());
    }

    public void setBadge(@DrawableRes int resId) {
        setBadge(resId, badgeSize);
    }

    public void setBadge(@NonNull Bitmap bitmap) {
        setBadge(bitmap, badgeSize);
    }

    public void setBadge(@DrawableRes int resId, @DimenRes int size) {
        // An id of 0 or a size that resolves to zero or fewer pixels is rejected, leaving the
        // current badge unchanged.
        if (resId == 0) {
            LogUtils.e("BadgeImage", "setBadge error, badgeIcon == 0");
            return;
        }
        if (ResourceUtil.getDimen(size) <= 0) {
            LogUtils.e("BadgeImage", "setBadge error, invalid badge size");
            return;
        }
        // The resource is decoded only when the id or size changes, or when the badge is hidden,
        // so calling this after clearBadge with the same id shows the badge again.
        if (badgeSize != size || badgeResId != resId || paint.getAlpha() != 0xFF) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            badgeResId = resId;
            badgeSize = size;
            paint.setAlpha(0xFF);
            invalidate();
        }
    }

    public void setBadge(Bitmap bitmap, @DimenRes int size) {
        if (bitmap == null) {
            LogUtils.e("BadgeImage", "setBadge error, bitmap == null");
            return;
        }
        if (ResourceUtil.getDimen(size) <= 0) {
            LogUtils.e("BadgeImage", "setBadge error, invalid badge size");
            return;
        }
        // Compares the bitmap by reference, so passing the same instance at the same size while
        // visible does nothing.
        if (badgeSize != size || this.bitmap != bitmap || paint.getAlpha() != 0xFF) {
            this.bitmap = bitmap;
            badgeSize = size;
            // Resetting the id keeps a later setBadge(resId) with the old id from being skipped by
            // its change check.
            badgeResId = 0;
            paint.setAlpha(0xFF);
            invalidate();
        }
    }

    public void setBadgeSize(@DimenRes int size) {
        if (ResourceUtil.getDimen(size) <= 0) {
            LogUtils.e("BadgeImage", "setBadgeSize error, invalid badge size");
            return;
        }

        // Redraws only when the size resource id actually changes.
        if (badgeSize != size) {
            badgeSize = size;
            invalidate();
        }
    }

    public void setBadgePosition(@BadgePos int position) {
        // Redraws only on a real position change.
        if (this.position != position) {
            this.position = position;
            invalidate();
        }
    }
}
