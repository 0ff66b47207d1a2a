/*
 * Builds Android drawables for theming from three kinds of input: an image file, a JSON file
 * describing a two-color gradient with corner radii, or a '#'-separated color string. The JSON and
 * string paths both parse colors through parseColor and end in createCornerGradientDrawable, which
 * maps an angle in multiples of 45 to a GradientDrawable orientation. Failures are logged or
 * swallowed, and the builders return null instead of throwing. Two lookups turn resource names
 * into ids in the project's package.
 */
package com.norlelor.video.lib.share.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThemeUtils {

    /**
     * Returns null for a null or missing file or when the file cannot be opened; the file name is
     * passed along as the source name for decoding.
     */
    public static Drawable createDrawableFromFile(File file) {
        if (file != null && file.exists()) {

            FileInputStream in = null;
            try {
                // The stream opened here is closed before this method returns.
                in = new FileInputStream(file);
                return Drawable.createFromResourceStream(ResourceUtil.getResource(), null, in, file.getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the keys startColor, endColor, angle and four corner radii; fastjson reads missing
     * numeric keys as 0, so a file without an angle gives a top-to-bottom gradient. Returns null
     * when the file is empty, when either color is missing, or when any step throws.
     */
    public static Drawable createDrawableFromJson(File file) {
        if (file != null && file.exists()) {
            Drawable drawable = null;
            try {
                String colorJson = FileUtil.readFile(file);
                if (!StringUtils.isEmpty(colorJson)) {
                    JSONObject json = JSON.parseObject(colorJson);
                    String startColor = json.getString("startColor");
                    String endColor = json.getString("endColor");
                    int angle = json.getIntValue("angle");
                    // Radii are truncated to whole numbers before conversion to pixels, so 4.7
                    // becomes 4 before getPx.
                    float topLeftRadius = ResourceUtil.getPx((int) json.getFloatValue("topLeftRadius"));
                    float topRightRadius = ResourceUtil.getPx((int) json.getFloatValue("topRightRadius"));
                    float bottomLeftRadius = ResourceUtil.getPx((int) json.getFloatValue("bottomLeftRadius"));
                    float bottomRightRadius = ResourceUtil.getPx((int) json.getFloatValue("bottomRightRadius"));
                    if (!StringUtils.isEmpty(startColor) && !StringUtils.isEmpty(endColor)) {
                        int startColorValue = parseColor(startColor);
                        int endColorValue = parseColor(endColor);
                        // setCornerRadii takes x and y radius pairs clockwise from top-left, so
                        // each value appears twice and bottom-right comes before bottom-left.
                        float[] cornerRadius = new float[]{
                                topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                                bottomLeftRadius, bottomLeftRadius
                        };
                        drawable = createCornerGradientDrawable(startColorValue, endColorValue, angle, cornerRadius);
                    } else {
                        LogUtils.w("theme/ThemeUtils", "createDrawableFromJson fail, parseJson error, colorJson -> ", colorJson);
                    }
                }
            } catch (Exception e) {
                LogUtils.w("theme/ThemeUtils", "createDrawableFromJson fail, parseJson error.");
            }
            return drawable;
        }
        return null;
    }

    /**
     * Looks the name up as a color resource in the project's package; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public static int getColorId(String colorName) {
        return ResourceUtil.getResource().getIdentifier(colorName, "color", Project.getInstance()
                .getBuild().getPackageName());
    }

    public static int getDrawableId(String draName) {
        return ResourceUtil.getResource().getIdentifier(draName, "drawable", Project.getInstance()
                .getBuild().getPackageName());
    }

    public static Drawable createGradientDrawable(@ColorInt int startColor, @ColorInt int endColor, @Size(multiple = 45) int angle) {
        return createCornerGradientDrawable(startColor, endColor, angle, null);
    }

    public static Drawable createCornerGradientDrawable(@ColorInt int startColor, @ColorInt int endColor, @Size(multiple = 45) int angle, @Size(8) float[] cornerRadius) {
        Orientation orientation;
        // Only the seven listed multiples of 45 get their own orientation; 0, 360, negative or any
        // other value falls to TOP_BOTTOM. For example, 90 draws right to left and 270 draws left
        // to right.
        switch (angle) {
            case 45:
                orientation = Orientation.TR_BL;
                break;
            case 90:
                orientation = Orientation.RIGHT_LEFT;
                break;
            case 135:
                orientation = Orientation.BR_TL;
                break;
            case 180:
                orientation = Orientation.BOTTOM_TOP;
                break;
            case 225:
                orientation = Orientation.BL_TR;
                break;
            case 270:
                orientation = Orientation.LEFT_RIGHT;
                break;
            case 315:
                orientation = Orientation.TL_BR;
                break;
            default:
                orientation = Orientation.TOP_BOTTOM;
                break;
        }
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        // Radii are applied only when there are exactly eight values; null or any other length
        // leaves square corners.
        if (cornerRadius != null && cornerRadius.length == 8) {
            drawable.setCornerRadii(cornerRadius);
        }
        return drawable;
    }

    /**
     * A missing leading '#' is added, so "ff0000" and "#ff0000" give the same value. On failure it
     * returns -1, the same int as opaque white "#ffffffff", so callers that must tell the two
     * apart also check isColor.
     */
    public static int parseColor(@NonNull String colorStr) {
        try {
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            LogUtils.d("theme/ThemeUtils", "parseColor fail, colorStr -> ", colorStr);
        }
        return -1;
    }

    private static boolean isColor(@NonNull String colorStr) {
        try {
            Color.parseColor(colorStr.startsWith("#") ? colorStr : "#" + colorStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splitting on '#' drops any prefix before the first '#'. For example, "RGB#ffffff#ff0000#45"
     * gives four parts: the prefix, two colors and angle 45, which yields a gradient from
     * top-right to bottom-left. A string without '#' gives one part and returns null, and more
     * than four parts also return null.
     */
    public static Drawable createDrawableFromColorString(String colorStr) {
        // color string. eg ARGB#xxffffff#xxff0000#45 or #ffffff#ff0000#45 or RGB#ffffff#ff0000#45 or #ffffff#ff0000 or #ffffff
        String[] res = colorStr.split("#");
        Drawable drawable = null;
        if (res.length == 1) {
            // ERROR.
            drawable = null;
        } else if (res.length == 2) {
            // solid
            int color = ThemeUtils.parseColor(res[1]);
            if (isColor(res[1])) {
                drawable = new ColorDrawable(color);
            }
        } else if (res.length == 3) {
            // linear
            int startColor = ThemeUtils.parseColor(res[1]);
            int endColor = ThemeUtils.parseColor(res[2]);
            if (isColor(res[1]) && isColor(res[2])) {
                // Angle 0 is passed, which createCornerGradientDrawable turns into a top-to-bottom
                // gradient.
                drawable = ThemeUtils.createGradientDrawable(startColor, endColor, 0);
            }
        } else if (res.length == 4) {
            // gradient
            int startColor = ThemeUtils.parseColor(res[1]);
            int endColor = ThemeUtils.parseColor(res[2]);
            int angle = StringUtils.parseInt(res[3]);
            // An angle that is not one of the listed multiples of 45 still yields a gradient,
            // using the default top-to-bottom orientation.
            if (isColor(res[1]) && isColor(res[2])) {
                drawable = ThemeUtils.createGradientDrawable(startColor, endColor, angle);
            }
        }
        return drawable;
    }
}
