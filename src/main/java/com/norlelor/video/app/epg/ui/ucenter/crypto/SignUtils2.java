/*
 * Crypto helpers for hybrid encryption of the account cookie. generateAesKey makes a random AES
 * key as Base64, encryptCookie encrypts text with it, and encryptAesKey encrypts the same key with
 * an RSA public key read from a file in the app's files directory, copied from assets on first
 * use. Callers must generate the key first and pass the identical string to both encrypt methods.
 * Failures are logged and become empty strings, not exceptions, and Base64 flag 2 is NO_WRAP, so
 * outputs carry no line breaks.
 */
package com.norlelor.video.app.epg.ui.ucenter.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils2 {
    /**
     * Last value returned by getMd5Key, shared by all callers and overwritten by each call.
     */
    private static String cachedMd5 = "";

    /**
     * 256 bits gives 32 raw bytes, which NO_WRAP Base64 turns into a 44-character string. Returns
     * an empty string when the AES generator is unavailable.
     */
    public static String generateAesKey() {
        SecretKey secKey = null;
        try {
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            kg.init(256);
            secKey = kg.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String keyOrigin = "";
        if (secKey != null) {
            keyOrigin = Base64.encodeToString(secKey.getEncoded(), 2);
            Log.i("SignUtils", "<<getAESKey generated");
        } else {
            Log.e("SignUtils", "getAESKey SecretKey is null ");
        }
        return keyOrigin;
    }

    /**
     * An empty path counts as missing without touching the filesystem.
     */
    private static boolean fileExists(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns null for a missing context, a key file that cannot be copied or read, or bytes that
     * do not parse as an X.509 RSA public key.
     */
    private static RSAPublicKey loadPublicKey() {
        Context context = ResourceUtil.getContext();
        if (context == null) {
            Log.e("SignUtils", "loadPublicKey context is null ");
            return null;
        }
        String filePath = context.getFilesDir().getAbsolutePath();
        Log.i("SignUtils", "loadPublicKey filePath : " + filePath);
        String keyPath = filePath + "/rsa_public_key.pem";
        // Copy the bundled key out of the assets on first use
        if (!fileExists(keyPath)) {
            KeyFileUtils.copyFileFromAssets2(context, "config/rsa_public_key.pem", keyPath);
        }
        // Rechecked after the copy because the copy's result is ignored; this check alone decides
        // whether loading continues.
        if (fileExists(keyPath)) {
            Log.i("SignUtils", "loadPublicKey keyPath : " + keyPath);
        } else {
            Log.e("SignUtils", "loadPublicKey keyPath invalid! ");
            return null;
        }
        File keyFile = new File(keyPath);
        byte[] keyBytes = null;
        try {
            FileInputStream in = new FileInputStream(keyFile);
            in.available();
            keyBytes = new byte[in.available()];
            in.read(keyBytes);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (keyBytes == null || keyBytes.length == 0) {
            Log.e("SignUtils", "loadPublicKey keyBytes invalid! ");
            return null;
        }
        // The whole file is Base64-decoded and the bytes are parsed as an X.509-encoded public
        // key.
        byte[] decodedData = Base64.decode(keyBytes, 2);
        Log.i("SignUtils", "loadPublicKey publicKeyBytes :{" + Base64.encodeToString(decodedData, 2) + "}");
        RSAPublicKey rSAPublicKey = null;
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(decodedData);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            if (keyFactory != null) {
                rSAPublicKey = (RSAPublicKey) keyFactory.generatePublic(bobPubKeySpec);
            }
        } catch (NoSuchAlgorithmException e3) {
            e3.printStackTrace();
        } catch (InvalidKeySpecException e4) {
            e4.printStackTrace();
        }
        return rSAPublicKey;
    }

    /**
     * Decodes the key back to raw bytes, encrypts them with RSA and PKCS#1 padding (mode 1 is
     * ENCRYPT_MODE) and returns NO_WRAP Base64. For example, with a 2048-bit RSA key the 32 key
     * bytes become 256 bytes, which is 344 Base64 characters. Any exception leaves the result
     * empty.
     */
    public static String encryptAesKey(String aesKey) {
        String encryptedKey = "";
        if (aesKey == null || aesKey.isEmpty()) {
            Log.e("SignUtils", "getEncryptAESKey aesKey is null ");
            return "";
        }
        RSAPublicKey publicKey = loadPublicKey();
        if (publicKey == null) {
            Log.e("SignUtils", "getEncryptAESKey rsaPublicKey is null ");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(1, publicKey);
            encryptedKey = Base64.encodeToString(cipher.doFinal(Base64.decode(aesKey, 2)), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("SignUtils", "<<getEncryptAESKey encrypt aeskey:{" + encryptedKey + "}");
        return encryptedKey;
    }

    /**
     * The cookie is checked before the key, so an empty cookie returns an empty string whatever
     * the key. The key must be the Base64 string from generateAesKey, and its decoded bytes form
     * the AES key.
     */
    public static String encryptCookie(String aesKey, String cookie) {
        String encryptedCookie = "";
        if (cookie == null || cookie.isEmpty()) {
            Log.e("SignUtils", "getAESCookie cookie is null ");
            return "";
        }
        if (aesKey == null || aesKey.isEmpty()) {
            Log.e("SignUtils", "getAESCookie key is null ");
            return "";
        }
        try {
            byte[] keyBytes = Base64.decode(aesKey, 2);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // The bare name leaves mode and padding to the provider default, so decryption must
            // use the same transformation.
            Cipher cipher = Cipher.getInstance("AES");
            // Encoding to Base64 and decoding again gives back the same UTF-8 bytes, so the
            // cookie's plain UTF-8 form is what gets encrypted.
            byte[] cookieBytes = Base64.decode(Base64.encodeToString(cookie.getBytes("UTF-8"), 2), 2);
            cipher.init(1, keySpec);
            encryptedCookie = Base64.encodeToString(cipher.doFinal(cookieBytes), 2);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("SignUtils", "<<getCookie after encrypt:{" + encryptedCookie + "}");
        return encryptedCookie;
    }

    /**
     * The lint suppression covers toLowerCase without an explicit locale; inputs that differ only
     * in case hash the same, and a null timestamp throws NullPointerException.
     */
    @SuppressLint({"DefaultLocale"})
    public static String getMd5Key(String timestamp) {
        cachedMd5 = StringUtils.md5(timestamp.toLowerCase());
        return cachedMd5;
    }
}
