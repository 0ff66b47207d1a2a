/*
 * Full-screen backdrop behind a movie sell card. With one movie it shows a single static cover,
 * and with several it shows a sliding poster gallery; it also holds a player container and a
 * loading animation view. setParams must supply the presenter before any method that asks it for
 * the movie count or the current movie. bindSellItemView stores the sell card and forwards the
 * movie list to that presenter. The cover and the gallery share one ColorCoverView, whose colour
 * is copied onto a dimming overlay while the card scrolls; gallery scroll events come back through
 * onPosterScrollFinish.
 */
package com.norlelor.video.app.epg.ui.supermovie.fullscreenbg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.view.SuperMovieSellItemView;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.sccngitv.rzd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class SuperMovieFullScreenView extends FrameLayout implements FullScreenView, PosterGalleryView.PosterChangeListener {
    private PosterGalleryView posterGallery;
    private FrameLayout playerContainer;
    private PosterView coverView;

    private FullScreenPresenter presenter;
    private ColorCoverView colorCover;
    private SuperMovieSellItemView sellItemView;
    private View fullCover;
    /**
     * Prefix of the view tag that findMe searches for, as this prefix plus a suffix, so the tag
     * given to setParams must have that form for the lookup to find this view.
     */
    public static final String TAG_SUPER_MOVIE = "SuperMovieFullScreenView";
    /**
     * Highest opacity of the dimming overlay; for example, scroll progress 0.5 gives alpha 0.42.
     */
    public static final float FULL_COVER_ALPHA = 0.84f;

    public SuperMovieFullScreenView(@NonNull Context context) {
        super(context);
        initView(context);
    }
    /**
     * Used by both the Lottie loading animation and the bitmap cover animation; hideLoading clears
     * and hides it.
     */
    private LottieAnimationView animView;
    public SuperMovieFullScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperMovieFullScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Finds an instance anywhere in the host activity's window by tag, so code outside this view
     * tree can reach it. Returns null when the view's context is not an Activity and when no view
     * carries the tag.
     */
    public static SuperMovieFullScreenView findMe(View who, String suffix) {
        if (!(who.getContext() instanceof Activity)) {
            return null;
        }
        View decorView = ((Activity) who.getContext()).getWindow().getDecorView();
        if (decorView == null) {
            return null;
        }
        View viewWithTag = decorView.findViewWithTag(TAG_SUPER_MOVIE + suffix);
        return (SuperMovieFullScreenView) viewWithTag;
    }

    @Override
    public SuperMovieFullScreenView get() {
        return this;
    }

    /**
     * Does nothing until a sell card is bound. It first makes the poster visible again, then, only
     * with two or more movies, asks the sell card to switch to the presenter's current movie.
     */
    @Override
    public void autoSwitch() {
        if (sellItemView != null) {
            showPoster();
            if (presenter.getMovieCount() > 1) {
                Movie currentMovie = presenter.getCurrentMovie();
                sellItemView.switchMovie(66, currentMovie, true);
            }
        }
    }

    /**
     * The list size picks the display mode. Null or empty hides both the cover and the gallery.
     * One movie shows the cover, loaded from the presenter's current movie rather than from the
     * list argument. Two or more pass the list and the selected index to the gallery.
     */
    @Override
    public void bindData(List<Movie> movies, int which) {
        if (movies == null || movies.isEmpty()) {
            coverView.setVisibility(GONE);
            posterGallery.setVisibility(GONE);
            return;
        }
        if (movies.size() == 1) {
            coverView.setVisibility(VISIBLE);
            posterGallery.setVisibility(GONE);
            coverView.loadImage(presenter.getCurrentMovie().getPosterUrl(), true);
        } else if (movies.size() > 1) {

            coverView.setVisibility(GONE);
            posterGallery.setVisibility(VISIBLE);
            posterGallery.bindData(movies, which);
        }
    }

    /**
     * The sell card is stored before the list reaches the presenter, so any callback into this
     * view made during setMovieList already finds it set.
     */
    public void bindSellItemView(SuperMovieSellItemView sellItemView, List<Movie> movies, int which) {
        this.sellItemView = sellItemView;
        presenter.setMovieList(movies, which);
    }

    public LottieAnimationView getAnimView() {
        return animView;
    }

    public FrameLayout getPlayerView() {
        return playerContainer;
    }

    public PosterGalleryView getPosterGallery() {
        return posterGallery;
    }

    public FullScreenPresenter getPresenter() {
        return presenter;
    }

    /**
     * Does nothing if the layout has no animation view; clearing the drawable drops the image set
     * by showLoading.
     */
    public void hideLoading() {
        if (animView != null) {
            animView.setImageDrawable(null);
            animView.setVisibility(GONE);
        }
    }

    /**
     * Hides whichever element bindData's mode uses: the single cover for zero or one movie,
     * otherwise the gallery's poster layer through the gallery. showPoster is the exact inverse.
     */
    @Override
    public void hidePoster() {
        if (presenter.getMovieCount() <= 1) {
            coverView.setVisibility(GONE);
        } else {
            posterGallery.setPosterVisible(false);
        }
    }

    /**
     * Every constructor calls this. The overlay starts fully transparent so nothing is dimmed
     * before scrolling. The cover and the gallery get the same colour view, which the scroll
     * handlers read. Registering this view as the gallery's listener routes onPosterScrollFinish
     * here.
     */
    public void initView(Context context) {
        inflate(context, R.layout.epg_super_movie_fullscreen, this);
        playerContainer = findViewById(R.id.fl_player_container);
        coverView = findViewById(R.id.view_img_cover);
        posterGallery = findViewById(R.id.posterGallery);
        fullCover = findViewById(R.id.posterFullCover);
        fullCover.setAlpha(0f);
        colorCover = findViewById(R.id.colorCover);
        animView = findViewById(R.id.lottieAnim);
        coverView.setColorView(colorCover);
        posterGallery.setColorView(colorCover);

        posterGallery.setPosterChangeListener(this);
    }

    @Override
    public boolean isAnimatorRunning() {
        return sellItemView != null && sellItemView.isAnimatorRunning();
    }

    @Override
    public boolean isCashierShowing() {
        if (sellItemView != null) {
            return sellItemView.isCashierShowing();
        }
        return false;
    }

    /**
     * Ignored while no sell card is bound; otherwise the presenter is told first, if set, and the
     * sell card then fades back in.
     */
    @Override
    public void onPosterScrollFinish() {
        if (sellItemView != null) {
            if (presenter != null) {
                presenter.onScrollFinish();
            }
            sellItemView.fadeIn();
        }
    }

    /**
     * Dims the backdrop in step with a scroll, tinted with the colour view's current colour.
     * Progress 0 gives alpha 0 and progress 1 gives 0.84. The colour is read again on every call,
     * so it follows colour changes made during the scroll.
     */
    public void onScrollAnimationUpdate(float progress) {
        fullCover.setBackgroundColor(colorCover.getColor());
        fullCover.setAlpha(progress * FULL_COVER_ALPHA);
    }

    /**
     * End state after scrolling away from the first card: the overlay jumps to alpha 0.84. Gallery
     * edges are hidden only in gallery mode and only if they are currently shown.
     */
    @Override
    public void onScrollMakeFirstCardHide() {
        if (presenter.getMovieCount() > 1 && posterGallery.isEdgeVisible()) {
            posterGallery.setEdgeVisible(false);
        }
        fullCover.setBackgroundColor(colorCover.getColor());
        fullCover.setAlpha(FULL_COVER_ALPHA);
    }

    /**
     * Reverses onScrollMakeFirstCardHide: it restores the gallery edges in gallery mode and makes
     * the overlay fully transparent.
     */
    @Override
    public void onScrollMakeFirstCardShow() {
        if (presenter.getMovieCount() > 1 && !posterGallery.isEdgeVisible()) {
            posterGallery.setEdgeVisible(true);
        }
        fullCover.setBackgroundColor(colorCover.getColor());
        fullCover.setAlpha(0);
    }

    /**
     * With one movie, index and direction are ignored and the cover is reloaded from the
     * presenter's current movie. With more, both are passed to the gallery. With zero, nothing
     * happens.
     */
    @Override
    public void onSelectMovieAt(int index, int direction) {
        if (presenter.getMovieCount() == 1) {
            Movie currentMovie = presenter.getCurrentMovie();
            coverView.loadImage(currentMovie.getPosterUrl(), true);
        } else if (presenter.getMovieCount() > 1) {
            posterGallery.selectMovieAt(index, direction, true);
        }
    }

    /**
     * Applies one alpha to both the colour layer and the gallery edges, so they fade together.
     */
    public void setCoverAlpha(float alpha) {
        colorCover.setAlpha(alpha);
        posterGallery.setEdgeAlpha(alpha);
    }

    /**
     * showPoster, hidePoster, onSelectMovieAt and the scroll handlers use the presenter without a
     * null check, so this must run first. The tag set here is what findMe searches for, and the
     * view starts hidden, so the caller must make it visible.
     */
    @Override
    public void setParams(FullScreenPresenter presenter, String tag) {
        this.presenter = presenter;
        setTag(tag);
        setVisibility(GONE);
    }

    @Override
    public void setTopCoverVisible(boolean visible) {
        colorCover.setTopCoverVisible(visible);
    }

    /**
     * onlyCover picks the bitmap zoom-and-fade; otherwise the Lottie animation plays. In both
     * cases the listener receives the animator callbacks only if the resource is found and
     * playback starts.
     */
    public void showLoading(Animator.AnimatorListener listener, boolean onlyCover) {
        if (onlyCover) {
            playCoverAnimation(listener);
        } else {
            playLottie(listener);
        }
    }

    @Override
    public void showPoster() {
        if (presenter.getMovieCount() <= 1) {
            coverView.setVisibility(VISIBLE);
        } else {
            posterGallery.setPosterVisible(true);
        }
    }

    /**
     * Plays an animation from data.json in the dynamic resource directory, once, with hardware
     * acceleration. Images it references are read from the same directory by file name, and a
     * failed read yields a null bitmap. If the JSON file can't be opened, the method returns and
     * nothing plays.
     */
    private void playLottie(Animator.AnimatorListener listener) {
        animView.loop(false);
        animView.useHardwareAcceleration(true);
        animView.addAnimatorListener(listener);
        animView.setImageAssetDelegate(new ImageAssetDelegate(){
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                Bitmap bitmap = null;
                try {
                    bitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(DynamicResourcePaths.EPG_SUPER_MOVIE_DIR, lottieImageAsset.getFileName(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        });
        File fileJson = new File(DynamicResourcePaths.EPG_SUPER_MOVIE_DIR +File.separator+"data.json");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileJson);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileInputStream == null) {
            return;
        }
        // The composition loads asynchronously; the view becomes visible and starts only inside
        // this callback, and only for a non-null composition.
        LottieComposition.Factory.fromInputStream(getContext(), fileInputStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (composition != null) {
                    animView.setVisibility(View.VISIBLE);
                    animView.setComposition(composition);
                    animView.playAnimation();
                }
            }
        });
    }

    /**
     * Zooms the locally stored image from 1.1 to 1.0 over 2000 ms, passing 1.02 at the halfway
     * point of 1000 ms. It stays fully opaque until 80% (1600 ms), then fades to 0 over the last
     * 400 ms. When the bitmap isn't found, nothing runs.
     */
    private void playCoverAnimation(Animator.AnimatorListener listener) {
        Bitmap bitmap = DynamicResManager.get().loadByLocal("super_img");
        if (bitmap != null) {
            final int duration = 2000;
            animView.setAlpha(255);
            // The view starts at the first keyframe's scale, so the first frame does not jump.
            animView.setScaleX(1.1f);
            animView.setScaleY(1.1f);
            animView.setImageBitmap(bitmap);
            animView.setVisibility(View.VISIBLE);
            Keyframe keyframe111 = Keyframe.ofFloat(0f, 1.1f);
            Keyframe keyframe111_2 = Keyframe.ofFloat(0.5f, 1.02f);
            Keyframe keyframe111_3 = Keyframe.ofFloat(1f, 1f);

            Keyframe keyframe222 = Keyframe.ofFloat(0f, 1.0f);
            Keyframe keyframe333 = Keyframe.ofFloat(0.8f, 1.0f);
            Keyframe keyframe444 = Keyframe.ofFloat(1.0f, 0.0f);

            PropertyValuesHolder y111 = PropertyValuesHolder.ofKeyframe("scaleX", keyframe111, keyframe111_2, keyframe111_3);
            PropertyValuesHolder y222 = PropertyValuesHolder.ofKeyframe("scaleY", keyframe111, keyframe111_2, keyframe111_3);
            PropertyValuesHolder y333 = PropertyValuesHolder.ofKeyframe("alpha", keyframe222, keyframe333, keyframe444);
            ObjectAnimator o11 = ObjectAnimator.ofPropertyValuesHolder(animView, y111);
            ObjectAnimator o22 = ObjectAnimator.ofPropertyValuesHolder(animView, y222);
            ObjectAnimator o33 = ObjectAnimator.ofPropertyValuesHolder(animView, y333);
            // Only the scaleX animator carries the listener, so the caller gets one set of
            // callbacks; the three animators share the set's duration and start together.
            o11.addListener(listener);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(duration);
            set.playTogether(o33,o11,o22);
            set.start();
        }
    }

    /**
     * After this, autoSwitch and onPosterScrollFinish do nothing, and isAnimatorRunning and
     * isCashierShowing return false.
     */
    public void unbindSellItemView() {
        this.sellItemView = null;
    }
}
