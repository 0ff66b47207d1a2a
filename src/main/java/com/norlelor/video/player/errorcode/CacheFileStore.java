/*
 * Maps cache keys to files under a root directory, creating the file and any missing parent
 * directories on first access so callers can always open it. Touching a file also stamps its
 * modification time with the current clock and records that time in a synchronized map.
 */
package com.norlelor.video.player.errorcode;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CacheFileStore {
	
	private final Map<File,Long> lastModifiedMap;
	private final File rootDir;
	
	public CacheFileStore(File rootDir){
		lastModifiedMap = Collections.synchronizedMap(new HashMap<File, Long>());
		this.rootDir = rootDir;
	}
	
	/**
	 * Creation failures are only printed, not thrown, so the returned file may still not exist.
	 */
	private static void ensureFileExists(File file){
		if(file != null) {
			try {
				String parent = file.getParent();
				File parentFile = new File(parent);
				if(!parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
	}
	
	public File touchFile(String fileName){
		File file = getFile(fileName);
		Long currentModified = Long.valueOf(System.currentTimeMillis());
		file.setLastModified(currentModified.longValue());
		lastModifiedMap.put(file,currentModified);
		return file;
	}

  public File getFile(String fileName) {
    final String pathName = rootDir + File.separator + fileName;
    final File file = new File(pathName);
    if(!file.exists()){
    	ensureFileExists(file);
    }
    return file;
  }
}
