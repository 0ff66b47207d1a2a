/*
 * Downloads guide images whose URLs come from a JSON config into the downloader folder
 * "aiRadarFixedGuideImg" and later shows them in ImageViews. preloadFromConfigJson parses the
 * config, clears the folder if any tracked URL differs from the URLs saved in the
 * "airecognize_shared" preferences, and requests each non-empty URL. ImageLoadCallback saves a
 * key's URL only after a successful download. getPreloadedImagePath maps that saved URL back to a
 * local file, so an image counts as ready only once a download has completed and its file still
 * exists. The two H5 player keys are skipped whenever lottery draw is disabled.
 */
package com.norlelor.video.player.feature.airecognize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IDownloader;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.player.airecognize.AIRecognizeManager;

import java.io.File;

public class AIRadarFixedGuideConfigUtils {
    /**
     * Returns true if any preloaded key's URL differs from the last successfully downloaded URL saved
     * in preferences, including a key that is missing from the JSON. The H5 player keys are not
     * compared unless lottery is enabled, matching preloadFromConfigJson.
     */
    private static boolean isConfigChanged(JSONObject jsonObject) {
        LogUtils.d("AIRadarFixedGuideConfigUtils", ">>checkConfigUpdate ");
        boolean changed = false;
        AppPreference shared = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "airecognize_shared");
        for (AIRadarFixedGuideImgEnum value : AIRadarFixedGuideImgEnum.values()) {
            if (!AIRecognizeManager.getInstance().isLotteryDrawEnabled()) {
                String key = value.getConfigKey();
                if ("h5PlayerCharacterFixedGuideLeftImg".equals(key) || "h5PlayerCharacterFixedGuideRightImg".equals(key)) {
                    continue;
                }
            }
            String url = jsonObject.getString(value.getConfigKey());
            if (!StringUtils.equals(shared.get(value.getConfigKey(), ""), url)) {
                changed = true;
                // One differing key is enough, because the whole folder is cleared and not single
                // files.
                break;
            }
        }
        if (!changed) {
            LogUtils.d("AIRadarFixedGuideConfigUtils", "<< checkConfigUpdate return false");
        }
        return changed;
    }

    /**
     * Preference entries are kept. getPreloadedImagePath checks that the file exists, so their
     * URLs then resolve to "".
     */
    public static void clearImageCache() {
        DownloaderAPI.getDownloader().removeFilesInFolder("aiRadarFixedGuideImg");
    }

    /**
     * Returns false and leaves the ImageView untouched when there is no preloaded path, the file
     * is gone, decoding returns null, or decoding runs out of memory, so the caller can fall back
     * to another image.
     */
    public static boolean loadFixedGuideImage(ImageView imageView, AIRadarFixedGuideImgEnum type) {
        String path = getPreloadedImagePath(type);
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                try {
                    bitmap = BitmapFactory.decodeFile(path, opt);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * A null or empty config, or JSON that parses to null, does nothing. Any exception from
     * parsing or requesting is logged and ends the pass.
     */
    public static void preloadFromConfigJson(String configJson) {
        LogUtils.i("AIRadarFixedGuideConfigUtils", new Object[]{">>preloadFixedImgFromConfigJson jsonConfig = ", configJson});
        if (!StringUtils.isEmpty(configJson)) {
            try {
                JSONObject jsonObject = JSON.parseObject(configJson);
                if (jsonObject != null) {
                    if (isConfigChanged(jsonObject)) {
                        // Clearing runs before any new request is issued. Because it removes every
                        // file, all tracked images must then be downloaded again.
                        clearImageCache();
                    }
                    for (AIRadarFixedGuideImgEnum value : AIRadarFixedGuideImgEnum.values()) {
                        if (!AIRecognizeManager.getInstance().isLotteryDrawEnabled()) {
                            String key = value.getConfigKey();
                            if ("h5PlayerCharacterFixedGuideLeftImg".equals(key) || "h5PlayerCharacterFixedGuideRightImg".equals(key)) {
                                continue;
                            }
                        }
                        String url = jsonObject.getString(value.getConfigKey());
                        // An empty or absent URL issues no request, and that key's saved URL stays
                        // as it was.
                        if (!StringUtils.isEmpty(url)) {
                            preloadImage(value.getConfigKey(), url);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("AIRadarFixedGuideConfigUtils", "<<preloadFixedImgFromConfigJson parse error");
                e.printStackTrace();
            }
        }
    }

    /**
     * The enum is passed as the request's cookie so that the callback can find which preference
     * key to save. Unknown keys map to null and are not requested.
     */
    private static void preloadImage(String configKey, String url) {
        AIRadarFixedGuideImgEnum type = AIRadarFixedGuideImgEnum.getConfigEnumFromKey(configKey);
        LogUtils.d("AIRadarFixedGuideConfigUtils", new Object[]{">>preloadFixedGuideImg configKey = ", configKey, " type = ", type, " url = ", url});
        if (type != null) {
            FileRequest request = new FileRequest(url, type);
            request.setSaveFolderName("aiRadarFixedGuideImg");
            DownloaderAPI.getDownloader().loadFile(request, new ImageLoadCallback());
        }
    }

    /**
     * Returns "" for a null type, no saved URL, no path from the downloader, or a path whose file
     * no longer exists; otherwise it returns the local file path.
     */
    public static String getPreloadedImagePath(AIRadarFixedGuideImgEnum type) {
        LogUtils.d("AIRadarFixedGuideConfigUtils", new Object[]{">>getImgProloadPath type = ", type});
        if (type == null) {
            return "";
        }
        IDownloader downloader = DownloaderAPI.getDownloader();
        AppPreference shared = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "airecognize_shared");
        String url = shared.get(type.getConfigKey());
        if (!StringUtils.isEmpty(url)) {
            String path = downloader.getFilePathFromUrl(url, "aiRadarFixedGuideImg");
            if (!StringUtils.isEmpty(path)) {
                if (new File(path).exists()) {
                    return path;
                }
            }
        }
        return "";
    }

    /**
     * Each constant overrides getConfigKey. The key is used as the JSON field name, the preference
     * key and the lookup key in getConfigEnumFromKey.
     */
    public enum AIRadarFixedGuideImgEnum {
        NORMAL_CHARACTER_FIXED_GUIDE_LEFT_IMG {
            @Override
            public String getConfigKey() {
                return "normalCharacterFixedGuideLeftImg";
            }
        },
        NORMAL_CHARACTER_FIXED_GUIDE_RIGHT_IMG {
            @Override
            public String getConfigKey() {
                return "normalCharacterFixedGuideRightImg";
            }
        },
        VIRTUAL_CHARACTER_FIXED_GUIDE_LEFT_IMG {
            @Override
            public String getConfigKey() {
                return "virtualCharacterFixedGuideLeftImg";
            }
        },
        VIRTUAL_CHARACTER_FIXED_GUIDE_RIGHT_IMG {
            @Override
            public String getConfigKey() {
                return "virtualCharacterFixedGuideRightImg";
            }
        },
        PLAYER_FROM_H5_CHARACTER_FIXED_GUIDE_LEFT_IMG {
            @Override
            public String getConfigKey() {
                return "h5PlayerCharacterFixedGuideLeftImg";
            }
        },
        PLAYER_FROM_H5_CHARACTER_FIXED_GUIDE_RIGHT_IMG {
            @Override
            public String getConfigKey() {
                return "h5PlayerCharacterFixedGuideRightImg";
            }
        };

        /**
         * Linear search over all constants; returns null when no key matches.
         */
        public static AIRadarFixedGuideImgEnum getConfigEnumFromKey(String configKey) {
            for (AIRadarFixedGuideImgEnum value : values()) {
                if (StringUtils.equals(configKey, value.getConfigKey())) {
                    return value;
                }
            }
            return null;
        }

        public String getConfigKey() {
            return "";
        }
    }

    /**
     * Writing the URL only on success makes the preference both the record that
     * getPreloadedImagePath trusts and the baseline that isConfigChanged compares against.
     */
    static class ImageLoadCallback implements IFileCallback {
        ImageLoadCallback() {
        }

        @Override
        public void onSuccess(FileRequest request, String content) {
            // The cookie is the enum set in preloadImage, so this cast holds for requests built
            // there.
            AIRadarFixedGuideImgEnum type = (AIRadarFixedGuideImgEnum) request.getCookie();
            LogUtils.i("AIRadarFixedGuideConfigUtils", new Object[]{">>loadImage --- succ type = ", type});
            String configKey = type.getConfigKey();
            String url = request.getUrl();
            if (!StringUtils.isEmpty(configKey)) {
                AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "airecognize_shared").save(configKey, url);
            }
            LogUtils.i("AIRadarFixedGuideConfigUtils", "<<loadImage --- succ");
        }

        @Override
        public void onFailure(FileRequest request, Exception e) {
            // Nothing is saved on failure. The key keeps its old URL, so the next preload with the
            // new URL sees a change and clears the folder again.
            LogUtils.i("AIRadarFixedGuideConfigUtils", new Object[]{">>loadImage --- fail type = ", (AIRadarFixedGuideImgEnum) request.getCookie()});
        }
    }
}
