/*
 * Serializes one value into the store's file for a key, overwriting its previous contents. A null
 * value writes nothing, and errors are logged, not thrown.
 */
package com.norlelor.video.player.errorcode;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectWriter implements ValueWriter<Serializable>{
	
	private CacheFileStore fileCache;

	public ObjectWriter(CacheFileStore fileCache) {
		this.fileCache = fileCache;
	}

	@Override
	public void write(String fileName, Serializable value) {
        ObjectOutputStream output = null;
        synchronized (fileName) {
            if (value == null) {
                return;
            }
            // getFile creates the file and its parent directories when they are missing, so the
            // output stream can open it.
            File file = fileCache.getFile(fileName);
            try {
                FileOutputStream outfins = new FileOutputStream(file);
                BufferedOutputStream outbos = new BufferedOutputStream(outfins);
                output = new ObjectOutputStream(outbos);
                output.writeObject(value);
            } catch (Exception e) {
                Log.e("ObjectWriter", "write exception: " + e.getMessage());
            } finally {
                // Closing the object stream flushes its buffer and closes the file stream beneath
                // it.
                com.norlelor.video.player.utils.AssetUtils.closeQuietly(output);
            }
        }
    }
}
