/*
 * Turns string attribute values into the numbers, enums and objects that tiles use: sizes, gravity
 * flags, layout rules, font style, padding, corner flags, visibility, ellipsis, scale type, shape,
 * invalidation type and typeface. Each parser matches exact, case-sensitive strings and falls back
 * to a default for empty input. Some also report unknown values through Config.throwException or a
 * log. It also holds the marquee and line defaults that WrapLineLayout reads.
 */
package com.norlelor.tileui.tile.property;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;

import com.norlelor.tileui.group.RelativeTileLayout.LayoutParams;
import com.norlelor.tileui.protocol.ITypefaceProvider;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.ImageTile.ScaleType;
import com.norlelor.tileui.tile.ImageTile.Shape;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile.InvalidType;
import com.norlelor.tileui.utils.Config;
import com.norlelor.tileui.utils.GhostCtx;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.tileui.utils.TLog;

public class PropertyConsts {

    public static final String TAG = "PropertyConsts";
    /**
     * String.split takes a regex, so the pipe is escaped; this splits values such as "left|top".
     */
    public static final String SEPARATOR_GRAVITY = "\\|";
    public static final String SEPARATOR_VALUE = ",";
    public static final String VALUE_CENTER = "center";
    public static final String VALUE_CENTER_H = "center_h";
    public static final String VALUE_CENTER_V = "center_v";
    /**
     * The same string as VALUE_CENTER_H, so both names match the same input; VALUE_CENTER_VERTICAL
     * likewise equals VALUE_CENTER_V.
     */
    public static final String VALUE_CENTER_HORIZONTAL = "center_h";

    public static final String VALUE_CENTER_VERTICAL = "center_v";

    public static final String VALUE_LEFT = "left";
    public static final String VALUE_RIGHT = "right";
    public static final String VALUE_TOP = "top";
    public static final String VALUE_BOTTOM = "bottom";

    public static final String VALUE_BOLD = "bold";
    public static final String VALUE_ITALIC = "italic";
    public static final String VALUE_IMAGE = "image";
    public static final String VALUE_TEXT = "text";
    public static final String VALUE_MATRIX = "matrix";

    public static final String VALUE_GONE = "gone";
    public static final String VALUE_INVISIBLE = "invisible";
    public static final String VALUE_VISIBLE = "visible";
    public static final String VALUE_RIGHT_OF = "right_of";
    public static final String VALUE_LEFT_OF = "left_of";
    public static final String VALUE_BELOW = "below";
    public static final String VALUE_ABOVE = "above";

    public static final String ELLIPSIS_END = "end";
    public static final String ELLIPSIS_MIDDLE = "middle";
    public static final String ELLIPSIS_START = "start";
    public static final String ELLIPSIS_MARQUEE = "marquee";

    public static final String VALUE_CENTER_CROP = "centerCrop";
    public static final String VALUE_FIT_XY = "fitXY";

    public static final String VALUE_SHAPE_RECT = "rect";
    public static final String VALUE_SHAPE_ROUND = "round";
    public static final String VALUE_SHAPE_CIRCLE = "circle";

    public static final String VALUE_AUTO = "auto";
    public static final String VALUE_EMPTY = "empty";
    public static final String VALUE_FILL = "fill";

    public static final String INT_FALSE = "0";

    public static final String VALUE_NO_TEXT = "no_text";
    public static final String VALUE_NEVER = "never";

    /**
     * A single rect that every getPadding call clears and refills, then returns.
     */
    private static final Rect PADDING = new Rect();

    public static final int DEFAULT_MARQUEE_SPACE = ResUtils.getPx(60);
    /**
     * The pixel step that WrapLineLayout adds to the marquee offset on each drawn frame.
     */
    public static final float DEFAULT_MARQUEE_SPEED = ResUtils.getPx(2.0F);
    /**
     * WrapLineLayout treats this value as unlimited marquee repeats.
     */
    public static final int MARQUEE_REPEAT_INFINITY = -1;
    public static final int DEFAULT_MARQUEE_DELAY = 1000;

    public static final int DEFAULT_ROUND_CORNER_RADIUS = ResUtils.getPx(9);
    /**
     * Text is limited to one line unless configured otherwise.
     */
    public static final int DEFAULT_MAX_LINE = 1;

    public static Shape getImageShape(String type) {
        // Any value other than circle or round, including null, gives RECT.
        Shape ret = Shape.RECT;
        if (VALUE_SHAPE_CIRCLE.equals(type)) {
            ret = Shape.CIRCLE;
        } else if (VALUE_SHAPE_ROUND.equals(type)) {
            ret = Shape.ROUND;
        } else {
            ret = Shape.RECT;
        }

        return ret;
    }

    /**
     * Returns -1 for "fill", a pixel size from ResUtils.getPx for a digit string, and -2
     * otherwise; -1 and -2 are the values Android's ViewGroup.LayoutParams uses for MATCH_PARENT
     * and WRAP_CONTENT.
     */
    public static int getSize(String sizeStr) {
        int size = -2;
        if (TextUtils.isEmpty(sizeStr)) {
            TLog.e(TAG, "getSize: size is empty, will use wrap_content size");
        } else {
            if (VALUE_FILL.equals(sizeStr)) {
                size = -1;
            } else {
                // isDigitsOnly rejects signs and dots, so "-5" or "12.5" gives -2. A digit string
                // too large for an int, such as "99999999999", makes valueOf throw and gives 0.
                if (TextUtils.isDigitsOnly(sizeStr)) {
                    try {
                        size = ResUtils.getPx(Integer.valueOf(sizeStr).intValue());
                    } catch (Exception e) {
                        size = 0;
                        TLog.e(TAG, "getSize: size is not interger, size=" + sizeStr, e);
                    }
                } else {
                    size = -2;
                }
            }
        }

        return size;
    }

    /**
     * ORs the flag of each pipe-separated token: "center_h|bottom" gives 1|1280 = 1281. Unknown
     * tokens add 0, and empty input gives 0.
     */
    public static int getAlign(String alignStr) {
        int ret = 0;
        if (TextUtils.isEmpty(alignStr)) {
            return 0;
        }

        String[] aligns = alignStr.split(SEPARATOR_GRAVITY);

        for (int i = 0; i < aligns.length; i++) {
            ret = ret | resolveGravity(aligns[i]);
        }
        return ret;
    }

    /**
     * Maps one token to its flag; null or an unknown token gives 0.
     */
    public static int resolveGravity(String align) {
        int ret = 0;

        if (VALUE_BELOW.equals(align)) {
            return 4352;
        } else if (VALUE_RIGHT.equals(align)) {
            ret = 5;
        } else if (VALUE_BOTTOM.equals(align)) {// 让View居底部显示
            ret = 1280;
        } else if (VALUE_CENTER.equals(align)) {// 让View水平又垂直居中显示
            ret = 257;
        } else if (VALUE_CENTER_H.equals(align)) {// 让View水平居中显示
            ret = 1;
        } else if (VALUE_CENTER_V.equals(align)) {// 让View垂直居中显示
            ret = 256;
        } else if (VALUE_TOP.equals(align)) {// 让View居顶部显示
            ret = 768;
        } else if (VALUE_LEFT.equals(align)) {
            ret = 3;
        } else if (VALUE_ABOVE.equals(align)) {
            ret = 2304;
        } else if (VALUE_LEFT_OF.equals(align)) {
            ret = 9;
        } else if (VALUE_RIGHT_OF.equals(align)) {
            ret = 17;
        }

        return ret;
    }

    /**
     * Adds one rule per recognised token; unknown tokens add nothing.
     */
    public static void setAlignRelativeContainer(LayoutParams params, String align) {
        if (TextUtils.isEmpty(align)) {
            return;
        }
        String[] aligns = align.split(SEPARATOR_GRAVITY);

        for (int i = 0; i < aligns.length; i++) {
            addRule(params, aligns[i]);
        }
    }

    public static void addRule(LayoutParams params, String align) {
        if (VALUE_RIGHT.equals(align)) {
            params.addRule(11);
        } else if (VALUE_BOTTOM.equals(align)) {
            params.addRule(12);
        } else if (VALUE_CENTER.equals(align)) {
            params.addRule(13);
        } else if (VALUE_CENTER_HORIZONTAL.equals(align)) {
            params.addRule(14);
        } else if (VALUE_CENTER_VERTICAL.equals(align)) {
            params.addRule(15);
        } else if (VALUE_LEFT.equals(align)) {
            params.addRule(9);
        } else if (VALUE_TOP.equals(align)) {
            params.addRule(10);
        }
    }

    public static void setFontStyle(TextTile tile, String value) {
        // Empty input turns both bold and italic off.
        if (TextUtils.isEmpty(value)) {
            tile.setTextBlod(false);
            tile.setTextItalic(false);
        } else {
            // A non-empty value only turns flags on, so a tile that is already bold stays bold
            // when the value is just "italic".
            String[] styles = value.split(SEPARATOR_GRAVITY);

            for (int i = 0; i < styles.length; i++) {
                String style = styles[i];
                if (VALUE_BOLD.equals(style)) {
                    tile.setTextBlod(true);
                } else if (VALUE_ITALIC.equals(style)) {
                    tile.setTextItalic(true);
                } else {
                    TLog.e(TAG, "setFontStyle: style = " + style);
                }
            }
        }

    }

    /**
     * Parses "left,top,right,bottom" such as "4,8,4,8" into pixels. The returned rect is shared
     * and is overwritten by the next call, so callers copy it before calling again.
     */
    public static Rect getPadding(String paddingStr) {
        PADDING.setEmpty();
        if (TextUtils.isEmpty(paddingStr)) {
            return PADDING;
        } else {
            try {
                String[] paddings = paddingStr.split(SEPARATOR_VALUE);
                // Any other count of parts leaves the rect empty without a report.
                if (paddings.length == 4) {
                    PADDING.left = ResUtils.getPx(Integer.parseInt(paddings[0]));
                    PADDING.top = ResUtils.getPx(Integer.parseInt(paddings[1]));
                    PADDING.right = ResUtils.getPx(Integer.parseInt(paddings[2]));
                    PADDING.bottom = ResUtils.getPx(Integer.parseInt(paddings[3]));
                }
            } catch (Exception e) {
                Config.throwException(new IllegalArgumentException("getPadding: paddingStr ="
                        + paddingStr));
                // Runs only if Config.throwException returns; it drops any sides already parsed.
                PADDING.setEmpty();
            }
        }
        return PADDING;
    }

    public static void setRoundCorner(ImageTile tile, String roundCornerStr) {
        // A null tile is ignored.
        if (tile == null) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(roundCornerStr)) {
                String[] roundCorners = roundCornerStr.split(SEPARATOR_VALUE);

                // Four flags in order, where any part other than "0" counts as true: "1,0,0,1"
                // turns on the first and last. Fewer than four parts throws an index exception,
                // which is caught below.
                tile.setRoundCorner(!INT_FALSE.equals(roundCorners[0]),
                        !INT_FALSE.equals(roundCorners[1]), !INT_FALSE.equals(roundCorners[2]),
                        !INT_FALSE.equals(roundCorners[3]));
            }
        } catch (Exception e) {
            Config.throwException(new IllegalArgumentException("setRoundCorner: roundCorner ="
                    + roundCornerStr));
        }
    }

    /**
     * visibility params: "visible", "gone", "invisible"
     */
    public static int getVisibility(String visibility) {
        // Visible or empty gives 0, invisible -1 and gone -2.
        int ret = 0;

        if (TextUtils.isEmpty(visibility)) {
            ret = 0;
        } else if (VALUE_VISIBLE.equals(visibility)) {
            ret = 0;
        } else if (VALUE_GONE.equals(visibility)) {
            ret = -2;
        } else if (VALUE_INVISIBLE.equals(visibility)) {
            ret = -1;
        } else {
            // Unknown values are reported and treated as gone.
            Config.throwException(new IllegalArgumentException("getVisibility: visibility ="
                    + visibility + ", will use gone "));
            ret = -2;
        }
        return ret;
    }

    public static TruncateAt getEllipsis(String ellipsis) {
        // END is used for empty input and, after a report, for unknown input.
        TruncateAt ret = TruncateAt.END;

        if (TextUtils.isEmpty(ellipsis)) {
            ret = TruncateAt.END;
        } else {
            if (ELLIPSIS_END.equals(ellipsis)) {
                ret = TruncateAt.END;
            } else if (ELLIPSIS_MARQUEE.equals(ellipsis)) {
                ret = TruncateAt.MARQUEE;
            } else if (ELLIPSIS_MIDDLE.equals(ellipsis)) {
                ret = TruncateAt.MIDDLE;
            } else if (ELLIPSIS_START.equals(ellipsis)) {
                ret = TruncateAt.START;
            } else {
                ret = TruncateAt.END;
                Config.throwException(new IllegalArgumentException("getEllipsis: ellipsis ="
                        + ellipsis + ", will use end "));
            }
        }

        return ret;
    }

    /**
     * scaleType params: "centerCrop" ,"fitXY", "matrix"
     */
    public static ScaleType getScaleType(String scaleType) {
        // FIT_XY is used for empty input and, after a report and a log, for unknown input.
        ScaleType ret = ScaleType.FIT_XY;

        if (TextUtils.isEmpty(scaleType)) {
            ret = ScaleType.FIT_XY;
        } else if (VALUE_FIT_XY.equals(scaleType)) {
            ret = ScaleType.FIT_XY;
        } else if (VALUE_MATRIX.equals(scaleType)) {
            ret = ScaleType.MATRIX;
        } else if (VALUE_CENTER_CROP.equals(scaleType)) {
            ret = ScaleType.CENTER_CROP;
        } else {
            Config.throwException(new IllegalArgumentException("getScaleType: scaleType ="
                    + scaleType));
            Log.e(TAG, "getScaleType: scaleType =" + scaleType + ", will use fixXY ");
            ret = ScaleType.FIT_XY;
        }

        return ret;
    }

    public static InvalidType getInvalidType(String invalidTypeStr) {
        // Null or unknown values give EMPTY without any report.
        InvalidType ret = InvalidType.EMPTY;

        if (VALUE_NO_TEXT.equals(invalidTypeStr)) {
            ret = InvalidType.NO_TEXT;
        } else if (VALUE_NEVER.equals(invalidTypeStr)) {
            ret = InvalidType.NEVER;
        } else if (VALUE_EMPTY.equals(invalidTypeStr)) {
            ret = InvalidType.EMPTY;
        }

        return ret;
    }

    public static Typeface getTypeface(String typefaceName) {
        // The default typeface is used for an empty name or when no provider is available;
        // otherwise the provider's result is returned as is.
        if (TextUtils.isEmpty(typefaceName)) {
            return Typeface.DEFAULT;
        } else {
            ITypefaceProvider p = GhostCtx.getTypefaceProvider();
            if (p == null) {
                return Typeface.DEFAULT;
            }
            return p.getTypeface(typefaceName);
        }
    }
}
