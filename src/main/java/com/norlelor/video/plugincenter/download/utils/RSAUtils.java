/*
 * Runs RSA with a public key given as Base64-encoded X.509 text, and hex-encodes the output.
 * encrypt ciphers the source string's bytes. decrypt reads hex input, runs a decrypt-mode cipher
 * with the public key, and returns the recovered bytes as hex, not as text. Each converts the key
 * through getPublicKey before building a cipher. Both catch every exception and return "" when
 * anything fails, so an empty result signals an error.
 */
package com.norlelor.video.plugincenter.download.utils;

import com.norlelor.tvapi.crypto.HexUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * PKCS#1 v1.5 padding in ECB mode handles a single block. A 1024-bit key therefore accepts at
     * most 117 plaintext bytes, and ciphertext must be exactly 128 bytes.
     */
    private static String ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static String decrypt(String source, String publickey) {
        String outStr = "";
        try {
            PublicKey pubkey = getPublicKey(publickey);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, pubkey);
            // The source must be the hex form of exactly one ciphertext block; otherwise doFinal
            // throws and "" is returned.
            byte[] result = cipher.doFinal(HexUtils.hexToBytes(source));
            outStr = HexUtils.toHexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outStr;
    }
    
    public static String encrypt(String source, String publickey) {
        String outStr = "";
        try {
            PublicKey pubkey = getPublicKey(publickey);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            // getBytes() uses the platform default charset, so non-ASCII input may encode
            // differently across devices.
            byte[] result = cipher.doFinal(source.getBytes());
            outStr = HexUtils.toHexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outStr;
    }
    
    /**
     * Expects Base64 of a PKCS#8-encoded RSA private key.
     */
    private static PrivateKey getPrivateKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }
    
    private static PublicKey getPublicKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey privateKey = keyFactory.generatePublic(keySpec);
        return privateKey;
    }
    
    /**
     * Logs the source and the hex ciphertext under the "cocos_rsa" tag. If encryption fails, the
     * brackets are empty, because encrypt returns "".
     */
    public static void test() {
        String input = "50d7b39fdff34007bea63471274a1529a0:99:9b:0f:9e:5d1493955262";
        Log.v("cocos_rsa", "source is: " + input);
        try {
            Log.v("cocos_rsa", "加密之后的字符串为：[" + RSAUtils.encrypt(input, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDk5IhtYLevFQmH8eZXYfBhpGrL2qqtNE2sHpyRlcd1tBU5r/o/9MM2HyEcwPZLcWrjZNEiHZgONxtleU0DbOeRy1RHsReFcv1gNn9jt2IXj/rfJ74b11NaoCFsiG5PIFf39HuR4k/9ocy7VabNDdezGWReO7AXFQQk766FVM+BCQIDAQAB") + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
