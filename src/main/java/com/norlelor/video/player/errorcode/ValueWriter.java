/*
 * Abstracts storing a value under a key, as ObjectWriter does.
 */
package com.norlelor.video.player.errorcode;

public interface ValueWriter<T> {
	public void write(String key, T value);
}
