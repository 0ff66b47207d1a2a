/*
 * Turns a Style's elements into Tile objects. parse walks the elements in order, calls createTile
 * for each, and stores the resulting array on the style. createTile builds an ImageTile or
 * TextTile by element type and resolves drawables and colors through the ThemeProvider singleton
 * for the given theme. Sizes are converted with ResUtils.getPx, then common properties and layout
 * params matching the style's layout type are set. When Config.isDebug() is true, a
 * RuntimeException during parsing is rethrown; otherwise it is logged and parse returns false.
 */
package com.norlelor.tileui.style;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.group.FrameTileLayout;
import com.norlelor.tileui.group.RelativeTileLayout;
import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.tile.property.PropertyConsts;
import com.norlelor.tileui.utils.Config;
import com.norlelor.tileui.utils.ResUtils;

public class StyleParser {

    public static final String TAG = "StyleParser";

    /**
     * The instance is created on the first getInstance call, when class initialization of Holder
     * runs.
     */
    private static class Holder {
        static StyleParser INSTANCE = new StyleParser();
    }

    public static StyleParser getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 解析Tile的基本属性
     *
     * @param element the element data
     * @return the created tile, or null for an unknown type
     */
    public Tile createTile(Element element, String layoutType, String theme) {
        // tile stays null for any type other than "image" or "text". createTile then returns null,
        // and parse stores that null in the array slot.
        Tile tile = null;
        if ("image".equals(element.type)) { //图片tile
            ImageTile imageTile = new ImageTile();
            tile = imageTile;
            if (!TextUtils.isEmpty(element.image)) {
                imageTile.setImage(ThemeProvider.getInstance().getDrawable(element.image, theme));
            }
            if (!TextUtils.isEmpty(element.default_image)) {
                imageTile.setDefaultImage(ThemeProvider.getInstance().getDrawable(element.default_image, theme));
            }
            if (!TextUtils.isEmpty(element.scale_type)) {
                imageTile.setScaleType(PropertyConsts.getScaleType(element.scale_type));
            }

            if (!TextUtils.isEmpty(element.shape)) {
                imageTile.setShape(PropertyConsts.getImageShape(element.shape));
            }
            // Checked after setShape, so the element's shape, or the tile's own shape if the
            // element gives none, decides. A corner_radius of 0 or less falls back to
            // DEFAULT_ROUND_CORNER_RADIUS, and with no round_corner all four corners are rounded.
            if (imageTile.getShape() == ImageTile.Shape.ROUND) {//图片圆角
                int radius = element.corner_radius <= 0 ? PropertyConsts.DEFAULT_ROUND_CORNER_RADIUS : element.corner_radius;
                imageTile.setRoundCornerRadius(radius);
                if (!TextUtils.isEmpty(element.round_corner)) {
                    PropertyConsts.setRoundCorner(imageTile, element.round_corner);
                } else {
                    imageTile.setRoundCorner(true, true, true, true);
                }
            }
        } else if ("text".equals(element.type)) {//文本tile
            TextTile textTile = new TextTile();
            tile = textTile;
            if (!TextUtils.isEmpty(element.text)) {
                textTile.setText(element.text);
            }

            if (!TextUtils.isEmpty(element.font_color)) {
                // The color name is resolved against the current theme; when no provider is set,
                // the theme is ignored.
                textTile.setFontColor(ThemeProvider.getInstance().getIntColor(element.font_color, theme));
            }

            //文本大小
            textTile.setFontSize(ResUtils.getPx(element.font_size));

            //文本字体的样式
            if (!TextUtils.isEmpty(element.font_style)) {
                PropertyConsts.setFontStyle(textTile, element.font_style);
            }

            if (!TextUtils.isEmpty(element.font_family)) {
                textTile.setFontFamily(PropertyConsts.getTypeface(element.font_family));
            }

            //跑马灯
            textTile.setMarqueeSpace(ResUtils.getPx(element.marquee_space));
            // marquee_repeat and marquee_delay are passed as raw values, while the marquee space
            // above goes through getPx.
            textTile.setMarqueeRepeat(element.marquee_repeat);
            textTile.setMarqueeDelay(element.marquee_delay);

            //对齐方式
            if (!TextUtils.isEmpty(element.text_align)) {
                textTile.setTextAlign(PropertyConsts.getAlign(element.text_align));
            }

            //最大行数
            textTile.setMaxLines(element.max_line);
            // Line spacing is converted to pixels, and maxLines above is set as given; both are
            // applied even when the element leaves them at their defaults.
            textTile.setLineSpace(ResUtils.getPx(element.line_space));

            //ellipsize
            if (!TextUtils.isEmpty(element.ellipsis)) {
                textTile.setEllipsis(PropertyConsts.getEllipsis(element.ellipsis));
            }


            if (!TextUtils.isEmpty(element.prefix_img)) {
                // The prefix image resolves through the theme like other drawables; its padding
                // below is set separately and only when present.
                textTile.setPrefixImage(ThemeProvider.getInstance().getDrawable(element.prefix_img, theme));
            }

            if (!TextUtils.isEmpty(element.prefix_img_pd)) {
                textTile.setPrefixImagePadding(PropertyConsts.getPadding(element.prefix_img_pd));
            }
        }

        //tile通用的属性设置
        if (tile == null) {
            // No common property, layout param or focus style is applied to an unknown type.
            return null;
        }
        // The id is what sibling rules in a relative layout refer to through left_of, above and
        // similar fields.
        tile.setId(element.id);

        //padding的设置
        int common_padding = ResUtils.getPx(element.pd);
        // A side value of 0 means unset and falls back to pd. Example: pd 8, pd_l 0 and pd_t 4
        // give left getPx(8) and top getPx(4). A side therefore can't be set to 0 explicitly while
        // pd is non-zero.
        int pdLeft = element.pd_l == 0 ? common_padding : ResUtils.getPx(element.pd_l);
        int pdTop = element.pd_t == 0 ? common_padding : ResUtils.getPx(element.pd_t);
        int pdRight = element.pd_r == 0 ? common_padding : ResUtils.getPx(element.pd_r);
        int pdBottom = element.pd_b == 0 ? common_padding : ResUtils.getPx(element.pd_b);
        tile.setPadding(pdLeft, pdTop, pdRight, pdBottom);


        //是否可显示
        tile.setVisibility(PropertyConsts.getVisibility(element.visibility));

        //背景
        if (!TextUtils.isEmpty(element.bg)) {
            tile.setBackground(ThemeProvider.getInstance().getDrawable(element.bg, theme));
        }

        //非法类型
        if (!TextUtils.isEmpty(element.invalid)) {
            // The invalid type is set only when the element names one; otherwise the tile keeps
            // its own value.
            tile.setInvalidType(PropertyConsts.getInvalidType(element.invalid));
        }

        // Minimum width, minimum height and maximum width are always converted and set, even when
        // the element leaves them at 0.
        tile.setMinWidth(ResUtils.getPx(element.min_w));
        tile.setMinHeight(ResUtils.getPx(element.min_h));
        tile.setMaxWidth(ResUtils.getPx(element.max_w));


        // The layout params class must match the parent named by style.layout. Any layout string
        // other than "frame" or "relative" leaves the tile's layout params untouched.
        if ("frame".equals(layoutType)) {//FrameLayout
            FrameTileLayout.LayoutParams layoutParams = new FrameTileLayout.LayoutParams(
                    PropertyConsts.getSize(element.w),
                    PropertyConsts.getSize(element.h));

            //margin
            layoutParams.leftMargin = ResUtils.getPx(element.mg_l);
            layoutParams.topMargin = ResUtils.getPx(element.mg_t);
            layoutParams.rightMargin = ResUtils.getPx(element.mg_r);
            layoutParams.bottomMargin = ResUtils.getPx(element.mg_b);

            // A frame child gets one alignment value, while the relative branch below maps
            // align_container to rules through setAlignRelativeContainer.
            layoutParams.alignContainer = PropertyConsts.getAlign(element.align_container);
            tile.setLayoutParams(layoutParams);
        } else if ("relative".equals(layoutType)) {//RelativeLayout
            RelativeTileLayout.LayoutParams layoutParams = new RelativeTileLayout.LayoutParams(
                    PropertyConsts.getSize(element.w),
                    PropertyConsts.getSize(element.h));

            //margin
            layoutParams.leftMargin = ResUtils.getPx(element.mg_l);
            layoutParams.topMargin = ResUtils.getPx(element.mg_t);
            layoutParams.rightMargin = ResUtils.getPx(element.mg_r);
            layoutParams.bottomMargin = ResUtils.getPx(element.mg_b);

            //align_container
            PropertyConsts.setAlignRelativeContainer(layoutParams, element.align_container);


            // Each non-empty sibling field adds one rule that names the referenced element id, and
            // several rules may combine on one tile.
            if (!TextUtils.isEmpty(element.left_of)) {//在某个之前或左面
                layoutParams.addRule(0, element.left_of);
            }

            if (!TextUtils.isEmpty(element.above)) {//在某个之上
                layoutParams.addRule(2, element.above);
            }

            if (!TextUtils.isEmpty(element.right_of)) {//在某个之后或右面
                layoutParams.addRule(1, element.right_of);
            }

            if (!TextUtils.isEmpty(element.below)) {//在某个之下
                layoutParams.addRule(3, element.below);
            }

            if (!TextUtils.isEmpty(element.align_left)) {//左对齐
                layoutParams.addRule(5, element.align_left);
            }

            if (!TextUtils.isEmpty(element.align_top)) {//上对齐
                layoutParams.addRule(6, element.align_top);
            }

            if (!TextUtils.isEmpty(element.align_right)) {//右对齐
                layoutParams.addRule(7, element.align_right);
            }

            if (!TextUtils.isEmpty(element.align_bottom)) {//下对齐
                layoutParams.addRule(8, element.align_bottom);
            }

            tile.setLayoutParams(layoutParams);
        }

        //设置获焦、失焦的样式
        tile.getStyleFocusChangeListener().setStyleData(element.focus, element.unfocus);
        //设置静态的属性，如 tile tag

        tile.setProperties(element.unfocus);//可以设置静态属性
        // The tile keeps the theme it was built with, after its unfocus properties have been
        // applied as its starting state.
        tile.setTheme(theme);
        return tile;
    }


    /**
     * Returns false for a null or invalid style, and also for a RuntimeException when not in
     * debug; in that case style.tiles keeps its previous value. An unthemed style that already has
     * tiles returns true without rebuilding them.
     */
    public boolean parse(Style style, String theme) {
        // endTrace below runs only on the success path, and only when performance tracking is on.
        Config.startTrace();
        if (style == null || !style.isValid()) {
            return false;
        }
        if (TextUtils.isEmpty(theme) && style.isParsed()) {
            return true;
        }
        Tile[] tiles = null;
        try {
            Element[] elements = style.elements;
            // isValid has already ensured elements is non-empty, so the array has one slot per
            // element, and a slot may be null.
            if (elements != null && elements.length != 0) {
                tiles = new Tile[elements.length];
                for (int i = 0; i < elements.length; i++) {
                    Tile tile = createTile(elements[i], style.layout, theme);
                    tiles[i] = tile;
                }
            }
        } catch (RuntimeException e) {
            if (Config.isDebug()) {
                throw e;
            } else {
                Log.e(TAG, "parse: error", e);
                return false;
            }
        }
        // Assigned only after every element succeeds, so a failure never leaves a partly filled
        // array on the style.
        style.tiles = tiles;

        if (Config.isTrackPerformance()) {
            Config.endTrace(TAG, "StyleParser:parse");
        }
        return true;
    }

}
