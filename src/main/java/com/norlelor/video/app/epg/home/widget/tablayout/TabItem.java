/*
 * Holds one tab of the home tab bar: its model, measured pixel width, type code, UI state, text
 * colors and background drawable. The factories fromModel and fromTitle build items, measuring the
 * display text with a given paint and adding padding on both sides to get the width. fromModel
 * also pulls skin colors and a state drawable, and marks items whose model has all images as type
 * 2. The type code drives the is...Tab queries, and only type 2 items fetch their default, select
 * and focus images through loadImages, which fills TabImageCache and passes the callback on. The
 * bitmap getters only read that cache, so they may return null until loading has stored the image.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Map;

public class TabItem {
    /**
     * Starts at -2 in the constructor; the factories and updateTitle replace it with the padded
     * text width.
     */
    int width;
    int height;
    int tabStyle;
    /**
     * Type code: 1 is common, 2 is set by fromModel when the model has all images, and 3 is title
     * only; the is...Tab methods read it.
     */
    int tabItemType;
    TabUiState uiState;
    /**
     * These colors are defaults from resources; fromModel overwrites the focus and select colors
     * from the skin, while fromTitle keeps them.
     */
    @ColorInt
    int normalTextColor = ResourceUtil.getColor(R.color.epg_home_tab_name_text_normal);
    @ColorInt
    int focusTextColor = ResourceUtil.getColor(R.color.home_tab_name_text_focus);
    @ColorInt
    int selectTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);

    /**
     * Built by fromModel from the skin colors; it stays null for items made by fromTitle.
     */
    StateListDrawable stateDrawable;

    /** tabModel for content */
    public final TabModel tabModel;

    String displayText;

    private TabItem(TabModel tabModel) {
        this.width = -2;
        this.height = TabDimens.tabItemWidth;
        this.tabStyle = -1;
        this.tabItemType = 1; // default normal
        this.uiState = TabUiState.NORMAL;
        this.tabModel = tabModel;
        this.displayText = TabModelHelper.getDisplayTitle(tabModel);
    }

    static TabItem fromModel(@NonNull TabModel tabModel, TextPaint textPaint) {
        TabItem item = new TabItem(tabModel);

        SkinTransformUtils.TabType tabType = SkinTransformUtils.TabType.COMMON;
        if (tabModel.isVipTab()) {
            tabType = SkinTransformUtils.TabType.VIP;
            // This writes to the shared ThemeManager singleton, so the last VIP model built leaves
            // its id as the suffix.
            ThemeManager.getInstance().vipSuffix = Integer.toString(tabModel.getId());
        }

        float textWidth = 0;
        if (!TextUtils.isEmpty(item.displayText)) {
            textWidth = StaticLayout.getDesiredWidth(item.displayText, textPaint);
        }
        // With padding 24 and text width 100.6, the cast turns 148.6 into 148; empty text yields
        // just the two paddings.
        item.width = (int) (TabDimens.tabTextPadding + textWidth + TabDimens.tabTextPadding);

        Map<String, Integer> colors = SkinTransformUtils.getInstance().getFocusColors(tabModel.getId(),
                tabType);
        // Both keys must be in the map, since unboxing a missing Integer into an int throws
        // NullPointerException.
        item.focusTextColor = colors.get("tab_focus_text_color");
        item.selectTextColor = colors.get("tab_select_text_color");
        item.stateDrawable = SkinTransformUtils.getInstance().createTabDrawable(tabType, colors);

        // Type 2 depends on the images, not on the model's isVipTab, which only chose the skin
        // type above.
        if (TabModelHelper.hasAllImages(tabModel)) {
            item.tabItemType = 2;
        }
        return item;
    }

    static TabItem fromTitle(String title, TextPaint textPaint) {
        TabModel tabModel = new TabModel();
        tabModel.setTitle(title);

        TabItem item = new TabItem(tabModel);
        item.tabItemType = 3;

        // Title-only items use fixed 20dp margins instead of tabTextPadding and get no skin colors
        // or drawable.
        int left = ResourceUtil.getDimen(R.dimen.dimen_20dp);
        int right = ResourceUtil.getDimen(R.dimen.dimen_20dp);
        float textWidth = 0;
        if (!TextUtils.isEmpty(title)) {
            textWidth = StaticLayout.getDesiredWidth(title, textPaint);
        }
        item.width = (int) (left + textWidth + right);
        return item;
    }


    Bitmap getDefaultBitmap() {
        return TabImageCache.getCachedBitmap(tabModel.getDefaultImage());
    }

    Bitmap getFocusBitmap() {
        return TabImageCache.getCachedBitmap(tabModel.getFocusImage());
    }

    boolean isLookFullScreen() {
        return tabModel.isLookTab()
                && com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen();
    }

    boolean isIconCached() {
        // A null callback asks the cache whether the images are ready without asking to be
        // notified.
        return TabImageCache.prepareTabImages(this, null);
    }

    public boolean isVipTab() {
        return tabItemType == 2;
    }

    public boolean isFocusableTab() {
        return isCommonTab() || isVipTab();
    }

    public boolean isTitleOnlyTab() {
        return tabItemType == 3;
    }

    public boolean isCommonTab() {
        return tabItemType == 1;
    }

    /**
     * load three image of a tab
     */
    void loadImages(final Context context, @NonNull final TabImageLoadCallback loadCallback) {
        // Only type 2 items have images to fetch; any other type returns at once.
        if (!isVipTab()) {
            return;
        }

        if (TabImageCache.prepareTabImages(this, loadCallback)) { // all bitmaps loaded from cache
            LogUtils.d("TabItem", "bitmap loaded from cache success, tabName: ", tabModel.getTitle());
            return;
        }

        // Each of the three images is requested only if it is missing from the cache, and all
        // requests run at once; every success caches its bitmap and calls prepareTabImages again
        // with loadCallback, so whichever download finishes the set can report it.
        if (TabImageCache.getCachedBitmap(tabModel.getDefaultImage()) == null) { // load default bitmap

            TabModelHelper.loadBitmap(context, tabModel.getDefaultImage(), new TabImageCallback() {
                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bmp) {
                    // A null bitmap caches nothing, and no failure handler exists, so the tab
                    // lacks that image until loadImages runs again.
                    if (bmp != null) {
                        LogUtils.d("TabItem", "loadDefaultImage from net success, tabName: ",
                                tabModel.getTitle(), " url: ", tabModel.getDefaultImage());
                        TabImageCache.cacheBitmap(tabModel.getDefaultImage(), bmp);
                        if (TabImageCache.prepareTabImages(TabItem.this, loadCallback)) {
                            LogUtils.d("TabItem", "tab icon loaded from net success, tabName: ", tabModel.getTitle());
                        }
                    }
                }
            });
        }

        if (TabImageCache.getCachedBitmap(tabModel.getSelectImage()) == null) { // load select bitmap
            TabModelHelper.loadBitmap(context, tabModel.getSelectImage(), new TabImageCallback() {
                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bmp) {
                    if (bmp != null) {
                        TabImageCache.cacheBitmap(tabModel.getSelectImage(), bmp);
                        LogUtils.d("TabItem", "loadSelectImage from net success, tabName: ", tabModel.getTitle(),
                                " url: ", tabModel.getSelectImage());
                        if (TabImageCache.prepareTabImages(TabItem.this, loadCallback)) {
                            LogUtils.d("TabItem", "tab icon loaded from net success, tabName: ", tabModel.getTitle());
                        }
                    }
                }
            });
        }

        if (TabImageCache.getCachedBitmap(tabModel.getFocusImage()) == null) { // load focus bitmap
            TabModelHelper.loadBitmap(context, tabModel.getFocusImage(), new TabImageCallback() {
                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bmp) {
                    if (bmp != null) {
                        LogUtils.d("TabItem", "loadFocusImage from net success, tabName: ",
                                tabModel.getTitle(), " url: ", tabModel.getFocusImage());
                        TabImageCache.cacheBitmap(tabModel.getFocusImage(), bmp);
                        if (TabImageCache.prepareTabImages(TabItem.this, loadCallback)) {
                            LogUtils.d("TabItem", "tab icon loaded from net success, tabName: ", tabModel.getTitle());
                        }
                    }
                }
            });
        }
    }

    public void updateTitle(String title) {
        tabModel.setTitle(title);
        displayText = TabModelHelper.getDisplayTitle(tabModel);

        // A throwaway TextTabView supplies a paint with the tab text size, so the measured width
        // follows the view's text settings; it needs the application context from AppRuntimeEnv.
        TextView textView = new TextTabView(AppRuntimeEnv.get().getApplicationContext());
        float textWidth = 0;
        // Emptiness is checked on the raw title, but it is displayText that gets measured.
        if (!TextUtils.isEmpty(tabModel.getTitle())) {
            textWidth = StaticLayout.getDesiredWidth(displayText, textView.getPaint());
        }
        this.width = (int) (TabDimens.tabTextPadding + textWidth + TabDimens.tabTextPadding);
    }

    /**
     * @return selected bitmap or null
     */
    Bitmap getSelectBitmap() {
        return TabImageCache.getCachedBitmap(tabModel.getSelectImage());
    }

    @Override
    public String toString() {
        return "width: " + width + ", height: " + height + ", tabItemType: " + tabItemType
                + ", tabModel: " + tabModel;
    }

    enum TabUiState {
        NORMAL,
        FOCUSED,
        SELECTED
    }
}
