/*
 * Opens ResPdfItemDetailActivity on PDFs served by the local test backend for a registered user.
 * It checks that a download is kept in an encrypted cache file and shown decrypted, and that a
 * cache file that does not decrypt to a PDF shows the failure dialog. It also checks that a
 * screenshot notice is counted once and closes the screen at the limit. open builds the intent
 * with name, URL and price text, then polls until the page label fills or a dialog title appears.
 * Media answers every query with one screenshot row stamped with the current time. The last test
 * checks ResponseParser directly.
 */
package com.galvofen.gaokao.Res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.material.DesCrypto;
import app.poetry.store.AppConfig;
import app.utils.Analytics;
import app.utils.AppHelper;
import app.utils.ResponseParser;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ResPdfItemDetailActivityTest {
    String base;

    @Before
    public void setUp() throws Exception {
        base = TestBackend.url();
        // Registers this phone on the backend before each test; the stream is opened only so the
        // request is sent.
        new URL(base + "GaoKaoServlet/register?username=13900000000&password=pw").openStream().close();
        UserSession.instance = new UserSession();
        UserSession.instance.phone = "13900000000";
    }

    ResPdfItemDetailActivity open(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResPdfItemDetailActivity.class)
                .putExtra(ResPdfItemDetailActivity.EXTRA_PDF_NAME, name)
                .putExtra(ResPdfItemDetailActivity.EXTRA_PDF_URL, base + "ResPdf-3/" + name + ".pdf")
                .putExtra(ResPdfItemDetailActivity.EXTRA_PAGER_MONEY, "共2页,6.8元");
        ResPdfItemDetailActivity activity = Robolectric.buildActivity(ResPdfItemDetailActivity.class, intent).setup().get();
        // Up to 250 rounds of 20 ms, about 5 seconds; the loop stops on either outcome, so callers
        // check which one happened.
        for (int i = 0; i < 250 && pageLabel(activity).isEmpty() && dialogTitle() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    static String pageLabel(ResPdfItemDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.pager)).getText().toString();
    }

    static String dialogTitle() {
        // Null-safe because no dialog may have been shown yet; a null result keeps open waiting.
        TextView title = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.temp_title);
        return title == null ? null : title.getText().toString();
    }

    static File cacheFile(String name) {
        // Builds the same cache path the activity writes: the cache key of name + ".pdf", with
        // ".temp" added, in downloadDir.
        return new File(MainApplication.downloadDir, Analytics.getCacheKey(name + ".pdf") + ".temp");
    }

    @Test
    public void aResourceIsFetchedForTheUserKeptEncryptedAndShownDecrypted() throws Exception {
        ResPdfItemDetailActivity activity = open("高考必背古诗文");
        // "1/2" is the first of the two pages, so the PDF was rendered.
        assertEquals("1/2", pageLabel(activity));
        File cached = cacheFile("高考必背古诗文");
        // ISO-8859-1 maps each byte to one char; a file that does not start with %PDF is not
        // stored in plain form.
        assertFalse(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // Decrypting with the sign key gives back a whole PDF, from its "%PDF-" header to its
        // "%%EOF" trailer.
        String plain = new String(DesCrypto.decryptToBytes(AppHelper.getSignKey(), cached.getPath()), StandardCharsets.ISO_8859_1);
        assertTrue(plain.startsWith("%PDF-") && plain.endsWith("%%EOF\n"));
    }

    @Test
    public void aCachedFileThatDoesNotDecryptToAPdfShowsTheFailure() throws Exception {
        File cached = cacheFile("作文素材精选");
        // The download directory may not exist before any download, so it is created first.
        cached.getParentFile().mkdirs();
        // These plain bytes were not encrypted with the app's key, so reading them as a cached
        // file fails.
        Files.write(cached.toPath(), "%PDF-1.4 plain, not encrypted with the app's key".getBytes(StandardCharsets.ISO_8859_1));
        ResPdfItemDetailActivity activity = open("作文素材精选");
        // An empty page label means nothing was rendered.
        assertEquals("", pageLabel(activity));
        assertEquals(activity.getString(R.string.res_show_faile), dialogTitle());
    }

    @Test
    public void aNewScreenshotIsCountedOnceAndTheTwentyFirstClosesTheResource() throws Exception {
        // Registering Media under the "media" authority makes the activity's image query return
        // the single fresh screenshot row.
        Robolectric.buildContentProvider(Media.class).create("media");
        ResPdfItemDetailActivity activity = open("高考必背古诗文");
        // 20 increments leave the count one short of 21, the value at which the screen closes.
        for (int i = 0; i < 20; i++) {
            AppConfig.getInstance().incrementScreenCount();
        }
        // Two change notices for the same screenshot row raise the count only once, from 20 to 21.
        for (int i = 0; i < 2; i++) {
            activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(21, AppConfig.getInstance().getScreenCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReplyWithoutANumericCodeKeepsTheCodeUnset() {
        // A missing code and a code given as an empty string both leave getCode at -1.
        assertEquals(-1, new ResponseParser("{\"data\":\"\"}").getCode());
        assertEquals(-1, new ResponseParser("{\"code\":\"\",\"data\":\"\"}").getCode());
    }

    /** The image store, holding one screenshot taken now. */
    public static class Media extends android.content.ContentProvider {
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The row holds path, file name and time in seconds, in that order, so the caller must
            // ask for three columns in that order.
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png", System.currentTimeMillis() / 1000});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
