/*
 * Provides one shared instance that forwards path lookups, stream writes, the size limit and
 * initialisation to a single CacheFile.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;

import com.norlelor.download.base.FileRequest;

import java.io.BufferedInputStream;

public class ImageCache {
	/**
	 * Only saveStream checks this flag; writeStream and the lookups still reach the CacheFile when
	 * it is false.
	 */
	private boolean enabled = true;
	private CacheFile cache = new CacheFile();
	private static ImageCache instance = new ImageCache();

	private ImageCache() {
	}
	
	public static ImageCache getInstance () {
		return instance;
	}
	
	public String getPath(FileRequest req) {
		return cache.getCachedFilePath(req);
	}
	
	public String getCacheDir() {
		return cache.getFileDirName();
	}

	public void init(Context context) {
		cache.init(context);
	}
	
	public String writeStream(FileRequest req, BufferedInputStream bis) {
		return cache.writeFile(req, bis);
	}

	public void setMaxSize(int size) {
		cache.setCacheCount(size);
	}
	
	public String getTempDir() {
		return cache.getCachePath();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getFile(FileRequest req) {
		return cache.getCachedFilePath(req);
	}

	public String saveStream(FileRequest req, BufferedInputStream bis) {
		if (!enabled) {
			// Returns null instead of a path while caching is disabled, so callers must handle a
			// missing path.
			return null;
		}

		return cache.writeFile(req, bis);
	}

	public void putValue(String url, String path) {
		cache.removeFileRecord(url, path);
	}
}
