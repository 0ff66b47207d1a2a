/*
 * Computes MD5 digests of strings, byte arrays and files and renders each as 32 hex characters.
 * The two MD5() methods convert bytes to hex inline, while md5() and md5sum() share toHexString().
 * checkMd5() compares a file's md5sum() against an expected value. On failure, MD5() and md5sum()
 * give null and md5() gives back its input.
 */
package com.norlelor.video.plugincenter.download.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5Util {
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B','C', 'D', 'E', 'F' };      

    /**
     * Encodes src with the platform default charset, so non-ASCII text may hash differently under
     * different defaults; the output is uppercase.
     */
    public static String MD5(String src) {
        String md5 = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = src.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst =MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift and the mask keeps only the
                // high nibble: 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA,
                // giving 'A'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5 = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return md5;
    }
    
    /**
     * Comparison ignores case, and an unreadable file makes md5sum() return null, so the check is
     * false.
     */
    public static boolean checkMd5(String filepath, String md5value){
        String curr_md5 = md5sum(filepath);
        if(curr_md5 != null && curr_md5.equalsIgnoreCase(md5value)){
            return true;
        }
        return false;
    }
    
    /**
     * toHexString() yields uppercase, so isLower decides the final case; a null strSrc fails
     * inside the try and comes back as null.
     */
    public static String md5(String strSrc, boolean isLower)
    {
        MessageDigest md = null;
        // the input itself is returned when hashing fails
        String strDes = strSrc;
        try
        {
            byte[] bt = strSrc.getBytes("UTF-8");
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bt, 0, bt.length);
            strDes = toHexString(md.digest());
            if (!isLower) {
                strDes = strDes.toUpperCase();
            }else {
                strDes = strDes.toLowerCase();
            }
        } catch (Exception e) {
        }
        return strDes;
    }

    public static String md5sum(String filename) {
        FileInputStream in = null;
        String retString = null;
        try
        {
            byte[] buffer = new byte[1024];
            in = new FileInputStream(filename);
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            while (true) {
                int ret = in.read(buffer);
                // read() returns -1 at end of file, which ends the loop, and each chunk of up to
                // 1024 bytes is hashed with its actual length ret.
                if (ret <= 0) {
                    break;
                }
                messagedigest.update(buffer, 0, ret);
            }
            retString = toHexString(messagedigest.digest());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
		    if (in != null) {
			    try{
				    in.close();
			    } catch(IOException e) {
				    e.printStackTrace();
			    }
		    }
        }
        
        return retString;
    }
    
    /**
     * Masking with 0xF0 before the unsigned shift keeps the index in 0..15, so negative bytes map
     * to valid digits.
     */
    private static String toHexString(byte[] bytes){
        StringBuilder hexString = new StringBuilder(2*bytes.length);
        for(int i = 0; i < bytes.length; i ++){
            hexString.append(HEX_DIGITS[(bytes[i]&0xF0)>>>4])
                     .append(HEX_DIGITS[bytes[i]&0x0F]);
        }
        return hexString.toString();
    }
    
    public static String MD5(byte[] data){
        // 用来将字节转换成16进制表示的字符
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                             'A', 'B', 'C', 'D', 'E', 'F' };
 
        String md5 = null;
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(data);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // The bound of 16 matches the fixed 16-byte MD5 digest length, so str is filled
            // completely.
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5=new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
}
