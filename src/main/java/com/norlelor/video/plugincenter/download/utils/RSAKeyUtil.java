/*
 * Maps a plugin key to a Base64 public key string. getPublicKey takes the text before the first
 * dot of the key as an id into publicKeyMap. When the key is null or empty, has no id, or its id
 * is not stored, it returns the entry that sorts last instead. The static block fills both maps
 * once, at class load.
 */
package com.norlelor.video.plugincenter.download.utils;

import java.util.Comparator;
import java.util.TreeMap;

public class RSAKeyUtil {


    /**
     * Ids are ordered by length first and then as strings, so numeric ids without leading zeros
     * sort by value ("7" < "10").
     */
    private static TreeMap<String, String> publicKeyMap = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Lengths are never negative, so subtracting them cannot overflow.
            return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
        }
    });
    /**
     * This map uses natural String order, in which "10" would sort before "3".
     */
    private static TreeMap<String, String> publicKeyMapTW = new TreeMap<String, String>();

    static {
        publicKeyMap.put("7", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLxoJ3Gi6bJjDlrik9WVNMMbuydTRlm3sMuUMMGyH/K/YF4jiqdqBhV1vcraoJTGdqmLeANwY+/QLKfrzBcXqBgxd5T4rQJJaUCcJsEcdtpHeuu75C+sFOgeeCR46SwKA5J/u4anc+IpA/UfbUf/nKaEHjI4np+CWWM/N/UWpDbwIDAQAB");
        publicKeyMap.put("8", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaacuLtfnwwaT7r3kK738GX7HYrKSiRVxy0ku4r7XuJJ37Gjmjk+93LmkibtbMKzkrPekSE8Ry3+Qrc8ZPRbFEyc9l7WnyKDRPCmp1x0XZcaYgbAmbYxmXYX85WM0ekZhc952FfdXiYIPWmnME5+4VYnIJvp4nFjeer4SqbsFHhwIDAQAB");
        publicKeyMap.put("9", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIFE78SIoL5NxSdE+RxmEm9aVJJPw6JsLCij4tLd1zs+kqif8KvUzOelxhelxIgkLhUgwXHn2WTms1MKYZnE8fnYE85oqagZt397ZKCTXN4HivyNOS/VYs9nfiJ0jemgjHX7eqxnSC8/wxgJhQ9B1xzp4oSVgFhQ1mw2sOcFH25wIDAQAB");
        publicKeyMap.put("10", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcf+CmZdDWVgszoG0XIFp/6+qD553V5XRpchbIjguuYgyp6/ZDsP1+FbKOcsAQXFiYlSH0jjEH2W/RLI1YW8cmz0yeZFDuq3QHUKJj07+ANPDNvOcvZ0rn/nridTOxT6FqfbVvz+H4gRKcXlC53mFdhc6P+laDfZk6pNOLmVx1qQIDAQAB");
        publicKeyMap.put("11", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCh7lXxAGz73q+tagWYHHp31ApPP1ZPzpN3tn1E3tdDujsDjwCgMIbk4Laa0UaI72/dD+xqptbp8RTSBzqx/Q7zE4d3BgOBAsX/ILNJKKUPniMXj60MiCHvDL4X6vzJa1gDfVoFr7UFGy5xK+z5/iKQA+9KzxnfmL+KAzvNgBTUCQIDAQAB");

        publicKeyMapTW.put("3", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDh9Yd2kkExR2Lsokwv4YSnTs18i9DadThVshRSdc7Kk95rh/xerYQNmSf2e1GNWwZnKMRD8u7Gu3mfWw8X1C/mvF1m3MP14fwe88UpLyB3jJxdhuO5ygQX3Gsd2AYdSfwgedp0EtWVM5qOtQ1+P0Prm213iMUTa3POb6kIjGXdMQIDAQAB");
    }

    public static String getPublicKey(String pluginKey) {

        if(pluginKey == null || pluginKey.isEmpty()) {
            // Keys compare by length, then as strings, so "11" sorts after "9" and lastEntry()
            // returns the key stored under "11".
            return publicKeyMap.lastEntry().getValue();
        }

        // The dot is escaped because split takes a regex; "8.foo" gives ["8", "foo"].
        String[] arr = pluginKey.split("\\.");
        String key = "";

        if (arr != null && arr.length > 0) {

            String tid = arr[0];
            // Example: "8.foo" finds the key stored under "8"; "12.foo" finds nothing and falls
            // through to the last entry.
            key = publicKeyMap.get(tid);
            if(key == null || key.isEmpty()) {
                return publicKeyMap.lastEntry().getValue();
            }
        } else {
            // Reached when the key is only dots, such as "..", because split drops trailing empty
            // strings and returns an empty array.
            return publicKeyMap.lastEntry().getValue();
        }

        return key;
    }

}
