package org.cybergarage.http;

/**
 * Receives each HTTP request that a server or channel reads.
 */
public interface f {
    void a(HTTPRequest request);
}
