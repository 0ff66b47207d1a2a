/*
 * Controls a full-description panel for a Star, held behind a ViewStub inside the parent view
 * given to the constructor. setStar must come before show. The first show inflates the stub, sets
 * up the scrolling content text and binds name, description and background; later calls only make
 * the panel visible again. While showing, handleKeyEvent turns centre, enter and back keys into a
 * DismissListener call, and hide makes the panel invisible. When blur is supported, the star's
 * cover is loaded, scaled, blurred and cropped, and the result is posted to the main thread as the
 * background.
 */
package com.norlelor.video.app.opr.voice.view.widget;

import android.graphics.Bitmap;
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
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class StarDescriptionPanel {
    private ImageView backgroundImage;
    private LinearLayout descLayout;
    private TextView titleView;
    private Star star;
    private View rootView;
    private DismissListener dismissListener;
    /**
     * Guards show and hide against repeated calls and gates handleKeyEvent.
     */
    private boolean showing = false;
    /**
     * Makes sure the loading placeholder is applied only once.
     */
    private boolean backgroundSet = false;
    private View parentView;
    private AlignmentTextView contentView;
    /**
     * Main-looper handler, so the blurred bitmap is applied on the UI thread whatever thread the
     * image callback runs on.
     */
    private MonitorHandler handler = new MonitorHandler(Looper.getMainLooper());
    private IImageCallbackV2 imageCallback = new IImageCallbackV2() {

        public void onSuccess(ImageRequest imagerequest, Bitmap bitmap) {
            ImageUtils.releaseBitmapReference(bitmap);
            final Bitmap blurred = blurBitmap(bitmap);
            handler.post(new Runnable() {

                public void run() {
                    backgroundImage.setImageBitmap(blurred);
                }
            });
        }

        // A failed load leaves the placeholder background in place.
        public void onFailure(ImageRequest imagerequest, Exception exception) {
        }
    };
    private String imgUrl;

    public StarDescriptionPanel(View view) {
        parentView = view;
    }

    private synchronized void notifyDismiss() {
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    /**
     * Scales to fit 200 by 125, box-blurs the result, then crops 5 pixels from each edge; a 200 by
     * 125 image, for example, becomes 190 by 115.
     */
    private static Bitmap blurBitmap(Bitmap bitmap) {
        bitmap = BlurUtils.boxBlurFilter(BitmapUtils.createScaledBitmap(bitmap, 200, 125, BitmapUtils.ScalingLogic.FIT));
        // crop the blurred edges
        return Bitmap.createBitmap(bitmap, 5, 5, bitmap.getWidth() - 10, bitmap.getHeight() - 10);
    }


    /**
     * ViewStub.inflate can only be called once, so show calls this only while rootView is null.
     * For 1 to 13 lines the content height becomes (lineCount + 2) rows of 32dp, so 5 lines give 7
     * rows; any other count keeps the inflated layout's height.
     */
    private void inflateViews(int lineCount) {
        ViewStub viewstub = (ViewStub)parentView.findViewById(R.id.a_opr_stars_full_description_id);
        rootView = viewstub.inflate();
        rootView.setVisibility(View.VISIBLE);
        descLayout = (LinearLayout)rootView.findViewById(R.id.a_opr_ll_album_desc);
        backgroundImage = (ImageView)rootView.findViewById(R.id.a_opr_img_album_desc_bg);
        titleView = (TextView)rootView.findViewById(R.id.a_opr_tv_album_desc_title);
        contentView = (AlignmentTextView)rootView.findViewById(R.id.a_opr_tv_album_desc_content);

        if(lineCount > 0 && lineCount < 14) {
            android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)contentView.getLayoutParams();
            layoutparams.height = (lineCount + 2) * ResourceUtil.getDimen(R.dimen.dimen_32dp);
            contentView.setLayoutParams(layoutparams);
        }
    }

    /**
     * This returns without binding when star is null, a case show already rejects. The placeholder
     * gets its own drawable instance from the constant state rather than the shared resource
     * drawable.
     */
    private void bindData() {
        if (star == null) {
            return;
        }
        else
        {
            imgUrl = star.cover;
            titleView.setText(star.name);
            contentView.setText(star.desc);
            if (!backgroundSet)
            {
                backgroundImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_loadingview_bg).getConstantState().newDrawable());
                backgroundSet = true;
            }
            if (FunctionModeTool.get().isSupportBlur())
            {
                loadImage(imgUrl);
            }
        }
    }

    /**
     * The scrolling movement method lets a long description scroll within its fixed height, with
     * the scrollbar kept visible.
     */
    private void initContentView() {
        contentView.setLineSpace(ResourceUtil.getDimen(R.dimen.dimen_10dp));
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setScrollbarFadingEnabled(false);

        // keep focus on the content while the panel is shown
        contentView.setNextFocusDownId(R.id.a_opr_tv_album_desc_content);
        contentView.setNextFocusForwardId(R.id.a_opr_tv_album_desc_content);
        contentView.setNextFocusLeftId(R.id.a_opr_tv_album_desc_content);
        contentView.setNextFocusRightId(R.id.a_opr_tv_album_desc_content);
        contentView.setNextFocusUpId(R.id.a_opr_tv_album_desc_content);
    }

    private void loadImage(String url) {
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(url), backgroundImage, imageCallback);
    }


    /**
     * The key is consumed only while showing. This method does not call hide itself, so showing
     * stays true until hide runs.
     */
    public boolean handleKeyEvent(KeyEvent keyevent) {
        if (showing && (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            notifyDismiss();
            return true;
        }
        return false;
    }

    /**
     * Does nothing before the first show, so views that were never inflated are not touched.
     */
    public void hide() {
        if (!showing) {
            return;
        } else {
            descLayout.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            showing = false;
            return;
        }
    }

    public void setListener(DismissListener dismisslistener) {
        dismissListener = dismisslistener;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    /**
     * lineCount only matters on the first call, when the views are inflated. A star set after that
     * first show is not rebound.
     */
    public void show(int lineCount) {
        if (showing) {
            return;
        }
        if (star == null) {
            throw new RuntimeException("mStar should be set before show()");
        }
        if (rootView == null) {
            inflateViews(lineCount);
            initContentView();
            bindData();
        }
        backgroundImage.setVisibility(View.VISIBLE);
        descLayout.setVisibility(View.VISIBLE);
        contentView.requestFocus();
        showing = true;
    }

    public static interface DismissListener {
        public abstract void onDismiss();
    }

}
