/*
 * Gets a PDF from a url into a cache file in MainApplication.downloadDir and shows it in a
 * PDFView, reporting each stage to a Handler. start() stores the view, page label, handler and
 * encrypted flag, then loadOrDownload either loads the existing cache file or begins a download.
 * OkHttpFinal is tried first and DownloadManager is used if it fails. Both finish by renaming the
 * download file to the cache file, and postLoadFile then runs loadContent on the handler's thread.
 * Encrypted files are decrypted into memory with the sign key; other files are read straight from
 * disk.
 */
package pdf.loader;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.github.barteksc.pdfviewer.PDFView;
import com.galvofen.gaokao.MainApplication;

import app.material.DesCrypto;
import app.utils.Analytics;
import app.utils.AppHelper;
import app.utils.FileUtil;

import download.DownloadListener;
import download.DownloadManager;
import download.DownloadTask;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class PdfLoader {
    /**
     * Source address that both downloaders fetch.
     */
    public String url;
    public String fileName;

    /**
     * The name of the completed download, which loadOrDownload and isCached test for content. It
     * depends only on fileName, so every loader for the same fileName shares one cache file.
     */
    public String cacheFileName = null;
    public String downloadFileName = null;

    /**
     * Target of both downloaders; it becomes cacheFile only through renameDownloadedFile.
     */
    public File downloadFile = null;
    public File cacheFile = null;
    /**
     * Named by fileName itself and written only by exportCachedFile.
     */
    public File finalFile = null;

    public PDFView pdfView;
    public TextView pageLabel;

    /**
     * Receives every status and progress message and runs the load; while it is null, messages are
     * dropped and postLoadFile does nothing.
     */
    public Handler handler;
    /**
     * Chooses between decrypting the cache file into bytes and loading it directly.
     */
    public boolean encrypted = false;

    /**
     * Used as Message.what; STATUS_PROGRESS messages carry the percent in obj, and the others
     * carry fileName.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_DOWNLOAD_FAILED = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_RENAME_FAILED = 4;
    public static final int STATUS_PROGRESS = 5;
    public static final int STATUS_LOADING = 6;
    public static final int STATUS_START = 7;

    /**
     * Taken once, when the class is initialised, and used as the DesCrypto key for every encrypted
     * load.
     */
    public static final String decryptKey = AppHelper.getSignKey();

    /**
     * Only builds names and File objects; no file is read or created until start().
     */
    public PdfLoader(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;

        this.cacheFileName = Analytics.hash(fileName) + ".temp";
        // Downloads land in a timestamp-named file and become the cache file only by rename once
        // complete, so isCached never sees a partial download. Only two loaders for the same
        // fileName built in the same millisecond share this name.
        this.downloadFileName = Analytics.hash(fileName) + "-" + System.currentTimeMillis() + ".temp";

        this.downloadFile = new File(MainApplication.downloadDir, downloadFileName);
        this.cacheFile = new File(MainApplication.downloadDir, cacheFileName);

        this.finalFile = new File(MainApplication.downloadDir, fileName);
    }

    /**
     * Same content test as isCached; a hit posts the load and performs no network request.
     */
    public final void loadOrDownload() {
        if (FileUtil.hasContentAtPath(cacheFile.getAbsolutePath())) {
            postLoadFile();
        } else {
            downloadWithOkHttpFinal();
        }
    }

    /**
     * Second downloader, used only after OkHttpFinal reports failure; its success path is the same
     * rename-then-load as the first.
     */
    public final void downloadWithFileDownloader() {
        DownloadManager.getInstance().create(url)
                .setPath(downloadFile.getPath())
                .setListener(new DownloadListener() {
                    @Override
                    public void warn(DownloadTask task) {
                    }

                    @Override
                    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void pending(DownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
                        // The 100L makes the multiplication long, so soFarBytes*100 cannot
                        // overflow int on files above about 21 MB. For example, 5,000,000 of
                        // 20,000,000 bytes gives 25.
                        sendProgress((int) (soFarBytes * 100L / totalBytes));
                    }

                    @Override
                    public void connected(DownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void completed(DownloadTask task) {
                        renameDownloadedFile();
                    }

                    @Override
                    public void error(DownloadTask task, Throwable e) {
                        // Ends the attempt, since no further downloader is tried after this one.
                        sendStatus(STATUS_DOWNLOAD_FAILED);
                    }
                })
                .start();
    }

    public final void downloadWithOkHttpFinal() {
        // On onDone() the finished file is renamed and loaded, and on onFailure() the other downloader
        // retries the same url into the same temp file. Progress from onProgress() is forwarded unchanged.
        HttpRequest.download(url, downloadFile,
                new FileDownloadCallback() {
                    @Override
                    public void onDone() {
                        renameDownloadedFile();
                    }

                    @Override
                    public void onFailure() {
                        // Fall back to the other downloader
                        downloadWithFileDownloader();
                    }

                    @Override
                    public void onProgress(int progress, long speed) {
                        sendProgress(progress);
                    }

                    // STATUS_START is sent by start() rather than here.
                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Decrypts the whole file into memory; loadContent treats a null result as a load failure.
     */
    public final byte[] readDecryptedBytes(File file) {
        return DesCrypto.decryptToBytes(decryptKey, file.getAbsolutePath());
    }

    /**
     * The same test loadOrDownload uses, so callers can know beforehand whether start() will skip
     * the network.
     */
    public boolean isCached() {
        return FileUtil.hasContentAtPath(cacheFile.getAbsolutePath());
    }

    /**
     * Reached from either downloader's completion callback; a failed rename reports
     * STATUS_RENAME_FAILED and leaves the download file where it is.
     */
    public final void renameDownloadedFile() {
        if (renameFile(downloadFile, cacheFile)) {
            postLoadFile();
        } else {
            sendStatus(STATUS_RENAME_FAILED);
        }
    }

    /**
     * Reports File.renameTo's result; that call returns false on failure instead of throwing.
     */
    public final boolean renameFile(File srcFile, File dstFile) {
        if (srcFile.renameTo(dstFile)) {
            return true;
        }
        return false;
    }

    /**
     * Copies rather than moves, so cacheFile stays and later loads of this fileName still find it.
     */
    public String exportCachedFile() {
        String path = finalFile.getAbsolutePath();
        // null when the copy failed, so no caller reports a missing or partial file as saved
        return FileUtil.copyFile(cacheFile, finalFile) ? path : null;
    }

    /**
     * A new Message is built on each call; fileName in obj lets one handler tell several loaders
     * apart.
     */
    public final void sendStatus(int status) {
        Message msg = new Message();
        msg.what = status;
        msg.obj = fileName;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * obj holds the percent as a boxed Integer instead of fileName, so progress messages do not
     * say which file they belong to.
     */
    public final void sendProgress(int progress) {
        Message msg = new Message();
        msg.what = STATUS_PROGRESS;
        msg.obj = progress;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs loadContent on the handler's thread whichever downloader finished. It reads the fields
     * when it runs, so the view and flag are those stored by start().
     */
    public final void postLoadFile() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContent(pdfView, cacheFile, pageLabel, encrypted);
                }
            });
        }
    }

    /**
     * The fields must be set before loadOrDownload, because postLoadFile and the status calls read
     * them. STATUS_START is sent afterwards, so when the file is cached the posted load is already
     * ahead of it in the handler's queue.
     */
    public void start(PDFView pdfView, TextView pageLabel, Handler handler, boolean encrypted) {
        this.pdfView = pdfView;
        this.pageLabel = pageLabel;
        this.handler = handler;
        this.encrypted = encrypted;

        loadOrDownload();

        sendStatus(STATUS_START);
    }

    /**
     * Sends STATUS_LOADING, then STATUS_SUCCESS or STATUS_LOAD_FAILED from the PDFView listeners;
     * errors on single pages are ignored. The label is 1-based, so page 0 of 12 shows "1/12".
     */
    public final void loadFromFile(PDFView pdfView, File file, final TextView pageLabel) {
        sendStatus(STATUS_LOADING);
        pdfView.fromFile(file)
                .spacing(10)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        if (null != pageLabel) {
                            pageLabel.setText((page + 1) + "/" + pageCount);
                        }
                    }
                })
                .enableSwipe(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        sendStatus(STATUS_LOAD_FAILED);
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        sendStatus(STATUS_SUCCESS);
                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {

                    }
                })
                .defaultPage(0)
                .load();
    }

    /**
     * Same setup as loadFromFile, but it reads the document from memory; it is used for decrypted
     * content.
     */
    public final void loadFromBytes(PDFView pdfView, byte[] bytes, final TextView pageLabel) {
        sendStatus(STATUS_LOADING);

        pdfView.fromBytes(bytes)
                .spacing(10)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        if (null != pageLabel) {
                            pageLabel.setText((page + 1) + "/" + pageCount);
                        }
                    }
                })
                .enableSwipe(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        sendStatus(STATUS_LOAD_FAILED);
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        sendStatus(STATUS_SUCCESS);
                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {

                    }
                })
                .defaultPage(0)
                .load();
    }

    /**
     * The encrypted branch never touches file directly; it depends on readDecryptedBytes returning
     * null on failure to reach STATUS_LOAD_FAILED.
     */
    public final void loadContent(PDFView pdfView, File file, final TextView pageLabel, boolean encrypted) {
        if (encrypted) {
            byte[] pdfBytes = readDecryptedBytes(file);
            if (pdfBytes != null) {
                loadFromBytes(pdfView, pdfBytes, pageLabel);
            } else {
                sendStatus(STATUS_LOAD_FAILED);
            }
        } else {
            if (file != null) {
                loadFromFile(pdfView, file, pageLabel);
            } else {
                sendStatus(STATUS_LOAD_FAILED);
            }
        }
    }
}
