/*
 * Manages process-wide QtpClient setup through a lazily created singleton. init starts the client
 * once and then requests cloud configuration. release stops the client and clears the flag, so a
 * later init starts it again. Starting writes a default log ini on external storage if none
 * exists, points the client's config dir and log config at that file, applies the conf before
 * setting pool limits, then starts the client.
 */
package com.norvabex.livenet;

import android.os.Environment;

import com.norvabex.base.CloudConfigManager;
import com.norvabex.base.SoHelper;
import com.norvabex.base.utils.IoUtils;
import com.norvabex.base.utils.Logger2;
import com.norvabex.qtp.QtpClient;
import com.solletor.SolleTorConnector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Singleton class for qtp management.
 * 
 */
public final class QtpManager {

	/* ******************************************************************************************* */
	// Private Fields.

	private static volatile QtpManager instance;

	private SolleTorConnector solleTorConnector = null;

	// Flag which indicates initialize completed or not.
	public boolean initialized = false;

	private static final String LOG_CONFIG_PATH = "/hvod/ppslog.ini";


	/* ******************************************************************************************* */
	// Public Methods.

	public static QtpManager getInstance() {
		// Double-checked locking on a volatile field. resetInstance clears it without taking
		// the lock.
		if (instance == null) {
			synchronized (QtpManager.class) {
				if (instance == null) {
					instance = new QtpManager();
				}
			}
		}
		return instance;
	}

	/** Initialize qtp structure. */
	public boolean init() {
		// Repeated calls return true without restarting anything. A failed start leaves
		// initialized false, so the next call retries.
		if (initialized) {
			return true;
		}

		// The curl plugin path is resolved through SoHelper and handed to the client as curlPath.
		String curlPath = SoHelper.getInstance().getSoPath("libmctocurl.so");
		boolean startOk = startQtp(curlPath);
		if (!startOk) {
			Logger2.error("init QTP Error");
			return false;
		}

		// Configuration is requested only after the client has started, and initialized is set
		// last so any earlier failure allows a retry.
		CloudConfigManager.getInstance().requestConfig();

		initialized = true;
		return true;
	}


	public void release() {
		if(solleTorConnector != null) {
			solleTorConnector.uninit();
		}
		solleTorConnector = null;
		QtpClient.getInstance().stop();
		initialized = false;
	}

	/**
	 * A later getInstance builds a new object with initialized false. Any QtpClient started
	 * earlier keeps running unless release was called.
	 */
	public void resetInstance() {
		instance = null;
	}

	/* ******************************************************************************************* */
	// Private Methods.

	private boolean startQtp(String curlPlugPath) {
		try {
			QtpClient client = QtpClient.getInstance();
			// The same file path is used as both configDir and logConfigPath.
			String path = Environment.getExternalStorageDirectory().toString()
					+ LOG_CONFIG_PATH;
			createLogFile(path);

			client.getQtpClientConf()
					.configDir(path)
					.curlPath(curlPlugPath)
					.logConfigPath(path);

			// applyConf runs after the conf builder calls and before the pool settings and start.
			client.applyConf();

			// 设置并发访问的相关参数
			client.keepAlivePoolSize(5)
					.keepAliveTime(60)
					.maxPoolSize(20)
					.maxRequests(100)
					.maxRequestsPerHost(3);

			client.start();

			Logger2.info("Cooper qtp version:" + QtpClient.version());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (UnsatisfiedLinkError e) {
			SoHelper.getInstance().reportError(SoHelper.JniType.QTP, e.getMessage());
			return false;
		}
	}

	private void createLogFile(String path) throws IOException {
		File file = new File(path);
		if (file.exists()) {
			return;
		}
		// Cuts at the last separator: for a path ending in /hvod/ppslog.ini, the directory is the
		// part ending in /hvod.
		String dirPath = path.substring(0, path.lastIndexOf(File.separator));
		File fileDir = new File(dirPath);
		boolean exist = fileDir.exists();
		// The directory is created only when missing; a default ini is written whenever the file
		// is missing.
		boolean ret = exist || fileDir.mkdirs();
		if (!ret) {
			return;
		}
		// If createNewFile returns false, nothing is written and no exception is raised, so
		// startQtp carries on.
		ret = file.createNewFile();
		if (!ret) {
			return;
		}

		FileOutputStream fout = null;
		OutputStreamWriter writer = null;
		BufferedWriter bfwriter = null;

		try {
			fout = new FileOutputStream(file);
			writer = new OutputStreamWriter(fout);
			bfwriter = new BufferedWriter(writer);
			// The default ini holds a [log] section with open=0 and logcatLoglevel=Error, and the
			// last line has no trailing newline.
			bfwriter.write("[log]");
			bfwriter.newLine();
			bfwriter.write("open=0");
			bfwriter.newLine();
			bfwriter.write("logcatLoglevel=Error");
			bfwriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the outermost writer first, then each stream beneath it.
			IoUtils.closeQuietly(bfwriter);
			IoUtils.closeQuietly(writer);
			IoUtils.closeQuietly(fout);
		}
	}
}
