/*
 * Builds a focusable top-bar item from a horizontal or vertical LinearLayout holding an optional
 * icon, a single-line label and an optional badge image, over a pressed/focused state background.
 * Both constructors fill the style fields (from XML attributes when given) and then call initView,
 * which rebuilds the orientation, the children and the background from those fields. Setters
 * either update the existing child directly or, when the child is missing or the layout depends on
 * the change, run initView again. The corner-radius fields are read only when setUpBackground
 * redraws the background, so the radius setters call it again.
 */
package com.norlelor.video.lib.share.common.widget.topbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseTopBarItemView extends LinearLayout {
    private static final String TAG = "ActionBarView";
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_TOP = 3;
    public static final int POSITION_BOTTOM = 4;
    /**
     * Resolved once when the class loads, and used both as the field default and as the fallback
     * when the XML attribute is absent.
     */
    private static final int DEFAULT_ICON_RIGHT_MARGIN = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_8dp);
    private int mDefaultBackgroundColor = Color.parseColor("#1AFFFFFF");
    private int mFocusBackgroundStartColor = ResourceUtil.getColor(R.color.local_common_focus_background_start_color);
    private int mFocusBackgroundEndColor =ResourceUtil.getColor(R.color.local_common_focus_background_start_color);
    private int mDefaultTextColor = Color.parseColor("#99FFFFFF");
    private float mDefaultTextSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp);
    private int mDefaultTextGravity = Gravity.CENTER;
    private TextView mTextView;
    private String mText = null;
    private ImageView mIconView;
    private Drawable mIconResource = null;
    /**
     * Expected to be one of the four POSITION_ constants; it decides both the layout orientation
     * and whether the icon comes before or after the label.
     */
    private int mIconPosition = POSITION_LEFT;
    private ImageView mMessageView;
    private Drawable mMessageDrawable = null;
    private int mIconPaddingLeft = 10;
    private int mIconPaddingRight = 10;
    private int mIconPaddingTop = 0;
    private int mIconPaddingBottom = 0;
    /**
     * A value above 0 gives all four corners the same radius and makes applyRadius ignore the four
     * per-corner fields below.
     */
    private int mRadius = 0;
    private int mRadiusTopLeft = 0;
    private int mRadiusTopRight = 0;
    private int mRadiusBottomLeft = 0;
    private int mRadiusBottomRight = 0;
    private int mIconRightMargin = DEFAULT_ICON_RIGHT_MARGIN;
    /**
     * Kept so the child views can be created and resources resolved after construction.
     */
    private Context mContext;

    public BaseTopBarItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BaseTopBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The attributes are read before initView because initView builds the children and the
        // background from the fields they set; the TypedArray is recycled once they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, com.norlelor.video.lib.share.R.styleable.BaseTopBarItemView);
        initAttributes(a);
        a.recycle();
        initView();
    }

    /**
     * A positive mRadius wins; otherwise the per-corner fields are expanded into x/y pairs in the
     * order GradientDrawable expects (top-left, top-right, bottom-right, bottom-left). With
     * mRadius 0 and corners TL=8, TR=8, BL=0, BR=0, the array is {8,8,8,8,0,0,0,0}, which rounds
     * only the top edge.
     */
    private void applyRadius(GradientDrawable gradientDrawable) {
        if (mRadius > 0) {
            gradientDrawable.setCornerRadius(mRadius);
        } else {
            float[] radiuses = new float[] {
                    mRadiusTopLeft, mRadiusTopLeft,
                    mRadiusTopRight, mRadiusTopRight,
                    mRadiusBottomRight, mRadiusBottomRight,
                    mRadiusBottomLeft, mRadiusBottomLeft};
            gradientDrawable.setCornerRadii(radiuses);
        }
    }

    /**
     * Every read passes the current field value as its default, so an attribute left out of the
     * XML keeps the field's initializer. Dimensions are truncated to int pixels.
     */
    private void initAttributes(TypedArray t) {
        mDefaultBackgroundColor = t.getColor(8, mDefaultBackgroundColor);
        mFocusBackgroundStartColor = t.getColor(13, mFocusBackgroundStartColor);
        mFocusBackgroundEndColor = t.getColor(12, mFocusBackgroundEndColor);
        mIconRightMargin = (int)t.getDimension(25, DEFAULT_ICON_RIGHT_MARGIN);
        mDefaultTextColor = t.getColor(34, mDefaultTextColor);
        mDefaultTextSize = t.getFloat(39, mDefaultTextSize);
        mDefaultTextGravity = t.getInt(37, mDefaultTextGravity);
        mIconPosition = t.getInt(23, mIconPosition);
        mIconPaddingLeft = (int)t.getDimension(20, mIconPaddingLeft);
        mIconPaddingRight = (int)t.getDimension(21, mIconPaddingRight);
        mIconPaddingTop = (int)t.getDimension(22, mIconPaddingTop);
        mIconPaddingBottom = (int)t.getDimension(19, mIconPaddingBottom);
        mRadius = (int)t.getDimension(27, mRadius);
        mRadiusTopLeft = (int)t.getDimension(30, mRadiusTopLeft);
        mRadiusTopRight = (int)t.getDimension(31, mRadiusTopRight);
        mRadiusBottomLeft = (int)t.getDimension(28, mRadiusBottomLeft);
        mRadiusBottomRight = (int)t.getDimension(29, mRadiusBottomRight);
        // If the drawable cannot be read, the icon stays null, and initView then builds a hidden
        // icon view.
        try {
            mIconResource = t.getDrawable(24);
        } catch (Exception e) {
            mIconResource = null;
        }

        // A null message drawable means setUpMessageView creates no badge view at all.
        try {
            mMessageDrawable = t.getDrawable(26);
        } catch (Exception e) {
            mMessageDrawable = null;
        }
    }

    /**
     * This can run more than once (position change, late text or icon), so it removes all children
     * and creates fresh ones each time. The text view is built before the icon because
     * setUpIconView looks at mTextView to choose the icon's gravity and margin.
     */
    private void initView() {
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        // Only the item itself can take focus, so the focused background state belongs to the
        // whole item rather than to one child.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        initViewGroup();
        mTextView = setUpTextView();
        mIconView = setUpIconView();
        mMessageView = setUpMessageView();
        removeAllViews();
        setUpBackground();
        ArrayList<View> children = new ArrayList<View>();
        // LEFT and TOP put the icon first. RIGHT and BOTTOM put the label first. The badge is
        // always added last and starts hidden until setMessageVisible shows it.
        if (mIconPosition == POSITION_LEFT || mIconPosition == POSITION_TOP) {
            if (mIconView != null) {
                children.add(mIconView);
            }

            if (mTextView != null) {
                children.add(mTextView);
            }

            if (mMessageView != null) {
                mMessageView.setVisibility(View.GONE);
                children.add(mMessageView);
            }
        } else {
            if (mTextView != null) {
                children.add(mTextView);
            }

            if (mIconView != null) {
                children.add(mIconView);
            }

            if (mMessageView != null) {
                mMessageView.setVisibility(View.GONE);
                children.add(mMessageView);
            }
        }

        Iterator<View> iterator = children.iterator();
        while(iterator.hasNext()) {
            View view = iterator.next();
            addView(view);
        }
    }

    private void initViewGroup() {
        LogUtils.d("ActionBarView", "initViewGroup");
        // TOP and BOTTOM stack the children vertically; any other position value lays them out in
        // a row.
        if (mIconPosition == POSITION_TOP || mIconPosition == POSITION_BOTTOM) {
            setOrientation(VERTICAL);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }

        LogUtils.d("ActionBarView", new Object[]{"setOrientation: ", getOrientation()});
        // LayoutParams supplied by a parent or by XML are kept; wrap-content is only a fallback
        // for a view created in code.
        if (getLayoutParams() == null) {
            setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setGravity(Gravity.CENTER);
        setClipChildren(false);
        // A text-only item with no padding of its own gets ResourceUtil.getPx(24) on the left and
        // right. Padding set before this point is left alone.
        if (mIconResource == null && getPaddingLeft() == 0 && getPaddingRight() == 0 && getPaddingTop() == 0 && getPaddingBottom() == 0) {
            setPadding(ResourceUtil.getPx(24), 0, ResourceUtil.getPx(24), 0);
        }

    }

    /**
     * Builds a new StateListDrawable on every call. The pressed and focused states share one
     * left-to-right gradient, and the default state uses the flat default color.
     */
    private void setUpBackground() {
        GradientDrawable gradientDrawableDefault = new GradientDrawable();
        applyRadius(gradientDrawableDefault);
        gradientDrawableDefault.setColor(mDefaultBackgroundColor);
        int [] colors = new int[] {mFocusBackgroundStartColor, mFocusBackgroundEndColor};
        GradientDrawable gradientDrawableFocus = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        applyRadius(gradientDrawableFocus);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, gradientDrawableFocus);
        states.addState(new int[]{android.R.attr.state_focused}, gradientDrawableFocus);
        // The empty state set matches every state, so it must be added last; added earlier, it
        // would hide the pressed and focused entries.
        states.addState(new int[0], gradientDrawableDefault);
        // Views before Jelly Bean only have setBackgroundDrawable, so the call depends on the API
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(states);
        } else {
            setBackground(states);
        }

    }

    /**
     * With adjustViewBounds on, the icon keeps a fixed height and wraps its width to the
     * drawable's aspect ratio. An icon view is always created, but it is hidden when there is no
     * drawable, so later setIconResource calls can just swap the image in.
     */
    private ImageView setUpIconView() {
        ImageView view = new ImageView(mContext);
        view.setAdjustViewBounds(true);
        view.setImageDrawable(mIconResource);
        LayoutParams imageViewNewLayoutParams = new LayoutParams(-2, ResourceUtil.getPx(36));
        // mTextView is always set by this point in initView, so in practice the icon is centered
        // on the cross axis and gets the right margin.
        if (mTextView != null) {
            if (mIconPosition == POSITION_TOP || mIconPosition == POSITION_BOTTOM) {
                imageViewNewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                imageViewNewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            }

            imageViewNewLayoutParams.rightMargin = mIconRightMargin;
        } else {
            imageViewNewLayoutParams.gravity = Gravity.CENTER;
        }

        view.setLayoutParams(imageViewNewLayoutParams);
        if (mIconResource == null) {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns null when there is no badge drawable, so callers must check mMessageView before
     * using it.
     */
    private ImageView setUpMessageView() {
        if (mMessageDrawable != null) {
            ImageView messageView = new ImageView(mContext);
            messageView.setBackgroundDrawable(mMessageDrawable);
            messageView.setFocusable(false);
            messageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(
                    ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp),
                    ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));

            // The badge is a square of the dimen_19dp size, aligned to the top, with small top and
            // left margins.
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_04dp);
            lp.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_1dp);
            messageView.setLayoutParams(lp);
            return messageView;
        } else {
            return null;
        }
    }

    /**
     * The text is applied only when it is non-empty, so a rebuild keeps the stored label. The
     * label is limited to one line and drops the font's extra top and bottom padding.
     */
    private TextView setUpTextView() {
        TextView textView = new TextView(mContext);
        if (!StringUtils.isEmpty(mText)) {
            textView.setText(mText);
        }

        textView.setGravity(mDefaultTextGravity);
        textView.setTextColor(mDefaultTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        textView.setIncludeFontPadding(false);
        textView.setMaxLines(1);
        LayoutParams newLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(newLayoutParams);
        return textView;
    }

    public ImageView getIconView() {
        return this.mIconView;
    }

    public String getText() {
        // Returns an empty string instead of null when no text view exists.
        return mTextView == null ? "" : String.valueOf(mTextView.getText());
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        mDefaultBackgroundColor = defaultBackgroundColor;
        // The children exist once construction is done, so in practice this check passes and the
        // background is rebuilt with the new color.
        if (mIconView != null || mTextView != null) {
            setUpBackground();
        }

    }

    public void setFocusBackgroundColor(int focusBackgroundColor) {
        LogUtils.d("ActionBarView", new Object[]{"setFocusBackgroundColor ", focusBackgroundColor});
        // Passing the same color as both gradient ends gives a flat focus background.
        setFocusBackgroundColor(focusBackgroundColor, focusBackgroundColor);
    }

    public void setFocusBackgroundColor(int StartFocusBackgroundColor, int EndFocusBackgroundColor) {
        LogUtils.d("ActionBarView", new Object[]{"setFocusBackgroundColor startColor: ", StartFocusBackgroundColor, ", endColor: ", EndFocusBackgroundColor});
        mFocusBackgroundStartColor = StartFocusBackgroundColor;
        mFocusBackgroundEndColor = EndFocusBackgroundColor;
        if (mIconView != null || mTextView != null) {
            setUpBackground();
        }

    }

    public void setIconDrawable(Drawable drawable) {
        setIconResource(drawable);
    }

    public void setIconDrawableWidth(@DimenRes  int resId) {
        if (mIconView != null) {
            // The width is resolved to pixels from a dimension resource and written into the
            // icon's current LayoutParams.
            mIconView.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(resId);
        }
    }

    public void setIconPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mIconPaddingLeft = paddingLeft;
        mIconPaddingTop = paddingTop;
        mIconPaddingRight = paddingRight;
        mIconPaddingBottom = paddingBottom;
        if (mIconView != null) {
            mIconView.setPadding(mIconPaddingLeft, mIconPaddingTop, mIconPaddingRight, mIconPaddingBottom);
        }

    }

    /**
     * A value outside 1–4 falls back to POSITION_LEFT; for example, 0 or 5 both give a left icon.
     * A full rebuild follows because the orientation and child order both depend on the position.
     */
    public void setIconPosition(int position) {
        if (position > 0 && position < 5) {
            mIconPosition = position;
        } else {
            mIconPosition = POSITION_LEFT;
        }

        initView();
    }

    /**
     * The icon view already exists after construction, so normally only its image is swapped and
     * it is made visible.
     */
    public void setIconResource(int resource) {
        mIconResource = mContext.getResources().getDrawable(resource);
        if (mIconView == null) {
            initView();
        } else {
            mIconView.setImageDrawable(mIconResource);
            mIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setIconResource(Drawable resource) {
        mIconResource = resource;
        if (mIconView == null) {
            initView();
        } else {
            mIconView.setImageDrawable(mIconResource);
            mIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the resource ID to a Drawable and hands it to the Drawable overload.
     */
    public void setMessageDrawable(int messageId) {
        Drawable messageDrawable =  mContext.getResources().getDrawable(messageId);
        setMessageDrawable(messageDrawable);
    }

    /**
     * When the item was built without a badge, no message view exists yet, so the whole item is
     * rebuilt to create one. The new badge starts GONE until setMessageVisible shows it.
     */
    public void setMessageDrawable(Drawable drawable) {
        mMessageDrawable = drawable;
        if (mMessageView == null) {
            initView();
        } else {
            mMessageView.setBackgroundDrawable(drawable);
        }

    }

    public void setMessageVisible(int visible) {
        if (mMessageView != null) {
            // Nothing happens when the visibility is unchanged. INVISIBLE changes the badge's
            // visibility but leaves the padding as it is.
            if (mMessageView.getVisibility() != visible) {
                // a visible badge takes the place of the right padding
                if (visible == View.VISIBLE) {
                    // These padding values are raw pixel counts and replace any padding set
                    // earlier.
                    setPadding(23, 0, 1, 0);
                } else if (visible == View.GONE) {
                    setPadding(23, 0, 23, 0);
                }

                mMessageView.setVisibility(visible);
            }

        }
    }

    public void setRadius(int cornerRadius) {
        mRadius = cornerRadius;
        if (mIconView != null || mTextView != null) {
            setUpBackground();
        }

    }

    /**
     * The text is stored in mText as well, so a later initView rebuild restores it on the new text
     * view.
     */
    public void setText(String content) {
        mText = content;
        if (mTextView == null) {
            initView();
        } else {
            mTextView.setText(mText);
        }

    }

    /**
     * The color is stored in mDefaultTextColor, so the new text view created by a rebuild gets it
     * too.
     */
    public void setTextColor(int color) {
        LogUtils.d("ActionBarView", new Object[]{"setTextColor: ", color});
        mDefaultTextColor = color;
        if (mTextView == null) {
            initView();
        } else {
            mTextView.setTextColor(mDefaultTextColor);
        }

    }

    public void setTextGravity(int gravity) {
        mDefaultTextGravity = gravity;
        if (mTextView != null) {
            setGravity(gravity);
        }

    }

    public void setTextSize(int unit, float size) {
        mDefaultTextSize = size;
        if (mTextView != null) {
            mTextView.setTextSize(unit, size);
        }

    }

    /**
     * The array is read as top-left, top-right, bottom-left, bottom-right and needs at least four
     * elements. These corners only show while mRadius is not positive; for example, {1,2,3,4}
     * becomes the radii {1,1,2,2,4,4,3,3}.
     */
    public void setRadius(int[] cornerRadius) {
        mRadiusTopLeft = cornerRadius[0];
        mRadiusTopRight = cornerRadius[1];
        mRadiusBottomLeft = cornerRadius[2];
        mRadiusBottomRight = cornerRadius[3];
        if (mIconView != null || mTextView != null) {
            setUpBackground();
        }

    }
}
