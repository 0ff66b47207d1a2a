/*
 * Classifies an Album from its type, isSeries and sourceCode fields, and turns that class and a
 * few other fields into UI strings and flags. getAlbumKind is the core: the subtitle builder and
 * the three kind predicates all branch on its result, so changing its mapping changes all of them.
 * formatTime and formatDuration reformat the raw time and length strings and give an empty string
 * when input is missing or unusable.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import static com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper.AlbumKind.SERIES_ALBUM;
import static com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper.AlbumKind.SIGLE_SERIES;
import static com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper.AlbumKind.SIGLE_UNIT;
import static com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper.AlbumKind.SIGLE_VIDEO;
import static com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper.AlbumKind.SOURCE_ALBUM;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.PayMarkType;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper.AlbumKind;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AlbumUtils2 {
    /**
     * A sourceCode counts as real when it is neither empty nor "0". A null album maps to
     * SIGLE_VIDEO.
     */
    public static IAlbumInfoHelper.AlbumKind getAlbumKind(Album album) {
        if (album == null) {
            return SIGLE_VIDEO;
        }
        // For type 0, traced through: isSeries 1 with a real sourceCode gives SIGLE_SERIES,
        // isSeries 1 without one gives SIGLE_UNIT, and any other isSeries gives SIGLE_VIDEO.
        if (album.type == 0) {
            if (album.isSeries == 0 && (TextUtils.isEmpty(album.sourceCode) || "0".equals(album.sourceCode))) {
                return SIGLE_VIDEO;
            }
            if (album.isSeries != 1 || (!TextUtils.isEmpty(album.sourceCode) && !"0".equals(album.sourceCode))) {
                return album.isSeries != 1 || (TextUtils.isEmpty(album.sourceCode) && "0".equals(album.sourceCode)) ? SIGLE_VIDEO : SIGLE_SERIES;
            }
            return SIGLE_UNIT;
        }
        // For any other type, isSeries 1 gives SERIES_ALBUM without a real sourceCode and
        // SOURCE_ALBUM with one. Every other isSeries gives SIGLE_VIDEO.
        if (album.isSeries == 1 && (TextUtils.isEmpty(album.sourceCode) || "0".equals(album.sourceCode))) {
            return SERIES_ALBUM;
        }
        if (album.isSeries == 1 && (!TextUtils.isEmpty(album.sourceCode) || !"0".equals(album.sourceCode))) {
            return SOURCE_ALBUM;
        }
        return SIGLE_VIDEO;
    }

    /**
     * Codes 0, 1 and 7 compare the album's pay mark type, 2 reads the exclusive-play flag and 8
     * returns the end field. Any other code, or a null album, gives false.
     */
    public static boolean hasPayMark(Album album, int payMark) {
        if (album == null) {
            return false;
        }
        switch (payMark) {
            case 0:
                return album.getPayMarkType() == PayMarkType.VIP_MARK;
            case 1:
                return album.getPayMarkType() == PayMarkType.PAY_ON_DEMAND_MARK;
            case 2:
                return album.isExclusivePlay();
            case 7:
                return album.getPayMarkType() == PayMarkType.COUPONS_ON_DEMAND_MARK;
            case 8:
                return album.end;
            default:
                return false;
        }
    }

    /**
     * Needs at least 8 characters after trimming. A dash goes after the 4th and the 6th character,
     * so "12345678" becomes "1234-56-78". Any further characters are appended unchanged after the
     * last part.
     */
    private static String formatTime(Album album) {
        String strTime = album.time;
        if (TextUtils.isEmpty(strTime)) {
            return "";
        }
        strTime = strTime.trim();
        if (TextUtils.isEmpty(strTime) || strTime.length() < 8) {
            return "";
        }
        char c;
        StringBuilder sb = new StringBuilder(10);
        char[] chars = strTime.toCharArray();
        int i = 0;
        int length = chars.length;
        int i2 = 0;
        while (i2 < length) {
            c = chars[i2];
            sb.append(c);
            if (i2 == 3 || i2 == 5) {
                sb.append("-");
            }
            i2++;
        }
        i2 = sb.length();
        length = 10;
        if (i2 >= length) {
            i = 1;
        }
        if (i != 0) {
            return sb.toString();
        }
        return "";
    }

    /**
     * A null album, a PEOPLE or PLAYLIST type and the SIGLE_VIDEO kind all get an empty string. So
     * does any kind whose condition below fails.
     */
    public static String getAlbumSubtitle(Album album, QLayoutKind style) {
        if (album != null) {
            if (album.getType() != AlbumType.PEOPLE && album.getType() != AlbumType.PLAYLIST) {
                AlbumKind kind = getAlbumKind(album);
                if (kind != SIGLE_VIDEO) {
                    if (kind == SIGLE_UNIT) {
                        // The play order is shown only for the portrait layout and a positive
                        // order.
                        if (QLayoutKind.PORTRAIT.equals(style) && album.order > 0) {
                            return ResourceUtil.getStr(R.string.offline_album_play_order, Integer.valueOf(album.order));
                        }
                    } else if (kind == SIGLE_SERIES) {
                        String time = formatTime(album);
                        if (!StringUtils.isEmpty(time)) {
                            return ResourceUtil.getStr(R.string.album_item_update, time);
                        }
                    } else if (kind == SERIES_ALBUM) {
                        // Differing tvsets and tvCount show the tvCount string, and equal non-zero
                        // values show the tvsets string. Example: tvsets 40 with tvCount 12 shows
                        // 12 via album_item_tvcount, both 40 shows 40 via album_item_tvset, and
                        // tvCount 0 with tvsets 40 shows nothing.
                        if (album.tvsets != album.tvCount && album.tvCount != 0) {
                            return ResourceUtil.getStr(R.string.album_item_tvcount, Integer.valueOf(album.tvCount));
                        }
                        if (album.tvsets == album.tvCount && album.tvsets != 0) {
                            return ResourceUtil.getStr(R.string.album_item_tvset, Integer.valueOf(album.tvsets));
                        }
                    } else if (kind == SOURCE_ALBUM) {
                        String time2 = formatTime(album);
                        if (!StringUtils.isEmpty(time2)) {
                            return ResourceUtil.getStr(R.string.super_album_item_time, time2);
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Treats len as seconds and prints MM:SS, with an HH: prefix only when there is at least one
     * hour. Example: "3725" gives 01:02:05 and "125" gives 02:05; hours of 100 or more print all
     * their digits. An empty len, or any exception while parsing, gives an empty string.
     */
    public static String formatDuration(Album album) {
        if (album == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String strLen = album.len;
        if (!TextUtils.isEmpty(strLen)) {
            int len;
            int seconds;
            int minutes;
            int hours;
            try {
                len = StringUtils.parseInt(strLen);
                seconds = len % 60;
                minutes = (len / 60) % 60;
                hours = (len / 60) / 60;
                if (hours > 0) {
                    if (hours < 10) {
                        builder.append("0");
                    }
                    builder.append(hours);
                    builder.append(":");
                }
                if (minutes < 10) {
                    builder.append("0");
                }
                builder.append(minutes + ":");
                if (seconds < 10) {
                    builder.append("0");
                }
                return builder.append(seconds).toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * A null album classifies as SIGLE_VIDEO, so this returns true for it.
     */
    public static boolean isSingleVideo(Album album) {
        AlbumKind kind = getAlbumKind(album);
        return kind.equals(SIGLE_VIDEO) || kind.equals(SIGLE_SERIES) || kind.equals(SIGLE_UNIT);
    }

    /**
     * True only for the two episode kinds; plain single videos and null albums give false.
     */
    public static boolean isSingleEpisode(Album album) {
        AlbumKind kind = getAlbumKind(album);
        return kind.equals(SIGLE_SERIES) || kind.equals(SIGLE_UNIT);
    }

    /**
     * True for both series kinds, whether or not the sourceCode is real.
     */
    public static boolean isAlbumSeries(Album album) {
        AlbumKind kind = getAlbumKind(album);
        return kind.equals(SERIES_ALBUM) || kind.equals(SOURCE_ALBUM);
    }

    /** An album that comes out issue by issue: it has a real sourceCode (not empty, not "0"). */
    public static boolean isPeriodAlbum(Album album) {
        return album != null && !TextUtils.isEmpty(album.sourceCode) && !"0".equals(album.sourceCode);
    }
}
