/*
 * Overlays an icon image on a RelativeLayout at the point an IconTextView reports after drawing
 * its text. The constructor enables the provider only when both the layout and the text view are
 * non-null; otherwise every setter except setIconMargins does nothing. Width, margins and drawable
 * are stored here and read again inside the draw-complete listener that setText installs, so they
 * take effect at the next reported draw. Call setIconWidth before setIconDrawable, because
 * setIconDrawable passes the stored width (0 until set) on to the text view.
 */
package com.norlelor.video.lib.share.ai;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;

public class BaseIconTextProvider {
    protected Context mContext = null;
    protected RelativeLayout mRelativeLayout;
    protected IconTextView mIconTextView;
    protected ImageView mImageView;
    /**
     * Icon shown next to the text; null means no icon, and the text view is then told to reserve
     * no icon space.
     */
    private Drawable iconDrawable;
    /**
     * Side length of the square icon, used for both width and height of the ImageView layout
     * params.
     */
    private int iconWidth;
    private int iconMarginLeft;
    private int iconMarginTop;
    private int iconMarginRight;
    private int iconMarginBottom;
    /**
     * Set only by initImageView; guards every use of mImageView, which stays null when the layout
     * or text view is missing.
     */
    private boolean enabled;

    public BaseIconTextProvider(Context context, RelativeLayout relativeLayout, IconTextView IconTextView) {
        this.iconWidth = 0;
        this.iconDrawable = null;
        this.enabled = false;
        this.mContext = context;
        this.mRelativeLayout = relativeLayout;
        this.mIconTextView = IconTextView;
        // Must run after mContext is assigned, since the ImageView is created with that context.
        this.initImageView();
    }

    private void initImageView() {
        if (this.mRelativeLayout != null && this.mIconTextView != null) {
            this.enabled = true;
            this.mImageView = new ImageView(this.mContext);
        }
    }

    public void onDestroy() {
        if (this.enabled) {
            if (this.iconDrawable != null) {
                // Stops a running frame animation before the reference is dropped; the ImageView
                // itself stays attached to the layout.
                if (this.iconDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable)this.iconDrawable).stop();
                }

                this.iconDrawable = null;
            }

        }
    }

    /**
     * A null drawable detaches the icon at once, while a non-null one only updates the text view;
     * the ImageView is added later, by the listener from setText.
     */
    public void setIconDrawable(Drawable drawable) {
        if (this.enabled) {
            this.iconDrawable = drawable;
            if (drawable == null) {
                // Only remove when attached, so clearing an icon that was never shown leaves the
                // layout unchanged.
                if (this.mImageView.getParent() != null) {
                    this.mRelativeLayout.removeView(this.mImageView);
                }

                this.mIconTextView.setIconEnable(false);
                this.mIconTextView.setIconWidth(0);
            } else {
                this.mIconTextView.setIconEnable(true);
                this.mIconTextView.setIconWidth(this.iconWidth);
            }

        }
    }

    /**
     * Stored even when disabled; left and top are added as offsets to the computed icon position,
     * while right and bottom are used as given.
     */
    public void setIconMargins(int left, int top, int right, int bottom) {
        this.iconMarginLeft = left;
        this.iconMarginTop = top;
        this.iconMarginRight = right;
        this.iconMarginBottom = bottom;
    }

    public void setIconWidth(int width) {
        if (this.enabled) {
            this.iconWidth = width;
            this.mIconTextView.setIconWidth(width);
            // Same value for width and height keeps the icon square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            this.mImageView.setLayoutParams(layoutParams);
        }
    }

    public void setText(String text) {
        if (this.enabled) {
            this.mIconTextView.setText(text);
            // Each setText call replaces the previous listener, so only the latest text's draw
            // position places the icon.
            this.mIconTextView.setOnDrawComPleteListener(new OnDrawCompleteListener() {
                @Override
                public void onCharPosition(int left, int top) {
                    LogUtils.d("BaseIconTextProvider", new Object[]{"draw position = ", Integer.valueOf(left), ",", Integer.valueOf(top)});
                    // Detach first because adding a view that already has a parent throws
                    // IllegalStateException.
                    if (BaseIconTextProvider.this.mImageView.getParent() != null) {
                        BaseIconTextProvider.this.mRelativeLayout.removeView(BaseIconTextProvider.this.mImageView);
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(BaseIconTextProvider.this.iconWidth, BaseIconTextProvider.this.iconWidth);
                    // The char position is relative to the text view, so it is shifted by the text
                    // view's left and top and the layout's padding is subtracted, because margins
                    // count from the padded edge; for example left 40, text view left 30, padding
                    // 10 and margin 5 give a left margin of 65.
                    layoutParams.setMargins(left + BaseIconTextProvider.this.mIconTextView.getLeft() - BaseIconTextProvider.this.mRelativeLayout.getPaddingLeft() + BaseIconTextProvider.this.iconMarginLeft, top + BaseIconTextProvider.this.mIconTextView.getTop() - BaseIconTextProvider.this.mRelativeLayout.getPaddingTop() + BaseIconTextProvider.this.iconMarginTop, BaseIconTextProvider.this.iconMarginRight, BaseIconTextProvider.this.iconMarginBottom);
                    BaseIconTextProvider.this.mImageView.setImageDrawable(BaseIconTextProvider.this.iconDrawable);
                    BaseIconTextProvider.this.mRelativeLayout.addView(BaseIconTextProvider.this.mImageView, layoutParams);
                    // Started only after the view is attached, so the animation runs where it is
                    // visible.
                    if (BaseIconTextProvider.this.iconDrawable instanceof AnimationDrawable) {
                        ((AnimationDrawable)BaseIconTextProvider.this.iconDrawable).start();
                    }

                }
            });
        }
    }

    public void initLayout(ViewGroup viewGroup) {
    }

    public void setTextColor(int colorId) {
        if (this.enabled) {
            this.mIconTextView.setTextColor(colorId);
        }
    }

    public void setTextLineSpace(int lineSpace) {
        if (this.enabled) {
            // The value is extra pixels added to each line with a multiplier of 1.0; for example 6
            // adds 6 px to every line.
            this.mIconTextView.setLineSpacing((float)lineSpace, 1.0F);
            this.mIconTextView.setLineSpaceIs(lineSpace);
        }
    }

    public void setTextMaxLines(int maxLines) {
        if (this.enabled) {
            this.mIconTextView.setMaxLines(maxLines);
            this.mIconTextView.setMaxLineIs(maxLines);
        }
    }
}
