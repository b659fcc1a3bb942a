/*
 * Robolectric tests of PdfLoader that run it against the PDFView stub and record, in order, every
 * status it sends to the handler. load starts the loader and idles the main looper until the
 * wanted final status shows up; each test then checks the last status, the page label or the
 * cache. The first test seeds the cache file with a URL on port 1 of localhost, where no download
 * can succeed, so reaching success shows the cached file was used. It does this once with valid
 * PDF bytes and once with bytes that are not a PDF. The second test asks the test backend for
 * missing.pdf.
 */
package pdf.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galvofen.gaokao.Exams.YearsExamsPagersFragmentTest.idleUntil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PdfLoaderTest {
    /**
     * Statuses in arrival order; the handler runs on the main looper, so entries only appear while
     * that looper is idled.
     */
    final ArrayList<Integer> statuses = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            statuses.add(msg.what);
        }
    };
    final PDFView pdfView = new PDFView(RuntimeEnvironment.getApplication(), null);
    final TextView pageLabel = new TextView(RuntimeEnvironment.getApplication());

    void load(PdfLoader loader, int last) throws Exception {
        loader.start(pdfView, pageLabel, handler, false);
        idleUntil(() -> statuses.contains(last));
    }

    @Test
    public void aCachedFileIsShownWithoutDownloadingAndABrokenOneReportsLoadFailed() throws Exception {
        PdfLoader cached = new PdfLoader("http://127.0.0.1:1/unreachable.pdf", "cached.pdf");
        // These are the least bytes the PDFView stub accepts: the %PDF- header and one /Type /Page
        // marker. That gives one page and so the label 1/1.
        Files.write(cached.cacheFile.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n".getBytes(StandardCharsets.ISO_8859_1));
        load(cached, PdfLoader.STATUS_SUCCESS);
        assertEquals(PdfLoader.STATUS_SUCCESS, (int) statuses.get(statuses.size() - 1));
        assertEquals("1/1", pageLabel.getText().toString());

        // Cleared so the broken-file case is judged on its own statuses, not on the success
        // recorded just before.
        statuses.clear();
        PdfLoader broken = new PdfLoader("http://127.0.0.1:1/unreachable.pdf", "broken.pdf");
        // Without the %PDF- header PDFView reports an error, which the loader is expected to turn
        // into STATUS_LOAD_FAILED and never into success.
        Files.write(broken.cacheFile.toPath(), "not a pdf".getBytes(StandardCharsets.ISO_8859_1));
        load(broken, PdfLoader.STATUS_LOAD_FAILED);
        assertFalse(statuses.contains(PdfLoader.STATUS_SUCCESS));
        assertTrue(statuses.contains(PdfLoader.STATUS_LOAD_FAILED));
    }

    @Test
    public void aMissingFileReportsDownloadFailedAndLeavesNoCache() throws Exception {
        PdfLoader missing = new PdfLoader(TestBackend.url() + "GaoKaoPdf/missing.pdf", "missing.pdf");
        load(missing, PdfLoader.STATUS_DOWNLOAD_FAILED);
        assertEquals(PdfLoader.STATUS_DOWNLOAD_FAILED, (int) statuses.get(statuses.size() - 1));
        // A failed download must not leave a file behind that a later load would take as cached.
        assertFalse(missing.isCached());
    }
}
