/*
 * The services pass implementations to HttpResult.parseWith to turn a response string into a typed
 * result.
 */
package com.dorrolia.hcim.http;

public interface Parser<T> {
    T parse(String source);
}
