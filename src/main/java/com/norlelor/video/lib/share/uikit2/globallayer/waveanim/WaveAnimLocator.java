/*
 * Places and runs a wave or playing animation overlay on top of the focused item. startWave,
 * startWaveDelayed and startPlaying store the target view in a weak reference and post one message
 * to a main-looper handler. handleMessage then resizes and moves the overlay over the item's
 * scaled bounds, in the coordinates of the overlay's parent, and starts the animation with values
 * read from the item. hideWave cancels pending messages, stops the overlay, shows the item's play
 * image again and drops the reference. The reused focusRect also holds the last computed bounds,
 * which hasLocationChanged compares against.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.waveanim;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.lang.ref.WeakReference;

public class WaveAnimLocator implements Handler.Callback {
    private static final String TAG = "WaveAnimLocator";
    /**
     * Added to both the width and the height of the overlay on top of the item's scaled size.
     */
    private static final int extraSizePx = ResourceUtil.getPx(70);

    private static final int WHAT_WAVE_ANIM = 1;

    private static final int WHAT_PLAYING_ANIM = 2;

    private WaveAnimView waveAnimView;

    /**
     * Held weakly so the overlay does not keep the focused view alive. hideWave sets it to null,
     * which is how hide() knows there is nothing left to hide.
     */
    private WeakReference<View> viewRef;

    /**
     * Gates updateLocation; it starts out false.
     */
    private boolean locationEnabled = false;

    /**
     * Bound to the main looper with this class as its callback, so posted requests run in
     * handleMessage on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private Rect drawingRect = new Rect();
    /**
     * Scratch rectangles reused on every call. focusRect also keeps the last result of
     * getFocusViewRect.
     */
    private RectF focusRect = new RectF();

    public WaveAnimLocator(WaveAnimView waveView) {
        waveAnimView = waveView;
    }

    /**
     * Returns the shared focusRect rather than a new object, so a later call overwrites it. The
     * view's bounds grow by (scale - 1) * size / 2 on each side; for example, width 200 at scale
     * 1.1 gives 10 per side, so 220 in total. Returns null when the overlay's parent is not a
     * ViewGroup or the offset fails.
     */
    private RectF getFocusViewRect(View focusView, float scaleFactor, WaveAnimView waveAnimView) {
        Rect drawingRect = this.drawingRect;

        //目标View自身的绘制区域
        focusView.getDrawingRect(drawingRect);

        if (!(waveAnimView.getParent() instanceof ViewGroup)) {
            return null;
        }

        ViewGroup viewGroup = (ViewGroup) waveAnimView.getParent();

        //转换到波纹View父布局的坐标
        try {
            // Throws when focusView is not a descendant of this parent; that case is treated as a
            // failed location.
            viewGroup.offsetDescendantRectToMyCoords(focusView, drawingRect);
        } catch (Exception e) {
            Log.e(TAG, "getFocusViewRect: offsetDescendantRectToMyCoords exception", e);
            return null;
        }

        float widthScale = (scaleFactor - 1) * drawingRect.width() / 2;
        float heightScale = (scaleFactor - 1) * drawingRect.height() / 2;

        RectF itemRect = focusRect;
        itemRect.left = drawingRect.left - widthScale;
        itemRect.top = drawingRect.top - heightScale;
        itemRect.right = drawingRect.right + widthScale;
        itemRect.bottom = drawingRect.bottom + heightScale;

        return itemRect;
    }

    /**
     * Uses the item an IWaveAnim exposes, otherwise the view itself if it is an item. Any other
     * view, including null, gives null.
     */
    private WaveAnimView.WaveAnimItem getWaveItem(View view) {
        if (view instanceof WaveAnimView.IWaveAnim) {
            return ((WaveAnimView.IWaveAnim) view).getItemView();
        } else {
            if (view instanceof WaveAnimView.WaveAnimItem) {
                return (WaveAnimView.WaveAnimItem) view;
            }
        }
        return null;
    }


    private void postLocate(View view, int what, int delay) {
        viewRef = new WeakReference<>(view);
        // Clears every pending request first, so only the latest wave or playing request survives.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(what, delay);
    }


    /**
     * 调整波纹动画绘制的 View 的位置，在焦点切换时
     *
     * @return 为false 时，表示定位失败
     */
    private boolean applyLocation(View focusView, WaveAnimView waveAnimView, WaveAnimView.WaveAnimItem item) {
        float scale = item.getItemScale();

        RectF rect = getFocusViewRect(focusView, scale, waveAnimView);
        if (rect == null) {
            return false;
        }

        // Expects MarginLayoutParams. The overlay is moved with setX/setY and resized to the
        // scaled rect plus extraSizePx.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) waveAnimView.getLayoutParams();
        params.width = (int) rect.width() + extraSizePx;

        params.height = (int) rect.height() + extraSizePx;
        waveAnimView.setX(rect.left);
        waveAnimView.setY(rect.top);

        waveAnimView.setLayoutParams(params);
        return true;
    }


    private void startWaveAnim(WaveAnimView view, WaveAnimView.AnimType type) {
        View focusView = getFocusView();
        WaveAnimView.WaveAnimItem item = getWaveItem(focusView);
        if (item == null || !item.enableWaveAnim()) {
            return;
        }

        float scale = item.getItemScale();
        // The play-button centre is multiplied by the item scale because the overlay is sized to
        // the scaled item.
        float x = item.getPlayBtnCenterX() * scale;
        float y = item.getPlayBtnCenterY() * scale;

        view.setCx(x);
        view.setCy(y);
        view.setIconScale(scale);
        view.setPlayIcon(item.getPlayBtn());
        view.setWaveColor(item.getWaveColor());
        view.setTheme(item.getGlobalPlayingTheme());
        view.setAnimType(type);


        // The item's play image is hidden and the overlay shown only if startAnim reports that it
        // started.
        if (view.startAnim()) {
            item.hidePlayCuteImage();

            view.bringToFront();
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 恢复播放按钮动画的状态
     */
    public void restoreCuteImage() {
        if (waveAnimView == null) {
            return;
        }

        View view = getFocusView();
        WaveAnimView.WaveAnimItem item = getWaveItem(view);
        if (item == null) {
            return;
        }
        if (waveAnimView.getVisibility() == View.VISIBLE) {
            item.showPlayCuteImage();
            waveAnimView.setVisibility(View.GONE);
        }
    }

    public View getFocusView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void hide() {
        // A null view means hideWave already ran or nothing was started.
        View view = getFocusView();
        if (view == null) {
            Log.d(TAG, "hide: waveAnimLayer has hide, wont hide again");
            return;
        }

        hideWave(getFocusView());
    }

    /**
     * 隐藏播放动画
     */
    public void hideWave(View targetView) {
        if (waveAnimView == null) {
            return;
        }

        //remove 所有消息
        handler.removeCallbacksAndMessages(null);

        WaveAnimView.WaveAnimItem item = getWaveItem(targetView);
        if (item == null) {
            return;
        }
        waveAnimView.stop();
        if (waveAnimView.getVisibility() == View.VISIBLE) {
            item.showPlayCuteImage();
            waveAnimView.setVisibility(View.GONE);
        }

        // Reached only when targetView resolves to an item; otherwise the old reference stays.
        viewRef = null;
    }


    /**
     * A queued start counts as showing, even before the overlay becomes visible.
     */
    public boolean isShowing() {
        return (waveAnimView != null && waveAnimView.getVisibility() == View.VISIBLE)
                || handler.hasMessages(WHAT_WAVE_ANIM) || handler.hasMessages(WHAT_PLAYING_ANIM);
    }


    public void hideOnFocusLost(boolean focusAtTarget) {
        if (!focusAtTarget) {
            hideWave(getFocusView());
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (WHAT_WAVE_ANIM == what) {
            // The animation starts only if the overlay could be placed over the focused item.
            if (relocate()) {
                startWaveAnim(waveAnimView, WaveAnimView.AnimType.wave);
            }
        } else if (WHAT_PLAYING_ANIM == what) {
            if (relocate()) {
                startWaveAnim(waveAnimView, WaveAnimView.AnimType.playing);
            }
        }
        // Returning true marks every message as handled.
        return true;
    }


    /**
     * 当焦点View的位置坐标有变化时，返回 true
     */
    public boolean hasLocationChanged() {
        // The last left and top are read before getFocusViewRect overwrites focusRect. Because
        // that call also stores the new bounds, a second call right after returns false unless the
        // view moved again. Only left and top are compared.
        RectF lastRect = focusRect;
        float lastLeft = lastRect.left;
        float lastTop = lastRect.top;

        View view = getFocusView();
        if (view == null) {
            return false;
        }

        WaveAnimView.WaveAnimItem item = getWaveItem(view);
        if (item == null) {
            return false;
        }

        RectF rect = getFocusViewRect(view, item.getItemScale(), waveAnimView);
        if (rect == null) {
            return false;
        }

        return lastLeft != rect.left || lastTop != rect.top;
    }


    public void startWave(View view) {
        // Uses a 500 ms delay by default.
        startWaveDelayed(view, 500);
    }


    public void startWaveDelayed(View view, int delay) {
        if (waveAnimView == null) {
            return;
        }

        WaveAnimView.WaveAnimItem item = getWaveItem(view);
        if (item == null) {
            return;
        }
        postLocate(view, WHAT_WAVE_ANIM, delay);
    }


    public void startPlaying(View view) {
        if (waveAnimView == null) {
            return;
        }
        WaveAnimView.WaveAnimItem item = getWaveItem(view);
        if (item == null) {
            return;
        }
        //动画运行中且在主线程时，直接切换为播放动画，不重新定位
        if (waveAnimView.isRunning() && RunUtil.isUiThread()) {
            waveAnimView.setAnimType(WaveAnimView.AnimType.playing);
            waveAnimView.startPlayingAnim();
        } else {
            postLocate(view, WHAT_PLAYING_ANIM, 0);
        }
    }

    /**
     * 调整波纹动画绘制的View的位置，在焦点切换时调用才有用
     *
     * @return 为false 时，表示定位失败
     */
    public boolean relocate() {
        View view = getFocusView();
        if (view == null) {
            return false;
        }

        WaveAnimView.WaveAnimItem item = getWaveItem(view);
        if (item == null) {
            return false;
        }


        return applyLocation(view, waveAnimView, item);
    }


    /**
     * 更新播放按钮的动画偏移量
     */
    public void updateLocation() {
        // Only the animation centre is updated here; the overlay's size and position are left
        // unchanged.
        if (!locationEnabled) {
            return;
        }

        View view = getFocusView();
        if (view == null) {
            return;
        }

        WaveAnimView.WaveAnimItem item = getWaveItem(view);
        if (item == null) {
            return;
        }

        final float scale = item.getItemScale();
        final float centerX = item.getPlayBtnCenterX() * scale;
        final float centerY = item.getPlayBtnCenterY() * scale;
        LogUtils.d(TAG, "updateLocation, centerX : ", centerX, " centerY : ", centerY);
        waveAnimView.setCx(centerX);
        waveAnimView.setCy(centerY);
    }

}
