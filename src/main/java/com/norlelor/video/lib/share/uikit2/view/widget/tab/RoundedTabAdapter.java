/*
 * Builds and styles the round-icon tabs of a tab strip whose items come from
 * MultiDimensionSmallWindowData, with one MultiTabItemView per entry. bindTabItem fills in the
 * title, the state-dependent text colours and the focus background. It also wires click and focus
 * listeners that look up the tab's index in tabLayout and pass it to the layout's action policy.
 * applyFocusShaders later adds the focus shader, an optional triangle marker and the icon for
 * every tab, fetching the icon asynchronously and posting the result through callbackHandler. The
 * smallWindowPlaySupported flag, read once per adapter, decides throughout whether a separate
 * "selected" look is built.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedImageView;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.data.data.Model.MultiDimensionSmallWindowData;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifDrawable;

public class RoundedTabAdapter extends BaseTabAdapter<MultiTabItemView, MultiDimensionSmallWindowData> {
    /**
     * Runs the view updates that loadTabIcon posts after an image or GIF has loaded; one handler
     * serves every tab of this adapter.
     */
    private CallbackHandler callbackHandler = new CallbackHandler();
    /**
     * Blends the two theme focus colours into the triangle colour, reused for every tab in
     * applyFocusShaders.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /**
     * Read from the project build once, when the adapter is created. When true, the text colours,
     * the focus background and the triangle each get a state_selected entry, so a tab that is
     * selected but not focused can look different from a plain one.
     */
    final boolean smallWindowPlaySupported = Project.getInstance().getBuild().isSupportSmallWindowPlay();

    public RoundedTabAdapter(Context context, TabGroupLayout tabLayout, String theme) {
        super(context, tabLayout, theme);
    }

    @Override
    public void bindTabItem(MultiTabItemView tabItemView, int position) {
        // position must be a valid index into dataList, because nothing here checks the bounds.
        final MultiDimensionSmallWindowData data = dataList.get(position);
        // The start and end focus colours form the gradient of the focused title background, and
        // the two title colours feed the text ColorStateList; all four are looked up by name in
        // the adapter's theme on every bind.
        int textOrBgColor = ThemeManager.getInstance().getIntColor(
                "uk_common_focus_bg_start_color", theme);
        int roundedRectBgColor = ThemeManager.getInstance().getIntColor(
                "uk_common_focus_bg_end_color", theme);
        int textColor = ThemeManager.getInstance().getIntColor(
                "uk_md_tab_title_text_cor", theme);
        int textSelectedColor = ThemeManager.getInstance().getIntColor(
                "uk_md_tab_title_select_text_cor", theme);

        // 填充标题
        String title = data.tabTitle;
        tabItemView.getTitleView().setText(title);
        tabItemView.getTitleView().setTextColor(
                createTextColorStateList(textColor, textSelectedColor, smallWindowPlaySupported));

        // 设置焦点背景
        setBackground(tabItemView.getTitleView(),
                createFocusBackground(textOrBgColor, roundedRectBgColor, smallWindowPlaySupported));

        // Person entries crop their picture to fill the round icon and get a default background.
        // When the title is non-empty they also show its first character as a placeholder, so a
        // title "Ann" shows "A". Every other source type stretches its image with FIT_XY.
        if (data.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON) {
            tabItemView.inflateIconView(ImageView.ScaleType.CENTER_CROP);

            tabItemView.inflateDefaultBackground();

            // charAt(0) would throw on an empty title, so the letter view is inflated only when
            // there is text.
            if (!TextUtils.isEmpty(title)) {
                tabItemView.inflateFirstLetterView().setText(String.valueOf(title.charAt(0)));
            }
        } else {
            tabItemView.inflateIconView(ImageView.ScaleType.FIT_XY);
        }

        tabItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up from the clicked view when the click happens, so it
                // reflects the view's current place in the layout. A negative result means the
                // view is not a tab of this layout, and the click is dropped.
                int tabIndex = tabLayout.indexOfTab(v);
                if (tabIndex < 0) {
                    return;
                }
                TabGroupLayout tabGroupLayout = tabLayout;
                if (tabGroupLayout != null && tabGroupLayout.getTabActionPolicy() != null) {
                    tabLayout.getTabActionPolicy().onTabClicked(tabIndex);
                }
            }
        });
        tabItemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int tabIndex = tabLayout.indexOfTab(v);
                if (tabIndex < 0) {
                    return;
                }

                // Gaining focus first marks the tab selected in the layout, then enlarges it to
                // 1.13 times over 300 and tells the action policy. Losing focus only shrinks it
                // back to 1.0 over 200 and leaves the selection alone.
                if (hasFocus) {
                    tabLayout.setTabSelected(tabIndex);

                    AnimationUtil.zoomAnimation(v, true, 1.13f, 300, false, null);
                    TabGroupLayout tabGroupLayout = tabLayout;
                    if (tabGroupLayout != null && tabGroupLayout.getTabActionPolicy() != null) {
                        tabLayout.getTabActionPolicy().onTabSelected(tabIndex);
                    }
                } else {
                    AnimationUtil.zoomAnimation(v, false, 1.0f, 200, false, null);
                }
            }
        });
    }

    @Override
    public LinearLayout.LayoutParams createItemLayoutParams(MultiTabItemView tabItemView, int position) {
        // Every tab gets the same fixed 131dp by 153dp box. The 43dp left margin is added only
        // from the second tab on, so it spaces neighbours apart and the first tab starts right at
        // the strip's padding.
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

    /**
     * Passes on the id of the view that should take focus when moving down from the tabs; it has
     * no effect while no tabLayout is attached.
     */
    public void setFocusDownId(int focusDownId) {
        if (tabLayout != null) {
            tabLayout.setTabFocusDownId(focusDownId);
        }
    }

    @Override
    public void applyPadding() {
        // Pads the whole strip by getPx(60) on the left and right and getPx(10) on the top and
        // bottom, and does nothing without a tabLayout.
        if (tabLayout != null) {
            tabLayout.setPadding(
                    ResourceUtil.getPx(60),
                    ResourceUtil.getPx(10),
                    ResourceUtil.getPx(60),
                    ResourceUtil.getPx(10)
            );
        }
    }

    @Override
    public void setDefaultIconBackground() {
        super.setDefaultIconBackground();
        // Walks the first getCount() tab views by index, so the layout must hold at least that
        // many tab views, in data order; views of any other type are skipped.
        for (int i = 0; i < getCount(); i++) {
            View tabView = tabLayout.getTabViews().get(i);
            if (tabView instanceof MultiTabItemView) {
                ((MultiTabItemView) tabView).setIconViewBg(R.drawable.share_default_circle_image);
            }
        }
    }

    @Override
    public void applyFocusShaders() {
        super.applyFocusShaders();
        // dataList and tabLayout.getTabViews() are read at the same index, so the tab views must
        // already exist, in data order, with at least getCount() of them.
        for (int i = 0; i < getCount(); i++) {
            final MultiDimensionSmallWindowData data = dataList.get(i);
            View tabView = tabLayout.getTabViews().get(i);
            if (tabView instanceof MultiTabItemView) {
                if (smallWindowPlaySupported) {
                    int startColor = ThemeManager.getInstance().getIntColor(
                            "uk_common_focus_bg_start_color",
                            theme
                    );
                    int endColor = ThemeManager.getInstance().getIntColor(
                            "uk_common_focus_bg_end_color",
                            theme
                    );
                    // ArgbEvaluator at fraction 0.5 gives the colour halfway between start and
                    // end. Its result is an Object, so the start colour stays as the fallback if
                    // it is not an Integer.
                    int triangleColor = startColor;
                    Object evaluate = colorEvaluator.evaluate(0.5f, startColor, endColor);
                    if (evaluate instanceof Integer) {
                        triangleColor = (Integer) evaluate;
                    }
                    MultiTabItemView multiTabItemView = (MultiTabItemView) tabView;
                    // Only when small-window play is supported is a triangle view inflated and the
                    // shader selector that includes it used; otherwise the no-triangle selector is
                    // applied and no triangle is added.
                    multiTabItemView.inflateTriangleView(
                            createTriangleDrawable(triangleColor, true));
                    multiTabItemView.inflateFocusShader(R.drawable.share_multi_tab_shader_selector);
                } else {
                    ((MultiTabItemView) tabView)
                            .inflateFocusShader(R.drawable.share_multi_tab_shader_no_triangle_selector);
                }

                RoundedImageView roundedImageView;
                // The icon view is inflated again with the scale type that bindTabItem chose for
                // this source type, and the view returned here is the one the loaded image is
                // written into.
                if (data.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON) {
                    roundedImageView = ((MultiTabItemView) tabView).inflateIconView(ImageView.ScaleType.CENTER_CROP);
                } else {
                    roundedImageView = ((MultiTabItemView) tabView).inflateIconView(ImageView.ScaleType.FIT_XY);
                }
                loadTabIcon(data.tabIconUrl, roundedImageView);
            }
        }
    }

    private StateListDrawable createFocusBackground(int startColor, int endColor, boolean withSelectedState) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ResourceUtil.getDimen(R.dimen.dimen_20dp));
        // GradientDrawable.setColors needs API 16 (JELLY_BEAN), so older releases fall back to a
        // solid start colour for the focused background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setColors(new int[]{startColor, endColor});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            gradientDrawable.setColor(startColor);
        }
        // With state_focused the gradient shows only while the tab holds
        // focus; it is added first because a StateListDrawable uses the first state set that
        // matches.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
        // The selected entry sits between focused and enabled. A focused tab still shows the
        // gradient, while a tab that is selected but not focused shows the selected drawable;
        // without this flag such a tab falls through to the normal drawable.
        if (withSelectedState) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    ResourceUtil.getDrawable(R.drawable.share_multi_tab_bg_selected)
            );
        }
        // state_enabled is added last so it acts as the fallback for any enabled
        // tab that is neither focused nor selected.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                ResourceUtil.getDrawable(R.drawable.share_multi_tab_bg_normal)
        );
        return stateListDrawable;
    }

    private ColorStateList createTextColorStateList(int textColor, int selectedColor, boolean withSelectedState) {
        // colors and states are parallel arrays matched by index and checked in order, so the
        // first state set that matches picks the colour. The state_enabled entry comes last and
        // supplies the fixed parsed colour for ordinary tabs, and only with withSelectedState does
        // a selected tab get selectedColor.
        int[] colors;
        int[][] states;
        if (withSelectedState) {
            colors = new int[]{textColor, selectedColor, Color.parseColor("#FF3D3D3D")};
            states = new int[][]{new int[]{android.R.attr.state_focused, textColor}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_enabled}};
        } else {
            colors = new int[]{textColor, Color.parseColor("#FF3D3D3D")};
            states = new int[][]{new int[]{android.R.attr.state_focused, textColor}, new int[]{android.R.attr.state_enabled}};
        }

        return new ColorStateList(states, colors);
    }

    private Drawable createTriangleDrawable(int triangleColor, boolean withSelectedState) {
        int[][] states;
        int[] colors;
        if (withSelectedState) {
            // Focused maps to the blended triangle colour, selected (only with the flag) to a
            // fixed parsed colour, and any other enabled state to colour 0, which has zero alpha
            // in ARGB.
            states = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_enabled}};
            colors = new int[]{triangleColor, Color.parseColor("#FF494949"), 0};
        } else {
            states = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_enabled}};
            colors = new int[]{triangleColor, 0};
        }

        // The triangle icon resource is wrapped in a StateColorDrawable together with the parallel
        // state and colour arrays built above.
        return new StateColorDrawable(ResourceUtil.getDrawable(R.drawable.icon_multi_tab_triangle), states, colors);
    }

    private void loadTabIcon(String iconUrl, final RoundedImageView imageView) {
        try {
            // A new ImageLoader is made on each call, and a null or empty URL returns before any
            // request starts, leaving the icon view unchanged.
            ImageLoader imageLoader = new ImageLoader();
            if (iconUrl == null || iconUrl.equals("")) {
                return;
            }
            // The ".gif" suffix test is case-sensitive: matching URLs load as an animated
            // GifDrawable, and everything else, including ".GIF", loads as a bitmap.
            if (iconUrl.endsWith(".gif")) {
                imageLoader.loadGif(iconUrl, new ImageLoader.IGifLoadCallback() {
                    @Override
                    public void onSuccess(final GifDrawable gifDrawable) {
                        LogUtils.d("RoundedTabAdapter", "onLoadGifSuccess: drawable = ", gifDrawable);
                        // The view update is posted through callbackHandler rather than made
                        // inside the loader callback. A null drawable is ignored, and a GIF gets a
                        // corner radius of 94 before it is set.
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
                // The callback is set on this loader before loadImage is called. A failure is only
                // logged and leaves the icon as it was.
                imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                    @Override
                    public void onFailed(String str) {
                        LogUtils.e("RoundedTabAdapter", "onLoadBitmapFailed: url = ", str);
                    }

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        LogUtils.d("RoundedTabAdapter", "onLoadBitmapSuccess: bitmap = ", bitmap);
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
                // The Activity is passed only when the adapter's context is one; any other context
                // passes null.
                imageLoader.loadImage(iconUrl, null, context instanceof Activity ? (Activity) context : null);
            }
        } catch (Exception e) {
            LogUtils.e("RoundedTabAdapter", "loadImage: exception ", e);
        }
    }
}
