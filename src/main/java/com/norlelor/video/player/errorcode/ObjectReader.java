/*
 * Reads one Java-serialized object from the store's file for a key, touching the file first. Any
 * failure, including an empty newly created file, is logged and returns null.
 */
package com.norlelor.video.player.errorcode;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ObjectReader implements ValueReader<Serializable>{
	private CacheFileStore fileCache;

	public ObjectReader(CacheFileStore fileCache) {
		this.fileCache = fileCache;
	}

    @Override
    public Serializable read(String fileName){
        synchronized (fileName) {
					ObjectInputStream input = null;
					try {
						File file = fileCache.touchFile(fileName);
						FileInputStream fins = new FileInputStream(file);
						BufferedInputStream bis = new BufferedInputStream(fins);
						// If the object stream header can't be read, the buffered stream is closed
						// here, because input stays null and the finally block then closes
						// nothing.
						try {
							input = new ObjectInputStream(bis);
						} catch (Exception e) {
							bis.close();
							throw e;
						}
						return (Serializable) input.readObject();
					} catch (Exception e) {
						Log.e("ObjectReader","readException:" + e.getMessage());
					} finally {
						com.norlelor.video.player.utils.AssetUtils.closeQuietly(input);
					}
					return null;
				}
    }
}
