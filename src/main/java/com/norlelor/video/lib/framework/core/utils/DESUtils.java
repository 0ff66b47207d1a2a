/*
 * Encrypts strings with a DES key into lowercase hex and decrypts such hex back into strings. The
 * constructor derives an 8-byte key and initializes one encrypting and one decrypting Cipher,
 * which the instance keeps for its lifetime. encrypt goes from bytes through the cipher to hex;
 * decrypt reverses this through hexStringToBytes. Cipher calls are synchronized because a Cipher
 * keeps internal state between calls.
 */
package com.norlelor.video.lib.framework.core.utils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    /**
     * Convert byte array to hex string
     */
    private String bytesToHex(byte[] bytes) {
        // Negative bytes are shifted into 0..255, so -1 becomes 255 and prints as ff. Values below
        // 16 get a leading zero, so every byte yields exactly two characters.
        int value = 0;
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int index = 0; index < bytes.length; index++) {
            value = bytes[index];
            while(value < 0) {
                value += 256;
            }
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(value, 16));
        }
        return sb.toString();
    }

    private synchronized byte[] decryptBytes(byte[] raw) throws BadPaddingException, IllegalBlockSizeException {
        return decryptCipher.doFinal(raw);
    }

    private synchronized byte[] encryptBytes(byte[] raw) throws BadPaddingException, IllegalBlockSizeException {
        return encryptCipher.doFinal(raw);
    }

    public String decrypt(String raw) throws BadPaddingException, IllegalBlockSizeException {
        final byte[] bytes = hexStringToBytes(raw);
        // Here and in encrypt, strings and bytes are converted with the platform default charset,
        // so a round trip matches only when both sides share that default.
        return new String(decryptBytes(bytes));
    }

    public String encrypt(String raw) throws BadPaddingException, IllegalBlockSizeException {
        byte[] bytes = raw.getBytes();
        byte[] encrypted = encryptBytes(bytes);
        return bytesToHex(encrypted);
    }

    private Key createDesKey(byte[] bytes) {
        // Copies at most the first 8 key bytes. Shorter keys leave the remaining bytes zero and
        // longer keys are cut off, so two keys that share their first 8 bytes give the same
        // cipher.
        byte[] desKeyBytes = new byte[8];
        for (int i = 0; i < bytes.length && i < desKeyBytes.length; i++) {
            desKeyBytes[i] = bytes[i];
        }
        return new SecretKeySpec(desKeyBytes, "DES");
    }

    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    /**
     * Parallel to hexDigits: the value of hexDigits[i] is hexValues[i].
     */
    private static final int[] hexValues = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };

    /**
     * Convert a pair of hex chars to a byte value
     */
    private static int hexPairToByte(char a, char b) {
        int digitVals = hexDigits.length;
        int aval = -1;
        int bval = -1;

        // Looks up both characters in one scan and stops once both are found. Only lowercase
        // digits match; for example, "3f" gives 3*16 + 15 = 63.
        for (int index = 0; index < digitVals; index++) {
            if (aval == -1  && hexDigits[index] == a) {
                aval = hexValues[index];
            }
            if (bval == -1 && hexDigits[index] == b) {
                bval = hexValues[index];
            }
            if (aval != -1 && bval != -1)
                break;
        }

        return aval * 16 + bval;
    }

    /**
     * Convert hex string to byte array
     */
    private static byte[] hexStringToBytes(String hex) {
        // Two characters make one byte; an odd trailing character is ignored.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];

        for (int index = 0; index < len; index++) {
            bytes[index] = (byte) hexPairToByte(hex.charAt(index * 2), hex.charAt(index * 2 + 1));
        }

        return bytes;
    }

    public DESUtils(String key)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Key desKey = createDesKey(key.getBytes());

        // Cipher.getInstance("DES") leaves mode and padding to the provider's defaults. Both
        // ciphers use the same key, so decrypt reverses encrypt.
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);

        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
    }

    public DESUtils()
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Uses a fixed built-in key string.
        this("DES_DEFAULT_KEY_PLACEHOLDER");
    }

}
