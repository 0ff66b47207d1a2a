/*
 * Slides the current video's screenshot out and the next one's in over 500 ms to animate a switch
 * between short videos. startTransition loads both bitmaps, picks vertical distances from the
 * switch type and screen height, and runs both translations together in an AnimatorSet. When the
 * set ends, the running flag is cleared. The caller's listener is then notified through
 * TransitionEndListener, TransitionEndRunnable and ListenerNotifyRunnable posted on this view's
 * main-looper handler, unless release() has set isDestroyed in between.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

/**
 * Ui层--短视频切入视图
 */
public class ShortVideoTransitionView extends FrameLayout {
    /**
     * The hex hash code tells instances apart in logs; the end-chain runnables log under the same
     * tag.
     */
    final String tag = "Player/Ui/ShortVideoTransitionView@" + Integer.toHexString(hashCode());
    private GalaImageView currentImageView;
    private GalaImageView nextImageView;
    private boolean running = false;
    /**
     * Set by release() and checked by TransitionEndRunnable, which then drops the end callback of
     * a transition still in flight.
     */
    boolean isDestroyed = false;
    /**
     * Main-looper handler onto which the end callback hops, so the caller's listener runs on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public ShortVideoTransitionView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShortVideoTransitionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShortVideoTransitionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor calls this, inflating the layout and adding it to fill this frame.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.player_shortvideo_transition, null);
        currentImageView = (GalaImageView) view.findViewById(R.id.shortvideo_transition_image_current);
        nextImageView = (GalaImageView) view.findViewById(R.id.shortvideo_transition_image_next_pre);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void clearImage(ImageView imageView) {
    }

    /**
     * A null view is ignored; a null bitmap goes to clearImage instead of setImageBitmap.
     */
    private void setBitmapOrClear(ImageView imageView, Bitmap bitmap) {
        if (imageView == null) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            clearImage(imageView);
        }
    }


    private void show() {
        LogUtils.d(tag, "show");
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Blanks both images so the views stop holding the screenshots once hidden.
        LogUtils.d(tag, "hide");
        setVisibility(GONE);
        currentImageView.setImageBitmap(null);
        nextImageView.setImageBitmap(null);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 回收Bitmap资源
     */
    public void release() {
        // Hides first, then marks destroyed, so an end callback still queued on the handler
        // returns without notifying.
        LogUtils.d(tag, "release()");
        hide();
        isDestroyed = true;
    }

    /**
     * 打开短视频切入动画
     *
     * @param isFullScreen 是否全屏
     * @param zoom         屏比大小
     * @param switchType   切入视频类型
     * @param oriBitmap    当前视频截图
     * @param distBitmap   下一视频截图
     * @param listener     动画结束回调
     * @return 是否启动成功
     */
    public boolean startTransition(boolean isFullScreen, double zoom, ShortVideoLoadingOverlay.SwitchVideoType switchType,
                                   Bitmap oriBitmap, Bitmap distBitmap,
                                   final TransitionListener listener) {
        LogUtils.d(tag, "startTransition SwitchType = ", switchType,
                " , oriBitmap = ", oriBitmap, " , distBitmap = ", distBitmap,
                " ,listener = ", listener);
        show();
        nextImageView.setVisibility(VISIBLE);
        setBitmapOrClear(currentImageView, oriBitmap);
        setBitmapOrClear(nextImageView, distBitmap);
        int currentTranslateHeight = 0;
        int nextTranslateHeight = 0;
        switch (switchType) {
            case USER_PLAY_NEXT:
            case AUTO_PLAY_NEXT:
                // For next, current slides up off screen and next enters from below: with a 1080
                // px screen, current goes from 0 to -1080 and next from 1080 to 0. Prev reverses
                // both; any other type leaves both distances at 0, so nothing moves.
                currentTranslateHeight = -DisplayUtils.getScreenHeight();
                nextTranslateHeight = DisplayUtils.getScreenHeight();
                break;
            case USER_PLAY_PREV:
                currentTranslateHeight = DisplayUtils.getScreenHeight();
                nextTranslateHeight = -DisplayUtils.getScreenHeight();
                break;
            default:
                break;
        }
        // In a smaller window both distances scale by zoom and are truncated to int, e.g. -1080 ×
        // 0.5 gives -540.
        if (!isFullScreen) {
            currentTranslateHeight = (int) (currentTranslateHeight * zoom);
            nextTranslateHeight = (int) (nextTranslateHeight * zoom);
        }
        ObjectAnimator oriObjAnimator = ObjectAnimator.ofFloat(currentImageView, "TranslationY", new
                float[]{0.0F, currentTranslateHeight});
        ObjectAnimator nextObjAnimator = ObjectAnimator.ofFloat(nextImageView, "TranslationY", new
                float[]{nextTranslateHeight, 0.0F});
        LogUtils.i(tag, "startTransition translateToY = ", currentTranslateHeight, " , translateFromY =", nextTranslateHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to both animators.
        animatorSet.setDuration(500L);
        animatorSet.playTogether(new Animator[]{oriObjAnimator, nextObjAnimator});
        // The first listener resets running; the second starts the posted chain that notifies the
        // caller.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
            }
        });
        animatorSet.addListener(new TransitionEndListener(this, listener, switchType));
        // Set just before start so isRunning reports true for the whole animation.
        running = true;
        animatorSet.start();
        // Always returns true; running stays true until the animation ends or is cancelled.
        return true;
    }


    public void switchScreen(final ScreenMode mode, boolean isFullScreen, float fullScreenZoom) {

    }

    public interface TransitionListener {
        void onTransitionEnd(ShortVideoLoadingOverlay.SwitchVideoType switchType);
    }

}
