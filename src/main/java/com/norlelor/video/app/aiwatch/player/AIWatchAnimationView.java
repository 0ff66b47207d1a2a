/*
 * A full-size overlay that shows still frames and slides vertically from one to another.
 * showSwitchAnimation is the entry point: SHOW puts one bitmap on the second image view with no
 * motion, while DOWN and UP load both image views and translate them together by
 * animationDistance, which switchScreenMode sets. SwitchListener callbacks run through a
 * main-looper Handler: onLayoutReady after the next global layout, and onSwitchFinished after the
 * slide ends, or after that layout for SHOW. hide clears the images and drops queued posts, and
 * release also sets a destroyed flag that suppresses later finish callbacks. A missing bitmap is
 * replaced by a default image that is loaded once and cached.
 */
package com.norlelor.video.app.aiwatch.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.sccngitv.rzd.R;

public class AIWatchAnimationView extends FrameLayout {
    /**
     * The instance hash in the tag keeps log lines from separate instances apart.
     */
    private final String tag = "Player/Ui/AIWatchAnimationView@" + Integer.toHexString(hashCode());
    private Context context;
    private Bitmap currentBitmap;
    private Bitmap defaultBitmap;
    private int screenHeight = 1080;
    private int smallWindowHeight = 662;
    /**
     * Field initializers run before init(), so this takes the literal 1080, not the measured
     * screen height, and keeps it until switchScreenMode is called.
     */
    private int animationDistance = this.screenHeight;
    /**
     * Holds the outgoing frame during a slide; nextOrPreImageView holds the incoming one and ends
     * at translation 0, which is why SHOW draws only on it.
     */
    private ImageView currentImageView;
    private ImageView nextOrPreImageView;
    /**
     * Set only by release and never cleared, so after release no later switch reports
     * onSwitchFinished.
     */
    private boolean isDestroyed = false;
    /**
     * Bound to the main looper so every listener callback runs on the UI thread.
     */
    private Handler handler;
    public AIWatchAnimationView(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        init();
    }
    public AIWatchAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        init();
    }
    public AIWatchAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        init();
    }
    private void init() {
        this.screenHeight = DisplayUtils.getScreenHeight();
        this.smallWindowHeight = getResources().getDimensionPixelSize(R.dimen.dimen_441dp);
        // Inflated with no parent and then added at -1, -1 (MATCH_PARENT) so the container fills
        // this view.
        View v = LayoutInflater.from(this.context).inflate(R.layout.a_aiwatch_player_animation_container, null);
        this.currentImageView = (ImageView)v.findViewById(R.id.a_aiwatch_image_current);
        this.nextOrPreImageView = (ImageView)v.findViewById(R.id.a_aiwatch_image_next_pre);
        addView(v, -1, -1);
    }
    private void setImage(ImageView imageView, Bitmap bitmap) {
        if (imageView == null)
            return;
        // A null bitmap falls back to the default image, so both views always get some picture.
        if (bitmap == null)
            loadDefaultImage(imageView);
        else
            imageView.setImageBitmap(bitmap);
    }
    private void show() {
        LogUtils.d(this.tag, "show()-AIWatchAnimation");
        setVisibility(View.VISIBLE);
    }
    /**
     * Uses the cached default bitmap when present; otherwise it requests the drawable fitted
     * inside 1280x720 in RGB_565 and caches it on success. Calls made before the first load
     * finishes each start their own request, and a failure only logs, leaving the view's old
     * content.
     */
    private void loadDefaultImage(final ImageView imageView) {
        LogUtils.d(this.tag, "loadDefaultImage() mDefaultBitmap=", this.defaultBitmap);
        if (this.defaultBitmap != null) {
            imageView.setImageBitmap(this.defaultBitmap);
            return;
        }
        ImageRequest imageRequest = new ImageRequest("drawable://player_aiwatch_default");
        imageRequest.setTargetWidth(1280);
        imageRequest.setTargetHeight(720);
        imageRequest.setScaleType(ImageRequest.ScaleType.CENTER_INSIDE);
        imageRequest.setDecodeConfig(Bitmap.Config.RGB_565);
        Activity activity = GalaContextCompatHelper.toActivity(this.context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest imageRequest, final Exception e) {
                LogUtils.e(AIWatchAnimationView.this.tag, "loadDefaultImage onFailure e: ", e);
            }

            @Override
            public void onSuccess(ImageRequest imageRequest, final Bitmap bitmap) {
                LogUtils.d(AIWatchAnimationView.this.tag, "loadDefaultImage onSuccess : ", bitmap);
                ImageUtils.releaseBitmapReference(bitmap);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    AIWatchAnimationView.this.defaultBitmap = bitmap;
                }
            }
        });
    }
    /**
     * bitmap is the outgoing frame and bitmap2 the incoming one; currentBitmap records the
     * incoming one. With distance 1080, UP moves the current view 0→1080 and the next view
     * -1080→0, while DOWN moves them 0→-1080 and 1080→0. Positive translationY moves a view down.
     */
    private void startSwitchAnimation(final AIWatchAnimationDirection aiWatchAnimationDirection, Bitmap bitmap, Bitmap bitmap2, final SwitchListener onAnimatorFinished) {
        show();
        this.currentBitmap = bitmap2;
        setImage(this.currentImageView, bitmap);
        setImage(this.nextOrPreImageView, bitmap2);
        int startpos = this.animationDistance;
        int animIncrease = this.animationDistance;
        if (aiWatchAnimationDirection == AIWatchAnimationDirection.DOWN) {
            startpos = -this.animationDistance;
            animIncrease = -this.animationDistance;
        }

        //current
        float p0 = 0;
        float p1 = animIncrease;
        //next
        float p2 = -startpos;
        float p3 = 0;

        ObjectAnimator current = ObjectAnimator.ofFloat(this.currentImageView, "TranslationY", new float[]{p0, p1});
        ObjectAnimator next = ObjectAnimator.ofFloat(this.nextOrPreImageView, "TranslationY", new float[]{p2, p3});
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides both children, so they move in step for 500 ms.
        animatorSet.setDuration(500);
        animatorSet.playTogether(current, next);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Posting through the handler lets hide() remove a queued finish call, and the
                // destroyed check drops it after release.
                AIWatchAnimationView.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(AIWatchAnimationView.this.tag, "onAnimationEnd mIsDestroy=",
                                AIWatchAnimationView.this.isDestroyed, "; listener=", this);
                        if (AIWatchAnimationView.this.isDestroyed) {
                            return;
                        }
                        if (onAnimatorFinished != null)
                            onAnimatorFinished.onSwitchFinished();
                    }
                });
            }
        });
    animatorSet.start();
    }
    /**
     * Returns the last incoming bitmap from a SHOW or a switch; it is null after release.
     */
    public Bitmap getCurrentVideoBitmap() {
        return this.currentBitmap;
    }
    /**
     * A slide already running is not cancelled here; when it ends it still posts onSwitchFinished
     * unless release has set the destroyed flag.
     */
    public void hide() {
        LogUtils.d(this.tag, "hide()-AIWatchAnimation");
        setVisibility(View.GONE);
        this.currentImageView.setImageBitmap(null);
        this.nextOrPreImageView.setImageBitmap(null);
        this.handler.removeCallbacksAndMessages(null);
    }
    public void release() {
        LogUtils.d(this.tag, "release()");
        hide();
        // Clearing the cached default forces the next fallback to request the drawable again.
        this.defaultBitmap = null;
        this.isDestroyed = true;
        this.currentBitmap = null;
    }
    public void showFstImage(Bitmap bitmap) {
        LogUtils.d(this.tag, "showFstImage bitmap=", bitmap);
        show();
        this.currentBitmap = bitmap;
        // Only the incoming view is set; currentImageView keeps whatever it showed and its last
        // translation.
        setImage(this.nextOrPreImageView, bitmap);
    }
    public void showSwitchAnimation(final AIWatchAnimationDirection direction, Bitmap currentBitmap, Bitmap nextOrPreBitmap, final SwitchListener onAnimatorStart) {
        LogUtils.d(this.tag, "startSwitchAnimation direction=", direction, "; currentImage=",
                currentBitmap, " ;", "nextOrPreImage = ", nextOrPreBitmap);
        if (direction == AIWatchAnimationDirection.SHOW) {
            showFstImage(nextOrPreBitmap);
        } else {
            startSwitchAnimation(direction, currentBitmap, nextOrPreBitmap, onAnimatorStart);
        }

        // A new one-shot listener is added on every call and removes itself on its first layout.
        // If no layout pass follows, neither callback fires.
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtils.i(AIWatchAnimationView.this.tag, "showSwitchAnimation() onGlobalLayout");
                    // The observer is fetched again because the one captured earlier may have
                    // died; removing from a dead observer would throw.
                    if (AIWatchAnimationView.this.getViewTreeObserver() != null
                            && AIWatchAnimationView.this.getViewTreeObserver().isAlive()) {
                        AIWatchAnimationView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    AIWatchAnimationView.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onAnimatorStart != null)
                                onAnimatorStart.onLayoutReady();
                        }
                    });
                    // SHOW has no animation end, so its finish is posted here, after
                    // onLayoutReady, and the handler's FIFO order keeps layout-ready first.
                    if (direction == AIWatchAnimationDirection.SHOW) {
                        AIWatchAnimationView.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onAnimatorStart != null)
                                    onAnimatorStart.onSwitchFinished();
                            }
                        });
                    }
                }
            });
    }
    /**
     * The distance is read when a slide starts, so the change affects only later switches: screen
     * height for full screen, otherwise the dimen_441dp pixel size.
     */
    public void switchScreenMode(boolean isFullScreenMode, float aspectRatio) {
        if (isFullScreenMode) {
            this.animationDistance = this.screenHeight;
        } else
            this.animationDistance = this.smallWindowHeight;
    }

    /**
     * Both methods run on the main thread: onLayoutReady after the first layout following
     * showSwitchAnimation, and onSwitchFinished after the slide, or after that layout for SHOW.
     */
    public interface SwitchListener {
        void onLayoutReady();

        void onSwitchFinished();
    }
}
