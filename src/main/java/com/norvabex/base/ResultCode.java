/*
 * Enumerates three result states, OK, CANCLE and ERROR, for reporting an outcome.
 */
package com.norvabex.base;

public enum ResultCode {
    OK, CANCLE, ERROR
}
