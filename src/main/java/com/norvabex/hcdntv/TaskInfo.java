/*
 * Carries the settings of one P2P task and serialises them to JSON. P2PFile.open sends that JSON
 * to native code, or sends an empty string when no TaskInfo is given. The int constants give
 * numbered task kinds. The fields are plain public values that the caller fills before open.
 */
package com.norvabex.hcdntv;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo {

    /**
     * Values do not follow declaration order: Ts265Play is 7, DrmWaterMarkPlay is 9 and
     * H265_MP4_AD_PLAY is 25, so refer to them by name.
     */
    public static final int KernelPlay = 1;
    public static final int KernelDownload = 2;
    public static final int DrmWaterMarkPlay = 9;
    public static final int DrmWithoutWMkPlay = 10;
    public static final int Ts265Play = 7;
    public static final int Ts265Download = 8;
    public static final int Ts264Play = 11;
    public static final int Ts264Download = 12;
    public static final int MP4Play = 13;
    public static final int MP4Download = 14;
    public static final int MP4UrlPlay = 15;
    public static final int AD_Play = 16;
    public static final int PreLoad_F4V = 17;
    public static final int PreLoad_265ts = 18;
    public static final int PreLoad_264ts = 19;
    public static final int PreLoad_MP4 = 20;
    public static final int PreLoad_MP4Url = 21;
    public static final int H265_MP4_AD_PLAY = 25;

    public static final int AUDIO_Dolby = 22;
    public static final int TsWaterMarkPlay = 23;
    public static final int TsWaterMarkDownload = 24;

    /**
     * Each field maps to the JSON key with the m_ prefix dropped; for example, m_dispatch_domain
     * becomes "dispatch_domain".
     */
    public String m_vid;
    public String m_vname;
    public String m_aid;
    public String m_tvid;
    public int m_vipres;
    public int m_vipuser;
    public String m_cookie;
    public String m_uuid;
    public String m_rids;
    public String m_sizes;
    public int m_ridsz;
    public long m_startpos;
    public int m_priority;
    public String m_savepath;
    public String m_dispatch_domain;
    public String m_dispatch_param;
    public String m_dispatch_http_header;
    public String m_cache_url_param;
    public String m_cache_url_http_header;
    public int m_bitrate;

    public String m_platform_id;

    /**
     * String fields are written only when non-null and non-empty, while every int and long field
     * is always written. A fresh TaskInfo therefore serialises to just vipres, vipuser, ridsz,
     * startpos, priority and bitrate, each 0.
     */
    String getJsonString() {
        JSONObject json = new JSONObject();
        try {
            if (m_vid != null && !m_vid.isEmpty()) {
                json.put("vid", m_vid);
            }

            if (m_vname != null && !m_vname.isEmpty()) {
                json.put("vname", m_vname);
            }

            if (m_aid != null && !m_aid.isEmpty()) {
                json.put("aid", m_aid);
            }

            if (m_tvid != null && !m_tvid.isEmpty()) {
                json.put("tvid", m_tvid);
            }

            // Written even when unset, so native code always receives these two keys, defaulting
            // to 0.
            json.put("vipres", m_vipres);
            json.put("vipuser", m_vipuser);

            if (m_cookie != null && !m_cookie.isEmpty()) {
                json.put("cookie", m_cookie);
            }

            if (m_uuid != null && !m_uuid.isEmpty()) {
                json.put("uuid", m_uuid);
            }

            if (m_rids != null && !m_rids.isEmpty()) {
                json.put("rids", m_rids);
            }

            if (m_sizes != null && !m_sizes.isEmpty()) {
                json.put("sizes", m_sizes);
            }
            
            // The count and start position are sent unconditionally; a start position of 0 is sent
            // rather than omitted.
            json.put("ridsz", m_ridsz);
            json.put("startpos", m_startpos);
            json.put("priority", m_priority);

            if (m_savepath != null && !m_savepath.isEmpty()) {
                json.put("savepath", m_savepath);
            }

            if (m_dispatch_domain != null && !m_dispatch_domain.isEmpty()) {
                json.put("dispatch_domain", m_dispatch_domain);
            }

            if (m_dispatch_param != null && !m_dispatch_param.isEmpty()) {
                json.put("dispatch_param", m_dispatch_param);
            }

            if (m_dispatch_http_header != null && !m_dispatch_http_header.isEmpty()) {
                json.put("dispatch_http_header", m_dispatch_http_header);
            }

            if (m_cache_url_param != null && !m_cache_url_param.isEmpty()) {
                json.put("cache_url_param", m_cache_url_param);
            }

            if (m_cache_url_http_header != null && !m_cache_url_http_header.isEmpty()) {
                json.put("cache_url_http_header", m_cache_url_http_header);
            }

            // bitrate is always sent, and is 0 when unset.
            json.put("bitrate", m_bitrate);

            if (m_platform_id != null && !m_platform_id.isEmpty()) {
                json.put("platform_id", m_platform_id);
            }

        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and the keys already added are still
            // returned.
            e.printStackTrace();
        }

        return json.toString();
    }
}
