/*
 * Contract for a session that runs with a timeout and exposes its request URI.
 */
package com.tortevik.decoder.localserver.lserver;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public interface IHTTPSession {

	void execute(int timeout) throws SocketException, SocketTimeoutException;

	String getUri();

}
