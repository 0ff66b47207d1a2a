/*
 * Classifies integer player error codes for DVB live playback by looking them up in the
 * HncDvbError table and mapping each one to a coarse ErrorType. getErrorTypeByCode is the single
 * decision point and isDvbError wraps it, while isNotPlayerError compares only against the
 * PLAYER_ERROR entry.
 */
package com.norlelor.video.app.opr.live.errorcode;

import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

public class DvbPlayerErrorCode {

    public enum ErrorType {
        COMMON, CA_LOST, PROGRAM_FAIL, NOT_DVB_ERROR
    }

    public static boolean isNotPlayerError(int errorCode) {
        return HncDvbError.PLAYER_ERROR.getErrorCode() != errorCode;
    }

    public static ErrorType getErrorTypeByCode(int errorCode) {
        ErrorType errorType = ErrorType.NOT_DVB_ERROR;

        // Outside DVB live mode, or for code 0, no code counts as a DVB error, so the table lookup
        // is skipped.
        if (!GroupAccountUtils.isDvbLive() || errorCode == 0) {
            return errorType;
        }
        // In DVB mode any nonzero code missing from the table falls back to COMMON, so 999 gives
        // COMMON while 812 gives CA_LOST.
        errorType = ErrorType.COMMON;
        for (HncDvbError hncDvbError : HncDvbError.values()) {
            if (hncDvbError.getErrorCode() == errorCode) {
                errorType = hncDvbError.getErrorType();
                break;
            }
        }
        return errorType;
    }

    public static boolean isDvbError(int errorCode) {
        return getErrorTypeByCode(errorCode) != ErrorType.NOT_DVB_ERROR;
    }


    public enum HncDvbError {
        DESCRAMBLING_START_FAILED(ErrorType.COMMON, 420),
        NO_MORE_CA_RES_TO_DESCRAMBLE(ErrorType.CA_LOST, 452),
        CA_CARD_LOST(ErrorType.CA_LOST, 812),
        CA_CARD_SLEEP(ErrorType.CA_LOST, 2118),
        NO_PROGRAM(ErrorType.PROGRAM_FAIL, 433),
        PROGRAM_TIMEOUT(ErrorType.PROGRAM_FAIL, 10001),
        PLAYER_ERROR(ErrorType.COMMON, 990011);

        private ErrorType errorType;
        private int errorCode;

        HncDvbError(ErrorType type, int code) {
            this.errorType = type;
            this.errorCode = code;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public ErrorType getErrorType() {
            return errorType;
        }
    }
}
