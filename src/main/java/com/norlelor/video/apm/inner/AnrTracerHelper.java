/*
 * Gathers, throttles, saves and reports ANR (app not responding) data for the APM library.
 * checkAnrAllowed accepts an ANR only when the app is in the foreground, enough time has passed
 * since the last one and the daily count allows it; it can also wait for the system to list the
 * process as not responding. Trace text is then taken either from a trace file, found by its "Cmd
 * line" header, or from the live main thread. constructAnrLog appends that text, plus logcat,
 * memory, event, thread and CPU dumps, to a report file and copies the dumps into a JSON body. The
 * add*Params methods fill that JSON with report and device fields, which feed the query URL, the
 * tombstone file written by saveTombstone and the Issue objects handed to an IssueDetectListener.
 */
package com.norlelor.video.apm.inner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.apm.domain.DomainProvider;
import com.norlelor.video.apm.report.Issue;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.reporter.ApmReportParams;
import com.norlelor.video.apm.reporter.NetworkInfo2;
import com.norlelor.video.apm.reporter.ReportEncoder;
import com.norlelor.video.apm.reporter.VersionInfo;
import com.norlelor.video.apm.trace.TraceHandler;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;
import com.norlelor.video.apm.util.SharedPrefsHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrTracerHelper {
    private static final String LOG_TAG = "Apm/ANRTracerHelper";
    public static final String FILE_SUFFIX = ".anr.apm";
    public static final String MIRROR_FILE_SUFFIX = ".anr.m.apm";
    public static final String LAST_ANR_KEY = "anr_last";
    public static final String DEFAULT_LAST_ANR_KEY = "default_anr_last";
    /** ANR 最大搜集 Trace 长度 */
    private static final int MAX_TRACE_BYTES = 500 * 1024;
    private static final String UTF8_CHARSET = "UTF-8";
    /**
     * Formats instants with milliseconds and a numeric zone offset; used for the sttm and crtm
     * fields.
     */
    private static DateFormat DATE_FORMAT= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Minimum spacing between two ANRs accepted by checkAnrAllowed: 20 * 1000 = 20000 ms.
     */
    private static final long TOO_FREQUENT_MS = 20 * 1000L;
    /**
     * Daily cap used by checkAnrAllowed; the count starts again when the previous ANR's calendar
     * date differs from today's.
     */
    private static final int MAX_ANR_COUNT_PER_DAY = 5;

    /**
     * On API 21 or later with enableANRTracerGreater21 off, this returns null, so callers must
     * handle a missing tracer. Below API 21 a tracer is always created.
     */
    public static TraceHandler createAnrTracer(Context context, TracePlugin.InitParam params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (params.enableANRTracerGreater21) {
                return new AnrTracer(context, params);
            } else {
                return null;
            }
        } else {
            return new AnrTracer(context, params);
        }
    }

    /**
     * The host is DomainProvider's replacement for the default domain, so a configured override
     * changes where both buildReportUrl and sendReport point.
     */
    private static String getReportUrl() {
        return "http://" + DomainProvider.getInstance().getReplacedDomain("apm-report.example") + "/mobile_qos_anr";
    }
    /**
     * Number of trailing lines that writeEventInfo requests from the events log buffer through
     * logcat's -t option.
     */
    private static int eventLogLines = 200;

    /**
     * Produces a minimal trace-shaped block. Its "Cmd line: <processName>" line matches the
     * pattern extractTraceFromFile searches for, and it has a single main-thread frame at
     * NoPage.notrace. addAppDataParams stores it as the fallback "traces" value.
     */
    public static String buildCmdLineHeader(String processName) {
        return "\n" +
                "Cmd line: " + processName + "\n" +
                "\n" +
                "\"main\" 5 tid=1 RUNNABLE\n" +
                "at " + processName + ".NoPage.notrace(NoPage.java:1)\n" +
                "\n";
    }

    public static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    /**
     * Appends the 19 fixed keys below as key=value pairs in a fixed order, starting with '&' if
     * the base URL already has a query and '?' otherwise. Values are not encoded here. Missing
     * keys give empty values, so {"appid":"7"} yields "...?p1=&appid=7&ua_model=&...&tt=". A null
     * object returns the bare URL.
     */
    public static String buildReportUrl(JSONObject jsonObject) {
        String url = getReportUrl();
        if (jsonObject != null) {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            appendParam(sb, jsonObject, "p1", false);
            appendParam(sb, jsonObject, "appid", false);
            appendParam(sb, jsonObject, "ua_model", false);
            appendParam(sb, jsonObject, "mkey", false);
            appendParam(sb, jsonObject, "mod", false);
            appendParam(sb, jsonObject, "os", false);
            appendParam(sb, jsonObject, "pu", false);
            appendParam(sb, jsonObject, "net_work", false);
            appendParam(sb, jsonObject, "u", false);
            appendParam(sb, jsonObject, "v", false);
            appendParam(sb, jsonObject, "brand", false);
            appendParam(sb, jsonObject, "aqyid", false);
            appendParam(sb, jsonObject, "qyid", false);
            appendParam(sb, jsonObject, "qyidv2", false);
            appendParam(sb, jsonObject, "crpo", false);
            appendParam(sb, jsonObject, "pchv", false);
            appendParam(sb, jsonObject, "plg", false);
            appendParam(sb, jsonObject, "plgv", false);
            // Only the last pair passes true, so the URL does not end with a dangling '&'.
            appendParam(sb, jsonObject, "tt", true);
            url = sb.toString();
        }
        return url;
    }

    /**
     * JSONObject.getString throws when the key is absent; that is logged and defValue is returned.
     * A null object also returns defValue, without logging.
     */
    public static String getStringValueSafely(JSONObject jsonObject, String key, String defValue) {
        if (jsonObject != null) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException jsonException) {
                ApmLogger.error(LOG_TAG, "getStringValueSafely error: key=" + key, jsonException);
            }
        }
        return defValue;
    }

    /**
     * The returned URL is built after addCommonParams has filled jsonObject but before
     * addBodyParams runs. Body fields such as sttm, crtm and AppData therefore end up only in the
     * object, not in the returned query.
     */
    public static String buildReportContent(JSONObject jsonObject, Date startTime, Context context) {
        String result = sendReport(jsonObject, context);
        addBodyParams(jsonObject, startTime, context);
        return result;
    }

    /**
     * Reads the file line by line and starts collecting at the line matching "Cmd line:
     * <processName>". It stops after the first line containing "----- end", or once the collected
     * length reaches MAX_TRACE_BYTES. The collected block goes to constructAnrLog with the report
     * file name. If the header is never found, nothing is written and an empty object is returned.
     * On an exception the object is returned with whatever was filled so far.
     */
    public static JSONObject extractTraceFromFile(File file, String processName, Context context, String reportFileName) {
        JSONObject bodyJsonObject = new JSONObject();
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            fileInputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            int traceLen = 0;
            boolean isTrace = false;
            // processName is inserted into the regular expression as given, and trailing
            // whitespace after it is allowed.
            String patternStr = String.format("^Cmd\\sline:\\s%s\\s*", processName);
            Pattern pattern = Pattern.compile(patternStr);
            // The length check runs before each read and counts characters without newlines, so
            // the last accepted line can push the total past 500 * 1024. For example, at 512000 -
            // 10 collected, a 300-character line is still kept.
            while ((line = bufferedReader.readLine()) != null && traceLen < MAX_TRACE_BYTES) {
                if (pattern.matcher(line).matches()) {
                    // Once set, the flag stays true, so every following line is collected until
                    // the end marker or the limit.
                    isTrace = true;
                }
                if (isTrace) {
                    stringBuilder.append(line + "\n");
                    traceLen += line.length();
                    if (line.contains("----- end")) {
                        break;
                    }
                }
            }
            if (isTrace) {
                constructAnrLog(stringBuilder.toString(), bodyJsonObject, context, reportFileName);
            }
        } catch (Throwable t) {
            ApmLogger.error(LOG_TAG, "saveTraceInfoToFile error", t);
        } finally {
            CommonInternalUtils.closeQuietly(bufferedReader);
            CommonInternalUtils.closeQuietly(fileInputStream);
        }

        return bodyJsonObject;
    }

    /**
     * The trace section comes from captureMainThread's result instead of a trace file; logcat and
     * system dumps are still appended through constructAnrLog.
     */
    public static JSONObject buildMainThreadTraceJson(String processName, Context context, String reportFileName) {
        JSONObject bodyJsonObject = new JSONObject();
        MainThreadInfo mainThreadInfo = getMainThreadInfo(processName);
        String trace = mainThreadInfo.getTraces();
        constructAnrLog(trace, bodyJsonObject, context, reportFileName);
        return bodyJsonObject;
    }

    /**
     * Does nothing without a listener. trace_file_path is an empty string when
     * CommonInternalUtils.getTraceFile returns null, and extra_info is the serialized
     * infoJsonObject or an empty string.
     */
    public static void reportAnrIssue(IssueDetectListener issueDetectListener, String anrOccurTime,
                                      String processName, JSONObject infoJsonObject, String reportFileName) {
        if (issueDetectListener != null) {
            Issue issue = new Issue("anr");
            issue.getContent().put("time", anrOccurTime);
            issue.getContent().put("report_file_path", reportFileName);
            issue.getContent().put("extra_info", infoJsonObject != null ? infoJsonObject.toString() : "");
            issue.getContent().put("visible_scene", VisibleScene.getInstance().getScene());
            File traceFile = CommonInternalUtils.getTraceFile(processName);
            issue.getContent().put("trace_file_path", traceFile != null ? traceFile.getAbsolutePath() : "");
            issueDetectListener.onDetectIssue(issue);
        }
    }

    /**
     * Wraps the MainThreadInfo traces in a JSON object under "traces" and stores that text as
     * extra_info, next to the main thread state and formatted stack. info must be non-null, since
     * its fields are read directly.
     */
    public static void reportAnrIssueWithTrace(IssueDetectListener issueDetectListener, String anrOccurTime, boolean isForeground,
                                               MainThreadInfo info, String reportFileName) {
        if (issueDetectListener != null) {
            String traces = info.getTraces();
            JSONObject innerInfoJsonObject = new JSONObject();
            CommonInternalUtils.putSafely(innerInfoJsonObject, "traces", traces);
            Issue issue = new Issue("anr");
            issue.getContent().put("time", anrOccurTime);
            issue.getContent().put("is_foreground", isForeground ? "1" : "0");
            issue.getContent().put("anr_main_state", info.state);
            issue.getContent().put("anr_main_stacktrace", info.stackTrace);
            issue.getContent().put("report_file_path", reportFileName);
            issue.getContent().put("extra_info", innerInfoJsonObject.toString());
            issue.getContent().put("visible_scene", VisibleScene.getInstance().getScene());
            issueDetectListener.onDetectIssue(issue);
        }
    }

    /**
     * Reported under the separate "anr_immediately" type and carries no trace; the main thread
     * state is sampled at the moment of the call.
     */
    public static void reportAnrImmediately(IssueDetectListener issueDetectListener, boolean isForeground, String reportFileName) {
        if (issueDetectListener != null) {
            Issue issue = new Issue("anr_immediately");
            issue.getContent().put("anr_main_state", String.valueOf(Looper.getMainLooper().getThread().getState()));
            issue.getContent().put("is_foreground", isForeground ? "1" : "0");
            issue.getContent().put("visible_scene", VisibleScene.getInstance().getScene());
            issue.getContent().put("report_file_path", reportFileName);
            issueDetectListener.onDetectIssue(issue);
        }
    }

    /**
     * 采集 logcat 数据
     */
    private static void writeLogcat(FileOutputStream file) throws IOException {
        // logcat runs with -d, so it dumps the current buffer and exits, and its output can be
        // read to the end. stderr is merged, so any logcat error text is written too. This output
        // goes only to the file, not to the JSON body.
        ProcessBuilder builder = new ProcessBuilder();
        Process process = builder.command("/system/bin/logcat", "-v", "threadtime", "-d").redirectErrorStream(true).start();

        InputStream inputStream = process.getInputStream();
        String logcat = CommonInternalUtils.inputStreamToString(inputStream);
        file.write(">>> Logcat <<<\n".getBytes(UTF8_CHARSET));
        file.write(logcat.getBytes(UTF8_CHARSET));
    }

    /**
     * Fills a separate JSON object with CPU data. It nests that object under "CpuInfos" in the
     * body when a body is given, and writes its serialized form to the report file.
     */
    private static void writeCpuInfo(FileOutputStream file, JSONObject bodyJsonObject) throws IOException {
        JSONObject cpuJson = new JSONObject();
        CommonInternalUtils.fillCpuInfo(cpuJson);
        if (bodyJsonObject != null) {
            try {
                bodyJsonObject.put("CpuInfos", cpuJson);
            } catch (Exception e) {
                ApmLogger.error(LOG_TAG, "fillCpuInfos error", e);
            }
        }

        file.write(">>> Cpu Info <<<\n".getBytes(UTF8_CHARSET));
        String cpuJsonStr = cpuJson.toString();
        if (cpuJsonStr != null) {
            file.write(cpuJsonStr.getBytes(UTF8_CHARSET));
            file.flush();
        }
    }

    /**
     * Writes one "tag: 'value'" line; a missing key throws JSONException out of the method.
     */
    private static void writeKeyValue(OutputStream os, String tag, JSONObject jsonObject, String key) throws IOException, JSONException {
        os.write(String.format("%s: '%s'\n", tag, jsonObject.getString(key)).getBytes(UTF8_CHARSET));
    }

    /**
     * 写入 trace 数据
     */
    private static void writeTraces(String traces, OutputStream os) throws IOException {
        // traces might be null.
        if (traces == null) {
            // Using an empty string keeps the ">>> traces <<<" header in the file even when no
            // trace was captured.
            traces = "";
        }
        os.write(">>> traces <<<\n".getBytes(UTF8_CHARSET));
        os.write(traces.getBytes(UTF8_CHARSET));
    }

    /**
     * Appends to an existing file rather than truncating it, the same as appendStackToFile.
     */
    public static void saveStackToFile(String tracesStr, String fileName) {
        writeStackToFile(tracesStr, fileName, true);
    }

    /**
     * closeQuietly in finally flushes the 8192-byte buffer. Open or write errors are logged and
     * leave whatever was already written.
     */
    private static void writeStackToFile(String tracesStr, String fileName, boolean append) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName, append), 8192);
            writeTraces(tracesStr, bos);
        } catch (Exception e) {
            ApmLogger.error(LOG_TAG, "saveAnrInfoToFile error", e);
        } finally {
            CommonInternalUtils.closeQuietly(bos);
        }
    }

    /**
     * Set only while saveTombstone runs and nulled in its finally block. writeChannelBytes
     * dereferences it, so that method works only while saveTombstone holds a cache.
     */
    private static ByteBufferCache byteBufferCache;

    /**
     * Writes a fresh tombstone text file. It starts with an asterisk banner; when jsonObject is
     * given, header, time, build, query, disk, AppData and pid lines follow; a dashed line closes
     * it. The keys read are the ones put by addAllParams, addReportParams and addDefaultParams,
     * plus the AppData object from addBodyParams or addAppDataParams. Any missing key throws
     * JSONException, which is logged and skips every later line, including the closing one.
     */
    public static void saveTombstone(String fileName, JSONObject jsonObject) {
        FileChannel fileChannel = null;
        try {
            // An empty or null name returns before anything is created; finally still runs and
            // only nulls the already-null cache.
            if (TextUtils.isEmpty(fileName)) {
                return;
            }

            File tombFile = new File(fileName);
            // Deleting first, together with append=false below, makes each call start from an
            // empty file.
            if (tombFile.exists()) {
                tombFile.delete();
            }

            // A new cache for each call, so buffers grown for one tombstone are not kept after it.
            byteBufferCache = new ByteBufferCache();
            FileOutputStream os = new FileOutputStream(fileName, false);
            fileChannel = os.getChannel();
            String line = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n";
            writeChannelBytes(fileChannel, line.getBytes(UTF8_CHARSET));
            if (jsonObject != null) {
                // header
                writeChannelBytes(fileChannel, String.format(
                        "Tombstone maker: Apm %s\n", jsonObject.getString("sdkv")).getBytes(UTF8_CHARSET));
                writeChannelBytes(fileChannel, "Crash type: anr\n".getBytes(UTF8_CHARSET));

                // 时间时区
                writeTombstoneField(fileChannel, "Start time", jsonObject, "sttm");
                writeTombstoneField(fileChannel, "Crash time", jsonObject, "crtm");

                // build
                writeTombstoneField(fileChannel, "App name", jsonObject, "pname");
                writeTombstoneField(fileChannel, "App version", jsonObject, "v");
                writeTombstoneField(fileChannel, "API level", jsonObject, "apilevel");
                writeTombstoneField(fileChannel, "OS version", jsonObject, "os");
                writeTombstoneField(fileChannel, "Brand", jsonObject, "brand");
                writeTombstoneField(fileChannel, "Model", jsonObject, "ua_model");
                writeTombstoneField(fileChannel, "Build fingerprint", jsonObject, "fingerp");

                // public params
                writeTombstoneField(fileChannel, "url_u", jsonObject, "u");
                writeTombstoneField(fileChannel, "url_mod", jsonObject, "mod");
                writeTombstoneField(fileChannel, "url_net_work", jsonObject, "net_work");
                writeTombstoneField(fileChannel, "url_crpo", jsonObject, "crpo");
                writeTombstoneField(fileChannel, "url_pchv", jsonObject, "pchv");
                writeTombstoneField(fileChannel, "url_plg", jsonObject, "plg");
                writeTombstoneField(fileChannel, "url_plgv", jsonObject, "plgv");
                writeTombstoneField(fileChannel, "url_tt", jsonObject, "tt");
                writeTombstoneField(fileChannel, "url_p1", jsonObject, "p1");
                writeTombstoneField(fileChannel, "url_appid", jsonObject, "appid");
                writeTombstoneField(fileChannel, "url_mkey", jsonObject, "mkey");
                writeTombstoneField(fileChannel, "url_pu", jsonObject, "pu");
                writeTombstoneField(fileChannel, "url_qyid", jsonObject, "qyid");
                writeTombstoneField(fileChannel, "url_aqyid", jsonObject, "aqyid");
                writeTombstoneField(fileChannel, "url_qyidv2", jsonObject, "qyidv2");

                // sdk_version
                writeTombstoneField(fileChannel, "section_sdkv", jsonObject, "sdkv");

                // disk info
                writeTombstoneField(fileChannel, "section_TotalDisk", jsonObject, "TotalDisk");
                writeTombstoneField(fileChannel, "section_UsedDisk", jsonObject, "UsedDisk");
                writeTombstoneField(fileChannel, "section_TotalSdcard", jsonObject, "TotalSdcard");
                writeTombstoneField(fileChannel, "section_UsedSdcard", jsonObject, "UsedSdcard");

                // app data
                JSONObject appDataJsonObject = jsonObject.getJSONObject("AppData");
                writeTombstoneLine(fileChannel, "section_AppData", appDataJsonObject);

                // pid
                writeChannelBytes(fileChannel,
                        String.format("pid: %d >>> %s <<<\n",
                                android.os.Process.myPid(), jsonObject.getString("pname"))
                                .getBytes(UTF8_CHARSET));
            }

            // Reached only when every field line was written or jsonObject was null.
            line = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n";
            writeChannelBytes(fileChannel, line.getBytes(UTF8_CHARSET));

        } catch (Exception e) {
            ApmLogger.error(LOG_TAG, "saveANRInfoToFile error", e);
        } finally {
            // Dropping the cached buffer lets the largest buffer allocated during this call be
            // collected.
            if (byteBufferCache != null) {
                byteBufferCache.resetBuffer();
            }
            byteBufferCache = null;
            CommonInternalUtils.closeQuietly(fileChannel);
        }
    }

    /**
     * 采集 ANR 主要信息数据
     */
    private static void constructAnrLog(String traces, JSONObject bodyJsonObject, Context context, String reportFileName) {
        // Opens the report in append mode and writes six sections in a fixed order: traces,
        // logcat, memory, events, threads and CPU. The last four are also copied into
        // bodyJsonObject under MemInfo, Events, Threads and CpuInfos. An exception in any step is
        // logged and stops the later sections; earlier ones stay in the file.
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(reportFileName, true);
            //1 ANR trace
            writeTraces(traces, file);

            //2 logcat
            writeLogcat(file);

            //3 MemoryInfo
            writeMemoryInfo(file, bodyJsonObject);

            //4 EventInfo
            writeEventInfo(file, bodyJsonObject);

            //5 fillThreadInfo
            writeThreadInfo(file, bodyJsonObject);

            //6 CpuInfos
            writeCpuInfo(file, bodyJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            ApmLogger.error(LOG_TAG, "constructAnrLog error", e);
        } finally {
            CommonInternalUtils.closeQuietly(file);
        }

    }

    /**
     * Adds "key=value", using an empty value for a missing key, followed by '&' unless isLast is
     * set.
     */
    private static void appendParam(StringBuilder sb, JSONObject jsonObject, String key, boolean isLast) {
        sb.append(key);
        sb.append('=');
        sb.append(getStringValueSafely(jsonObject, key, ""));
        if (!isLast) {
            sb.append('&');
        }
    }

    /**
     * Serializes the whole object into one quoted line; a null object is written as the text null.
     */
    private static void writeTombstoneLine(FileChannel fileChannel, String key, JSONObject jsonObject) throws IOException {
        writeChannelBytes(fileChannel, (key + ": '" + jsonObject + "'\n").getBytes(UTF8_CHARSET));
    }

    private static void writeTombstoneField(
            FileChannel fileChannel, String tag, JSONObject jsonObject, String key) throws IOException, JSONException {
        writeChannelBytes(fileChannel, (tag + ": '" + jsonObject.getString(key) + "'\n").getBytes(UTF8_CHARSET));
    }

    /**
     * Takes a buffer of at least bytes.length from the cache. flip limits the write to exactly the
     * bytes just put, and recycling clears the buffer for the next call.
     */
    private static void writeChannelBytes(FileChannel channel, byte[] bytes) throws IOException {
        ByteBuffer byteBuffer = byteBufferCache.obtainBuffer(bytes.length);
        byteBuffer.put(bytes);
        byteBuffer.flip();
        channel.write(byteBuffer);
        byteBufferCache.recycleBuffer(byteBuffer);
    }


    /**
     * Passes forceReplace=false, so every report field is written and overrides values already in
     * the object. This includes the defaults from addDefaultParams, such as mod="cn_s" and tt="0".
     */
    public static void addCommonParams(JSONObject intentJsonObject, Context context) {
        addReportParams(intentJsonObject, context, false);
    }

    /**
     * With forceReplace true the key is written only when absent; with false it is always written,
     * overwriting any existing value. A failed put is logged and leaves the key as it was.
     */
    private static void putValue(JSONObject jsonObject, String key, Object value, boolean forceReplace) {
        if (!forceReplace || !jsonObject.has(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException jsonException) {
                ApmLogger.error(LOG_TAG, "addValue error: key=" + key + " value=" + value, jsonException);
            }
        }
    }
    /**
     * sdkv is a fixed string, Foreground is always "yes", and Rooted is "Yes" or "No" depending on
     * whether a su binary is found. Disk figures go on the body, while AbiList, LastPage,
     * Foreground and Rooted go into the AppData object.
     */
    private static void addAllParams(JSONObject bodyJsonObject, JSONObject appDataJsonObject,
                                     String startTime, String crashTime, String lastPage, Context context, boolean forceReplace) {
        putValue(bodyJsonObject, "sdkv", "Apm 1.10.4", forceReplace);
        putValue(bodyJsonObject, "pname", CommonInternalUtils.getPackageName(context), forceReplace);
        putValue(bodyJsonObject, "sttm", startTime, forceReplace);
        putValue(bodyJsonObject, "crtm", crashTime, forceReplace);
        putValue(bodyJsonObject, "apilevel", String.valueOf(Build.VERSION.SDK_INT), forceReplace);
        putValue(bodyJsonObject, "fingerp", Build.FINGERPRINT, forceReplace);

        putValue(appDataJsonObject, "AbiList", CommonInternalUtils.getCpuAbi(), forceReplace);
        putValue(appDataJsonObject, "LastPage", lastPage, forceReplace);
        putValue(appDataJsonObject, "Foreground", "yes", forceReplace);
        putValue(appDataJsonObject, "Rooted", CommonInternalUtils.hasSuBinary() ? "Yes" : "No", forceReplace);
        CommonInternalUtils.DiskInfo diskInfo = CommonInternalUtils.getDiskInfo();
        putValue(bodyJsonObject, "TotalSdcard", diskInfo.totalSdcard, forceReplace);
        putValue(bodyJsonObject, "UsedSdcard", diskInfo.usedSdcard, forceReplace);
        putValue(bodyJsonObject, "UsedDisk", diskInfo.usedData, forceReplace);
        putValue(bodyJsonObject, "TotalDisk", diskInfo.totalData, forceReplace);
    }

    /**
     * Default values for the remaining query keys. With forceReplace=false they replace existing
     * values; with true they only fill gaps.
     */
    private static void addDefaultParams(JSONObject jsonObject, boolean forceReplace) {
        putValue(jsonObject, "mod", "cn_s", forceReplace);
        putValue(jsonObject, "pu", "", forceReplace);
        putValue(jsonObject, "plgv", "", forceReplace);
        putValue(jsonObject, "pchv", "", forceReplace);
        putValue(jsonObject, "plg", "", forceReplace);
        putValue(jsonObject, "crpo", "0", forceReplace);
        putValue(jsonObject, "tt", "0", forceReplace);

        putValue(jsonObject, "aqyid", "", forceReplace);
        putValue(jsonObject, "qyid", "", forceReplace);
        putValue(jsonObject, "qyidv2", "", forceReplace);
    }

    /**
     * Polls ActivityManager's error-state list every 50 ms until an entry for currentPid has the
     * NOT_RESPONDING condition. With timeout 10000, count is 200, so the loop polls 201 times with
     * a sleep after each, about 10 s in all, before returning false. A negative timeout becomes 0
     * and gives one poll. A null context returns false at once.
     */
    private static boolean waitProcessErrorState(Context mContext, int currentPid, long timeout) {
        if (mContext == null) {
            return false;
        }
        if (timeout < 0) {
            timeout = 0;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (ApmLogger.enabled) {
            ApmLogger.debug(LOG_TAG, "getProcessErrorStateInfo start");
        }
        for (long i = 0, count = (timeout / 50); true; i++) {
            List<ActivityManager.ProcessErrorStateInfo> stateInfo = am.getProcessesInErrorState();
            if (stateInfo != null) {
                for (ActivityManager.ProcessErrorStateInfo info : stateInfo) {
                    if (ApmLogger.enabled && info != null) {
                        ApmLogger.debug(LOG_TAG, "getProcessErrorStateInfo=" + info.shortMsg);
                    }
                    if (info != null && info.pid == currentPid && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        if (ApmLogger.enabled) {
                            ApmLogger.debug(LOG_TAG, "getProcessErrorStateInfo return: found");
                        }
                        return true;
                    }
                }
            }
            // The sleep comes before the count check, so even the final unsuccessful poll is
            // followed by a 50 ms wait.
            CommonInternalUtils.sleep(50);
            if (i < count) {
                continue;
            } else {
                if (ApmLogger.enabled) {
                    ApmLogger.debug(LOG_TAG, "getProcessErrorStateInfo return: not found");
                }
                return false;
            }
        }
    }

    /**
     * Accepts an ANR only when the app is in the foreground and at least 20 s have passed since
     * the previous call that got past the foreground check. Fewer than 5 ANRs must also have been
     * accepted on the current date. With checkCurrentProcess set, the system must additionally
     * report this pid as not responding within 10 s.
     */
    public static boolean checkAnrAllowed(Context mContext, boolean checkCurrentProcess, int currentPid) {
        if (ApmLogger.enabled) {
            ApmLogger.debug(LOG_TAG, "check start");
        }
        String msg;
        if (!VisibleScene.getInstance().isForeground()) {
            msg = "check: app is not in foreground";
        } else {
            // A missing timestamp reads as 0, so the first ANR always passes the spacing test.
            long last = SharedPrefsHelper.getInstance(mContext).getLong("last_anr_time", 0);
            long current = System.currentTimeMillis();
            // The timestamp is stored before the spacing test, so even a rejected ANR restarts the
            // 20-second window. With ANRs at 0 s, 15 s and 30 s, the second and third are both
            // rejected.
            SharedPrefsHelper.getInstance(mContext).putLong("last_anr_time", current);
            if (current - last < TOO_FREQUENT_MS) {
                msg = "check: too frequently";
            } else {
                String lastDateStr = CommonInternalUtils.formatTime(last, "yyyy-MM-dd");
                String currentDateStr = CommonInternalUtils.formatTime(current, "yyyy-MM-dd");
                int anrCount = SharedPrefsHelper.getInstance(mContext).getInt("anr_count", 0);
                // The stored count belongs to the previous ANR's date; if that date differs from
                // today, the count starts again from 0.
                if (!currentDateStr.equals(lastDateStr)) {
                    anrCount = 0;
                }
                if (anrCount < MAX_ANR_COUNT_PER_DAY) {
                    anrCount++;
                    // The count is saved before the process check, so an ANR rejected by
                    // waitProcessErrorState still uses a daily slot. For example, count 4 becomes
                    // 5, and every later ANR that day is rejected.
                    SharedPrefsHelper.getInstance(mContext).putInt("anr_count", anrCount);
                    ApmLogger.debug(LOG_TAG, "check: anr count = " + anrCount);
                    if (checkCurrentProcess && !waitProcessErrorState(mContext, currentPid, 10000)) {
                        msg = "check: not current process pid=" + currentPid;
                    } else {
                        if (ApmLogger.enabled) {
                            ApmLogger.debug(LOG_TAG, "check end");
                        }
                        return true;
                    }
                } else {
                    msg = "check: reach max count, max count = " + anrCount;
                }
            }
        }
        ApmLogger.debug(LOG_TAG, msg);
        return false;
    }

    /**
     * Writes the shared report fields only when a context, Apm.with() and its report params all
     * exist. Otherwise it logs the reason and returns false without touching jsonObject. Null
     * string params become empty strings, except v, which falls back to VersionInfo.getVersion.
     */
    private static boolean addReportParams(JSONObject jsonObject, Context context, boolean forceReplace) {
        String msg = null;
        if (context == null) {
            msg = "context is null";
        } else if (Apm.with() == null) {
            msg = "Apm.with() is null";
        } else {
            ApmReportParams reportParams = Apm.with().getReportParams();
            if (reportParams != null) {
                // p1 joins pf, p and p1 with underscores, with each null part empty: pf "2", p
                // "22" and p1 null give "2_22_".
                putValue(jsonObject, "p1", (reportParams.getPf() != null ? reportParams.getPf() : "")
                                + "_" + (reportParams.getP() != null ? reportParams.getP() : "")
                                + "_" + (reportParams.getP1() != null ? reportParams.getP1() : ""), forceReplace);
                putValue(jsonObject, "appid", reportParams.getAppId(), forceReplace);
                putValue(jsonObject, "net_work", NetworkInfo2.getNetworkTypeCode(context), forceReplace);
                putValue(jsonObject, "ua_model", ReportEncoder.encodeValue(VersionInfo.getModel()), forceReplace);
                putValue(jsonObject, "u", reportParams.getU() != null ? reportParams.getU() : "", forceReplace);
                putValue(jsonObject, "mkey", reportParams.getMkey() != null ? reportParams.getMkey() : "", forceReplace);
                putValue(jsonObject, "v", reportParams.getV() != null ? reportParams.getV() : VersionInfo.getVersion(context), forceReplace);
                putValue(jsonObject, "os", VersionInfo.getOs(), forceReplace);
                putValue(jsonObject, "brand", ReportEncoder.encodeValue(android.os.Build.BRAND), forceReplace);

                addDefaultParams(jsonObject, forceReplace);
                return true;
            } else {
                msg = "reportParams is null";
            }
        }
        ApmLogger.warn(LOG_TAG, msg);
        return false;
    }

    /**
     * Delegates to captureMainThread, which stores the given string as the traces value.
     */
    public static MainThreadInfo getMainThreadInfo(String processName) {
        return captureMainThread(processName);
    }

    /**
     * Runs ps -t with this process's id to list its threads, stores the output under "Threads" and
     * appends it to the report.
     */
    private static void writeThreadInfo(FileOutputStream file, JSONObject bodyJsonObject) throws IOException {
        // Get all running threads
        ProcessBuilder result = new ProcessBuilder();
        Process process = result.command("ps", "-t", String.valueOf(android.os.Process.myPid())).redirectErrorStream(true).start();
        String threadInfo1 = CommonInternalUtils.inputStreamToString(process.getInputStream());

        if (bodyJsonObject != null) {
            try {
                bodyJsonObject.put("Threads", threadInfo1);
            } catch (Exception e) {
                ApmLogger.error(LOG_TAG, "fillThreadInfo error", e);
            }
        }

        file.write(">>> Threads <<<\n".getBytes(UTF8_CHARSET));
        file.write(threadInfo1.getBytes(UTF8_CHARSET));
        file.flush();
    }

    /**
     * Same as saveStackToFile: appends the traces section through writeStackToFile.
     */
    public static void appendStackToFile(String tracesStr, String fileName) {
        writeStackToFile(tracesStr, fileName, true);
    }

    /**
     * Fills report fields, AppData and traces only where they are absent (forceReplace=true),
     * reusing an existing AppData object. Start and crash time both take the current time, and
     * LastPage is "<package>.NoPage".
     */
    public static void addAppDataParams(JSONObject jsonObject, Context context) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // When addReportParams returns false, none of the AppData, time or traces fields are
        // added.
        if (!addReportParams(jsonObject, context, true)) {
            return;
        }

        JSONObject appDataJsonObject;
        try {
            appDataJsonObject = jsonObject.getJSONObject("AppData");
        } catch (JSONException jsonException) {
            appDataJsonObject = new JSONObject();
            try {
                jsonObject.put("AppData", appDataJsonObject);
            } catch (JSONException e) {
                ApmLogger.error(LOG_TAG, "add appDataJsonObject error", e);
            }
        }
        String timeStr = formatDate(new Date());
        addAllParams(jsonObject, appDataJsonObject,
                timeStr, timeStr,
                CommonInternalUtils.getPackageName(context) + ".NoPage", context, true);
        // traces
        putValue(jsonObject, "traces", buildCmdLineHeader(CommonInternalUtils.getPackageName(context)), true);
    }

    /**
     * Always replaces AppData with a new object and overwrites sttm, crtm and the other
     * addAllParams fields (forceReplace=false). Start time comes from startTime, crash time from
     * now and LastPage from the current visible scene. A null jsonObject returns quietly, while a
     * null context or Apm.with() is logged as a warning.
     */
    public static void addBodyParams(JSONObject jsonObject, Date startTime, Context context) {
        String msg;
        if (context == null) {
            msg = "addDragonPublicParams warn: context is null";
        } else if (Apm.with() == null) {
            msg = "Apm.with() is null";
        } else {
            if (jsonObject == null) {
                return;
            }
            try {
                JSONObject appDataJsonObject = new JSONObject();
                jsonObject.put("AppData", appDataJsonObject);
                addAllParams(jsonObject, appDataJsonObject,
                        formatDate(startTime), formatDate(new Date()),
                        VisibleScene.getInstance().getScene(),
                        context, false);
            } catch (Exception e) {
                ApmLogger.error(LOG_TAG, "addBodyParams error: ", e);
            }
            return;
        }
        ApmLogger.warn(LOG_TAG, msg);
    }

    /**
     * Fills the common report fields into jsonObject, then lets ReportEncoder append them to the
     * report URL.
     */
    private static String sendReport(JSONObject jsonObject, Context context) {
        addCommonParams(jsonObject, context);

        String url = AnrTracerHelper.getReportUrl();

        return ReportEncoder.appendJsonParams(url, jsonObject);
    }

    /**
     * Reads logcat's events buffer, limited to the last eventLogLines lines (200). The output is
     * stored under "Events" and appended to the report.
     */
    private static void writeEventInfo(FileOutputStream file, JSONObject bodyJsonObject) throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        Process process = processBuilder.command("/system/bin/logcat", "-v", "threadtime", "-b", "events", "-t",
                String.valueOf(eventLogLines), "-d").redirectErrorStream(true).start();
        String eventInfo1 = CommonInternalUtils.inputStreamToString(process.getInputStream());
        if (bodyJsonObject != null) {
            try {
                bodyJsonObject.put("Events", eventInfo1);
            } catch (Exception e) {
                ApmLogger.error(LOG_TAG, "fillEventInfo error", e);
            }
        }
        file.write(">>> Events <<<\n".getBytes(UTF8_CHARSET));
        file.write(eventInfo1.getBytes(UTF8_CHARSET));
        file.flush();
    }

    /**
     * Creates or truncates the file and writes a single banner line. The line is exactly 16 bytes,
     * the same as the buffer size, so BufferedOutputStream writes it straight through. A true
     * result therefore means the bytes reached the file; errors return false.
     */
    public static boolean saveMirrorBasicInfo(String fileName) {
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName), 16);
            String line = "*** *** *** ***\n";
            bos.write(line.getBytes(UTF8_CHARSET));

            result = true;
        } catch (Exception e) {
            ApmLogger.error(LOG_TAG, "saveBasicInfoToMirrorFile error", e);
        } finally {
            CommonInternalUtils.closeQuietly(bos);
        }

        return result;
    }

    /**
     * Formats each main-thread frame as "at class.method(file:line)". If getStackTrace fails, the
     * stack text is empty, but priority, id, state and the given runningInfo are still filled.
     */
    private static MainThreadInfo captureMainThread(String runningInfo) {
        Thread mainThread = Looper.getMainLooper().getThread();
        StringBuilder sb = new StringBuilder();
        try {
            StackTraceElement[] stackTrace = mainThread.getStackTrace();
            for (StackTraceElement traceElement : stackTrace) {
                sb.append("at ").append(traceElement.getClassName()).append(".").append(traceElement.getMethodName())
                        .append("(").append(traceElement.getFileName()).append(":").append(traceElement.getLineNumber()).append(")\n");
            }
        } catch (Exception e) {
            ApmLogger.error(LOG_TAG, "get main thread stack track failed, e = ", e);
        }

        MainThreadInfo info = new MainThreadInfo();
        info.traces = runningInfo;
        info.priority = mainThread.getPriority();
        info.tid = mainThread.getId();
        info.state = String.valueOf(mainThread.getState());
        info.stackTrace = sb.toString();
        return info;
    }

    /**
     * Reads /proc/meminfo through cat, adds a summary title line, stores the text under "MemInfo"
     * and appends it to the report.
     */
    private static void writeMemoryInfo(FileOutputStream file, JSONObject bodyJsonObject) throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        Process process = processBuilder.command("cat", "/proc/meminfo").redirectErrorStream(true).start();
        String memInfo = "System Summary (From: /proc/meminfo)\n" + CommonInternalUtils.inputStreamToString(process.getInputStream());
        if (bodyJsonObject != null) {
            try {
                bodyJsonObject.put("MemInfo", memInfo);
            } catch (Exception e) {
                ApmLogger.error(LOG_TAG, "fillMemoryInfo error", e);
            }
        }
        file.write(">>> MemoryInfo <<<\n".getBytes(UTF8_CHARSET));
        file.write(memInfo.getBytes(UTF8_CHARSET));
        file.flush();
    }

    /**
     * Keeps the largest recycled ByteBuffer for reuse across channel writes.
     */
    private static class ByteBufferCache {
        /**
         * The largest buffer recycled so far; null until the first recycle.
         */
        private ByteBuffer cachedBuffer = null;

        /**
         * Returns the cached buffer itself when its capacity is large enough, without removing it
         * from the cache. Otherwise it allocates an exact-size buffer, which becomes cached only
         * on recycle. A negative size is treated as 0.
         */
        public ByteBuffer obtainBuffer(int size) {
            if (size < 0) {
                size = 0;
            }
            ByteBuffer buffer = cachedBuffer;
            if (buffer != null && buffer.capacity() >= size) {
                return cachedBuffer;
            }
            return ByteBuffer.allocate(size);
        }

        public void resetBuffer() {
            cachedBuffer = null;
        }

        /**
         * Clears position and limit, then keeps the buffer only if it is larger than the cached
         * one. Writes of 64, 30 and 100 bytes allocate 64, reuse it for 30, then allocate 100,
         * which replaces the 64-byte buffer.
         */
        public void recycleBuffer(ByteBuffer buffer) {
            if (buffer == null) {
                return;
            }
            buffer.clear();
            if (cachedBuffer == null || buffer.capacity() > cachedBuffer.capacity()) {
                cachedBuffer = buffer;
            }
        }
    }
}
