package com.norlelor.tvapi.log;

import java.util.LinkedList;

/**
 * Keeps the last requests of the TV API (url and response) for a feedback report: every request
 * through addTVApiLogRecordLog, failed ones through saveLogs.
 */
public class TVApiRecordLog {
    private static final int MAX = 20;
    private static final LinkedList<TVApiLogModel> records = new LinkedList<TVApiLogModel>();
    private static final LinkedList<TVApiLogModel> errors = new LinkedList<TVApiLogModel>();

    public static void addTVApiLogRecordLog(String url, String response) {
        add(records, url, response);
    }

    public static void saveLogs(String url, String response, String code) {
        ApiLogger.error("TVApiRecordLog", "code=" + code + ", url=" + url);
        add(errors, url, response);
    }

    private static void add(LinkedList<TVApiLogModel> list, String url, String response) {
        TVApiLogModel model = new TVApiLogModel();
        model.setUrl(url == null ? "" : url);
        model.setResponse(response == null ? "" : response);
        synchronized (list) {
            list.addLast(model);
            if (list.size() > MAX) {
                list.removeFirst();
            }
        }
    }
}
