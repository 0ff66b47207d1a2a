/*
 * Groups live playback failures into ErrorType categories and answers two yes/no questions about
 * them; both helpers return false for null and for COMMON.
 */
package com.norlelor.video.app.opr.live.errorcode;

public class LiveErrorCode {

    public enum ErrorType{
        COMMON,
        CHECK_AUTH,
        DATA_RESPONSE,
        ANTI_LEECH,
        TIMEOUT
    }

    public static boolean isTimeoutOrAuthError(ErrorType type) {
        if(null==type) {
            return false;
        }
        switch (type) {
            case CHECK_AUTH:
            case TIMEOUT:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * TIMEOUT is the only type that both this method and isTimeoutOrAuthError accept.
     */
    public static boolean isRetryError(ErrorType type) {
        if(null==type) {
            return false;
        }
        switch (type) {
            case TIMEOUT:
            case ANTI_LEECH:
            case DATA_RESPONSE:
                return true;
            default:
                break;
        }
        return false;
    }
}
