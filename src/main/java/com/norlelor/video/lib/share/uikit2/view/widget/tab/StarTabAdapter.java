/*
 * Builds the star tabs of a header strip from StarRecommendHeaderData, with one MultiTabItemView
 * per star showing the name and a round avatar. bindTabItem stores each tab's position as its view
 * tag and attaches two shared listeners. These read the tag back, check it against getCount() and
 * report clicks and focus gains to tabActionPolicy, and focus gains also to tabSelectedListener.
 * The adapter passes a null layout to its base class, so setDefaultIconBackgrounds and
 * applyFocusShaders receive the tab views as a list, and getItemPadding returns padding instead of
 * applying it. Icons are fetched asynchronously and applied through callbackHandler.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedImageView;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.data.data.Model.StarRecommendHeaderData;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class StarTabAdapter extends BaseTabAdapter<MultiTabItemView, StarRecommendHeaderData> {
    /**
     * Log tag. The constructor appends '@' and the decimal hash code, giving tags such as
     * "StarTabAdapter@12345678", so the logs of several adapters can be told apart.
     */
    private String tag = "StarTabAdapter";

    /**
     * Runs the icon updates posted from the image loader callbacks in loadIcon.
     */
    private CallbackHandler callbackHandler = new CallbackHandler();
    /**
     * Blends the two theme focus colours into the triangle colour for each tab.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public StarTabAdapter(Context context, String constructTag) {
        // Passes null as the tab layout, so this adapter never pads or queries a layout itself and
        // gets its tab views as method arguments.
        super(context, null, constructTag);
        tag = tag + '@' + hashCode();
    }

    @Override
    public void bindTabItem(MultiTabItemView tabItemView, int position) {
        List<StarRecommendHeaderData> dataList = this.dataList;
        // A null or empty data list makes binding a no-op and leaves the view unstyled and without
        // listeners. Otherwise position must be a valid index.
        if (dataList == null || dataList.size() == 0) return;
        StarRecommendHeaderData data = this.dataList.get(position);
        int textOrBgColor = ThemeManager.getInstance().getIntColor(
                "uk_common_focus_bg_start_color", theme);
        int roundedRectBgColor = ThemeManager.getInstance().getIntColor(
                "uk_common_focus_bg_end_color", theme);
        int textColor = ThemeManager.getInstance().getIntColor(
                "uk_md_tab_title_text_cor", theme);
        int textSelectedColor = ThemeManager.getInstance().getIntColor(
                "uk_md_tab_title_select_text_cor", theme);

        // The name can scroll as a marquee with no repeat limit (-1); it only scrolls while the
        // title is selected and single-line, which the focus listener turns on.
        tabItemView.getTitleView().setText(data.getStarName());
        tabItemView.getTitleView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tabItemView.getTitleView().setMarqueeRepeatLimit(-1);
        tabItemView.getTitleView().setTextColor(
                createTextColorStateList(textColor, textSelectedColor));

        // Star avatars are always cropped to fill the round icon, whatever the data.
        tabItemView.inflateIconView(ImageView.ScaleType.CENTER_CROP);

        // Focus background and text colours always include the selected state here, so a selected
        // but unfocused tab keeps its own look.
        setBackground(tabItemView.getTitleView(),
                createFocusBackground(textOrBgColor, roundedRectBgColor));

        // The stored position is the only link from a view back to its data index. Both shared
        // listeners parse it, so it must stay the tab's index.
        tabItemView.setTag(position);
        tabItemView.setOnClickListener(tabClickListener);
        tabItemView.setOnFocusChangeListener(tabFocusChangeListener);
    }

    @Override
    public LinearLayout.LayoutParams createItemLayoutParams(MultiTabItemView tabItemView, int position) {
        // Every tab gets a fixed 131dp by 153dp box, and the 43dp left margin applies only from
        // the second tab on, spacing neighbours apart.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ResourceUtil.getDimen(R.dimen.dimen_131dp),
                ResourceUtil.getDimen(R.dimen.dimen_153dp)
        );
        if (position > 0) {
            layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_43dp);
        }
        return layoutParams;
    }

    /**
     * 创建一个数据项对应的tab
     *
     * @param tabIndex 索引
     * @return tabView
     */
    @Override
    public MultiTabItemView createTabView(int tabIndex) {
        return new MultiTabItemView(context);
    }

    @Override
    public Class getItemClass() {
        return StarTabAdapter.class;
    }

    @Override
    public LinearLayout.LayoutParams getDefaultLayoutParams() {
        // The strip fills its parent's width and wraps its height.
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public Rect getItemPadding() {
        // Instead of padding a layout, returns the strip padding for the caller to apply:
        // getPx(60) left and right, getPx(10) top and bottom.
        return new Rect(
                ResourceUtil.getPx(60),
                ResourceUtil.getPx(10),
                ResourceUtil.getPx(60),
                ResourceUtil.getPx(10)
        );
    }

    @Override
    public void setDefaultIconBackgrounds(List<View> tabViews) {
        // Calls the base class's no-argument version first, then gives each of the first
        // getCount() views the default circle image. tabViews must hold at least getCount()
        // entries, in data order.
        super.setDefaultIconBackground();
        for (int i = 0; i < getCount(); i++) {
            View tabView = tabViews.get(i);
            if (tabView instanceof MultiTabItemView) {
                ((MultiTabItemView) tabView).setIconViewBg(R.drawable.share_default_circle_image);
            }
        }
    }

    @Override
    public void applyFocusShaders(List<View> tabViews) {
        super.applyFocusShaders();
        // dataList and tabViews are read at the same index, so both must be in the same order with
        // at least getCount() entries. An empty view list ends the whole pass, but only after
        // dataList.get(i) has run.
        for (int i = 0; i < getCount(); i++) {
            final StarRecommendHeaderData data = dataList.get(i);
            if (tabViews.size() == 0) return;
            View tabView = tabViews.get(i);
            if (tabView instanceof MultiTabItemView) {
                int startColor = ThemeManager.getInstance().getIntColor(
                        "uk_common_focus_bg_start_color",
                        theme
                );
                int endColor = ThemeManager.getInstance().getIntColor(
                        "uk_common_focus_bg_end_color",
                        theme
                );
                // ArgbEvaluator at 0.5 gives the colour halfway between the two focus colours, and
                // the start colour stays if the result is not an Integer. Every star tab gets the
                // triangle marker and the shader selector that includes it.
                int triangleColor = startColor;
                Object evaluate = colorEvaluator.evaluate(0.5f, startColor, endColor);
                if (evaluate instanceof Integer) {
                    triangleColor = (Integer) evaluate;
                }
                MultiTabItemView multiTabItemView = (MultiTabItemView) tabView;
                multiTabItemView.inflateTriangleView(
                        createTriangleDrawable(triangleColor));
                multiTabItemView.inflateFocusShader(R.drawable.share_multi_tab_shader_selector);

                // The avatar is cropped, and the view returned here is the one the loaded avatar
                // is written into.
                RoundedImageView roundedImageView =
                        multiTabItemView.inflateIconView(ImageView.ScaleType.CENTER_CROP);
                this.loadIcon(data.getStarAvatar(), roundedImageView);
            }
        }
    }

    /**
     * 每个tab的点击监听和焦点监听
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tabIndex;
            try {
                // The tag holds the position set in bindTabItem, and its text is parsed back. A
                // non-numeric tag becomes -1, and the range check below rejects it along with any
                // index at or beyond getCount().
                tabIndex = Integer.parseInt(view.getTag().toString());
            } catch (NumberFormatException e) {
                LogUtils.e(tag, "get TabIndex fail!");
                tabIndex = -1;
            }
            if ((tabIndex < 0) || (tabIndex >= getCount())) {
                LogUtils.e(tag, "tabIndex isn't normal,more than dataList size or less than 0");
                return;
            }
            // With no tab layout to ask, clicks go straight to tabActionPolicy, and a null policy
            // drops them.
            HeaderTabActionPolicy tabGroupLayout = tabActionPolicy;
            if (tabGroupLayout != null) {
                tabGroupLayout.onTabClicked(tabIndex);
            }
        }
    };

    private View.OnFocusChangeListener tabFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int tabIndex;
            try {
                tabIndex = Integer.parseInt(view.getTag().toString());
            } catch (NumberFormatException e) {
                LogUtils.e(tag, "get TabIndex fail!");
                tabIndex = -1;
            }

            // The cast relies on this listener being attached only to MultiTabItemView instances,
            // in bindTabItem.
            TextView tabItemTitle = ((MultiTabItemView) view).getTitleView();
            if ((tabIndex < 0) || (tabIndex >= getCount())) {
                LogUtils.e(tag, "tabIndex isn't normal,more than dataList size or less than 0");
                return;
            }
            // Selected and single-line together let the marquee title scroll while the tab has
            // focus.
            tabItemTitle.setSelected(hasFocus);
            tabItemTitle.setSingleLine(hasFocus);
            if (hasFocus) {
                // On gaining focus the tab is selected first, then enlarged to 1.13 over 300 and
                // reported to the action policy and then to tabSelectedListener; either of the two
                // may be null.
                selectTab(tabIndex);
                AnimationUtil.zoomAnimation(view, true, 1.13f, 300, false, null);
                HeaderTabActionPolicy tabGroupLayout = tabActionPolicy;
                if (tabGroupLayout != null) {
                    tabGroupLayout.onTabSelected(tabIndex);
                }
                HeaderTabGroupLayout.OnTabSelectedListener listener = tabSelectedListener;
                if (listener != null) {
                    listener.onTabSelected(tabIndex);
                }
            } else {
                // On focus loss, the title is capped at one line after single-line mode is turned
                // off, so it stops scrolling but stays short. The tab shrinks back to 1.0 over 200
                // without changing which tab is selected.
                tabItemTitle.setSelected(false);
                tabItemTitle.setSingleLine(false);
                tabItemTitle.setMaxLines(1);
                AnimationUtil.zoomAnimation(view, false, 1.0f, 200, false, null);
            }
        }
    };

    private void loadIcon(String iconUrl, final RoundedImageView imageView) {
        try {
            // A null or empty URL is only logged, and no loader is created.
            if ((iconUrl != null) && (!iconUrl.equals(""))) {
                ImageLoader imageLoader = new ImageLoader();
                // The case-sensitive ".gif" suffix sends the URL to loadGif, and any other URL is
                // loaded as a bitmap.
                if (iconUrl.endsWith(".gif")) {
                    imageLoader.loadGif(iconUrl, new ImageLoader.IGifLoadCallback() {
                        @Override
                        public void onSuccess(final GifDrawable gifDrawable) {
                            LogUtils.d(tag, "onLoadGifSuccess: drawable = ", gifDrawable);
                            // The result is dropped if there is no handler. Otherwise the update
                            // is posted through it, and a non-null GIF gets corner radius 94
                            // before it is set.
                            if (callbackHandler == null) {
                                return;
                            }
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (gifDrawable != null) {
                                        gifDrawable.setCornerRadius(94.0f);
                                        imageView.setImageDrawable(gifDrawable);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            // The success message is logged only in debug mode.
                            if (LogUtils.mIsDebug) {
                                LogUtils.d(tag, "onLoadBitmapSuccess: bitmap = ", bitmap);
                            }
                            if (callbackHandler == null) {
                                return;
                            }
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailed(String str) {
                            // A failed bitmap load is logged at info level only, and the icon
                            // keeps whatever it showed before.
                            LogUtils.i(tag, "onLoadBitmapFailed: url = ", str);
                        }
                    });
                    // The Activity is passed only when the context is one; otherwise null is
                    // passed.
                    imageLoader.loadImage(iconUrl, null, (context instanceof Activity ? (Activity) context : null));
                }
            } else {
                LogUtils.i(tag, "loadImage url is null!");
            }
        } catch (Exception e) {
            LogUtils.e(tag, "loadImage: exception ", e);
        }
    }

    /**
     * Order matters because a StateListDrawable uses the first entry that matches. Focused shows
     * the rounded left-to-right gradient (a solid first colour below API 16), selected but
     * unfocused shows the selected drawable, and any other enabled tab shows the normal one.
     */
    private StateListDrawable createFocusBackground(int textOrBgColor, int roundedRectBgColor) {
        StateListDrawable focusBackground = new StateListDrawable();
        GradientDrawable focusDrawable = new GradientDrawable();
        // 设置四个角的半径
        focusDrawable.setCornerRadius(ResourceUtil.getDimen(R.dimen.dimen_20dp));
        // 设置渐变颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            focusDrawable.setColors(new int[]{textOrBgColor, roundedRectBgColor});
            focusDrawable.setOrientation(
                    GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            focusDrawable.setColor(textOrBgColor);
        }
        focusBackground.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
        focusBackground.addState(new int[]{android.R.attr.state_selected},
                ResourceUtil.getDrawable(R.drawable.share_multi_tab_bg_selected));
        focusBackground.addState(new int[]{android.R.attr.state_enabled},
                ResourceUtil.getDrawable(R.drawable.share_multi_tab_bg_normal));
        return focusBackground;
    }

    /**
     * Parallel arrays matched by index and checked in order: focused maps to textOrBgColor, which
     * bindTabItem fills with the theme's title text colour, selected to textSelectedColor, and any
     * other enabled state to a fixed parsed colour.
     */
    private ColorStateList createTextColorStateList(int textOrBgColor, int textSelectedColor) {
        int[] colors = new int[]{textOrBgColor, textSelectedColor, Color.parseColor("#FF3D3D3D")};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_focused, textOrBgColor};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_enabled};
        return new ColorStateList(states, colors);
    }

    /**
     * Focused maps to the blended triangle colour, selected to a fixed parsed colour, and other
     * enabled states to 0, which has zero alpha in ARGB. The arrays are wrapped with the triangle
     * icon in a StateColorDrawable.
     */
    private Drawable createTriangleDrawable(int triangleColor) {
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_focused};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_enabled};
        int[] colors = new int[]{triangleColor, Color.parseColor("#FF494949"), 0};
        Drawable mTriangleDrawable = ResourceUtil.getDrawable(R.drawable.icon_multi_tab_triangle);
        return new StateColorDrawable(mTriangleDrawable, states, colors);
    }
}
