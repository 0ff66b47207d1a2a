/*
 * Lazily builds one MediaRendererDevice and wires the three proxy singletons in as its response,
 * byte and state listeners.
 */
package control.bridge;

import app.dlna.renderer.MediaRendererDevice;

public class PlayerBootstrap {
	private MediaRendererDevice player;
	private static PlayerBootstrap instance;

	public PlayerBootstrap() {
		// Attaching proxies instead of real listeners lets handlers be swapped later through
		// setDelegate without touching the device again.
		this.player = new MediaRendererDevice(1, 0);
		this.player.setResponseListener(ListenerProxy.getInstance());
		this.player.setByteListener(ByteProxy.getInstance());
		this.player.setStateListener(ToggleProxy.getInstance());
	}

	public MediaRendererDevice getPlayer() {
		return player;
	}

	public static synchronized PlayerBootstrap getInstance() {
		instance = instance == null ? new PlayerBootstrap() : instance;
		return instance;
	}
}
