/*
 * Provides one focusable tab cell that shows either a title or an image. A text view is stacked
 * over an image view, and only one of them is visible at a time. The cell starts in text style,
 * and toImageStyle or toTextStyle switch it over. Image tabs pick their bitmap from the tab item's
 * UI state, and text tabs enlarge their title while focused.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

public class ImageTabView extends FrameLayout {
    private TextView tabTextView;
    private ImageView tabImageView;

    public ImageTabView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ImageTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        /* add tab text view */
        tabTextView = new TextView(getContext());
        tabTextView.setVisibility(View.VISIBLE);
        tabTextView.setHeight(TabDimens.tabItemWidth);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TabDimens.tabItemHeight);

        /* add tab image view */
        tabImageView = new ImageView(getContext());
        tabImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tabImageView.setVisibility(View.GONE);
        // The image is added first, so the text view is drawn above it.
        addView(tabImageView);
        addView(tabTextView);
    }

    public boolean isTextStyle() {
        // Text style holds whenever the text view is visible, which is the starting state before
        // any style switch.
        return tabTextView != null && tabTextView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setBackground(Drawable drawable) {
        // setBackground only exists above Jelly Bean, so older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(drawable);
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    public void setImageBitmap(TabItem item) {
        // Selected wins over focused, and any other state uses the default bitmap.
        if (item.uiState == TabItem.TabUiState.SELECTED) {
            tabImageView.setImageBitmap(item.getSelectBitmap());
        } else if (item.uiState == TabItem.TabUiState.FOCUSED) {
            tabImageView.setImageBitmap(item.getFocusBitmap());
        } else {
            tabImageView.setImageBitmap(item.getDefaultBitmap());
        }
    }

    public void setTabImage(Bitmap bitmap) {
        tabImageView.setImageBitmap(bitmap);
    }

    public void setTabTitle(String title) {
        tabTextView.setText(title);
    }

    public void setTextColor(@ColorInt int color) {
        tabTextView.setTextColor(color);
    }

    public void toImageStyle(int width, int height) {
        tabTextView.setVisibility(GONE);
        tabImageView.setVisibility(VISIBLE);
        // Changes the image view's existing layout params object in place to the requested size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabImageView.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    public void toTextStyle(int width, int height) {
        tabImageView.setVisibility(GONE);
        tabTextView.setVisibility(VISIBLE);
        tabTextView.setWidth(width);
        tabTextView.setHeight(height);
    }

    public void zoomText(boolean hasFocus) {
        LogUtils.d("TabLayout-ImageTabView", "zoomText, hasFocus: ", hasFocus);
        if (hasFocus) {
            // Focus enlarges the title by 10 percent. For example, a base size of 30 px becomes 33
            // px, and unfocusing restores the base size.
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TabDimens.tabItemHeight * 1.1f);
        } else {
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TabDimens.tabItemHeight);
        }
    }
}
