/*
 * Assigns each short style-attribute name a fixed int id, with register methods that put those
 * name-to-id pairs into a map the caller supplies. The ids fall into separate ranges, so a group
 * can be told apart by value alone: tile-wide properties 10001–10011, layout properties -10001 to
 * -10019, image properties 11001–11006 and text properties 12001–12014.
 * registerTilePropertyNameIds also runs registerLayoutPropertyNameIds, so one call adds both of
 * those groups, while the image and text groups each need their own call. Every entry goes in
 * through Map.put, so registering a name twice keeps the later id.
 */
package com.norlelor.tileui.tile.property;

import java.util.Map;

public class PropertyNameId {
    /**
     * Zero sits outside every id range declared here, so it cannot clash with a registered
     * property id.
     */
    public static final int NO_ID = 0;

    // <editor-fold desc="Tile属性名及 ID">
    public static final int ID_VISIBILITY = 10001;
    public static final int ID_BACKGROUND = 10002;
    public static final int ID_PADDING = 10003;
    public static final int ID_PADDING_LEFT = 10004;
    public static final int ID_PADDING_TOP = 10005;
    public static final int ID_PADDING_RIGHT = 10006;
    public static final int ID_PADDING_BOTTOM = 10007;
    public static final int ID_INVALID = 10008;
    public static final int ID_MIN_WIDTH = 10009;
    public static final int ID_MIN_HEIGHT = 10010;
    public static final int ID_MAX_WIDTH = 10011;

    /**
     * These names are the keys of the filled map; each is paired with the ID_ constant of the same
     * suffix only through the put calls in the register methods.
     */
    public static final String NAME_VISIBILITY = "visibility";
    public static final String NAME_BACKGROUND = "bg";
    public static final String NAME_PADDING = "pd";
    public static final String NAME_PADDING_LEFT = "pd_l";
    public static final String NAME_PADDING_TOP = "pd_t";
    public static final String NAME_PADDING_RIGHT = "pd_r";
    public static final String NAME_PADDING_BOTTOM = "pd_b";
    public static final String NAME_INVALID = "invalid";
    public static final String NAME_MIN_WIDTH = "min_w";
    public static final String NAME_MIN_HEIGHT = "min_h";
    public static final String NAME_MAX_WIDTH = "max_w";

    /**
     * Changes the caller's map in place and returns nothing. It puts the eleven tile-wide pairs,
     * then delegates for the fifteen layout pairs, so the map gains up to 26 entries, fewer if
     * some names were already present. A null map fails with a NullPointerException on the first
     * put.
     */
    public static void registerTilePropertyNameIds(Map<String, Integer> nameToIds) {
        // 全部Tile通用属性start, id大于10000
        nameToIds.put(NAME_VISIBILITY, ID_VISIBILITY);
        nameToIds.put(NAME_BACKGROUND, ID_BACKGROUND);
        nameToIds.put(NAME_PADDING, ID_PADDING);
        nameToIds.put(NAME_PADDING_LEFT, ID_PADDING_LEFT);
        nameToIds.put(NAME_PADDING_TOP, ID_PADDING_TOP);
        nameToIds.put(NAME_PADDING_RIGHT, ID_PADDING_RIGHT);
        nameToIds.put(NAME_PADDING_BOTTOM, ID_PADDING_BOTTOM);
        nameToIds.put(NAME_INVALID, ID_INVALID);
        nameToIds.put(NAME_MIN_WIDTH, ID_MIN_WIDTH);
        nameToIds.put(NAME_MIN_HEIGHT, ID_MIN_HEIGHT);
        nameToIds.put(NAME_MAX_WIDTH, ID_MAX_WIDTH);
        // 全部Tile通用属性end, id大于10000

        registerLayoutPropertyNameIds(nameToIds);
    }

    /**
     * Can be called alone to register only the fifteen layout names. Their ids are all -10001 or
     * lower, so a map filled by both methods holds tile-wide ids above 10000 and layout ids below
     * -10000.
     */
    public static void registerLayoutPropertyNameIds(Map<String, Integer> nameToIds) {
        // layout属性 start, id小于10000
        nameToIds.put(NAME_WIDTH, ID_WIDTH);
        nameToIds.put(NAME_HEIGHT, ID_HEIGHT);
        nameToIds.put(NAME_MARGIN_LEFT, ID_MARGIN_LEFT);
        nameToIds.put(NAME_MARGIN_TOP, ID_MARGIN_TOP);
        nameToIds.put(NAME_MARGIN_RIGHT, ID_MARGIN_RIGHT);
        nameToIds.put(NAME_MARGIN_BOTTOM, ID_MARGIN_BOTTOM);
        nameToIds.put(NAME_ALIGN_CONTAINER, ID_ALIGN_CONTAINER);
        nameToIds.put(NAME_LEFT_OF, ID_LEFT_OF);
        nameToIds.put(NAME_ABOVE, ID_ABOVE);
        nameToIds.put(NAME_RIGHT_OF, ID_RIGHT_OF);
        nameToIds.put(NAME_BELOW, ID_BELOW);
        nameToIds.put(NAME_ALIGN_LEFT, ID_ALIGN_LEFT);
        nameToIds.put(NAME_ALIGN_TOP, ID_ALIGN_TOP);
        nameToIds.put(NAME_ALIGN_RIGHT, ID_ALIGN_RIGHT);
        nameToIds.put(NAME_ALIGN_BOTTOM, ID_ALIGN_BOTTOM);
        // layout属性 end, id小于10000
    }

    // </editor-fold desc="Tile属性名及 ID">

    // <editor-fold desc="View布局属性名及 ID">
    public static final int ID_WIDTH = -10001;
    public static final int ID_HEIGHT = -10002;
    public static final int ID_MARGIN_LEFT = -10003;
    public static final int ID_MARGIN_TOP = -10004;
    public static final int ID_MARGIN_RIGHT = -10005;
    public static final int ID_MARGIN_BOTTOM = -10006;
    //当RelativeLayout无parent的时候，相对容器的对齐方式
    public static final int ID_ALIGN_CONTAINER = -10007;
    /**
     * Layout ids jump from -10007 to -10012; -10008 to -10011 are not assigned anywhere in this
     * class.
     */
    public static final int ID_LEFT_OF = -10012;
    public static final int ID_ABOVE = -10013;
    public static final int ID_RIGHT_OF = -10014;
    public static final int ID_BELOW = -10015;
    public static final int ID_ALIGN_LEFT = -10016;
    public static final int ID_ALIGN_TOP = -10017;
    public static final int ID_ALIGN_RIGHT = -10018;
    public static final int ID_ALIGN_BOTTOM = -10019;

    /**
     * Several layout names are only one or two letters. A new name must be checked against every
     * group, because putting the same key again replaces its earlier id in the map.
     */
    public static final String NAME_WIDTH = "w";
    public static final String NAME_HEIGHT = "h";
    public static final String NAME_MARGIN_LEFT = "mg_l";
    public static final String NAME_MARGIN_TOP = "mg_t";
    public static final String NAME_MARGIN_RIGHT = "mg_r";
    public static final String NAME_MARGIN_BOTTOM = "mg_b";
    public static final String NAME_ALIGN_CONTAINER = "align_container";
    public static final String NAME_LEFT_OF = "left_of";
    public static final String NAME_ABOVE = "above";
    public static final String NAME_RIGHT_OF = "right_of";
    public static final String NAME_BELOW = "below";
    public static final String NAME_ALIGN_LEFT = "align_left";
    public static final String NAME_ALIGN_TOP = "align_top";
    public static final String NAME_ALIGN_RIGHT = "align_right";
    public static final String NAME_ALIGN_BOTTOM = "align_bottom";

    // </editor-fold desc="View布局属性名及 ID">

    // <editor-fold desc="ImageTileStyle, id大于11000">
    public static final int ID_SCALE_TYPE = 11001;
    public static final int ID_IMAGE = 11002;

    /**
     * Puts seven names but only six distinct ids, because two names share ID_IMAGE.
     * registerTilePropertyNameIds does not call this method.
     */
    public static void registeImageTilePropertyNameIds(Map<String, Integer> nameToIds) {
        // ImageTileStyle属性 start, id大于11000
        nameToIds.put(NAME_SCALE_TYPE, ID_SCALE_TYPE);
        nameToIds.put(NAME_IMAGE, ID_IMAGE);
        // Both "image" and "value" map to ID_IMAGE. After lookup the two spellings act the same,
        // and the id cannot show which one the style used.
        nameToIds.put(NAME_VALVE, ID_IMAGE);

        nameToIds.put(NAME_DEFAULT_IMAGE, ID_DEFAULT_IMAGE);
        nameToIds.put(NAME_SHAPE, ID_SHAPE);
        nameToIds.put(NAME_CORNER_RADIUS, ID_CORNER_RADIUS);
        nameToIds.put(NAME_ROUND_CORNER, ID_ROUND_CORNER);
        // ImageTileStyle属性 end, id大于11000
    }

    /**
     * These constants are declared below the method that reads them; a method body may refer to
     * static fields declared later in the class.
     */
    public static final int ID_DEFAULT_IMAGE = 11003;
    public static final int ID_SHAPE = 11004;
    public static final int ID_CORNER_RADIUS = 11005;
    public static final int ID_ROUND_CORNER = 11006;

    public static final String NAME_SCALE_TYPE = "scale_type";
    public static final String NAME_IMAGE = "image";
    public static final String NAME_VALVE = "value";
    public static final String NAME_DEFAULT_IMAGE = "default_image";
    public static final String NAME_SHAPE = "shape";
    public static final String NAME_CORNER_RADIUS = "corner_radius";
    public static final String NAME_ROUND_CORNER = "round_corner";

    // </editor-fold desc="ImageTileStyle, id大于11000">

    // <editor-fold desc="TextTileStyle, id大于12000">

    public static final int ID_TEXT = 12001;
    public static final int ID_FONT_COLOR = 12002;
    public static final int ID_FONT_SIZE = 12003;
    public static final int ID_FONT_STYLE = 12004;
    public static final int ID_TEXT_ALIGN = 12005;
    public static final int ID_ELLIPSIS = 12006;
    public static final int ID_MAX_LINE = 12007;
    public static final int ID_LINE_SPACE = 12008;
    public static final int ID_FONT_FAMILY = 12009;
    public static final int ID_MARQUEE_SPACE = 12010;
    public static final int ID_MARQUEE_REPEAT = 12011;
    public static final int ID_MARQUEE_DELAY = 12012;
    public static final int ID_PREFIX_IMAGE = 12013;
    public static final int ID_PREFIX_IMAGE_PD = 12014;

    public static final String NAME_TEXT = "text";
    public static final String NAME_FONT_COLOR = "font_color";
    public static final String NAME_FONT_SIZE = "font_size";
    public static final String NAME_FONT_STYLE = "font_style";
    public static final String NAME_TEXT_ALIGN = "text_align";
    public static final String NAME_ELLIPSIS = "ellipsis";
    public static final String NAME_MAX_LINE = "max_line";
    public static final String NAME_LINE_SPACE = "line_space";
    public static final String NAME_FONT_FAMILY = "font_family";
    public static final String NAME_MARQUEE_SPACE = "marquee_space";
    public static final String NAME_MARQUEE_REPEAT = "marquee_repeat";
    public static final String NAME_MARQUEE_DELAY = "marquee_delay";
    public static final String NAME_PREFIX_IMAGE = "prefix_img";
    public static final String NAME_PREFIX_IMAGE_PD = "prefix_img_pd";

    /**
     * Puts fourteen text names with ids 12001 to 12014, one id per name. None of the other
     * register methods call it.
     */
    public static void registeTextTilePropertyNameIds(Map<String, Integer> nameToIds) {
        // TextTileStyle属性 start, id大于12000
        nameToIds.put(NAME_TEXT, ID_TEXT);
        nameToIds.put(NAME_FONT_COLOR, ID_FONT_COLOR);
        nameToIds.put(NAME_FONT_SIZE, ID_FONT_SIZE);
        nameToIds.put(NAME_FONT_STYLE, ID_FONT_STYLE);
        nameToIds.put(NAME_TEXT_ALIGN, ID_TEXT_ALIGN);
        nameToIds.put(NAME_ELLIPSIS, ID_ELLIPSIS);
        nameToIds.put(NAME_MAX_LINE, ID_MAX_LINE);
        nameToIds.put(NAME_LINE_SPACE, ID_LINE_SPACE);
        nameToIds.put(NAME_FONT_FAMILY, ID_FONT_FAMILY);
        nameToIds.put(NAME_MARQUEE_SPACE, ID_MARQUEE_SPACE);
        nameToIds.put(NAME_MARQUEE_REPEAT, ID_MARQUEE_REPEAT);
        nameToIds.put(NAME_MARQUEE_DELAY, ID_MARQUEE_DELAY);
        nameToIds.put(NAME_PREFIX_IMAGE, ID_PREFIX_IMAGE);
        nameToIds.put(NAME_PREFIX_IMAGE_PD, ID_PREFIX_IMAGE_PD);
        // TextTileStyle属性 end, id大于12000
    }

    // </editor-fold desc="TextTileStyle, id大于12000">
}
