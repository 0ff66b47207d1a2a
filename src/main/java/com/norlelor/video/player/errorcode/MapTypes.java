/*
 * Yields Map.class typed as any class, since generic arguments go unchecked at runtime.
 */
package com.norlelor.video.player.errorcode;

import java.util.Map;

public class MapTypes {
	@SuppressWarnings("unchecked")
	public static <T> Class<T> mapClass() {
		return (Class<T>)Map.class;
	}
}
