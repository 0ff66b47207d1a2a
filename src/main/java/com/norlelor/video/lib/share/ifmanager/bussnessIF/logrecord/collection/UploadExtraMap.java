package com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.collection;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoType;

import java.util.HashMap;

/**
 * The extra sections of a log upload, keyed by the upload extra info types' names, as the
 * report SDK's UploadExtraInfo parses them.
 */
public class UploadExtraMap extends HashMap<String, Object> {
    public void setUploadInfo(String key, String value) {
        put(key, value);
    }

    public void setClog(String clog) {
        put(UploadExtraInfoType.CLOG.getValue(), clog);
    }

    public void setAdsLog(String adsLog) {
        put(UploadExtraInfoType.ADSLOG.getValue(), adsLog);
    }

    public String getExtraInfo() {
        return (String) get(UploadExtraInfoType.EXTRAINFO.getValue());
    }

    public void setExtraInfo(String extraInfo) {
        put(UploadExtraInfoType.EXTRAINFO.getValue(), extraInfo);
    }
}
