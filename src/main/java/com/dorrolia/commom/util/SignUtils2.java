package com.dorrolia.commom.util;

import com.dorrolia.hcim.utils.encode.Md5Utils;

/** Request signatures: the MD5 hex digest of the signed text. */
public class SignUtils2 {
    public static String sign(String text) {
        return Md5Utils.md5Hex(text);
    }
}
