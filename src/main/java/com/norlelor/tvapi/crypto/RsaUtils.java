/*
 * Performs RSA with PKCS#1 v1.5 padding, with keys given as Base64-encoded DER text and ciphertext
 * carried as hex through HexUtils. Public keys are parsed as X.509 encoded keys and private keys
 * as PKCS#8. Both public methods print any exception and return an empty string, so an empty
 * result is the only sign that something failed.
 */
package com.norlelor.tvapi.crypto;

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

public final class RsaUtils {

    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Base64.DEFAULT skips line breaks, so a key copied with wrapped lines still decodes. A key
     * that does not match the X.509 layout throws InvalidKeySpecException.
     */
    private static PublicKey parsePublicKey(String prefixedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] der = Base64.decode(prefixedPublicKey, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(der);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(spec);
    }

    /**
     * The cipher is initialised in DECRYPT_MODE with a public key, so the input is expected to
     * have been produced with the matching private key. The recovered bytes are returned as hex
     * and are not decoded to text.
     */
    public static String decryptWithPublicKey(String encryptedDataInHex, String publicKeyInBase64) {
        String decryptedDataInHex = "";
        try {
            PublicKey publicKey = parsePublicKey(publicKeyInBase64);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] encryptedData = HexUtils.hexToBytes(encryptedDataInHex);
            byte[]  decryptedData = cipher.doFinal(encryptedData);
            decryptedDataInHex = HexUtils.toHexString(decryptedData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decryptedDataInHex;
    }
    /**
     * Expects the Base64 text of a PKCS#8-encoded RSA private key.
     */
    private static PrivateKey parsePrivateKey(String prefixedPrivateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] der = Base64.decode(prefixedPrivateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(der);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(spec);
    }

    /**
     * The string's own bytes in the platform default charset are encrypted; they are not
     * hex-decoded. PKCS#1 padding allows at most the modulus size minus 11 bytes of input, for
     * example 117 bytes for a 128-byte modulus. The output is one modulus long, which is 256 hex
     * characters at that size.
     */
    public static String encryptWithPublicKey(String dataInHex, String publicKeyInBase64) {
        String encryptedDataInHex = "";
        try {
            PublicKey publicKey = parsePublicKey(publicKeyInBase64);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = dataInHex.getBytes();
            byte[] encryptedData = cipher.doFinal(data);
            encryptedDataInHex = HexUtils.toHexString(encryptedData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encryptedDataInHex;
    }

    private static final String TAG = "cocos_rsa";
    
    /**
     * PKCS#1 v1.5 encryption padding is random, so the logged hex is different on every run even
     * though the input and key are the same.
     */
    private static void runSelfTest() {
        String source = "50d7b39fdff34007bea63471274a1529a0:99:9b:0f:9e:5d1493955262";
        Log.v(TAG, "source is: " + source);
        try {
            String enString = encryptWithPublicKey(source, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDk5IhtYLevFQmH8eZXYfBhpGrL2qqtNE2sHpyRlcd1tBU5r/o/9MM2HyEcwPZLcWrjZNEiHZgONxtleU0DbOeRy1RHsReFcv1gNn9jt2IXj/rfJ74b11NaoCFsiG5PIFf39HuR4k/9ocy7VabNDdezGWReO7AXFQQk766FVM+BCQIDAQAB");
            Log.v(TAG, "加密之后的字符串为：[" + enString + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
