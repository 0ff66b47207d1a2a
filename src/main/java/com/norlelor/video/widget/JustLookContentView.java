/*
 * Builds a focusable RelativeLayout card that shows either an image strip with a name line and a
 * time line stacked under it, or one centered message when the model has nothing to show. Sizes,
 * margins and colors live in fields filled by setters. initViews reads the size and margin fields
 * once while creating the children, so those setters must run before it. setJustLookData then
 * pushes the image settings into the JustLookView and lets it build itself. Later calls such as
 * setStarName, setTime, updateImage and updateCircleImage change the children already built, and
 * do nothing if those children were never created.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class JustLookContentView extends RelativeLayout implements OnItemSelectedListener {
    private static final String TAG = "player/widget/JustLookContentView";
    private int mContentDetailBottom;
    private int mContentDetailSize;
    private int mContentImageBottom;
    private int mContentNameBottom;
    private int mContentNameSize;
    private int mContentTextSize;
    private Context mContext;
    private int mImageDivide;
    private int mImageHeight;
    private int mImagePadding;
    private int mImageWidth;
    private JustLookView mJustLookView;
    private int mMarqueStartNum;
    private TextView mNoJustlook;
    private TextView mTxStarName;
    private TextView mTxTime;
    private int mTxStarColor;
    private int mTxTimeColor;
    private int mCircleResID;
    private int mDefaultResID;
    private int mTextSize;
    private int mTextImageDivider;
    /**
     * Counter shared by every instance, so that generated view ids do not collide across cards;
     * the RelativeLayout "below" rules refer to siblings by these ids. Each initViews(true, ...)
     * call takes three ids: image, name, time.
     */
    private static final AtomicInteger CONTENT_ID = new AtomicInteger(125125409);


    public JustLookContentView(Context context) {
        this(context, null);
    }

    public JustLookContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the children from the flag and model: with true it adds the image view, name and
     * time, each placed under the one before; with false it adds only the centered message. Each
     * call adds new children without removing earlier ones, and the fields keep pointing at the
     * newest.
     */
    public void initViews(boolean isHaveJustlook, JustLookModel justLookModel) {
        if (isHaveJustlook) {
            this.mJustLookView = new JustLookView(this.mContext);
            this.mJustLookView.setTextString(justLookModel.textString);
            int imageCount = justLookModel.imageCount;
            this.mJustLookView.setImagesCount(imageCount);
            int imageId = CONTENT_ID.getAndIncrement();
            this.mJustLookView.setFocusable(false);
            this.mJustLookView.setId(imageId);
            LayoutParams paramsJustLookView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Rule 14 is RelativeLayout.CENTER_HORIZONTAL; the top margin offsets the image strip
            // from the card's top edge.
            paramsJustLookView.addRule(14);
            paramsJustLookView.setMargins(0, this.mContentImageBottom, 0, 0);
            addView(this.mJustLookView, paramsJustLookView);
            this.mTxStarName = new TextView(this.mContext);
            this.mTxStarName.setFocusable(true);
            this.mTxStarName.setFocusableInTouchMode(false);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size fields are raw pixels.
            this.mTxStarName.setTextSize(0, (float) this.mContentNameSize);
            int nameId = CONTENT_ID.getAndIncrement();
            this.mTxStarName.setId(nameId);
            this.mTxStarName.setText(justLookModel.starName);
            this.mTxStarName.setTextColor(this.mTxStarColor);
            // Fixed width of ten and a half name-size units, e.g. size 20 gives 200 + 10 = 210 px,
            // with height -2 (WRAP_CONTENT). A bounded width is what lets a long single-line name
            // overflow and scroll as a marquee.
            LayoutParams paramsTxStarName = new LayoutParams((this.mContentNameSize * 10) + (this.mContentNameSize / 2), -2);
            paramsTxStarName.addRule(14);
            // Rule 3 is RelativeLayout.BELOW, anchored on the image view's generated id.
            paramsTxStarName.addRule(3, imageId);
            paramsTxStarName.setMargins(0, this.mContentNameBottom, 0, 0);
            this.mTxStarName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee without limit while it is running.
            this.mTxStarName.setMarqueeRepeatLimit(-1);
            this.mTxStarName.setSingleLine();
            this.mTxStarName.setIncludeFontPadding(false);
            // Gravity 17 is Gravity.CENTER, centering short names inside the fixed width.
            this.mTxStarName.setGravity(17);
            this.mTxStarName.setText(justLookModel.starName);
            addView(this.mTxStarName, paramsTxStarName);
            this.mTxTime = new TextView(this.mContext);
            this.mTxTime.setFocusable(false);
            this.mTxTime.setTextSize(0, (float) this.mContentDetailSize);
            int timeId = CONTENT_ID.getAndIncrement();
            this.mTxTime.setId(timeId);
            this.mTxTime.setText(justLookModel.txTime);
            this.mTxTime.setTextColor(this.mTxTimeColor);
            this.mTxTime.setIncludeFontPadding(false);
            LayoutParams paramsTxTime = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsTxTime.addRule(14);
            // Placed below the name line, so the three children stack vertically in creation
            // order.
            paramsTxTime.addRule(3, nameId);
            paramsTxTime.setMargins(0, this.mContentDetailBottom, 0, 0);
            addView(this.mTxTime, paramsTxTime);
        } else {
            this.mNoJustlook = new TextView(this.mContext);
            this.mNoJustlook.setFocusable(false);
            this.mNoJustlook.setText(justLookModel.noJustlook);
            this.mNoJustlook.setTextSize(0, (float) this.mContentTextSize);
            this.mNoJustlook.setTextColor(this.mTxStarColor);
            LayoutParams paramsJustlook = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
            paramsJustlook.addRule(13);
            addView(this.mNoJustlook, paramsJustlook);
        }
    }

    /**
     * A TextView marquee only scrolls while the view is selected. So on focus the name scrolls,
     * and on losing it the name is cut with an ellipsis at the end. It is a no-op when only the
     * message branch was built.
     */
    @Override
    public void onItemSelected(boolean isPlusFocus) {
        if (this.mTxStarName != null) {
            if (isPlusFocus) {
                this.mTxStarName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                this.mTxStarName.setEllipsize(TextUtils.TruncateAt.END);
            }
            this.mTxStarName.setSelected(isPlusFocus);
        }
    }

    /**
     * The resource id is kept even when the image view does not exist yet, and setJustLookData
     * applies it again later.
     */
    public void setCircleResID(int resId) {
        this.mCircleResID = resId;
        if (this.mJustLookView != null) {
            this.mJustLookView.setCircleDrawableId(this.mCircleResID);
        }
    }

    public void setContentDetailBottom(int contentDetailBottom) {
        this.mContentDetailBottom = contentDetailBottom;
    }

    public void setContentDetailSize(int contentDetailSize) {
        this.mContentDetailSize = contentDetailSize;
    }

    public void setContentImageBottom(int contentImageBottom) {
        this.mContentImageBottom = contentImageBottom;
    }

    public void setContentNameBottom(int contentNameBottom) {
        this.mContentNameBottom = contentNameBottom;
    }

    public void setContentNameSize(int contentNameSize) {
        this.mContentNameSize = contentNameSize;
    }

    public void setContentTextSize(int contentTextSize) {
        this.mContentTextSize = contentTextSize;
    }

    public void setDefaultDrawableID(int resId) {
        this.mDefaultResID = resId;
    }

    public void setImageDivide(int divide) {
        this.mImageDivide = divide;
    }

    public void setImageHeight(int height) {
        this.mImageHeight = height;
    }

    public void setImagePadding(int padding) {
        this.mImagePadding = padding;
    }

    public void setImageWidth(int width) {
        this.mImageWidth = width;
    }

    /**
     * Does nothing unless initViews(true, ...) ran first. Every image setter must be set before
     * this call because initView runs last, after all values are pushed. Values left unset reach
     * the image view as 0.
     */
    public void setJustLookData() {
        if (this.mJustLookView != null) {
            this.mJustLookView.setImageWidth(this.mImageWidth);
            this.mJustLookView.setImageHeight(this.mImageHeight);
            this.mJustLookView.setImageDivide(this.mImageDivide);
            this.mJustLookView.setBgDrawableId(this.mDefaultResID);
            this.mJustLookView.setCircleDrawableId(this.mCircleResID);
            this.mJustLookView.setTextSize(this.mTextSize);
            this.mJustLookView.setTextImageDivider(this.mTextImageDivider);
            this.mJustLookView.initView();
        }
    }

    public void setMarqueStartNum(int marqueStartNum) {
        this.mMarqueStartNum = marqueStartNum;
    }

    /**
     * Also forces the name visible, in case it was hidden.
     */
    public void setStarName(String name) {
        if (this.mTxStarName != null) {
            this.mTxStarName.setText(name);
            this.mTxStarName.setVisibility(VISIBLE);
        }
    }

    /**
     * The color is stored for views built later and applied at once to an existing time line.
     */
    public void setSubTitleColor(int color) {
        this.mTxTimeColor = color;
        if (this.mTxTime != null) {
            this.mTxTime.setTextColor(this.mTxTimeColor);
        }
    }

    /**
     * One color serves both the name line and the no-content message, whichever of them exists.
     */
    public void setTextColor(int color) {
        this.mTxStarColor = color;
        if (this.mTxStarName != null) {
            this.mTxStarName.setTextColor(this.mTxStarColor);
        }
        if (this.mNoJustlook != null) {
            this.mNoJustlook.setTextColor(this.mTxStarColor);
        }
    }

    public void setTextImageDivider(int divider) {
        this.mTextImageDivider = divider;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    /**
     * Sets the text and forces the time line visible, like setStarName.
     */
    public void setTime(String time) {
        if (this.mTxTime != null) {
            this.mTxTime.setText(time);
            this.mTxTime.setVisibility(VISIBLE);
        }
    }

    /**
     * Forwards to the image view, and is ignored before the image branch of initViews has run.
     */
    public void updateCircleImage(int resId) {
        if (this.mJustLookView != null) {
            this.mJustLookView.updateCircleImage(resId);
        }
    }

    /**
     * The index picks which slot in the image strip receives the bitmap; the listener is passed
     * through unchanged.
     */
    public void updateImage(Bitmap bitmap, int index, MyImageView.OnDrawableClearListener listener) {
        if (this.mJustLookView != null) {
            this.mJustLookView.updateImage(bitmap, index, listener);
        }
    }

    /**
     * The context is kept so initViews can create children later. 131072 is
     * ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the card itself takes focus instead of its children.
     */
    public JustLookContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mMarqueStartNum = 10;
        this.mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(false);
        setDescendantFocusability(131072);
    }

    /**
     * Drawable overload of updateImage with the same index and listener handling.
     */
    public void updateImage(Drawable drawable, int index, MyImageView.OnDrawableClearListener listener) {
        if (this.mJustLookView != null) {
            this.mJustLookView.updateImage(drawable, index, listener);
        }
    }
}
