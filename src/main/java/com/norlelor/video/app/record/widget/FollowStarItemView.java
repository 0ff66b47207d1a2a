/*
 * Shows one tile-based grid item: a circular image, a title and an optional auth icon, laid out by
 * the FOLLOW_STAR local style. Tiles are looked up by string id on first use and cached in fields.
 * The circular background color is held as a one-pixel bitmap wrapped in a circular
 * RoundedBitmapDrawable. On detach that bitmap is recycled and its color remembered, and on
 * reattach a new one is built in the same color. setTitleAndAuth sets the text, shows or hides the
 * auth tile, and then centers title and icon together as one group.
 */
package com.norlelor.video.app.record.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.common.widget.IAlbumView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class FollowStarItemView extends TileGroup implements IAlbumView {
    /**
     * Gap in pixels that layoutTitleAndAuth puts between the title tile and the auth icon.
     */
    private static final int SPACING = ResourceUtil.getDimen(R.dimen.dimen_10dp);
    private RoundedBitmapDrawable backgroundDrawable;
    private int backgroundColor;
    /**
     * Set by recycleBackground and cleared by setImageBackgroundColor; while it is true,
     * recycledBackgroundColor holds the color that onAttachedToWindow rebuilds.
     */
    private boolean backgroundRecycled;
    private int recycledBackgroundColor;

    private ImageTile imageTile;
    private TextTile titleTile;
    private ImageTile authTile;
    /**
     * A value of 0 means the radius is not yet known; getRecycleCoverDrawable fills it in once the
     * image tile has a size.
     */
    private float recycleCoverRadius = 0.0f;

    public FollowStarItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Does nothing when there is no drawable or bitmap, so backgroundRecycled keeps its earlier
     * value in that case.
     */
    private void recycleBackground() {
        if (backgroundDrawable != null && backgroundDrawable.getBitmap() != null) {
            if (!backgroundDrawable.getBitmap().isRecycled()) {
                backgroundDrawable.getBitmap().recycle();
            }
            // The tile's background is cleared so it does not go on drawing a recycled bitmap.
            ImageTile tile = getImageTile();
            if (tile != null) {
                tile.setBackground(null);
            }
            backgroundRecycled = true;
            recycledBackgroundColor = backgroundColor;
            backgroundDrawable = null;
            // With the drawable null and the color 0, the next setImageBackgroundColor always
            // builds a fresh bitmap.
            backgroundColor = 0;
        }
    }

    /**
     * Centers the title, or the title plus the icon, across the view's measured width. For
     * example, with width 300, title 100, icon 40 and a SPACING of 10, the total is 150, the title
     * margin is 75 and the icon margin is 75 + 100 + 10 = 185.
     */
    private void layoutTitleAndAuth(boolean hasAuthIcon) {
        // Children are measured first so that the tile widths read below are current.
        measureChildren();
        int width = getMeasuredWidth();
        Tile title = getTitleTile();
        Tile mark = getAuthTile();

        float pureWidth = title.getWidth();
        float totalWidth = pureWidth;
        if (hasAuthIcon) {
            int authWidth = mark.getWidth();
            totalWidth += (SPACING + authWidth);
        }
        int leftMargin = (int) ((width - totalWidth) / 2);
        // When the group is wider than the view, the margin is clamped to 0 and the title starts
        // at the left edge.
        leftMargin = Math.max(0, leftMargin);
        title.setMarginLeft(leftMargin);
        if (hasAuthIcon) {
            mark.setMarginLeft((int) (leftMargin + pureWidth + SPACING));
        }
    }

    private ImageTile getAuthTile() {
        if (authTile == null) {
            authTile = getImageTile("ID_AUTH");
        }
        return authTile;
    }

    private Drawable getRecycleCoverDrawable() {
        // The radius is half the larger side of the image tile. It stays 0, and is retried on the
        // next call, while the tile still has no size; in that case the drawable resource below is
        // used.
        if (recycleCoverRadius <= 0F) {
            Tile tile = getImageTile();
            recycleCoverRadius = Math.max(tile.getHeight(), tile.getWidth()) / 2.0F;
        }
        Drawable drawable;
        if (recycleCoverRadius > 0F) {
            drawable = new RecycleCoverDrawable(Color.parseColor("#bf000000"), recycleCoverRadius);
        } else {
            drawable = ResourceUtil.getDrawable(R.drawable.s_share_album_focus_star_recycle_cover);
        }
        return drawable;
    }

    private void init() {
        setLocalStyle(LocalStyles.FOLLOW_STAR);
    }

    /**
     * If either measured dimension is positive, only the children are measured. Otherwise the view
     * measures itself EXACTLY from its layout params, but only when both params are positive; if
     * not, nothing is measured.
     */
    private void measureChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0 || height > 0) {
            measureChildrenNow();
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            width = layoutParams.width;
            height = layoutParams.height;
            if (width > 0 && height > 0) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                measure(widthSpec, heightSpec);
            }
        }
    }

    public ImageTile getImageTile() {
        if (imageTile == null) {
            imageTile = getImageTile("ID_IMAGE");
        }
        return imageTile;
    }

    public TextTile getTitleTile() {
        if (titleTile == null) {
            titleTile = getTextTile("ID_TITLE");
        }
        return titleTile;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The default image is shown before the background bitmap is recycled, and super runs
        // last.
        ImageTile tile = getImageTile();
        if (tile != null) {
            tile.showDefaultImageIfSet();
        }
        recycleBackground();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backgroundRecycled) {
            setImageBackgroundColor(recycledBackgroundColor);
        }
    }

    @Override
    public void releaseData() {
        setTitle(null);
        if (!hasFocus()) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    public void setCorner(IData data) {
    }

    @Override
    public void setFilmScore(String score) {
    }

    public void setImageBackgroundColor(int color) {
        backgroundRecycled = false;
        // A new bitmap is built only when none exists or the color has changed. Otherwise the
        // cached drawable is reused, but it is still assigned to the image tile below.
        if (backgroundDrawable == null || backgroundColor != color) {
            backgroundColor = color;
            // A 1x1 bitmap is enough because the circular drawable stretches it over the tile and
            // clips it to a circle.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            bitmap.eraseColor(color);
            backgroundDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            backgroundDrawable.setCircular(true);
        }
        getImageTile().setBackground(backgroundDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Wraps the bitmap as a circle with smoothing flags and sends it through setImageDrawable.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        drawable.setDither(true);
        setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable imageDrawable) {
        ImageTile tile = getImageTile();
        if (tile != null) {
            tile.setImage(imageDrawable);
        }
    }

    @Override
    public void setRecycleCoverVisible(int visibility) {
        Tile tile = getImageTile("ID_RECYCLE");
        if (tile != null) {
            tile.setVisibility(visibility);
        }

        ImageTile recycleCover = getImageTile("ID_RECYCLE_COVER");
        if (recycleCover != null) {
            recycleCover.setVisibility(visibility);
            recycleCover.setImage(getRecycleCoverDrawable());
        }
    }

    @Override
    public void setTitle(String title) {
        TextTile tile = getTitleTile();
        if (tile != null) {
            tile.setText(title);
        }
        // The content description follows the title, so a null title clears it too.
        this.setContentDescription(title);
    }

    @Override
    public void setDescLine1Right(String score) {
    }

    public void setTitleAndAuth(String title, Bitmap authIcon) {
        setTitle(title);

        ImageTile tile = getAuthTile();
        if (tile != null) {
            tile.setImage(authIcon);
            // Layout runs after the visibility change, so the centering counts the icon only when
            // a bitmap was given.
            boolean bool = authIcon != null;
            if (bool) {
                tile.setVisibility(View.VISIBLE);
            } else {
                tile.setVisibility(-2);
            }
            layoutTitleAndAuth(bool);
        }
    }
}
