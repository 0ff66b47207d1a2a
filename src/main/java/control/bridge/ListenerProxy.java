/*
 * Process-wide singleton that passes each log call, with its level, tag and buffer, on to the sink
 * last set as its delegate.
 */
package control.bridge;

import app.dlna.renderer.MessageSink;

public class ListenerProxy implements MessageSink {
	private static ListenerProxy instance;
	private MessageSink delegate;

	public static synchronized ListenerProxy getInstance() {
		instance = instance == null ? new ListenerProxy() : instance;
		return instance;
	}

	@Override
	public void log(int level, String tag, StringBuffer buffer) {
		// Throws NullPointerException until setDelegate has been called.
		delegate.log(level, tag, buffer);
	}

	public void setDelegate(MessageSink messageSink) {
		this.delegate = messageSink;
	}
}
