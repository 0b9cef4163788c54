/*
 * Static helpers for the app's folders on external storage and for common file work. initStorage
 * or initStorageDirs must run first: they fill the subfolder paths under a "dancisuoping" root,
 * and until then each path getter returns null. Each getter creates its folder on demand and
 * returns null when the folder cannot be made. The rest creates, checks and deletes files, deletes
 * folder trees, checks free space, copies an asset out of the APK, and unzips an archive with
 * throttled progress while keeping every entry inside the target folder.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils {

	/**
	 * Prefixes "/data" to the data directory, so a data directory of "/data" gives
	 * "/data/data/com.renvatec.huisuoandriod/databases/".
	 */
	public static final String databasePath = new StringBuilder("/data").append(Environment.getDataDirectory().getAbsolutePath()).append("/com.renvatec.huisuoandriod/databases/").toString();
		
	
	
	/**
	 * These paths stay null until an init method runs and each ends with the separator, so file
	 * names can be appended directly.
	 */
	private static String appRootPath = null;
	
	private static String imagesPath = null;
	
	private static String thumbnailsPath = null;
	
	private static String tempPath = null;
	
	private static String audioPath = null;
	
	private static String downloadPath = null;
	
	private static String splashPath = null;
	
	/**
	 * 初始化SDCard目录<br>
	 * 当SDCard不可用时将提示用户
	 * @param context - Context
	 * @return true if successful
	 */
	public static boolean initStorage(Context context) {
		boolean success = false;
		String state = Environment.getExternalStorageState();
		// Anything other than mounted counts as unusable; MEDIA_SHARED (storage exported over USB)
		// gets its own busy message.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			// 以下代码仅在SDCard不可用时提示用户
			int id = R.string.download_no_sdcard_dlg_msg;
			if (state.equals(Environment.MEDIA_SHARED)) {
				id = R.string.download_sdcard_busy_dlg_msg;
			} 
			AppUtils.showToastById(context, id);
		} else {
			String storagePath = Environment.getExternalStorageDirectory().getPath();
			// Guarantees one trailing separator, so "/sdcard" becomes "/sdcard/" before
			// "dancisuoping/" is appended.
			if (!storagePath.endsWith(File.separator)) {
				storagePath += File.separator;
			}
			appRootPath = new StringBuilder(storagePath).append("dancisuoping").append(File.separator).toString();
			imagesPath = new StringBuilder(appRootPath).append("images").append(File.separator).toString();
			thumbnailsPath = new StringBuilder(appRootPath).append("thumbnails").append(File.separator).toString();
			tempPath = new StringBuilder(appRootPath).append("temp").append(File.separator).toString();
			audioPath = new StringBuilder(appRootPath).append("audio").append(File.separator).toString();
			downloadPath = new StringBuilder(appRootPath).append("download").append(File.separator).toString();
			splashPath = new StringBuilder(appRootPath).append("splashscreen").append(File.separator).toString();

			// A .nomedia file tells the Android media scanner to skip this folder and everything
			// under it.
			createFile(new StringBuilder(appRootPath).append(".nomedia").toString());
			
			success = true;
		}
		return success;
	}
	
	/**
	 * 初始化SDCard目录
	 * @return true if successful
	 */
	public static boolean initStorageDirs() {
		boolean success = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String storagePath = Environment.getExternalStorageDirectory().getPath();
			if (!storagePath.endsWith(File.separator)) {
				storagePath += File.separator;
			}
			appRootPath = new StringBuilder(storagePath).append("dancisuoping").append(File.separator).toString();
			imagesPath = new StringBuilder(appRootPath).append("images").append(File.separator).toString();
			thumbnailsPath = new StringBuilder(appRootPath).append("thumbnails").append(File.separator).toString();
			tempPath = new StringBuilder(appRootPath).append("temp").append(File.separator).toString();
			audioPath = new StringBuilder(appRootPath).append("audio").append(File.separator).toString();
			downloadPath = new StringBuilder(appRootPath).append("download").append(File.separator).toString();
			splashPath = new StringBuilder(appRootPath).append("splashscreen").append(File.separator).toString();

			createFile(new StringBuilder(appRootPath).append(".nomedia").toString());
			
			success = true;
		}
		return success;
	}
	
	public static String getAppRootPath() {
		// Each getter returns its path only after ensureDirectory succeeds; a null path gives
		// null.
		return ensureDirectory(appRootPath) ? appRootPath : null;
	}
	
	public static String getImagesPath() {
		return ensureDirectory(imagesPath) ? imagesPath : null;
	}
	
	public static String getSplashPath() {
		return ensureDirectory(splashPath) ? splashPath : null;
	}
	
	public static String getThumbnailsPath() {
		return ensureDirectory(thumbnailsPath) ? thumbnailsPath : null;
	}
	
	public static String getTempPath() {
		return ensureDirectory(tempPath) ? tempPath : null;
	}

	public static String getDatabasePath() {
		return ensureDirectory(databasePath) ? databasePath : null;
	}

	public static String getAudioPath() {
		return ensureDirectory(audioPath) ? audioPath : null;
	}

	public static String getDownloadPath() {
		return ensureDirectory(downloadPath) ? downloadPath : null;
	}
	
	/**
	 * 确保指定路径存在
	 * @param path
	 * @return true if successful
	 */
	private static boolean ensureDirectory(String path) {
		// A null or empty path fails at once.
		boolean success = !TextUtils.isEmpty(path);
		if (success) {
			try {
				File file = new File(path);
				// If a regular file occupies the path, exists is true but isDirectory is false, so
				// mkdirs runs, fails and the result is false.
				if (!file.exists() || !file.isDirectory()) {
					success = file.mkdirs();
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * 创建文件
	 * @param fileName
	 * @return true if successful
	 */
	public static boolean createFile(String fileName) {
		boolean success = !TextUtils.isEmpty(fileName);
		if (success) {
			File destFile = new File(fileName);
			// An existing regular file is left alone and counts as success; only an IOException
			// makes the result false.
			if (!destFile.exists() || !destFile.isFile()) {
				try {
					destFile.createNewFile();
				} catch (IOException ex) {
					ex.printStackTrace();
					success = false;
				}
			}
		}
		return success;
	}
	
	public static boolean fileExists(String path) {
		boolean exists = !TextUtils.isEmpty(path);
		if (exists) {
			File file = new File(path);
			exists = file.exists();
		}
		return exists;
	}

	/**
	 * Best effort: the outcome of delete is not reported.
	 */
	public static final void deleteFileAt(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public static final void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static final void deleteDirectory(String directory) {
		if (!TextUtils.isEmpty(directory)) {
			deleteRecursively(new File(directory));
		}
	}

	/**
	 * Children are removed before the folder itself because File.delete cannot remove a folder
	 * that still has entries.
	 */
	private static void deleteRecursively(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				for (File child : file.listFiles()) {
					if (child.isDirectory()) {
						deleteRecursively(child);
					} else {
						deleteFile(child);
					}
				}
			}
			file.delete();
		}
	}

	public static boolean hasFreeSpace(long bytes) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		// Free bytes are available blocks times block size, e.g. 1000 × 4096 = 4,096,000; the test
		// is strict, so exactly that many bytes requested returns false.
		long freeSpace = stat.getAvailableBlocks() * blockSize;
		return freeSpace > bytes;
	}

	
	/**
	 * 复制APK assets资源文件
	 * @param context
	 * @param assetName
	 * @param destPath
	 */
	public static void copyAsset(Context context, String assetName, String destPath) {
		// Copies in 4096-byte chunks; on any exception both streams are closed and the partial
		// destination file is deleted.
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = context.getAssets().open(assetName);
			output = new FileOutputStream(new File(destPath));
			byte[] cache = new byte[4096];
			int n = 0;
			while ((n = input.read(cache)) != -1) {
				output.write(cache, 0, n);
			}
			output.flush();
			output.close();
			input.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}

			deleteFileAt(destPath);
		}
	}
	
	/**
	 * total is zip.size(), which counts directory entries, while current counts only file entries
	 * written, so current can stay below total.
	 */
	public static interface ProgressListener {
		void onProgress(int total, int current);
	}
	
	/**
	 * 解压缩ZIP文件
	 * @param zipFile
	 * @param targetDirectory
	 * @param listener
	 * @return true if successful
	 */
	public static boolean unzip(String zipFile, String targetDirectory, ProgressListener listener) {
		// A null or empty zip path or a null target fails; an empty target is allowed.
		boolean success = zipFile != null && targetDirectory != null && zipFile.length() != 0;
		if (success) {
			try {
				// A trailing separator is needed because entry names are appended directly to this
				// string.
				targetDirectory = !targetDirectory.endsWith(File.separator) ? (targetDirectory + File.separator) : targetDirectory;
				File dir = new File(targetDirectory);
				if (!dir.exists() || !dir.isDirectory()) {
					dir.mkdirs();
				}
				
				ZipFile zip = new ZipFile(zipFile);
				int total = zip.size();
				int count = 0;
				Enumeration<? extends ZipEntry> enums = zip.entries();
				ZipEntry entry = null;
				File destFile = null;
				InputStream input = null;
				OutputStream output = null;
				
				byte[] buff = new byte[4096];
				int read = 0;
				// Time of the last progress report, used to throttle the listener.
				long t = Clock.now();
				while (enums.hasMoreElements()) {
					entry = enums.nextElement();
					// Directory entries only create folders and do not advance count.
					if (entry.isDirectory()) {
						destFile = resolveEntryFile(targetDirectory, entry.getName());
						destFile.mkdirs();
						continue;
					}
					
					destFile = resolveEntryFile(targetDirectory, entry.getName());
					// Missing parent folders are created first so the output stream can open the
					// file.
					if (!destFile.exists() && !destFile.isFile()) {
						destFile.getParentFile().mkdirs();
						destFile.createNewFile();
					}
					output = new BufferedOutputStream(new FileOutputStream(destFile));
					input = new BufferedInputStream(zip.getInputStream(entry));
					
					while ((read = input.read(buff)) != -1) {
						output.write(buff, 0, read);
					}
					input.close();
					output.flush();
					output.close();
					
					count++;
					
					// 限制进度回调的频率
					if (listener != null && Clock.now() - t > 600L) {
						t = Clock.now();
						listener.onProgress(total, count);
					}
				}
				zip.close();
			} catch (IOException ex) {
				success = false;
			}
		}
		return success;
	}

	private static File resolveEntryFile(String targetDirectory, String entryName) throws IOException {
		// Both the base and the entry target are made canonical, so ".." segments and links are
		// resolved before comparison.
		String basePath = new File(targetDirectory).getCanonicalPath();
		// The separator in the prefix stops "/sdcard/xy" from passing for base "/sdcard/x".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		File destFile = new File(new StringBuilder(targetDirectory).append(entryName).toString());
		String destPath = destFile.getCanonicalPath();
		// E.g. target "/sdcard/x/" with entry "../y" resolves to "/sdcard/y", which fails the
		// prefix test and throws.
		if (!destPath.equals(basePath) && !destPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return destFile;
	}

}
