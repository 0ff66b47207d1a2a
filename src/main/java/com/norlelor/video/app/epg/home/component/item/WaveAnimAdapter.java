/*
 * Supplies a wave animation with the play icon's drawable and centre, a theme colour and an item
 * scale, all read from a SmallWindowView. bind reads the theme and scale from the item's card and
 * page, and reset clears them. Until bind runs, the scale is 0 and the theme is null.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.setting.HomeSettings;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class WaveAnimAdapter implements WaveAnimView.WaveAnimItem {

    protected SmallWindowView view;
    protected String themeName;
    protected float scale;

    private static final Rect defaultCenter = new Rect(0, 0, ResourceUtil.getPx(84), ResourceUtil.getPx(84));

    public WaveAnimAdapter(SmallWindowView view) {
        this.view = view;
    }

    @Override
    public String getGlobalPlayingTheme() {
        return themeName;
    }

    @Override
    public boolean enableWaveAnim() {
        // The wave runs only while the play icon is visible and has a drawable.
        ImageView t = view.getPlayIcon();
        return t != null && t.getVisibility() == View.VISIBLE && t.getDrawable() != null;
    }

    @Override
    public Drawable getPlayBtn() {
        return view.getPlayIcon().getDrawable();
    }

    @Override
    public float getPlayBtnCenterX() {
        // The view has no layout params yet, so 0 is returned instead of the icon's position.
        if (view.getLayoutParams() == null) {
            return 0.0f;
        }
        // The centre is the right edge minus half the width; e.g. right 300 and width 84 give 258,
        // in the icon parent's coordinates.
        return view.getPlayIcon().getRight() - (view.getPlayIcon().getWidth() / 2.0f);
    }

    @Override
    public float getPlayBtnCenterY() {
        if (view.getLayoutParams() == null) {
            return 0.0f;
        }
        return view.getPlayIcon().getBottom() - (view.getPlayIcon().getHeight() / 2.0f);
    }

    @Override
    public int getWaveColor() {
        // The colour is looked up under the key "uk_ripple_cor" for the bound theme name.
        return ThemeManager.getInstance().getIntColor("uk_ripple_cor", themeName);
    }

    /**
     * Returns an empty string when the item, card or page is missing; otherwise it returns the
     * page theme as is, which may be null.
     */
    public static String getTheme(Item item) {
        if (item == null) {
            return "";
        }
        Card card = item.getParent();
        if (card == null) {
            return "";
        } else {
            Page page = card.getParent();
            if (page == null) {
                return "";
            }
            String theme = page.getTheme();
            return theme;
        }
    }

    /**
     * Falls back to 1.1 when the item or its card is missing; otherwise the card decides the
     * scale.
     */
    public static float getItemScale2(Item item) {
        if (item == null) {
            return 1.1f;
        }
        Card card = item.getParent();
        if (card == null) {
            return 1.1f;
        }
        return card.getItemScale(item);
    }

    public void bind(Item item) {
        reset();
        themeName = getTheme(item);
        scale = getItemScale2(item);
    }

    public void reset() {
        scale = 0.0f;
        themeName = null;
    }

    @Override
    public void showPlayCuteImage() {
    }

    @Override
    public void hidePlayCuteImage() {
    }

    @Override
    public float getItemScale() {
        // When item scaling is off in the settings, the scale is 1.0 whatever was bound; otherwise
        // it is the bound value, which is 0 after reset.
        if (!HomeSettings.isItemScaleEnabled()) {
            return 1.0f;
        }
        return this.scale;
    }
}
