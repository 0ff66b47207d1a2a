/*
 * Loads channel-specific seek bar button images and passes them to a weakly held callback.
 * requestConfig moves work to a background job, where initConfig reads the stored seek bar JSON,
 * finds the entry for the channel and asks ImageLoader2 to fetch its non-empty image URLs. Each
 * loaded bitmap comes back through onLoadBitmapSuccess, which identifies it by comparing its URL
 * with the remembered URLs, scales it and hands it to the matching callback method. Bitmaps with
 * no receiver are released.
 */
package com.norlelor.video.app.player.provider;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.player.ui.seekimage.PreviewCallback;
import com.norlelor.video.app.player.ui.seekimage.SeekPreView;
import com.norlelor.video.app.player.ui.seekimage.cache.ImageLoader2;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SeekbarImageLoader implements PreviewCallback {

    private static String TAG = "player/SeekbarConfigProvider";
    /**
     * Held weakly so the loader does not keep its owner alive; a collected callback makes loaded
     * bitmaps get released.
     */
    private WeakReference<ImageCallback> callbackRef;

    /**
     * Pixel sizes resolved from dimension resources when the class loads; buttons use 48x48dp and
     * the indicator 43x24dp.
     */
    public static final int INDICATOR_WIDTH = ResourceUtil.getDimen(R.dimen.dimen_43dp);
    public static final int INDICATOR_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_24dp);
    public static final int BUTTON_WIDTH = ResourceUtil.getDimen(R.dimen.dimen_48dp);
    public static final int BUTTON_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_48dp);

    /**
     * The URL fields stay set after initConfig so onLoadBitmapSuccess can tell which image a
     * bitmap belongs to.
     */
    private String playBtnUrl;
    private String pauseBtnUrl;
    private String indicatorBtnUrl;


    public SeekbarImageLoader(ImageCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    private void initConfig(int channelId) {
        try {
            LogUtils.d(TAG, "initConfig channelId=", channelId);
            String configJson = SystemPreferences.getSeekBarConfig(
                AppRuntimeEnv.get().getApplicationContext());
            // Needs both seek bar config support in the current function mode and non-empty stored
            // JSON; otherwise no images are requested.
            if (FunctionModeTool.get().isSupportSeekBarConfig()
                && !StringUtils.isEmpty(configJson)) {
                SeekbarConfigModel configModel = JSON.parseObject(configJson,
                    SeekbarConfigModel.class);
                List<SeekbarConfigModel.SeekbarConfigsBean> configsBeanList = null;
                if (configModel != null
                    && !ListUtils.isEmpty(
                    configsBeanList = configModel.getSeekbarConfigs())) {
                    SeekbarConfigModel.SeekbarConfigsBean bean;
                    for (int i = 0 ; i < configsBeanList.size(); i++) {
                        bean =  configsBeanList.get(i);
                        // Only the first entry for the channel is used, because the method returns
                        // after handling it.
                        if (bean.getChannelId() == channelId) {
                            indicatorBtnUrl = bean.getImageOfIndicatorBtn();
                            pauseBtnUrl = bean.getImageOfPauseBtn();
                            playBtnUrl = bean.getImageOfPlayBtn();
                            ArrayList<String> urls = new ArrayList<>(3);
                            if (!StringUtils.isEmpty(indicatorBtnUrl)) {
                                urls.add(indicatorBtnUrl);
                            }
                            if (!StringUtils.isEmpty(pauseBtnUrl)) {
                                urls.add(pauseBtnUrl);
                            }
                            if (!StringUtils.isEmpty(playBtnUrl)) {
                                urls.add(playBtnUrl);
                            }
                            // The loader is created only when at least one URL is non-empty.
                            if (!ListUtils.isEmpty(urls)) {
                                ImageLoader2 imageLoader2 = new ImageLoader2();
                                imageLoader2.setCallback(this);
                                imageLoader2.loadBitmaps(urls);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.d(TAG, "catch exception t=", t.toString());
        }
    }


    public void requestConfig(final int channelId) {
        // Runs on a JM async job so the preference read, parsing and image loading start off the
        // caller's thread.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                initConfig(channelId);
            }
        });
    }

    @Override
    public void callBack(int pos, SeekPreView seekPreView, int width, long duration, Bitmap bitmap) {

    }

    @Override
    public void onLoadBitmapFailed(String url, Exception e) {
        LogUtils.d(TAG, "onLoadBitmapFailed url=", url);
    }


    @Override
    public void onLoadBitmapSuccess(String url, Bitmap bitmap) {
        LogUtils.d(TAG, "requestBitmapSucc url=", url);
        ImageCallback callback = callbackRef.get();
        if (callback == null) {
            ImageUtils.releaseBitmapReference(bitmap);
            return;
        }
        // URLs are compared in the order play, pause, indicator; if two configured URLs are equal,
        // only the first match receives the bitmap.
        if (StringUtils.equals(url, playBtnUrl)) {
            callback.onPlayBitmap(BitmapUtils.getCenterInsideBitmap(bitmap, BUTTON_WIDTH, BUTTON_HEIGHT));
        } else if (StringUtils.equals(url, pauseBtnUrl)) {
            callback.onPauseBitmap(BitmapUtils.getCenterInsideBitmap(bitmap, BUTTON_WIDTH, BUTTON_HEIGHT));
        } else if (StringUtils.equals(url, indicatorBtnUrl)) {
            callback.onIndicatorBitmap(BitmapUtils.getCenterInsideBitmap(bitmap, INDICATOR_WIDTH, INDICATOR_HEIGHT));
        } else {
            // A URL that matches no remembered field gets its bitmap released.
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }


    public interface ImageCallback {
        void onPlayBitmap(Bitmap bitmap);

        void onIndicatorBitmap(Bitmap bitmap);

        void onPauseBitmap(Bitmap bitmap);
    }
}
