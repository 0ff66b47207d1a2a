/*
 * Turns player state into the plain strings that pingback fields carry: a timestamp, video and
 * channel ids, key names, a player tag for each source type, and a playback speed label. Every
 * method is static and keeps no state of its own, except currentTimestamp, which shares one
 * formatter across all callers. The video helpers return an empty string for a null video instead
 * of throwing.
 */
package com.norlelor.video.player.feature.pingback;

import android.view.KeyEvent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PingbackHelper {
    /**
     * SimpleDateFormat keeps mutable state while it formats, so every use goes through the
     * synchronized currentTimestamp, and any new caller must lock the same way. The SS field
     * prints milliseconds with at least two digits, so 7 ms gives 07 and 123 ms gives 123.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SS", Locale.US);

    public static synchronized String currentTimestamp() {
        return timeFormat.format(new Date());
    }

    public static String tvIdOf(IVideo video) {
        return video != null ? video.getTvId() : "";
    }

    public static String albumIdOf(IVideo video) {
        return video != null ? video.getAlbumId() : "";
    }

    /**
     * Carousel sources and live videos always report the fixed channel id 101221, whatever the
     * album says. Any other video uses its album's chnId, or an empty string when it has no album.
     * For example, an on-demand video whose album chnId is 2 gives "2".
     */
    public static String channelIdOf(IVideo video, SourceType source) {
        String chnId = "";
        // The null-video check runs before any use of source, and a null source only fails the
        // CAROUSEL comparison, so neither argument being null throws here.
        if (video == null) {
            return "";
        }
        Album album = video.getAlbum();
        if (source != SourceType.CAROUSEL && !video.isLive()) {
            if (album != null) {
                chnId = String.valueOf(album.chnId);
            }
        } else {
            chnId = "101221";
        }
        return chnId;
    }

    /**
     * Only the first press of a key is named, because key-up events and auto-repeats return an
     * empty string, so a held key is reported once per press. Keys not listed, back included,
     * return none.
     */
    public static String navigationKeyName(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP || event.getRepeatCount() > 0) {
            return "";
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return "up";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "down";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "left";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "right";
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return "ok";
            case KeyEvent.KEYCODE_MENU:
                return "menu";
            default:
                return "none";
        }
    }

    /**
     * Filters events the same way as navigationKeyName but also names back, volup and voldown. For
     * example, a first KEYCODE_VOLUME_DOWN press gives voldown, and its repeats give an empty
     * string.
     */
    public static String keyActionName(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP || event.getRepeatCount() > 0) {
            return "";
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return "back";
            case KeyEvent.KEYCODE_DPAD_UP:
                return "up";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "down";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "left";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "right";
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return "ok";
            case KeyEvent.KEYCODE_VOLUME_UP:
                return "volup";
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return "voldown";
            case KeyEvent.KEYCODE_MENU:
                return "menu";
            default:
                return "none";
        }
    }

    /**
     * Switching on a null source throws NullPointerException. playerTagOf holds the same mapping,
     * so a change to one must be made in the other to keep the tags consistent.
     */
    public static String playerTagForSource(SourceType source) {
        switch (source) {
            case SUI_KE:
                return "st_player";
            case AIWATCH_NEW:
                return "stmix_player";
            case SHORT_TO_FEATURE:
                return "slcon_player";
            case SHORT_EXPLORE:
                return "stexp_player";
            case UPLOADER_DETAIL:
                return "iqiyihao_detail";
            default:
                return "player";
        }
    }

    /**
     * Speed is given in hundredths, so 125 maps to speed_1.25. Any speed other than 100, 125, 150
     * or 200 returns null, which callers must handle.
     */
    public static String speedName(int speed) {
        switch (speed) {
            case 100:
                return "speed_1.0";
            case 125:
                return "speed_1.25";
            case 150:
                return "speed_1.5";
            case 200:
                return "speed_2.0";
            default:
                return null;
        }
    }

    /**
     * Uses the same source-to-tag table as playerTagForSource. SUI_KE gives st_player, and unknown
     * sources fall back to player.
     */
    public static String playerTagOf(SourceType source) {
        String stmixPlayer;
        switch (source) {
            case SUI_KE:
                stmixPlayer = "st_player";
                break;
            case SHORT_EXPLORE:
                stmixPlayer = "stexp_player";
                break;
            case SHORT_TO_FEATURE:
                stmixPlayer = "slcon_player";
                break;
            case UPLOADER_DETAIL:
                stmixPlayer = "iqiyihao_detail";
                break;
            case AIWATCH_NEW:
                stmixPlayer = "stmix_player";
                break;
            default:
                stmixPlayer = "player";
                break;
        }
        return stmixPlayer;
    }
}
