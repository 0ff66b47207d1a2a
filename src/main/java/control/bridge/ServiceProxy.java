package control.bridge;

import android.util.Log;

import dorvivo.DorviVoService;

import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;

public class ServiceProxy {
	private static ServiceProxy instance;
	private CommandExecutor executor;
	private static final String TAG = "e";

	private ServiceProxy() {
		this.executor = new CommandExecutor(this);
		PlayerBootstrap.getInstance();
		DLNAListenerHandler.getInstance();
		DorviVoService.getInstance();
	}

	public static synchronized ServiceProxy getInstance() {
		instance = instance == null ? new ServiceProxy() : instance;
		return instance;
	}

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
