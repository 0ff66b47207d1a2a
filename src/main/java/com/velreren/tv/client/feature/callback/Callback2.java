package com.velreren.tv.client.feature.callback;

/**
 * Callback without arguments or result.
 */
public interface Callback2 {
	/**
	 * Takes no arguments and returns nothing, so any outcome must be passed through shared state.
	 */
	public void execute();
}
