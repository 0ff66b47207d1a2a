/*
 * Negative codes name the kinds of request failure, one per kind; SERVER_BREAK is a separate
 * positive value of 15.
 */
package com.norlelor.tvapi.api;

public interface HttpErrorConstants {
    int REQUEST_ERROR_CODE = -1;
    int ALREADY_EXECUTED_ERROR_CODE = -2;
    int CREATE_CALL_ERROR_CODE = -3;
    int PARSE_RESPONSE_ERROR_CODE = -4;
    int EMPTY_RESPONSE_ERROR_CODE = -5;
    int HTTP_RESPONSE_NULL_ERROR_CODE = -6;
    int GET_TARGET_CLASS_ERROR_CODE = -7;

    int SERVER_BREAK = 15;
}
