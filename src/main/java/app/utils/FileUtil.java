/*
 * File and asset helpers built on the application singleton: copying into a public download
 * directory, recursive deletion, reading bundled asset text into a String, and size probes for
 * local and remote files. Local size checks go through getFileLength, whose -1 for missing paths
 * makes the hasContent variants false for both absent and empty files. I/O errors are mostly
 * printed and turned into default results rather than thrown.
 */
package app.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.galvofen.gaokao.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtil {
	public final static String FILE_KEY = "dabdjsbaefhafhdjahfiahef";
	public final static void copyToAppDir(File source, String name) {
		// Returns without copying when the directory value is null or its length is under 10. The
		// copy's result is dropped, so callers cannot tell whether it worked.
		if (MainApplication.publicDownloadDir == null) { return; }
		if (MainApplication.publicDownloadDir.length() < 10) { return; }
		File dest = new File(MainApplication.publicDownloadDir, name);
		copyFile(source, dest);
	}
	/**
	 * @return false when the copy failed, so dest may be missing or incomplete
	 */
	public static boolean copyFile(File source, File dest) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		boolean copied = false;
		try {
			inputStream = new FileInputStream(source);
			outputStream = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end, so the > 0 test stops there; copied becomes true only
			// once the whole loop has finished.
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
			copied = true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 finally {
				try {
					inputStream.close();
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return copied;
	}

	/**
	 * Children are deleted depth-first and their results ignored. The return value reflects only
	 * the root: false if it is missing or a child left it non-empty.
	 */
	public static boolean deleteRecursive(File root) {
		if (!root.exists()) return false;
		if (root.isFile()) {
			return root.delete();
		}
		for (File file : root.listFiles()) {
			deleteRecursive(file);
		}
		return root.delete();
	}


	public final static String readAssetById(int id) {
		return readAssetByResId(id);
	}

	public static long getRemoteFileLength(String link){
		long length = 0;
		try {
			URL url = new URL(link);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setConnectTimeout(5000);

			// getContentLength opens the connection and gives -1 when the server sends no length;
			// on an exception the method returns 0 instead.
			length = httpUrlConnection.getContentLength();
			httpUrlConnection.disconnect(); //断开连接
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return length;
	}
	public static long getFileLength(String fileName) {
		File f = new File(fileName);
		// Returns -1 for missing paths and for directories, so callers can tell absent (-1) from
		// empty (0).
		if (f.exists() && f.isFile())
			return f.length();
		return -1;
	}
	public final static String readAssetByResId(int id) {
		StringBuffer sb = new StringBuffer();
		try {
			AssetManager assetManager = MainApplication.getInstance().getResources().getAssets();
			// The string resource holds the asset's file name, not its content.
			String fileName = MainApplication.getInstance().getResources().getString(id);
			// The reader decodes with the platform default charset.
			InputStreamReader reader = new InputStreamReader(assetManager.open(fileName));
			char [] buffer = new char[4096];
			int len;
			try {
				while((len = reader.read(buffer)) != -1){
				    sb.append(buffer,0,len);
				}
			} finally {
				reader.close();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a missing resource or an I/O error, whatever was read so far is returned, possibly
		// "".
		return sb.toString();
	}
	
	public final static String readAssetByPath(String path) {
		StringBuffer sb = new StringBuffer();
		try {
			AssetManager assetManager = MainApplication.getInstance().getResources().getAssets();
			// path is relative to the assets root.
			InputStreamReader reader = new InputStreamReader(assetManager.open(path));
			char [] buffer = new char[4096];
			int len;
			try {
				while((len = reader.read(buffer)) != -1){
				    sb.append(buffer,0,len);
				}
			} finally {
				reader.close();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static boolean hasContent(File file) {
		long len = getFileLength(file.getAbsolutePath());
		return len > 0;
	}
	public static boolean hasContentInAppDir(String name) {
		// Builds the path from downloadDir, not the publicDownloadDir that copyToAppDir writes to.
		long len = getFileLength(MainApplication.downloadDir + "/" + name);
		return len > 0;
	}
	public static boolean hasContentAtPath(String path) {
		long len = getFileLength(path);
		return len > 0;
	}
}
