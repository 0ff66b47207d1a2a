/*
 * Integer status values: 200 for success, -1 for a failed call.
 */
package com.norlelor.tvapi.api;

public interface HttpCode {

    int HTTP_OK = 200;

    int HTTP_CALL_ERROR = -1;
}
