/*
 * Shows two kinds of guide overlay on the given container: a full-screen tip pinned to the bottom
 * that closes itself after 5 seconds, and a two-step guide that dims the screen and highlights a
 * given view. Every request goes through postGuideTask, which records the guide type, cancels any
 * queued show task and any auto-dismiss timer, and posts the new task to the main-thread handler,
 * so only the latest request runs. The GuideController is created lazily by the full-screen task
 * or the step-one task and is then shared. Step two only updates that controller, so it does
 * nothing unless an earlier task created it. Shown flags are stored in MultiSceneSharedConfig,
 * which the static canShow checks read back.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.prefs.MultiSceneSharedConfig;
import com.norlelor.video.app.player.ui.widget.GuideController;
import com.norlelor.video.app.player.ui.widget.GuideLayout;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class MultiSceneGuide {
    /**
     * The hash suffix lets log lines from several guide instances be told apart.
     */
    private final String logTag = "MultiSceneGuide@" + Integer.toHexString(hashCode());
    /**
     * The value is 2 for the full-screen guide and 1 for either multi-scene step. It is set when a
     * task is posted, not when it is shown, so the dismiss listener gets the type of the most
     * recently posted request.
     */
    private int currentGuideType;
    private OnDismissListener dismissListener;

    private Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout container;
    private GuideController guideManager;
    /**
     * The value is -1 until step one runs, then 0, then 1 after step two. Nothing resets it.
     */
    private int tipsIndex = -1;
    /**
     * This holds the last layout returned by show(). Step two looks up its text view here, and
     * isGuideShowing checks it.
     */
    private GuideLayout guideLayout;
    /**
     * Each of the three override texts is used when it is non-null; otherwise the matching string
     * resource is used.
     */
    private CharSequence tips1Text;
    private CharSequence tips2Text;
    private CharSequence tips3Text;
    /**
     * This is the latest posted show task. It is removed if another request arrives before it
     * runs.
     */
    private Runnable pendingRunnable;
    private Runnable autoDismissRunnable;

    /**
     * The shown callbacks move focus onto the guide view. The dismiss callback forwards
     * currentGuideType to the listener, if one is set.
     */
    private final GuideController.GuideListener guideListener = new GuideController.GuideListener() {
        @Override
        public void onTipsShown(GuideLayout tipsView, int tipsIndex) {
            LogUtils.i(logTag, "onGuideLayoutUpdate ", tipsView, "; tipsIndex=", tipsIndex);
            tipsView.requestFocus();
        }

        @Override
        public void onGuideDismissed(GuideLayout guideView) {
            LogUtils.i(logTag, "onGuideLayoutDismiss ", guideView, " mCurrentGuideType=", currentGuideType);
            if (dismissListener != null) {
                dismissListener.onDismiss(currentGuideType);
            }
        }

        @Override
        public void onGuideShown(GuideLayout guideView) {
            LogUtils.i(logTag, "onGuideLayoutShow ", guideView);
            guideView.requestFocus();
        }
    };

    public MultiSceneGuide(FrameLayout container) {
        this.container = container;
    }

    /**
     * Cancelling both the queued task and the timer stops an older request, or the full-screen
     * timer, from acting on the overlay that the new request will show.
     */
    private void postGuideTask(int currentGuideType, Runnable runnable) {
        this.currentGuideType = currentGuideType;
        if (this.pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (this.autoDismissRunnable != null) {
            handler.removeCallbacks(autoDismissRunnable);
        }
        this.pendingRunnable = runnable;
        // post() queues the task even when called on the main thread, so the overlay is always
        // built on a later pass of the looper.
        handler.post(this.pendingRunnable);
    }

    private class ShowFullScreenGuideRunnable implements Runnable {
        @Override
        public void run() {
            LogUtils.i(logTag, "ShowFullScreenHideBottomMenuGuideRunnable run... ");
            if (guideManager == null) {
                guideManager = new GuideController(container);
                guideManager.setListener(guideListener);
            }
            GuideLayout.GuideParams params = new GuideLayout.GuideParams();
            // The full-screen guide uses a transparent background with no highlight, and the tips
            // view spans the full width at the bottom.
            params.backgroundColor = Color.TRANSPARENT;
            FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsParams.gravity = Gravity.BOTTOM;
            GuideLayout guideLayout = guideManager.show(params, R.layout.player_multi_scene_guide_tips3, tipsParams);
            // A null layout means the guide did not show. In that case neither the shown flag nor
            // the timer is set.
            if (guideLayout != null) {
                // Once this flag is stored, canShowGuide1 returns false.
                MultiSceneSharedConfig.setFullScreenHideBottomMenuGuideShown(true);
                MultiSceneGuide.this.guideLayout = guideLayout;
                TextView nameView = MultiSceneGuide.this.guideLayout.findViewById(R.id.tv_multi_scene_guide_tips3_name);
                if (tips3Text != null) {
                    nameView.setText(tips3Text);
                } else {
                    // The default text goes through Html.fromHtml, so markup in the resource
                    // string is rendered.
                    nameView.setText(Html.fromHtml(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.multi_scene_guide_tips3)));
                }

                // This timer is kept apart from the pending task; a later postGuideTask or release
                // removes it, so it only dismisses this full-screen guide.
                autoDismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (guideManager != null) {
                            guideManager.dismissGuide();
                        }
                    }
                };
                // The guide is dismissed 5000 ms after it is shown, unless postGuideTask or
                // release removes the timer first.
                handler.postDelayed(autoDismissRunnable, 5000);
            }

        }
    }

    private class ShowGuideTips1Runnable implements Runnable {
        private View holeView;

        public ShowGuideTips1Runnable(View holeView) {
            this.holeView = holeView;
        }

        @Override
        public void run() {
            LogUtils.i(logTag, "ShowMultiSceneGuide1Runnable run...holeView=", holeView);
            if (guideManager == null) {
                guideManager = new GuideController(container);
                guideManager.setListener(guideListener);
            }
            //背光
            GuideLayout.GuideParams params = buildGuideParams(guideManager, holeView);
            //气泡
            FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The bubble's top lines up with the highlight's top, and the bubble is shifted left
            // of it by dimen_362dp. For example, a highlight left of 900 px with the dimen at 362
            // px gives a leftMargin of 538.
            tipsParams.topMargin = (int) params.highlightRect.top;
            tipsParams.leftMargin = (int) params.highlightRect.left - ResourceUtil.getDimen(R.dimen.dimen_362dp);
            // The index is set before show(), so it reads 0 even if show() returns null.
            tipsIndex = 0;
            GuideLayout guideLayout = guideManager.show(params, R.layout.player_multi_scene_guide_tips1, tipsParams);

            if (guideLayout != null) {
                MultiSceneGuide.this.guideLayout = guideLayout;
                TextView nameView = MultiSceneGuide.this.guideLayout.findViewById(R.id.tv_multi_scene_guide_tips1_name);
                if (tips1Text != null) {
                    nameView.setText(tips1Text);
                } else {
                    nameView.setText(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.multi_scene_guide_tips1));
                }
            }

        }
    }


    private class ShowGuideTips2Runnable implements Runnable {
        private View holeView;

        public ShowGuideTips2Runnable(View holeView) {
            this.holeView = holeView;
        }

        @Override
        public void run() {
            LogUtils.i(logTag, "ShowMultiSceneGuide2Runnable run...holeView=", holeView);
            // Step two reuses the overlay that step one created. Without a controller there is
            // nothing to update.
            if (guideManager == null) {
                return;
            }
            //背光
            GuideLayout.GuideParams params = buildGuideParams(guideManager, holeView);
            //气泡
            FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimen(R.dimen.dimen_177dp));
            // The bubble is dimen_177dp tall and starts dimen_175dp above the highlight top. For
            // example, with a top of 600 px and dimens of 177 and 175 px, it spans 425 to 602.
            tipsParams.topMargin = (int) params.highlightRect.top - ResourceUtil.getDimen(R.dimen.dimen_175dp);
            tipsParams.leftMargin = 0;
            tipsIndex = 1;
            guideManager.update(params, R.layout.player_multi_scene_guide_tips2, tipsParams, tipsIndex);
            // The flag is stored after update() whatever that call did, so canShowGuide2 returns
            // false from then on.
            MultiSceneSharedConfig.setMultiSceneGuideShown(true);
            // update() returns nothing, so the text view is looked up in the layout kept from step
            // one. If that layout has no such view, the text is left as the layout defines it.
            if (guideLayout == null) {
                return;
            }
            TextView nameView = guideLayout.findViewById(R.id.tv_multi_scene_guide_tips2_name);
            if (nameView == null) {
                return;
            }
            if (tips2Text != null) {
                nameView.setText(tips2Text);
            } else {
                nameView.setText(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.multi_scene_guide_tips2));
            }
        }
    }


    /**
     * This builds params with a semi-transparent black backdrop and a rectangular highlight around
     * mHoleView. If mHoleView is null, no highlight rect is set here.
     */
    private GuideLayout.GuideParams buildGuideParams(GuideController guideManager, View mHoleView) {
        GuideLayout.GuideParams params = new GuideLayout.GuideParams();
        params.backgroundColor = 0xB3000000;
        if (mHoleView != null) {
            RectF highlightRectF = guideManager.getHighlightRect(mHoleView, 0);
            params.highlightRect = highlightRectF;
            params.shape = GuideLayout.HighlightShape.RECTANGLE;
            LogUtils.i(logTag, "getMultiSceneGuideParams highlightRectF=", highlightRectF);
        }
        return params;
    }


    /**
     * Returns true until the full-screen guide has been shown once.
     */
    public static boolean canShowGuide1() {
        return !MultiSceneSharedConfig.isFullScreenHideBottomMenuGuideShown();
    }

    /**
     * Returns true until step two has run once.
     */
    public static boolean canShowGuide2() {
        return !MultiSceneSharedConfig.isMultiSceneGuideShown();
    }

    public void showFullScreenGuide() {
        postGuideTask(2, new ShowFullScreenGuideRunnable());
    }

    /**
     * 显示多画面引导
     *
     * @param index    引导索引，取0或1
     * @param holeView 引导显示高亮图标项
     */
    public void showMultiSceneGuide(int index, View holeView) {
        // Any index other than 0 or 1 is ignored: nothing is posted and currentGuideType is
        // unchanged.
        if (index == 0) {
            postGuideTask(1, new ShowGuideTips1Runnable(holeView));
        } else if (index == 1) {
            postGuideTask(1, new ShowGuideTips2Runnable(holeView));
        }
    }

    /**
     * This does not cancel queued tasks, so a show task that is already posted can still run
     * afterwards.
     */
    public void hideGuide() {
        if (guideManager != null) {
            guideManager.dismissGuide();
        }
    }

    public int getCurrentGuideType() {
        return currentGuideType;
    }

    public int getTipsIndex() {
        return tipsIndex;
    }

    /**
     * Returns true only when the last layout is attached and it and its ancestors are visible.
     */
    public boolean isGuideShowing() {
        return guideLayout != null && guideLayout.isShown();
    }

    /**
     * The listener is cleared first, so a dismissal that comes from hideGuide is not forwarded.
     * Clearing the handler then drops both the queued show task and the auto-dismiss timer.
     */
    public void release() {
        dismissListener = null;
        hideGuide();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTips3Text(CharSequence tips3Text) {
        this.tips3Text = tips3Text;
    }

    public void setTips1Text(CharSequence tips1Text) {
        this.tips1Text = tips1Text;
    }

    public void setTips2Text(CharSequence tips2Text) {
        this.tips2Text = tips2Text;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Receives 1 or 2, the guide type recorded by the last posted request.
     */
    public interface OnDismissListener {
        void onDismiss(int guideType);
    }
}
