/*
 * An abstract tile-group item view that fills its tiles from an ItemInfoModel's show entries. Each
 * entry's "id" selects a tile, and the whole map is applied as that tile's properties. setTitle
 * handles the ID_TITLE text tile separately, and also mirrors the title into the content
 * description. Each instance is registered with the off-light registry when constructed, and its
 * translation is reset when it is detached.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.util.Log;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;

import java.util.HashMap;
import java.util.List;

public abstract class BaseItemView<P extends ItemContract.Presenter> extends TileGroup implements IViewLifecycle<P> {
    public static final String TAG = "BaseItemView";

    public BaseItemView(Context context) {
        super(context);

        init();
    }

    private void init() {
        // Every item view is marked for the off-light layer on construction.
        OffLightDataRegistry.markOffLight(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A view that was shifted while attached starts from its laid-out position when it is
        // attached again.
        setTranslationX(0);
        setTranslationY(0);
    }

    public void setTitle(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return;
        }

        TextTile titleTile = getTextTile("ID_TITLE");
        if (titleTile != null) {
            String title = itemInfoModel.getCuteShowValue("ID_TITLE", "text");
            titleTile.setText(title);
            setContentDescription(title);
        }
    }

    public void updateUiByShow(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return;
        }

        try {
            List<HashMap<String, String>> cutes = itemInfoModel.getShow();
            // A count of zero or less returns without touching any tile.
            int cuteCount = ListUtils.getCount(cutes);
            if (cuteCount <= 0) {
                return;
            }

            for (int i = 0; i < cuteCount; i++) {
                HashMap<String, String> cute = cutes.get(i);
                String id = cute.get("id");
                // Entries whose id matches no tile in this group are skipped.
                Tile tile = getTile(id);
                if (tile == null) {
                    continue;
                }

                // This inner catch lets one failing tile be logged without stopping the remaining
                // entries. The outer catch covers failures while reading the list itself.
                try {
                    tile.setProperties(cute);
                } catch (Exception e) {
                    Log.e(TAG, getContentDescription() + ", updateUI error, tile id = " + id
                            + ", itemInfoModel = " + itemInfoModel, e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, getContentDescription() + ", updateUI error, itemInfoModel = " + itemInfoModel, e);
        }
    }
}
