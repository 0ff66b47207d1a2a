/*
 * Draws the "换一换" tile. Its background image is taken from the style the item originally had, when
 * the model records one. onBind applies the item's style and theme, resolves and binds the
 * background, tags the view with the theme and sets the title text. onUnbind removes all tiles, so
 * a later onBind must set the style again.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.card.contract.BasePresenter;
import com.norlelor.video.lib.share.uikit2.model.MagicChangeItemInfoModel;
import com.sccngitv.rzd.R;

public class MovieMagicChangeItemView extends BaseItemView<BasePresenter> {

    /**
     * Holds the background most recently resolved by loadBgDrawable; it is replaced on every bind.
     */
    private Drawable bgDrawable;

    /**
     * Public style name for this view; nothing in this class reads it.
     */
    public static final String STYLE = "magic_change";

    public MovieMagicChangeItemView(Context context) {
        super(context);
    }

    /**
     * Looks through the origin style's elements for the first image element with id ID_BG that has
     * an unfocus map, and resolves that map's "image" value through ThemeProvider for the given
     * theme. Any miss falls through to the bundled default background: a model of another type, an
     * empty style id, no elements or no matching element.
     */
    private void loadBgDrawable(ItemInfoModel mModel, String theme) {
        if (mModel instanceof MagicChangeItemInfoModel) {
            String styleId = ((MagicChangeItemInfoModel) mModel).getOriginStyle();
            if (!TextUtils.isEmpty(styleId)) {
                Element[] elements = TileGroup.loadStyle(styleId, theme).elements;
                if (elements != null) {
                    for (Element e : elements) {
                        if ("image".equals(e.type) && "ID_BG".equals(e.id) && e.unfocus != null) {
                            // The cast assumes the unfocus "image" value is a String resource
                            // name.
                            String r = (String) e.unfocus.get("image");
                            bgDrawable = ThemeProvider.getInstance().getDrawable(r, theme);
                            Log.d("MovieMagicItemView", "findBgValueDrawable: find bg drawable");
                            return;
                        }
                    }
                }
            }
        }

        bgDrawable = ResUtils.getDrawableByResId(R.drawable.uk_magicy_bg_val);
    }

    /**
     * Loads first, so the tile always receives the drawable resolved for this model and theme.
     */
    private void bindBgDrawable(ItemInfoModel mModel, String theme) {
        loadBgDrawable(mModel, theme);

        ImageTile bgImageTile;
        bgImageTile = getImageTile("ID_BG");
        if (bgImageTile != null) {
            // A focused tile keeps its focused image. The drawable is also stored as the unfocus
            // property, so it appears once focus leaves.
            if (!isFocused()) {
                bgImageTile.setImage(bgDrawable);
            }
            bgImageTile.getStyleFocusChangeListener().setUnfocusProperty("image", bgDrawable);
        }
    }

    @Override
    public void updateUiByShow(ItemInfoModel mModel) {
        super.updateUiByShow(mModel);

        TextTile tile = getTextTile("ID_TITLE");
        if (tile != null) {
            // The title is replaced on every show, whatever text the model's style supplied.
            tile.setText("换一换");
        }
    }

    @Override
    public void onBind(BasePresenter item) {
        // Both null checks return before any style is applied, so an empty presenter leaves the
        // view untouched.
        if (item == null) {
            return;
        }

        ItemInfoModel mModel = item.getModel();
        if (mModel == null) {
            return;
        }

        String style = item.getModel().getStyle().getName();
        String theme = item.getTheme();
        // The style is applied before the background is bound, so the ID_BG tile lookup in
        // bindBgDrawable sees the tiles of this style.
        setStyle(style, theme);

        bindBgDrawable(mModel, theme);

        setTag(R.id.focus_res_ends_with, theme);
        setContentDescription("换一换");

        updateUiByShow(item.getModel());
    }

    @Override
    public void onShow(BasePresenter item) {
        // Unlike onBind, this does not check item or its model for null.
        updateUiByShow(item.getModel());
    }

    @Override
    public void onHide(BasePresenter item) {

    }

    @Override
    public synchronized void onUnbind(BasePresenter item) {
        removeAllTile();
    }
}
