/*
 * Checked exception that carries a native result code. checkResult treats any nonzero code as a
 * failure, while checkDecryptResult fails only on negative codes, because a successful decrypt
 * returns a non-negative output length.
 */
package com.tortevik.common.jni.wasabi;

public class ErrorCodeException extends Exception {
    private int errorCode;

    protected ErrorCodeException(int error) {
        super("Wasabi call failed with error " + Integer.toString(error));

        errorCode = error;
    }

    static private final long serialVersionUID = 5087550287280260960L;

    public int getErrorCode() {
        return errorCode;
    }

    public static void checkDecryptResult(int result) throws ErrorCodeException {
        if (result < 0) {
            throw new ErrorCodeException(result);
        }
    }

    public static void checkResult(int result) throws ErrorCodeException {
        if (result != 0) {
            throw new ErrorCodeException(result);
        }
    }
}
