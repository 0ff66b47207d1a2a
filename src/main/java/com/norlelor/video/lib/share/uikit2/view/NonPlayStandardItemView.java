/*
 * A standard item view whose play-button tile disappears when it takes focus. After the base
 * binding, a legal presenter gets a focus listener on the ID_PLAY_BTN tile, and the listener hides
 * that tile when it gains focus.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

public class NonPlayStandardItemView extends StandardItemView {

    public NonPlayStandardItemView(Context context) {
        super(context);
    }

    private ImageTile getPlayBtnImageTile() {
        ImageTile tile = getImageTile("ID_PLAY_BTN");
        return tile;
    }

    private void bindPlayButtonFocus() {
        // Items whose style has no ID_PLAY_BTN tile get no listener.
        Tile playBtnImageTile = getPlayBtnImageTile();
        if (playBtnImageTile != null) {
            playBtnImageTile.setOnFocusChangeListener(new Tile.OnFocusChangeListener() {
                @Override
                public boolean onFocusChange(Tile tile, boolean isFocused) {
                    if (isFocused) {
                        // A focused play button is hidden with visibility Tile.GONE; nothing here shows
                        // it again when focus leaves.
                        tile.setVisibility(Tile.GONE);
                    }
                    // The tile is hidden on focus and the listener returns false.
                    return false;
                }
            });
        }
    }

    @Override
    public synchronized void onBind(PlayingGifPresenter item) {
        super.onBind(item);

        // The base binding runs first. The play-button listener is attached only when the base
        // class judges the presenter legal.
        if (isIllegalPresenter()) {
            return;
        }
        bindPlayButtonFocus();
    }
}
