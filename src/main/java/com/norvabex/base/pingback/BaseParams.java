/*
 * Holds the common pingback fields and renders them as a query fragment. Every pair, including the
 * first, starts with &, so the output is meant to follow a subclass prefix that begins with ?t=.
 * Each subclass keeps a separate BaseParams as parent and appends parent.toQueryString(). The
 * common values therefore come from that parent object, not from the subclass's own inherited
 * fields.
 */
package com.norvabex.base.pingback;

public class BaseParams {
    // set by the engine, kept with the event
    public String algorithm = "";
    public String hcdnVersion = "";
    public String cid = "";
    public String duration = "";
    public String source = "";
    public String platformId = "";
    public String playType = "";
    public String autoBitrate = "";
    public String userTypes = "";
    public String userType = "";
    public String bitstream = "";
    public String hdrType = "";
    public String ptId = "04022001011000000000";
    public String partner1 = "312";
    public String partner2 = "3125";
    public String pf = "3";
    public String krus = "tv_android_player";
    public String prType = ""; 
    public String c1 = "1";
    public String playRate = "1";
    public String vdurt = "0";
    public String aid = "0";
    public String userId = "0";
    public String puId = "0";
    public String osName = "android";
    public String versionCode = "1";
    public String krv = "";
    public String hcdnv = "1";
    public String mdlm = "2";  
    public String ra1 = "2";
    public String ra2 = "-1";
    public String ra3 = "500";  
    public String va = "2";
    public String asFlag = "0";
    public String ve = "0";
    public String isLocal = "1000";
    public String ht = "0";
    public String vpt = "v1";
    public String tpcd = "1";
    public String drmType = "0";
    public String abrType = "0";
    public String abrAt = "1";
    public String chipId = "1";     // ID of chip
    public String mod = "cn_t";
    public String netType = "10"; 
    public String uaModel = "11"; // Device model
    public String pdcSrc = "11"; // PDC source

    /**
     * Overwrites the uaModel and chipId defaults with Build.MODEL and Build.HARDWARE at
     * construction, so those two values describe the running device rather than the fixed
     * defaults.
     */
    public BaseParams() {
        uaModel = android.os.Build.MODEL;
        chipId = android.os.Build.HARDWARE;
    }

    /**
     * Only chipId and uaModel are URI-encoded; every other value is appended as stored. The fields
     * from algorithm through hdrType do not appear in the output.
     */
    public String toQueryString() {
        String result = "&ptid=" + ptId;
        result += "&p1=" + partner1;
        result += "&p2=" + partner2;
        result += "&pf=" + pf;
        result += "&krus=" + krus;
        result += "&prtype=" + prType;
        result += "&c1=" + c1;
        result += "&r=" + playRate;
        result += "&vdurt=" + vdurt;
        result += "&aid=" + aid;
        result += "&u=" + userId;
        result += "&pu=" + puId;
        result += "&os=" + osName;
        result += "&v=" + versionCode;
        result += "&krv=" + krv;
        result += "&hcdnv=" + hcdnv;
        result += "&mdlm=" + mdlm;
        result += "&ra1=" + ra1;
        result += "&ra2=" + ra2;
        result += "&ra3=" + ra3;
        result += "&va=" + va;
        result += "&as=" + asFlag;
        result += "&ve=" + ve;
        result += "&islocal=" + isLocal;
        result += "&ht=" + ht;
        result += "&vpt=" + vpt;
        result += "&tpcd=" + tpcd;
        result += "&drm_t=" + drmType;
        result += "&abr_t=" + abrType;
        result += "&abr_at=" + abrAt;
        // Uri.encode escapes reserved characters, e.g. a hardware name "ABC 12" becomes ABC%2012.
        result += "&chipid=" + android.net.Uri.encode(chipId);
        result += "&mod=" + mod;
        result += "&nettype=" + netType;
        result += "&ua_model=" + android.net.Uri.encode(uaModel);
        result += "&pdc_src=" + pdcSrc;
        return result;
    }
}
