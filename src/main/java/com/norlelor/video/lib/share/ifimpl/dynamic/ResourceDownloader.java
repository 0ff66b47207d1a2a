/*
 * Downloads a zip from a URL and extracts it into a resource folder, reporting the outcome through
 * DownloadCallback. download names the zip after the MD5 of the URL, buildZipPath chooses external
 * or internal storage for it, DownloadManager2 fetches it, and on success unzipFile checks it and
 * extracts it into resourceDir. A failed download and a failed extraction both end in onFailure.
 * The zip is deleted only after a successful extraction.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import android.os.Environment;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.theme.ZipUtils;
import com.norlelor.video.lib.share.plugin.DownloadManager2;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.SimpleLoadStrategy;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceDownloader {
	public interface DownloadCallback {
		
		void onSuccess();

		void onFailure();
	}
	
	private String resourceDir = DynamicResourcePaths.RESOURCE_DIR;
	/**
	 * Serialises extractions on this instance, so two finished downloads never unzip into
	 * resourceDir at the same time.
	 */
	private Object lock = new Object();

	private String buildZipPath(String urlMD5) {
		String sdCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		LogUtils.d(TAG, "filePath: sd dir=", sdCardPath);
		
		String cacheDir = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath();
		LogUtils.d(TAG, "filePath, memory dir=", cacheDir);
		
		String filePath = cacheDir + File.separator + urlMD5 + ".zip";
		File folder = new File(sdCardPath);
		// External storage is used only when it is writable and its spare quantity less FILE_SIZE
		// (10485760) exceeds FILE_SIZE_DOUBLE (5242880), that is, when it is more than 15728640.
		// Otherwise the internal files path built above is kept.
		if (FileUtil.sdcardCanWrite() && DeviceUtils.getSDCardSpareQuantity() - FILE_SIZE > FILE_SIZE_DOUBLE && folder.isDirectory() && folder.canWrite()) {
			LogUtils.d(TAG, "filePath, sd card can write");
			filePath = sdCardPath + File.separator + urlMD5 + ".zip";
		}
		
		return filePath;
	}
	
	private boolean unzipFile(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			LogUtils.d(TAG, "unZipFile, zip file path is empty");
			return false;
		}
		
		File file = new File(filePath);
		if (file.exists()) {
			synchronized (lock) {
				File oldFile = new File(resourceDir);
				// A plain file at the target path is removed so the folder can be extracted there;
				// an existing folder is left in place.
				if (oldFile.exists() ) {
					if (oldFile.isFile()) {
						oldFile.delete();
					}
				}
				
				// Nothing is extracted if any entry would resolve outside the target folder, and
				// the zip is kept in that case.
				if (!hasEntriesWithin(file, oldFile)) {
					LogUtils.e(TAG, "unZipFile, zip entry outside target dir, file=", filePath);
					return false;
				}

				boolean success = ZipUtils.unzip(file.getAbsolutePath(), oldFile.getAbsolutePath());

				if (success) {
					file.delete();
				}
				
				return success;
			}
		} else {
			LogUtils.e(TAG, "unZipFile, skin zip do not exist!file=", filePath);
		}
		
		return false;
	}
	
	public void download(String url, final DownloadCallback callback) {
		LogUtils.d(TAG, "download-url-", url);
		
		String md5Url = StringUtils.md5(url);
		String filePath = buildZipPath(md5Url);
		
		DownloadItem item = new DownloadItem.Builder(url, filePath).setLoadStrategy(new SimpleLoadStrategy()).build();
		
		DownloadManager2.download(item, new com.norlelor.video.lib.share.plugin.download.DownloadCallback() {
			@Override
			public void onFailure(DownloadItem item) {
				LogUtils.e(TAG, "download theme error, item = ", item);
				if(callback != null) {
					callback.onFailure();
				}
			}
			
			@Override
			public void onSuccess(DownloadItem item) {
				LogUtils.d(TAG, "download finished, filePath - > ", item.savePath);
				
				boolean success = unzipFile(item.savePath);
				
				if(callback != null) {
					if (success) {
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}
			}
		});
		
	}

	public void setResourceDir(String dir) {
		this.resourceDir = dir;
	}

	private static boolean hasEntriesWithin(File zip, File destDir) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			// Canonical paths resolve ".." and links, so an entry named "../x" maps into the
			// parent folder and fails the prefix test.
			String base = destDir.getCanonicalPath();
			// The trailing separator stops a sibling folder such as resource2 from matching the
			// prefix of resource.
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
				// An entry that resolves to the folder itself is allowed. An archive that cannot
				// be read fails the check through the IOException path.
				if (!target.equals(base) && !target.startsWith(basePrefix)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			LogUtils.e(TAG, "check zip entries failed, ", e);
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static final String TAG = "ResourceDownloader";
	private static final int FILE_SIZE = 10 * 1024 * 1024;
	private static final int FILE_SIZE_DOUBLE = 5 * 1024 * 1024;
}
