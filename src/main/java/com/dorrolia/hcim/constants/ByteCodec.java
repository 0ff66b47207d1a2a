/*
 * Holds a static lookup table from string keys to byte arrays, which is filled once when the class
 * loads. It also offers two conversions between strings and bytes, both delegated to NexusCodec.
 * Callers read keyTable directly. No code here adds or removes entries after the static block,
 * though the map itself stays writable because only the reference is final.
 */
package com.dorrolia.hcim.constants;

import com.dorrolia.nexus.util.NexusCodec;

import java.util.HashMap;

public class ByteCodec {

    /**
     * Final fixes only the reference. The map is populated by the static initializer below, which
     * the JVM runs before any other code can use the class's static members.
     */
    public final static HashMap<String, byte[]> keyTable = new HashMap();

    /**
     * Delegates string-to-bytes conversion to NexusCodec. HCConfig.fromJson uses it to turn the
     * JSON category string into the stored category bytes.
     */
    public static byte[] toBytes(String key) {
        return NexusCodec.stringToBytes(key);
    }

    /**
     * Conversion in the opposite direction of toBytes, also delegated to NexusCodec, for turning
     * byte arrays back into text.
     */
    public static String toText(byte[] bytes) {
        return NexusCodec.bytesToString(bytes);
    }

    static {
        // Registers the key "ALL" first, then the decimal strings "0" through "111" in ascending
        // order, 113 entries in all. Keys are matched as exact strings, so a lookup with "07" or "
        // 7" misses and get returns null.
        keyTable.put("ALL", new byte[] { });
        keyTable.put("0", new byte[] { });
        keyTable.put("1", new byte[] { });
        keyTable.put("2", new byte[] { });
        keyTable.put("3", new byte[] { });
        keyTable.put("4", new byte[] { });
        keyTable.put("5", new byte[] { });
        keyTable.put("6", new byte[] { });
        keyTable.put("7", new byte[] { });
        keyTable.put("8", new byte[] { });
        keyTable.put("9", new byte[] { });
        keyTable.put("10", new byte[] { });
        keyTable.put("11", new byte[] { });
        keyTable.put("12", new byte[] { });
        keyTable.put("13", new byte[] { });
        keyTable.put("14", new byte[] { });
        keyTable.put("15", new byte[] { });
        keyTable.put("16", new byte[] { });
        keyTable.put("17", new byte[] { });
        keyTable.put("18", new byte[] { });
        keyTable.put("19", new byte[] { });
        keyTable.put("20", new byte[] { });
        keyTable.put("21", new byte[] { });
        keyTable.put("22", new byte[] { });
        keyTable.put("23", new byte[] { });
        keyTable.put("24", new byte[] { });
        keyTable.put("25", new byte[] { });
        keyTable.put("26", new byte[] { });
        keyTable.put("27", new byte[] { });
        keyTable.put("28", new byte[] { });
        keyTable.put("29", new byte[] { });
        keyTable.put("30", new byte[] { });
        keyTable.put("31", new byte[] { });
        keyTable.put("32", new byte[] { });
        keyTable.put("33", new byte[] { });
        keyTable.put("34", new byte[] { });
        keyTable.put("35", new byte[] { });
        keyTable.put("36", new byte[] { });
        keyTable.put("37", new byte[] { });
        keyTable.put("38", new byte[] { });
        keyTable.put("39", new byte[] { });
        keyTable.put("40", new byte[] { });
        keyTable.put("41", new byte[] { });
        keyTable.put("42", new byte[] { });
        keyTable.put("43", new byte[] { });
        keyTable.put("44", new byte[] { });
        keyTable.put("45", new byte[] { });
        keyTable.put("46", new byte[] { });
        keyTable.put("47", new byte[] { });
        keyTable.put("48", new byte[] { });
        keyTable.put("49", new byte[] { });
        keyTable.put("50", new byte[] { });
        keyTable.put("51", new byte[] { });
        keyTable.put("52", new byte[] { });
        keyTable.put("53", new byte[] { });
        keyTable.put("54", new byte[] { });
        keyTable.put("55", new byte[] { });
        keyTable.put("56", new byte[] { });
        keyTable.put("57", new byte[] { });
        keyTable.put("58", new byte[] { });
        keyTable.put("59", new byte[] { });
        keyTable.put("60", new byte[] { });
        keyTable.put("61", new byte[] { });
        keyTable.put("62", new byte[] { });
        keyTable.put("63", new byte[] { });
        keyTable.put("64", new byte[] { });
        keyTable.put("65", new byte[] { });
        keyTable.put("66", new byte[] { });
        keyTable.put("67", new byte[] { });
        keyTable.put("68", new byte[] { });
        keyTable.put("69", new byte[] { });
        keyTable.put("70", new byte[] { });
        keyTable.put("71", new byte[] { });
        keyTable.put("72", new byte[] { });
        keyTable.put("73", new byte[] { });
        keyTable.put("74", new byte[] { });
        keyTable.put("75", new byte[] { });
        keyTable.put("76", new byte[] { });
        keyTable.put("77", new byte[] { });
        keyTable.put("78", new byte[] { });
        keyTable.put("79", new byte[] { });
        keyTable.put("80", new byte[] { });
        keyTable.put("81", new byte[] { });
        keyTable.put("82", new byte[] { });
        keyTable.put("83", new byte[] { });
        keyTable.put("84", new byte[] { });
        keyTable.put("85", new byte[] { });
        keyTable.put("86", new byte[] { });
        keyTable.put("87", new byte[] { });
        keyTable.put("88", new byte[] { });
        keyTable.put("89", new byte[] { });
        keyTable.put("90", new byte[] { });
        keyTable.put("91", new byte[] { });
        keyTable.put("92", new byte[] { });
        keyTable.put("93", new byte[] { });
        keyTable.put("94", new byte[] { });
        keyTable.put("95", new byte[] { });
        keyTable.put("96", new byte[] { });
        keyTable.put("97", new byte[] { });
        keyTable.put("98", new byte[] { });
        keyTable.put("99", new byte[] { });
        keyTable.put("100", new byte[] { });
        keyTable.put("101", new byte[] { });
        keyTable.put("102", new byte[] { });
        keyTable.put("103", new byte[] { });
        keyTable.put("104", new byte[] { });
        keyTable.put("105", new byte[] { });
        keyTable.put("106", new byte[] { });
        keyTable.put("107", new byte[] { });
        keyTable.put("108", new byte[] { });
        keyTable.put("109", new byte[] { });
        keyTable.put("110", new byte[] { });
        // "111" is the highest registered key. Adding a key means adding a put here, and a put on
        // a key that already exists replaces its earlier value.
        keyTable.put("111", new byte[] { });
    }

}
