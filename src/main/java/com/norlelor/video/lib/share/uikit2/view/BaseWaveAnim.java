/*
 * Feeds a wave animation the data it needs about one tile group: whether the wave may run, the
 * play button's drawable and centre, the ripple colour and the item scale. The only state is
 * itemScale and globalPlayingTheme. startPlaying sets both, and reset clears them. The play button
 * tile is looked up by ID on every call rather than cached, so each result follows the group's
 * current tiles. Subclasses narrow enableWaveAnim with extra conditions.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.graphics.drawable.Drawable;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;

public class BaseWaveAnim implements WaveAnimView.WaveAnimItem {

    protected TileGroup tileGroup;
    protected float itemScale;
    protected String globalPlayingTheme;

    public BaseWaveAnim(TileGroup mTileGroup) {
        tileGroup = mTileGroup;
    }

    /**
     * Uses the item's own style scale when its model exists and that scale is positive. Otherwise
     * it uses the parent card's body style scale, or 1.1 when the parent has no model.
     */
    public static float getScaleFromItem(Item item) {
        if (item.getModel() != null && item.getModel().getStyle().getScale() > 0) {
            return item.getModel().getStyle().getScale();
        } else {
            return item.getParent().getModel() != null ? item.getParent().getModel().getBody().getStyle().getScale() : 1.1f;
        }
    }

    /**
     * Walks from item to card to page, and returns an empty string when either parent link is
     * null.
     */
    public static String getThemeFromItem(Item item) {
        Card parent = item.getParent();
        if (parent == null) {
            return "";
        }
        Page page = parent.getParent();
        if (page == null) {
            return "";
        }
        return page.getTheme();
    }

    /**
     * Runs reset first, then sets both fields, so nothing from an earlier start survives.
     */
    public void startPlaying(String theme, float scale) {
        reset();
        globalPlayingTheme = theme;
        itemScale = scale;
    }

    public void reset() {
        itemScale = 0.0F;
        globalPlayingTheme = null;
    }

    protected ImageTile getPlayBtnTile() {
        return tileGroup.getImageTile("ID_PLAY_BTN");
    }

    @Override
    public boolean enableWaveAnim() {
        // Without layout params the wave is off, and both centre getters return 0 in the same
        // case.
        if (tileGroup.getLayoutParams() == null) {
            return false;
        }
        Tile tile = getPlayBtnTile();
        if (tile != null && tile.getVisibility() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getGlobalPlayingTheme() {
        return globalPlayingTheme;
    }

    @Override
    public float getItemScale() {
        return itemScale;
    }

    @Override
    public Drawable getPlayBtn() {
        ImageTile imageTile = getPlayBtnTile();
        return imageTile == null ? null : imageTile.getImage();
    }

    @Override
    public float getPlayBtnCenterX() {
        if (tileGroup.getLayoutParams() == null) {
            return 0.0F;
        }
        Tile playCuteImageView = getPlayBtnTile();
        if (playCuteImageView == null) {
            return 0.0F;
        }
        // Centre in the tile's left/top coordinates; for example, left 20 and measured width 50
        // give 45.0.
        return playCuteImageView.getLeft() + playCuteImageView.getMeasuredWidth() / 2.0F;
    }

    @Override
    public float getPlayBtnCenterY() {
        if (tileGroup.getLayoutParams() == null) {
            return 0.0F;
        }
        Tile playCuteImageView = getPlayBtnTile();
        if (playCuteImageView == null) {
            return 0.0F;
        }
        return playCuteImageView.getTop() + playCuteImageView.getMeasuredHeight() / 2.0F;
    }

    @Override
    public int getWaveColor() {
        return ThemeManager.getInstance().getIntColor("uk_ripple_cor", globalPlayingTheme);
    }

    @Override
    public void hidePlayCuteImage() {
        Tile playCuteImageView = getPlayBtnTile();
        if (playCuteImageView == null) {
            return;
        }
        // Only a tile whose visibility is 0 is hidden, and showPlayCuteImage restores only a tile
        // whose visibility is -1.
        if (playCuteImageView.getVisibility() == 0) {
            playCuteImageView.setVisibility(Tile.INVISIBLE);
        }
    }

    @Override
    public void showPlayCuteImage() {
        Tile playCuteImageView = getPlayBtnTile();
        if (playCuteImageView == null) {
            return;
        }
        if (playCuteImageView.getVisibility() == -1) {
            playCuteImageView.setVisibility(Tile.VISIBLE);
        }
    }
}
