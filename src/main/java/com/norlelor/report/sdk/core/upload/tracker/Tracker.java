package com.norlelor.report.sdk.core.upload.tracker;

import java.util.Map;

/**
 * The fields of one tracker record; TrackerSender.buildRequestForm posts them, empty ones left out.
 */
public class Tracker {
    public TrackerBIZType bizType;
    public String logType;
    public String hardInfo;
    public String uuid;
    public String macAddress;
    public String versionCode;
    public String qyid;
    public String logContent;
    public String messagePushID;
    public String exception;
    public String crashType;
    public String crashDetail;
    public String crashDetailAll;
    public String apiName;
    public String errorCode;
    public Map<String, String> keyValueMaps;
}
