package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback;

/**
 * The page a pingback is sent from; getValue is the page name the pingbacks carry.
 */
public enum PingbackPage {
    HomePage("home"),
    AlbumDetail("detail"),
    SLContainer("slcontainer"),
    MultiSubject("multisubject"),
    AllUniversal("alluniversal"),
    SuperMovie("supermovie"),
    VoiceSearch("voicesearch"),
    SoloTab("solotab"),
    DetailAll("detailall"),
    DetailPageLandeRel("detailpagelanderel"),
    Ucenter("ucenter");

    private final String value;

    PingbackPage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
