/*
 * Downloads and serves the interactive-video script package for one URL, tracking how far that
 * request has got. requestScript starts the download through InteractScriptDataLoader and the
 * anonymous IZipFileLoader. onLoadSuccess stores the parsed script data, the relative directory
 * and the zip path. onPackSuccess then marks the package as unpacked. Until that happens,
 * getFileInputStream and getInteractUIInfoParam read entries straight from the zip; after it, they
 * read from mRootPath plus mRelativeDir on disk. Streams handed out are recorded so release can
 * close them, together with the shared ZipFile.
 */
package com.norlelor.video.player.feature.interact.model;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.interact.model.bean.InteractVideoJsonData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractInteractiveBlockData;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.InteractUIInfoParam;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InteractScriptModel implements IInteractScriptModel
{
    /**
     * Passed as the version argument of every ZipParam that requestScript builds.
     */
    private static String SCRIPT_VERSON = "1";
    /**
     * Records every stream returned from disk or the zip so that release can close any a caller
     * did not close.
     */
    private List<InputStream> mAllOpenedInputStream;
    private Context mContext;
    private InteractVideoJsonData mPlayerInteractVideoJsonData;
    private String mFileNameNoExt;
    private ZipFile mZipFile;

    /**
     * Chooses where readers look: false sends them to the zip, true to the unpacked folder. It is
     * reset to false when a download starts and set to true only by onPackSuccess.
     */
    final AtomicBoolean mUnpackSuccess = new AtomicBoolean(false);

    private String mId;
    private IInteractScriptJsonDataListener mListener;
    private ScriptStatus mScriptStatus;
    /**
     * Base save directory; when a baseDir is given it always ends with "/", so mRelativeDir can be
     * appended directly.
     */
    private String mRootPath;
    /**
     * Subfolder of mRootPath holding the unpacked files, set by onLoadSuccess; it may be empty, in
     * which case the root itself is used.
     */
    private String mRelativeDir;
    /**
     * Full path of the downloaded zip, set by onLoadSuccess and used to lazily open mZipFile.
     */
    private String mZipWholeName;
    private String mUrl;
    private String TAG = "interact/model/InteractScriptModel@";

    /**
     * An empty baseDir falls back to the loader's save path; otherwise a trailing slash is added
     * if missing, e.g. "/data/x" becomes "/data/x/". The model starts in NotRequest, so the first
     * requestScript always downloads.
     */
    public InteractScriptModel(String url, String baseDir, Context context, String id)
    {
        this.mAllOpenedInputStream = new ArrayList<InputStream>();

        this.mContext = context;

        if (StringUtils.isEmpty(baseDir)) {
            this.mRootPath = InteractScriptDataLoader.getFileSavePath(this.mContext);
        }
        else if (!baseDir.endsWith("/")) {
            this.mRootPath = (baseDir + "/");
        }
        else {
            this.mRootPath = baseDir;
        }

        this.mId = id;
        this.mUrl = url;

        this.mFileNameNoExt = InteractFileUtils.getFileNameWithNoExt(InteractFileUtils.generateFileName(this.mUrl));

        this.mScriptStatus = ScriptStatus.NotRequest;
        this.mContext = context;
    }

    private InputStream getFileInputStreamFromZip(String fileName)
    {
        InputStream ret = null;

        if (this.mZipFile == null) {
            try {
                this.mZipFile = new ZipFile(this.mZipWholeName);
            }
            catch (Exception localException)
            {
            }
        }

        if (this.mZipFile != null) {
            String curFileName = null;
            Enumeration<?> enumeration = this.mZipFile.entries();
            ZipEntry entry = null;
            while (enumeration.hasMoreElements()) {
                entry = (ZipEntry)enumeration.nextElement();
                // entry names may use backslashes as separators
                curFileName = entry.getName().replaceAll("\\\\", "/");
                if (curFileName.contains(fileName)) {
                    LogUtils.i(this.TAG, "found zipEntry");
                    try {
                        ret = this.mZipFile.getInputStream(entry);
                        this.mAllOpenedInputStream.add(ret);
                    }
                    catch (IOException localIOException)
                    {
                    }
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Reads the whole matched entry into a string and closes its stream; returns null when no
     * entry matches.
     */
    private String getParaJsonFromZip(String fileNmae)
    {
        LogUtils.i(this.TAG, "parse:" + fileNmae + " from zip");

        String ret = null;
        InputStream inputStream = getFileInputStreamFromZip(fileNmae);
        if (inputStream == null) {
            return ret;
        }

        ret = InteractFileUtils.loadFromInputStream(inputStream);

        try {
            inputStream.close();
        }
        catch (Exception localException)
        {
        }

        return ret;
    }

    /**
     * With an unpacked package the path is root + relativeDir + "/" + fileName, e.g. "/data/x/" +
     * "abc" + "/" + "p.json" gives "/data/x/abc/p.json". An open failure yields null rather than
     * an exception. Without an unpacked package the zip lookup is used instead.
     */
    public InputStream getFileInputStream(String fileName)
    {
        LogUtils.i(this.TAG, "get FileInputStream:" + fileName);

        InputStream ret = null;

        if (this.mUnpackSuccess.get()) {
            String ret2 = StringUtils.isEmpty(this.mRelativeDir) ? this.mRootPath : this.mRootPath + this.mRelativeDir;
            ret2 = ret2 + "/" + fileName;
            LogUtils.i(this.TAG, "full path:" + ret2);
            try {
                ret = new FileInputStream(ret2);
                this.mAllOpenedInputStream.add(ret);
            }
            catch (Exception localException)
            {
            }
        }
        else {
            ret = getFileInputStreamFromZip(fileName);
        }
        LogUtils.i(this.TAG, "return inputstream:" + ret);
        return ret;
    }

    /**
     * Searches the blocks in order for the first whose id equals interactBlockId; TextUtils.equals
     * treats two nulls as equal. A parameter already cached on the block is returned as is.
     * Otherwise the block's para file is loaded, from disk or the zip as mUnpackSuccess decides,
     * then parsed and stored on the block. Because a null parse result is stored too, the next
     * call loads and parses again. Returns null when data is null, has no blocks or has no
     * matching block.
     */
    public InteractUIInfoParam getInteractUIInfoParam(InteractVideoJsonData data, String interactBlockId)
    {
        com.norlelor.video.widget.util.LogUtils.i(this.TAG, "getInteractUIInfoParam ,interactBlockId=" + interactBlockId);

        if (data != null) {
            List<InteractInteractiveBlockData> interactBlocks = data.getInteractBlocks();
            if (!ListUtils.isEmpty(interactBlocks)) {
                for (InteractInteractiveBlockData block : interactBlocks) {
                    if (TextUtils.equals(block.getBlockid(), interactBlockId)) {
                        InteractUIInfoParam ret = block.getUIInfo().getInteractUIInfoParam();
                        if (ret == null) {
                            // parameters are loaded lazily, from the unpacked folder or straight from the zip
                            String paraFile = block.getUIInfo().getParaFile();
                            String json;
                            if (this.mUnpackSuccess.get()) {
                                String fullPath = (StringUtils.isEmpty(this.mRelativeDir) ? this.mRootPath : this.mRootPath + this.mRelativeDir)
                                        + "/" + paraFile;
                                com.norlelor.video.widget.util.LogUtils.d(this.TAG,
                                        "parserInteractUIInfoParam filename=" + fullPath);
                                json = InteractFileUtils.loadFromLocalDesFile(fullPath);
                            }
                            else {
                                json = getParaJsonFromZip(paraFile);
                            }
                            if (json == null) {
                                LogUtils.i(this.TAG, "json is null");
                            }
                            // The parser is called even when json is null, so its result for null
                            // input is what gets cached.
                            ret = InteractJsonObjectParser.parserInteractUIInfoParam(json);
                            block.getUIInfo().setInteractUIInfoParam(ret);
                        }
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the script data kept by the last onLoadSuccess, so it returns null before any download
     * has delivered data.
     */
    @Override
    public InteractUIInfoParam getInteractUIInfoParam(String interactBlockId)
    {
        InteractUIInfoParam ret = null;

        if (this.mPlayerInteractVideoJsonData == null) {
            return null;
        }

        ret = getInteractUIInfoParam(this.mPlayerInteractVideoJsonData, interactBlockId);

        return ret;
    }

    /**
     * Gives the same directory that the disk readers use, e.g. "/data/x/abc" for root "/data/x/"
     * and relative dir "abc".
     */
    public String getRootPath()
    {
        return StringUtils.isEmpty(this.mRelativeDir) ? this.mRootPath : this.mRootPath + this.mRelativeDir;
    }

    /**
     * Closes every recorded stream and then the zip, ignoring any close failures; the list and the
     * ZipFile reference are left in place.
     */
    public void release()
    {
        LogUtils.i(this.TAG, "in release opened stream size:" + this.mAllOpenedInputStream.size());

        for (InputStream stream : this.mAllOpenedInputStream) {
            try {
                stream.close();
            }
            catch (Exception localException)
            {
            }
        }

        if (this.mZipFile != null)
            try {
                this.mZipFile.close();
            }
            catch (Exception localException1)
            {
            }
    }

    /**
     * A null listener returns false without downloading. In UnPackFinished the cached data is
     * delivered at once. While a request is running, the listener gets onFailed and false is
     * returned. Any other status (NotRequest, Error, or JsonFinished still waiting for unpack)
     * starts a new download and returns true. The result only says whether the call was accepted;
     * data arrives later through the listener.
     */
    @Override
    public boolean requestScript(IInteractScriptJsonDataListener listener)
    {
        LogUtils.d(this.TAG, "requestScript listener=" + listener + ",url=" + this.mUrl);
        boolean ret = false;

        if (listener == null) {
            LogUtils.e(this.TAG, "requestScript listener null");
            ret = false;
        }
        else if (this.mScriptStatus == ScriptStatus.UnPackFinished) {
            listener.onJsonReady(this.mUrl, this.mPlayerInteractVideoJsonData);
            ret = true;
        }
        else if (this.mScriptStatus == ScriptStatus.Requsting) {
            ret = false;
            listener.onFailed(this.mUrl, "invalid, is requesting");
        }
        else {
            ZipParam param = new ZipParam(this.mUrl, SCRIPT_VERSON, "", this.mId);
            // Clearing the flag before the download makes readers use the zip until the new
            // package has been unpacked.
            this.mUnpackSuccess.set(false);
            this.mScriptStatus = ScriptStatus.Requsting;
            ret = true;

            InteractScriptDataLoader.downloadZip(this.mContext, param, this.mRootPath, new DownloadCallbackImpl(
                    this.mContext, listener, param, this.mRootPath, new IZipFileLoader()
                    {
                        private InteractVideoJsonData data;

                        @Override
                        public void onLoadFailed(String data)
                        {
                            // Setting Error lets a later requestScript start a fresh download.
                            InteractScriptModel.this.mScriptStatus = ScriptStatus.Error;
                            if (listener != null)
                                listener.onFailed(InteractScriptModel.this.mUrl, data);
                            InteractScriptModel.this.mUnpackSuccess.set(false);
                        }

                        @Override
                        public void onLoadSuccess(InteractVideoJsonData videoData,
                                String relativeDir, String fileNameZip)
                        {
                            this.data = videoData;

                            InteractScriptModel.this.mPlayerInteractVideoJsonData = videoData;
                            InteractScriptModel.this.mRelativeDir = relativeDir;
                            InteractScriptModel.this.mZipWholeName = fileNameZip;

                            // Any zip opened for an earlier package is closed first, so streams
                            // taken from it stop working once new data arrives.
                            if (InteractScriptModel.this.mZipFile != null) {
                                try
                                {
                                    InteractScriptModel.this.mZipFile.close();
                                }
                                catch (Exception localException)
                                {
                                }
                                InteractScriptModel.this.mZipFile = null;
                            }

                            try
                            {
                                InteractScriptModel.this.mZipFile = new ZipFile(InteractScriptModel.this.mZipWholeName);
                            }
                            catch (Exception localException)
                            {
                            }

                            // JsonFinished means the data is usable but not yet unpacked, so
                            // readers keep reading from the zip.
                            InteractScriptModel.this.mScriptStatus = ScriptStatus.JsonFinished;

                            if (listener != null)
                                listener.onJsonReady(InteractScriptModel.this.mUrl, this.data);
                        }

                        @Override
                        public void onPackSuccess()
                        {
                            // From here on getFileInputStream and getInteractUIInfoParam read
                            // unpacked files, and requestScript answers from the cache.
                            InteractScriptModel.this.mScriptStatus = ScriptStatus.UnPackFinished;
                            InteractScriptModel.this.mUnpackSuccess.set(true);
                        }
                    })
            {
                @Override
                public void onDownloadFail(String requestUrl, String filePath, String errorMsg)
                {
                    // A failed download ends the request, so a later request may download again.
                    InteractScriptModel.this.mScriptStatus = ScriptStatus.Error;
                    super.onDownloadFail(requestUrl, filePath, errorMsg);
                }
            });
        }
        return ret;
    }
}
