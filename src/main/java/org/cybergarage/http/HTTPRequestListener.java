package org.cybergarage.http;

/**
 * Receives each HTTP request that a server or channel reads.
 */
public interface HTTPRequestListener {
    void httpRequestReceived(HTTPRequest request);
}
