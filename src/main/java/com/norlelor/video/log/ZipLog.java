/*
 * Exposes the exported log zip only through native methods: position, size, reset and reading a
 * single byte.
 */
package com.norlelor.video.log;

/**
 * 导出上传日志的zip包的再包装类
 */
public class ZipLog {
	public native void posHead();
	public native int getSize();
	public native void reset();
	public native byte read();
}
