/*
 * Installs a font file set from the font download URL in the dynamic configuration and tells
 * FontManager to reload its typeface. doWork compares that URL with the one saved in preferences,
 * and does further work only when the two differ. It first checks the folder named after the URL's
 * MD5 for a ttf file whose MD5 matches the first line of the txt file beside it. If that check
 * fails, it downloads a zip, unzips it into that folder with unzipFontFile and checks again. The
 * URL is saved only after a check passes, so a failed attempt is retried on the next run.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.plugincenter.download.utils.MD5Util;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.plugin.DownloadManager2;
import com.norlelor.video.lib.share.plugin.download.DownloadCallback;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.theme.ZipUtils;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.SimpleLoadStrategy;

import java.io.File;

public class FontRequestTask extends BaseTask {
    private static final String TAG = "FontRequestTask";
    @Override
    public void doWork() {
        final String fontDownloadUrl = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getFontDownloadUrl();
        // An empty URL and a device without font-setting support take the same path, which clears
        // the stored URL.
        if (TextUtils.isEmpty(fontDownloadUrl) || !FunctionModeTool.get().isSupportFontSetting()) {
            LogUtils.d(TAG,"fontDownloadUrl in dynamicDataModel is empty");
            // With the stored URL cleared, any URL that appears later will differ from it and be
            // processed again.
            FontManager.saveFontDownloadUrlToSp("");
            return;
        } else {
            String fontDownloadUrlInSp = FontManager.getFontDownloadUrlFromSp();
            // Each URL gets its own folder, so files already fetched for a URL are found again
            // when that URL returns.
            final String fontFolderPath = FontManager.FILE_FONT_FOLDER_PATH + File.separator + StringUtils.md5(fontDownloadUrl);
            final String galafontTxtPath = fontFolderPath + File.separator + "galafont.txt";
            final String galafontTTFPath = fontFolderPath + File.separator + "galafont.ttf";

            // If the URL equals the stored one, nothing is checked or downloaded.
            if (!fontDownloadUrl.equals(fontDownloadUrlInSp)) {
                LogUtils.d(TAG, "fontDownloadUrlInSp=", fontDownloadUrlInSp, " ## fontDownloadUrl=", fontDownloadUrl);
                // Valid files already on disk skip the download and go straight to the reload at
                // the else branch.
                if (!isFontFileValid(galafontTxtPath, galafontTTFPath)) {
                    // Every URL downloads to the same FILE_ZIP_PATH; unzipFontFile deletes that
                    // file after extracting it.
                    DownloadItem downloadItem = new DownloadItem.Builder(fontDownloadUrl, FontManager.FILE_ZIP_PATH).setLoadStrategy(new SimpleLoadStrategy()).build();
                    DownloadManager2.download(downloadItem, new DownloadCallback() {
                        @Override
                        public void onSuccess(DownloadItem downloadItem) {
                            // An unzip failure is only logged here; the validity check that
                            // follows decides whether the font is used.
                            if (!unzipFontFile(FontManager.FILE_ZIP_PATH, fontFolderPath, true)) {
                                LogUtils.w(TAG, "font unzip failure,folderPath=", fontFolderPath);
                            }
                            if (isFontFileValid(galafontTxtPath, galafontTTFPath)) {
                                // The typeface is reloaded before the URL is saved, so the saved
                                // URL marks a font that has been loaded.
                                FontManager.getInstance().reloadTypeface(fontDownloadUrl);
                                FontManager.saveFontDownloadUrlToSp(fontDownloadUrl);
                            } else {
                                LogUtils.w(TAG, "font file invalid:fontFilePath=",fontFolderPath) ;
                            }
                        }

                        @Override
                        public void onFailure(DownloadItem downloadItem) {
                            LogUtils.w(TAG, "font download failure");
                        }
                    });
                }  else {
                    FontManager.getInstance().reloadTypeface(fontDownloadUrl);
                    FontManager.saveFontDownloadUrlToSp(fontDownloadUrl);
                }

            }
        }
    }

    /**
     * Valid only when both files exist, the txt file's first line is not empty, and that line
     * equals the MD5 of the ttf file. A missing file or a mismatch gives false.
     */
    private boolean isFontFileValid(final String galafontTxtPath, final String galafontTTFPath) {
        boolean isValid = false;
        File txtFile = new File(galafontTxtPath);
        File ttfFile = new File(galafontTTFPath);
        if (txtFile.exists() && ttfFile.exists()) {
            String md5Txt = FileUtil.readFirstLineFromFile(galafontTxtPath);
            String ttfMd5 = MD5Util.md5sum(galafontTTFPath);
            if (!TextUtils.isEmpty(md5Txt) && md5Txt.equals(ttfMd5)) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * The first parameter holds the local zip path that doWork passes in. If that file is missing,
     * the method returns false without touching the folder. Otherwise it empties the folder before
     * extracting so old files can't mix in, and empties it again if the unzip fails. The zip is
     * deleted whether or not the unzip succeeded.
     */
    private static boolean unzipFontFile(final String fontDownloadUrl, final String fontFolderPath, boolean deleteZip) {
        File file = new File(fontDownloadUrl);
        boolean success = false;
        if (file.exists()) {
            FileUtil.clearFolder(fontFolderPath);
            success = ZipUtils.unzip(file.getAbsolutePath(), fontFolderPath);
            if (!success) {
                FileUtil.clearFolder(fontFolderPath);
            }
            if (deleteZip) {
                FileUtil.remove(fontDownloadUrl);
            }
        }
        return success;
    }
}
