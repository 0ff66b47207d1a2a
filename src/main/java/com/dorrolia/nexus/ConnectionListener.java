package com.dorrolia.nexus;

/** Told when a nexus connection closes, normally or on an error. */
public interface ConnectionListener {
    void connectionClosed();

    void connectionClosedOnError(Throwable throwable);
}
