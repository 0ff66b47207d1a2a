/*
 * Callback type accepted by XLog.setZipLogListener; exportZipLog receives the ZipLog to read.
 */
package com.norlelor.video.log;

public interface ZipLogListener {
	void exportZipLog(ZipLog zipLog);
}
