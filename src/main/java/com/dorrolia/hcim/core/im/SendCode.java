/*
 * Result and error codes for sending. Each constant carries a fixed numeric code, plus a message,
 * a detail code and an elapsed time that chained setters fill in. An enum constant is one shared
 * instance, so these fields are shared by every user of that constant, and a setter changes what
 * all later reads of it see. The static checks throw SendException carrying a constant. The
 * is-methods classify a constant by identity and detail code.
 */
package com.dorrolia.hcim.core.im;

import android.text.TextUtils;

import com.dorrolia.hcim.utils.SendException;

public enum SendCode {
    INIT(0), BAD_PARAMS(1000), HTTP_SERVER_CODE(1001), NO_RESPONSE(1002), INVALID_STATE(6000), PERSISTENT_TIMEOUT(6001), UNKNOWN(8000), BAD_JSON(8001), NULL_CONTEXT(8002);

    private final int code;
    private String message;
    /**
     * -1 means no detail was set, so isHttpSuccessful and isBadResponseCode both return false
     * until a value is given.
     */
    private long detailCode = -1;
    private long elapsed;

    SendCode(int code) {
        this.code = code;
    }

    public static String checkNotEmpty(String s, SendCode errorCode) {
        if (TextUtils.isEmpty(s)) {
            throw new SendException(errorCode);
        }
        return s;
    }

    public static <T> T checkNotNullObject(T object, SendCode errorCode) {
        if (object == null) {
            throw new SendException(errorCode);
        }
        return object;
    }

    /**
     * Sets bit i when params[i] is null or empty, e.g. ("a", "", null) gives binary 110 = 6, then
     * throws with BAD_PARAMS carrying that mask; it returns only when nothing is empty, so the
     * result is 0, including when no params are passed.
     */
    public static int checkParams(String... params) {
        int bitMark = 0;
        for (int i = 0; i < params.length; i++) {
            bitMark |= isEmpty(params[i]) << i;
        }
        if (bitMark != 0) {
            throw new SendException(BAD_PARAMS.setDetailCode(bitMark));
        }
        return bitMark;
    }

    private static int isEmpty(String string) {
        return TextUtils.isEmpty(string) ? 1 : 0;
    }

    public int getCode() {
        return code;
    }

    public long getDetailCode() {
        return detailCode;
    }

    public long getElapsed() {
        return elapsed;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBadParams() {
        return this.equals(BAD_PARAMS) && detailCode > 0;
    }

    public boolean isBadResponseCode() {
        return this.equals(HTTP_SERVER_CODE) && detailCode > 0;
    }

    public boolean isHttpSuccessful() {
        return this.equals(HTTP_SERVER_CODE) && detailCode == 0;
    }

    public boolean isNoResponse() {
        return this.equals(NO_RESPONSE);
    }

    /**
     * True for UNKNOWN, BAD_JSON and NULL_CONTEXT, the constants coded 8000 and up.
     */
    public boolean isOtherException() {
        return getCode() >= 8000;
    }

    public SendCode setDetailCode(long detailCode) {
        this.detailCode = detailCode;
        return this;
    }

    public SendCode setElapsed(long elapsed) {
        this.elapsed = elapsed;
        return this;
    }

    public SendCode setMessage(String message) {
        this.message = message;
        return this;
    }
}
