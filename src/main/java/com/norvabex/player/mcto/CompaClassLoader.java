/*
 * Returns the class loader that loaded this class, logging it at debug level first.
 */
package com.norvabex.player.mcto;

import com.norvabex.base.utils.Logger2;

public class CompaClassLoader {
	public static ClassLoader getLoader(){
		ClassLoader loader = CompaClassLoader.class.getClassLoader();
		Logger2.debug("getLoader:" + loader);
		return loader;
	}
}
