/*
 * Callback for errors tagged with one of four categories.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen;

public interface IErrorHandler {

    public enum ErrorType {
        VIP, COMMON, BLOCK, LIVE;

        /**
         * Maps an ordinal back to its category, or null when out of range. For example, 2 gives
         * BLOCK, while -1 or 4 gives null.
         */
        public static ErrorType getErrorType(int ordinal) {
            for (ErrorType e : ErrorType.values()) {
                if (e.ordinal() == ordinal)
                    return e;
            }
            return null;
        }
    }

    void onError(ErrorType errType, String errMessage);
}
