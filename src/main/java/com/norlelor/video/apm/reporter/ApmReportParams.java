package com.norlelor.video.apm.reporter;

/**
 * The app's fixed report parameters (platform, product, app id, version, user, key).
 */
public final class ApmReportParams {
    private final String pf;
    private final String p;
    private final String p1;
    private final String appId;
    private final String v;
    private final String u;
    private final String mkey;

    private ApmReportParams(Builder builder) {
        pf = builder.pf;
        p = builder.p;
        p1 = builder.p1;
        appId = builder.appId;
        v = builder.v;
        u = builder.u;
        mkey = builder.mkey;
    }

    public String getPf() {
        return pf;
    }

    public String getP() {
        return p;
    }

    public String getP1() {
        return p1;
    }

    public String getAppId() {
        return appId;
    }

    public String getV() {
        return v;
    }

    public String getU() {
        return u;
    }

    public String getMkey() {
        return mkey;
    }

    public static final class Builder {
        private String pf;
        private String p;
        private String p1;
        private String appId;
        private String v;
        private String u;
        private String mkey;

        public Builder setPf(String pf) {
            this.pf = pf;
            return this;
        }

        public Builder setP(String p) {
            this.p = p;
            return this;
        }

        public Builder setP1(String p1) {
            this.p1 = p1;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setV(String v) {
            this.v = v;
            return this;
        }

        public Builder setU(String u) {
            this.u = u;
            return this;
        }

        public Builder setMkey(String mkey) {
            this.mkey = mkey;
            return this;
        }

        public ApmReportParams build() {
            return new ApmReportParams(this);
        }
    }
}
