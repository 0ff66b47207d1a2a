package com.norlelor.video.lib.share.ifimpl.netdiagnose.model;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * What one network diagnosis gathers: the video it checks and each job's result text.
 */
public class NetDiagnoseInfo {
    private final Album mAlbum;
    private final int mDrmType;
    private volatile String mDnsResult;
    private volatile String mNsLookupResult;
    private volatile String mCdnResult;

    public NetDiagnoseInfo(Album album, int drmType) {
        this.mAlbum = album;
        this.mDrmType = drmType;
    }

    public Album getAlbum() {
        return mAlbum;
    }

    public int getDrmType() {
        return mDrmType;
    }

    public void setDnsResult(String dnsResult) {
        this.mDnsResult = dnsResult;
    }

    public void setNsLookupResult(String nsLookupResult) {
        this.mNsLookupResult = nsLookupResult;
    }

    public void setCdnResult(String cdnResult) {
        this.mCdnResult = cdnResult;
    }

    @Override
    public String toString() {
        return "NetDiagnoseInfo(dns=" + mDnsResult + ", nslookup=" + mNsLookupResult + ", cdn=" + mCdnResult + ")";
    }
}
