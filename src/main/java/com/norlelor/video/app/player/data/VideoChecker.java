package com.norlelor.video.app.player.data;

import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Checker for a video
 * 
 */
public class VideoChecker {
    private static final String TAG = "Player/Lib/Data/VideoChecker";
    /**
     * Valid album id is a non-empty string that parses to a positive number.
     *
     * @param albumId
     * @return
     *         <ul>
     *         <li>true if albumId is valid;</li>
     *         <li>false if albumId is empty or not a positive number.</li>
     *         </ul>
     */
    public static boolean isValidAlbumId(String albumId) {
        final boolean b = !(StringUtils2.isEmpty(albumId) || PlayerUtils2.parseLongOr(albumId, -1L) <= 0);
        LogUtils.d(TAG, "isValidAlbumId(" + albumId +") return " + b);
        return b;
    }

    /**
     * Valid tv id is a non-empty string that parses to a positive number.
     *
     * @param tvId
     * @return
     */
    public static boolean isValidTvId(String tvId) {
        final boolean b = !(StringUtils2.isEmpty(tvId) || PlayerUtils2.parseLongOr(tvId, -1L) <= 0);
        LogUtils.d(TAG, "isValidTvId(" + tvId + ") return " + b);
        return b;
    }

    /**
     * Valid vid is a string whose length is 32.
     *
     * @param vid
     * @return
     *         <ul>
     *         <li>true if vid is valid;</li>
     *         <li>false if vid is empty or length is not 32.</li>
     *         </ul>
     */
    public static boolean isValidVid(String vid) {
        final boolean b = !(StringUtils2.isEmpty(vid) || vid.length() != 32);
        LogUtils.d(TAG, "isValidVid(" + vid + ") return " + b);
        return b;
    }
}
