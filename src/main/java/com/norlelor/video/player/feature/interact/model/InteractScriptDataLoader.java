/*
 * Finds, decrypts and parses the interactive-video script packed inside a downloaded zip, and also
 * extracts zip archives to disk. getFileSavePath gives the base folder, and downloadZip hands the
 * fetch to InteractDataZipDownloader. loadZip then runs as a ThreadUtils2 task: findJsonFile lists
 * every JSON base name in the archive, findIndexFileName picks the preferred index, and a second
 * pass parses the first matching entry through parserInteractVideoFile before unpacking. unzip and
 * unZipReally are a separate extractor that works on a ZipFile entry by entry. Every member is
 * static, and no mutable state is shared between calls.
 */
package com.norlelor.video.player.feature.interact.model;

import android.content.Context;
import android.text.TextUtils;


import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.interact.model.bean.InteractGlobleVar;
import com.norlelor.video.player.feature.interact.model.bean.InteractOtherInfo;
import com.norlelor.video.player.feature.interact.model.bean.InteractVideoJsonData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractBaseInfoData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractInteractiveBlockData;
import com.norlelor.video.player.feature.interact.model.bean.playerblock.InteractPlayBlockData;
import com.norlelor.video.player.hdmap.util.ExceptionLogger;
import com.norlelor.video.player.hdmap.util.FeatureFlag;
import com.norlelor.video.player.utils.AssetUtils;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**===================================================================
 *@Package com.norlelor.video.player.feature.interact.model
 *@ClassName {@link InteractScriptDataLoader}
 *@Describe {传入下载地址，根据下载的路径，解压zip文件}
 *===================================================================*/
public class InteractScriptDataLoader {
    private static final String TAG = "interact/model/PlayerInteractVideoDataLoader@";
    /**
     * Buffer size, 8192 bytes, used both for the output buffer and for each read chunk in
     * unZipReally.
     */
    private static final int _BUFFER_SIZE = 8 * 1024;
    /**
     * Only isImageFile uses this suffix check; nothing else here reads it.
     */
    private static final String IMAGE_FILE = ".png";
    private static final String JSON_FILE = ".json";
    private static final String FILE_SPLIT = "/";


    /*************************************************************************************************
     * 下载路径和存放路径，下载zip文件，解压缩,并且解析zip
     *************************************************************************************************/
    /**
     * 获取默认的下载路径
     */
    public static String getFileSavePath(Context context) {
        // A null context yields null rather than a path, so callers must check before building
        // file names from the result.
        if (context == null) {
            return null;
        }

        File filesDir = context.getApplicationContext().getFilesDir();
        // Used only when getFilesDir returns null, so a path is still built from the package name.
        String defaultPath = "/data/data/" + context.getPackageName() + "/files";

        String tmpPath = filesDir != null ? filesDir.getAbsolutePath() : defaultPath;
        // The result always ends with a separator, so file names can be appended to it directly.
        return tmpPath + File.separator + "app/player/interact/";
    }

    /**
     * 通过传入得下载路径下载文件 IDownloadCallback回调
     */
    public static void downloadZip(Context mContext, final ZipParam item, final String filePath, final IDownloadCallback callback) {
        // Delegates entirely to InteractDataZipDownloader; success or failure reaches the caller
        // only through the callback.
        InteractDataZipDownloader.downloadFile(mContext, item, filePath, callback);
    }


    /**
     * 加载已经下载到本地的zip文件，然后解压。
     *
     * @param mFileLoader   回调
     * @param wholeFileName 压缩文件存放地址
     */
    public static void loadZip(final Context mContext, final ZipParam zipParam, final String zipFileSavePath, final IZipFileLoader mFileLoader, final String wholeFileName) {
        // All of the work, including every callback on mFileLoader, runs inside this runnable on
        // whatever thread ThreadUtils2.execute2 uses, not on the caller's thread.
        ThreadUtils2.execute2(new Runnable() {
            @Override
            public void run() {
                // An empty path fails at once, before the archive is opened at all.
                if (TextUtils.isEmpty(wholeFileName)) {
                    LogUtils.d(TAG, "loadZip:zip file load error, file path null !");
                    if (mFileLoader != null) {
                        mFileLoader.onLoadFailed("loadZip:zip file load error , file path null !");
                    }
                    return;
                }
                ZipInputStream inZip = null;
                boolean loaded = false;
                //read json file in zip to get index file
                ArrayList<String> jsonFileName = InteractScriptDataLoader.findJsonFile(wholeFileName);

                try {
                    String indexFileName = InteractScriptDataLoader.findIndexFileName(jsonFileName);
                    // With no recognised index name the loader fails and returns early, so the
                    // archive is never unpacked and onPackSuccess is never called.
                    if (StringUtils.isEmpty(indexFileName)) {
                        if (mFileLoader != null) {
                            mFileLoader.onLoadFailed("loadZip:zip file load error , can't find indexFile!");
                        }
                        return;
                    }
                    FileInputStream inInZip = new FileInputStream(wholeFileName);
                    BufferedInputStream inBufInZip = new BufferedInputStream(inInZip);
                    inZip = new ZipInputStream(inBufInZip);
                    // Second pass: the stream is read again from the start, and the entry is
                    // parsed from the same ZipInputStream while it is positioned on it.
                    for (ZipEntry zipEntry = inZip.getNextEntry(); zipEntry != null; zipEntry = inZip.getNextEntry()) {
                        if (zipEntry.isDirectory()) {
                            continue;
                        }
                        // Stays empty for an entry at the archive root; otherwise it becomes the
                        // zip id followed by the entry's folder.
                        String indexJsonFileDirectory = "";
                        String fileName = zipEntry.getName();
                        LogUtils.d(TAG, "loadZip:zip file fileName_1="
                                + fileName);
                        int lastIndex = fileName.lastIndexOf('/');
                        if (lastIndex >= 0) {
                            fileName = fileName.substring(lastIndex + 1, fileName.length());
                            // Example: with id "42" and entry "pkg/sub/index.json", lastIndex is
                            // 7, fileName becomes "index.json" and the directory becomes
                            // "42/pkg/sub".
                            indexJsonFileDirectory = zipParam.getId() + "/" + zipEntry.getName().substring(0, lastIndex);
                        }
                        if (!fileName.equals(indexFileName)) {
                            continue;
                        }

                        // The parser may return null, and that null is still passed to
                        // onLoadSuccess as a success.
                        InteractVideoJsonData interactData = parserInteractVideoFile(inZip);
                        // The flag is set before the callback, so an exception thrown by
                        // onLoadSuccess itself is logged but never reported as a load failure.
                        loaded = true;
                        if (mFileLoader != null) {
                            mFileLoader.onLoadSuccess(interactData, indexJsonFileDirectory, wholeFileName);
                        }
                        // only the first index file is loaded
                        break;
                    }
                    // Unpacking runs after the index has been delivered; its failure only reaches
                    // the catch below.
                    InteractFileUtils.unpack(wholeFileName, "");
                    if (mFileLoader != null) {
                        mFileLoader.onPackSuccess();
                    }
                } catch (Exception error) {
                    LogUtils.d(TAG, "loadZip:error=" + error.getMessage());
                    // Once the json has been delivered, a later failure is only logged, so the
                    // loader never gets a failure after its success.
                    if (mFileLoader != null && !loaded) {
                        mFileLoader.onLoadFailed("loadZip:error=" + error.getMessage());
                    }
                } finally {
                    AssetUtils.closeQuietly(inZip);
                }
            }
        });
    }

    /**
     * Preference order is index_1.2.json, then index_1.1.json, then index.json. Example: if the
     * list holds both "index.json" and "index_1.1.json", "index_1.1.json" wins. An empty list or
     * no known name returns "", never null.
     */
    static String findIndexFileName(ArrayList<String> jsonFileName) {
        int size = jsonFileName.size();
        String indexFileName = "";
        if (size > 0) {
            if (jsonFileName.contains("index_1.2.json")) {
                indexFileName = "index_1.2.json";
            } else if (jsonFileName.contains("index_1.1.json")) {
                indexFileName = "index_1.1.json";
            } else if (jsonFileName.contains("index.json")) {
                indexFileName = "index.json";
            }
        }
        return indexFileName;
    }

    /**
     * Opens its own stream and closes it in finally. Any exception ends the scan but still returns
     * the names gathered so far.
     */
    private static ArrayList<String> findJsonFile(String zipFileSavePath) {
        ArrayList<String> jsonFileName = new ArrayList<String>();
        ZipInputStream inZip = null;
        try {
            FileInputStream inInZip = new FileInputStream(zipFileSavePath);
            BufferedInputStream inBufInZip = new BufferedInputStream(
                    inInZip);
            inZip = new ZipInputStream(inBufInZip);
            ZipEntry zipEntry = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }

                String fileName = zipEntry.getName();
                // Entry names use '/' as the separator, so only the part after the last slash is
                // kept.
                int lastIndex = fileName.lastIndexOf('/');
                if (lastIndex >= 0) {
                    fileName = fileName.substring(lastIndex + 1, fileName.length());
                }

                if (isJsonFile(fileName)) {
                    jsonFileName.add(fileName);
                }
            }
        } catch (Exception error) {
            LogUtils.d(TAG, "loadZip:error=" + error.getMessage());
        } finally {
            AssetUtils.closeQuietly(inZip);
        }
        return jsonFileName;
    }

    /**
     * Rejects names starting with "." or "_", such as "._index.json" or "_draft.json", even though
     * they end in ".json".
     */
    private static boolean isJsonFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (path.startsWith(".") || path.startsWith("_")) {
            return false;
        }

        return path.endsWith(JSON_FILE);
    }

    /**
     * Unlike isJsonFile, only a leading "." is rejected here, so names starting with "_" can still
     * count as images.
     */
    private static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (path.startsWith(".")) {
            return false;
        }

        return path.endsWith(IMAGE_FILE);
    }

    /**
     * 取文件名前部分 Includes
     */
    private static String getFromStartToLastIndex(String str, String target, boolean include) {
        return cutStringOfLastIndex(str, target, include, true);
    }

    /**
     * 取文件后部分 Includes
     */
    private static String getFromLastIndexToEnd(String str, String target, boolean include) {
        return cutStringOfLastIndex(str, target, include, false);
    }

    /**
     * Works on the last occurrence of target. A match at position 0, an absent target or an empty
     * str all give null. Example with "a/b/c.png" and "/": findIndex is 3, so fromStart gives
     * "a/b/" when include is set and "a/b" when it isn't; otherwise it gives "/c.png" with include
     * and "c.png" without.
     */
    static String cutStringOfLastIndex(String str, String target, boolean include, boolean fromStart) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }

        int findIndex = str.lastIndexOf(target);
        if (findIndex < 1) {
            return null;
        }

        if (fromStart) {
            return str.substring(0, include ? findIndex + 1 : findIndex);
        }

        return str.substring(include ? findIndex : findIndex + 1);
    }

    /**
     * The stream is decrypted and read fully into a string. Each top-level section ("base",
     * "globle", "interactBlockList", "playBlockList", "others") is mapped only when present, so
     * missing sections leave that part of the result unset.
     */
    private static InteractVideoJsonData parserInteractVideoFile(InputStream inputStream) {
        InteractVideoJsonData jsonData = new InteractVideoJsonData();
        InputStream stream = null;
        String json;
        try {
            stream = InteractFileUtils.decypt(inputStream);
            String json1 = InteractFileUtils.covertStreamToString(stream);
            json = json1;
            LogUtils.d(TAG, "parserInteractVideoFile json >>> ", json);
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty content yields null, not an empty data object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optJSONObject("base") != null) {
                JSONObject basesJsonObject = jsonObject.optJSONObject("base");
                Map<String, String> bases = new HashMap<String, String>();
                InteractBaseInfoData baseInfoData = new InteractBaseInfoData();
                baseInfoData.setFileName(basesJsonObject.optString("filename", ""));
                baseInfoData.setFileVersion(basesJsonObject.optString("fileVersion", ""));
                baseInfoData.setProtocalVersion(basesJsonObject.optString("protocolVersion", ""));
                baseInfoData.setInteractMode(basesJsonObject.optString("interactMode", ""));
                baseInfoData.setPlayerType(basesJsonObject.optString("playerType", ""));

                jsonData.setBases(baseInfoData);
            }

            if (jsonObject.optJSONObject("globle") != null) {
                JSONArray globleJsonArray = jsonObject.optJSONObject("globle").optJSONArray("varList");
                List<InteractGlobleVar> varList = new ArrayList<InteractGlobleVar>();
                // When "globle" is present, a list is always set, possibly empty if "varList" is
                // missing or has no elements.
                if (globleJsonArray != null && globleJsonArray.length() > 0) {
                    for (int i = 0; i < globleJsonArray.length(); i++) {
                        // A non-object element makes the cast throw, which is handled by the catch
                        // below like any other parse error.
                        JSONObject obj = (JSONObject) globleJsonArray.get(i);
                        InteractGlobleVar var = new InteractGlobleVar();
                        var.setName(obj.optString("name"));
                        var.setInitValue(obj.optString("initValue"));
                        varList.add(var);
                    }
                }
                jsonData.setGlobles(varList);
            }

            if (jsonObject.optJSONArray("interactBlockList") != null) {
                JSONArray interactBlocksJsonArray = jsonObject.optJSONArray("interactBlockList");
                final ArrayList<InteractInteractiveBlockData> interactiveBollocksData = new ArrayList<InteractInteractiveBlockData>();
                for (int i = 0; i < interactBlocksJsonArray.length(); i++) {

                    // Null elements in interactBlockList are skipped; playBlockList below has no
                    // such check.
                    if (!interactBlocksJsonArray.isNull(i)) {
                        JSONObject blocksObject = (JSONObject) interactBlocksJsonArray.get(i);
                        InteractInteractiveBlockData interactBlockData = new InteractInteractiveBlockData();
                        interactBlockData.parser(blocksObject);
                        interactiveBollocksData.add(interactBlockData);
                    }
                }
                jsonData.setInteractBlocks(interactiveBollocksData);
            }

            if (jsonObject.optJSONArray("playBlockList") != null) {
                JSONArray mPlayBlocksJsonArray = jsonObject.optJSONArray("playBlockList");
                final ArrayList<InteractPlayBlockData> mPlayBollocksData = new ArrayList<InteractPlayBlockData>();
                if (mPlayBlocksJsonArray != null) {
                    for (int i = 0; i < mPlayBlocksJsonArray.length(); i++) {
                        JSONObject playBlocksObject = (JSONObject) mPlayBlocksJsonArray.get(i);
                        InteractPlayBlockData playBlockData = new InteractPlayBlockData();
                        playBlockData.parser(playBlocksObject);
                        mPlayBollocksData.add(playBlockData);
                    }
                    jsonData.setPlayBlocks(mPlayBollocksData);
                }

            }

            if (jsonObject.optJSONObject("others") != null) {
                JSONObject othersJsonObject = jsonObject.optJSONObject("others");
                InteractOtherInfo interactOtherInfo = new InteractOtherInfo();
                interactOtherInfo.setCutAniPathForInsert(othersJsonObject.optString("cutAniPathForInsert", ""));
                jsonData.setInteractOtherInfo(interactOtherInfo);
            }

        } catch (Exception e) {
            ExceptionLogger.logError(TAG, e);
            if (FeatureFlag.isEnabled()) {
                throw new RuntimeException(e);
            } else {
                return null;
            }

        }
        return jsonData;
    }

    /*************************************************************************************************
     * 解压缩工具
     *************************************************************************************************/

    public static boolean unzip(String zipFileName, String dir, boolean cover) {
        if (StringUtils.isEmpty(zipFileName) || StringUtils.isEmpty(dir))
            return false;
        File zipfile = new File(zipFileName);
        if (!zipfile.exists()) {
            LogUtils.d(TAG, "uzip : zip file is not exist !");
            return false;
        }
        boolean valid = true;
        ZipFile file = null;
        try {
            file = new ZipFile(zipfile);
            Enumeration<?> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Every entry is still attempted after a failure; one bad entry only clears the
                // flag.
                if (unZipReally(file, entry, dir, cover) < -1) {
                    valid = false;
                }
            }
        } catch (IOException error) {
            ExceptionLogger.logError(TAG, error);
            if (FeatureFlag.isEnabled()) {
                throw new RuntimeException(error);
            }
            return false;

        } finally {
            // With FeatureFlag enabled, a close failure throws from here even after a successful
            // extraction.
            if (file != null)
                try {
                    file.close();
                } catch (IOException error) {
                    ExceptionLogger.logError(TAG, error);
                    if (FeatureFlag.isEnabled()) {
                        throw new RuntimeException(error);
                    }
                }
        }
        return valid;
    }

    /**
     * Splits on both '/' and '\\', so "a/../b" and "a\\..\\b" both report true, while a name such
     * as "a..b" does not.
     */
    private static boolean hasParentSegment(String name) {
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    // returns 0 when written or kept, -1 when skipped, -2 on error
    private static int unZipReally(ZipFile file, ZipEntry entry, String dir, boolean cover) {
        InputStream in = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        if (entry == null) {
            return -2;
        }
        String name = entry.getName();
        // Entries with an empty name and any name containing "DS_Store" are skipped, not written.
        if (StringUtils.isEmpty(name) || name.contains("DS_Store")) {
            return -1;
        }
        // Such a name is rejected before any file is created, so no file is written outside dir.
        if (hasParentSegment(name)) {
            LogUtils.d(TAG, "unZipReally : entry name leaves target dir, name=" + name);
            return -2;
        }
        try {
            // The name is appended without a separator, so dir must already end with one.
            File outFile = new File(dir + name);
            // Without cover, an existing file is left as it is and still counts as success.
            if (!cover && outFile.exists()) {
                return 0;
            }
            File parentDir = outFile.getParentFile();
            // Missing parent folders are created first, so nested entries can be written before
            // their folder entries appear.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            in = file.getInputStream(entry);
            bis = new BufferedInputStream(in);
            fos = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(fos, _BUFFER_SIZE);
            int count = 0;
            byte[] data = new byte[_BUFFER_SIZE];
            while ((count = bis.read(data, 0, _BUFFER_SIZE)) != -1) {
                bos.write(data, 0, count);
            }
            // The buffered data is flushed before reporting success; a write or flush error goes
            // to the catch and returns -2.
            bos.flush();
            return 0;
        } catch (Exception error) {
            ExceptionLogger.logError(TAG, error);
            return -2;
        } finally {
            // Each stream is closed in its own try, so one failed close does not stop the others,
            // and close errors are only logged without changing the return code.
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException error) {
                    ExceptionLogger.logError(TAG, error);
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException error) {
                    ExceptionLogger.logError(TAG, error);
                }
            if (bis != null)
                try {
                    bis.close();
                } catch (IOException error) {
                    ExceptionLogger.logError(TAG, error);
                }
        }
    }


}
