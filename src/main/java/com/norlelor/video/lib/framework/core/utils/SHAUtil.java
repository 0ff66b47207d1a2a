/*
 * Hashes a string with a chosen SHA algorithm through MessageDigest and can render the digest as
 * lowercase hex. Each byte-returning method passes an algorithm name to digest, and each String
 * variant feeds those bytes to hexString.
 */
package com.norlelor.video.lib.framework.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公用的SHA加密类
 */
public class SHAUtil {
    private SHAUtil(){}

    /**
     * Uses the platform default charset for the string's bytes; returns null when the algorithm is
     * unavailable.
     */
    private static byte[] digest(String strSrc, String encName){
        MessageDigest md = null;
        byte[] bt = null;
        try{
            md = MessageDigest.getInstance(encName);
            md.update(strSrc.getBytes());
            bt = md.digest();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * SHA1加密
     */
    public static byte[] encryptSHA1(String strSrc) {
        return digest(strSrc,"SHA1");
    }

    /**
     * A null digest gives a null string, so an unavailable algorithm surfaces as null rather than
     * an exception.
     */
    public static String encryptSHA1String(String strSrc) {
        byte[] digest = encryptSHA1(strSrc);
        return hexString(digest);
    }

    /**
     * SHA256加密
     */
    public static byte[] encryptSHA256(String strSrc) {
        return digest(strSrc,"SHA-256");
    }

    public static String encryptSHA256String(String strSrc){
        byte[] digest = encryptSHA256(strSrc);
        return hexString(digest);
    }

    /**
     * SHA384加密
     */
    public static byte[] encryptSHA384(String strSrc){
        return digest(strSrc,"SHA-384");
    }

    public static String encryptSHA384String(String strSrc){
        byte[] digest = encryptSHA384(strSrc);
        return hexString(digest);
    }

    /**
     * SHA512加密
     */
    public static byte[] encryptSHA512(String strSrc){
        return digest(strSrc,"SHA-512");
    }

    public static String encryptSHA512String(String strSrc){
        byte[] digest = encryptSHA512(strSrc);
        return hexString(digest);
    }


    /**
     * convert a array of byte to a hex string
     */
    public static String hexString(byte[] buf)
    {
        if (buf == null)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder ();
        int len = buf.length;
        int pos = 0;
        while (pos < len){
            // Masking with 0xff maps a negative byte into 0-255, e.g. -1 becomes 255 and prints as
            // ff instead of ffffffff.
            int top = (buf[pos] &0xff);
            // Pads single-digit values so every byte takes two characters, e.g. 10 becomes 0a,
            // giving 40 hex characters for a 20-byte SHA-1 digest.
            if (top < 0x10){
                sb.append("0");
            }
            sb.append(Integer.toHexString(top));
            pos++;
        }
        return  sb.toString();
    }
}
