package com.norlelor.video.lib.share.common.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sccngitv.rzd.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The focus highlight of a screen: one view (the screen's card_focus view) that is laid over the
 * focused item. Items report focus changes through triggerFocus; the helper of the item's context
 * moves the highlight, scales it by the item's tags and shows or hides it.
 */
public class CardFocusHelper {
    public static final int TAG_FOCUS_RES = R.id.focus_res;
    public static final int TAG_FOCUS_RES_ENDS_WITH = R.id.focus_res_ends_with;
    public static final int TAG_ITEM_DELTA_HIGH = R.id.focus_item_delta_high;
    public static final int TAG_RESOURCE_PADDING = R.id.focus_resource_padding;
    public static final int TAG_SIZE_DIFF = R.id.focus_size_diff;
    public static final int TAG_NOT_ANIM = R.id.focus_not_anim;
    public static final int TAG_NOT_SCALE = R.id.focus_not_scale;
    public static final int TAG_FOCUS_ANIMATION_TIME = R.id.focus_animation_time;
    public static final int TAG_FOCUS_START_SCALE = R.id.focus_start_scale;
    public static final int TAG_FOCUS_END_SCALE = R.id.focus_end_scale;
    public static final int TAG_FOCUS_RECT = R.id.focus_rect;
    public static final String FOCUS_HOME_V2 = "share_bg_focus_home_v2";
    public static final String FOCUS_HOME_V3 = "share_bg_focus_home_v3";

    private static final Map<Context, CardFocusHelper> sHelpers = new WeakHashMap<>();

    private final View focusView;
    private View lastFocus;
    private int version = 1;
    private int invisibleMarginTop;
    private boolean forceVisible = true;
    private boolean focusVisible = true;

    private CardFocusHelper(View focusView) {
        this.focusView = focusView;
        focusView.setVisibility(View.INVISIBLE);
    }

    /** Makes the helper of the focus view's screen; the view stays hidden until an item takes focus. */
    public static CardFocusHelper create(View focusView) {
        CardFocusHelper helper = new CardFocusHelper(focusView);
        synchronized (sHelpers) {
            sHelpers.put(focusView.getContext(), helper);
        }
        releaseOnDestroy(focusView.getContext(), helper);
        return helper;
    }

    private static void releaseOnDestroy(Context context, final CardFocusHelper helper) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity) || ((Activity) c).getApplication() == null) {
            return;
        }
        final Activity activity = (Activity) c;
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    helper.destroy();
                }
            }
        });
    }

    public static CardFocusHelper get(Context context) {
        return getMgr(context);
    }

    public static CardFocusHelper getMgr(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (sHelpers) {
            return sHelpers.get(context);
        }
    }

    public static void triggerFocus(View view, boolean hasFocus) {
        if (view != null) {
            triggerFocus(view.getContext(), view, hasFocus);
        }
    }

    public static void triggerFocus(Context context, View view, boolean hasFocus) {
        CardFocusHelper mgr = getMgr(context);
        if (mgr == null || view == null) {
            return;
        }
        if (hasFocus) {
            mgr.viewGotFocus(view);
        } else {
            mgr.viewLostFocus(view);
        }
    }

    public static void updateFocusDraw(Context context) {
        CardFocusHelper mgr = getMgr(context);
        if (mgr != null && mgr.lastFocus != null && mgr.lastFocus.hasFocus()) {
            mgr.viewGotFocus(mgr.lastFocus);
        }
    }

    /** visible=true lets the highlight show again (and redraws it); false hides it until then. */
    public static void forceVisible(Context context, boolean visible) {
        CardFocusHelper mgr = getMgr(context);
        if (mgr == null) {
            return;
        }
        mgr.forceVisible = visible;
        if (visible) {
            mgr.focusVisible = true;
            updateFocusDraw(context);
        } else {
            mgr.focusView.setVisibility(View.INVISIBLE);
        }
    }

    public static void forceInvisible(Context context) {
        forceInvisible(context, true);
    }

    public static void forceInvisible(Context context, boolean invisible) {
        forceVisible(context, !invisible);
    }

    public static boolean isVisible(Context context) {
        CardFocusHelper mgr = getMgr(context);
        return mgr != null && mgr.focusView.getVisibility() == View.VISIBLE;
    }

    public static View getLastFocus(Context context) {
        CardFocusHelper mgr = getMgr(context);
        return mgr == null ? null : mgr.lastFocus;
    }

    /** A short bounce of the highlight toward the border the focus could not pass. */
    public static void edgeEffect(Context context, int direction, long duration, float xScale, float yScale) {
        CardFocusHelper mgr = getMgr(context);
        if (mgr == null || mgr.focusView.getVisibility() != View.VISIBLE) {
            return;
        }
        float dx = direction == View.FOCUS_LEFT ? -xScale : direction == View.FOCUS_RIGHT ? xScale : 0;
        float dy = direction == View.FOCUS_UP ? -yScale : direction == View.FOCUS_DOWN ? yScale : 0;
        View v = mgr.focusView;
        float x = v.getTranslationX();
        float y = v.getTranslationY();
        v.animate().translationX(x + dx).translationY(y + dy).setDuration(duration / 2)
                .withEndAction(() -> v.animate().translationX(x).translationY(y).setDuration(duration / 2).start())
                .start();
    }

    public void viewGotFocus(View view) {
        lastFocus = view;
        if (!forceVisible || !focusVisible || !(focusView.getParent() instanceof ViewGroup)) {
            focusView.setVisibility(View.INVISIBLE);
            return;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        ((ViewGroup) focusView.getParent()).offsetDescendantRectToMyCoords(view, rect);
        Object padding = view.getTag(TAG_RESOURCE_PADDING);
        int pad = padding instanceof Integer ? (Integer) padding : 0;
        Object delta = view.getTag(TAG_ITEM_DELTA_HIGH);
        rect.top += delta instanceof Integer ? (Integer) delta : 0;
        rect.inset(-pad, -pad);
        if (rect.top < invisibleMarginTop && version >= 2) {
            focusView.setVisibility(View.INVISIBLE);
            return;
        }
        ViewGroup.LayoutParams lp = focusView.getLayoutParams();
        lp.width = rect.width();
        lp.height = rect.height();
        focusView.setLayoutParams(lp);
        focusView.setTranslationX(rect.left - focusView.getLeft());
        focusView.setTranslationY(rect.top - focusView.getTop());
        Object res = view.getTag(TAG_FOCUS_RES);
        if (res instanceof String && !((String) res).isEmpty()) {
            Object ends = view.getTag(TAG_FOCUS_RES_ENDS_WITH);
            String name = ends instanceof String ? res + (String) ends : (String) res;
            Context c = focusView.getContext();
            int id = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
            if (id == 0) {
                id = c.getResources().getIdentifier((String) res, "drawable", c.getPackageName());
            }
            if (id != 0) {
                focusView.setBackgroundResource(id);
            }
        }
        Object scale = view.getTag(TAG_FOCUS_END_SCALE);
        float s = Boolean.TRUE.equals(view.getTag(TAG_NOT_SCALE)) ? 1f
                : scale instanceof Float ? (Float) scale : view.getScaleX();
        focusView.setScaleX(s);
        focusView.setScaleY(s);
        focusView.setVisibility(View.VISIBLE);
    }

    public void viewLostFocus(View view) {
        if (lastFocus == view) {
            focusView.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides the highlight until the next forceVisible(context, true). */
    public void disableFocusVisible() {
        focusVisible = false;
        focusView.setVisibility(View.INVISIBLE);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setInvisibleMarginTop(int marginTop) {
        this.invisibleMarginTop = marginTop;
    }

    public void destroy() {
        lastFocus = null;
        synchronized (sHelpers) {
            sHelpers.values().remove(this);
        }
    }
}
