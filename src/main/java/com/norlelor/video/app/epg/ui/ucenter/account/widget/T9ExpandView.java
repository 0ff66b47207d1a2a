/*
 * Popup of up to five text items that expands a T9 key into its single characters and passes a
 * clicked item's text to a T9InputListener. A caller picks a shape with getTypeMAX, getTypeMID or
 * getTypeMIN, which set item visibility, focus links and corner backgrounds and record the type.
 * Then setData fills the items from the key view, and setLocation places the popup from the key's
 * screen position, the recorded type and the measured size of the visible items. A focused item is
 * brought to the front and zoomed, and a click reaches the listener set through setT9KeyListenter.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.search.drawable.FocusDrawableFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class T9ExpandView extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Radius for the rounded corners of the drawables built in initBackgrounds.
     */
    private static final int cornerRadius = ResourceUtil.getDimensionPixelSize(R.dimen.normal_corner_radius);
    /**
     * Values that getTypeMAX, getTypeMID and getTypeMIN store in type (2, 1 and 0). setLocation
     * gives only TYPE_MIN special treatment.
     */
    public static final int TYPE_MAX = 2;
    public static final int TYPE_MID = 1;
    public static final int TYPE_MIN = 0;
    private Drawable bgCornerFour;
    private Drawable bgCornerOne;
    private Drawable bgCornerThree;
    private Drawable bgCornerTwo;
    private Drawable bgPlain;
    private TextView expandItem0;
    private TextView expandItem1;
    private TextView expandItem2;
    private TextView expandItem3;
    private TextView expandItem4;
    /**
     * Receives the clicked item's text. It must be set before any item is clicked, since onClick
     * calls it without a null check.
     */
    private T9InputListener keyListener;
    /**
     * Used by setLocation to nudge the computed position: a quarter of it is added to the left
     * margin and half to the top.
     */
    private static final int itemMargin = ResourceUtil.getDimen(R.dimen.dimen_34dp);
    /**
     * Subtracted from the key's screen top in setLocation, which raises the popup by this amount.
     */
    private static final int offsetDistance = ResourceUtil.getDimen(R.dimen.dimen_262dp);
    /**
     * Last shape chosen, one of the TYPE_ values. setLocation reads it, so a getType method must
     * run before the popup is placed.
     */
    private int type;

    public T9ExpandView(Context context) {
        super(context);
        initViews(context);
    }

    public T9ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public T9ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.epg_login_keyboard_t9_expand, this);
        this.expandItem0 = (TextView) this.findViewById(R.id.epg_login_t9_expand_0);
        this.expandItem1 = (TextView) this.findViewById(R.id.epg_login_t9_expand_1);
        this.expandItem2 = (TextView) this.findViewById(R.id.epg_login_t9_expand_2);
        this.expandItem3 = (TextView) this.findViewById(R.id.epg_login_t9_expand_3);
        this.expandItem4 = (TextView) this.findViewById(R.id.epg_login_t9_expand_4);
        this.expandItem0.setOnFocusChangeListener(this);
        this.expandItem1.setOnFocusChangeListener(this);
        this.expandItem2.setOnFocusChangeListener(this);
        this.expandItem3.setOnFocusChangeListener(this);
        this.expandItem4.setOnFocusChangeListener(this);
        this.expandItem0.setOnClickListener(this);
        this.expandItem1.setOnClickListener(this);
        this.expandItem2.setOnClickListener(this);
        this.expandItem3.setOnClickListener(this);
        this.expandItem4.setOnClickListener(this);
        initBackgrounds();
    }

    /**
     * Arguments are corner radii in the order top-left, top-right, bottom-right, bottom-left,
     * applied to a drawable built from the default white and the focus rectangle resources.
     */
    private Drawable createCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return FocusDrawableFactory.createFocusDrawable(R.drawable.local_rectangle_default_white_bg,
                R.drawable.local_rectangle_focus_bg, topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Five drawables: left corners rounded, top corners rounded, right corners rounded, bottom
     * corners rounded, and none rounded. They are created once and reused by every shape.
     */
    private void initBackgrounds() {
        this.bgCornerOne = createCornerDrawable(cornerRadius, 0, 0, cornerRadius);
        this.bgCornerTwo = createCornerDrawable(cornerRadius, cornerRadius, 0, 0);
        this.bgCornerThree = createCornerDrawable(0, cornerRadius, cornerRadius, 0);
        this.bgCornerFour = createCornerDrawable(0, 0, cornerRadius, cornerRadius);
        this.bgPlain = createCornerDrawable(0, 0, 0, 0);
    }

    /**
     * Rounds item0's top corners, item1's left, item3's right and item4's bottom, and leaves item2
     * square. Used by the MAX and MID shapes.
     */
    private void applyBackgrounds() {
        this.expandItem1.setBackgroundDrawable(this.bgCornerOne);
        this.expandItem0.setBackgroundDrawable(this.bgCornerTwo);
        this.expandItem3.setBackgroundDrawable(this.bgCornerThree);
        this.expandItem4.setBackgroundDrawable(this.bgCornerFour);
        this.expandItem2.setBackgroundDrawable(this.bgPlain);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * All five items are visible, and items 1 and 3 move focus up to item0 and down to item4.
     * Returns this so calls can be chained.
     */
    public T9ExpandView getTypeMAX() {
        this.expandItem0.setVisibility(View.VISIBLE);
        this.expandItem1.setVisibility(View.VISIBLE);
        this.expandItem2.setVisibility(View.VISIBLE);
        this.expandItem3.setVisibility(View.VISIBLE);
        this.expandItem4.setVisibility(View.VISIBLE);
        this.expandItem1.setNextFocusUpId(this.expandItem0.getId());
        this.expandItem1.setNextFocusDownId(this.expandItem4.getId());
        this.expandItem3.setNextFocusUpId(this.expandItem0.getId());
        this.expandItem3.setNextFocusDownId(this.expandItem4.getId());
        applyBackgrounds();
        this.type = 2;
        return this;
    }

    /**
     * Same as MAX, but item4 is INVISIBLE, so it keeps its place in the layout while no longer
     * being shown.
     */
    public T9ExpandView getTypeMID() {
        this.expandItem0.setVisibility(View.VISIBLE);
        this.expandItem1.setVisibility(View.VISIBLE);
        this.expandItem2.setVisibility(View.VISIBLE);
        this.expandItem3.setVisibility(View.VISIBLE);
        this.expandItem4.setVisibility(View.INVISIBLE);
        this.expandItem1.setNextFocusUpId(this.expandItem0.getId());
        // -1 is View.NO_ID, which clears the explicit down link that MAX set toward the hidden
        // item4.
        this.expandItem1.setNextFocusDownId(-1);
        this.expandItem3.setNextFocusUpId(this.expandItem0.getId());
        this.expandItem3.setNextFocusDownId(-1);
        applyBackgrounds();
        this.type = 1;
        return this;
    }

    /**
     * Only items 2 and 3 stay visible and get the left-rounded and right-rounded drawables
     * directly. A later MAX or MID call resets both through applyBackgrounds.
     */
    public T9ExpandView getTypeMIN() {
        this.expandItem0.setVisibility(View.INVISIBLE);
        this.expandItem1.setVisibility(View.INVISIBLE);
        this.expandItem2.setVisibility(View.VISIBLE);
        this.expandItem2.setBackgroundDrawable(this.bgCornerOne);
        this.expandItem3.setVisibility(View.VISIBLE);
        this.expandItem3.setBackgroundDrawable(this.bgCornerThree);
        this.expandItem4.setVisibility(View.INVISIBLE);
        this.expandItem3.setNextFocusUpId(-1);
        this.expandItem3.setNextFocusDownId(-1);
        this.type = 0;
        return this;
    }

    /**
     * All items share this handler and send their own text. In the MAX shape, an item4 left empty
     * by setData sends an empty string.
     */
    public void onClick(View v) {
        TextView txtItem = (TextView) v;
        this.keyListener.appendText(txtItem.getText().toString());
    }

    /**
     * Bringing the focused item to the front lets its 1.06 zoom draw over its neighbours. The same
     * call runs with hasFocus false when focus leaves.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.bringToFront();
        }
        AnimationUtil.zoomAnimation(v, hasFocus, 1.06f, 200);
    }

    /**
     * item2 is visible in all three shapes, so it is always a valid starting focus.
     */
    public void requestDefaultFocus() {
        this.expandItem2.requestFocus();
    }

    /**
     * Copies a key's characters into the items. Any other view type leaves the items unchanged.
     */
    public void setData(View view) {
        if (view instanceof T9NumView) {
            // A T9NumView fills only items 2 and 3, the two that the MIN shape shows.
            String item2Text = ((T9NumView) view).getTxt_0().getText().toString();
            String item3Text = ((T9NumView) view).getTxt_1().getText().toString();
            this.expandItem2.setText(item2Text);
            this.expandItem3.setText(item3Text);
        } else {
            if (view instanceof T9ABCView) {
                T9ABCView tempView = (T9ABCView) view;
                String num = tempView.getNumValue();
                String abc = tempView.getABCValue();
                // The letters string needs at least three characters, or charAt throws. A fourth
                // letter goes to item4, which otherwise gets empty text. For example, digit 7 with
                // letters PQRS puts 7 in item0 and P, Q, R, S in items 1 to 4.
                String item1Text = String.valueOf(abc.charAt(0));
                String item2Text = String.valueOf(abc.charAt(1));
                String item3Text = String.valueOf(abc.charAt(2));
                String item4Text = "";
                if (abc.length() > 3) {
                    item4Text = String.valueOf(abc.charAt(3));
                }
                this.expandItem0.setText(num);
                this.expandItem1.setText(item1Text);
                this.expandItem2.setText(item2Text);
                this.expandItem3.setText(item3Text);
                this.expandItem4.setText(item4Text);
            }
        }
    }

    /**
     * Places the popup over the key by setting this view's left and top margins from the key's
     * screen position and layout-param size. The key must have RelativeLayout params with pixel
     * width and height. The shape should be chosen first, because both the measurement and the MIN
     * branch depend on it.
     */
    public void setLocation(View view) {
        int marginLeft;
        int targetViewWidth = ((RelativeLayout.LayoutParams) view.getLayoutParams()).width;
        int targetViewHeight = ((RelativeLayout.LayoutParams) view.getLayoutParams()).height;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int targetMarginLeft = location[0];
        int targetMarginTop = location[1];
        LogUtils.d("EPG/T9ExpandView", new Object[]{">>>>> viewWidth, viewHeight, viewMarginLeft, viewMarginTop = ", Integer.valueOf(targetViewWidth), ", ", Integer.valueOf(targetViewHeight), ", ", Integer.valueOf(targetMarginLeft), ", ", Integer.valueOf(targetMarginTop)});
        // Mode 0 is UNSPECIFIED, so the popup measures its natural size for the items that
        // currently take part in layout.
        measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        int expandViewWidth = getMeasuredWidth();
        // The popup is treated as square, so its height is taken from the measured width.
        int expandViewHeight = expandViewWidth;
        // Centres the popup on the key. For a key at x 500, 100 wide, and a popup 300 wide, the
        // left margin is 500 - (300 - 100) / 2 = 400 before the itemMargin nudge.
        int resultMarginLeft = targetMarginLeft - ((expandViewWidth - targetViewWidth) / 2);
        // Raises the popup above the key's top by offsetDistance plus a third of its height.
        int resultMarginTop = (targetMarginTop - offsetDistance) - (expandViewHeight / 3);
        resultMarginLeft += itemMargin / 4;
        resultMarginTop += itemMargin / 2;
        // MIN shape: the left margin moves left by a sixth of the popup height, back right by a
        // quarter of itemMargin, then left by a 3dp dimension. The top moves up by the key height
        // minus a third of the popup height.
        if (this.type == 0) {
            marginLeft = (resultMarginLeft - ((expandViewHeight / 3) / 2)) + (itemMargin / 4);
            resultMarginLeft = marginLeft - ResourceUtil.getDimen(R.dimen.dimen_3dp);
            resultMarginTop -= targetViewHeight - (expandViewHeight / 3);
        }
        // Copies this view's current layout params so that only the margins change.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getLayoutParams());
        LogUtils.d("EPG/T9ExpandView", new Object[]{">>>>> resultMarginLeft, resultMarginTop = ", Integer.valueOf(resultMarginLeft), " , ", Integer.valueOf(resultMarginTop)});
        params.setMargins(resultMarginLeft, resultMarginTop, 0, 0);
        setLayoutParams(params);
    }

    public void setT9KeyListenter(T9InputListener listener) {
        this.keyListener = listener;
    }
}
