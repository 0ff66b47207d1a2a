/*
 * Builds one of two fixed function tiles from a tile-group style, chosen by the type passed to the
 * constructor. Each tile has an icon that swaps between focused and unfocused images, a title
 * string and left margins set per type. The constructor applies the style before initUI looks up
 * the child tiles by id. Enter or D-pad centre presses are turned into clicks.
 */
package com.norlelor.video.app.epg.uikit.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 体育功能按钮
 */
@SuppressLint("ViewConstructor")
public class SportFunctionView extends TileGroup {
    /**
     * 1 selects the shop images and text, and 2 the coupon ones. Any other value leaves the text
     * empty, the images null and both margins 0.
     */
    private int funcType;

    public SportFunctionView(Context context, int type) {
        super(context);
        // Applied before initUI, which looks up its child tiles by id.
        setStyle("sport_func", null);
        OffLightDataRegistry.markOffLight(this);
        this.funcType = type;
        initUI();
    }

    /**
     * Example: type 1 gives the icon 76 and the title 53, and type 2 gives 97 and 53. Each value
     * goes through ResourceUtil.getPx and is then written into the tile's existing layout params,
     * so the tiles must already have been fetched by initUI.
     */
    private void updateMargins() {
        int iconLeftMargin = 0;
        int titleLeftMargin = 0;
        if (funcType == 1) {
            iconLeftMargin = ResourceUtil.getPx(76);
            titleLeftMargin = ResourceUtil.getPx(53);
        } else if (funcType == 2) {
            iconLeftMargin = ResourceUtil.getPx(97);
            titleLeftMargin = ResourceUtil.getPx(53);
        }
        if (iconView != null) {
            iconView.getLayoutParams().leftMargin = iconLeftMargin;
        }
        if (titleView != null) {
            titleView.getLayoutParams().leftMargin = titleLeftMargin;
        }
    }

    private ImageTile iconView;
    private TextTile titleView;

    private ImageTile getIconView() {
        if (iconView == null) {
            iconView = getImageTile("ID_IMAGE");
        }
        return iconView;
    }

    private TextTile getTitleView() {
        if (titleView == null) {
            titleView = getTextTile("ID_TITLE");
        }
        return titleView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Enter or D-pad centre is consumed as a click; the matching key-up
        // and all other keys go to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            performClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void initUI() {
        getIconView();
        getTitleView();
        String textStr = "";
        Drawable focusDrawable = null;
        Drawable unfocusDrawable = null;
        if (funcType == 1) {
            focusDrawable = ResourceUtil.getDrawable(R.drawable.epg_sport_shop_focus);
            unfocusDrawable = ResourceUtil.getDrawable(R.drawable.epg_sport_shop_unfocus);
            textStr = ResourceUtil.getStr(R.string.epg_sport_shop);
        } else if (funcType == 2) {
            focusDrawable = ResourceUtil.getDrawable(R.drawable.epg_sport_coupon_focus);
            unfocusDrawable = ResourceUtil.getDrawable(R.drawable.epg_sport_coupon_unfocus);
            textStr = ResourceUtil.getStr(R.string.epg_sport_coupon);
        }
        if (iconView != null) {
            // The unfocused image is shown first, and the listener swaps the images on each focus
            // change of the icon tile.
            iconView.setImage(unfocusDrawable);
            // Final copies are needed because the anonymous listener can only capture effectively
            // final locals, and the originals are reassigned above.
            final Drawable focusImage = focusDrawable;
            final Drawable unfocusImage = unfocusDrawable;
            iconView.setOnFocusChangeListener(new Tile.OnFocusChangeListener() {
                @Override
                public boolean onFocusChange(Tile v, boolean hasFocus) {
                    ImageTile iconTile = (ImageTile) v;
                    if (hasFocus) {
                        iconTile.setImage(focusImage);
                    } else {
                        iconTile.setImage(unfocusImage);
                    }
                    return false;
                }
            });
        }
        if (titleView != null) {
            titleView.setText(textStr);
        }
        updateMargins();
    }
}
