/*
 * Copies configuration files bundled under the assets config folder into the app's private files
 * directory, and keeps any copy already there. copyConfigFiles copies the whole and common files.
 * It then copies one device file chosen by the first letter of the device model, and copies a
 * generic device file instead when that copy fails. copyConfigFromAssets returns one of three
 * status codes, so the caller can tell an existing file from a failure. Private helpers check
 * whether a file exists, create parent folders and write the bytes.
 */
package com.norlelor.data;

import android.content.Context;
import android.os.Build;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlayerConfigUtils {
	private static final String TAG = "PlayerConfigUtils";

	/**
	 * File names are resolved under config/ in the assets and kept unchanged in the destination
	 * folder.
	 */
	private static final String WHOLE_CONF_FILE = "whole.conf";
	private static final String COMMON_CONF_FILE = "common.conf";
	private static final String DEVICE_CONF_FILE = "device_";
	private static final String DEVICE_CONF_EXTENSION = ".conf";
	private static final String CONF_FILE_PATH = "config/";
	private static final String CONF_FILE_OTHERS = "device_other.config";
	/**
	 * Status codes from copyConfigFromAssets; copyConfigFiles compares only against
	 * COPY_FILE_ERROR.
	 */
	private static final int COPY_FILE_SUCCESS = 1;
	private static final int COPY_FILE_ERROR = -1;
	private static final int COPY_FILE_EXIST = 0;
	/**
	 * Returns COPY_FILE_EXIST when the target is already there, COPY_FILE_ERROR on an IOException
	 * or a failed write (whose file is removed), otherwise COPY_FILE_SUCCESS.
	 */
	private static int copyConfigFromAssets(Context ctx, String strAssetsFileName, String strDestDir) {
	    LogUtils.d(TAG, "copyFileFromAssets(fileInAssets: " + strAssetsFileName + ", targetFilePath:" + strDestDir + ")");
        String strAssetsFilePath = CONF_FILE_PATH + strAssetsFileName;
        // The destination is flat: config/whole.conf in the assets becomes strDestDir/whole.conf.
        String strDestPath = strDestDir + "/" + strAssetsFileName;
        if (isFileExists(strDestPath)) {
            LogUtils.d(TAG, strDestPath + "is exited");
            return COPY_FILE_EXIST;
        }
        try {
            InputStream is = ctx.getAssets().open(strAssetsFilePath);
            byte[] buffer;
            try {
                int length = is.available();
                buffer = new byte[length];
                new DataInputStream(is).readFully(buffer);
            } finally {
                is.close();
            }

            createParentDirs(strDestPath);
            // An empty asset also ends here, since writeBytesToFile rejects zero bytes.
            if (!writeBytesToFile(strDestPath, buffer)) {
                new File(strDestPath).delete();
                return COPY_FILE_ERROR;
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "copyFileFromAssets(fileInAssets: " + strAssetsFileName + ", targetFilePath:"
                    + strDestPath + "), exception occurs!" + e.toString());
            return COPY_FILE_ERROR;
        }
        return COPY_FILE_SUCCESS;

	}
	
	public static void copyConfigFiles(Context ctx) {
	    String strDestDir = ctx.getFilesDir().getAbsolutePath();
	    // The results for the whole and common files are ignored.
	    copyConfigFromAssets(ctx, WHOLE_CONF_FILE, strDestDir);
	    copyConfigFromAssets(ctx, COMMON_CONF_FILE, strDestDir);
	    // The model is lowercased before its first character is taken, so a model string starting
	    // with P gives device_p.conf.
	    String strDeviceConfFile = DEVICE_CONF_FILE + Build.MODEL.toLowerCase().substring(0,1) + DEVICE_CONF_EXTENSION;
	    // Falls back to device_other.config only when the model-specific asset could not be read
	    // or written, not when it already exists.
	    if (copyConfigFromAssets(ctx, strDeviceConfFile, strDestDir) == COPY_FILE_ERROR) {
            copyConfigFromAssets(ctx, CONF_FILE_OTHERS, strDestDir);
        }
	}
	private static boolean isFileExists(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}

		File file = new File(filePath);
		return file.exists();
	}

	private static boolean writeBytesToFile(String strParFilePath,byte[] bytes) {
		int intFiLength = (bytes == null) ? 0 : bytes.length;
		if (intFiLength == 0) {
			return false;
		}
		
		try {
			File file = new File(strParFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The try/finally closes the stream whether or not write throws, and the outer catch
			// turns any exception into false.
			FileOutputStream fileOutputStream = new FileOutputStream(strParFilePath);
			try {
				fileOutputStream.write(bytes);
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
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
}
