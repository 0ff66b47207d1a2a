package com.norlelor.video.lib.framework.core.utils;

/**
 * Asks the image server for a picture at a given size: "a/b.jpg" becomes "a/b_480_270.jpg".
 */
public class PicSizeUtils {

    public enum PhotoSize {
        _180_101(180, 101),
        _195_260(195, 260),
        _260_360(260, 360),
        _300_300(300, 300),
        _320_180(320, 180),
        _480_270(480, 270),
        _1248_702(1248, 702),
        _1280_0(1280, 0);

        private final int width;
        private final int height;

        PhotoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        String suffix() {
            return "_" + width + "_" + height;
        }
    }

    public static String getUrlWithSize(PhotoSize size, String url) {
        if (StringUtils.isEmpty(url) || size == null) {
            return url;
        }
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        if (dot <= slash) {
            return url;
        }
        return url.substring(0, dot) + size.suffix() + url.substring(dot);
    }

    /** Star pictures are square. */
    public static String getStarUrlWithSize(String url) {
        return getUrlWithSize(PhotoSize._300_300, url);
    }
}
