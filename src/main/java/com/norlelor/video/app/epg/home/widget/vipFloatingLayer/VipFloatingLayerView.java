/*
 * Draws the VIP floating layer, which has an image, a jump button, a countdown number and a tip
 * text. All of it reads the shared VipFloatingLayerConfig, which the constructor loads. The
 * controller first asks vipFloatingLayerSuitableCondition whether to show, then calls setLayerImg
 * and startTimeControl. When the countdown ends, the view hides itself and calls the timeout
 * listener. A button click routes by actionType, then hides the view and calls the dismiss
 * listener. isActivated becomes true when the button gains focus or when the activation delay
 * passes, and it is never set back to false. From then on the condition check fails, so this
 * instance is not offered again.
 */
package com.norlelor.video.app.epg.home.widget.vipFloatingLayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class VipFloatingLayerView extends RelativeLayout {
    private View rootView;
    private ImageView iconImage;
    private Button textButton;
    private TextView timeTextView;
    private TextView tipTextView;
    /**
     * Posts to the main looper so timer and image callbacks touch views on the UI thread; its
     * queue is cleared on every hide, and each new activation delay replaces only the pending one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so a new activation delay can cancel the one still pending from an earlier start.
     */
    private Runnable mActivationRunnable;
    private DismissListener mDismissListener;
    private TimeOutListener mTimeOutListener;
    private CountDownTimer mCountDownTimer;
    private VipFloatingLayerConfig mVipLayerConfig;
    private Bitmap bitmap;
    private Context mContext;

    public interface DismissListener {
        void onDismiss();
    }

    public interface TimeOutListener {
        void onTimeout();
    }

    /**
     * Set only to true, by button focus or by the delayed runnable. Once set,
     * vipFloatingLayerSuitableCondition returns false.
     */
    private boolean isActivated = false;

    /**
     * All four must hold: the dynamic data allows market info, the layer is not yet activated, the
     * valid-day window is still open and an image URL is configured.
     */
    public boolean vipFloatingLayerSuitableCondition() {
        return isMarketInfoEnabled() && !isMarketActivated() && isWithinValidDays() && !StringUtils.isEmpty(
                getImgUrl());
    }

    /**
     * An empty validDays means no limit. Otherwise the check passes while today minus startDay is
     * at most validDays. Example: startDay 100 and validDays "7" pass through day 107 and fail
     * from day 108.
     */
    private boolean isWithinValidDays() {
        String validDays = mVipLayerConfig.validDays;
        if (StringUtils.isEmpty(validDays)) {
            return true;
        }
        long startDay = mVipLayerConfig.startDay;
        // Integer division gives whole UTC days since the epoch, and one is added to that count.
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000) + 1;

        return today - startDay <= StringUtils.parseLong(validDays);
    }

    private boolean isMarketActivated() {
        return isActivated;
    }

    /**
     * "4" opens the configured web URL, "5" opens the common web page and "11" opens album detail.
     * Any other non-empty value only hides the layer. An empty actionType returns without hiding.
     * The dismiss listener is called without a null check, which relies on the controller binding
     * it right after inflation.
     */
    private void onTextBtnClick() {
        String actionType = mVipLayerConfig.actionType;
        if (StringUtils.isEmpty(actionType)) {
            return;
        }
        if (actionType.equals("4")) {
            jumpToWebPage(mContext);
        } else if (actionType.equals("5")) {
            jumpToCommonWebPage(mContext);
        } else if (actionType.equals("11")) {
            jumpToAlbumDetail(mContext);
        }
        setVisibleGone();
        mDismissListener.onDismiss();
    }

    /**
     * The composed "..._rseat" string is not one of the ping-back constants, so it is reported as
     * the rseat unchanged, and the argument travels as qpId.
     */
    private void sendClickPingback(String rSeat) {
        VipFloatingLayerPingBack.sendClickPingback(
                mVipLayerConfig.posiCode + "_" + mVipLayerConfig.strategyCode + "_"
                        + mVipLayerConfig.coverCode + "_rseat", rSeat);
    }

    /**
     * Navigates only when webUrl is non-empty. The channel code and version are appended as fc and
     * fv, and the page opens with enterType 38.
     */
    private void jumpToWebPage(Context context) {
        String webUrl = mVipLayerConfig.webUrl;
        if (!StringUtils.isEmpty(webUrl)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fc", mVipLayerConfig.channelCode);
            params.put("fv", mVipLayerConfig.channelVersion);
            String pageUrl = WebUtils.generatePageUrl(webUrl, params);
            ARouter.getInstance()
                    .build("/web/common")
                    .withString("pageUrl", pageUrl)
                    .withInt("enterType", 38).navigation(context);
            String pingBackStr = "";
            sendClickPingback(pingBackStr);
        }
    }

    /**
     * Uses no configured URL. The page comes from WebUtils.generateCommonPageUrl with page type 1
     * and the same fc and fv parameters, and it opens whether or not those are set.
     */
    private void jumpToCommonWebPage(Context context) {
        String channelCode = mVipLayerConfig.channelCode;
        String channelVersion = mVipLayerConfig.channelVersion;

        HashMap<String, String> params = new HashMap<>();
        params.put("fc", channelCode);
        params.put("fv", channelVersion);
        String pageUrl = WebUtils.generateCommonPageUrl(1, params);
        int normalPayType = 1;
        ARouter.getInstance()
                .build("/web/common")
                .withInt("currentPageType", normalPayType)
                .withString("incomeSrc", "")
                .withString("from", "")
                .withString("pageUrl", pageUrl)
                .withString("buyFrom", "")
                .withInt("enterType", 38).navigation(context);
        String pingBackStr = "";
        sendClickPingback(pingBackStr);
    }

    /**
     * Needs both albumId and tvQid. If either is empty, nothing opens and no ping-back is sent.
     * The album id becomes the Album's qpId and is also reported as the ping-back qpId.
     */
    private void jumpToAlbumDetail(Context context) {
        String id = mVipLayerConfig.albumId;
        String entityTvQId6 = mVipLayerConfig.tvQid;
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(entityTvQId6)) {
            return;
        }
        AlbumDetailPlayParamBuilder paramBuilder = new AlbumDetailPlayParamBuilder();
        Album albuminfo = new Album();
        albuminfo.qpId = id;
        albuminfo.tvQid = entityTvQId6;
        paramBuilder.setIsComplete(false);
        paramBuilder.setAlbumInfo(albuminfo);
        GetInterfaceTools.getPlayerProvider()
                .getPlayerPageProvider()
                .startAlbumDetailPlayerPage(context, paramBuilder);
        sendClickPingback(id);
    }

    private String getImgUrl() {
        return mVipLayerConfig.imgUrl;
    }

    /**
     * Truncates toward zero, so 4999 ms shows as "4".
     */
    private String formatTime(long time) {
        int second = (int) (time / 1000);
        return String.valueOf(second);
    }

    /**
     * The views must exist before listeners are attached to the button, and the config must be
     * loaded before any public method that reads it is called.
     */
    private void init() {
        initViews();
        bindListeners();
        loadConfig();
    }

    private void loadConfig() {
        mVipLayerConfig = VipFloatingLayerConfig.getInstance();
    }

    /**
     * With no delay configured, only button focus activates the layer. A value of "3" schedules
     * activation after 3000 ms.
     */
    private void startDelayedActivation() {
        String delaySeconds = mVipLayerConfig.activationDelaySeconds;
        if (!StringUtils.isEmpty(delaySeconds)) {
            if (mActivationRunnable != null) {
                handler.removeCallbacks(mActivationRunnable);
            }
            mActivationRunnable = new Runnable() {
                @Override
                public void run() {
                    isActivated = true;
                }
            };
            handler.postDelayed(mActivationRunnable, StringUtils.parseLong(delaySeconds) * 1000);
        }
    }

    private void bindListeners() {
        textButton.setOnFocusChangeListener(mOnFocusListener);
        textButton.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTextBtnClick();
        }
    };

    private View.OnFocusChangeListener mOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            OnFocusInner(hasFocus);
        }
    };

    /**
     * Focus activates the layer at once, switches the button's text colour and zooms both the
     * button and the icon to 1.2x over 300 ms, reversing the zoom on blur.
     */
    private void OnFocusInner(boolean hasFocus) {
        if (hasFocus) {
            textButton.setTextColor(ResourceUtil.getColor(R.color.action_bar_vip_text_focus));
            isActivated = true;
        } else {
            textButton.setTextColor(ResourceUtil.getColor(R.color.net_chat_bottom_description_normal));
        }

        AnimationUtil.zoomAnimation(textButton, hasFocus, 1.2f, 300, false);
        AnimationUtil.zoomAnimation(iconImage, hasFocus, 1.2f, 300, false);
    }

    /**
     * FOCUS_AFTER_DESCENDANTS lets the jump button take focus before this layout itself is
     * considered.
     */
    private void initViews() {
        rootView = inflate(getContext(), R.layout.epg_layout_vip_float_layer, this);
        iconImage = rootView.findViewById(R.id.epg_vip_float_layer_icon_img);

        textButton = rootView.findViewById(R.id.epg_vip_float_layer_icon_button);

        timeTextView = rootView.findViewById(R.id.epg_vip_float_layer_time);
        if (FunctionModeTool.get().isSupportFontSetting()) {
            Typeface typeface = FontCache.get(AppRuntimeEnv.get().getApplicationContext(),
                    "HelveticaWorld-Regular.ttf");
            timeTextView.setTypeface(typeface, Typeface.BOLD);
        }
        tipTextView = rootView.findViewById(R.id.epg_vip_float_layer_tip);

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public Button getJumpButton() {
        return textButton;
    }

    public VipFloatingLayerView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VipFloatingLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VipFloatingLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Called when focus moves into the layer. It stops the countdown and replaces it with the back
     * tip. The spans end at index 10, so the tip string must be at least 10 characters long,
     * because setSpan rejects ranges past the end of the text.
     */
    public void hideCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        timeTextView.setVisibility(View.GONE);
        SpannableString text = new SpannableString(ResourceUtil.getStr(R.string.vip_float_layer_back_tip));
        int meduimFontSize = ResourceUtil.getPx(30);
        text.setSpan(new AbsoluteSizeSpan(meduimFontSize), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(
                        ResourceUtil.getColor(R.color.search_message_text_color)), 0,
                1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(
                new ForegroundColorSpan(
                        ResourceUtil.getColor(R.color.albumview_yellow_color)), 1,
                6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(
                new ForegroundColorSpan(
                        ResourceUtil.getColor(R.color.search_message_text_color)), 6,
                10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(text);
    }

    /**
     * Clears the old drawable first so a previous image is not shown while the new one loads.
     */
    public void setLayerImg() {
        iconImage.setImageDrawable(null);
        if (!StringUtils.isEmpty(mVipLayerConfig.imgUrl)) {
            loadLayerImage(mVipLayerConfig.imgUrl);
        }
    }

    public void setVipLayerDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public void setVipLayerTimeOutListener(TimeOutListener listener) {
        mTimeOutListener = listener;
    }

    /**
     * Removing every handler message drops the pending activation runnable and any bitmap post
     * that has not run yet. The stored bitmap reference is then released.
     */
    public void setVisibleGone() {
        setVisibility(View.GONE);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        iconImage.setImageBitmap(null);
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
            bitmap = null;
        }
    }

    /**
     * The countdown starts before the activation delay is scheduled, and both begin when the layer
     * becomes visible.
     */
    public void startTimeControl() {
        startCountDown();
        startDelayedActivation();
    }

    private boolean isMarketInfoEnabled() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo();
    }

    /**
     * Shakes the button only while it has focus, as feedback that left and right lead nowhere.
     */
    private void shakeLeft() {
        if (textButton.hasFocus()) {
            AnimationUtil.shakeAnimation(mContext, textButton, View.FOCUS_LEFT, 500, 3.0f, 4.0f);
        }
    }

    private void shakeRight() {
        if (textButton.hasFocus()) {
            AnimationUtil.shakeAnimation(mContext, textButton, View.FOCUS_RIGHT, 500, 3.0f, 4.0f);
        }
    }

    /**
     * Both texts stay hidden until the first tick. An empty countDownSeconds starts no timer, so
     * the layer stays until something else hides it. The extra 500 ms makes the ticks land on
     * whole seconds. Example: "5" gives 5500 ms, which shows about 5, 4, 3, 2 and 1 before
     * onFinish.
     */
    private void startCountDown() {
        timeTextView.setVisibility(View.GONE);
        tipTextView.setVisibility(View.GONE);
        String countDownSeconds = mVipLayerConfig.countDownSeconds;
        if (!StringUtils.isEmpty(countDownSeconds)) {
            long countDownStartSeconds = StringUtils.parseLong(countDownSeconds);
            long totalTime = countDownStartSeconds * 1000;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(totalTime + 500, 1000) {
                @Override
                public void onFinish() {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    setVisibleGone();
                    mTimeOutListener.onTimeout();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    timeTextView.setVisibility(View.VISIBLE);
                    tipTextView.setVisibility(View.VISIBLE);
                    timeTextView.setText(formatTime(millisUntilFinished));
                    tipTextView.setText(ResourceUtil.getStr(R.string.vip_float_layer_time_tip));
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Consumes left and right key-down events so focus cannot leave the layer sideways. All other
     * keys and actions follow normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                shakeLeft();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                shakeRight();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On success, releases the previously held bitmap before storing the new one, and it posts the
     * image change to the main thread. A failure leaves the image empty, since setLayerImg cleared
     * it beforehand.
     */
    private void loadLayerImage(String url) {
        ImageRequest tile = new ImageRequest(url);
        ImageProviderApi.getImageProvider()
                .loadImage(tile, this, new IImageCallbackV2() {
                    @Override
                    public void onSuccess(ImageRequest imageRequest, final Bitmap bitmap) {
                        if (iconImage == null || bitmap == null) {
                            ImageUtils.releaseBitmapReference(bitmap);
                            return;
                        }
                        ImageUtils.releaseBitmapReference(VipFloatingLayerView.this.bitmap);
                        VipFloatingLayerView.this.bitmap = bitmap;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iconImage.setImageBitmap(bitmap);//已检测过图片iconImage = null则不处理
                            }
                        });
                    }

                    @Override
                    public void onFailure(ImageRequest imageRequest, Exception e) {

                    }
                });
    }
}
