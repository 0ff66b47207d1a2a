/*
 * Collects form fields for a tracker upload in insertion order and drops null or empty keys and
 * values. Callers add pairs with addKeyValue, then read the map with getKeyValues. That map is
 * withheld until both the _bizType and log_type fields are present, while getDevIp reads devIp on
 * its own.
 */
package com.norlelor.report.sdk.core.upload.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestForm
{
    private final String bizTypeKey = "_bizType";
    private final String logTypeKey = "log_type";
    private final String versionCodeKey = "versionCode";
    private final String hardwareInfoKey = "hardware_info";
    private final String uuidKey = "uuid";
    private final String macAddressKey = "mac_address";
    private final String qyidKey = "qyid";

    private final String logContentKey = "log_content";
    private final String messagePushIdKey = "messagePushID";

    private final String crashTypeKey = "crashType";
    private final String exceptionAllKey = "exceptionAll";
    private final String crashDetailKey = "crashDetail";
    private final String crashDetailAllKey = "crashDetailAll";

    private final String errorCodeKey = "errorCode";
    private final String apiNameKey = "apiName";
    private final String errorMessageKey = "errorMessage";

    private final String fbTypeKey = "fbType";
    private final String iddRecordKey = "iddRecord";
    private final String userInfoKey = "userInfo";
    private final String quesTypeKey = "QuesType";
    private final String quesDetailKey = "QuesDetail";
    private final String devIpKey = "devIp";

    /**
     * An insertion-ordered map, so fields come out in the order they were first added.
     */
    private Map<String, String> keyValues = null;

    public RequestForm()
    {
        keyValues = new LinkedHashMap<String, String>();
    }

    public final void addKeyValue(final String key, final String value)
    {
        if (value == null || key == null)
        {
            return;
        }
        if (value.equals("") || key.equals(""))
        {
            return;
        }
        // A repeated key replaces the value but keeps its first position in the order.
        keyValues.put(key, value);
    }

    public final Map<String, String> getKeyValues()
    {
        // Adding only _bizType and uuid, for example, gives null, because log_type is still
        // missing.
        if (keyValues.isEmpty() || !keyValues.containsKey(bizTypeKey) || !keyValues.containsKey(logTypeKey))
        {
            return null;
        }
        // The live map is returned, so later addKeyValue calls show up in what the caller holds.
        return keyValues;
    }

    public final String getDevIp()
    {
        // Gives null when devIp was never added or was dropped for being empty.
        return keyValues.get(devIpKey);
    }
}
