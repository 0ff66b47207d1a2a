/*
 * Supplies a key string to whatever needs one.
 */
package com.norvabex.localserver.lserver;

public interface KeyProvider {
    String getKey();
}
