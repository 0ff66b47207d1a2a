/*
 * Stores a value of type T in a store under a string key.
 */
package com.norlelor.video.lib.framework.cache.store;

public interface Writer<T>
{
	public void write(String key, T data);
}
