package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * <p>
 * The provider for name.
 * </p>
 */
public interface NameProvider
{
	/**
	 * <p>
	 * Provider name
	 * </p>
	 * 
	 * @return the name
	 */
	String getName();
}
