/*
 * Tile group for the content half of a history item. It fills title and description tiles from a
 * LongHistoryItemModel, or blanks them, and flips an image tile between the two states. It also
 * turns center or enter key presses into clicks. When styled under the "historycontent" name with
 * a theme, it registers itself with the off-light registry.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.record;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;

public class HistoryContentView extends TileGroup {

    /**
     * Carrier for setData, which reads only the title and description.
     */
    public static class LongHistoryItemModel {
        public String mTitle;
        public String mDesc;

        public int mPercent;
    }
    
    public HistoryContentView(Context context) {
        super(context);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Center and enter key-down are consumed and turned into a click; their key-up and all
        // other keys go to the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            performClick();
            
            return true;
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    public void setData(LongHistoryItemModel longHistory) {
        // A null model leaves the tiles untouched; each tile is looked up by id and skipped if the
        // style lacks it.
        if (longHistory == null) {
            return;
        }
        
        TextTile titleTile = getTextTile("ID_TITLE");
        TextTile descTile = getTextTile("ID_DESC");
        Tile imageTile = getImageTile("ID_IMAGE");
        
        if (titleTile != null) {
            titleTile.setText(longHistory.mTitle);
            // The title also becomes this view's accessibility description.
            setContentDescription(longHistory.mTitle);
        }
        
        if (descTile != null) {
            descTile.setText(longHistory.mDesc);
        }
        
        // The image shows only in the empty state that setEmptyUI sets.
        if (imageTile != null) {
            imageTile.setVisibility(Tile.GONE);
        }
        
    }
    
    public void setEmptyUI() {
        TextTile titleTile = getTextTile("ID_TITLE");
        TextTile descTile = getTextTile("ID_DESC");
        Tile imageTile = getImageTile("ID_IMAGE");
        if (titleTile != null) {
            titleTile.setText("");
        }
        
        if (descTile != null) {
            descTile.setText("");
        }
        
        if (imageTile != null) {
            imageTile.setVisibility(Tile.VISIBLE);
        }
    }
    
    public void setStyleWithTheme(String theme) {
        setStyle("historycontent", theme);
        
        OffLightDataRegistry.markOffLight(this);
    }
}
