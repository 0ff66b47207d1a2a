/*
 * Uses Java serialization to write an object into the file that FileCacheManager maps a key to,
 * replacing any earlier content. The write holds a lock on the interned key string, the same lock
 * FileReader2 takes, so a read of the same key cannot run while a write of it is in progress.
 */
package com.norlelor.video.lib.framework.cache.store.serial;

import com.norlelor.video.lib.framework.cache.store.Writer;
import com.norlelor.video.lib.framework.core.cache2.utils.CacheLog;
import com.norlelor.video.lib.framework.core.cache2.utils.FileCacheManager;
import com.norlelor.video.lib.framework.core.cache2.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileWriter2 implements Writer<Serializable>
{
	private FileCacheManager cache;
	public FileWriter2(FileCacheManager cache)
	{
		this.cache = cache;
	}

	@Override
	public void write(String key, Serializable data)
	{
		ObjectOutputStream oos = null;
		// Interning makes equal keys built separately share a single monitor object.
		synchronized(key.intern())
		{
			// A null value writes nothing and leaves any existing file for the key unchanged.
			if(data == null)
				return;
			File file = cache.getFile(key);
			try
			{
				// FileOutputStream truncates an existing file, so the new object replaces the old
				// one.
				oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				oos.writeObject(data);
			}catch(Exception e)
			{
				// The failure is only logged and is not passed to the caller.
				CacheLog.error("ObjectWriter", "write exception: " + e.getMessage());
			}finally
			{
				// Closing flushes the buffered bytes, so the serialized data is complete on disk
				// only after this call.
				IoUtils.close(oos);
			}
		}
		
	}

}
