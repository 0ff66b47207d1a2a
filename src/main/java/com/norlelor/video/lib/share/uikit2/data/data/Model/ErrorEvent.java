package com.norlelor.video.lib.share.uikit2.data.data.Model;

/**
 * The outcome of the start-up (device check) request as the home page reads it: success, no
 * network, no internet, or the server error that the api code names.
 */
public enum ErrorEvent {
    C_SUCCESS,
    C_ERROR_NONET,
    C_ERROR_INTERNET,
    C_ERROR_E000054,
    C_ERROR_E000012,
    C_ERROR_E000001,
    C_ERROR_JSON,
    C_ERROR_MAC,
    C_ERROR_E_OTHER
}
