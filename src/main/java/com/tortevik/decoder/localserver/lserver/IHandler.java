/*
 * Generic contract mapping an input to an output, given a timeout and a noTimeout flag.
 */
package com.tortevik.decoder.localserver.lserver;

public interface IHandler<I, O> {

    O handle(I input, int timeout, boolean noTimeout);

}
