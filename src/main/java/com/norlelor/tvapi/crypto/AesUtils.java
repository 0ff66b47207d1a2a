/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as uppercase hex through HexUtils. The AES key and the IV are both built from the same
 * key string: it is padded with '0' characters or cut to 16 characters, so one key string always
 * gives the same key and IV pair. encrypt returns hex and lets crypto exceptions propagate.
 * decrypt takes that hex back and turns any failure into null. runSelfTest sends a sample string
 * through both methods and logs each stage.
 */
package com.norlelor.tvapi.crypto;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    public static String encrypt(String source, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            return null;
        }
        SecretKeySpec skeySpec = buildKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = buildIv(key);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(source.getBytes(ENCODING_UTF8));
        return HexUtils.toHexString(encrypted);
    }

    /**
     * Needs the same key string that was used to encrypt, so that the derived key and IV match. A
     * wrong key usually fails at doFinal with a padding error. Any failure in setup, hex parsing
     * or the final block is printed and returned as null.
     */
    private static String decrypt(String sSrc, String key) {
        try {
            SecretKeySpec skeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, buildIv(key));
            byte[] encrypted1 = HexUtils.hexToBytes(sSrc);
            try {
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original, ENCODING_UTF8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The key is counted in characters before UTF-8 encoding. For example, "abc" becomes
     * "abc0000000000000", and a 17-character key loses its last character. Null is treated as
     * empty, which gives sixteen '0' characters. Only ASCII keys encode to exactly 16 bytes, which
     * is the AES-128 key size.
     */
    private static SecretKeySpec buildKey(String key) {
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes(ENCODING_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * Uses the same padding and truncation as buildKey, so the IV bytes equal the key bytes. CBC
     * needs a 16-byte IV, which again holds only for ASCII key strings.
     */
    private static IvParameterSpec buildIv(String key) {
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes(ENCODING_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(bytes);
    }

    private static final String TAG = "aes";
    private static final String ENCODING_UTF8 = "utf-8";

    /**
     * The 16-character key needs no padding or truncation. The hex from encrypt is fed straight
     * into decrypt, so the last log line should show the original source again.
     */
    private static void runSelfTest() {
        String source = "www.gowhere.so";
        Log.v(TAG, "source is: " + source);
        String key = "1234567890123456";
        String enString = null;
        try {
            enString = encrypt(source, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "加密后的字串是：" + enString);

        String DeString = null;
        try {
            DeString = decrypt(enString, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "解密后的字串是：" + DeString);


    }
}
