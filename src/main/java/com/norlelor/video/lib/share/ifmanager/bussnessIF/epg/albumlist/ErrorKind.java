package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist;

/**
 * Why a list page shows its no-result panel: a network error, an empty result (with or without the
 * filter menu), or a feedback QR code to show.
 */
public enum ErrorKind {
    NET_ERROR,
    NO_RESULT,
    NO_RESULT_AND_NO_MENU,
    SHOW_QR
}
