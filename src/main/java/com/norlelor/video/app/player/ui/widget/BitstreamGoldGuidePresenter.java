/*
 * Shows the gold-tier guide inside a container supplied by the dialog, with the same life cycle as
 * the diamond guide: init inflates and hides the guide, schedules a delayed loading bar and
 * creates a data model whose listener binds the result or reports failure. There is no feature
 * grid or blur image; instead left, right and bottom texts are filled, and the front name appears
 * in the title, in the right text and on the button. The Handler uses only codes 1 (shimmer) and 4
 * (loading). A click or a failure reports action 1 with code 101, and release, which needs the
 * model that init creates, cleans up.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

/**
 * （黄金）超清引导 presenter
 */
public class BitstreamGoldGuidePresenter implements KeyEventHandler {
    /**
     * The hex identity hash tells apart log lines from two presenters.
     */
    private final String tag = "Player/Ui/BitStreamGoldGuideDialogPresenter@" + Integer.toHexString(
            hashCode());
    private BitstreamDialogGoldDataModel dataModel;
    private GoldDataStateListener dataStateListener;

    private BitstreamGuideDialog.GuideActionListener listener;

    private View rootView;
    private FrameLayout guideContainer;
    private ProgressBarGlobal loadingBar;

    private ImageView vipBg;
    private TextView vipTip;
    private BitStreamShimmerTextView titleText;
    private TextView bottomText;
    private TextView leftText;
    private TextView rightText;
    private IQButton button;

    private BitstreamGuideDialog.BitStreamHolder holder;
    private ViewGroup container;

    /**
     * Main-looper handler. Code 1 starts the shimmer only if the title is shown; code 4 shows the
     * loading bar only if the guide has not been revealed within the 350 ms delay.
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
                case 4:
                    // 数据未加载完成时才显示 loading
                    if (guideContainer == null || !guideContainer.isShown()) {
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };
    private Context context;

    public BitstreamGoldGuidePresenter(Context context, ViewGroup container,
            BitstreamGuideDialog.BitStreamHolder holder,
            BitstreamGuideDialog.GuideActionListener listener) {
        this.context = context;
        this.holder = holder;
        this.listener = listener;
        this.container = container;
    }

    /**
     * Creates the model and its inner-class listener once, so callbacks reach this presenter's
     * views.
     */
    private void initDataModel() {
        if (dataModel == null) {
            dataStateListener = new GoldDataStateListener();
            dataModel = new BitstreamDialogGoldDataModel(context, dataStateListener);
        }
    }

    /**
     * Turning focusable off clears any focus the button holds, so requestFocus then makes a fresh
     * focus change.
     */
    private void refocusButton() {
        button.setFocusable(false);
        button.setFocusable(true);
        button.requestFocus();
    }

    private void inflateView(ViewGroup container) {
        // Inflated without a parent, so explicit MATCH_PARENT params are passed when adding it to
        // the container.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.player_gold_bitstream_guide, null);

        container.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loadingBar = rootView.findViewById(R.id.loading_image);
        guideContainer = rootView.findViewById(R.id.guide_container);
        vipBg = rootView.findViewById(R.id.gold_vip_bg);
        vipTip = rootView.findViewById(R.id.top_bitstream_vip_tip);
        leftText = rootView.findViewById(R.id.left_bitstream_normal);
        rightText = rootView.findViewById(R.id.right_bitstream_front_name);
        bottomText = rootView.findViewById(R.id.bottom_bitstream_vip_desc);
        button = rootView.findViewById(R.id.button);
        button.setIQFocused(true);
        // setLetterSpacing on TextView needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vipTip.setLetterSpacing((float) 0.1);
        }
        String frontName = holder.getBitStream().getFrontName();

        // Null or empty becomes "", so the texts and the button label never show "null".
        if (StringUtils.isEmpty(frontName)) {
            frontName = "";
        }
        titleText = rootView.findViewById(R.id.top_bitstream_txt);
        // Vertical gradient from y 0 to 62dp across the title; CLAMP holds the end color below
        // that.
        Shader shader = new LinearGradient(0, 0, 0, context.getResources().getDimension(R.dimen.dimen_62dp),
                context.getResources().getColor(R.color.player_bitsream_change_title_start_color),
                context.getResources().getColor(R.color.player_bitsream_change_title_end_color),
                Shader.TileMode.CLAMP);
        titleText.setShader(shader);
        titleText.setLetterSpacing((float) 0.3);
        titleText.setText(frontName);
        // rightText keeps the name and later serves bindModel and startTitleAnimations as the
        // record of whether a name exists: length 0 means none.
        rightText.setText(frontName);
        if (StringUtils.isEmpty(frontName)) {
            titleText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }
        Shader tipShader = new LinearGradient(0, 0, 0,
                context.getResources().getDimension(R.dimen.dimen_21dp),
                context.getResources().getColor(R.color.player_bitsream_change_title_start_color),
                context.getResources().getColor(R.color.player_bitsream_change_title_end_color),
                Shader.TileMode.CLAMP);

        vipTip.getPaint().setShader(tipShader);
        String prefix = context.getResources().getString(
                R.string.player_diamond_bistream_dialog_bution_prefix);

        // The button label uses the same prefix string resource as the diamond guide, followed by
        // the name.
        button.setText(prefix + frontName);
        button.setTheme(1);
        button.setIcon(12);
        if (StringUtils.isEmpty(frontName)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
        // The guide stays hidden until bindModel, and the loading bar waits for message 4, 350 ms
        // later.
        guideContainer.setVisibility(View.GONE);
        loadingBar.init(0);
        handler.sendEmptyMessageDelayed(4, 350);
    }

    private void bindModel(BitstreamDialogGoldViewModel model) {
        // Hides the loading bar and shows the guide and texts before the fade and the shimmer
        // message, because the handler's isShown check needs the title visible.
        loadingBar.setVisibility(View.GONE);
        guideContainer.setVisibility(View.VISIBLE);
        bottomText.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        // rightText stays hidden when inflateView hid it because the front name was empty.
        rightText.setVisibility(rightText.getText().length() == 0 ? View.GONE : View.VISIBLE);
        vipBg.setImageBitmap(model.getBgImage());
        vipTip.setText(model.getVipTip());
        bottomText.setText(model.getDescription());
        startTitleAnimations();
        // Queued, so the shimmer starts after this method returns and the views are shown.
        handler.sendEmptyMessage(1);
    }

    private void bindClickListener() {
        // A click stops the shimmer and reports action 1, code 101; the dialog dismisses, releases
        // this presenter and forwards the result.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(tag, ">> handlemBottom click");
                if (titleText != null) {
                    titleText.stopShimmer();
                }
                if (listener != null) {
                    listener.onAction(1, 101, holder);
                }
            }
        });
    }

    /**
     * Title and VIP tip fade in together over 700 ms; both are made visible first (the title only
     * when it has a name) because an animation does not draw on a GONE view.
     */
    private void startTitleAnimations() {
        // rightText holds the front name, so an empty text keeps the title GONE.
        titleText.setVisibility(rightText.getText().length() == 0 ? View.GONE : View.VISIBLE);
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
        // Only the first ACTION_DOWN is handled. Key-up events, repeats and calls before init
        // return false and go on to the dialog's default dispatch.
        if (ev == null || button == null || (ev.getAction() != KeyEvent.ACTION_DOWN)
                || (ev.getRepeatCount() != 0)) {
            return false;
        }
        // D-pad keys shake the button in their direction and are consumed, so focus stays on the
        // button; other keys return false.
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
        // Views are found before the model is created, since its listener's callbacks use them.
        inflateView(container);
        initDataModel();
        bindClickListener();
        refocusButton();
    }

    @Override
    public void release() {
        // There is no blur view here, so only the shimmer stops. The model listener is detached so
        // a late result does not bind, and pending codes 1 and 4 are dropped.
        if (titleText != null) {
            titleText.stopShimmer();
        }
        listener = null;
        dataStateListener = null;
        dataModel.setListener(null);
        dataModel = null;
        handler.removeCallbacksAndMessages(null);
    }


    class GoldDataStateListener implements BitstreamDialogGoldDataModel.DataStateListener {

        @Override
        public void onFullLoad(BitstreamDialogGoldViewModel model) {
            bindModel(model);
        }

        /**
         * On failure the loading bar hides and action 1, code 101 is reported, so the dialog
         * closes as after a click.
         */
        @Override
        public void onFailed() {
            loadingBar.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAction(1, 101, holder);
            }
        }
    }
}
