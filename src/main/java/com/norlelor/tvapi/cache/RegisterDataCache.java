package com.norlelor.tvapi.cache;

public class RegisterDataCache extends ApiCache {

    /**
     * Key under which the value is stored in the "tvapi" preferences file.
     */
    private final String AUTHORIZATION = "Authorization";

    public String getAuthorization() {
        return getString(AUTHORIZATION);
    }

    public void putAuthorization(String authorization) {
        putString(AUTHORIZATION, authorization);
    }
}
