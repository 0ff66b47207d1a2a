/*
 * Wave-animation item that stays off while a visible playing-GIF image is shown, and otherwise
 * requires a visible play button, as the base does. It can also take its theme and scale from a
 * uikit Item.
 */
package com.norlelor.video.lib.share.uikit2.view;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.item.Item;

public class PlayingGifWaveAnim  extends BaseWaveAnim {
    public PlayingGifWaveAnim(TileGroup mTileGroup) {
        super(mTileGroup);
    }

    @Override
    public boolean enableWaveAnim() {
        if (tileGroup.getLayoutParams() == null) {
            return false;
        }
        ImageTile tileGif = getPlayingGifTile();
        // A visible GIF tile with a loaded image takes priority over the play button and turns the
        // wave off.
        if (tileGif != null && tileGif.getVisibility() == 0 && tileGif.getImage() != null) {
            return false;
        }

        Tile tileBtn = getPlayBtnTile();
        if (tileBtn != null && tileBtn.getVisibility() == 0) {
            return true;
        }
        return false;
    }

    public void startFromItem(Item item) {
        super.startPlaying(getThemeFromItem(item), getScaleFromItem(item));
    }

    protected ImageTile getPlayingGifTile() {
        return tileGroup.getImageTile("ID_PLAYING_GIF");
    }
}
