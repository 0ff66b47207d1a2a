/*
 * Geometry and data helpers for placing a player over a card view. getPlayerParams grows a
 * rectangle by the view's scale, trims the corner radius from the bottom, adds the shadow, maps
 * the result into the root view's coordinates and writes it into layout params. isDescendantOf
 * guards that mapping. parseResourceType reads a numeric id from a JSON item and looks up its
 * resource type.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper;

public class PlayerUtils {

    /**
     * @param view             被引用的 targetView
     * @param rect             原始的矩形框. targetView 上该矩形框的坐标
     * @param rootView         放置subView的rootView
     * @param cornerRadius     圆角
     * @param bottomShadowHeight 下阴影高
     * @param outLayoutParams     输出: rect, targetView 上的实际显示的矩形框
     */

    /**
     * description: 计算该rect在rootView中的坐标
     * Expands the rect of the reference view by its scale and converts it into the
     * coordinates of the root view, which is used as the player's layout position.
     */
    public static boolean getPlayerParams(View view, Rect rect,
            View rootView, int cornerRadius, int bottomShadowHeight,
            ViewGroup.MarginLayoutParams outLayoutParams) {
        if (view == null) {
            LogUtils.w("PlayerUtils", "getPlayerParams warn: view is null");
            return false;
        }

        // The caller's rect is changed in place by the steps below, so callers should pass a copy
        // if they still need the original.
        if (rect == null || rect.isEmpty()) {
            LogUtils.w("PlayerUtils", "getPlayerParams warn: rect=", rect);
            return false;
        }

        if (rootView == null) {
            LogUtils.w("PlayerUtils", "getPlayerParams warn: rootView is null");
            return false;
        }

        if (!(rootView instanceof ViewGroup)) {
            LogUtils.w("PlayerUtils", "getPlayerParams warn: not instance of ViewGroup, rootView=", rootView);
            return false;
        }

        if (outLayoutParams == null) {
            LogUtils.w("PlayerUtils", "getPlayerParams warn: outLayoutParams is null");
            return false;
        }

        // Scales below 1 count as 1, so a view scaled down never shrinks the rect.
        float scaleX = Math.max(1.0f, view.getScaleX());
        float scaleY = Math.max(1.0f, view.getScaleY());
        // The half-growth per side is rounded by +0.5 and then truncated into the int fields. For
        // width 200 and scale 1.1, diffX is 10.5, so left 100 becomes 89 and right 300 becomes
        // 310.
        final float diffX = rect.width() * (scaleX - 1) / 2 + 0.5f;
        final float diffY = rect.height() * (scaleY - 1) / 2 + 0.5f;
        rect.left -= diffX;
        rect.right += diffX;
        rect.top -= diffY;
        // For height 100, scaleY 1.1, cornerRadius 10 and shadow 20, diffY is 5.5 and bottom grows
        // by 5.5 - 11 + 22 = 16.5. So bottom 200 becomes 216 and top 100 becomes 94.
        rect.bottom += diffY - cornerRadius * scaleY + bottomShadowHeight * scaleY;

        int width = rect.width();
        int height = rect.height();

        final ViewGroup rootGroup = (ViewGroup) rootView;
        // The layout params are written only when the view sits under rootGroup. Otherwise they
        // stay untouched, yet the method still returns true after changing rect.
        if (isDescendantOf(rootGroup, view)) {
            rootGroup.offsetDescendantRectToMyCoords(view, rect);
            outLayoutParams.leftMargin = rect.left;
            outLayoutParams.topMargin = rect.top;
            outLayoutParams.width = width;
            outLayoutParams.height = height;
        }
        return true;
    }

    /**
     * Returns whether the given parent is reached by walking up the view's ancestor chain.
     */
    private static boolean isDescendantOf(ViewParent parent, View view) {
        // Walks up the parent chain and stops with false at a null parent or a parent that is not
        // a View.
        while (true) {
            ViewParent viewParent = view.getParent();
            if (viewParent == parent) {
                return true;
            } else if (viewParent == null || !(viewParent instanceof View)) {
                return false;
            } else {
                view = (View) viewParent;
            }
        }
    }

    public static EPGData.ResourceType parseResourceType(JSONObject item) {
        if (item == null) {
            return null;
        }
        String qipuId = item.getString("qipuId");
        // Long.MIN_VALUE serves as the marker for a missing or unparsable qipuId, so an id equal
        // to that value is also reported as an error.
        long resourceId = StringUtils.parse(qipuId, Long.MIN_VALUE);
        if (Long.MIN_VALUE != resourceId) {
            return DataHelper.getResourceType(resourceId);
        }
        LogUtils.e("PlayerUtils", "parseResourceType error: qiPuId=", qipuId);
        return null;
    }
}
