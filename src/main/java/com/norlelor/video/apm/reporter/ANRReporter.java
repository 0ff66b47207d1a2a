/*
 * Finds saved ANR files and uploads each one in the background. sendANRInfo queues
 * maybeSendANRInfo on ReportExecutor. That method gets the context from Apm.with() and calls
 * detectAndSendANRInfo, which lists files ending in .anr.apm in the crash directory. For each file
 * it parses the content with ANRParser, adds app data, builds the report URL, removes pid and
 * appid from the body and posts it through ReportEncoder.sendGzipPost. A file is deleted after a
 * successful post or when any step throws; after an unsuccessful post it stays for a later run.
 */
package com.norlelor.video.apm.reporter;

import android.content.Context;

import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.apm.inner.AnrTracerHelper;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

/**
 * 检测已保存的ANR文件并上报，上报成功后删除文件
 */
public class ANRReporter {

    private static final String TAG = "Apm/ANRReporter";

    /**
     * Both separators end in a newline; ANRParser checks whether a newline-stripped line is a
     * prefix of SEPARATOR_STAR to find where basic info starts.
     */
    public static final String SEPARATOR_STAR = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n";
    public static final String SEPARATOR_DASH = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n";

    /**
     * In ANRParser this line ends the basic info, and every line after it is collected under
     * ReportKeys.TRACES.
     */
    public static final String TRACES_MARKER = ">>> traces <<<";
    public static final String MEMORY_INFO_MARKER = ">>> MemoryInfo <<<";
    public static final String EVENTS_MARKER = ">>> Events <<<";

    public static final String PLACEHOLDER_F = "";
    public static final String ZERO_STRING = "0";

    public static final String ZERO_VALUE = "0";
    public static final String PLACEHOLDER_I = "";

    public static final String PLACEHOLDER_J = "";
    public static final String PLACEHOLDER_K = "";
    public static final String PLACEHOLDER_L = "";
    public static final String PLACEHOLDER_M = "";
    public static final String PLACEHOLDER_N = "";
    public static final String CN_SOURCE = "cn_s";
    public static final String YES_VALUE = "yes";

    /**
     * JSON keys of the parsed report; every target name in ANRParser's FIELD_MAP has an equal
     * constant here, and PID and APP_ID are the two that removeUnusedFields deletes.
     */
    public static final class ReportKeys {
        public static final String FOREGROUND = "Foreground";

        public static final String LAST_PAGE = "LastPage";
        public static final String TRACES = "traces";
        public static final String AQYID = "aqyid";
        public static final String QYID = "qyid";
        public static final String QYID_V2 = "qyidv2";
        public static final String TOTAL_DISK = "TotalDisk";
        public static final String USED_DISK = "UsedDisk";
        public static final String TOTAL_SDCARD = "TotalSdcard";
        public static final String USED_SDCARD = "UsedSdcard";
        public static final String P1 = "p1";
        public static final String NET_WORK = "net_work";
        public static final String APP_ID = "appid";
        public static final String U = "u";
        public static final String MKEY = "mkey";
        public static final String MOD = "mod";
        public static final String PU = "pu";
        public static final String CRPO = "crpo";
        public static final String PCHV = "pchv";
        public static final String PLG = "plg";
        public static final String PLGV = "plgv";
        public static final String TT = "tt";
        public static final String SDKV = "sdkv";

        public static final String START_TIME_KEY = "sttm";
        public static final String CRASH_TIME_KEY = "crtm";
        public static final String PNAME = "pname";
        public static final String PID = "pid";
        public static final String VERSION = "v";
        public static final String API_LEVEL_KEY = "apilevel";
        public static final String OS = "os";
        public static final String UA_MODEL = "ua_model";
        public static final String BRAND_KEY = "brand";
        public static final String FINGERPRINT = "fingerp";

        public static final String ROOTED = "Rooted";
        public static final String LOG = "log";
        public static final String APP_DATA = "AppData";
        public static final String ABI_LIST = "AbiList";
    }

    /**
     * Created at class load; the private constructor keeps it the only instance.
     */
    private static ANRReporter INSTANCE = new ANRReporter();

    private ANRReporter() {

    }

    public static ANRReporter getInstance() {
        return INSTANCE;
    }


    private void detectAndSendANRInfo(Context context) {
        String anrDirectory = CommonInternalUtils.getCrashDirectory(context);
        // Files are chosen by the .anr.apm suffix alone; their content is not checked before
        // parsing.
        File[] anrFiles = CommonInternalUtils.listFilesBySuffix(anrDirectory, ".anr.apm");

        if (ApmLogger.enabled) {
            ApmLogger.debug(TAG, "detectAndSendANRInfo begin: anr files.length=" + anrFiles.length);
        }

        if (anrFiles.length == 0) {
            return;
        }

        for (File anrFile : anrFiles) {
            // 解析或上报异常时删除anr文件
            try {
                // 从anr文件解析anrInfo
                JSONObject anrJsonObject = ANRParser.parseFile(anrFile.getAbsolutePath());

                // 补充 AppData anr 字段
                AnrTracerHelper.addAppDataParams(anrJsonObject, context);

                // 生成anrUrl
                String anrUrl = AnrTracerHelper.buildReportUrl(anrJsonObject);

                // Runs after buildReportUrl, so the URL is built from the full object and only the
                // posted body loses pid and appid.
                removeUnusedFields(anrJsonObject);

                // 尝试发送anr
                reportAndDeleteFile(anrUrl, anrJsonObject.toString(), anrFile.getAbsolutePath());
            } catch (Throwable e) {
                // When any step throws for a file, that file is deleted and is not retried on a
                // later run; the loop then continues with the next file.
                ApmLogger.error(TAG, "detectAndSendANRInfo error: file=" + ((null != anrFile) ? anrFile.getAbsolutePath() : ""));
                CommonInternalUtils.deleteFile(anrFile);
            }
        }
    }

    /**
     * Deletes the file only when sendGzipPost returns true; on false it stays in the directory and
     * the next detectAndSendANRInfo run picks it up again.
     */
    private void reportAndDeleteFile(String reportUrl, String anrContent, String anrFilePath) {
        // 发送成功后删除anr文件
        if (ReportEncoder.sendGzipPost(anrContent, reportUrl)) {
            CommonInternalUtils.deleteFile(anrFilePath);
        }
    }

    private void removeUnusedFields(JSONObject anrJsonObject) {
        anrJsonObject.remove(ReportKeys.PID);
        anrJsonObject.remove(ReportKeys.APP_ID);
    }

    /**
     * True only when the first line is a prefix of SEPARATOR_STAR, the same test ANRParser uses; a
     * null path, an empty file or a read error all give false.
     */
    private boolean isValidANRFile(File filePath) {
        boolean result = false;

        BufferedReader br = null;
        try {
            if (filePath != null) {
                br = new BufferedReader(new FileReader(filePath));
                String firstLine = br.readLine();
                if (SEPARATOR_STAR.startsWith(firstLine)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            ApmLogger.error(TAG, "isValidANRFile error: filePath=" + ((null != filePath) ? filePath.getAbsolutePath() :  ""), e);
        } finally {
            CommonInternalUtils.closeQuietly(br);
        }
        return result;
    }

    /**
     * Needs both an Apm instance and its context; if either is missing it logs a warning and
     * returns without touching any file.
     */
    private void maybeSendANRInfo() {
        Apm apm = Apm.with();
        if (null == apm) {
            ApmLogger.warn(TAG, "maybeSendANRInfo: apm is null");
            return;
        }

        Context context = apm.getContext();
        if (null == context) {
            ApmLogger.warn(TAG, "maybeSendANRInfo: context is null");
            return;
        }

        // 检测Anr信息中! 并尝试发送
        detectAndSendANRInfo(context);
    }

    /**
     * Returns at once; scanning, parsing and upload all run on ReportExecutor rather than on the
     * calling thread.
     */
    public void sendANRInfo() {
        ReportExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                maybeSendANRInfo();
            }
        });
    }

}
