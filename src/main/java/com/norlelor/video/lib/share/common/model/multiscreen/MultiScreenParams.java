package com.norlelor.video.lib.share.common.model.multiscreen;

/**
 * What a phone push hands the player: the pushed video, its start position and stream, as
 * PushPlayDispatcher fills it from the pushed message.
 */
public class MultiScreenParams {
    public String history;
    public String tvid;
    public String aid;
    public String streamType;
    public String auth;
    public String from;
    public String platform;
    public boolean openForOversea;
    public String ctype;
    public String title;
    public String v;
    public boolean mIsVip;
    public String vt_prot;
    public String mbVersion;
    public String mv_vision_id;
    public String mv_is_mix;
}
