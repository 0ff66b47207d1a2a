package com.norlelor.video.lib.share.push.multiscreen.api;

/**
 * 投屏常量
 *
 */
public class MultiscreenConstants {
    //　Service 标识符
    public static String suffix = ".multiscreen";
}
