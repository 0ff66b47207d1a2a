/*
 * Abstracts reading a cached value for a key, as ObjectReader does.
 */
package com.norlelor.video.player.errorcode;

public interface ValueReader<T> {
	T read(String key);
}
