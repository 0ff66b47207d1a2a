/*
 * Adapts a JobError to the ISdkError interface: getMessage and toString read the wrapped JobError,
 * while every other getter returns a fixed null or zero, so callers that branch on module, code,
 * HTTP or server fields see none of the job's details.
 */
package com.norlelor.video.app.player.error;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.framework.job.JobError;

public class DataError implements ISdkError {

    private JobError jobError = null;

    public DataError(JobError jobError) {
        this.jobError = jobError;
    }

    @Override
    public String getBacktrace() {
        return null;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getErrorInfo() {
        return null;
    }

    @Override
    public String getErrorTrace() {
        return null;
    }

    @Override
    public String getExtra1() {
        return null;
    }

    @Override
    public String getExtra2() {
        return null;
    }

    @Override
    public int getHttpCode() {
        return 0;
    }

    @Override
    public String getHttpMessage() {
        return null;
    }

    @Override
    public int getModule() {
        return 0;
    }

    @Override
    public String getServerCode() {
        return null;
    }

    @Override
    public String getServerMessage() {
        return null;
    }

    @Override
    public String getString() {
        return null;
    }

    @Override
    public int getUniAPIUniqueId() {
        return 0;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public String toUniqueCode() {
        return null;
    }

    /**
     * getMessage dereferences jobError directly, so the wrapped JobError must be non-null before
     * it is called; toString works with null because string concatenation prints it as "null".
     */
    @Override
    public String getMessage() {
        return jobError.getMessage();
    }

    @Override
    public String toString() {
        return "SdkErroProxy{" +
                "JobError=" + jobError +
                '}';
    }
}
