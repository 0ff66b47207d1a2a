/*
 * Process-wide singleton that forwards each boolean state change to the listener last set as its
 * delegate.
 */
package control.bridge;

import app.dlna.renderer.StateListener;

public class ToggleProxy implements StateListener {
	private static ToggleProxy instance;
	private StateListener delegate;

	public static synchronized ToggleProxy getInstance() {
		instance = instance == null ? new ToggleProxy() : instance;
		return instance;
	}

	@Override
	public void onStateChanged(boolean state) {
		// Throws NullPointerException until setDelegate has been called.
		delegate.onStateChanged(state);
	}

	public void setDelegate(StateListener listener) {
		this.delegate = listener;
	}
}
