package com.velreren.tv.client;

/**
 * The answer of a client call that hands back a value: a code of ErrorCode (SUCCESS or a failure)
 * and, on success, the value.
 */
public class Result<T> {
    private final int code;
    private final T data;

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
