/*
 * Binds a server to a port and reports its address.
 */
package com.norvabex.localserver.lserver;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public interface ServerControl {
    void bind(int port) throws SocketException, SocketTimeoutException;

    String getAddress();
}
