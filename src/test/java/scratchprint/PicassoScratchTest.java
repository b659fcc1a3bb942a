package scratchprint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoScratchTest {
    @Test
    public void t() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ImageView v = new ImageView(RuntimeEnvironment.getApplication());
        final String[] r = {null};
        long t0 = System.currentTimeMillis();
        Picasso.get().setLoggingEnabled(true);
        Picasso.get().load("https://www.exam-portal.example/a.jpg").into(v, new Callback() {
            public void onSuccess() { r[0] = "ok"; }
            public void onError(Exception e) { r[0] = "err " + e; }
        });
        for (int i = 0; i < 2000 && r[0] == null; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        System.err.println("PICASSO " + r[0] + " after " + (System.currentTimeMillis() - t0));
    }
}
