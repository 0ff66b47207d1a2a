package app.player.config;

/**
 * An error that the player hands to its state listener: who reports it, the error code and
 * sub-code, a description from ErrorCodes, the native "what" value, and the streams concerned.
 */
public class Envelope {
    public final int module;
    public final int code;
    public final int subCode;
    public final String desc;
    public final String detail;
    public final Object[] extras;

    public Envelope(int module, int code, int subCode, String desc, String detail, Object[] extras) {
        this.module = module;
        this.code = code;
        this.subCode = subCode;
        this.desc = desc;
        this.detail = detail;
        this.extras = extras;
    }

    public static final class ErrorCodes {
        public static final String chinaDrm = "chinaDrm";
        public static final String intertrustDrm = "intertrustDrm";
        public static final String detailBuffStuck = "detailBuffStuck";
        public static final String eosError = "eosError";
        public static final String startError = "startError";
        public static final String requestStuck = "requestStuck";
        public static final String playerError = "playerError";

        private ErrorCodes() {
        }
    }
}
