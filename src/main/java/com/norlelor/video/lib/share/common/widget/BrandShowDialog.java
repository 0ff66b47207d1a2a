/*
 * Shows a full-screen dialog that loads a list of image URLs, flips through the images vertically
 * with a matching indicator and advances on its own every eight seconds. The URL list must be
 * given through setImageList before the dialog starts; onCreateView builds the views and the first
 * onStart requests every image. Each load callback stores its drawable in URL order and, once
 * every URL has loaded or failed, fills the flipper and indicator, hides the progress bar and
 * starts the auto-flip timer. Up and down keys flip by hand and restart the timer, and dismissing
 * the dialog stops it.
 */
package com.norlelor.video.lib.share.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class BrandShowDialog extends DialogFragment implements DialogInterface.OnKeyListener{
    private static final String TAG = "BrandShowDialog";

    private ProgressBarGlobal progressBar;
    private ArrayList<String> imageUrls;
    private VerticalIndicatorView indicatorView;
    private VerticalFlipperView flipperView;
    private TextView backTipView;
    private boolean dismissed;


    /**
     * Bound to the main looper, so the auto-flip task updates the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Parallel to drawableIndexes: entry i there is the URL position of drawable i, and both lists
     * stay sorted by it.
     */
    private List<Drawable> drawables = new ArrayList<>();

    private List<Integer> drawableIndexes = new ArrayList<>();

    /**
     * Added to drawables.size() to tell when every request has come back.
     */
    private int failedCount;

    private boolean imagesRequested;

    /**
     * Set once the views are filled; until then neither the keys nor the timer flip anything.
     */
    private boolean dataReady;

    private static final int AUTO_FLIP_INTERVAL = 8 * 1000; // ms

    /**
     * Counts URLs rather than loaded drawables, so auto-flip runs whenever more than one URL was
     * given and loading has finished, even if some loads failed.
     */
    private boolean canAutoFlip() {
        return !ListUtils.isEmpty(imageUrls) && imageUrls.size() > 1 && dataReady;
    }

    /**
     * Passes each URL's position so results can be put back in order. Expects imageUrls to be set;
     * the try block in onStart logs any exception thrown here.
     */
    private void loadImages() {
        for(int i=0; i<imageUrls.size(); i++) {
            loadImage20(imageUrls.get(i), i);
        }
    }

    private void loadImage20(String url, final int index) {
        if (StringUtils.isEmpty(url)) {
            LogUtils.d(TAG, "loadImage fail, url is null.");
            return;
        }

        final Activity hostActivity = getActivity();
        ImageRequest request = new ImageRequest(url, null);
        request.setShouldBeKilled(false);
        ImageProviderApi.getImageProvider().loadImage(request, hostActivity, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest request, Exception e) {
                LogUtils.w(TAG, "loadImage fail, url is null.", e);
                failedCount++;
                // Failures go through onSuccess with a null bitmap so the same completion check
                // runs; with three URLs, two loaded and one failed, 2 + 1 == 3 and the two images
                // are shown.
                onSuccess(request, null);
            }

            @Override
            public void onSuccess(ImageRequest request, Bitmap result) {
                if (result != null) {
                    // Inserts before the first drawable with a larger request index, so the order
                    // follows the URL order.
                    int pos = 0;
                    // For example, with drawableIndexes [0, 2], index 1 stops at pos 1 and the
                    // lists become [0, 1, 2].
                    while (pos < drawableIndexes.size() && drawableIndexes.get(pos) < index) {
                        pos++;
                    }
                    drawableIndexes.add(pos, index);
                    drawables.add(pos, new BitmapDrawable(result));
                }

                // Views are filled only after the last image arrives or fails and while the dialog
                // and host are still alive. An empty URL never adds a drawable, so the count then
                // never matches and the progress bar stays.
                if (drawables.size() + failedCount == imageUrls.size() && !dismissed && hostActivity != null && !hostActivity.isFinishing()) {
                    LogUtils.i(TAG, "flipperView.getCount(), index -> ", index);

                    flipperView.setData(drawables);
                    indicatorView.setCount(drawables.size());

                    flipperView.setVisibility(View.VISIBLE);
                    // The indicator appears only when there is more than one image to move
                    // between.
                    if (drawables.size() > 1) {
                        indicatorView.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                    dataReady = true;
                    scheduleAutoFlip();
                }
            }
        });
    }

    /**
     * Posts a single delayed flip; nothing is posted before the data is ready or when at most one
     * URL was given.
     */
    private void scheduleAutoFlip() {
        if (canAutoFlip()) {
            handler.postDelayed(autoFlipTask, AUTO_FLIP_INTERVAL);
        }
    }

    /**
     * Removes the task only while canAutoFlip holds; onDismiss removes it in every case.
     */
    private void cancelAutoFlip() {
        if (canAutoFlip()) {
            handler.removeCallbacks(autoFlipTask);
        }
    }

    /**
     * Reschedules itself after each flip, so it keeps running every AUTO_FLIP_INTERVAL until it is
     * removed.
     */
    private Runnable autoFlipTask = new Runnable() {
        @Override
        public void run() {
            flipperView.showNext();
            scheduleAutoFlip();
        }
    };

    protected void initViews(View root) {
        progressBar = (ProgressBarGlobal) root.findViewById(R.id.progress_bar);
        indicatorView = (VerticalIndicatorView) root.findViewById(R.id.vertical_indicator_view);
        flipperView = (VerticalFlipperView) root.findViewById(R.id.vertical_flipper_view);
        // Keeps the indicator's selection in step with the item the flipper shows, whether a key
        // or the timer moved it.
        flipperView.setItemShowListener(new VerticalFlipperView.ItemShowListener() {

            @Override
            public void onItemShown(int position) {
                LogUtils.d(TAG, "onItemShow： position is ", position);
                indicatorView.select(position);
            }
        });
        progressBar.init(1);
        indicatorView.setImageDrawable(R.drawable.epg_brandshow_indicator);
        backTipView = (TextView) root.findViewById(R.id.tv_back_tip);
        SpannableString ss = new SpannableString("点击【返回键】回到超级影院");
        // Colours characters 2 through 6 of the tip, since the span end is exclusive.
        ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_epg_multi_task_rule_dialog_back_text)), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        backTipView.setText(ss);
    }

    public void setImageList(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.d(TAG, "onCancel");
        dismissed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the no-title full-screen theme set by setStyle in onCreate.
        return new GalaCompatDialog(getActivity(), getTheme());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epg_layout_brandshow_window, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the dialog, but setCancelable(true) lets the back key
        // cancel it, which leads to onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.d(TAG, "onDismiss");
        // dismissed stops a late image callback from filling views after the dialog is gone.
        dismissed = true;
        handler.removeCallbacks(autoFlipTask);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Before the views exist there is nothing to flip, so the event is passed on.
        if (getDialog() == null || backTipView == null) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (canAutoFlip()) {
                        flipperView.showPrevious();
                        // Cancelling before rescheduling leaves a single pending task, so the next
                        // automatic flip comes a full interval after the key press.
                        cancelAutoFlip();
                        scheduleAutoFlip();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (canAutoFlip()) {
                        flipperView.showNext();
                        cancelAutoFlip();
                        scheduleAutoFlip();
                    }
                    break;
                default:
                    break;
            }
        }
        // Always false, so the dialog still handles every key itself, including back to cancel.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Routes the dialog's key events to onKey.
            getDialog().setOnKeyListener(this);
        }
        try {
            Activity hostActivity = getActivity();
            if (hostActivity != null && !hostActivity.isFinishing() && !imagesRequested) {
                // Images are requested on the first onStart only, so a restart does not add more
                // drawables to the same list.
                imagesRequested = true;
                loadImages();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }
}
