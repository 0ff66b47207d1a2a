/*
 * Computes MD5 digests of strings or bytes and formats them as hex. It also offers a 16-character
 * middle slice of the digest and zero-padded hex numbers. Null input or a missing MD5 provider
 * yields null bytes, which md5Hex turns into an empty string.
 */
package com.dorrolia.hcim.utils.encode;

import android.text.TextUtils;

import com.dorrolia.hcim.utils.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类。
 */
public class Md5Utils {

    /**
     * 获取MD5的部分哈希值。
     * md5(content)截取中间16位。
     **/
    public static String getMd5Section(String content) {
        String md5 = Md5Utils.md5Hex(content);
        // Takes characters 8 to 23 of the hex digest. A hex string shorter than 24 characters, or
        // the empty string that null input produces, gives an empty result.
        if (!TextUtils.isEmpty(md5) && md5.length() >= 24) {
            return md5.substring(8, 24);
        } else {
            return "";
        }
    }

    /**
     * 返回 MD5 的十六进制字符串
     */
    public static String md5Hex(String content) {
        byte[] rawBytes = md5Bytes(content);
        if (rawBytes == null) {
            return "";
        }
        return CommonUtils.bytesToHex(rawBytes);
    }

    /**
     * 获取 content 的md5 byte[]
     */
    public static byte[] md5Bytes(String input) {
        if (input == null) {
            return null;
        }

        // The string is turned into bytes with the platform default charset.
        return md5Digest(input.getBytes());
    }

    public static byte[] md5Digest(byte[] input) {
        if (input == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将默认的16进制表示的字符串填充到指定的位数，比如4=>0004
     */
    public static String toPaddedHex(long num, int length) {
        StringBuilder builder = new StringBuilder(Long.toHexString(num));
        // Only pads, never truncates: toPaddedHex(4, 4) gives "0004", but toPaddedHex(0x12345, 4)
        // keeps "12345".
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
