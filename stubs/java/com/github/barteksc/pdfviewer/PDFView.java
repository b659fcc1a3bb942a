/*
 * Stands in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (not served here; no
 * renderer is rebuilt). It takes a file or bytes, counts the pages, reports the load (or an error for
 * data that is not a PDF) and turns pages by swipe or tap, calling the listeners that were set. It
 * shows the page number, not the page; page errors do not arise, as nothing is rendered.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener onPageChangeListener;
    private boolean swipeEnabled = true;
    private int pageCount;
    private int currentPage;
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    private void jumpTo(int page) {
        if (page < 0 || page >= pageCount) {
            return;
        }
        currentPage = page;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
        invalidate();
    }

    /** Page objects in the data; -1 when it is not a PDF. */
    static int countPages(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            return -1;
        }
        int count = 0;
        // The library parses the file with its PDF engine. Here any data that starts with %PDF-
        // counts one page per "/Type /Page" not followed by a letter, which skips "/Pages". So a
        // file holding just the header and one such marker loads as one page even though nothing
        // else in it is valid.
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            count++;
        }
        return count;
    }

    /** Pages kept in compressed object streams are not seen by countPages; the platform counts them. */
    static int countWithRenderer(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            return renderer.getPageCount();
        } catch (Throwable t) {
            return 0;
        }
    }

    void load(Configurator c) {
        onPageChangeListener = c.onPageChangeListener;
        swipeEnabled = c.swipeEnabled;
        pageCount = 0;
        currentPage = 0;
        try {
            int pages = countPages(c.bytes != null ? c.bytes : Files.readAllBytes(c.file.toPath()));
            if (pages == 0 && c.file != null) {
                pages = countWithRenderer(c.file);
            }
            if (pages <= 0) {
                throw new IOException(pages < 0 ? "not a PDF document" : "no pages found");
            }
            pageCount = pages;
        } catch (IOException e) {
            invalidate();
            if (c.onErrorListener != null) {
                c.onErrorListener.onError(e);
            }
            return;
        }
        if (c.onLoadCompleteListener != null) {
            c.onLoadCompleteListener.loadComplete(pageCount);
        }
        jumpTo(Math.min(c.defaultPage, pageCount - 1));
    }

    /**
     * This stub turns exactly one page per gesture. A move beyond the touch slop goes forward when
     * it moves left; a shorter touch goes forward on the right half and back on the left. The
     * library instead scrolls through pages continuously and does not turn a page on a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            boolean next = Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ? dx < 0 : event.getX() > getWidth() / 2f;
            jumpTo(currentPage + (next ? 1 : -1));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount > 0) {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private boolean swipeEnabled = true;
        private int defaultPage;

        Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        /** Space between pages; nothing is laid out here. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipeEnabled = enable;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        /** Nothing is rendered, so no page error arises. */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Loads on the main thread's next turn, as the library reports from its loading task. */
        public void load() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PDFView.this.load(Configurator.this);
                }
            });
        }
    }
}
