package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Server time in milliseconds, read from the "time" field of the answer.
 */
public class TimeResult extends ApiResult {
    public long time;
}
