/*
 * Reads back a Java-serialized object from the file that FileCacheManager gives for a key. Any
 * failure is turned into a null result instead of an exception. It reads the format FileWriter2
 * writes and takes the same per-key lock, so a read of a key waits until a write of that key has
 * finished.
 */
package com.norlelor.video.lib.framework.cache.store.serial;

import com.norlelor.video.lib.framework.cache.store.Reader2;
import com.norlelor.video.lib.framework.core.cache2.utils.CacheLog;
import com.norlelor.video.lib.framework.core.cache2.utils.FileCacheManager;
import com.norlelor.video.lib.framework.core.cache2.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class FileReader2 implements Reader2<Serializable>
{
	private FileCacheManager cache;
	
	public FileReader2(FileCacheManager cache)
	{
		this.cache = cache;
	}

	@Override
	public Serializable read(String key)
	{
		ObjectInputStream ois = null;
		// Locks on the interned key, as FileWriter2 does, so a read waits for a write of the same
		// key.
		synchronized(key.intern())
		{
			try
			{
				// If the file cannot be opened, FileInputStream throws, and the outer catch turns
				// that into null.
				File file = cache.touchFile(key);
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
				// While the header is read, ois is still null, so the finally block cannot close
				// the buffered stream; it is closed here before the exception is rethrown.
				try
				{
					ois = new ObjectInputStream(bis);
				}catch (Exception e)
				{
					bis.close();
					throw e;
				}
				return (Serializable)ois.readObject();
				
			}catch (Exception e)
			{
				// A missing file, a corrupt stream and an unknown class all return the same null
				// as an absent entry.
				CacheLog.error("ObjectReader", "readException:" + e.getMessage());
				return null;
			}finally
			{
				// Closing the ObjectInputStream also closes the buffered and file streams beneath
				// it.
				IoUtils.close(ois);
			}
		}
	}

}
