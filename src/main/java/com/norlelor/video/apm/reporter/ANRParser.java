/*
 * Turns an ANR log file into a JSONObject by reading it line by line through a small state
 * machine. Lines before the star separator are skipped. After it, each Key: 'Value' line is copied
 * into the JSON, renamed through FIELD_MAP when the label is known, up to the traces marker. Every
 * line after the marker is joined into one traces string. Each target name in FIELD_MAP equals a
 * constant in ANRReporter.ReportKeys, and the reporter reads and removes fields by those names.
 */
package com.norlelor.video.apm.reporter;

import android.text.TextUtils;

import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * ANR 原始格式解析，该类主要实现把一个完整的ANR日志（利用Apm自带的采集方法采集的）解析成json对象。
 */
public class ANRParser {
    private static final String TAG = "Apm/ANRParser";

    public static final String START_TIME = "Start time";
    public static final String CRASH_TIME = "Crash time";
    public static final String APP_NAME = "App name";
    public static final String APP_VERSION = "App version";
    public static final String API_LEVEL = "API level";
    public static final String OS_VERSION = "OS version";
    public static final String BRAND = "Brand";
    public static final String MODEL = "Model";
    public static final String BUILD_FINGERPRINT = "Build fingerprint";
    public static final String URL_U = "url_u";
    public static final String URL_MOD = "url_mod";
    public static final String URL_NET_WORK = "url_net_work";
    public static final String URL_CRPO = "url_crpo";
    public static final String URL_PCHV = "url_pchv";
    public static final String URL_PLG = "url_plg";
    public static final String URL_PLGV = "url_plgv";
    public static final String URL_TT = "url_tt";
    public static final String URL_P1 = "url_p1";
    public static final String URL_APPID = "url_appid";
    public static final String URL_MKEY = "url_mkey";
    public static final String URL_PU = "url_pu";
    public static final String URL_QYID = "url_qyid";
    public static final String URL_AQYID = "url_aqyid";
    public static final String URL_QYIDV2 = "url_qyidv2";
    public static final String SECTION_TOTAL_DISK = "section_TotalDisk";
    public static final String SECTION_USED_DISK = "section_UsedDisk";
    public static final String SECTION_TOTAL_SDCARD = "section_TotalSdcard";
    public static final String SECTION_USED_SDCARD = "section_UsedSdcard";
    public static final String SECTION_SDKV = "section_sdkv";
    public static final String SECTION_APP_DATA = "section_AppData";
    public static final String SECTION_LOG = "section_log";

    /**
     * parseFile only moves forward through INIT, BASIC_INFO and TRACE_INFO, in that order, and
     * never goes back.
     */
    private enum ParseState {
        INIT, BASIC_INFO, TRACE_INFO, MEMORY_INFO, END
    }

    /**
     * 匹配形如 Key: 'Value' 的行
     *
     *   第一个Group：Key
     *   第二个Group: Value
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("^(.*):\\s'(.*?)'$");

    /**
     * STR stores the matched text as a string under the spec's key; OBJECT parses the text as a
     * JSON object first.
     */
    enum FieldType {
        STR, OBJECT
    }

    /**
     * Rule for one log label: key is the JSON name to write under, and ignored drops the line
     * altogether.
     */
    public static class FieldSpec {
        String key;
        FieldType valueType;
        boolean ignored;

        public FieldSpec(String key, FieldType valueType, boolean ignored) {
            this.key = key;
            this.valueType = valueType;
            this.ignored = ignored;
        }
    }

    /**
     * Maps each log label to its FieldSpec; a matched line whose label is not in the map is still
     * copied, under its original label text.
     */
    private static final Map<String, FieldSpec> FIELD_MAP;

    static {
        Map<String, FieldSpec> map = new HashMap<>();

        map.put(START_TIME, new FieldSpec("sttm", FieldType.STR, false));
        map.put(CRASH_TIME, new FieldSpec("crtm", FieldType.STR, false));
        map.put(APP_NAME, new FieldSpec("pname", FieldType.STR, false));
        map.put(APP_VERSION, new FieldSpec("v", FieldType.STR, false));
        map.put(API_LEVEL, new FieldSpec("apilevel", FieldType.STR, false));
        map.put(OS_VERSION, new FieldSpec("os", FieldType.STR, false));
        map.put(BRAND, new FieldSpec("brand", FieldType.STR, false));
        map.put(MODEL, new FieldSpec("ua_model", FieldType.STR, false));
        map.put(BUILD_FINGERPRINT, new FieldSpec("fingerp", FieldType.STR, false));
        map.put(URL_U, new FieldSpec("u", FieldType.STR, false));
        map.put(URL_MOD, new FieldSpec("mod", FieldType.STR, false));
        map.put(URL_NET_WORK, new FieldSpec("net_work", FieldType.STR, false));
        map.put(URL_CRPO, new FieldSpec("crpo", FieldType.STR, false));
        map.put(URL_PCHV, new FieldSpec("pchv", FieldType.STR, false));
        map.put(URL_PLG, new FieldSpec("plg", FieldType.STR, false));
        map.put(URL_PLGV, new FieldSpec("plgv", FieldType.STR, false));
        map.put(URL_TT, new FieldSpec("tt", FieldType.STR, false));
        map.put(URL_P1, new FieldSpec("p1", FieldType.STR, false));
        map.put(URL_APPID, new FieldSpec("appid", FieldType.STR, false));
        map.put(URL_MKEY, new FieldSpec("mkey", FieldType.STR, false));
        map.put(URL_PU, new FieldSpec("pu", FieldType.STR, false));
        map.put(URL_QYID, new FieldSpec("qyid", FieldType.STR, false));
        map.put(URL_AQYID, new FieldSpec("aqyid", FieldType.STR, false));
        map.put(URL_QYIDV2, new FieldSpec("qyidv2", FieldType.STR, false));

        map.put(SECTION_SDKV, new FieldSpec("sdkv", FieldType.STR, false));
        map.put(SECTION_TOTAL_DISK, new FieldSpec("TotalDisk", FieldType.STR, false));

        map.put(SECTION_USED_DISK, new FieldSpec("UsedDisk", FieldType.STR, false));
        map.put(SECTION_TOTAL_SDCARD, new FieldSpec("TotalSdcard", FieldType.STR, false));
        map.put(SECTION_USED_SDCARD, new FieldSpec("UsedSdcard", FieldType.STR, false));

        // AppData is the only OBJECT entry, so its value must be JSON object text; invalid text
        // throws, and the catch in parseFile ends parsing there.
        map.put(SECTION_APP_DATA, new FieldSpec("AppData", FieldType.OBJECT, false));

        FIELD_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Returns null for an empty path or for a file that is missing, a directory or unreadable;
     * otherwise it returns a JSONObject, which may be partial or empty if reading fails midway.
     */
    public static JSONObject parseFile(String anrFilePath) {
        if (TextUtils.isEmpty(anrFilePath)) {
            ApmLogger.warn(TAG, "parseFile error: anrFilePath is null");
            return null;
        }

        File anrFile = new File(anrFilePath);
        if (!anrFile.exists() || anrFile.isDirectory() || !anrFile.canRead()) {
            ApmLogger.warn(TAG, "parseFile error: anr file is not valid, anrFilePath=" + anrFilePath);
            return null;
        }

        JSONObject anrJsonObject = new JSONObject();
        BufferedReader br = null;
        StringBuilder tmpBuilder = new StringBuilder();
        try {
            ParseState curState = null;
            br = new BufferedReader(new InputStreamReader(new FileInputStream(anrFilePath)));
            String fileLine;
            // 读基本数据
            curState = ParseState.INIT;
            while ((fileLine = br.readLine()) != null) {
                if (ParseState.INIT == curState) {
                    // readLine strips the newline, so the separator line is tested as a prefix of
                    // SEPARATOR_STAR, which ends in a newline; the separator itself is not stored.
                    if (ANRReporter.SEPARATOR_STAR.startsWith(fileLine)) {
                        curState = ParseState.BASIC_INFO;
                    }
                    continue;
                } else if (ParseState.BASIC_INFO == curState) {
                    Matcher lineMatcher = LINE_PATTERN.matcher(fileLine);
                    // A line that is not in Key: 'Value' form is checked against the traces marker
                    // instead, and is dropped if it is not the marker.
                    if (lineMatcher.find() && lineMatcher.groupCount() == 2) {
                        String key = lineMatcher.group(1);
                        String value = lineMatcher.group(2);
                        FieldSpec spec = FIELD_MAP.get(key);
                        if (spec != null) {
                            if (spec.ignored) {
                                continue;
                            }

                            if (FieldType.STR == spec.valueType) {
                                key = spec.key;
                            } else if (FieldType.OBJECT == spec.valueType) {
                                // Stores a nested object rather than a string; a malformed value
                                // throws, and the fields already put are kept in the returned
                                // object.
                                JSONObject tmpObject = new JSONObject(value);
                                anrJsonObject.put(spec.key, tmpObject);
                                continue;
                            } else {
                                continue;
                            }
                        }

                        // Reached both by renamed STR fields and by unknown labels; a repeated
                        // label overwrites the earlier value, because put replaces.
                        anrJsonObject.put(key, value);
                    } else if (ANRReporter.TRACES_MARKER.equals(fileLine)) {
                        // The marker line is not added to traces, and Key: 'Value' lines are no
                        // longer parsed from here on.
                        curState = ParseState.TRACE_INFO;
                    }
                } else if (ParseState.TRACE_INFO == curState) {
                    // The newline readLine removed is added back, so traces keeps the file's line
                    // breaks and ends with one newline.
                    tmpBuilder.append(fileLine).append("\n");
                }
            }
            // traces is set only if the marker was seen; a file with no marker gives no traces
            // key, and an empty traces section gives an empty string.
            if (ParseState.TRACE_INFO == curState) {
                anrJsonObject.put(ANRReporter.ReportKeys.TRACES, tmpBuilder.toString());
            }
        } catch (Throwable e) {
            ApmLogger.error(TAG, "parseFile error: anrFilePath=" + anrFilePath , e);
        } finally {
            CommonInternalUtils.closeQuietly(br);
        }
        return anrJsonObject;
    }
}
