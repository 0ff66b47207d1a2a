/*
 * Fetches a value of type T from a store by its string key.
 */
package com.norlelor.video.lib.framework.cache.store;

public interface Reader2<T>
{
	public T read(String key);
}
