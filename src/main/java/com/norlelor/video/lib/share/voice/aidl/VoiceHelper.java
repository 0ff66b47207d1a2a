/*
 * Voice data helpers: getDirective reads a directive's UTF-8 text from a file descriptor, and
 * getRegisterClientContext builds a JSON string describing the player state.
 */
package com.norlelor.video.lib.share.voice.aidl;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.norlelor.video.fusion.voice.bean.PlayerInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class VoiceHelper {
    public static String getDirective(String directive, int size,
                                      ParcelFileDescriptor parcelFileDescriptor) {
        // With a null descriptor or a negative size, the given directive is returned unchanged;
        // size 0 yields an empty string.
        if (null != parcelFileDescriptor && size >= 0) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            try {
                // Buffer holds at most 8192 bytes, and each read is capped by remaining. For size
                // 20000, full reads take 8192, 8192, then 3616 bytes.
                byte[] buffer = new byte[Math.min(size, 8192)];
                int remaining = size;
                while (remaining > 0) {
                    int count = fileInputStream.read(buffer, 0, Math.min(buffer.length, remaining));
                    if (count < 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, count);
                    remaining -= count;
                }
                // If a read throws, the stream is still closed and the partial bytes are still
                // decoded below.
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The decoded text replaces the directive argument.
                directive = new String(outputStream.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return directive;
    }

    public static String getRegisterClientContext(PlayerInfo playerInfo) {
        if (null == playerInfo) {
            return "";
        }

        String opEndInSeconds = "";
        // Both markers appear only when both values are positive; opEnd 90 with edStart 0 leaves
        // both out.
        if (playerInfo.getOpEndInSeconds() > 0 && playerInfo.getEdStartInSeconds() > 0) {
            opEndInSeconds = ",\"opEndInSeconds\": " + playerInfo.getOpEndInSeconds()
                    + ",\"edStartInSeconds\": " + playerInfo.getEdStartInSeconds();
        }
        // A non-empty castEnable becomes one quoted array element; an empty one gives [].
        String castString = TextUtils.isEmpty(playerInfo.getCastEnable()) ? ""
                : "\"" + playerInfo.getCastEnable() + "\"";

        String provider = TextUtils.isEmpty(playerInfo.getProvider()) ? "" : playerInfo.getProvider();
        String mode = TextUtils.isEmpty(playerInfo.getScreenMode()) ? ""
                : playerInfo.getScreenMode();

        // With videoId v1, offset 30, status playing and the other fields empty, this gives
        // {"source": {"videoId": "v1","provider":"","offsetInSeconds":
        // 30},"playerActivity":"playing","screenMode":"","playerFunctionsEnabled" : []}.
        return "{\"source\": {" + "\"videoId\": \"" + playerInfo.getVideoId()
                + "\",\"provider\":\"" + provider + "\"" + ",\"offsetInSeconds\": "
                + playerInfo.getOffsetInSeconds() + opEndInSeconds + "}" + ",\"playerActivity\":\""
                + playerInfo.getPlayerStatus() + "\",\"screenMode\":\"" + mode
                + "\",\"playerFunctionsEnabled\" : [" + castString + "]}";
    }
}
