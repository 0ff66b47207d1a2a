/*
 * Static helpers for sports home cards: layout params with margins, gradient and category-colored
 * backgrounds, text views, and a focus effect that scales a card and tags it for CardFocusHelper.
 * getInt and getString read loosely typed fastjson values and fall back to 0 or an empty string
 * instead of throwing. The category color table is built lazily on the first
 * createCategoryBackground call.
 */
package com.norlelor.video.app.epg.home.component.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.video.app.epg.home.component.sports.newlive.NewLiveThemeProvider;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class SportsStyles {

	public static String moduleName = "xassports";

	public static FrameLayout.LayoutParams createFrameLayoutParams(int width, int height,
	int leftMargin, int topMargin, int rightMargin, int bottomMargin, int gravity) {
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		param.rightMargin = rightMargin;
		param.bottomMargin = bottomMargin;
		param.gravity = gravity;
		return param;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on an unparsable color string; only the
	 * radius goes through toPx.
	 */
	public static Drawable createGradientDrawable(GradientDrawable.Orientation orientation, String startColor, String endColor, int radius) {
		int[] eles = {Color.parseColor(startColor), Color.parseColor(endColor)};
		GradientDrawable drawable = new GradientDrawable(orientation, eles);
		drawable.setCornerRadius(toPx(radius));
		return drawable;
	}

	/**
	 * A missing key or an unsupported type returns 0 directly. A null json, or a String that
	 * Integer.valueOf rejects such as "12a", lands in the empty catch and also yields 0, so 0
	 * cannot tell a stored zero from bad input. Decimals are truncated, e.g. 3.9 gives 3, and
	 * Booleans give 1 or 0.
	 */
	public static int getInt(JSONObject json, String key) {
		try {
			Object vobj = json.get(key);
			if (vobj instanceof Integer) {
				return ((Integer)vobj).intValue();
			} else if (vobj instanceof String) {
				return Integer.valueOf((String)vobj);
			} else if (vobj instanceof Double) {
				return ((Double)vobj).intValue();
			} else if (vobj instanceof Float) {
				return ((Float)vobj).intValue();
			} else if (vobj instanceof Long) {
				return ((Long)vobj).intValue();
			} else if (vobj instanceof Number) {
				return ((Number)vobj).intValue();
			} else if (vobj instanceof Boolean) {
				return (Boolean)vobj == true ? 1 : 0;
			} else {
				return 0;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns null when the key is absent or holds something other than a JSONArray, such as a
	 * JSONObject, so callers must check for null.
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		try {
			if (json.containsKey(key)) {
				Object objT = json.get(key);
				if(objT instanceof JSONArray){
					return (JSONArray)objT;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int toPx(int paxx) {
		return ResourceUtil.getPx(paxx);
	}

	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height,
	int leftMargin, int topMargin, int rightMargin, int bottomMargin, int gravity) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		param.rightMargin = rightMargin;
		param.bottomMargin = bottomMargin;
		return param;
	}

	/**
	 * Numbers become their String.valueOf text and Booleans become "1" or "0". A null json, a
	 * missing key or any other type yields an empty string.
	 */
	public static String getString(JSONObject json, String key) {
		try {
			Object vobj = json.get(key);
			if (vobj instanceof Integer) {
				return String.valueOf(vobj);
			} else if (vobj instanceof String) {
				return (String)vobj;
			} else if (vobj instanceof Double) {
				return String.valueOf(vobj);
			} else if (vobj instanceof Float) {
				return String.valueOf(vobj);
			} else if (vobj instanceof Long) {
				return String.valueOf(vobj);
			} else if (vobj instanceof Boolean) {
				return (Boolean)vobj == true ? "1" : "0";
			} else {
				return "";
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns null for a null or empty name. The names checked first get a fixed top-to-bottom
	 * two-color gradient and ignore colorBase. Any other name gets a solid fill taken from
	 * colorBase, else from the table, else the green default, and a colorBase that
	 * Color.parseColor rejects throws.
	 */
	public static GradientDrawable createCategoryBackground(String categoryName, String colorBase) {
		if (themeColors == null) {
			themeColors = new HashMap<>();
			themeColors.put("体育自制", "#00BA11");
			themeColors.put("体育付费", "#FFAE00");
			themeColors.put("体育集锦", "#0E9B5F");
			themeColors.put("体育会员", "#D5B25F");
			themeColors.put("体育独家", "#00BA11");
		}

		if (categoryName == null || categoryName.equals(""))
			return null;

		int[] eles;
		if ("体育付费".equals(categoryName)) {
			eles = new int[]{Color.parseColor("#FD9720"), Color.parseColor("#FF6600")};
			return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, eles);
		} else if ("体育VIP".equals(categoryName) || "免费".equals(categoryName)) {
			eles = new int[]{Color.parseColor("#67BD2E"), Color.parseColor("#36A108")};
			return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, eles);
		}
		// Example: "体育集锦" with an empty colorBase takes #0E9B5F from the table; with colorBase
		// "#123456" it uses #123456 instead.
		String themeColor = "";
		if (colorBase != null && !colorBase.equals("")) {
			themeColor = colorBase;
		} else if (themeColors.containsKey(categoryName)) {
			themeColor = themeColors.get(categoryName);
		} else {
			themeColor = "#00BA11";
		}
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(themeColor));
		return gd;
	}

	/**
	 * Bringing the view to the front on focus lets the enlarged card draw over its siblings.
	 */
	public static void applyFocusStyle(final View relative, boolean hasFocus) {
		if (hasFocus) {
			relative.bringToFront();
		}
		// Finds the nearest NewLiveThemeProvider ancestor; without one the theme stays empty and
		// is still written as the suffix tag.
		ViewParent parentLook = relative.getParent();
		String theme = "";
		while (parentLook != null) {
			if (parentLook instanceof NewLiveThemeProvider) {
				theme = ((NewLiveThemeProvider)parentLook).getTheme();
				break;
			}
			parentLook = parentLook.getParent();
		}
		float normalScale = 1f;
		float dofScale = 1.1f;
		// Gaining focus goes from scale 1.0 to 1.1 and losing focus goes back, matching the 1.1
		// given to the zoom animation.
		if (hasFocus) {
			relative.setTag(R.id.focus_start_scale, Float.valueOf(normalScale));
			relative.setTag(R.id.focus_end_scale, Float.valueOf(dofScale));
		} else {
			relative.setTag(R.id.focus_start_scale, Float.valueOf(dofScale));
			relative.setTag(R.id.focus_end_scale, Float.valueOf(normalScale));
		}
		// These tags are all set before triggerFocus is called, so they are on the view when it
		// runs.
		relative.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
		relative.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, theme);
		final int focusAnimationTime = 300;
		AnimationUtil.zoomAnimation(relative, hasFocus, dofScale, focusAnimationTime, false);
		relative.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, Integer.valueOf(focusAnimationTime));
		CardFocusHelper.triggerFocus(relative, hasFocus);
	}

	/**
	 * textSizePx is passed through toPx before use as a pixel size. A size of 0 or less, or a
	 * color of 0, leaves the TextView default, so transparent black cannot be set here. Exceptions
	 * are swallowed and the view is still returned.
	 */
	public static TextView createTextView(Context context, android.view.ViewGroup.LayoutParams params,
	String text, Typeface typeface, int textSizePx, int textColor) {
		TextView v = new TextView(context);
		try {
			if (params != null)
				v.setLayoutParams(params);
			if (text == null || text.equals(""))
				v.setText("");
			else
				v.setText(text);

			if (textSizePx > 0)
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(textSizePx));
			if (textColor != 0)
				v.setTextColor(textColor);
			if (typeface != null)
				v.setTypeface(typeface);

		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Category name to hex color; null until createCategoryBackground first runs.
	 */
	private static HashMap<String, String> themeColors = null;
}
