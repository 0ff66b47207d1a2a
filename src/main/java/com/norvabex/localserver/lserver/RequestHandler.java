/*
 * Turns one input into one output, given a timeout and keep-alive flag.
 */
package com.norvabex.localserver.lserver;

public interface RequestHandler<I, O> {
    O handle(I input, int timeout, boolean isKeepAlive);
}
