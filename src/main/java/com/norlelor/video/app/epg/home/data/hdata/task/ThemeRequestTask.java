/*
 * Downloads and unpacks a skin theme when the dynamic data supplies a theme URL that ThemeManager
 * reports as needing an update. It clears the saved theme when the URL is gone. A successful unzip
 * saves the URL and marks SkinManager dirty, while a failed download or unzip leaves the saved URL
 * as it was.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.text.TextUtils;

import com.norlelor.video.app.epg.home.skin.SkinManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.plugin.DownloadManager2;
import com.norlelor.video.lib.share.plugin.download.DownloadCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.theme.ThemeConstants;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.theme.ZipUtils;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.SimpleLoadStrategy;

import java.io.File;

public class ThemeRequestTask extends BaseTask {
    private void markSkinChanged() {
        SkinManager.getInstance().dirty = true;
    }

    /**
     * Empties the target folder before extracting so files from an earlier theme do not mix in,
     * and empties it again if extraction fails so no partial theme remains. The zip is deleted in
     * both cases, and the method returns false when no zip exists.
     */
    private boolean unzipThemeTo(String themeDir) {
        File themeZip = new File(ThemeConstants.ZIP_PATH);
        boolean unzipSuccess = false;
        if (themeZip.exists()) {
            FileUtil.clearFolder(themeDir);
            unzipSuccess = ZipUtils.unzip(themeZip.getAbsolutePath(), themeDir);
            if (!unzipSuccess) {
                FileUtil.clearFolder(themeDir);
            }
            FileUtil.remove(ThemeConstants.ZIP_PATH);
        }
        return unzipSuccess;
    }

    @Override
    public void doWork() {
        String lastUrl = ThemeManager.getInstance().getThemeUrl();
        String url = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getSkinThemeUrl();
        LogUtils.i("theme/ThemeRequestTask", "url -> ", url, ", lastUrl -> ", lastUrl);
        // The literal string "null" is treated the same as an empty URL.
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            boolean needDownloadFile = ThemeManager.getInstance().isThemeUpdateNeeded(url, lastUrl);
            LogUtils.i("theme/ThemeRequestTask", "needDownloadFile = ", needDownloadFile);
            if (needDownloadFile) {
                DownloadManager2.download(new DownloadItem.Builder(url, ThemeConstants.ZIP_PATH)
                        .setLoadStrategy(new SimpleLoadStrategy()).build(), new DownloadCallback() {

                    @Override
                    public void onSuccess(DownloadItem item) {
                        LogUtils.i("theme/ThemeRequestTask", "download success");
                        String md5 = StringUtils.md5(item.httpUrl);
                        // Each theme URL unpacks into its own folder, named by the MD5 of the URL.
                        boolean unzipSuccess = unzipThemeTo(ThemeConstants.THEME_DIR + File.separator + md5);
                        if (unzipSuccess) {
                            LogUtils.i("theme/ThemeRequestTask", "unzip success");
                            ThemeManager.getInstance().saveThemeUrl(item.httpUrl);
                            markSkinChanged();
                        }
                    }

                    @Override
                    public void onFailure(DownloadItem item) {
                    }
                });
            }
        } else if (!TextUtils.isEmpty(lastUrl)) {
            // When no URL is configured but one was saved before, the saved URL is cleared and the
            // skin marked changed. When neither exists, nothing happens.
            ThemeManager.getInstance().saveThemeUrl("");
            markSkinChanged();
        }
    }
}
