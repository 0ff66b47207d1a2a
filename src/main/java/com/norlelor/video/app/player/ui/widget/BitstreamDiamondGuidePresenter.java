/*
 * Shows the diamond-tier guide inside a container supplied by the dialog. init inflates the
 * layout, keeps the guide hidden and schedules a delayed loading bar, then creates a data model
 * whose listener either binds the loaded view model or reports failure. Binding fills the images
 * and text, places feature items in the corners of a RelativeLayout and starts staged animations.
 * A main-thread Handler runs the delayed steps by message codes 1 to 4. A button click and a load
 * failure both report action 2 with code 101, and release, which needs the model that init
 * creates, stops animations, detaches the model listener and drops pending messages.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * （钻石）超清引导 presenter
 */
public class BitstreamDiamondGuidePresenter implements KeyEventHandler {
    /**
     * The identity hash in hex tells apart log lines from two presenters alive at once.
     */
    private final String tag = "Player/Ui/BitStreamDiamondGuideDialogPresenter@" + Integer.toHexString(
            hashCode());
    private BitstreamDialogDiamondDataModel dataModel;
    private DiamondDataStateListener dataStateListener;

    private BitstreamGuideDialog.GuideActionListener listener;

    private View rootView;
    private FrameLayout guideContainer;
    private ProgressBarGlobal loadingBar;

    private ImageView vipBg;
    private ImageView centerImage;
    private BitStreamChangeBlurView centerBlurImage;
    private TextView vipTip;
    private BitStreamShimmerTextView titleText;
    private RelativeLayout featureContainer;
    private IQButton button;

    private BitstreamGuideDialog.BitStreamHolder holder;
    private ViewGroup container;

    /**
     * Runs on the main looper, so its view work is on the UI thread: 1 starts the title shimmer, 2
     * the blur open animation, 3 the feature text fade, 4 the loading bar. Cases 1 to 3 check
     * isShown, so a message that arrives after its view was hidden does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (titleText != null && titleText.isShown()) {
                        titleText.startShimmer();
                    }
                    break;
                case 2:
                    if (centerBlurImage != null && centerBlurImage.isShown()) {
                        centerBlurImage.startOpenAnim();
                    }
                    break;
                case 3:
                    if (featureContainer != null && featureContainer.isShown()) {
                        startFeatureTextAnimations();
                    }
                    break;
                case 4:
                    // 数据未加载完成时才显示 loading
                    if (guideContainer == null || !guideContainer.isShown()) {
                        // Example: message 4 fires 350 ms after inflateView; if onFullLoad showed
                        // the guide at 200 ms, the check fails and the loading bar never flashes;
                        // if loading takes 2 s, the bar appears at 350 ms and bindModel hides it
                        // again.
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };
    private Context context;

    public BitstreamDiamondGuidePresenter(Context context, ViewGroup container,
            BitstreamGuideDialog.BitStreamHolder holder,
            BitstreamGuideDialog.GuideActionListener listener) {
        this.context = context;
        this.holder = holder;
        this.listener = listener;
        this.container = container;
    }

    /**
     * Builds the model and its listener once; the listener is an inner class, so its callbacks act
     * on this presenter's views.
     */
    private void initDataModel() {
        if (dataModel == null) {
            dataStateListener = new DiamondDataStateListener();
            dataModel = new BitstreamDialogDiamondDataModel(context, dataStateListener);
        }
    }

    /**
     * Inflates one feature cell 205dp wide and fills the image, title and description only where
     * both the view and the value are present. The item's index picks its corner of
     * featureContainer: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    private void addFeatureItem(BitstreamDialogDiamondViewModel.FeatureDataItem item) {
        View featureItem = LayoutInflater.from(
                context).inflate(
                R.layout.player_diamond_bitstream_guide_item, null);
        ImageView image = featureItem.findViewById(
                R.id.feature_img);
        TextView title = featureItem.findViewById(
                R.id.feature_title);
        TextView descript = featureItem.findViewById(
                R.id.feature_descript);

        if (image != null && item.getImage() != null) {
            image.setImageBitmap(item.getImage());
        }

        if (title != null && item.getTitle() != null) {
            title.setText(item.getTitle());
        }

        if (descript != null && item.getDescript() != null) {
            descript.setText(item.getDescript());
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ResourceUtil
                        .getDimensionPixelSize(R.dimen.dimen_205dp),
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // An index outside 0 to 3 matches no case, so that cell is inflated but never added.
        // startFeatureAnimations animates by child order, so child i gets the slide for corner i
        // only when items arrive sorted by index.
        switch (item.getIndex()) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                featureContainer.addView(featureItem, layoutParams);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                featureContainer.addView(featureItem, layoutParams);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                featureContainer.addView(featureItem, layoutParams);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                featureContainer.addView(featureItem, layoutParams);
                break;
        }
    }

    /**
     * Making a focused view unfocusable clears its focus, so turning focusable off and on again
     * gives requestFocus a fresh focus change on the button.
     */
    private void refocusButton() {
        button.setFocusable(false);
        button.setFocusable(true);
        button.requestFocus();
    }

    private void inflateView(ViewGroup container) {
        // Inflating with a null parent drops the root's own layout params, so explicit
        // MATCH_PARENT params are given when it is added to the container.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.player_diamond_bitstream_guide, null);

        container.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loadingBar = rootView.findViewById(R.id.loading_image);
        guideContainer = rootView.findViewById(R.id.guide_container);
        vipBg = rootView.findViewById(R.id.diamond_vip_bg);
        featureContainer = rootView.findViewById(R.id.feature_container);
        centerImage = rootView.findViewById(R.id.center_image);
        centerBlurImage = rootView.findViewById(R.id.center_blur_image);
        vipTip = rootView.findViewById(R.id.top_bitstream_vip_tip);
        button = rootView.findViewById(R.id.button);
        button.setIQFocused(true);
        // TextView.setLetterSpacing exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vipTip.setLetterSpacing((float) 0.1);
        }

        String frontName = holder.getBitStream().getFrontName();

        // A null or empty name becomes "", so the label reads just the prefix and never the prefix
        // followed by "null".
        if (StringUtils.isEmpty(frontName)) {
            frontName = "";
        }
        titleText = rootView.findViewById(R.id.top_bitstream_txt);
        // x stays 0 and y runs from 0 to 62dp, so the gradient goes top to bottom across the
        // title; CLAMP keeps the end color below 62dp.
        Shader shader = new LinearGradient(0, 0, 0, context.getResources().getDimension(R.dimen.dimen_62dp),
                context.getResources().getColor(R.color.player_bitsream_change_title_start_color),
                context.getResources().getColor(R.color.player_bitsream_change_title_end_color),
                Shader.TileMode.CLAMP);
        titleText.setShader(shader);
        titleText.setLetterSpacing((float) 0.3);
        titleText.setText(frontName);
        // With no name, the title is hidden here and startTitleAnimations keeps it hidden.
        if (StringUtils.isEmpty(frontName)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
        Shader tipShader = new LinearGradient(0, 0, 0,
                context.getResources().getDimension(R.dimen.dimen_21dp),
                context.getResources().getColor(R.color.player_bitsream_change_title_start_color),
                context.getResources().getColor(R.color.player_bitsream_change_title_end_color),
                Shader.TileMode.CLAMP);

        vipTip.getPaint().setShader(tipShader);
        String prefix = context.getResources().getString(
                R.string.player_diamond_bistream_dialog_bution_prefix);
        button.setText(prefix + frontName);
        button.setTheme(1);
        button.setIcon(11);
        if (StringUtils.isEmpty(frontName)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
        // The guide stays hidden until bindModel. The loading bar is not shown at once but by
        // message 4, 350 ms later, so a fast load never shows it.
        guideContainer.setVisibility(View.GONE);
        loadingBar.init(0);
        handler.sendEmptyMessageDelayed(4, 350);
    }

    /**
     * Reached through onFullLoad. The loading bar is hidden and the guide shown before any
     * animation starts, because the handler cases check isShown. Messages 1 and 2 are queued, so
     * the shimmer and blur opening start after this method returns. Message 3 fires at 800 ms,
     * while the 1000 ms image slides are still running, so the text fades run from 800 to 2300 ms.
     */
    private void bindModel(BitstreamDialogDiamondViewModel model) {
        rootView.setBackgroundResource(R.drawable.player_bitstream_diamond_guide_bg);
        loadingBar.setVisibility(View.GONE);
        guideContainer.setVisibility(View.VISIBLE);
        vipBg.setImageBitmap(model.getVipImage());
        centerImage.setImageBitmap(model.getCenterImage());
        centerBlurImage.setImageBitmap(model.getCenterBlurImage());
        vipTip.setText(model.getVipTip());
        // Cells must be added before startFeatureAnimations, which walks the container's children.
        for (BitstreamDialogDiamondViewModel.FeatureDataItem item : model.getFeatureDataItems()) {
            addFeatureItem(item);
        }
        startTitleAnimations();
        startFeatureAnimations();
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessageDelayed(3, 800);
    }

    private void bindClickListener() {
        // A click stops the shimmer and reports action 2, code 101. The dialog's listener
        // dismisses the dialog, which releases this presenter, and then passes the result on.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(tag, ">> handlemBottom click");
                if (titleText != null) {
                    titleText.stopShimmer();
                }
                if (listener != null) {
                    listener.onAction(2, 101, holder);
                }
            }
        });
    }

    /**
     * Each image starts offset by multiples of its own size and slides linearly back to its place
     * over 1000 ms, and fillAfter keeps it there. Child 0 starts 2 widths right and 1 height down;
     * child 3 starts 2 widths left and 1 height up. So each corner image comes in from the side
     * facing the other cells, and any child past 3 reuses child 0's path.
     */
    private void startFeatureAnimations() {
        if (featureContainer != null) {
            for (int i = 0; i < featureContainer.getChildCount(); i++) {
                TranslateAnimation imgAnim = null;
                View item = featureContainer.getChildAt(i);
                ImageView image = item.findViewById(
                        R.id.feature_img);
                switch (i) {
                    case 0:
                        imgAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        break;
                    case 1:
                        imgAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        break;
                    case 2:
                        imgAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        break;
                    case 3:
                        imgAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        break;
                    default:
                        imgAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        break;
                }
                imgAnim.setInterpolator(new LinearInterpolator());
                imgAnim.setFillAfter(true);
                imgAnim.setDuration(1000);
                image.startAnimation(imgAnim);
            }
        }
    }

    /**
     * Titles and descriptions are made VISIBLE in the same step as their fade from 0 to 1 over
     * 1500 ms, so they only appear once message 3 runs, 800 ms after binding.
     */
    private void startFeatureTextAnimations() {
        if (featureContainer != null) {
            for (int i = 0; i < featureContainer.getChildCount(); i++) {
                View item = featureContainer.getChildAt(i);
                View title = item.findViewById(R.id.feature_title);
                title.setVisibility(View.VISIBLE);
                AlphaAnimation titleAnim = new AlphaAnimation(
                        0.0f,
                        1.0f);
                titleAnim.setFillAfter(true);
                titleAnim.setDuration(1500);
                title.startAnimation(titleAnim);
                View descript = item.findViewById(R.id.feature_descript);
                descript.setVisibility(View.VISIBLE);
                AlphaAnimation descriptAnim = new AlphaAnimation(
                        0.0f,
                        1.0f);
                descriptAnim.setFillAfter(true);
                descriptAnim.setDuration(1500);
                descript.startAnimation(descriptAnim);

            }
        }
    }

    /**
     * Fades the title and VIP tip from 0 to 1 over 700 ms. Visibility is set first (the title only
     * when it has a name) because an animation does not draw on a GONE view.
     */
    private void startTitleAnimations() {
        // Reads the name from the holder again, so an empty name keeps the title GONE as
        // inflateView left it.
        titleText.setVisibility(StringUtils.isEmpty(holder.getBitStream().getFrontName()) ? View.GONE : View.VISIBLE);
        AlphaAnimation titleAnim = new AlphaAnimation(
                0.0f,
                1.0f);
        titleAnim.setFillAfter(true);
        titleAnim.setDuration(700);
        titleText.startAnimation(titleAnim);

        vipTip.setVisibility(View.VISIBLE);
        AlphaAnimation vipTipAnim = new AlphaAnimation(
                0.0f,
                1.0f);
        vipTipAnim.setFillAfter(true);
        vipTipAnim.setDuration(700);
        vipTip.startAnimation(titleAnim);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only the first ACTION_DOWN of a press is handled. Key-up events and repeats return false
        // and go on to the dialog's default dispatch, as they also do before init has found the
        // button.
        if (ev == null || button == null || (ev.getAction() != KeyEvent.ACTION_DOWN)
                || (ev.getRepeatCount() != 0)) {
            return false;
        }
        // Each D-pad direction shakes the button that way and is consumed, so focus never leaves
        // the single button. Any other key returns false and follows normal dispatch.
        switch (ev.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                AnimationUtil.shakeAnimation(context, button, View.FOCUS_UP);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                AnimationUtil.shakeAnimation(context, button, View.FOCUS_DOWN);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                AnimationUtil.shakeAnimation(context, button, View.FOCUS_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                AnimationUtil.shakeAnimation(context, button, View.FOCUS_RIGHT);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void init() {
        // inflateView must come first, because bindModel and onFailed, reached through the model's
        // listener, use the views it finds.
        inflateView(container);
        initDataModel();
        bindClickListener();
        refocusButton();
    }

    @Override
    public void release() {
        // Stops the shimmer and blur animations, then detaches the listener from the model so a
        // late load result no longer binds. Removing every pending message keeps delayed codes 1
        // to 4 from firing after the dialog is gone.
        if (titleText != null) {
            titleText.stopShimmer();
        }
        if (centerBlurImage != null) {
            centerBlurImage.release();
        }
        listener = null;
        dataStateListener = null;
        dataModel.setListener(null);
        dataModel = null;
        handler.removeCallbacksAndMessages(null);
    }

    class DiamondDataStateListener implements BitstreamDialogDiamondDataModel.DataStateListener {

        @Override
        public void onFullLoad(BitstreamDialogDiamondViewModel model) {
            bindModel(model);
        }

        /**
         * A failure hides the loading bar and sends the same action 2, code 101 as a click, so the
         * dialog closes rather than staying blank.
         */
        @Override
        public void onFailed() {
            loadingBar.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAction(2, 101, holder);
            }
        }
    }
}
