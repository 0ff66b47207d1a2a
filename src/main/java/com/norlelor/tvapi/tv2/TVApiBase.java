package com.norlelor.tvapi.tv2;

import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.tv2.property.TVApiProperty;

/**
 * Static state shared by the tv2 client: the property holder, the register key pair made from
 * the device's MAC, UUID and version, and the oversea flag.
 */
public class TVApiBase {
    private static final TVApiProperty property = new TVApiProperty();
    private static String registerKey = "";
    private static String secretKey = "";

    public static TVApiProperty getTVApiProperty() {
        return property;
    }

    /** Stores the device values and derives the register key and its secret from them. */
    public static void createRegisterKey(String mac, String uuid, String version) {
        property.setRegisterValues(mac, uuid, version);
        registerKey = HashUtil.hash(uuid + "_" + mac);
        secretKey = HashUtil.hash(registerKey + "_" + version);
    }

    public static String getRegisterKey() {
        return registerKey;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    /** Turns oversea mode on when the key is the hide string that the registration handed out. */
    public static void setOverseaFlag(String key) {
        String hide = property.getHideString();
        if (!HashUtil.isEmpty(hide) && hide.equals(key)) {
            property.setOpenOverSea(true);
        }
    }

    public static void setOverSeaFlag(boolean oversea) {
        property.setOpenOverSea(oversea);
    }

    public static void clearOverSeaFlag() {
        property.setOpenOverSea(false);
    }

    public static boolean getOverseaFlag() {
        return property.isOpenOverSea();
    }
}
