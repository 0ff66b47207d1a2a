/*
 * Downloads one URL into a file at mSavePath on the thread that calls run, and reports each stage
 * through CallBack. run first checks for an existing file that can be reused, and otherwise calls
 * download. download loops up to maxRetryCount attempts: it opens a GET connection, checks the
 * response (a 301/302 moves the next attempt to the new location), writes the body through a
 * throttled copy loop, then verifies the md5 if one was given. downloadLimitSpeed is shared with
 * update and setDownloadSpeed on other threads and is re-read once per throttling window, while
 * cancel works through the isCancelled flag and a thread interrupt.
 */
package com.norlelor.video.plugincenter.download.downloader;

import android.os.Process;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.ILoadStrategy;
import com.norlelor.video.module.plugincenter.bean.download.stat.Observer;
import com.norlelor.video.module.plugincenter.bean.download.stat.SysStat;
import com.norlelor.video.plugincenter.download.downloader.util.SdcardUtil;
import com.norlelor.video.plugincenter.download.stat.StatManager;
import com.norlelor.video.plugincenter.download.utils.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Also acts as a StatManager observer, so the load strategy can change the speed limit while a
 * download is running.
 */
class FileDownloadTask extends BaseDownloadTask implements Observer {
    private static final int DOWNLOAD_BUF_SIZE = 16384;
    private static final int READ_INTERVAL = 1000;
    private static final String TAG = "FileDownloadTask";
    private BufferedOutputStream buffOutStream;
    private CallBack callBack;
    private HttpURLConnection conn;
    private AtomicBoolean isCancelled;
    private Thread mCurrentThread;
    private long mDownloadedSize;
    private int mFileSize;
    private InputStream mInStream;
    private boolean mIsRangeSupported;
    private ILoadStrategy mLoadStrategy;
    private String mRedirectUrl;
    private String mSavePath;
    private String md5;
    private String mDownloadHttpUrl;
    private String mHttpUrl;
    private int maxRetryCount = 3;
    /**
     * Stored as bytes per millisecond, which is the same number as KiB/s times 1024/1000; the
     * default of 488 gives 488*1000/16384 = 29 blocks of 16 KiB per second.
     */
    private AtomicLong downloadLimitSpeed = new AtomicLong(488);
    private boolean isUseExisted = false;
    private int retryCount = 0;
    /**
     * 4096 means the current attempt has no error; any other value makes download's finally block
     * delete the partly written file.
     */
    private int downloadErrorCode = 4096;

    public FileDownloadTask(String url, String savePath, int maxRetryCount, long downloadSpeed, boolean isUseExisted, String md5, int connectTimeout, int readTimeout, ILoadStrategy loadStrategy, CallBack callBack) {
        super(connectTimeout, readTimeout);
        this.mDownloadHttpUrl = url;
        this.mHttpUrl = url;
        this.mSavePath = savePath;
        this.maxRetryCount = maxRetryCount;
        // Only a positive speed replaces the default, e.g. 100 becomes 100*1024/1000 = 102 by
        // integer division.
        if (downloadSpeed > 0) {
            this.downloadLimitSpeed.set(((downloadSpeed * 1024) / 1000));
        }
        this.isUseExisted = isUseExisted;
        this.md5 = md5;
        this.callBack = callBack;
        this.isCancelled = new AtomicBoolean(false);
        this.mLoadStrategy = loadStrategy;
    }

    private void download() {
        this.retryCount = 0;
        // Each pass is one attempt; success, cancellation, a refused response code and a full disk
        // all return, while other failures fall through to retryCount++ and try again.
        while (this.retryCount < this.maxRetryCount) {
            PluginDebugLog.runtimeLog(TAG, "start download , retryCount:" + this.retryCount + ", httpUrl = " + this.mHttpUrl);
            try {
                if (isCancelled()) {
                    PluginDebugLog.runtimeLog(TAG, "download is cancelled, httpUrl : " + this.mHttpUrl);
                    onCanceled();
                    return;
                }
                this.conn = prepareHttpConnection();
                int responseCode = this.conn.getResponseCode();
                // A 301/302 with a Location header does not return false here; checkResponseCode
                // throws code 5 instead, so the catch below switches the URL and a redirect uses
                // up one attempt.
                if (!checkResponseCode(responseCode)) {
                    onError(this.retryCount, new DownloadException(4, "response code is illegal! response code = " + responseCode));
                    return;
                }
                // Resets any code left by an earlier attempt, so the finally block deletes the
                // file only when this attempt fails.
                this.downloadErrorCode = 4096;
                // The writer opens in append mode and the counter restarts at zero, so any partial
                // file from an earlier attempt has to go first.
                clearExist();
                this.mIsRangeSupported = checkRangeSupported(responseCode);
                this.mDownloadedSize = 0;
                // getContentLength gives -1 when the length is unknown, and saveStreamToFile
                // accepts that as complete.
                this.mFileSize = this.conn.getContentLength();
                openFileWriter();
                this.mInStream = this.conn.getInputStream();
                if (isCancelled()) {
                    onCanceled();
                    return;
                }
                // false only means it was cancelled mid-stream; onCanceled has already set code
                // 4101, so the finally block removes the partial file.
                if (!saveStreamToFile()) {
                    return;
                }
                if (!TextUtils.isEmpty(this.md5)) {
                    if (!checkMD5()) {
                        // The throw is caught by the DownloadException handler below, which
                        // records 4098, so the bad file is deleted and the download is retried.
                        throw new DownloadException(4098, "md5 check failed!");
                    }
                    onSuccess();
                } else {
                    onSuccess();
                }
                return;
            } catch (DownloadException e) {
                onError(this.retryCount, e);
                if (5 == e.getErrorCode()) {
                    this.mHttpUrl = this.mRedirectUrl;
                    // getFinalRedirectUrl is given the Location value taken in checkResponseCode,
                    // and its result is used for the next attempt.
                    this.mHttpUrl = getFinalRedirectUrl(this.mHttpUrl);
                }
            } catch (SocketTimeoutException e) {
                onError(this.retryCount, new DownloadException(3, "download time out, msg = " + e.getMessage()));
            } catch (IndexOutOfBoundsException e) {
                onError(this.retryCount, new DownloadException(6, "IndexOutOfBoundsException, msg = " + e.getMessage()));
            } catch (FileNotFoundException e) {
                onError(this.retryCount, new DownloadException(2, "file not found, msg = " + e.getMessage()));
            } catch (UnknownHostException e) {
                onError(this.retryCount, new DownloadException(1, "unknow host, msg = " + e.getMessage()));
            } catch (IOException e) {
                // An IOException is treated as a full disk only when free space cannot hold the
                // bytes still missing; only that case stops retrying.
                if (checkStorageAvaiable()) {
                    onError(this.retryCount, new DownloadException(6, "io exception!,msg = " + e.getMessage()));
                } else {
                    onError(this.retryCount, new DownloadException(4099, "sdcard space not enough!,msg = " + e.getMessage()));
                    PluginDebugLog.error(TAG, "sdcard space not enough! msg = " + e.getMessage());
                    // retrying cannot help without free space
                    return;
                }
            } catch (Exception e) {
                onError(this.retryCount, new DownloadException(4100, "unknown,msg = " + e.getMessage()));
            } finally {
                doCleanJob();
                // Cancellation (4101) counts as well, so a cancelled download never leaves a
                // partial file behind.
                if (this.downloadErrorCode != 4096) {
                    clearExist();
                }
            }
            this.retryCount++;
        }
    }

    private boolean checkStorageAvaiable() {
        long sdcardSize = SdcardUtil.getAvailableCapacityInPath(this.mSavePath);
        PluginDebugLog.runtimeLog(TAG, "sdcardSize = " + sdcardSize);
        // With an unknown length (mFileSize -1) the remainder is negative, so any positive free
        // space passes.
        if (sdcardSize > 0 && sdcardSize >= ((long) this.mFileSize) - this.mDownloadedSize) {
            return true;
        }
        PluginDebugLog.runtimeLog(TAG, "No enough space!sdcardSize = " + sdcardSize + ", fileSize = " + this.mFileSize + ",downloadedSize = " + this.mDownloadedSize);
        return false;
    }

    private boolean checkResponseCode(int responseCode) throws DownloadException {
        PluginDebugLog.runtimeLog(TAG, "download thread check ResponseCode " + responseCode);
        // Any code below 300 is accepted, and codes other than 301/302 at 300 or above are refused
        // without retry.
        if (responseCode < 300) {
            return true;
        }
        if (responseCode == 301 || responseCode == 302) {
            this.mRedirectUrl = this.conn.getHeaderField("Location");
            PluginDebugLog.runtimeLog(TAG, "redirection,location = " + this.mRedirectUrl);
            if (!TextUtils.isEmpty(this.mRedirectUrl)) {
                throw new DownloadException(5, "throw redirection exception,redirectUrl = " + this.mRedirectUrl);
            }
        }
        return false;
    }

    private boolean checkRangeSupported(int responseCode) {
        // A 206 means a range was served; a plain 200 counts only when the server advertises
        // Accept-Ranges: bytes.
        if (responseCode == 206) {
            return true;
        }
        return responseCode == 200 && "bytes".equalsIgnoreCase(this.conn.getHeaderField("Accept-Ranges"));
    }

    private void onCanceled() {
        PluginDebugLog.runtimeLog(TAG, "The download is cancelled, httpUrl = " + this.mHttpUrl);
        // Setting a non-4096 code here is what makes download's finally block delete the file.
        this.downloadErrorCode = 4101;
        if (this.callBack != null) {
            this.callBack.onCanceled(this);
        }
    }

    private void onExisted() {
        PluginDebugLog.runtimeLog(TAG, "The download is existed, httpUrl = " + this.mHttpUrl);
        if (this.callBack != null) {
            this.callBack.onExisted(this);
        }
    }

    private void onError(int retryCount, DownloadException e) {
        PluginDebugLog.error(TAG, "The download is error, retryCount = " + retryCount + ", msg = " + e.toString() + ", httpUrl = " + this.mHttpUrl);
        // The recorded code decides in download's finally block whether the file is deleted.
        this.downloadErrorCode = e.getErrorCode();
        if (this.callBack != null) {
            this.callBack.onError(retryCount, this, e);
        }
    }

    private void onPrepared() {
        PluginDebugLog.runtimeLog(TAG, "The download is prepared, httpUrl = " + this.mHttpUrl);
        if (this.callBack != null) {
            this.callBack.onPrepared(this);
        }
        // Registration depends on a load strategy being set, because update calls mLoadStrategy
        // without a null check; onComplete removes the observer under the same condition.
        if (this.mLoadStrategy != null) {
            StatManager.getInstance().addObserver(this);
        }
    }

    private void onComplete() {
        PluginDebugLog.runtimeLog(TAG, "The download is complete, httpUrl = " + this.mHttpUrl);
        // run calls this from finally, so the observer is removed however the task ends.
        if (this.mLoadStrategy != null) {
            StatManager.getInstance().deleteObserver(this);
        }
        if (this.callBack != null) {
            this.callBack.onComplete(this);
        }
    }

    private void onSuccess() {
        PluginDebugLog.runtimeLog(TAG, "The download is success, httpUrl = " + this.mHttpUrl);
        if (this.callBack != null) {
            this.callBack.onSuccess(this);
        }
    }

    private void onProgress(long downloadedSize, long fileSize, long speed, boolean isRangeSupported) {
        if (this.callBack != null) {
            this.callBack.onProgress(this, downloadedSize, fileSize, speed, isRangeSupported);
        }
    }

    private boolean checkMD5() {
        PluginDebugLog.runtimeLog(TAG, "check md5,file = " + this.mSavePath);
        if (new File(this.mSavePath).exists()) {
            String md5ToCheck = MD5Util.md5sum(this.mSavePath);
            PluginDebugLog.runtimeLog(TAG, "check md5 , request md5 = " + md5ToCheck + ", need md5 = " + this.md5 + ",file = " + this.mSavePath);
            // Matching ignores case, so an upper- or lower-case hex digest both pass; a missing
            // file or empty digest fails.
            if (!TextUtils.isEmpty(md5ToCheck) && md5ToCheck.equalsIgnoreCase(this.md5)) {
                return true;
            }
        }
        return false;
    }

    private void clearExist() {
        File file = new File(this.mSavePath);
        if (file.exists()) {
            PluginDebugLog.runtimeLog(TAG, "delete the exist file " + this.mSavePath);
            file.delete();
        }
    }

    private boolean isExisted() {
        File file = new File(this.mSavePath);
        // isFile already implies exists, so a directory at the path counts as not existing.
        if (file.isFile() && file.exists()) {
            PluginDebugLog.runtimeLog(TAG, "The download is existed, savePath = " + this.mSavePath);
            return true;
        }
        PluginDebugLog.runtimeLog(TAG, this.mSavePath + " is not exist!");
        return false;
    }

    private void openFileWriter() throws FileNotFoundException {
        PluginDebugLog.runtimeLog(TAG, "open file writer");
        // Append mode relies on clearExist having removed any earlier file first.
        this.buffOutStream = new BufferedOutputStream(new FileOutputStream(new File(this.mSavePath), true));
    }

    private void closeConnection() {
        if (this.conn != null) {
            this.conn.disconnect();
            this.conn = null;
        }
    }

    private void closeInputStream() {
        if (this.mInStream != null) {
            try {
                this.mInStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mInStream = null;
        }
    }

    private void closeFileWriter() {
        if (this.buffOutStream != null) {
            try {
                this.buffOutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.buffOutStream = null;
        }
    }

    /**
     * Each close nulls its field, so calling this again after every attempt does nothing twice.
     */
    private void doCleanJob() {
        closeConnection();
        closeInputStream();
        closeFileWriter();
    }

    @Override
    public boolean isCancelled() {
        // The interrupt check covers a cancel that arrives through Thread.interrupt, even though
        // InterruptedException handlers elsewhere clear the flag; isCancelled stays set in that
        // case.
        if (this.isCancelled.get() || Thread.currentThread().isInterrupted()) {
            PluginDebugLog.runtimeLog(TAG, "file download task is cancelled\uff0c url:" + this.mHttpUrl);
            return true;
        }
        return false;
    }

    @Override
    public void cancel() {
        PluginDebugLog.runtimeLog(TAG, "cancel download " + this.mHttpUrl);
        this.isCancelled.set(true);
        Thread currentThread = this.mCurrentThread;
        if (currentThread != null) {
            // The interrupt wakes the throttling sleep and some blocking I/O early, so
            // cancellation is seen at the next isCancelled check.
            currentThread.interrupt();
        }
    }

    @Override
    public void run() {
        // 10 is Android's background thread priority, which keeps downloads from competing with
        // foreground work.
        Process.setThreadPriority(10);
        this.mCurrentThread = Thread.currentThread();
        long time = System.currentTimeMillis();
        onPrepared();
        try {
            if (!isExisted()) {
                download();
            } else if ((TextUtils.isEmpty(this.md5) && this.isUseExisted) || (!TextUtils.isEmpty(this.md5) && checkMD5())) {
                onExisted();
            } else {
                clearExist();
                download();
            }
        } catch (Exception e) {
            // Catches anything thrown before download's own handlers run, such as from isExisted
            // or checkMD5.
            onError(this.retryCount, new DownloadException(4100, e.getMessage()));
        } finally {
            onComplete();
            PluginDebugLog.runtimeLog(TAG, "The download is Complete, use time = " + (System.currentTimeMillis() - time) + "," + this.mDownloadHttpUrl);
        }
    }

    private HttpURLConnection prepareHttpConnection() throws IOException {
        URL url = new URL(this.mHttpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // The header helper receives the size and length from the previous attempt, because
        // download resets them only after the connection is made.
        prepareHttpHeaderForDownload(conn, this.mDownloadedSize, this.mFileSize);
        conn.connect();
        return conn;
    }

    private boolean saveStreamToFile() throws DownloadException, IOException {
        byte[] buf = new byte[16384];
        int readSize = 0;
        long index = 0;
        long beginTime = System.currentTimeMillis();
        long lastDownloadedSize = this.mDownloadedSize;
        // Converts bytes per ms into 16 KiB blocks per second, e.g. 102*1000/16384 = 6; the clamp
        // below keeps at least one block so very low limits still make progress.
        long byteCountInReadTime = (this.downloadLimitSpeed.get() * 1000) / 16384;
        if (byteCountInReadTime <= 0) {
            byteCountInReadTime = 1;
        }
        PluginDebugLog.runtimeLog(TAG, "download thread saveStreamToFile start position : " + this.mDownloadedSize);
        while (true) {
            // Reads fill the buffer to exactly 16 KiB before anything is written, so throttling
            // and cancel checks happen per full block.
            int bytes = this.mInStream.read(buf, readSize, 16384 - readSize);
            if (bytes == -1) {
                break;
            }
            readSize += bytes;
            if (readSize == 16384) {
                index++;
                this.buffOutStream.write(buf, 0, 16384);
                this.mDownloadedSize += 16384;
                if (isCancelled()) {
                    onCanceled();
                    return false;
                }
                long endTime = System.currentTimeMillis();
                long readTime = endTime - beginTime;
                // A window ends either when the block quota is used up or when a second has
                // passed, whichever comes first.
                if (index >= byteCountInReadTime || readTime >= 1000) {
                    // block quota for this second used up early: wait out the rest of the second
                    if (index >= byteCountInReadTime && readTime < 1000) {
                        try {
                            Thread.sleep(1000 - readTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        endTime = System.currentTimeMillis();
                    }
                    // Gives KiB/s, e.g. 6 blocks = 98304 bytes over 1000 ms gives
                    // 98304*1000/(1000*1024) = 96.
                    long speed = ((this.mDownloadedSize - lastDownloadedSize) * 1000) / ((endTime - beginTime) * 1024);
                    onProgress(this.mDownloadedSize, (long) this.mFileSize, speed, this.mIsRangeSupported);
                    lastDownloadedSize = this.mDownloadedSize;
                    // The limit is read again each window, so a change from update or
                    // setDownloadSpeed applies from the next second.
                    byteCountInReadTime = (this.downloadLimitSpeed.get() * 1000) / 16384;
                    if (byteCountInReadTime <= 0) {
                        byteCountInReadTime = 1;
                    }
                    index = 0;
                    beginTime = endTime;
                }
                readSize = 0;
            }
        }
        // The last block is usually short, and it is written only after end of stream.
        if (readSize > 0) {
            this.buffOutStream.write(buf, 0, readSize);
            this.mDownloadedSize += (long) readSize;
        }
        this.buffOutStream.flush();
        onProgress(this.mDownloadedSize, (long) this.mFileSize, 0, this.mIsRangeSupported);
        int fileSize = this.mFileSize;
        if (fileSize == -1 || this.mDownloadedSize == ((long) fileSize)) {
            return true;
        }
        // A short or long body is caught here and retried through download's DownloadException
        // handler.
        throw new DownloadException(4097, "content length not match downloaded bytes:" + this.mDownloadedSize + ",file size:" + this.mFileSize);
    }

    @Override
    public void setDownloadSpeed(long downloadSpeed) {
        // Uses the same KiB/s to bytes-per-ms conversion as the constructor, but without its
        // positive check; the copy loop still allows at least one block per second.
        this.downloadLimitSpeed.set(((downloadSpeed * 1024) / 1000));
    }

    @Override
    public String getDownloadHttpUrl() {
        return this.mDownloadHttpUrl;
    }

    @Override
    public void update(SysStat sysStat) {
        // The strategy gets the current limit and returns the new one, so repeated updates build
        // on each other rather than on the original speed.
        long limitSpeed = this.mLoadStrategy.getDownloadLimitSpeed(sysStat, this.downloadLimitSpeed.get());
        PluginDebugLog.runtimeLog(TAG, "limitSpeed = " + limitSpeed + " & originalMaxSpeed = " + this.downloadLimitSpeed);
        this.downloadLimitSpeed.set(limitSpeed);
    }
}
