/*
 * Shows a list of text items (barrage) in its own application-level window overlay, held by one
 * shared instance. show builds or reuses an IQBarrageView inside a FrameLayout, sizes and
 * positions the window from the given coordinates and scale factors, stores the text list the
 * inner adapter reads, then adds or updates the window through WindowManager; hideWindow removes
 * it again. Both views are kept through weak references, so they are reused across show and hide
 * cycles until collected. The static windowShowing flag records whether the last add or remove
 * went through, and the BarrageController methods forward pause, resume, focus and offset calls to
 * the current view when one exists.
 */
package com.norlelor.video.core.uicomponent.barrage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.video.core.uicomponent.barrage.decoration.BottomDividerDecoration;
import com.norlelor.video.core.uicomponent.barrage.layout.BarrageLayoutManager;
import com.norlelor.video.core.uicomponent.barrage.layout.BarrageTopLayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BarrageWindow implements BarrageController {
    /**
     * Weak so the window does not keep the view and its Context alive; once cleared, the next show
     * builds a new view.
     */
    private WeakReference<IQBarrageView> barrageViewRef;
    private WeakReference<FrameLayout> parentViewRef;
    /**
     * Created lazily by createLayoutParams and reused on every show; position and size are
     * overwritten on each call.
     */
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Read by the adapter on every count and bind; replaced by showView just before the adapter is
     * attached again.
     */
    private List<String> textList = null;
    private float[] cornerRadii = null;
    /**
     * Static, so it describes the single shared window; set after a successful attach and cleared
     * by hideView.
     */
    private static boolean windowShowing;

    private BarrageAdapter<BarrageAdapter.ViewHolder> adapter = new BarrageAdapter<BarrageAdapter.ViewHolder>() {
        @Override
        public int getItemCount() {
            // Null before the first show, which gives an empty list.
            return textList == null ? 0 : textList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Items that were not created as a TextView are left unbound.
            if (holder != null && holder.getItemView() instanceof TextView) {
                ((TextView) (holder.getItemView())).setText(textList.get(position));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, int viewIndex) {
            // Each item gets its own drawable, so corner and filter settings are not shared
            // between item backgrounds.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.mutate();
            gradientDrawable.setCornerRadii(cornerRadii);
            // SRC_IN replaces the white fill with the filter color while keeping the rounded
            // shape.
            gradientDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#80000000"), PorterDuff.Mode.SRC_IN));
            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundDrawable(gradientDrawable);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(ResUtils.getPx(18), ResUtils.getPx(9), ResUtils.getPx(18), ResUtils.getPx(9));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getPx(26));
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.color_f8f8f8));
            textView.setIncludeFontPadding(false);
            textView.setSingleLine(true);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            return new ViewHolder(textView);
        }
    };

    /**
     * Adds the parent to the window on first use and only moves or resizes it when it already has
     * a parent, since adding an attached view again fails. Translation is reset to undo any
     * earlier setOffset, and setting the adapter makes the view read the textList stored just
     * before this call.
     */
    private void attachView(WindowManager windowManager, View view, IQBarrageView barrageView) {
        if (view.getParent() == null) {
            windowManager.addView(view, layoutParams);
        } else {
            windowManager.updateViewLayout(view, layoutParams);
        }
        barrageView.setTranslationY(0);
        barrageView.setAdapter(adapter);
    }

    private WindowManager.LayoutParams createLayoutParams(Context context) {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // The overlay takes neither focus nor touch, so input reaches the windows below;
            // FLAG_LAYOUT_NO_LIMITS lets x and y place it partly off screen.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.packageName = context.getPackageName();
            layoutParams.windowAnimations = -1;
            layoutParams.setTitle("IQBarrage");
        }
        // The token is cleared on every call, including reuse, so no token from an earlier attach
        // is carried over.
        layoutParams.token = null;
        return layoutParams;
    }

    private IQBarrageView getBarrageView() {
        return barrageViewRef == null ? null : barrageViewRef.get();
    }

    /**
     * Holder idiom: the instance is created on the first call to getInstance or getImpl, under the
     * JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        private static BarrageWindow instance = new BarrageWindow();
    }

    public static BarrageController getInstance() {
        return InstanceHolder.instance;
    }

    private static BarrageWindow getImpl() {
        return InstanceHolder.instance;
    }

    private FrameLayout getParentView() {
        return parentViewRef == null ? null : parentViewRef.get();
    }

    /**
     * Synchronized on the shared instance, so a hide cannot interleave with a show. When no parent
     * view exists, nothing is removed and the flag is left as it is.
     */
    private synchronized void hideView(Context context) {
        FrameLayout barrageParentView = this.getParentView();
        LogUtils.d("IQBarrageWindow", "hide  barrageParentView=null? ", Boolean.valueOf(barrageParentView == null), ",isWindowShowing=", windowShowing);
        if (barrageParentView != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On O and later the view is removed synchronously; earlier versions use
                        // the regular removeView.
                        windowManager.removeViewImmediate(barrageParentView);
                    } else {
                        windowManager.removeView(barrageParentView);
                    }
                } catch (Exception e) {
                    // Failures such as removing a view that is not attached are swallowed; the
                    // flag is still cleared in finally.
                    if (LogUtils.mIsDebug) {
                        e.printStackTrace();
                    }
                } finally {
                    windowShowing = false;
                }
            }
            windowShowing = false;
        }
    }

    public static void hideWindow(Context context) {
        getImpl().hideView(context);
    }

    public static boolean isWindowShowing() {
        return windowShowing;
    }

    private synchronized void showView(Context context, int x, int y, float scaleX, float scaleY, int finalScreenWidth,
                                       int finalScreenHeight, int standardItemHeight, int standardItemTranslateY,
                                       List<String> dataList, BarrageLayoutManager.ScrollListener scrollListener) {
        // A null context throws; a null or empty list returns without touching the window, so a
        // shown window stays up with its old items.
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }

        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        layoutParams = createLayoutParams(context);
        layoutParams.x = x;
        layoutParams.y = y;
        LogUtils.d("IQBarrageWindow", "x=", x, ",y=" + layoutParams.y, ",animHeight=", standardItemTranslateY, " token=", layoutParams.token);
        // Window width example: finalScreenHeight 1000 and scaleX 0.5 give 500.
        layoutParams.width = (int) (finalScreenHeight * scaleX);
        // Height covers one item plus its animation travel, scaled: standardItemHeight 100,
        // standardItemTranslateY 40 and scaleY 0.5 give (100 + 40) * 0.5 = 70.
        layoutParams.height = (int) ((standardItemHeight + standardItemTranslateY) * scaleY);

        WindowManager windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));

        if (windowManager == null) {
            LogUtils.e("IQBarrageWindow", " can not show barrage ,windowManager is null");
            return;
        }

        IQBarrageView barrageView;
        // Layout manager and decoration are set only when the view is created; a reused view keeps
        // them.
        if (getBarrageView() == null) {
            barrageView = new IQBarrageView(context);
            BarrageLayoutManager barrageLayoutManager = new BarrageTopLayoutManager(1000, 1500, 350, TimeUnit.MILLISECONDS, true);
            barrageLayoutManager.setScrollAllowed(true);
            barrageView.setLayoutManager(barrageLayoutManager);
            // The divider is fully transparent with zero width, so it only adds ResUtils.getPx(10)
            // of spacing below each item through the decoration.
            BottomDividerDecoration barrageDecoration = new BottomDividerDecoration();
            final ShapeDrawable divider = new ShapeDrawable(new RectShape());
            divider.setIntrinsicHeight(ResUtils.getPx(10));
            divider.setAlpha(0);
            divider.setIntrinsicWidth(0);
            barrageDecoration.setDivider(divider);
            barrageView.setDecoration(barrageDecoration);
            barrageViewRef = new WeakReference<>(barrageView);
        } else {
            barrageView = getBarrageView();
        }
        ((BarrageTopLayoutManager) barrageView.getLayoutManager()).setTopOffset(standardItemHeight >> 1);
        ((BarrageTopLayoutManager) barrageView.getLayoutManager()).setScrollListener(scrollListener);
        // The top offset set above is half the item height, e.g. 100 >> 1 = 50; the fading edge
        // with standardItemHeight 100 and finalScreenWidth 60 is (100 - 30) >> 1 = 35.
        barrageView.setFadingEdgeLength(((standardItemHeight - (finalScreenWidth >> 1)) >> 1));

        FrameLayout parentView;
        // Padding on the left side only insets the list from the window's left edge.
        if (getParentView() == null) {
            parentView = new FrameLayout(context);
            parentViewRef = new WeakReference<>(parentView);
            parentView.setPadding(ResUtils.getPx(12), 0, 0, 0);
        } else {
            parentView = getParentView();
        }

        // Scaling around a top-left pivot keeps the content anchored where the window's TOP|START
        // gravity places it.
        parentView.setScaleX(scaleX);
        parentView.setScaleY(scaleY);
        parentView.setPivotX(0);
        parentView.setPivotY(0);

        // Example: finalScreenHeight 1000 gives 800, which is then capped at ResUtils.getPx(720).
        int barrageViewWidth = (int) (0.8 * finalScreenHeight);
        int maxBarrageWidth = ResUtils.getPx(720);
        barrageViewWidth = Math.min(barrageViewWidth, maxBarrageWidth);

        try {
            // The first show adds the barrage view to the parent; later shows only resize it.
            if (barrageView.getParent() == null) {
                parentView.addView(barrageView, new FrameLayout.LayoutParams(barrageViewWidth, finalScreenWidth));
            } else {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) barrageView.getLayoutParams();
                flp.width = barrageViewWidth;
                flp.height = finalScreenWidth;
                parentView.updateViewLayout(getBarrageView(), flp);
            }
            // Stored before attachView so the adapter binds the new list when it is set on the
            // view.
            this.textList = dataList;
            attachView(windowManager, parentView, barrageView);
            windowShowing = true;
        } catch (WindowManager.BadTokenException e) {
            LogUtils.e("IQBarrageWindow", "WindowManager.BadTokenException");
            layoutParams.token = null;
            try {
                attachView(windowManager, parentView, barrageView);
                windowShowing = true;
            } catch (Exception e1) {
                LogUtils.e("IQBarrageWindow", e1.getMessage());
            }
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                e.printStackTrace();
            }
        }
    }

    public static void show(Context context, int x, int y, float scaleX, float scaleY, int finalScreenWidth, int finalScreenHeight,
                            int standardItemHeight, int standardItemTranslateY,
                            List<String> dataList, BarrageLayoutManager.ScrollListener scrollListener) {
        getImpl().showView(context, x, y, scaleX, scaleY, finalScreenWidth, finalScreenHeight, standardItemHeight,
                standardItemTranslateY, dataList, scrollListener);
    }

    /**
     * Private so only the holder creates the instance; the corner radii are computed once and
     * shared by every item background.
     */
    private BarrageWindow() {
        // rounded on all corners except the bottom-left one
        cornerRadii = new float[]{
                ResUtils.getPx(27), ResUtils.getPx(27),
                ResUtils.getPx(27), ResUtils.getPx(27),
                ResUtils.getPx(27), ResUtils.getPx(27),
                0, 0,
        };
    }

    /**
     * Passes visibility to the view as a focus change; does nothing when no view exists.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (this.getBarrageView() != null) {
            this.getBarrageView().onFocusChanged(isVisible);
        }
    }

    /**
     * Returns the layout manager's last visible index rather than the list size; -1 when there is
     * no view or its manager is not a BarrageLayoutManager.
     */
    @Override
    public int getItemCount() {
        if (getBarrageView() != null && (getBarrageView().getLayoutManager() instanceof BarrageLayoutManager)) {
            return ((BarrageLayoutManager) getBarrageView().getLayoutManager()).getLastVisibleIndex();
        } else {
            return -1;
        }
    }

    /**
     * Shifts the barrage view vertically; the next show resets it to 0 in attachView.
     */
    @Override
    public void setOffset(int targetOffsetYRemaining) {
        if (getBarrageView() != null) {
            getBarrageView().setTranslationY(targetOffsetYRemaining);
        }

    }

    /**
     * Pause and resume pass true to the view and do nothing if it was never built or has been
     * collected.
     */
    @Override
    public void onActivityPause() {
        if (getBarrageView() != null) {
            getBarrageView().onActivityPause(true);
        }
    }

    @Override
    public void onActivityResume() {
        if (getBarrageView() != null) {
            getBarrageView().onActivityResume(true);
        }
    }
}
