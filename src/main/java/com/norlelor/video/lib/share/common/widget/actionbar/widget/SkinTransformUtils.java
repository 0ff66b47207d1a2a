/*
 * Keeps the focus colours of the current tab in one shared instance and builds focus and tab
 * drawables from them. updateTab gets the tab's four theme colours through getFocusColors. That
 * method queries ThemeManager by tab id, falls back to default or VIP resource colours, and caches
 * the map per tab id. The chosen start, end and text colours and the tab's shader colour then feed
 * the gradient and filter helpers. The code treats -2 from ThemeManager as no colour. clearCache
 * drops both caches and resets the colours, after which applySkin can work them out again for the
 * same tab.
 */
package com.norlelor.video.lib.share.common.widget.actionbar.widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

public class SkinTransformUtils {
   /**
    * White with alpha 0x1A, used as the unfocused fill of the focus drawables.
    */
   public static final int maskColor = Color.parseColor("#1AFFFFFF");
   public static final int vipFocusStartColor = ResourceUtil.getColor(R.color.vip_tab_local_focus_bg_start_color);
   public static final int vipFocusEndColor = ResourceUtil.getColor(R.color.vip_tab_local_focus_bg_end_color);
   /**
    * Reads the same colour resource as transparentColor.
    */
   public static final int vipTransparentColor = ResourceUtil.getColor(R.color.s_share_transparent);
   public static final int vipTextColor = ResourceUtil.getColor(R.color.color_4D1E0C);
   public static final int vipSelectTextColor = ResourceUtil.getColor(R.color.home_vip_tab_name_text_select);
   /**
    * These defaults are set in the static block below, before any instance exists.
    */
   public static final int defaultFocusStartColor;
   public static final int defaultFocusEndColor;
   public static final int transparentColor;
   public static final int defaultFocusTextColor;
   public static final int defaultSelectTextColor;
   /**
    * The tab last passed to updateTab; null until then, and clearCache does not reset it.
    */
   private TabModel tabModel;
   private int focusStartColor;
   private int focusEndColor;
   private int focusTextColor;
   /**
    * Starts at -2 and returns to it in resetDefaults; applyShaderFilter passes it on as is.
    */
   private int shaderColor;
   /**
    * Maps a tab id to its four-key colour map; once stored, an entry is reused until clearCache.
    */
   private final SparseArray<Map<String, Integer>> colorCache;
   /**
    * Maps the string from buildCacheKey to a state drawable.
    */
   private final Map<String, StateListDrawable> drawableCache;

   static {
      ResourceUtil.getColor(R.color.local_common_focus_background_start_color);
      defaultFocusStartColor = ResourceUtil.getColor(R.color.local_common_focus_bg_start_color_new);
      defaultFocusEndColor = ResourceUtil.getColor(R.color.local_common_focus_bg_end_color_new);
      transparentColor = ResourceUtil.getColor(R.color.s_share_transparent);
      defaultFocusTextColor = ResourceUtil.getColor(R.color.local_common_focus_text_color);
      defaultSelectTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
   }

   /**
    * A usable map holds all four keys: focus start, focus end, focus text and select text colour.
    */
   private boolean isColorMapValid(Map<String, Integer> colors) {
      return colors != null && colors.size() == 4;
   }

   private SkinTransformUtils() {
      this.focusStartColor = defaultFocusStartColor;
      this.focusEndColor = defaultFocusEndColor;
      this.focusTextColor = defaultFocusTextColor;
      this.shaderColor = -2;
      this.colorCache = new SparseArray();
      this.drawableCache = new HashMap();
   }

   /**
    * The holder class creates the single instance on the first call, as the JVM initialises a
    * nested class only when it is first used.
    */
   public static SkinTransformUtils getInstance() {
      return SkinTransformUtils.InstanceHolder.INSTANCE;
   }

   /**
    * Joins the three ints with dashes; e.g. 1, 2 and 30 give "1-2-30", and negative ARGB ints keep
    * their minus sign.
    */
   private static String buildCacheKey(int startColor, int endColor, int radius) {
      return startColor + "-" + endColor + "-" + radius;
   }

   public void updateTab(TabModel model) {
      this.tabModel = model;
      SkinTransformUtils.TabType tabType = SkinTransformUtils.TabType.COMMON;
      // The tab type only decides which fallback colours apply when theme colours are missing.
      if (model.isVipTab()) {
         tabType = SkinTransformUtils.TabType.VIP;
      }

      LogUtils.i("SkinTransformUtils", new Object[]{"updateGlobalFocusColor of ", model.getId(), " tabType: ", tabType});
      Map<String, Integer> colors = this.getFocusColors(model.getId(), tabType);
      if (this.isColorMapValid(colors)) {
         try {
            this.focusStartColor = colors.get("tab_focus_bg_start_color");
            this.focusEndColor = colors.get("tab_focus_bg_end_color");
            this.focusTextColor = colors.get("tab_select_text_color") == null ? 0 : colors.get("tab_focus_text_color");
            colors.get("tab_select_text_color").intValue();
         } catch (Exception e) {
            LogUtils.d("SkinTransformUtils", new Object[]{"parseColor exception ", e.toString()});
            this.focusStartColor = defaultFocusStartColor;
            this.focusEndColor = defaultFocusEndColor;
            this.focusTextColor = defaultFocusTextColor;
            if (tabType == SkinTransformUtils.TabType.VIP) {
               this.focusStartColor = vipFocusStartColor;
               this.focusEndColor = vipFocusEndColor;
               this.focusTextColor = vipTextColor;
            }
         }
      } else {
         LogUtils.d("SkinTransformUtils", "checkColorInfoValid exception ");
         this.focusStartColor = defaultFocusStartColor;
         this.focusEndColor = defaultFocusEndColor;
         this.focusTextColor = defaultFocusTextColor;
         if (tabType == SkinTransformUtils.TabType.VIP) {
            this.focusStartColor = vipFocusStartColor;
            this.focusEndColor = vipFocusEndColor;
            this.focusTextColor = vipTextColor;
         }
      }

      // The shader colour comes straight from the theme for this tab id and may be -2.
      this.shaderColor = this.getShaderColor(model.getId());
   }

   /**
    * Both shader colours are fetched from ThemeManager on each call; nothing here caches them.
    */
   public boolean isShaderColorDifferent(int tabId, int otherTabId) {
      return this.getShaderColor(tabId) != this.getShaderColor(otherTabId);
   }

   /**
    * After this call, the next getFocusColors for each tab queries ThemeManager again.
    */
   public void clearCache() {
      this.colorCache.clear();
      this.drawableCache.clear();
      this.resetDefaults();
   }

   /**
    * Builds a new drawable on every call: the focus gradient when focused, otherwise maskColor,
    * with a corner radius of ResourceUtil.getPx(30).
    */
   public Drawable getFocusBackground(boolean focused) {
      return this.createGradientDrawable(focused, maskColor, this.focusStartColor, this.focusEndColor, ResourceUtil.getPx(30));
   }

   /**
    * Nothing is cached here; focused gives a left-to-right gradient from startColor to endColor,
    * and unfocused gives a flat normalColor, both with the same radius.
    */
   public Drawable createGradientDrawable(boolean focused, int normalColor, int startColor, int endColor, int radius) {
      GradientDrawable drawable;
      if (focused) {
         int[] colors = new int[]{startColor, endColor};
         drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
         drawable.setCornerRadius((float)radius);
      } else {
         drawable = new GradientDrawable();
         drawable.setCornerRadius((float)radius);
         drawable.setColor(normalColor);
      }

      return drawable;
   }

   /**
    * Differs from getLargeFocusDrawable only in radius, getPx(30) against getPx(60).
    */
   public StateListDrawable getDefaultFocusDrawable() {
      return this.createStateDrawable(maskColor, this.focusStartColor, this.focusEndColor, ResourceUtil.getPx(30));
   }

   public StateListDrawable getLargeFocusDrawable() {
      return this.createStateDrawable(maskColor, this.focusStartColor, this.focusEndColor, ResourceUtil.getPx(60));
   }

   public Drawable applyColorFilter(Drawable drawable, int color) {
      if (drawable == null) {
         return null;
      } else {
         // Any colour other than -2 is applied with SRC_IN; -2 is applied with DST_IN. The
         // drawable passed in is changed and returned, not copied.
         if (color != -2) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
         } else {
            drawable.setColorFilter(color, PorterDuff.Mode.DST_IN);
         }

         return drawable;
      }
   }

   public Drawable applyFocusTextFilter(Drawable drawable) {
      return this.applyColorFilter(drawable, this.focusTextColor);
   }

   public Drawable applyShaderFilter(Drawable drawable) {
      return this.applyColorFilter(drawable, this.shaderColor);
   }

   /**
    * The key is built from the instance's current focus colours and the radius; on a hit, the
    * stored drawable is returned as it is.
    */
   public StateListDrawable createStateDrawable(int normalColor, int startColor, int endColor, int radius) {
      String key = buildCacheKey(this.focusStartColor, this.focusEndColor, radius);
      StateListDrawable cached = this.drawableCache.get(key);
      if (cached != null) {
         return cached;
      } else {
         GradientDrawable normalDrawable = new GradientDrawable();
         normalDrawable.setCornerRadius((float)radius);
         normalDrawable.setColor(normalColor);
         int[] colors = new int[]{startColor, endColor};
         GradientDrawable focusedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
         focusedDrawable.setCornerRadius((float)radius);
         StateListDrawable stateDrawable = new StateListDrawable();
         // The pressed and focused states both use the
         // gradient. The empty state set is the fallback for all other states and must be added
         // last.
         stateDrawable.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
         stateDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
         stateDrawable.addState(new int[0], normalDrawable);
         this.drawableCache.put(key, cached);
         return stateDrawable;
      }
   }

   public StateListDrawable createTabDrawable(SkinTransformUtils.TabType tabType, Map<String, Integer> colors) {
      // Both normal colours read the same transparent resource, so the tab type matters here only
      // for the fallback gradient.
      int normalColor = transparentColor;
      if (tabType == SkinTransformUtils.TabType.VIP) {
         normalColor = vipTransparentColor;
      }

      int startColor;
      int endColor;
      if (this.isColorMapValid(colors)) {
         // Takes the two gradient colours from a full map, otherwise from defaults or the VIP set.
         startColor = colors.get("tab_focus_bg_start_color");
         endColor = colors.get("tab_focus_bg_end_color");
      } else {
         startColor = defaultFocusStartColor;
         endColor = defaultFocusEndColor;
         if (tabType == SkinTransformUtils.TabType.VIP) {
            startColor = vipFocusStartColor;
            endColor = vipFocusEndColor;
         }
      }

      // Tab drawables use a radius of ResourceUtil.getPx(33).
      return this.createStateDrawable(normalColor, startColor, endColor, ResourceUtil.getPx(33));
   }

   /** Applies the current tab's colours again (the home's skin refresh); before any tab, nothing. */
   public void applySkin() {
      // Before any updateTab call, tabModel is null and nothing changes.
      if (this.tabModel != null) {
         updateTab(this.tabModel);
      }
   }

   public TabModel getTabModel() {
      return this.tabModel;
   }

   public int getFocusEndColor() {
      return this.focusEndColor;
   }

   /**
    * Returns the cached map for the tab id if present. Otherwise it queries four theme colours and
    * keeps them only if none is -2, else it fills the map with the fallback set for tabType. The
    * result is cached either way. Because of this, tabType matters only on the first call for a
    * given tab id until clearCache.
    */
   public Map<String, Integer> getFocusColors(int tabId, SkinTransformUtils.TabType tabType) {
      Map<String, Integer> colors = (Map)this.colorCache.get(tabId);
      if (colors == null) {
         int startColor = ThemeManager.getInstance().getIntColor("tab_focus_bg_start_color", Integer.toString(tabId));
         int endColor = ThemeManager.getInstance().getIntColor("tab_focus_bg_end_color", Integer.toString(tabId));
         int textColor = ThemeManager.getInstance().getIntColor("tab_focus_text_color", Integer.toString(tabId));
         int selectTextColor = ThemeManager.getInstance().getIntColor("tab_select_text_color", Integer.toString(tabId));
         colors = new HashMap();
         if (startColor != -2 && endColor != -2 && textColor != -2 && selectTextColor != -2) {
            try {
               colors.put("tab_focus_bg_start_color", startColor);
               colors.put("tab_focus_bg_end_color", endColor);
               colors.put("tab_focus_text_color", textColor);
               colors.put("tab_select_text_color", selectTextColor);
            } catch (Exception e) {
               LogUtils.d("SkinTransformUtils", new Object[]{"getFocusColor parseError: ", e.toString()});
               colors.clear();
            }
         }

         // A size other than four covers the case where any theme colour was -2 and nothing was
         // put.
         if (colors.size() != 4) {
            colors.clear();
            int fallbackStartColor = defaultFocusStartColor;
            int fallbackEndColor = defaultFocusEndColor;
            int fallbackTextColor = defaultFocusTextColor;
            selectTextColor = defaultSelectTextColor;
            if (tabType == SkinTransformUtils.TabType.VIP) {
               fallbackStartColor = vipFocusStartColor;
               fallbackEndColor = vipFocusEndColor;
               fallbackTextColor = vipTextColor;
               selectTextColor = vipSelectTextColor;
            }

            colors.put("tab_focus_bg_start_color", fallbackStartColor);
            colors.put("tab_focus_bg_end_color", fallbackEndColor);
            colors.put("tab_focus_text_color", fallbackTextColor);
            colors.put("tab_select_text_color", selectTextColor);
         }

         this.colorCache.put(tabId, colors);
      }

      return colors;
   }

   public int getFocusTextColor() {
      return this.focusTextColor;
   }

   public Drawable getPlayButtonDrawable(String skinKey) {
      return ThemeManager.getInstance().getDrawable("share_item_play_btn", skinKey);
   }

   public Drawable getPlayingGifDrawable(String skinKey) {
      return this.createPlayingGifDrawable(skinKey, true);
   }

   public Drawable createPlayingGifDrawable(String skinKey, boolean allowGif) {
      String resName = "share_playing_gif";
      // The base name gets "_6" unless GIFs are both allowed and supported. A "_vip" skin key is
      // then appended; e.g. no GIF support and "_vip" give "share_playing_gif_6_vip".
      if (allowGif && FunctionModeTool.get().isSupportGif()) {
         resName = resName + "";
      } else {
         resName = resName + "_6";
      }

      if ("_vip".equals(skinKey)) {
         resName = resName + skinKey;
      }

      Drawable drawable = ResUtils.getDrawableByResNameNoCache(resName);
      int shaderColor = ThemeManager.getInstance().getIntColor("share_playing_gif_shader", skinKey);
      // A shader of -2 returns the drawable unfiltered; otherwise it is filtered through the same
      // singleton.
      return shaderColor != -2 ? getInstance().applyColorFilter(drawable, shaderColor) : drawable;
   }

   public Drawable getPlayingGifBackground(String skinKey) {
      return ThemeManager.getInstance().resolveDrawable("share_playing_gif_bg", skinKey, false);
   }

   /**
    * ThemeManager is queried by tab id on every call.
    */
   public int getShaderColor(int tabId) {
      return ThemeManager.getInstance().getIntColor("topbar_logo_shader_color", Integer.toString(tabId));
   }

   public int getFocusStartColor() {
      return this.focusStartColor;
   }

   public Drawable getIndicatorLineDrawable(int tabId) {
      return ThemeManager.getInstance().getDrawable("topbar_indicator_line_color", Integer.toString(tabId));
   }

   public void resetDefaults() {
      this.focusStartColor = defaultFocusStartColor;
      this.focusEndColor = defaultFocusEndColor;
      this.focusTextColor = defaultFocusTextColor;
      this.shaderColor = -2;
   }

   /**
    * Chooses between the common and the VIP fallback colours.
    */
   public static enum TabType {
      COMMON,
      VIP;

   }

   private static class InstanceHolder {
      private static final SkinTransformUtils INSTANCE = new SkinTransformUtils();
   }
}
