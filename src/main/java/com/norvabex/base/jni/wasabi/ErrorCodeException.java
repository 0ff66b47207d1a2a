/*
 * Turns native result codes into checked exceptions: checkResult treats any nonzero code as a
 * failure, while checkDecryptResult treats only negative codes as a failure, so a non-negative
 * length from a decrypt passes through.
 */
package com.norvabex.base.jni.wasabi;

public class ErrorCodeException extends Exception {
    private static final long serialVersionUID = 5087550287280260960L;

    private int mErrorCode;

    protected ErrorCodeException(int errorCode) {
        super("Wasabi call failed with error " + Integer.toString(errorCode));

        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public static void checkResult(int resultCode) throws ErrorCodeException {
        if (resultCode != 0) {
            throw new ErrorCodeException(resultCode);
        }
    }
    public static void checkDecryptResult(int resultCode) throws ErrorCodeException {
        if(resultCode < 0) {
            throw new ErrorCodeException(resultCode);
        }
    }
}
