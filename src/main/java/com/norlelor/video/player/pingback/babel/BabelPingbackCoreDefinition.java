package com.norlelor.video.player.pingback.babel;

import java.util.Locale;

/**
 * The babel pingback's vocabulary: event types (each with its "t" value), the parameter keys the
 * player fills and checks, and the module a pingback applies to.
 */
public final class BabelPingbackCoreDefinition {

    public enum PingbackType {
        DEFAULT(""),
        CUSTOM("11"),
        CLICK("20"),
        BLOCKSHOW("21"),
        PAGESHOW("22"),
        PAGESTAY("30"),
        RESOURCESHOW("36");

        private final String type;

        PingbackType(String type) {
            this.type = type;
        }

        /** The value sent as "t". */
        public String getType() {
            return type;
        }
    }

    /** Parameter keys; each is sent under its lower-case name. */
    public enum PingbackParams {
        AID, BLOCK, BSTP, C1, CE, CT, DURATION, FRONTNAME, HD_TYPE, IPOSITION, IS_VIP, LIVE_STATE, OPTYPE,
        PLYPAGET, POSITION, PRTCT, PT, R, RA_SUPPORT, RESULT, RI, RPAGE, RSEAT, R_SOURCE, R_SWITCH, S2, S3, S4,
        SAID, SC1, SECOND_CATE, SEEKMODE, SQPID, STAT, T, TIPTYPE, TM, TNORD, VE;

        public String getKey() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ApplyModule {
        BASELINE_PLAYER
    }

    private BabelPingbackCoreDefinition() {
    }
}
