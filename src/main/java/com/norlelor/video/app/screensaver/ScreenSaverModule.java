/*
 * Singleton module that shows the screensaver in a ScreenSaverStatus window over an activity. It
 * plays ads when the ad provider reports them ready and the image slideshow otherwise. show
 * proceeds only when the image provider has images; otherwise it asks ScreenSaverController to
 * restart its timer. Window callbacks record the ad or image currently on screen and, when an ad
 * loop or image sequence ends, ask the controller to show again; near the end of the images they
 * start an ad fetch. A key-up on either window forwards the click to the registered listener, then
 * dismisses the window and restarts the controller's timer.
 */
package com.norlelor.video.app.screensaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Keep;
import android.view.KeyEvent;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.screensaver.ScreenSaverAdListener.AdPlayCallback;
import com.norlelor.video.app.screensaver.ScreenSaverEvents.ScreenSaverCallback;
import com.norlelor.video.app.screensaver.ScreenSaverStatus.OnKeyListener;
import com.norlelor.video.app.screensaver.listener.ScreenSaverAdClickListener;
import com.norlelor.video.app.screensaver.listener.ScreenSaverClickListener;
import com.norlelor.video.app.screensaver.listener.ScreenSaverFadeInCallback;
import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;
import com.norlelor.video.app.screensaver.model.ScreenSaverModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverImageProvider;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverApi;
import com.norlelor.video.lib.share.screensaver.ScreenSaverController;

import java.io.File;
import java.util.List;

@Module(api = IScreenSaverApi.class, value = "ScreenSave", process = "ALL")
@Keep
public class ScreenSaverModule extends BaseScreenSaveModule {

    private static final String TAG = "ScreenSaverModule";

    // Window for displaying the screensaver
    private ScreenSaverStatus mWindow;

    /**
     * Shared image provider whose image count gates show, fetchAdData and
     * isSupportScreenSaverShow.
     */
    private final ScreenSaverImageProvider mScreenSaverImgProvider;

    /**
     * Owned by this module and reset by onAdEnd after each finished ad loop.
     */
    private final ScreenSaverAdProvider mScreenSaverAdProvider;

    /**
     * Ad currently on screen: set by onAdPlay, cleared by onAdEnd, and passed to the ad click
     * listener and the key ping-back.
     */
    private ScreenSaverAdModel mScreenSaverAdModel;

    /**
     * Last image reported by onEachScreenSaverShow and handed to the image click listener; dismiss
     * does not clear it.
     */
    private ScreenSaverModel mScreenSaverImageModel;

    /**
     * Caller tag of the current show. A key press restarts the timer with a suffix added, so
     * "home" becomes "home|OnKey", and dismiss empties it.
     */
    private String mFrom;

    private ScreenSaverAdClickListener mScreenSaverAdClickListener;

    private ScreenSaverClickListener mScreenSaverClickListener;

    /**
     * Handed to the window on every show, so a value set while a window exists takes effect at the
     * next show.
     */
    private ScreenSaverFadeInCallback mCallBack;

    private ScreenSaverModule() {
        mWindow = null;
        mScreenSaverAdModel = null;
        mScreenSaverImageModel = null;
        mScreenSaverAdClickListener = null;
        mScreenSaverClickListener = null;
        mScreenSaverImgProvider = ScreenSaverImageProvider.getInstance();
        mScreenSaverAdProvider = new ScreenSaverAdProvider();

        new ScreenSaverEventBinder().bind(this);

        mFrom = "";
    }

    @SingletonMethod(false)
    public static ScreenSaverModule getInstance() {
        // Creates the single instance lazily and takes the class lock only while no instance
        // exists yet.
        if (sInstance == null) {
            synchronized (ScreenSaverModule.class) {
                if (sInstance == null) {
                    sInstance = new ScreenSaverModule();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("StaticFieldLeak")
    private static ScreenSaverModule sInstance;

    /**
     * Callback when ad start/end playing
     */
    private AdPlayCallback mAdEndCallback = new AdPlayCallback() {
        @Override
        public void onAdPlay(int index, ScreenSaverAdModel adModel, boolean isLast) {
            LogUtils.d(TAG, "mAdEndCallback, onAdPlay, started ad id = ", adModel.getAdId());
            // Records the ad so a key press during playback can pass it to the click listener and
            // the ping-back, then reports the start for that ad id.
            mScreenSaverAdModel = adModel;
            AdsClientUtils.getInstance().onAdStarted(adModel.getAdId());
        }

        @Override
        public void onAdEnd() {
            // The model is cleared and the provider reset before the controller is asked to show
            // again; only after that are the pending ping-backs flushed and sent.
            mScreenSaverAdModel = null;
            LogUtils.d(TAG, "mAdEndCallback, onAdEnd, screen saver advertisement loop finished");
            mScreenSaverAdProvider.reset();
            ScreenSaverController.get().startShowScreenSaver();
            AdsClientUtils.getInstance().flushCupidPingback();
            AdsClientUtils.getInstance().sendAdPingBacks();
        }
    };

    /**
     * Callback when screensaver_image status changed
     */
    private ScreenSaverCallback mScreenSaverCallback = new ScreenSaverCallback() {

        @Override
        public void onScreenSaverPreEnd() {
            LogUtils.d(TAG, "mScreenSaverCallback, onScreenSaverPreEnd, ",
                    "screen saver nearly finished, start download advertisement");
            // Starts the ad fetch while images are still on screen, so the ads can be ready by a
            // later show.
            ScreenSaverController.get().startFetchAdData();
        }

        @Override
        public void onScreenSaverEnd() {
            LogUtils.d(TAG, "mScreenSaverCallback, onScreenSaverEnd, screen saver finished ");
            ScreenSaverController.get().startShowScreenSaver();
        }

        @Override
        public void onEachScreenSaverShow(ScreenSaverModel model) {
            LogUtils.d(TAG, "mScreenSaverCallback, onEachScreenSaverShow, model=  ", model);
            // Keeps the image now on screen so the image key listener can pass it to the click
            // listener.
            mScreenSaverImageModel = model;
        }
    };

    /**
     * OnKeyListener for ScreenSaverAd
     */
    private OnKeyListener mScreenSaverAdOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(KeyEvent event) {
            boolean ret = false;

            // Only key-up is handled; key-down returns false and leaves the screensaver up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LogUtils.d(TAG, "screensaver ad click, onKeyEvent(): event.getAction - ", event.getAction());

                // The click is forwarded only while the ad is showing and the controller has an
                // activity, and its result becomes this listener's return value.
                if (mScreenSaverAdClickListener != null
                        && mWindow != null
                        && mWindow.isAdShowing()) {
                    Activity activity = ScreenSaverController.get().getActivity();
                    if (activity != null) {
                        ret = mScreenSaverAdClickListener.onClick(event, mScreenSaverAdModel, activity);
                    }
                }

                // Send key ping back
                new ScreenSaverPingBackSender().sendKeyPingBack(event, mWindow, mScreenSaverAdModel);

                // Must run before reset, because reset dismisses the window and sets mWindow to
                // null, after which this call would do nothing.
                clearPingBackCount();

                // Reset timer
                reset(mFrom + "|AdOnKey");
            }

            return ret;
        }
    };

    /**
     * OnKeyListener for ScreenSaverImage
     */
    private OnKeyListener mScreenSaverOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(KeyEvent event) {
            boolean ret = false;

            // Unlike the ad listener, this logs every key action, not just key-up.
            LogUtils.i(TAG, "onKeyEvent(), screen saver image, event.getAction - ", event.getAction());
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mScreenSaverClickListener != null
                        && mWindow != null
                        && mWindow.isImageShowing()) {
                    Activity activity = ScreenSaverController.get().getActivity();
                    if (activity != null) {
                        ret = mScreenSaverClickListener.onClick(event, mScreenSaverImageModel, activity);
                    }
                }

                clearPingBackCount();

                // Reset timer
                reset(mFrom + "|OnKey");
            }

            return ret;
        }
    };

    private void clearPingBackCount() {
        if (mWindow != null) {
            mWindow.clearCount();
        }
    }

    /**
     * Dismiss screensaver
     */
    @Override
    public boolean dismiss() {
        boolean ret = false;

        // Returns true only when a window existed, so a second call in a row returns false.
        if (mWindow != null) {
            mWindow.dismiss();   //hide the window
            mWindow = null;
            mFrom = "";

            ret = true;
        }

        return ret;
    }

    public void setScreenSaverAdClickListener(ScreenSaverAdClickListener screenSaverAdClickListener) {
        this.mScreenSaverAdClickListener = screenSaverAdClickListener;
    }

    public void setScreenSaverBeforeFadeInCallBack( ScreenSaverFadeInCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setScreenSaverClickListener(ScreenSaverClickListener screenSaverClickListener) {
        this.mScreenSaverClickListener = screenSaverClickListener;
    }

    /**
     * Show screensaver
     *
     * @param activity The activity to build the dialog
     * @param from The location who trigger the screensaver
     */
    @Override
    public boolean show(Activity activity, String from) {
        boolean ret = false;

        // A null or finishing activity is refused without restarting the controller's timer.
        if ((activity == null) || (activity.isFinishing())) {
            LogUtils.w(TAG, "showScreenSaverAd, activity=", activity);
            return false;
        }

        int imageCount = mScreenSaverImgProvider.getImageCount();
        boolean isAdPrepared = mScreenSaverAdProvider.isAdReady();
        LogUtils.d(TAG, "handleMessage, message = SHOW_SCREEN_SAVER,",
                " is screensaver ad prepared :", isAdPrepared,
                " screensaver image size ", imageCount);

        // Example: 5 images with ads ready takes the ad path, and 5 images without ads shows
        // images. With 0 images nothing is shown and the timer restarts with the same tag.
        if (imageCount > 0) {
            mFrom = from;

            // The window is reused until dismiss clears it, so a later show with a different
            // activity keeps the window built for the first one.
            if (mWindow == null) {
                mWindow = new ScreenSaverStatus(activity);
            }
            mWindow.setFadeInCallback(mCallBack);

            //show advertisement if it is prepared
            if (isAdPrepared) {
                showScreenSaverAd(mWindow, mScreenSaverAdProvider.getAds());
            } else {
                showScreenSaverImage(mWindow);
            }

            ret = true;
        } else {
            // No image data, restart the timer and wait for the data
            ScreenSaverController.get().reStart(from);

            ret = false;
        }

        return ret;
    }

    /**
     * Show screensaver ad
     */
    private void showScreenSaverAd(ScreenSaverStatus window, List<ScreenSaverAdModel> adModel) {
        LogUtils.d(TAG, "showScreenSaverAd, Ad info size : ", ListUtils.getCount(adModel), ",from=", mFrom);
        // Replaces any earlier key listener, so keys during ads reach the ad click listener and ad
        // ping-back.
        window.setOnKeyListener(mScreenSaverAdOnKeyListener);
        window.setType(0);
        window.setAdEndCallback(mAdEndCallback);
        window.setAdData(adModel);
    }

    private void showScreenSaverImage(ScreenSaverStatus window) {
        //prepare the image provider
        mScreenSaverImgProvider.prepare();

        window.setType(1);
        window.setScreenSaverCallback(mScreenSaverCallback);
        window.setOnKeyListener(mScreenSaverOnKeyListener);

        LogUtils.d(TAG, "showScreenSaverImage,", " mWindow.isShowingImage()= ", window.isImageShowing(), ",from=", mFrom);

        // The provider is attached only when the window does not report images already showing, so
        // a repeated show does not attach it again.
        if (!window.isImageShowing()) {
            window.setImageProvider(mScreenSaverImgProvider);
        }
    }

    /**
     * check if the screensaver can be displayed, we need to check if there is screensaver_image image data
     * @return true if there is image data
     */
    @Override
    public boolean isSupportScreenSaverShow() {
        int imageCount = mScreenSaverImgProvider.getImageCount();
        // True for any nonzero image count; ready ads alone never make the screensaver showable.
        return imageCount != 0;
    }

    /**
     * Return if screensaver is showing or not
     */
    @Override
    public boolean isShowing() {
        boolean ret = false;

        if (mWindow != null && mWindow.isShowing()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Notify provider to download screensaver_image image
     */
    @Override
    public void downloadImageData() {
        LogUtils.d(TAG, "onDownloadImageData");
        mScreenSaverImgProvider.downloadImages();
    }

    /**
     * Notify provider to download advertisements
     */
    @Override
    public void fetchAdData() {
        // Ads are fetched only when images exist, because show never reaches the ad path without
        // images.
        if(mScreenSaverImgProvider.getImageCount() > 0){
            mScreenSaverAdProvider.fetchAds();
            LogUtils.d(TAG, "onFetchAdData, start download screensaver Ad");
        }else{
            LogUtils.w(TAG, "onFetchAdData, screensaver image data is empty");
        }
    }

    /**
     * The caller builds the tag from mFrom before dismiss empties it, so the suffixed tag survives
     * into the restart.
     */
    private void reset(String from) {
        dismiss();

        ScreenSaverController.get().reStart(from);
    }

    /**
     * clear incomplete screensaver temp files
     */
    @Override
    public void clearScreensaverTempFiles() {
        // Falls back to "/screensaverfiles/" when getFilesDir returns null; otherwise the path is
        // the app files directory plus "/screensaverfiles/".
        String path = "/";
        File fileLocation = AppRuntimeEnv.get().getApplicationContext().getFilesDir();
        if (fileLocation != null) {
            path = fileLocation.getPath() + "/";
        }
        path = path + "screensaverfiles/";

        File filePath = new File(path);
        LogUtils.d(TAG, "ScreenSaverFile path:" + path + ", exists:" + filePath.exists());
        if(filePath.exists()){
            File[] files = filePath.listFiles();
            // listFiles returns null when the path is not a readable directory, and then nothing
            // is deleted.
            if(files == null || files.length == 0){
                return;
            }
            for(File file : files){
                // Only names containing "@temp" are deleted. The result of delete is ignored, so a
                // file that cannot be removed stays until a later call.
                if(file.exists() && file.getName().contains("@temp")){
                   LogUtils.d(TAG, "delete uncompleted screensaver file, name:" + file.getName());
                   file.delete();
                }
            }
        }
    }

    @Override
    public IScreenSaverImageProvider getScreenSaverImageProvider() {
        // Returns the same provider instance this module uses, so callers share its image count
        // and downloads.
        return mScreenSaverImgProvider;
    }
}
