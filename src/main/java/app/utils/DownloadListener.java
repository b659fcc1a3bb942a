/*
 * Receives download progress, the finished PDF file, or a failure message.
 */
package app.utils;

import java.io.File;

public interface DownloadListener {
	void onProgress(int progress);
	void onComplete(File pdfFile);
	void onFailed(String message);
}
