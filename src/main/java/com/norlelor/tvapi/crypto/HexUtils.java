/*
 * Converts between byte arrays and uppercase hex strings. The private helpers render bytes, or hex
 * text, as strings of '0' and '1' through a table with one entry per 4-bit value. AesUtils and
 * RsaUtils use toHexString and hexToBytes to carry binary ciphertext as text.
 */
package com.norlelor.tvapi.crypto;

public final class HexUtils {

    // hex string table
    private static String HEX_CHARS = "0123456789ABCDEF";
    // binary table
    private static String[] BINARY_TABLE = {"0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111",
            "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111"};

    // return hex string
    public static String toHexString(byte[] b) {
        String ret = "";
        String temp0 = null;
        String temp1 = null;
        // Each byte becomes two characters, high 4 bits first. For example, 0x3C gives "3C".
        // Masking with 0xf0 before the shift keeps negative bytes from sign-extending into a bad
        // table index.
        for (int i = 0; i < b.length; i++) {
            temp0 = String.valueOf(HEX_CHARS.charAt((b[i] & 0xf0) >> 4));
            temp1 = String.valueOf(HEX_CHARS.charAt(b[i] & 0x0f));
            ret = ret + temp0 + temp1;
        }
        return ret;
    }



    // return binary string
    private static String toBinaryString(byte[] b) {
        String ret = "";
        int temp0 = 0;
        int temp1 = 0;
        for (byte temp : b) {
            temp0 = (temp & 0xf0) >> 4;
            ret += BINARY_TABLE[temp0];
            temp1 = temp & 0x0f;
            ret += BINARY_TABLE[temp1];
        }
        return ret;
    }


    /**
     * The input is uppercased first, so lowercase hex is accepted. The output length is nLen / 2,
     * so an odd trailing character is ignored. For example, "0a1F" gives {0x0A, 0x1F}. The input
     * is expected to contain only hex digits.
     */
    public static byte[] hexToBytes(String strItem) {
        String hex = HEX_CHARS;
        String strStandardItem = strItem.toUpperCase();
        int nLen = strStandardItem.length();

        byte[] buf = new byte[nLen / 2];
        byte abyte1 = 0;
        byte abyte0 = 0;
        for (int i = 0; i < buf.length; i++) {

            abyte1 = (byte) hex.indexOf(strStandardItem.charAt(i * 2));
            abyte0 = (byte) hex.indexOf(strStandardItem.charAt(i * 2 + 1));
            // The high digit's value is shifted into the top 4 bits and OR-ed with the low digit.
            // For example, 'A' (10) and '5' (5) give 0xA5.
            buf[i] = (byte) ((byte) (abyte1 << 4) | abyte0);
        }
        return buf;
    }

    // hex string to binary string
    private static String hexToBinary(String strEnc) {
        byte[] buf = hexToBytes(strEnc);
        String ret = "";
        int temp0 = 0;
        int temp1 = 0;
        for (byte temp : buf) {
            temp0 = (temp & 0xf0) >> 4;
            ret += BINARY_TABLE[temp0];
            temp1 = temp & 0x0f;
            ret += BINARY_TABLE[temp1];
        }
        return ret;
    }

}
