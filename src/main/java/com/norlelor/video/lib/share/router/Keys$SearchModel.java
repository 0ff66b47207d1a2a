/*
 * Search parameter keys on top of the inherited album keys; QP_ID is qpId, unlike the qpid key in
 * Keys$LoginModel.
 */
package com.norlelor.video.lib.share.router;

public interface Keys$SearchModel extends Keys$AlbumModel {
    public static final String CLICK_TYPE = "clickType";
    public static final String IS_FROM_OPENAPI = "from_openapi";
    public static final String KEY_WORD = "keyWord";
    public static final String PINGBACK_POS = "pingbackPos";
    public static final String QP_ID = "qpId";
}
