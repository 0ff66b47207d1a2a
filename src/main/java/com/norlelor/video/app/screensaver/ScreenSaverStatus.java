package com.norlelor.video.app.screensaver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.norlelor.video.app.screensaver.listener.ScreenSaverFadeInCallback;
import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;
import com.norlelor.video.app.screensaver.model.ScreenSaverModel;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The screensaver window: a full-screen dialog over the activity that fades pictures in and out,
 * either the ads (type 0) or the screensaver's pictures (type 1). Keys go to its OnKeyListener.
 */
class ScreenSaverStatus {
    private static final String TAG = "ScreenSaverStatus";
    private static final int TYPE_AD = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int ITEM_DURATION = 10 * 1000;

    interface OnKeyListener {
        boolean onKey(KeyEvent event);
    }

    private final Dialog mDialog;
    private final ImageView mImageView;
    private int mType = TYPE_IMAGE;
    private OnKeyListener mOnKeyListener;
    private ScreenSaverFadeInCallback mFadeInCallback;
    private ScreenSaverAdListener.AdPlayCallback mAdEndCallback;
    private ScreenSaverEvents.ScreenSaverCallback mScreenSaverCallback;
    private List<ScreenSaverAdModel> mAds = new ArrayList<>();
    private List<ScreenSaverModel> mImages = new ArrayList<>();
    private boolean mAdShowing;
    private boolean mImageShowing;
    /** Pictures shown since the last key (the key pingback clears it). */
    private int mCount;

    ScreenSaverStatus(Activity activity) {
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mImageView = new ImageView(activity);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(Color.BLACK);
        mDialog.setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return mOnKeyListener != null && mOnKeyListener.onKey(event);
            }
        });
    }

    private final FadeAnimation mAdAnimation = new FadeAnimation() {
        @Override
        protected boolean hasItem(int step) {
            return step < mAds.size();
        }

        @Override
        protected void showItem(int step) {
            ScreenSaverAdModel ad = mAds.get(step);
            showPicture(ad.getImagePath());
            if (mAdEndCallback != null) {
                mAdEndCallback.onAdPlay(step, ad, step == mAds.size() - 1);
            }
        }

        @Override
        protected int getItemDuration(int step) {
            return ITEM_DURATION;
        }

        @Override
        protected boolean isLastItem(int step) {
            return step >= mAds.size() - 1;
        }

        @Override
        protected boolean hasNextItem(int showCount) {
            return showCount < mAds.size();
        }

        @Override
        protected void onSequenceFinished() {
            mAdShowing = false;
            if (mAdEndCallback != null) {
                mAdEndCallback.onAdEnd();
            }
        }

        @Override
        protected void onSequenceEnd() {
            mHandler.post(mStepRunnable);
        }

        @Override
        protected View getTargetView() {
            return mImageView;
        }
    };

    private final FadeAnimation mImageAnimation = new FadeAnimation() {
        @Override
        protected boolean hasItem(int step) {
            return step < mImages.size();
        }

        @Override
        protected void showItem(int step) {
            ScreenSaverModel model = mImages.get(step);
            showPicture(model.getImagePath());
            if (mScreenSaverCallback != null) {
                mScreenSaverCallback.onEachScreenSaverShow(model);
                if (step == mImages.size() - 1) {
                    mScreenSaverCallback.onScreenSaverPreEnd();
                }
            }
        }

        @Override
        protected int getItemDuration(int step) {
            return ITEM_DURATION;
        }

        @Override
        protected boolean isLastItem(int step) {
            return step >= mImages.size() - 1;
        }

        @Override
        protected boolean hasNextItem(int showCount) {
            return showCount < mImages.size();
        }

        @Override
        protected void onSequenceFinished() {
            mImageShowing = false;
            if (mScreenSaverCallback != null) {
                mScreenSaverCallback.onScreenSaverEnd();
            }
        }

        @Override
        protected void onSequenceEnd() {
            mHandler.post(mStepRunnable);
        }

        @Override
        protected View getTargetView() {
            return mImageView;
        }
    };

    private void showPicture(String path) {
        mCount++;
        mImageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    private void start(FadeAnimation animation) {
        stop();
        if (!mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (Exception e) {
                LogUtils.w(TAG, "show failed: ", e.getMessage());
                return;
            }
        }
        if (mFadeInCallback != null) {
            mFadeInCallback.onBeforeFadeIn();
        }
        animation.reset();
        animation.mHandler.post(animation.mStepRunnable);
    }

    private void stop() {
        mAdAnimation.mHandler.removeCallbacksAndMessages(null);
        mImageAnimation.mHandler.removeCallbacksAndMessages(null);
        mImageView.clearAnimation();
        mAdShowing = false;
        mImageShowing = false;
    }

    void setType(int type) {
        mType = type;
    }

    void setOnKeyListener(OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    void setFadeInCallback(ScreenSaverFadeInCallback callback) {
        mFadeInCallback = callback;
    }

    void setAdEndCallback(ScreenSaverAdListener.AdPlayCallback callback) {
        mAdEndCallback = callback;
    }

    void setScreenSaverCallback(ScreenSaverEvents.ScreenSaverCallback callback) {
        mScreenSaverCallback = callback;
    }

    /** Starts the ad sequence. */
    void setAdData(List<ScreenSaverAdModel> ads) {
        mAds = ads != null ? new ArrayList<>(ads) : new ArrayList<ScreenSaverAdModel>();
        start(mAdAnimation);
        mAdShowing = true;
    }

    /** Starts the picture sequence over the provider's prepared pictures. */
    void setImageProvider(ScreenSaverImageProvider provider) {
        mImages = provider.getModels();
        start(mImageAnimation);
        mImageShowing = true;
    }

    boolean isAdMode() {
        return mType == TYPE_AD;
    }

    boolean isScreenSaverMode() {
        return mType == TYPE_IMAGE;
    }

    boolean isAdShowing() {
        return mAdShowing && isShowing();
    }

    boolean isImageShowing() {
        return mImageShowing && isShowing();
    }

    boolean isShowing() {
        return mDialog.isShowing();
    }

    void clearCount() {
        mCount = 0;
    }

    void dismiss() {
        stop();
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            LogUtils.w(TAG, "dismiss failed: ", e.getMessage());
        }
    }
}
