/*
 * Keeps registration results as strings under fixed preference keys: the authorization value, the
 * pass parameter, the DRM flag, manId, subManId, uniqueId and the encrypt key. Each get and put
 * pair uses the same key. A getter returns null until its put has run, and also while no context
 * is set.
 */
package com.norlelor.tvapi.cache;

public class RegisterDataCache extends ApiCache {

    /**
     * These strings are the stored key names, so renaming one drops any value already saved under
     * the old name.
     */
    private final String AUTHORIZATION = "Authorization";
    private final String PASS_PARAM = "Pass-Param";
    private final String DRM_ENABLE_FLAG = "drmEnableFlag";
    private final String MAN_ID = "manId";
    private final String SUB_MAN_ID = "subManId";
    private final String UNIQUE_ID = "uniqueId";
    private final String ENCRYPT_KEY = "encryptKey";

    public String getAuthorization() {
        return getString(AUTHORIZATION);
    }

    public void putAuthorization(String authorization) {
        putString(AUTHORIZATION, authorization);
    }

    public String getPASS_PARAM() {
        return getString(PASS_PARAM);
    }

    public void putPASS_PARAM(String passParam) {
        putString(PASS_PARAM, passParam);
    }

    /** 0 until a registration has stored the flag. */
    public int getDrmEnableFlag() {
        String flag = getString(DRM_ENABLE_FLAG);
        // A stored value that is not an integer also gives 0, for example "abc" throws
        // NumberFormatException and the catch returns 0.
        try {
            return flag == null ? 0 : Integer.parseInt(flag);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stored as a decimal string, for example 1 becomes "1", which getDrmEnableFlag parses back.
     */
    public void putDrmEnableFlag(int flag) {
        putString(DRM_ENABLE_FLAG, String.valueOf(flag));
    }

    public String getManId() {
        return getString(MAN_ID);
    }

    public void putManId(String manId) {
        putString(MAN_ID, manId);
    }

    public String getSubManId() {
        return getString(SUB_MAN_ID);
    }

    public void putSubManId(String subManId) {
        putString(SUB_MAN_ID, subManId);
    }

    public String getUniqueId() {
        return getString(UNIQUE_ID);
    }

    public void putUniqueId(String uniqueId) {
        putString(UNIQUE_ID, uniqueId);
    }

    public String getENCRYPTKey() {
        return getString(ENCRYPT_KEY);
    }

    public void putENCRYPTKey(String key) {
        putString(ENCRYPT_KEY, key);
    }
}
