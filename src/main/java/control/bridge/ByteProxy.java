/*
 * Process-wide singleton that forwards each received byte to whichever listener was last set as
 * its delegate.
 */
package control.bridge;

import app.dlna.renderer.ByteListener;

public class ByteProxy implements ByteListener {
	private static ByteProxy instance;
	private ByteListener delegate;

	public static synchronized ByteProxy getInstance() {
		instance = instance == null ? new ByteProxy() : instance;
		return instance;
	}

	@Override
	public void onByte(byte b) {
		// setDelegate must run first, or this call throws NullPointerException.
		delegate.onByte(b);
	}

	public void setDelegate(ByteListener listener) {
		this.delegate = listener;
	}
}
