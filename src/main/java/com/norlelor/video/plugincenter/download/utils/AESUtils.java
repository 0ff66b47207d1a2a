/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and exchanges the ciphertext as hex text
 * through HexUtils. Both directions build the key and the IV from the same password string, so a
 * value decrypts only with the password used to encrypt it. Plain text is UTF-8 on both sides.
 * Decrypt() reports every failure as null, while Encrypt() lets its exceptions reach the caller.
 */
package com.norlelor.video.plugincenter.download.utils;

import com.norlelor.tvapi.crypto.HexUtils;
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

public class AESUtils {
    /**
     * Returns null for a null key and for any failure in building the cipher, decoding the hex
     * input or finishing decryption, such as bad padding from a wrong key.
     */
    public static String Decrypt(String sSrc, String sKey)  {
        if (sKey == null) {
            return null;
        }
        try {
            SecretKeySpec skeySpec = createKey(sKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, createIV(sKey));
            byte[] encrypted1 = HexUtils.hexToBytes(sSrc);
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                return originalString;
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A null key gives null, a null sSrc throws from getBytes(), and decoded key bytes that are
     * not a valid AES key length make init() throw InvalidKeyException.
     */
    public static String Encrypt(String sSrc, String sKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (sKey == null) {
            return null;
        }

        SecretKeySpec raw = createKey(sKey);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec spec = createIV(sKey);
        cipher.init(Cipher.ENCRYPT_MODE, raw, spec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        return HexUtils.toHexString(encrypted); // 将加密后的数据转换为字符串返回
    }

    /**
     * The IV bytes come from hex-decoding the password, the same decoding createKey() applies, so
     * key and IV hold equal bytes. CBC needs a 16-byte IV, or init() throws.
     */
    private static IvParameterSpec createIV(String password) {
        if (password == null) {
          password = "";
        }
        StringBuffer iv = new StringBuffer(16);
        iv.append(password);
        while (iv.length() < 16)
          iv.append("0");
        if (iv.length() > 16)
          iv.setLength(16);

        byte[] data = null;
        try {
            data = HexUtils.hexToBytes(password);
        }
        catch (Exception e) {
            e.printStackTrace();
            // When decoding fails, data stays null and the IvParameterSpec constructor throws, so
            // the failure still reaches the caller.
            data = null;
        }
        return new IvParameterSpec(data);
    }

    private static SecretKeySpec createKey(String password) {
        if (password == null) {
             password = "";
         }
         StringBuffer sb = new StringBuffer(16);
         sb.append(password);
         while (sb.length() < 16)
           sb.append("0");
         if (sb.length() > 16)
           sb.setLength(16);

         byte[] data = null;
         try {
           data = HexUtils.hexToBytes(password);
         }
         catch (Exception e) {
           e.printStackTrace();
           data = null;
         }
         // SecretKeySpec rejects a null or empty array, so a password that cannot be decoded ends
         // in an exception here.
         return new SecretKeySpec(data, "AES");
    }
    /**
     * Round-trips a sample string through Encrypt() and Decrypt() with one fixed key, logging the
     * source, the ciphertext and the result.
     */
    public static void test() {
        String source = "www.gowhere.so";
        Log.v("aes", "source is: " + source);
        
        String encrytString = null;
        try {  
            encrytString = AESUtils.Encrypt(source, "1234567890123456");
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
        Log.v("aes", "加密后的字串是：" + encrytString);
            
        String DeString = null;
        try {  
            DeString = AESUtils.Decrypt(encrytString, "1234567890123456");
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
        Log.v("aes", "解密后的字串是：" + DeString);  
    }
}
