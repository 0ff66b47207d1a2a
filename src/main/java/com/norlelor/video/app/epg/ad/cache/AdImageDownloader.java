/*
 * Caches ad images in two directories under the app's files directory and names each file by the
 * MD5 of its URL, an underscore and a time stamp. refreshServerTime must run first, because
 * preloadImage and deleteStaleImages both use lastServerTimeMillis as the current round's stamp. A
 * preload either renames an existing match to that stamp or downloads the image under it, and the
 * sweep deletes every file whose suffix differs. Preloads, sweeps and loads are posted to the JM
 * serial queue, so they run in posting order. findCachedImage matches on the MD5 alone and ignores
 * the suffix.
 */
package com.norlelor.video.app.epg.ad.cache;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.plugincenter.download.utils.MD5Util;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageDownloader
{
    /**
     * Used for image type 0, while every other type value selects giantDir.
     */
    private String bootScreenDir;
    private String giantDir;
    /**
     * Stays 0 until refreshServerTime is called.
     */
    private long lastServerTimeMillis;
    
    public interface DownloadCallback
    {
        void onSuccess(String filePath);

        void onFailed();
    }
    
    public AdImageDownloader() {
        bootScreenDir = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getPath() + "/ad/start_screen/";
        giantDir = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getPath() + "/ad/giant/";
    }
    
    /**
     * dirName must end with a separator, as both directories do, so that for example dirName
     * ".../ad/giant/" with time 123 gives ".../ad/giant/<md5 of imgName>_123".
     */
    private String buildFilePath(String dirName, String imgName, long timeMillis){
        return dirName + MD5Util.MD5(imgName) + "_" +  timeMillis;
    }

    /**
     * Runs synchronously on the calling thread. An empty url fetches nothing, so success stays
     * false, the pre-created file is deleted and onFailed is called.
     */
    private void downloadImage(String filePath, String url, DownloadCallback callback){
        HttpURLConnection connection = null;
        FileOutputStream output = null;
        InputStream in = null;
        boolean success = false;
        
        try {
            if (!StringUtils.isEmpty(url)) {
                connection = (HttpURLConnection)(new URL(url)).openConnection();
                // When a 3 s connect timeout or a 5 s read timeout expires, an exception is thrown
                // and handled by the catch below.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(5000);
                connection.connect();

                in = connection.getInputStream();
                // Opening the stream truncates the empty file that the caller created beforehand.
                output = new FileOutputStream(filePath);

                byte[] buffer = new byte[2048];
                if (in != null) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                }
                // the file is complete here, a failing callback does not discard it
                success = true;
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("AdImageDownloader", url, " download failed");
        } finally {
            // Each close sits in its own try, so a failing close on the output does not leave the
            // input open, and close errors are ignored.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        
        // Runs after the finally block, so the streams are closed before the partial file is
        // deleted.
        if (!success) {
            FileUtil.delFile(filePath);
            LogUtils.e("AdImageDownloader", url, " download failed, and delete it");
            if (callback != null) {
                callback.onFailed();
            }
        }
        LogUtils.d("AdImageDownloader", "finish download image, ", url);
    }

    /**
     * Creates the directory if it is missing, then looks for the first file whose absolute path
     * contains the URL's MD5 and replaces the text after the last '_' with time. For example,
     * "/d/<md5>_100" with time 200 becomes "/d/<md5>_200". Returns false when the directory is
     * empty or nothing matches.
     */
    private boolean refreshExistingFile(String dirPath, String imgUrl, long time)
    {
        FileUtil.checkDir(dirPath);
        File dir = new File(dirPath);
        
        File[] files = dir.listFiles();
        if(files == null || files.length == 0) {
            return false; // not exist
        }
        
        String md5Str = MD5Util.MD5(imgUrl);
        for(File file: files){
            String path = file.getAbsolutePath();
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            
            if (path.contains(md5Str)) {
                try {
                    int index = path.lastIndexOf("_");
                    // A path that ends in '_' is skipped, and the scan goes on to the next file.
                    if (index + 1 < path.length()) {
                        String beforeTime = path.substring(index + 1);
                        // Only the trailing suffix after the last '_' is swapped.
                        String newPath = path.substring(0, index + 1) + time;
                        
                        boolean isSuccess = file.renameTo(new File(newPath));
                        LogUtils.d("AdImageDownloader", "before time ", beforeTime, ", new time ",
                                time, ", file name ", file.getName(), ", isSuccess, ",
                                isSuccess);
                        // The result of renameTo is only logged, so a matching file counts as
                        // existing whether or not the rename took effect.
                        return true;
                    }
                } catch (Exception e) {
                    // An exception ends the scan as "not existing", so the caller downloads the
                    // image again.
                    return false;
                }
            }
        }
        // not exist
        return false;
    }
    
    /**
     * Call this before preloadImage and deleteStaleImages, so that new names and the sweep compare
     * against the same stamp.
     */
    public void refreshServerTime() {
        lastServerTimeMillis = DeviceUtils.getServerTimeMillis();
    }

    /**
     * delete the ad images not belong to current show time.
     * @param imgType 0 for startup screen, 1 for ngiant ads.
     */
    public void deleteStaleImages(final int imgType) {
        JM.postSerialTask(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("AdImageDownloader", "start delete image, ", imgType);
                // A value of 0 picks the boot screen directory, and any other value picks the
                // giant directory.
                String dirPath = (imgType == 0 ? bootScreenDir : giantDir);
                File dir = new File(dirPath);
                File[] files = dir.listFiles();
                if(files != null && files.length != 0){
                    for(File file: files){
                        // The suffix after the last '_' is parsed as the stamp. For example,
                        // "<md5>_100" is deleted when lastServerTimeMillis is 200 and kept when it
                        // is 100.
                        int index = file.getName().lastIndexOf("_");
                        if (index + 1 < file.getName().length()){
                            String fileTime = file.getName().substring(index + 1);
                            long time = StringUtils.parseLong(fileTime);
                            if (time != lastServerTimeMillis) {
                                LogUtils.e("AdImageDownloader", "delete ", file.getName());
                                file.delete();
                            }
                        }
                    }
                    LogUtils.d("AdImageDownloader", "finish delete image ", imgType);
                }
            }
        });
    }
        
    /**
     * precache image, to be showed maybe.
     * @param imgType imgtype, 0 for startup screen, 1 for ngiant ads.
     * @param imgUrl image server-side address
     */
    public void preloadImage(final int imgType, final String imgUrl) {
        // The directory is chosen on the caller's thread, but lastServerTimeMillis is read only
        // when the task runs.
        final String dirPath = (imgType == 0 ? bootScreenDir : giantDir);

        JM.postSerialTask(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("AdImageDownloader", "start download image, ", imgUrl);
                String imagePath = buildFilePath(dirPath, imgUrl, lastServerTimeMillis);

                // Giving an existing copy the current stamp saves a download and protects the file
                // from the next sweep.
                if (refreshExistingFile(dirPath, imgUrl, lastServerTimeMillis)) {
                    LogUtils.w("AdImageDownloader", imgUrl, " has exited, ", imagePath);
                    return; // file has exited
                }
                
                // The empty placeholder is removed again by downloadImage if the fetch fails.
                FileUtil.createFile(imagePath);
                // No callback is passed, so a preload reports nothing back to its caller.
                downloadImage(imagePath, imgUrl, null);
            }
        });
    }
    
    /**
     * return the absolute path if exists, or null if not exist.
     * @param imgType 0 for startup screen, 1 for ngiant ads.
     * @param imgUrl image server-side address
     */
    public String findCachedImage(int imgType, String imgUrl) {
        // Runs on the caller's thread and returns the first file, in listFiles order, whose name
        // contains the URL's MD5. Files with any stamp match, including stale ones.
        LogUtils.d("AdImageDownloader", "isFileExisted, ", imgUrl);
        String dirPath = (imgType == 0 ? bootScreenDir : giantDir);
        File dir = new File(dirPath);
        if(dir.isDirectory() && dir.exists()){
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for(File file: files){
                    LogUtils.d("AdImageDownloader", "name, ", file.getName(), " image md5, ",
                            MD5Util.MD5(imgUrl));
                    if (file.getName().contains(MD5Util.MD5(imgUrl))) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * load the image, from the cache if present, else by downloading it.
     * @param imgType 0 for startup screen, 1 for ngiant ads.
     * @param imgUrl image server-side address
     * @param callback receives the local path of the image
     */
    public void loadImage(final int imgType, final String imgUrl, final DownloadCallback callback) {
        // Runs on the serial queue, so it is ordered against preloads and sweeps.
        JM.postSerialTask(new Runnable() {
            @Override
            public void run() {
                // On a miss, the file is stamped with the current server time rather than
                // lastServerTimeMillis, so a later sweep with a different stamp deletes it.
                String dirPath = (imgType == 0 ? bootScreenDir : giantDir);
                String imagePath = findCachedImage(imgType, imgUrl);
                if (StringUtils.isEmpty(imagePath)) {
                    long curTime = DeviceUtils.getServerTimeMillis();
                    imagePath = buildFilePath(dirPath, imgUrl, curTime);
                    
                    FileUtil.createFile(imagePath);
                    downloadImage(imagePath, imgUrl, callback);
                } else {
                    // On a cache hit the callback is called without a null check, so callers must
                    // pass a non-null callback.
                    callback.onSuccess(imagePath);
                }
            }
        });
    }
}
