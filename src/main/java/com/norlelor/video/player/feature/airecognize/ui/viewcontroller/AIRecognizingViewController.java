/*
 * Runs the player's AI recognition overlay: a loading panel, a screenshot preview with face
 * rectangles, fail messages with a retry or close button, and a success zoom. A four-state machine
 * (IDLE, RECOGNIZING, SUCCESSFULL, FAIL) in mState decides which calls act. showRecognizing moves
 * IDLE to RECOGNIZING, onRecognizeError moves RECOGNIZING to FAIL, onRecognizeSuccess sets
 * SUCCESSFULL, and hide or restartRecognize go back to IDLE. Keys are handled only while
 * recognizing or failed, and pingbacks and ReportListener events are sent for shows, back presses
 * and fail-screen clicks. The page listener must be set before a restart or a success animation
 * ends, because both call it without a null check.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.ui.PageListener;
import com.norlelor.video.player.feature.airecognize.ui.ReportListener;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeRectView;
import com.norlelor.video.player.feature.airecognize.ui.views.ScreenShotAnimationView;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.widget.util.AnimationUtils;
import com.norlelor.video.widget.view.AIRecognizeLoadingView;
import com.norlelor.video.widget.view.AIRecognizeStrokeImageView;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIRecognizingViewController {
    private String TAG = "AIRecognizingViewController";
    private MediaInfo mMediaInfo;
    private final PlayerViewController viewController;
    private PageListener mPageListener;
    private Context mContext;
    private View mRootView;
    private RelativeLayout mContainerLayout;
    private ImageView mBgView;
    private ImageView mWatermarkView;
    private TextView mRemindText, mKeyRemindText, mKeyRemindBtn, mBlurryRemindText;
    private AIRecognizeLoadingView mLoadingView;
    private AIRecognizeStrokeImageView mStrokeImage;
    private ReportListener mReportListener;
    /**
     * String resource for the fail button's countdown label. It stays 0 until the first
     * handleFail, and updateCloseTime writes no countdown while it is 0.
     */
    private int errorStringRes = 0;
    /**
     * Last fail code from handleFail. The button click reads it to choose between retrying and
     * closing.
     */
    private int mFailCode = 0;
    private AIRecognizeState mState = AIRecognizeState.IDLE;
    private AIRecognizeRectView mRectView;
    /**
     * Set through setHiding and cleared by hide. While true, the retry paths (button click and
     * DPAD_UP) do not restart recognition.
     */
    private boolean mHiding = false;
    private ScreenShotAnimationView mScreenshotAnimationAiew;
    /**
     * Cleared by hide and set again only when the success zoom ends. While false, updateScreenshot
     * draws no rectangles and no blurry hint.
     */
    private boolean shouldShowRect = true;

    public enum AIRecognizeState {
        IDLE, RECOGNIZING, SUCCESSFULL, FAIL;
    }

    /**
     * Views are bound only when both context and parent are non-null; otherwise every view field
     * stays null. Callers must pass both before using any method that touches views.
     */
    public AIRecognizingViewController(Context context, View parent, PlayerViewController viewController) {
        this.viewController = viewController;
        if (context != null && parent != null) {
            mContext = context;
            mRootView = parent;
            this.initViews();
        }

    }

    /**
     * Shakes the view along one axis for 500 ms. Only 17 and 66 give a horizontal shake; any other
     * value is vertical. For example, dispatchKeyEvent passes 33 for DPAD_UP and 130 for DOWN in
     * FAIL, which give vertical shakes, and 17 for left and right, which gives a horizontal one.
     */
    private void shakeView(View target, int direction) {
        LogUtils.d(TAG, "shakeRemindMessage ", mState);
        if (direction != 17 && direction != 66) {
            AnimationUtil.verticalTingleAnimation(target, 500L);
        } else {
            AnimationUtil.horizontalTingleAnimation(target, 500L);
        }

    }

    /**
     * Only RECOGNIZING and FAIL take keys, so in IDLE or after success dispatchKeyEvent returns
     * false and the key goes elsewhere.
     */
    private boolean canHandleKeyEvent() {
        LogUtils.d(TAG, "canHandleKeyEvent ", mState);
        AIRecognizeState curState = mState;
        return curState != AIRecognizeState.IDLE && curState != AIRecognizeState.SUCCESSFULL;
    }

    /**
     * Joins the enabled control codes with commas, with no trailing comma: ["a","b","c"] gives
     * "a,b,c" and a one-item list gives just that item. It returns an empty string when the stream
     * is not ready or the list is empty.
     */
    private String buildPersonCodes() {
        StringBuilder codes = new StringBuilder();
        if (AIRecognizeManager.getInstance().isStreamReady()) {
            List<String> csicodes = AIRecognizeManager.getInstance().getRecognizeConfig().getEnabledControls();
            boolean hasCode = false;

            for (String code : csicodes) {
                if (hasCode) {
                    codes.append(",");
                }

                codes.append(code);
                hasCode = true;
            }
        }

        return codes.toString();
    }

    /**
     * Switches the panel to its fail layout: it stops showing loading and the key hint, and shows
     * the button and focuses it so OK/ENTER acts on it. A non-empty errorMessage is shown as is
     * and overrides the code-based text. The retry label is chosen only for code 2 while
     * authorized; every other case keeps the plain key_error label. Unknown codes fall back to the
     * no-data message.
     */
    private void handleFail(int failCode, String errorMessage) {
        LogUtils.d(TAG, "handleFail ", mState, failCode);
        mFailCode = failCode;
        mLoadingView.setImageResource(R.drawable.ai_recognize_error);
        mLoadingView.setVisibility(View.GONE);
        mKeyRemindText.setVisibility(View.GONE);
        mKeyRemindText.clearAnimation();
        mKeyRemindBtn.setVisibility(View.VISIBLE);
        mKeyRemindBtn.requestFocus();
        errorStringRes = R.string.airecognize_recognize_key_error;
        if (!TextUtils.isEmpty(errorMessage)) {
            mRemindText.setText(errorMessage);
        } else {
            switch (failCode) {
                case 2:
                    mRemindText.setText(R.string.airecognize_recognize_net_time_out);
                    if (AIRecognizeManager.getInstance().isAuthorized()) {
                        errorStringRes = R.string.airecognize_recognize_key_error_retry;
                    }
                    break;
                case 3:
                    mRemindText.setText(R.string.airecognize_recognize_no_data);
                    break;
                case 4:
                    mRemindText.setText(R.string.airecognize_result_no_person_in_screenshot);
                    break;
                case 5:
                    mRemindText.setText(R.string.airecognize_result_no_person_in_database);
                    break;
                case 6:
                    mRemindText.setText(R.string.airecognize_result_error_person_unreliable);
                    break;
                case 7:
                    mRemindText.setText(R.string.airecognize_result_error_person_indistinct);
                    break;
                default:
                    mRemindText.setText(R.string.airecognize_recognize_no_data);
            }
        }

    }

    /**
     * Looks up the overlay's child views in the root and sets up the loading animation's timing
     * and size. Pivot X 0 and pivot Y 100dp make the success scale grow from the container's left
     * edge at that height.
     */
    private void initViews() {
        LogUtils.d(TAG, "initViews", mState);
        mStrokeImage = (AIRecognizeStrokeImageView)mRootView.findViewById(R.id.player_airecognizing_img);
        mStrokeImage.setShape(2);
        mStrokeImage.setCornerRadius(this.mContext.getResources().getDimension(R.dimen.dimen_4dp));
        mWatermarkView = (ImageView)mRootView.findViewById(R.id.iv_watermark);
        mContainerLayout = (RelativeLayout)mRootView.findViewById(R.id.player_airecognize_container);
        mRemindText = (TextView)mRootView.findViewById(R.id.player_airecognizing_remind);
        Typeface typeface = FontManager.getInstance().getSerifTypeface();
        if (typeface != null) {
            mRemindText.setTypeface(typeface);
        }

        mKeyRemindText = (TextView)mRootView.findViewById(R.id.player_airecognizing_key_remind);
        mBlurryRemindText = (TextView)mRootView.findViewById(R.id.player_airecognizing_blurry_remind);
        mLoadingView = (AIRecognizeLoadingView)mRootView.findViewById(R.id.player_airecognizing_loading);
        mLoadingView.setmOffsetY(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12dp));
        mLoadingView.setmTotalMovement(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_54dp));
        mLoadingView.setmmIntervalTime(70);
        mLoadingView.setmTotalTime(2000);
        mLoadingView.setmTotalWidth(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_208dp));
        mContainerLayout.setPivotX(0.0F);
        mContainerLayout.setPivotY(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_100dp));
        mKeyRemindBtn = (TextView)mRootView.findViewById(R.id.player_airecognizing_key_remind_btn);
        // Zooms the button to 1.1x over 300 ms when it gains focus and back when it loses focus.
        mKeyRemindBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AnimationUtils.zoomAnimation(mKeyRemindBtn, hasFocus, 1.1F, 300, true, null);
            }
        });
        mKeyRemindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only code 2 while authorized retries, and only when not hiding, through
                // restartRecognize(true). Every other case closes the overlay view with id 7, but
                // only if it is currently shown.
                if (mFailCode == 2) {
                    if (AIRecognizeManager.getInstance().isAuthorized()) {
                        if (!mHiding) {
                            restartRecognize(true);
                        }
                    } else if (viewController.getViewStatus(7) == IShowController.ViewStatus.STATUS_SHOW) {
                        viewController.hideView(7);
                    }
                } else if (viewController.getViewStatus(7) == IShowController.ViewStatus.STATUS_SHOW) {
                    viewController.hideView(7);
                }

            }
        });
    }

    /**
     * Undoes the 2.4x success zoom and puts the placeholder image back in the preview, so a new
     * round starts from the default layout.
     */
    private void resetViews() {
        mContainerLayout.setScaleX(1F);
        mContainerLayout.setScaleY(1F);
        mStrokeImage.setImageBitmap(null);
        mStrokeImage.setBackgroundColor(Color.TRANSPARENT);
        mStrokeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mStrokeImage.setImageResource(R.drawable.share_default_image);
    }

    /**
     * mState must be IDLE before showRecognizing, which does nothing in any other state. The
     * button retry passes true and reports 4103; DPAD_UP passes false and reports 4101. The
     * screenshot animation runs only when trial mode is off.
     */
    private void restartRecognize(boolean isCloseView) {
        int eventType = isCloseView ? 4103 : 4101;
        mState = AIRecognizeState.IDLE;
        resetViews();
        showRecognizing();
        if (!AIRecognizeManager.getInstance().isTrialEnabled()) {
            startScreenShot();
        }

        this.mPageListener.onProgress(eventType);
    }

    /**
     * Sends the start pingback for a back press during recognition, with the same fields as
     * reportRecognizingShow. When media is set, concatenating onto "" turns the album id into a
     * string; with no media, each id becomes "0".
     */
    private void reportRecognizingBack() {
        String mPersonCodes = this.buildPersonCodes();
        String mAlbumId = "";
        if (this.mMediaInfo != null) {
            mAlbumId = mAlbumId + this.mMediaInfo.getAlbumId();
        }

        if (this.mMediaInfo == null) {
            mAlbumId = "0";
        }

        String mTvId = this.mMediaInfo != null ? this.mMediaInfo.getTvId() : "0";
        String mChannelId = this.mMediaInfo != null ? this.mMediaInfo.getChannelId() : "0";
        AiRecognizePingback.sendRecogStartPingback(mAlbumId, mTvId, mPersonCodes, mChannelId);
        AirecogPingbackSender.sendIngBackClick();
    }

    /**
     * Sends the pingbacks for the recognizing screen being shown. It is called once per round,
     * from showRecognizing, and the ids fall back to "0" when no media is set.
     */
    private void reportRecognizingShow() {
        String mPersonCodes = this.buildPersonCodes();
        String mAlbumId = "";
        if (this.mMediaInfo != null) {
            mAlbumId = mAlbumId + this.mMediaInfo.getAlbumId();
        }

        if (this.mMediaInfo == null) {
            mAlbumId = "0";
        }

        String mTvId = this.mMediaInfo != null ? this.mMediaInfo.getTvId() : "0";
        String mChannelId = this.mMediaInfo != null ? this.mMediaInfo.getChannelId() : "0";
        AiRecognizePingback.sendRecogIngPingback(mAlbumId, mTvId, mPersonCodes, mChannelId);
        AirecogPingbackSender.sendIngShow();
    }

    /**
     * Reports a fail-screen key as event type 1 with a one-entry map {"rseat": rseat}.
     * dispatchKeyEvent passes "back", "up" or "ok". Nothing is sent without a listener or for an
     * empty rseat.
     */
    private void reportFailClick(String rseat) {
        if (this.mReportListener != null && !rseat.equals("")) {
            Map<String, String> extraData = new HashMap<>();
            extraData.put("rseat", rseat);
            this.mReportListener.onReport(1, extraData);
        }

    }

    /**
     * Clears the preview, the rectangles and the blurry hint without touching mState or the
     * loading and message views.
     */
    public void clearResult() {
        mStrokeImage.setImageBitmap(null);
        mStrokeImage.setImageResource(R.drawable.share_default_image);
        if (mRectView != null) {
            mRectView.setVisibility(View.GONE);
        }
        mBlurryRemindText.setVisibility(View.GONE);
    }

    public void setMedia(MediaInfo mMediaInfo) {
        LogUtils.e(TAG, "setMedia, media=", mMediaInfo);
        this.mMediaInfo = mMediaInfo;
    }

    /**
     * Does nothing if initViews never ran, because mStrokeImage is then null.
     */
    public void setVisibilityListener(AIRecognizeStrokeImageView.IVisibilityChangedListener VisibilityChangedListener) {
        if (this.mStrokeImage != null) {
            this.mStrokeImage.setOnVisibilityChangedListener(VisibilityChangedListener);
        }

    }

    /**
     * Does nothing when recognition is disabled in the config. The VIP key is used only when
     * overlay mode is on and the current media is VIP. The bitmap arrives through a callback and
     * is shown only if it is non-null and the watermark view exists.
     */
    public void showWatermark() {
        if (!AIRecognizeManager.getInstance().getRecognizeConfig().isRecognizeEnabled()) {
            return;
        }
        
        String markkey = "watermark_key2";
        if (AIRecognizeManager.getInstance().isOverlayEnabled() && mMediaInfo.isVip()) {
            markkey = "watermark_vip_key2";
        }
        LogUtils.d(TAG, ">>show AiRecognize watermark : " + markkey);
        DynamicResManager.get().loadByCloud(markkey, new ILoadCallback() {
            @Override
            public void onResponse(Bitmap drawable) {
                if(drawable != null && mWatermarkView != null) {
                    mWatermarkView.setVisibility(View.VISIBLE);
                    mWatermarkView.setImageBitmap(drawable);
                }
            }
        });
    }

    public void showRecognizing() {
        LogUtils.d(TAG, "showWithDefaultPic", mState);
        // The IDLE guard makes repeated calls within one round no-ops, so the show pingback and
        // the focus request happen once until hide or a restart resets the state.
        if (this.mState == AIRecognizeState.IDLE) {
            this.mState = AIRecognizeState.RECOGNIZING;
            mRemindText.setFocusable(true);
            mRemindText.requestFocus();
            mLoadingView.setImageResource(R.drawable.ai_recognize_loading_bg);
            // Reloads the loading content drawable when it was never set or its bitmap has been
            // recycled.
            if (mLoadingView.getmLoadingContent() == null || mLoadingView.getmLoadingContent().isRecycled()) {
                mLoadingView.setmLoadingContent(this.mContext.getResources().getDrawable(R.drawable.ai_recognize_loading_content), this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_177dp), this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_43dp));
            }

            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startLoading();
            this.resetViews();
            mRemindText.setText(R.string.airecognize_recognizing_remind);
            mRemindText.setVisibility(View.VISIBLE);
            mKeyRemindText.setText(Html.fromHtml(ResourceUtil.getStr(R.string.airecognize_recognizing_key_remind)));
            mKeyRemindText.setVisibility(View.VISIBLE);
            // Empties and hides the fail button, so countdown text from an earlier failure is not
            // shown.
            mKeyRemindBtn.setText("");
            mKeyRemindBtn.setVisibility(View.GONE);
            reportRecognizingShow();
        }

    }

    /**
     * Creates the screenshot animation view on first use. It passes true when the user is not VIP.
     */
    public void startScreenShot() {
        if (this.mScreenshotAnimationAiew == null) {
            this.initScreenShotAnimationView();
        }

        this.mScreenshotAnimationAiew.startScreenShot(!AIRecognizeManager.getInstance().isVipUser());
    }

    /**
     * Shows the blurry-image hint only for blurry flag 1; any other value hides it.
     */
    public void updateBlurryRemind(RecognizeResultBean resultBean) {
        if (resultBean.getBlurryFlag() == 1) {
            mBlurryRemindText.setVisibility(View.VISIBLE);
        } else {
            mBlurryRemindText.setVisibility(View.GONE);
        }

    }

    /**
     * A countdown of -1 resets the button to the plain key_error label in any state. Other values
     * update the label only in FAIL with a label chosen. For example, with the retry label and
     * countDown 5, the text becomes that label followed by " 5S".
     */
    public void updateCloseTime(int countDown) {
        LogUtils.d(TAG, "updateCloseTime ", mState, "; time = ", countDown);
        if (countDown != -1) {
            if (mState == AIRecognizeState.FAIL && this.mKeyRemindBtn != null && errorStringRes != 0) {
                mKeyRemindBtn.setText(mContext.getResources().getString(errorStringRes) + " " + countDown + "S");
            }
        } else if (this.mKeyRemindBtn != null) {
            mKeyRemindBtn.setText(R.string.airecognize_recognize_key_error);
        }

    }

    /**
     * Does nothing until initRectView has created the rectangle view.
     */
    public void showRectView(RecognizeResultBean result) {
        if (mRectView != null) {
            LogUtils.d(TAG, "updateRectView");
            this.mRectView.setVisibility(View.VISIBLE);
            this.mRectView.showSelectView(result);
        }
    }

    /**
     * Ignored only in IDLE, so a screenshot that arrives after hide does not repaint the preview.
     */
    public void updateScreenshot(Bitmap bitmap, RecognizeResultBean info) {
        LogUtils.d(TAG, "updateScreenshot mState = ", mState, "; bitmap = ", bitmap);
        if (mState == AIRecognizeState.RECOGNIZING || mState == AIRecognizeState.SUCCESSFULL || mState == AIRecognizeState.FAIL) {
            if (bitmap != null && !bitmap.isRecycled()) {
                mStrokeImage.setBackgroundResource(R.drawable.player_recognize_corner_bg);
                mStrokeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Wraps the bitmap in a drawable with 6dp rounded corners over the corner
                // background, scaled with FIT_CENTER instead of the FIT_XY that resetViews sets.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(this.mContext.getResources(), bitmap);
                drawable.setCornerRadius(this.mContext.getResources().getDimension(R.dimen.dimen_6dp));
                mStrokeImage.setImageDrawable(drawable);
                if (shouldShowRect && info != null) {
                    showRectView(info);
                    updateBlurryRemind(info);
                }
            } else {
                // A missing or recycled bitmap shows the error image. When rectangles are allowed
                // and the rectangle view exists, it also hides them and the blurry hint, so they
                // do not sit over the wrong image.
                mStrokeImage.setImageBitmap(null);
                mStrokeImage.setImageResource(R.drawable.ai_recognize_screenshot_error);
                if(shouldShowRect && mRectView != null) {
                    if (this.mRectView != null) {
                        mRectView.setVisibility(View.GONE);
                    }

                    mBlurryRemindText.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Acts only in RECOGNIZING, so an error arriving after success, a fail or a hide is ignored
     * and cannot replace the current screen.
     */
    public void onRecognizeError(int errorCode, String errorMessage) {
        LogUtils.d(TAG, "aiRecognizeError", mState);
        if (this.mState == AIRecognizeState.RECOGNIZING) {
            this.mState = AIRecognizeState.FAIL;
            this.handleFail(errorCode, errorMessage);
        }

    }

    /**
     * Unlike the error path, this has no state guard. It hides every message and the loading view,
     * then zooms the container from 1.0x to 2.4x over 300 ms. Only when the zoom ends are the
     * watermark shown, the page listener told to finish and rectangles allowed again; a cancelled
     * zoom does none of these.
     */
    public void onRecognizeSuccess() {
        LogUtils.d(TAG, "aiRecognizeSuccess", mState);
        this.mState = AIRecognizeState.SUCCESSFULL;
        mRemindText.setFocusable(false);
        mLoadingView.setVisibility(View.GONE);
        mRemindText.setVisibility(View.GONE);
        mKeyRemindText.setVisibility(View.GONE);
        mKeyRemindBtn.setVisibility(View.GONE);
        AnimationUtil.scaleAnimation(mContainerLayout, 1.0F, 2.4F, 300L, true, new AnimationUtil.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                showWatermark();
                mPageListener.onFinish();
                shouldShowRect = true;
            }

            @Override
            public void onAnimationCancel() {

            }
        });
        LogUtils.d(TAG, "AIRecognize success at:", System.currentTimeMillis());
    }

    /**
     * Returns true to consume a key and false to let it pass on.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent event = ", event);
        if (!this.canHandleKeyEvent()) {
            return false;
        } else {
            // Repeats from a held key are consumed but do nothing, so holding a direction neither
            // retries nor shakes again and again.
            if (event.getRepeatCount() != 0) {
                return true;
            }

            boolean er;
            // Only ACTION_DOWN is handled; key-up events fall through to false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                er = false;
                // pingbacks first, then the key handling itself
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (mState == AIRecognizeState.FAIL) {
                            reportFailClick("back");
                        }

                        if (mState == AIRecognizeState.RECOGNIZING) {
                            reportRecognizingBack();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (mState == AIRecognizeState.FAIL) {
                            reportFailClick("up");
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (mState == AIRecognizeState.FAIL) {
                            reportFailClick("ok");
                        }
                        break;
                }

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // BACK is never consumed, so after its pingbacks the back key still
                        // reaches other handlers.
                        return er;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // When authorized, UP retries only from FAIL and not while hiding. When
                        // not authorized, it only shakes the button if focused. In every case UP
                        // is consumed.
                        if (AIRecognizeManager.getInstance().isAuthorized()) {
                            if (mState == AIRecognizeState.FAIL && !mHiding) {
                                restartRecognize(false);
                            }
                        } else if (mKeyRemindBtn.hasFocus()) {
                            shakeView(mKeyRemindBtn, 33);
                        }

                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    // In FAIL, DOWN and MENU shake the button vertically (130) only if it is
                    // focused; while recognizing, they shake the key hint horizontally.
                    case KeyEvent.KEYCODE_MENU:
                        if (mState == AIRecognizeState.FAIL) {
                            if (mKeyRemindBtn.hasFocus()) {
                                shakeView(mKeyRemindBtn, 130);
                            }
                        } else {
                            shakeView(mKeyRemindText, 17);
                        }

                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (mState == AIRecognizeState.FAIL) {
                            if (mKeyRemindBtn.hasFocus()) {
                                shakeView(mKeyRemindBtn, 17);
                            }
                        } else {
                            shakeView(mKeyRemindText, 17);
                        }

                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (mState == AIRecognizeState.FAIL) {
                            if (mKeyRemindBtn.hasFocus()) {
                                shakeView(mKeyRemindBtn, 17);
                            }
                        } else {
                            shakeView(mKeyRemindText, 17);
                        }

                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // In FAIL, OK/ENTER is left unconsumed so other handling, such as the
                        // focused button's click listener, can receive it. While recognizing, it
                        // only shakes the key hint.
                        if (mState == AIRecognizeState.FAIL) {
                            return false;
                        }

                        shakeView(mKeyRemindText, 17);
                        return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the controller to IDLE and clears mHiding, so the next showRecognizing starts a
     * fresh round. It also turns off rectangles until the next success, hides the loading view,
     * rectangles, background, watermark and blurry hint, and restores the default preview.
     */
    public void hide() {
        LogUtils.d(TAG, "hide mState = ", mState);
        mState = AIRecognizeState.IDLE;
        mHiding = false;
        mLoadingView.setVisibility(View.GONE);
        shouldShowRect = false;
        this.resetViews();
        if (mRectView != null) {
            this.mRectView.hide();
        }

        if (mBgView != null) {
            mBgView.setVisibility(View.GONE);
        }

        if (mWatermarkView != null) {
            mWatermarkView.setVisibility(View.GONE);
        }

        if (mBlurryRemindText != null) {
            mBlurryRemindText.setVisibility(View.GONE);
        }

    }

    /**
     * While the flag is true, neither the button click nor DPAD_UP restarts recognition.
     */
    public void setHiding(boolean mHiding) {
        LogUtils.d(TAG, "hiding isHiding = ", mHiding);
        this.mHiding = mHiding;
    }

    /**
     * Creates the rectangle view once, at 424x240dp with 80dp bottom and 28dp left margins, and
     * adds it to the root, which must be a FrameLayout for the cast. It starts INVISIBLE until
     * showRectView. Every call passes the list again with the same 424x240dp size.
     */
    public void initRectView(List<RecognizeResultBean> list) {
        LogUtils.d(TAG, "initRectView");
        if (mRectView == null) {
            mRectView = new AIRecognizeRectView(this.mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_424dp), this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_240dp));
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
            lp.leftMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
            mRectView.setLayoutParams(lp);
            mRectView.setVisibility(View.INVISIBLE);
            ((FrameLayout)mRootView).addView(mRectView);
        }

        int[] screenshotSize = new int[]{this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_424dp), this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_240dp)};
        this.mRectView.initViews(list, screenshotSize);
    }

    /**
     * Creates the animation view once, at 0x0 and bottom-aligned, and adds it to the root's
     * parent, not to the root. That parent must be a FrameLayout.
     */
    public void initScreenShotAnimationView() {
        LogUtils.d(TAG, ">>initScreenShotAnimationView mScreenshotAnimationAiew = ", this.mScreenshotAnimationAiew);
        if (this.mScreenshotAnimationAiew == null) {
            this.mScreenshotAnimationAiew = new ScreenShotAnimationView(this.mRootView.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            lp.gravity = Gravity.BOTTOM;
            this.mScreenshotAnimationAiew.setLayoutParams(lp);
            ((FrameLayout)this.mRootView.getParent()).addView(this.mScreenshotAnimationAiew);
        }

    }

    public void setReportListener(ReportListener listener) {
        this.mReportListener = listener;
    }

    public void setPageListener(PageListener mPageListener) {
        this.mPageListener = mPageListener;
    }
}
