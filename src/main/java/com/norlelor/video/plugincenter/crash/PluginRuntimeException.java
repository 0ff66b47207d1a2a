/*
 * Unchecked exception for plugin failures, built from a cause, a message, or both, each passed to
 * RuntimeException.
 */
package com.norlelor.video.plugincenter.crash;

public class PluginRuntimeException extends RuntimeException {
    public PluginRuntimeException(Throwable cause) {
        super(cause);
    }

    public PluginRuntimeException(String message) {
        super(message);
    }

    public PluginRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
