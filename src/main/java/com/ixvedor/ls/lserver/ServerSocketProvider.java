/*
 * Generic factory producing one value of type T per create call.
 */
package com.ixvedor.ls.lserver;

public interface ServerSocketProvider<T, E extends Throwable> {
    T create();
}
