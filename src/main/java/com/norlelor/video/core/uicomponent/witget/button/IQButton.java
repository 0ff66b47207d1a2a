/*
 * A Button subclass that builds its background, text colors and icon tint in one of two ways. It
 * either takes them from a theme resource chosen through a ThemeHelper or, once a theme name is
 * set, looks them up by key in ThemeColorManager, falling back to theme attributes when a lookup
 * returns -2. Construction sets fixed text behavior, parses styled attributes, then applies theme
 * 0, style 0 and size 2 for any id still at -1. applyTheme fills the color fields that
 * updateBackground and createTextColorStateList read. At draw time the canvas is shifted so a side
 * icon stays grouped with the text, and focus changes can run a scale animation and retint the
 * icon.
 */
package com.norlelor.video.core.uicomponent.witget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.norlelor.video.core.uicomponent.attribute.AttributesParser;
import com.norlelor.video.core.uicomponent.buttonshape.ButtonShapeStyle;
import com.norlelor.video.core.uicomponent.buttonsize.ButtonSizeStyle;
import com.norlelor.video.core.uicomponent.gradient.RoundCornerDrawable;
import com.norlelor.video.core.uicomponent.theme.ThemeHelper;
import com.norlelor.video.core.uicomponent.themecolor.ThemeColorManager;
import com.norlelor.video.core.uicomponent.util.ButtonAttributesParser;
import com.norlelor.video.core.uicomponent.util.ThemeUtils;
import com.norlelor.video.core.uicomponent.util.ViewUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class IQButton extends Button {

    /**
     * Merged into the drawable state while the enabled field is false, so drawables can react to
     * the custom disabled state independently of View.isEnabled.
     */
    protected static final int[] EXT_ATTR_ENABLED = {R.attr.iqui_state_disabled};
    protected static final int[] EXT_ATTR_FOCUSED = {R.attr.iqui_state_focused};

    /**
     * Created lazily on the first focus change that happens while zoom is enabled; it stays null
     * otherwise.
     */
    private ValueAnimator scaleAnimator;
    private OvershootInterpolator overshootInterpolator;
    private LinearInterpolator linearInterpolator;

    private boolean zoomAnimationEnabled;
    /**
     * Target scale while focused, so 1.1 grows the button by 10 percent.
     */
    private float zoomScale = 1.1f;
    /**
     * Read only when initAnimators builds the animator, so a later setDuration does not change an
     * animator that already exists.
     */
    private int animationDuration = 300;

    /**
     * These two flags are separate from the View's own enabled and focused state and only drive
     * the custom drawable states.
     */
    private boolean enabled = true;
    private boolean focused = false;
    private boolean radiusAdjustBounds;
    private Drawable backgroundDrawable;
    private ColorStateList backgroundColorStateList;
    /**
     * Gradient colors for the selector background, used only while backgroundColorStateList is
     * null.
     */
    private int backgroundStartColor;
    private int backgroundEndColor;
    private int focusBackgroundStartColor;
    private int focusBackgroundEndColor;
    /**
     * Remembers which layout path onDraw took, because drawCompoundIcons replaces the view's
     * gravity and getGravity alone would no longer tell.
     */
    private int textGravity = Gravity.NO_GRAVITY;

    protected Drawable mIcon;
    /**
     * Zero means use the drawable's intrinsic size. A value of -1 makes setIcon keep the drawable
     * without showing it. drawCompoundIcons may overwrite zero with an icon's intrinsic width.
     */
    private int iconSize;
    /**
     * Set only on the theme-name path of createTextColorStateList; while it is zero,
     * updateIconState leaves the icon untouched.
     */
    private int iconTintColor;
    private String themeName;

    protected ThemeHelper mHandler;

    /**
     * -1 marks an id the attribute parser did not set, so initAttrs knows to apply a default.
     */
    private int themeId = -1;
    private int sizeId = -1;
    private int styleId = -1;

    public IQButton(Context context) {
        this(context, null);
    }

    public IQButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.IQButtonStyle);
    }

    public IQButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass gets 0, so defStyleAttr only affects the IQButton styleable resolved in
        // initAttrs.
        super(context, attrs, 0);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Must exist before initAttrs, because the default setTheme call uses it.
        mHandler = ThemeHelper.create();
        setFocusable(true);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * A non-null color state list gives a solid drawable; otherwise a selector is built from the
     * four gradient colors.
     */
    private void updateBackground() {
        if (backgroundColorStateList != null) {
            backgroundDrawable = RoundCornerDrawable.createSolidDrawable(backgroundColorStateList, radiusAdjustBounds);
        } else {
            backgroundDrawable = RoundCornerDrawable.createSelector(backgroundStartColor, backgroundEndColor,
                    focusBackgroundStartColor, focusBackgroundEndColor, radiusAdjustBounds);
        }
        // Swaps the background without losing the padding the view already has.
        ViewUtils2.setBackgroundKeepPadding(this, backgroundDrawable);
    }

    /**
     * With iconSize 0, a 48x32 icon gets bounds 0,0,48,32; with iconSize 40 it becomes a 40x40
     * square, whatever its aspect ratio.
     */
    private void applyIconBounds(Drawable icon) {
        int intrinsicWidth = icon.getIntrinsicWidth();
        int intrinsicHeight = icon.getIntrinsicHeight();
        icon.setBounds(
                0,
                0,
                iconSize == 0 ? intrinsicWidth : iconSize,
                iconSize == 0 ? intrinsicHeight : iconSize);
    }

    private void initAnimators() {
        scaleAnimator = new ValueAnimator();
        // A tension of 3.0 makes the focus zoom noticeably overshoot before settling at zoomScale.
        overshootInterpolator = new OvershootInterpolator(3.0f);
        linearInterpolator = new LinearInterpolator();
        scaleAnimator.setDuration(animationDuration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                // A missing animated value falls back to the resting scale of 1.0.
                float scale = animatedValue == null ? 1.0f : ((Float) animatedValue).floatValue();
                IQButton.this.setScaleX(scale);
                IQButton.this.setScaleY(scale);
            }
        });
    }

    /**
     * Without a theme name, or when either named color is missing, the text colors come from the
     * iqui_textColor theme attribute.
     */
    private ColorStateList createTextColorStateList(Context context, Resources.Theme theme) {
        int focusedTextColor;
        if (TextUtils.isEmpty(themeName)) {
            return ThemeUtils.resolveColorStateList(context, theme, R.attr.iqui_textColor);
        }
        int normalTextColor = ThemeColorManager.getInstance().getIntColor("uk_iqbutton_text_color", themeName);
        int selectedTextColor = ThemeColorManager.getInstance().getIntColor("uk_unfocus_select_color", themeName);
        // -2 means the named theme has no value for this key
        if (normalTextColor == -2 || selectedTextColor == -2) {
            return ThemeUtils.resolveColorStateList(context, theme, R.attr.iqui_textColor);
        }
        // Side effect: the icon tint follows the normal text color, which enables updateIconState.
        this.iconTintColor = focusedTextColor = normalTextColor;
        // Paired by index with the state sets below. ColorStateList picks the first row that
        // matches, so a focused and selected button gets the focused color, not the selected one.
        int[] itemColors = {
                focusedTextColor,
                focusedTextColor,
                focusedTextColor,
                selectedTextColor,
                getResources().getColor(R.color.iqui_button_text_color)
        };
        // The empty state set comes last so it only catches views in none of the listed states,
        // giving the resource default color.
        int[][] itemColorStates = {
                {android.R.attr.state_focused},
                {android.R.attr.state_pressed},
                {R.attr.iqui_state_focused},
                {android.R.attr.state_selected},
                new int[0]
        };
        return new ColorStateList(itemColorStates, itemColors);
    }

    private void applyTheme(Context context) {
        // Resting gradient colors always come from the theme; only the focus colors can come from
        // the named theme.
        Resources.Theme theme = this.mHandler.getTheme(context);
        this.backgroundStartColor = ThemeUtils.resolveThemeInt(theme, R.attr.iqui_default_backgroundStartColor);
        this.backgroundEndColor = ThemeUtils.resolveThemeInt(theme, R.attr.iqui_default_backgroundEndColor);
        if (TextUtils.isEmpty(themeName)) {
            this.focusBackgroundStartColor = ThemeUtils.resolveThemeInt(theme, R.attr.iqui_focus_backgroundStartColor);
            this.focusBackgroundEndColor = ThemeUtils.resolveThemeInt(theme, R.attr.iqui_focus_backgroundEndColor);
        } else {
            this.focusBackgroundStartColor = ThemeColorManager.getInstance().getIntColor("uk_iqbutton_bg_start_color", themeName);
            this.focusBackgroundEndColor = ThemeColorManager.getInstance().getIntColor("uk_iqbutton_bg_end_color", themeName);
            if (this.focusBackgroundStartColor == -2 || this.focusBackgroundEndColor == -2) {
                this.focusBackgroundStartColor = ThemeUtils.resolveThemeInt(theme, R.attr.iqui_focus_backgroundStartColor);
                this.focusBackgroundEndColor = ThemeUtils.resolveThemeInt(theme, R.attr.iqui_focus_backgroundEndColor);
            }
        }
        // A zero focus color switches to a solid background from iqui_backgroundColor instead of
        // the gradient selector.
        if (this.focusBackgroundStartColor == 0 || this.focusBackgroundEndColor == 0) {
            this.backgroundColorStateList = ThemeUtils.resolveColorStateList(context, theme, R.attr.iqui_backgroundColor);
        } else {
            this.backgroundColorStateList = null;
        }
        // Background and text colors are rebuilt from the fields just set, so this must come after
        // them.
        updateBackground();
        setTextColor(createTextColorStateList(context, theme));
    }

    // Shifts the canvas so that the compound icon and the text are laid out together
    private void drawCompoundIcons(Canvas canvas, int gravity) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // When the array is non-null, index 0 is the left drawable and index 2 the right drawable.
        if (compoundDrawables == null) {
            return;
        }
        Drawable leftDrawable = compoundDrawables[0];
        Drawable rightDrawable = compoundDrawables[2];
        Paint textPaint = getPaint();
        String text = getText().toString();
        // Example: width 300, padding 20 and 20, text 100 plus drawable padding 10 leaves 150. A
        // 40-pixel left icon leaves 110, so centered content shifts by 55.
        float textWidth = textPaint.measureText(text) + getCompoundDrawablePadding();
        float availableWidth = getMeasuredWidth() - textWidth - getPaddingLeft() - getPaddingRight();
        if (leftDrawable != null) {
            // Writes the intrinsic width back into the field, so later icon bounds use it too.
            iconSize = iconSize == 0 ? leftDrawable.getIntrinsicWidth() : iconSize;
            availableWidth -= iconSize;
            // Content is laid out at the start edge and the translation below moves it into place.
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if (availableWidth > 0) {
                // For END|CENTER_VERTICAL the horizontal bits equal RIGHT, so the whole free width
                // is used and the content sits at the right edge.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    canvas.translate(availableWidth, 0);
                } else {
                    canvas.translate(availableWidth / 2, 0);
                }
            }
        }
        if (rightDrawable != null) {
            iconSize = iconSize == 0 ? rightDrawable.getIntrinsicWidth() : iconSize;
            availableWidth -= iconSize;
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            if (availableWidth > 0) {
                if (gravity == Gravity.RIGHT || gravity == Gravity.END) {
                    // A right-side icon is laid out at the end edge, so the shift moves the
                    // content back toward the left.
                    canvas.translate(-availableWidth, 0);
                } else {
                    canvas.translate(-availableWidth / 2, 0);
                }
            }
        }
        // With no icons, the requested gravity is applied directly.
        if (rightDrawable == null && leftDrawable == null) {
            setGravity(gravity);
        }
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.norlelor.video.core.uicomponent.R.styleable.IQButton, defStyleAttr, 0);
        // The parser may call setTheme, setStyle or setSize, which replace the -1 sentinels
        // checked below.
        ButtonAttributesParser.getInstance().applyAttributes(this, typedArray);
        if (themeId == -1) {
            setTheme(0);
        }
        if (styleId == -1) {
            setStyle(0);
        }
        if (sizeId == -1) {
            setSize(2);
        }
        // Must stay after every read of typedArray.
        typedArray.recycle();
    }

    /**
     * Despite the name, this sets the flag and rebuilds the background.
     */
    public void isRadiusAdjustBounds(boolean isAdjustBounds) {
        this.radiusAdjustBounds = isAdjustBounds;
        updateBackground();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots because up to two custom states are merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (!this.enabled) {
            mergeDrawableStates(drawableState, EXT_ATTR_ENABLED);
        }
        if (this.focused) {
            mergeDrawableStates(drawableState, EXT_ATTR_FOCUSED);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Once either branch has run, textGravity keeps that path on later draws even though
        // drawCompoundIcons has changed the real gravity.
        if (getGravity() == Gravity.CENTER || this.textGravity == Gravity.CENTER) {
            this.textGravity = Gravity.CENTER;
            drawCompoundIcons(canvas, Gravity.CENTER);
        } else if (getGravity() == (Gravity.END | Gravity.CENTER_VERTICAL)
                || getGravity() == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                || this.textGravity == (Gravity.END | Gravity.CENTER_VERTICAL)) {
            this.textGravity = Gravity.END | Gravity.CENTER_VERTICAL;
            drawCompoundIcons(canvas, Gravity.END | Gravity.CENTER_VERTICAL);
        }
        super.onDraw(canvas);
        // Undoes the translation so it does not build up across draws.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (this.zoomAnimationEnabled) {
            if (this.scaleAnimator == null) {
                initAnimators();
            }
            // Cancels a running animation before reversing. The new animation starts from the
            // fixed value 1.0 or zoomScale, not from the current scale.
            if (this.scaleAnimator.isStarted()) {
                this.scaleAnimator.cancel();
            }
            if (focused) {
                this.scaleAnimator.setFloatValues(1.0f, this.zoomScale);
                this.scaleAnimator.setInterpolator(this.overshootInterpolator);
            } else {
                this.scaleAnimator.setFloatValues(this.zoomScale, 1.0f);
                this.scaleAnimator.setInterpolator(this.linearInterpolator);
            }
            this.scaleAnimator.start();
        }
        // The icon is retinted on every focus change, whether or not zoom is enabled.
        updateIconState(focused, isSelected());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an exact width, all padding is dropped after measuring.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(0, 0, 0, 0);
        }
    }

    public void setDuration(int duration) {
        this.animationDuration = duration;
    }

    /**
     * State is refreshed only on an actual change, so repeated calls cost nothing.
     */
    public void setIQEnable(boolean enable) {
        if (this.enabled != enable) {
            this.enabled = enable;
            refreshDrawableState();
        }
    }

    public void setIQFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            refreshDrawableState();
        }
    }

    /**
     * A null drawable is ignored and keeps the previous icon. With iconSize -1 the icon is stored
     * but not shown.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            this.mIcon = drawable;
            LogUtils.d("AttributesParser", "icon drawable ", drawable, " icon size ", this.iconSize);
            if (this.iconSize != -1) {
                applyIconBounds(drawable);
                // Only the left slot is used, which replaces any other compound drawables.
                setCompoundDrawables(this.mIcon, null, null, null);
            }
        }
    }

    public void setIcon(int resId) {
        // -1 is treated as no resource.
        if (resId != -1) {
            setIcon(AttributesParser.parseDrawable(getContext(), resId));
        }
    }

    public void setIconShow(boolean show) {
        if (show) {
            setIcon(this.mIcon);
        } else {
            // Clears all four compound drawables but keeps mIcon, so showing again restores it.
            setCompoundDrawables(null, null, null, null);
        }
    }

    public void setIconSize(int size) {
        // Negative sizes are ignored; a valid size re-applies the current icon with new bounds.
        if (size >= 0) {
            this.iconSize = size;
            setIcon(this.mIcon);
        }
    }

    /**
     * Takes effect at the next focus change, since the animator values are set there.
     */
    public void setScale(float scale) {
        this.zoomScale = scale;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Retints the icon with the current focus, so focus still wins over selection.
        updateIconState(isFocused(), selected);
    }

    public IQButton setSize(int sizeId) {
        if (this.sizeId != sizeId) {
            this.sizeId = sizeId;
            ButtonSizeStyle.applySize(this, sizeId);
        }
        return this;
    }

    public IQButton setStyle(int styleId) {
        // An id that is not a known shape is read as a style resource and parsed like XML
        // attributes; styleId is left unchanged in that branch.
        if (!ButtonShapeStyle.isValidShape(styleId)) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(styleId, com.norlelor.video.core.uicomponent.R.styleable.IQButton);
            ButtonAttributesParser.getInstance().applyAttributes(this, typedArray);
            typedArray.recycle();
        } else if (this.styleId != styleId) {
            this.styleId = styleId;
            ButtonShapeStyle.applyShape(this, styleId);
        }
        return this;
    }

    public IQButton setTheme(int themeId) {
        // Re-applying the same id is a no-op.
        if (this.themeId != themeId) {
            this.themeId = themeId;
            mHandler.setTheme(themeId, getContext());
            applyTheme(getContext());
        }
        return this;
    }

    public IQButton setTheme(String themeName) {
        // An empty or null name is ignored, so a name once set stays in use.
        if (!TextUtils.isEmpty(themeName)) {
            this.themeName = themeName;
            applyTheme(getContext());
        }
        return this;
    }

    public void setZoomAnimationEnable(boolean enable) {
        this.zoomAnimationEnabled = enable;
    }

    public void updateIconState(boolean focused, boolean selected) {
        // Priority is focus, then selection, then neutral. Multiplying by white leaves the icon's
        // own colors unchanged, while SRC_IN paints the icon fully in the selected color, keeping
        // only its alpha.
        if (iconTintColor != 0 && mIcon != null) {
            int zoomColor = ThemeColorManager.getInstance().getIntColor("uk_unfocus_select_color", themeName);
            if (focused) {
                mIcon.setColorFilter(iconTintColor, PorterDuff.Mode.MULTIPLY);
            } else if (selected && zoomColor != -2) {
                mIcon.setColorFilter(zoomColor, PorterDuff.Mode.SRC_IN);
            } else {
                mIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
