package com.norlelor.report.sdk.core.upload.tracker;

import java.util.Map;

/**
 * An error record built by the player's error handling.
 */
public class TrackerRecord {
    public enum ECTYPE {
        OTHER,
        ERROR_DATA,
        ERROR_NATIVEPLAYER,
        ERROR_SYSTEMPLAYER
    }

    public enum ECMODULE {
        PLAYER
    }

    public final String errorCode;
    public final String errorMessage;
    public final String apiName;
    public final ECMODULE module;
    public final ECTYPE type;
    public final String page;
    public final Map<String, String> keyValueMaps;

    private TrackerRecord(Builder builder) {
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
        apiName = builder.apiName;
        module = builder.module;
        type = builder.type;
        page = builder.page;
        keyValueMaps = builder.keyValueMaps;
    }

    public static class Builder {
        private String errorCode;
        private String errorMessage;
        private String apiName;
        private ECMODULE module;
        private ECTYPE type;
        private String page;
        private Map<String, String> keyValueMaps;

        public Builder setErroCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setErrorApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setErrorModule(ECMODULE module) {
            this.module = module;
            return this;
        }

        public Builder setErrorType(ECTYPE type) {
            this.type = type;
            return this;
        }

        public Builder setErrorPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setKeyValueMaps(Map<String, String> keyValueMaps) {
            this.keyValueMaps = keyValueMaps;
            return this;
        }

        public TrackerRecord build() {
            return new TrackerRecord(this);
        }
    }
}
