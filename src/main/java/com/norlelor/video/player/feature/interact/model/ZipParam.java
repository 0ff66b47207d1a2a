package com.norlelor.video.player.feature.interact.model;

/**
 * A script zip to download: its url, the script version, its md5 (may be empty) and the id whose
 * folder it is saved and unpacked in.
 */
public class ZipParam {
    private final String mUrl;
    private final String mVersion;
    private final String mMd5;
    private final String mId;

    public ZipParam(String url, String version, String md5, String id) {
        this.mUrl = url;
        this.mVersion = version;
        this.mMd5 = md5;
        this.mId = id;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public String getMd5() {
        return this.mMd5;
    }

    public String getId() {
        return this.mId;
    }

    @Override
    public String toString() {
        return "ZipParam{url=" + mUrl + ", version=" + mVersion + ", id=" + mId + "}";
    }
}
