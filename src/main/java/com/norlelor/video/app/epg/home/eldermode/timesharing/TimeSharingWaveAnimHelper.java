/*
 * Supplies the wave animation layer with the play icon, its center, a theme and a scale for a
 * time-sharing play window view. updateForItem takes the theme from the item's page and the scale
 * from its card. Both fall back to defaults when no item or parent is present. The play cute image
 * callbacks do nothing.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;

public class TimeSharingWaveAnimHelper implements WaveAnimView.WaveAnimItem {
    protected float itemScale;
    protected String globalPlayingTheme;
    protected TimeSharingPlayWindowView playWindowView;

    public TimeSharingWaveAnimHelper(TimeSharingPlayWindowView playWindowView) {
        this.playWindowView = playWindowView;
    }

    /**
     * With no item or no parent card, the scale falls back to 1.1f; inside TimeSharingPlayCard the
     * two time-sharing items give 1.0f.
     */
    public static float getScaleOfItem(Item item) {
        if (item == null) {
            return 1.1f;
        }
        Card parent = item.getParent();
        return parent == null ? 1.1f : parent.getItemScale(item);
    }

    /**
     * Walks item, card and then page, and returns an empty theme as soon as any link is null.
     */
    public static String getThemeOfItem(Item item) {
        if (item == null) {
            return "";
        }
        Card parent = item.getParent();
        if (parent == null) {
            return "";
        }
        Page page = parent.getParent();
        return page == null ? "" : page.getTheme();
    }

    /**
     * reset runs first, and both values are then overwritten from the item.
     */
    public void updateForItem(Item item) {
        reset();
        this.globalPlayingTheme = getThemeOfItem(item);
        this.itemScale = getScaleOfItem(item);
    }

    public void reset() {
        this.itemScale = 0.0f;
        this.globalPlayingTheme = null;
    }

    @Override
    public void showPlayCuteImage() {
    }

    @Override
    public void hidePlayCuteImage() {
    }

    @Override
    public boolean enableWaveAnim() {
        ImageView playIcon = this.playWindowView.getPlayIcon();
        // The wave runs only while the play icon exists, is VISIBLE and has a drawable.
        return playIcon != null && playIcon.getVisibility() == 0 && playIcon.getDrawable() != null;
    }

    @Override
    public String getGlobalPlayingTheme() {
        return this.globalPlayingTheme;
    }

    @Override
    public float getItemScale() {
        return this.itemScale;
    }

    @Override
    public Drawable getPlayBtn() {
        return this.playWindowView.getPlayIcon().getDrawable();
    }

    @Override
    public float getPlayBtnCenterX() {
        // Returns 0 until the window view has layout params. The center is the icon's right edge
        // minus half its width, so a right of 300 and a width of 60 give 270, relative to the
        // icon's parent.
        if (this.playWindowView.getLayoutParams() == null) {
            return 0.0f;
        }
        return ((float) this.playWindowView.getPlayIcon().getRight()) - (((float) this.playWindowView.getPlayIcon().getWidth()) / 2.0f);
    }

    @Override
    public float getPlayBtnCenterY() {
        if (this.playWindowView.getLayoutParams() == null) {
            return 0.0f;
        }
        // Works the same way on the vertical axis: a bottom of 200 and a height of 40 give 180.
        return ((float) this.playWindowView.getPlayIcon().getBottom()) - (((float) this.playWindowView.getPlayIcon().getHeight()) / 2.0f);
    }

    @Override
    public int getWaveColor() {
        // The ripple color is looked up under the theme saved by updateForItem.
        return ThemeManager.getInstance().getIntColor("uk_ripple_cor", this.globalPlayingTheme);
    }
}
