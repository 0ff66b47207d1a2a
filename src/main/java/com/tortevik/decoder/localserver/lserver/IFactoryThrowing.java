/*
 * Generic factory contract: create builds and returns a value of type T.
 */
package com.tortevik.decoder.localserver.lserver;

public interface IFactoryThrowing<T, E extends Throwable> {

    T create();

}
