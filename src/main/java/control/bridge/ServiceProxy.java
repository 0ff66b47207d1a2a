/*
 * Exposes renderer control through invoke, which hands a command name and arguments to a
 * CommandExecutor built over this object, whose public methods carry that executor's Command
 * annotation. The constructor takes the shared renderer from PlayerBootstrap and hooks the DLNA
 * controller, its status source and the DorviVoService session onto it. startQimoService starts
 * the renderer plus a UDP quick channel on the same address, and stopQimoService tears both down.
 * The playback callbacks write the renderer's AVTransport TransportState variable.
 */
package control.bridge;

import android.text.TextUtils;
import android.util.Log;

import app.dlna.renderer.ByteListener;
import app.dlna.renderer.MediaRendererDevice;

import dorvivo.DorviVoService;

import com.norlelor.android.dlna.sdk.dlnahttpserver.UdpQuicklyChannel;
import com.norlelor.android.dlna.sdk.mediarenderer.service.AVTransport;

import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;

public class ServiceProxy {
	private static ServiceProxy instance;
	private CommandExecutor executor;
	private static final String TAG = "e";
	/** HTTP port of the renderer (the UPnP stack's usual one); 0 takes a free port. */
	public static int httpPort = 4004;
	/**
	 * Address of the last successful start; null before any start and after stopQimoService.
	 */
	private String landerelIp;
	/**
	 * Created on each successful renderer start and cleared by stopQimoService.
	 */
	private UdpQuicklyChannel quickChannel;

	private ServiceProxy() {
		this.executor = new CommandExecutor(this);
		MediaRendererDevice device = PlayerBootstrap.getInstance().getPlayer();
		device.setController(DLNAListenerHandler.getInstance());
		device.setStatusSource(DLNAListenerHandler.getInstance().getStatusSource());
		device.setSession(DorviVoService.getInstance());
	}

	/**
	 * Serves the renderer on the given address, and the quick key channel on UDP at the same
	 * port; true when the renderer is up.
	 */
	@CommandExecutor.Command
	public Boolean startQimoService(String ip, String source, String iconPath, String uuid, long hardOper,
			String deviceName, String deviceId, String extra1, String extra2, int featureBitmap) {
		final MediaRendererDevice device = PlayerBootstrap.getInstance().getPlayer();
		device.setFriendlyName(deviceName);
		// A null or empty uuid keeps the device's current UDN; "abc" becomes "uuid:abc".
		if (!TextUtils.isEmpty(uuid)) {
			device.setUDN("uuid:" + uuid);
		}
		// On failure nothing else is set up and landerelIp keeps its previous value.
		if (!device.start(ip, httpPort)) {
			return Boolean.FALSE;
		}
		landerelIp = ip;
		quickChannel = new UdpQuicklyChannel();
		try {
			// The channel binds to the port the device reports, not to httpPort itself; if binding
			// fails it gets no listeners and is never started, yet TRUE is still returned.
			if (quickChannel.bindAddress(InetAddress.getByName(ip), device.getHTTPPort())) {
				quickChannel.addHttpListener(new HTTPRequestListener() {
					@Override
					public void httpRequestReceived(HTTPRequest request) {
						// A short message is "uuid#timestamp#cmd"; the key is the command's first byte.
						ByteListener listener = device.getByteListener();
						// Example: content "u1#1700#p" splits into "u1", "1700" and "p", so byte
						// 112 ('p') reaches the device's byte listener, which PlayerBootstrap set
						// to ByteProxy.
						listener.onByte(request.getContentString().split("#")[2].getBytes()[0]);
					}
				});
				// Channel state changes go to the device's state listener, ToggleProxy as wired in
				// PlayerBootstrap.
				quickChannel.addChannelListener(device.getStateListener());
				quickChannel.start();
			}
		} catch (UnknownHostException ex) {
			// An unresolvable ip only skips the quick channel; the renderer stays up.
			Log.e(TAG, "quick channel: " + ex.getMessage());
		}
		return Boolean.TRUE;
	}

	@CommandExecutor.Command
	public Boolean stopQimoService() {
		PlayerBootstrap.getInstance().getPlayer().stop();
		// The field is nulled after closing, so a second stop only stops the renderer again.
		if (quickChannel != null) {
			quickChannel.stop();
			quickChannel.close();
			quickChannel = null;
		}
		landerelIp = null;
		return Boolean.TRUE;
	}

	@CommandExecutor.Command
	public String getLanderelIP() {
		return landerelIp;
	}

	@CommandExecutor.Command
	public void init(String platform, String projectId, int videoFormat, int playLogStatus) {
		// Only logs its arguments.
		Log.d(TAG, "init platform=" + platform + " project=" + projectId + " format=" + videoFormat + " log=" + playLogStatus);
	}

	@CommandExecutor.Command
	public void NotifyMessage(String project, boolean isStart) {
		Log.d(TAG, "NotifyMessage " + project + " start=" + isStart);
	}

	@CommandExecutor.Command
	public void onPaused() {
		// Each playback callback maps to one TransportState value; all three stop variants below
		// write STOPPED.
		setTransportState("PAUSED_PLAYBACK");
	}

	@CommandExecutor.Command
	public void onPlaying() {
		setTransportState("PLAYING");
	}

	@CommandExecutor.Command
	public void onStoped() {
		setTransportState("STOPPED");
	}

	@CommandExecutor.Command
	public void onStopDLNA() {
		setTransportState("STOPPED");
	}

	@CommandExecutor.Command
	public void onStopDorvivo() {
		setTransportState("STOPPED");
	}

	private void setTransportState(String state) {
		// Looks up the AVTransport service on the shared renderer each call rather than caching
		// it.
		PlayerBootstrap.getInstance().getPlayer().getService(AVTransport.SERVICE_TYPE)
				.setStateVariable("TransportState", state);
	}

	public static synchronized ServiceProxy getInstance() {
		instance = instance == null ? new ServiceProxy() : instance;
		return instance;
	}

	/**
	 * Returns the command's result, or null when the executor refuses the call or the command
	 * throws; both errors are only logged, so a null result looks the same as a failure.
	 */
	public Object invoke(String command, Object... args) {
		Object object = null;
		try {
			object = executor.invoke(command, args);
		} catch (CommandExecutor.InvocationException refuse) {
			Log.e(TAG, "controlCommandError:");
			refuse.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e(TAG, "controlCommandError:");
			e.printStackTrace();
		}

		return object;
	}
}
