package com.norvabex.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvabex.base.cache.CacheManager;

import java.io.IOException;

/**
 * Logger to output logs by Log.
 * <p>
 * Logger will keep the latest logs in memory and in the cache.
 */
public final class Logger2 {

	private static final String TAG = "MctoJar";
	private static volatile boolean enabled = true;
	private static final int maxChunkLength = 4000;
	private static final int trimSize = 1024;
	private static final int maxTagLength = 53;
	private static final int MSG_WRITE = 0x11;
	/**
	 * Appended on the writer thread and also cleared and read from callers' threads.
	 */
	private static StringBuffer buffer = new StringBuffer();
	private static HandlerThread writerThread = new HandlerThread("SaveLog-Thread");
	private static volatile Handler writer;
	/**
	 * Stack frames of these classes are skipped when looking for the caller.
	 */
	private static final Class<?>[] callerClasses = {Logger2.class, WriteHandler.class};

	/**
	 * Sets whether to enable logger or not, if set to false, only warning and higher level logs
	 * are printed and recorded.
	 *
	 * @param enabled True if we want to print logs, False otherwise.
	 */
	public static void setEnabled(boolean enabled) {
		Logger2.enabled = enabled;
	}

	/**
	 * Clear all cached logs.
	 */
	public static void clear() {
		if (null != writer) {
			// Queued messages are dropped first so they are not appended after the buffer is
			// emptied.
			writer.removeMessages(MSG_WRITE);
		}
		buffer.delete(0, buffer.length());
	}

	/**
	 * Trim buffer and avoid using too much memory
	 */
	private static void trimBuffer() {
		// Removes 2048 chars from the front until the buffer is at most 256 KiB. For example,
		// 262,200 chars need one pass, leaving 260,152.
		if (buffer.length() > 256 * 1024) {
			buffer.delete(0, trimSize * 2);
			trimBuffer();
		}
	}

	/**
	 * Print warning level log with the caller tag.
	 *
	 * @param msg The message to print.
	 */
	public static void warn(String msg) {
		warn(null, msg);
	}

	/**
	 * Print error level log with the caller tag.
	 *
	 * @param msg The message to print.
	 */
	public static void error(String msg) {
		error(null, msg);
	}

	static class WriteHandler extends Handler {

		public WriteHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			appendToBuffer((String) msg.obj);
		}

	}

	private static void postToWriter(String msg) {
		if (writer == null) {
			synchronized (Logger2.class) {
				// The second check under the lock keeps start() from running twice, because a
				// thread cannot be started again.
				if (writer == null) {
					writerThread.start();
					writer = new WriteHandler(writerThread.getLooper());
				}
			}
		}
		writer.obtainMessage(MSG_WRITE, msg).sendToTarget();
	}

	/**
	 * Append message to {@link #buffer}
	 *
	 * @param msg Append log text.
	 */
	private static void appendToBuffer(String msg) {
		int threshold = 256 * 1024;
		// Over 256 KiB, the whole buffer goes to the cache under one key and is then cleared. If
		// the cache is not ready or the write fails, the buffer is trimmed instead.
		if (buffer.length() > threshold) {
			flushToCache(buffer.toString());
		}
		// Each entry, or each chunk of a long message, ends with CRLF.
		buffer.append(msg).append("\r\n");
	}

	/**
	 * Flush log to cache.
	 *
	 * @param msg Log text.
	 */
	private static void flushToCache(String msg) {
		if(CacheManager.getInstance().isReady()) {
			try {
				CacheManager.getInstance().openCache("logCache").put("log_cach_key", msg);
				buffer.delete(0, buffer.length());
			} catch (IOException e) {
				e.printStackTrace();
				trimBuffer();
			}
		} else {
			trimBuffer();
		}
	}

	/**
	 * Get the latest log text.
	 *
	 * @return The latest log text.
	 */
	public static String getLogContent() {
		String result = "";
		if(CacheManager.getInstance().isReady()) {
			// When the cache holds text, entries buffered since the last flush are not returned.
			result = CacheManager.getInstance().openCache("logCache").getString("log_cach_key");

			// fall back to the in-memory logs when nothing is cached
			if (TextUtils.isEmpty(result)) {
				result = buffer.toString();
			}
		} else {
			result = buffer.toString();
		}
		if(result == null){
			result = "";
		}
		return result;
	}

	/**
	 * @see #warn(String, String)
	 */
	public static void warn(String tag, String msg) {
		printLog(Log.WARN, tag, msg);
	}

	/**
	 * @see #error(String, String)
	 */
	public static void error(String tag, String msg) {
		printLog(Log.ERROR, tag, msg);
	}

	private static String getCallerTag() {
		String fileName = "UnKnow";
		String methodName = "UnKnow";
		int line = -1;
		Throwable stack = new Throwable();
		StackTraceElement[] elems = stack.getStackTrace();
		// When every frame belongs to the skipped classes this is -1, the lookup below throws, and
		// the "UnKnow" defaults stay.
		int fixIndex = findCallerIndex(elems);
		try {
			StackTraceElement elem = elems[fixIndex];
			methodName = elem.getMethodName();
			line = elem.getLineNumber();
			String className = elem.getClassName();
			int cutIndex = className.lastIndexOf(".") + 1;
			fileName = className.substring(cutIndex);
		} catch (Throwable t) {

		}

		StringBuilder buffer = new StringBuilder();
		buffer.append("[").append(TAG).append(" - ").append(fileName);

		// "[MctoJar - " takes 11 chars, leaving the class name at most 20.
		if (buffer.length() > 31) {
			buffer.delete(31, buffer.length());
		}

		buffer.append(" - ");
		buffer.append(methodName).append(":").append(line);
		// Characters are cut from the end of the method name just before ':', so the line number
		// survives. For example, a 60-char tag loses 7 chars.
		if (buffer.length() > maxTagLength) {
			int index = buffer.indexOf(":");
			int trimLen = buffer.length() - maxTagLength;
			if (index > trimLen) {
				buffer.delete(index - trimLen, index);
			}
		}
		buffer.append("]");
		return buffer.toString();
	}


	/**
	 * Print debug level log with the caller tag.
	 *
	 * @param msg The message to print.
	 */
	public static void debug(String msg) {
		debug(null, msg);
	}

	/**
	 * Print info level log with the caller tag.
	 *
	 * @param msg The message to print.
	 */
	public static void info(String msg) {
		info(null, msg);
	}

	/**
	 * @see #debug(String, String)
	 */
	public static void debug(String tag, String msg) {
		printLog(Log.DEBUG, tag, msg);
	}

	/**
	 * @see #info(String, String)
	 */
	public static void info(String tag, String msg) {
		printLog(Log.INFO, tag, msg);
	}

	/**
	 * Print verbose level log with default tag={TAG}.
	 *
	 * @param msg The message to print.
	 */
	public static void verbose(String msg) {
		verbose(TAG, msg);
	}

	/**
	 * @see #verbose(String)
	 */
	public static void verbose(String tag, String msg) {
		printLog(Log.VERBOSE, tag, msg);
	}

	private static void printLog(int level, String tag, String msg) {
		// if enabled, we will show all logs, otherwise, we will only show warning and higher level logs
		if (!enabled && level < Log.WARN ) {
			return;
		}
		tag = tag == null ? getCallerTag() : tag;
		// A null msg throws here. Messages of 4000 chars or more are split at each '\n', and each
		// line is cut into pieces of at most 4000. For example, a 9000-char line gives 4000, 4000
		// and 1000.
		if (msg.length() < maxChunkLength) {
			if (level == Log.ASSERT) {
				Log.wtf(tag, msg);
			} else {
				Log.println(level, tag, msg);
			}
			postToWriter(msg);
		} else {
			int index = 0;
			int length = msg.length();
			while (index < length) {
				int nnIndex = msg.indexOf('\n', index);
				if (nnIndex == -1) {
					nnIndex = length;
				}
				int nIndex = index;
				// Runs at least once, so an empty line is logged as an empty chunk.
				do {
					int endIndex = Math.min(nnIndex, nIndex + maxChunkLength);
					String chunk = msg.substring(nIndex, endIndex);
					if (level == Log.ASSERT) {
						Log.wtf(tag, chunk);
					} else {
						Log.println(level, tag, chunk);
					}
					postToWriter(chunk);
					nIndex = endIndex;
				} while (nIndex < nnIndex);

				// Skips the '\n' itself, which is never logged.
				index = nnIndex + 1;
			}
		}
	}

	private static int findCallerIndex(StackTraceElement[] elems) {
		for (int i = 0; i < elems.length; ++i) {
			String className = elems[i].getClassName();
			boolean matched = false;
			for (int j = 0; !matched && j < callerClasses.length; ++j) {
				matched = callerClasses[j].getName().equals(className);
			}
			if (!matched) {
				return i;
			}
		}
		return -1;
	}
}
