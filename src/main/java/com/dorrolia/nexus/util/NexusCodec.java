package com.dorrolia.nexus.util;

import android.util.Base64;

/** Carries bytes in text settings as Base64. */
public class NexusCodec {
    public static byte[] stringToBytes(String text) {
        return text == null || text.isEmpty() ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
