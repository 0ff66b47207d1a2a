/*
 * Static Java front end to the native "xlog" library, which is loaded when the class is first
 * initialised. If the library is missing, first use of the class fails with an
 * UnsatisfiedLinkError. The level methods pass a fixed priority to native write. The Throwable
 * overloads append a newline and the stack trace text to the message.
 */
package com.norlelor.video.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class XLog {
	/**
	 * These values match the android.util.Log priorities, with FATAL sharing the value 7 used by
	 * Log.ASSERT.
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int FATAL = 7;

	static {
		System.loadLibrary("xlog");
	}

	public static native boolean init(String logDir, int level, boolean syncLevel);
	public static native void setZipLogListener(ZipLogListener listener);
	public static native boolean logExists();
	public static native void release();
	public static native void write(int prio, String tag, String msg);
	public static native void writeByte(byte[] content, int size);
	public static native void sync();
	public static native void enableZipLog(boolean enable);

	public static void v(String tag, String msg) {
		write(VERBOSE, tag, msg);
	}

	public static void d(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		write(INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		write(WARN, tag, msg);
	}

	public static void e(String tag, String msg) {
		write(ERROR, tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		// If the trace string is empty, the message is still sent with a trailing newline.
		write(VERBOSE, tag, msg + '\n' + getStackTraceString(tr));
	}

	public static void d(String tag, String msg, Throwable tr) {
		write(DEBUG, tag, msg + '\n' + getStackTraceString(tr));
	}

	public static void i(String tag, String msg, Throwable tr) {
		write(INFO, tag, msg + '\n' + getStackTraceString(tr));
	}

	public static void w(String tag, String msg, Throwable tr) {
		write(WARN, tag, msg + '\n' + getStackTraceString(tr));
	}

	public static void e(String tag, String msg, Throwable tr) {
		write(ERROR, tag, msg + '\n' + getStackTraceString(tr));
	}

	public static String getStackTraceString(Throwable tr) {
		// A null throwable gives an empty trace, so the overloads that take a Throwable accept
		// null.
		if (tr == null) {
			return "";
		}

		// No stack trace is logged when any cause is an UnknownHostException.
		Throwable t = tr;
		while (t != null) {
			if (t instanceof UnknownHostException) {
				return "";
			}
			t = t.getCause();
		}

		// The trace is printed into an in-memory writer, and the flush makes sure all buffered
		// text reaches the StringWriter before it is read.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
