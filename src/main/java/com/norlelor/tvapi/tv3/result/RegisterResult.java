package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Answer of the device registration: the credentials that later requests send.
 */
public class RegisterResult extends ApiResult {
    public Data data;

    public static class Data implements java.io.Serializable {
        public String authorization;
        public String passParam;
        public int drmEnableFlag;
        public String manId;
        public String subManId;
        public String uniqueId;
        public String encryptKey;
    }
}
