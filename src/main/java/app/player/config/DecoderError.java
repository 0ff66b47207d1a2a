/*
 * Carries a decoder error; the constructor keeps only the payload, and ErrorCodes holds string
 * names for error categories.
 */
package app.player.config;

public class DecoderError {
    public Object payload;

    public DecoderError(int type, int code, int extra, String message, String detail, Object payload) {
        this.payload = payload;
    }

    /**
     * Mutable static strings, not constants, so any caller can reassign them.
     */
    public static class ErrorCodes {
        public static String playerError = "PLAYER_ERROR";
        public static String startError = "START_ERROR";
        public static String detailBuffStuck = "DETAIL_BUFF_STUCK";
        public static String requestStuck = "REQUEST_STUCK";
        public static String eosError = "EOS_ERROR";
        public static String chinaDrm = "CHINA_DRM";
        public static String intertrustDrm = "INTERTRUST_DRM";
    }
}
