/*
 * Defines the login type codes 0 to 3 and the QR login type codes 10 to 12.
 */
package com.norlelor.video.lib.share.ifimpl.api.model;

public class LoginTypeConstants {
    public static final int LOGIN_TYPE_DEFAULT = 0; //默认类型，qrcode登录
    public static final int LOGIN_TYPE_WX = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    public static final int LOGIN_TYPE_KEYBOARD = 3;

    /**
     * QR codes start at 10, apart from the 0 to 3 login type range.
     */
    public static final int QR_TYPE_WX_GZH = 10;                //微信公众号登录类型
    public static final int QR_TYPE_WX_XCX = 11;                //微信小程序登录类型
    public static final int QR_TYPE_PHONE = 12;                 //手机号登录类型
}
