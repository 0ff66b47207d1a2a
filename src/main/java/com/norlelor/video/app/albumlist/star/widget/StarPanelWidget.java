/*
 * Shows a star's name and scrollable description in a panel inflated from a ViewStub, over a cover
 * image. setStar must come before show, which throws otherwise; the first show inflates and binds
 * the views, and later shows and hides only toggle visibility. While shown, center, enter and back
 * keys are consumed and passed to the close listener. When blur is supported, the cover is loaded,
 * blurred in the image callback and set on the main thread through a handler.
 */
package com.norlelor.video.app.albumlist.star.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.lib.framework.core.utils.BlurUtils;
import com.norlelor.video.lib.share.common.widget.alignmentview.AlignmentTextView;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Full-screen panel showing a star's name and description over a blurred cover image.
 */
public class StarPanelWidget {

    /**
     * Receives the close request from handleKeyEvent; the panel does not hide itself.
     */
    public interface OnPanelCloseListener {
        void onDismiss();
    }

    private View rootView;
    private ImageView backgroundImage;
    private TextView titleText;
    private AlignmentTextView contentText;
    private View fullDescriptionView;
    private LinearLayout descLayout;

    /**
     * True between show and hide; makes repeated show or hide calls no-ops and gates key handling.
     */
    private boolean shown = false;
    private boolean imageLoaded = false;

    private Star star;
    private String coverUrl;
    private OnPanelCloseListener listener;

    public StarPanelWidget(View rootView) {
        this.rootView = rootView;
    }

    private synchronized void notifyDismiss() {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    /**
     * Scales the cover to fit within 200 by 125 before blurring; trimming 5 pixels per side turns
     * a 200x125 bitmap into 190x115.
     */
    private static Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap scaleBitmap = BitmapUtils.createScaledBitmap(bitmap, 200, 125, BitmapUtils.ScalingLogic.FIT);
        scaleBitmap = BlurUtils.boxBlurFilter(scaleBitmap);
        // crop the blurred edges
        return Bitmap.createBitmap(scaleBitmap, 5, 5, scaleBitmap.getWidth() - 10, scaleBitmap.getHeight() - 10);
    }

    /**
     * Inflates the stub, so it must run only once. For mode 1 to 13 the content height becomes
     * (mode + 2) times dimen_32dp, e.g. mode 3 gives 5 × 32dp; other values keep the layout
     * height.
     */
    private void inflateViews(int mode) {
        this.fullDescriptionView = ((ViewStub) this.rootView.findViewById(R.id.a_albumlist_stars_full_description_id)).inflate();
        fullDescriptionView.setVisibility(View.VISIBLE);
        this.descLayout = (LinearLayout) this.fullDescriptionView.findViewById(R.id.a_albumlist_ll_album_desc);
        this.backgroundImage = (ImageView) this.fullDescriptionView.findViewById(R.id.a_albumlist_img_album_desc_bg);
        this.titleText = (TextView) this.fullDescriptionView.findViewById(R.id.a_albumlist_tv_album_desc_title);
        this.contentText = (AlignmentTextView) this.fullDescriptionView.findViewById(R.id.a_albumlist_tv_album_desc_content);

        if (mode > 0 && mode < 14) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.contentText.getLayoutParams();
            params.height = (mode + 2) * ResourceUtil.getDimen(R.dimen.dimen_32dp);
            this.contentText.setLayoutParams(params);
        }
    }

    private void bindData() {
        if (this.star == null) {
            return;
        }
        this.coverUrl = this.star.cover;
        titleText.setText(this.star.name);
        this.contentText.setText(star.desc);

        if (!this.imageLoaded) {
            // newDrawable gives this view its own drawable instance instead of sharing the
            // resource's state.
            backgroundImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.a_albumlist_loadingview_bg).getConstantState().newDrawable());
            this.imageLoaded = true;
        }
        // Without blur support the cover is not loaded; the background becomes black at 75% alpha
        // instead.
        if (!FunctionModeTool.get().isSupportBlur()) {
            backgroundImage.setBackgroundColor(Color.parseColor("#000000"));
            backgroundImage.setAlpha(0.75F);
        } else {
            loadCoverImage(coverUrl);
        }
    }

    /**
     * Every focus direction points back to the content text, so D-pad keys stay on it and scroll
     * it through ScrollingMovementMethod; the scrollbar is kept from fading.
     */
    private void setupContentView() {
        this.contentText.setLineSpace(ResourceUtil.getDimen(R.dimen.dimen_10dp));
        this.contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.contentText.setScrollbarFadingEnabled(false);
        this.contentText.setNextFocusDownId(R.id.a_albumlist_tv_album_desc_content);
        this.contentText.setNextFocusForwardId(R.id.a_albumlist_tv_album_desc_content);
        this.contentText.setNextFocusLeftId(R.id.a_albumlist_tv_album_desc_content);
        this.contentText.setNextFocusRightId(R.id.a_albumlist_tv_album_desc_content);
        this.contentText.setNextFocusUpId(R.id.a_albumlist_tv_album_desc_content);
    }

    private void loadCoverImage(String imageUrl) {
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(imageUrl), this.backgroundImage, this.imageCallback);
    }

    /**
     * Bound to the main looper, so the blurred bitmap is set on the UI thread whatever thread
     * delivers the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IImageCallbackV2 imageCallback = new IImageCallbackV2() {
        @Override
        public void onSuccess(ImageRequest imageRequest, final Bitmap bitmap) {
            // The bitmap reference is released after blurring, which reads the provider's bitmap
            // into a scaled copy; only the copy is shown.
            final Bitmap blurred = blurBitmap(bitmap);
            ImageUtils.releaseBitmapReference(bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    backgroundImage.setImageBitmap(blurred);
                }
            });
        }

        // On failure the placeholder set in bindData stays shown.
        @Override
        public void onFailure(ImageRequest imageRequest, Exception e) {
        }
    };

    /**
     * The key action is not checked, so down and up events of these keys are treated alike; other
     * keys, or any key while hidden, return false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (this.shown && (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() ||
                KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
            notifyDismiss();
            return true;
        }
        return false;
    }


    /**
     * Hides only the inner layout and background; the inflated container stays in place for the
     * next show.
     */
    public void hide() {
        if (!this.shown) {
            return;
        }
        descLayout.setVisibility(View.GONE);
        this.backgroundImage.setVisibility(View.GONE);
        this.shown = false;
    }

    public void setListener(OnPanelCloseListener listener) {
        this.listener = listener;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    /**
     * mode takes effect only on the first call, when the views are inflated; later calls reuse the
     * views and the data bound then.
     */
    public void show(int mode) {
        if (this.shown) {
            return;
        }
        if (this.star == null) {
            throw new RuntimeException("mStar should be set before show()");
        }
        if (this.fullDescriptionView == null) {
            inflateViews(mode);
            setupContentView();
            bindData();
        }
        this.backgroundImage.setVisibility(View.VISIBLE);
        descLayout.setVisibility(View.VISIBLE);
        // Focus goes to the content text so the D-pad scrolls it at once.
        contentText.requestFocus();
        this.shown = true;
    }
}
