/*
 * A RelativeLayout that shows an image, a jump button and countdown and tip texts, and moves
 * through the SHOW_STATE values. show() sets state ING and loads the image from imageUrl; only a
 * successful load posts showLayer to the main thread. showLayer starts the countdown when it is
 * positive, makes the view visible, calls onShow and sets state YET. When the countdown ends, the
 * view releases its resources and calls onTimeout. dismiss() cancels the timer, releases
 * resources, calls onDismiss and sets state DISMISS, so an image that finishes loading later
 * cannot show the layer. When the button takes focus, the countdown stops and the tip text
 * switches to a back hint; left and right keys are consumed and shake the button.
 */
package com.norlelor.video.app.epg.home.widget.sportFloating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 赛事悬浮窗
 */
public class SportFloatingLayerView extends RelativeLayout {
    private static final String TAG = "SportFloatingLayerView";
    /**
     * 不显示
     */
    private static final int SHOW_STATE_NONE = 0;
    /**
     * 正在显示
     */
    private static final int SHOW_STATE_ING = 1;
    /**
     * 已显示
     */
    private static final int SHOW_STATE_YET = 2;
    /**
     * 已消失
     */
    private static final int SHOW_STATE_DISMISS = 3;
    /**
     * 图片加载失败
     */
    private static final int SHOW_STATE_IMG_FAIL = 4;

    private View contentView;
    private ImageView iconImage;
    private Button jumpButton;
    private TextView timeText;
    private TextView tipText;
    /**
     * The bitmap currently shown, kept so that release or a later load can hand its reference back
     * to ImageUtils.
     */
    private Bitmap bitmap;
    private Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimer countDownTimer;
    /**
     * Length of the countdown in seconds; startCountDown converts it to milliseconds.
     */
    private long countDownTime;
    private String imageUrl;
    private FloatingStatusListener listener;
    private Context context;
    /**
     * The order of the state values matters: showLayer refuses any state of 3 or more, so an image
     * failure (4) also blocks showing.
     */
    private int showState;
    public interface FloatingStatusListener {
        void onShow();

        void onTimeout();

        void onDismiss();
    }

    /**
     *显示倒计时文本
     */
    private void showCountDown(long leftTime) {
        timeText.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        timeText.setText(formatSeconds(leftTime));
        tipText.setText(ResourceUtil.getStr(R.string.vip_float_layer_time_tip));
    }

    /**
     *释放掉获取的资源
     */
    private void release() {
        // Clearing the handler also drops a showLayer run that is still queued, and the ImageView
        // lets go of the bitmap before its reference is released.
        setVisibility(GONE);
        handler.removeCallbacksAndMessages(null);
        iconImage.setImageBitmap(null);
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
            bitmap = null;
        }
    }
    /**
     *格式化显示
     */
    private String formatSeconds(long milliSecond) {
        // The value is truncated to whole seconds: 20500 ms shows "20" and 1499 ms shows "1".
        long seconds = milliSecond / 1000;
        return String.valueOf((int) seconds);
    }
     /**
     *控件初始化
     */
    private void initViews() {
        // Because inflate is given this view as root, the layout is attached as its child, and the
        // view returned is this view itself.
        contentView = RelativeLayout.inflate(getContext(), R.layout.epg_layout_sport_float_layer, this);
        iconImage = contentView.findViewById(R.id.epg_sport_float_layer_icon_img);
        jumpButton = contentView.findViewById(R.id.epg_sport_float_layer_icon_button);
        timeText = contentView.findViewById(R.id.epg_sport_float_layer_time);
        if (FunctionModeTool.get().isSupportFontSetting()) {
            Typeface typeface = FontCache.get(context, "HelveticaWorld-Regular.ttf");
            timeText.setTypeface(typeface, Typeface.BOLD);
        }
        tipText = contentView.findViewById(R.id.epg_sport_float_layer_tip);
        // The view itself takes focus only if none of its children wants it, so the button
        // normally receives focus.
        setDescendantFocusability(RelativeLayout.FOCUS_AFTER_DESCENDANTS);
        jumpButton.setOnFocusChangeListener(focusChangeListener);
        showState = SHOW_STATE_NONE;
    }

    /**
     * 加载悬浮窗图片
     * @param url 图片的url
     */
    private void loadImage9(String url) {
        LogUtils.d(TAG, "floatingLayer request img, url: " + url);
        ImageRequest request = new ImageRequest(url);
        ImageProviderApi.getImageProvider().loadImage(request, this, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, final Bitmap bmp) {
                // On a null bitmap or a failed load, only state 4 is recorded: the layer never
                // becomes visible and no listener callback fires.
                if (iconImage == null || bmp == null) {
                    LogUtils.e(TAG, "floatingLayer img request error! bmp is null");
                    ImageUtils.releaseBitmapReference(bmp);
                    showState = SHOW_STATE_IMG_FAIL;
                    return;
                }
                LogUtils.i(TAG, "floatingLayer img request success");
                // The old bitmap's reference is released before the new one replaces it; the view
                // update and showLayer then run through the main-thread handler.
                ImageUtils.releaseBitmapReference(bitmap);
                bitmap = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setImageBitmap(bmp);
                        showLayer();
                    }
                });
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.e(TAG, "floatingLayer imgUrl request failed! ", e);
                showState = SHOW_STATE_IMG_FAIL;
            }
        });
    }
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                jumpButton.setTextColor(ResourceUtil.getColor(R.color.action_bar_vip_text_focus));
                // Focusing the button stops the countdown for good, because this class restarts
                // the timer only from showLayer and not when focus is lost.
                hideCountDown();
            } else {
                jumpButton.setTextColor(ResourceUtil.getColor(R.color.net_chat_bottom_description_normal));
            }
            // The button and the image both scale by 1.2 over 300 ms, growing when focus arrives
            // and shrinking when it leaves.
            AnimationUtil.zoomAnimation(jumpButton, hasFocus, 1.2f, 300, false);
            AnimationUtil.zoomAnimation(iconImage, hasFocus, 1.2f, 300, false);
        }
    };
    /**
     *按钮左移时震动
     */
    private void shakeJumpButtonLeft() {
        if (jumpButton.hasFocus()) {
            AnimationUtil.shakeAnimation(context, jumpButton, View.FOCUS_LEFT, 500, 3.0f, 4.0f);
        }
    }

    /**
     *按钮右移时震动
     */
    private void shakeJumpButtonRight() {
        if (jumpButton.hasFocus()) {
            AnimationUtil.shakeAnimation(context, jumpButton, View.FOCUS_RIGHT, 500, 3.0f, 4.0f);
        }
    }

    /**
     *开始倒计时
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The extra 500 ms makes the first value shown the full count: 20 seconds becomes 20500
        // ms, which first displays "20", and the timer then ticks each second.
        long leftTime = countDownTime * 1000 + 500;
        showCountDown(leftTime);
        countDownTimer = new CountDownTimer(leftTime, 1000) {
            @Override
            public void onTick(long leftTime) {
                showCountDown(leftTime);
            }

            @Override
            public void onFinish() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                LogUtils.i(TAG, "floatingLayer dismiss on timeout");
                // After a timeout the state stays YET, but release sets visibility to GONE, so
                // isShown becomes false.
                release();
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     *显示在view上
     */
    private void showLayer() {
        if (showState >= SHOW_STATE_DISMISS) {
            LogUtils.i(TAG, "floatingLayer has been dismissed, mShowState: " + showState);
            return;
        }
        // A countdown of 0 or less starts no timer, so the layer stays up until it is dismissed.
        if (countDownTime > 0) {
            startCountDown();
        }
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
        showState = SHOW_STATE_YET;
    }

    public SportFloatingLayerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SportFloatingLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SportFloatingLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void dismiss() {
        LogUtils.i(TAG, "floatingLayer dismiss");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        release();
        if (listener != null) {
            listener.onDismiss();
        }
        // Setting state DISMISS after the listener call makes a late image success return early in
        // showLayer.
        showState = SHOW_STATE_DISMISS;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            // Left and right are consumed even when the button lacks focus, so focus cannot leave
            // the layer sideways; the shake plays only while the button holds focus.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                shakeJumpButtonLeft();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                shakeJumpButtonRight();
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public Button getJumpButton() {
        return jumpButton;
    }
    /**
     *停止并隐藏倒计时，显示返回提示文本
     */
    public void hideCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeText.setVisibility(GONE);
        SpannableString spannableString = new SpannableString(ResourceUtil.getStr(R.string.vip_float_layer_back_tip));
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ResourceUtil.getPx(30));
        // The spans use fixed character offsets into the back-tip string: size applies to 0–9, the
        // message colour to 0–1 and 6–10, and yellow to 1–6. setSpan accepts these ranges only if
        // the string has at least 10 characters.
        spannableString.setSpan(span, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_message_text_color));
        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpanBack = new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color));
        spannableString.setSpan(colorSpanBack, 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpanTip = new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_message_text_color));
        spannableString.setSpan(colorSpanTip, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
    }

    @Override
    public boolean isShown() {
        // Both checks are needed: the state is still YET after a timeout, but visibility is then
        // GONE.
        return showState == SHOW_STATE_YET && getVisibility() == VISIBLE;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setImage() {
        // The old image is cleared first; an empty url records state 4, so the layer stays hidden.
        iconImage.setImageDrawable(null);
        if (!StringUtils.isEmpty(imageUrl)) {
            loadImage9(imageUrl);
        } else {
            LogUtils.e(TAG, "floatingLayer imgUrl is empty");
            showState = SHOW_STATE_IMG_FAIL;
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOnFloatingStatusChangedListener(FloatingStatusListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call overwrites the state, so a layer that was dismissed can be shown again.
        showState = SHOW_STATE_ING;
        setImage();
    }

}
