/*
 * Encrypts strings to lowercase hex text and decrypts such text back, using DES with a key made
 * from the first eight bytes of the given string. The constructor builds one encrypt Cipher and
 * one decrypt Cipher, and every later call reuses them, so the doFinal steps are synchronized.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.utils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class DesCipher
{
  private static final char[] HEX_DIGITS;
  private static final int[] HEX_VALUES;
  private Cipher encryptCipher = null;
  private Cipher decryptCipher = null;

  public DesCipher(String paramString)
    throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
  {
    Key localKey = makeKey(paramString.getBytes());
    this.encryptCipher = Cipher.getInstance("DES");
    // Mode 1 is Cipher.ENCRYPT_MODE and mode 2 below is DECRYPT_MODE; init throws
    // InvalidKeyException if the key is rejected.
    this.encryptCipher.init(1, localKey);
    this.decryptCipher = Cipher.getInstance("DES");
    this.decryptCipher.init(2, localKey);
  }

  private static int hexPairToByte(char paramChar1, char paramChar2)
  {
    int i = -1;
    int j = -1;
    // Stops as soon as both characters are found; only the lowercase digits in HEX_DIGITS are
    // matched.
    for (int k = 0; (k < HEX_DIGITS.length) && ((i == -1) || (j == -1)); k++)
    {
      if ((i == -1) && (HEX_DIGITS[k] == paramChar1))
        i = HEX_VALUES[k];
      if ((j == -1) && (HEX_DIGITS[k] == paramChar2))
        j = HEX_VALUES[k];
    }
    // High nibble times 16 plus low nibble, e.g. ('3','f') gives 3*16+15 = 63.
    return j + i * 16;
  }

  private static byte[] hexToBytes(String paramString)
  {
    // Two characters per byte; with an odd length the last character is ignored.
    int i = paramString.length() / 2;
    byte[] arrayOfByte = new byte[i];
    for (int j = 0; j < i; j++)
      arrayOfByte[j] = (byte)hexPairToByte(paramString.charAt(j * 2), paramString.charAt(1 + j * 2));
    return arrayOfByte;
  }

  private Key makeKey(byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte = new byte[8];
    // Copies at most eight bytes; a shorter key string leaves the remaining bytes zero.
    for (int i = 0; (i < paramArrayOfByte.length) && (i < 8); i++)
      arrayOfByte[i] = paramArrayOfByte[i];
    return new SecretKeySpec(arrayOfByte, "DES");
  }

  private String toHex(byte[] paramArrayOfByte)
  {
    int i = paramArrayOfByte.length;
    StringBuffer localStringBuffer = new StringBuffer(i * 2);
    for (int j = 0; j < i; j++)
    {
      int k;
      // Adds 256 to negative bytes to get 0..255, e.g. byte -1 becomes 255 and prints as ff.
      for (k = paramArrayOfByte[j]; k < 0; k += 256);
      // Pads values below 16 with a leading zero so every byte takes exactly two characters, e.g.
      // 10 gives 0a.
      if (k < 16)
        localStringBuffer.append("0");
      localStringBuffer.append(Integer.toString(k, 16));
    }
    return localStringBuffer.toString();
  }

  public String decrypt(String paramString)
    throws BadPaddingException, IllegalBlockSizeException
  {
    // new String uses the platform default charset, matching getBytes in encrypt.
    return new String(decryptBytes(hexToBytes(paramString)));
  }

  private synchronized byte[] decryptBytes(byte[] paramArrayOfByte)
    throws BadPaddingException, IllegalBlockSizeException
  {
    return this.decryptCipher.doFinal(paramArrayOfByte);
  }

  public String encrypt(String paramString)
    throws BadPaddingException, IllegalBlockSizeException
  {
    return toHex(encryptBytes(paramString.getBytes()));
  }

  private synchronized byte[] encryptBytes(byte[] paramArrayOfByte)
    throws BadPaddingException, IllegalBlockSizeException
  {
    return this.encryptCipher.doFinal(paramArrayOfByte);
  }

  /**
   * Runs at class load, before any method reads the tables; HEX_VALUES[k] equals k, the value of
   * HEX_DIGITS[k].
   */
  static
  {
    char[] arrayOfChar = new char[16];
    arrayOfChar[0] = '0';
    arrayOfChar[1] = '1';
    arrayOfChar[2] = '2';
    arrayOfChar[3] = '3';
    arrayOfChar[4] = '4';
    arrayOfChar[5] = '5';
    arrayOfChar[6] = '6';
    arrayOfChar[7] = '7';
    arrayOfChar[8] = '8';
    arrayOfChar[9] = '9';
    arrayOfChar[10] = 'a';
    arrayOfChar[11] = 'b';
    arrayOfChar[12] = 'c';
    arrayOfChar[13] = 'd';
    arrayOfChar[14] = 'e';
    arrayOfChar[15] = 'f';
    HEX_DIGITS = arrayOfChar;
    int[] arrayOfInt = new int[16];
    arrayOfInt[0] = 0;
    arrayOfInt[1] = 1;
    arrayOfInt[2] = 2;
    arrayOfInt[3] = 3;
    arrayOfInt[4] = 4;
    arrayOfInt[5] = 5;
    arrayOfInt[6] = 6;
    arrayOfInt[7] = 7;
    arrayOfInt[8] = 8;
    arrayOfInt[9] = 9;
    arrayOfInt[10] = 10;
    arrayOfInt[11] = 11;
    arrayOfInt[12] = 12;
    arrayOfInt[13] = 13;
    arrayOfInt[14] = 14;
    arrayOfInt[15] = 15;
    HEX_VALUES = arrayOfInt;
  }
}
