package com.dorrolia.nexus.filter;

import app.messages.Envelope;

/**
 * Interface that allows for implementing classes to do the work of
 * filtering packets.
 *
 */
public interface MessageFilter {

    /**
     * Tests to see if a packet should be accepted by the filter.
     *
     * @param envelope the packet to test.
     * @return true if and only if <tt>envelope</tt> passes the filter.
     */
    boolean matches(Envelope envelope);
}
