/*
 * A Callable that also exposes a running flag and a cleanup hook.
 */
package com.norvabex.base.task;

import java.util.concurrent.Callable;

public interface Task<T> extends Callable<T> {
	
	boolean isRunning();
	
	void cleanup();
	
	void setRunning(boolean running);

}
