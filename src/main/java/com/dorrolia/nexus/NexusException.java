package com.dorrolia.nexus;

/** A failure of the nexus connection; keeps the cause that the caller reports. */
public class NexusException extends Exception {
    private final Throwable wrappedThrowable;

    public NexusException(String message, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.wrappedThrowable = wrappedThrowable;
    }

    public Throwable getWrappedThrowable() {
        return wrappedThrowable;
    }
}
