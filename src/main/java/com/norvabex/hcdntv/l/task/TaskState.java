/*
 * Mutable record of a byte offset, a retry count, a status code and an optional stream buffer, all
 * zero or null when new.
 */
package com.norvabex.hcdntv.l.task;

import com.norvabex.base.StreamBuffer;

public class TaskState {
    public long offset;
    public int retryCount;
    public int status;
    public StreamBuffer.SBuffer buffer;

    public TaskState() {
        offset = 0L;
        retryCount = 0;
        status = 0;
        buffer = null;
    }
}
