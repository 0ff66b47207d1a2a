/*
 * Makes sure script files bundled under the assets config folder exist in the app's private files
 * directory, and returns their absolute paths. Each public getter builds a target path, copies the
 * asset only when no file is there yet, then checks again. It returns the path, or an empty string
 * if the file still does not exist. Copying reads the whole asset into memory, creates missing
 * parent folders and writes the bytes through writeBytesToFile. The plugin-info getter names its
 * copy after the host version and first removes other pluginInfo_ files, so a new version gets a
 * fresh copy.
 */
package com.norlelor.data;

import android.content.Context;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsFileUtils {

	private static final String TAG = "JsFileUtils";

	public static String getPlayerConfigPath(Context context) {
		String targetFilePath, targetFileName;
	
		targetFileName = "getPlayerConfig.js";
		targetFilePath = context.getFilesDir().getAbsolutePath();

		// An existing file is never overwritten, so a changed asset is not copied again under this
		// fixed name.
		if (!isFileExists(targetFilePath+"/"+targetFileName)) {
		    copyFileFromAssets(context, "config/"+targetFileName, targetFilePath+"/"+targetFileName);
		}
		// Checked again because the copy result is ignored; a failed copy ends in an empty string.
		if (isFileExists(targetFilePath+"/"+targetFileName)) {
		    return targetFilePath+"/"+targetFileName;
		}
		
		return "";
	}
	/**
	 * Reads the whole asset into memory, sized by available(), and writes it to targetFilePath.
	 * An IOException or a failed write gives false; a file left by a failed write is removed.
	 */
	private static boolean copyFileFromAssets(Context context, String fileInAssets, String targetFilePath) {
	    LogUtils.d(TAG, "copyFileFromAssets(fileInAssets: " + fileInAssets + ", targetFilePath:" + targetFilePath + ")");
	    boolean result = true;
	    InputStream is = null;
	    
	    try {
			is = context.getAssets().open(fileInAssets);
			// readFully blocks until exactly length bytes are read or throws EOFException, which
			// the catch below handles as a failed copy.
			int length = is.available();
			byte[] buffer = new byte[length];
			new DataInputStream(is).readFully(buffer);
			// Closing again in finally has no effect on an already closed stream.
			is.close();
			
			createParentDirs(targetFilePath);
			if (!writeBytesToFile(targetFilePath, buffer)) {
				new File(targetFilePath).delete();
				result = false;
			}
		} catch (IOException e) {
	        LogUtils.d(TAG, "copyFileFromAssets(fileInAssets: " + fileInAssets + ", targetFilePath:" + targetFilePath + "), exception occurs!" + e.toString());
	        result = false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		return result;
	}
	
	private static boolean isFileExists(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}

		File file = new File(filePath);
		return file.exists();
	}

	private static boolean writeBytesToFile(String strParFilePath,byte[] bytes) {
		// Null and empty arrays both give false, so an empty asset counts as a failed write and
		// the caller deletes its target.
		int intFiLength = (bytes == null) ? 0 : bytes.length;
		if (intFiLength == 0) {
			return false;
		}
		
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(strParFilePath);
			if (!file.exists()) {
				// The createNewFile result is ignored; the FileOutputStream below creates or
				// truncates the file in either case.
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(strParFilePath);
			fileOutputStream.write(bytes);
			fileOutputStream.close();
		} catch (Exception e) {
			return false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
	
	public static String getPlayersCapabilityPath(Context context) {
		String targetFilePath, targetFileName;
		
		targetFileName = "getPlayersCapability2.js";
		targetFilePath = context.getFilesDir().getAbsolutePath();

		if (!isFileExists(targetFilePath+"/"+targetFileName)) {
		    copyFileFromAssets(context, "config/"+targetFileName, targetFilePath+"/"+targetFileName);
		}
		if (isFileExists(targetFilePath+"/"+targetFileName)) {
		    return targetFilePath+"/"+targetFileName;
		}
		
		return "";
	}
	
	/**
	 * Creates the missing folders above a file path that does not exist yet; a path that already
	 * exists returns at once.
	 */
	private static void createParentDirs(String strFiPath) {
		File file = new File(strFiPath);
		if (file.exists()) {
			return;
		}
		
		if (file.isDirectory()) {
			file.mkdirs();
		}
		
		file = file.getParentFile();
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static String getPluginInfoPath(Context context) {
        String targetFilePath, targetFileName;
        
        targetFilePath = context.getFilesDir().getAbsolutePath();
        // The host version is part of the name, so version string v gives pluginInfo_v.js and each
        // version has its own copy.
        targetFileName = "pluginInfo_" + base.plugin.host.info.PluginHostInfo.getInstance().getVersion() + ".js";
        if (!isFileExists(targetFilePath + "/" + targetFileName)) {
          // delete the old plugin_info file
          File fileDir = new File(targetFilePath);
          // Only plain files are deleted; a directory whose name matches the prefix is left in
          // place.
          File[] files = fileDir.listFiles(new FileFilter() {
              @Override
              public boolean accept(File file) {
                  return file.getName().startsWith("pluginInfo_");
              }
          });
          for (File file : files) {
              if (file.isFile()) file.delete();
          }

            // The single asset pluginInfo.js is copied under the versioned name.
            copyFileFromAssets(context, "config/"+"pluginInfo.js", targetFilePath+"/"+targetFileName);
        }
        if (isFileExists(targetFilePath+"/"+targetFileName)) {
            return targetFilePath+"/"+targetFileName;
        }
        
        return "";
    }

}
