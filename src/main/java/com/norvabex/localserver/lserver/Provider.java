/*
 * Generic factory whose single method returns a value of type T.
 */
package com.norvabex.localserver.lserver;

public interface Provider<T, E extends Throwable> {
    T create();
}
