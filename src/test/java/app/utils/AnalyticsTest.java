package app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void isCodeReadsAPlainOrQuotedBodyAndAJsonCode() {
        assertTrue(Analytics.isCode("0", 0));
        assertTrue(Analytics.isCode("\"1002\"", 1002));
        assertTrue(Analytics.isCode("{\"code\":2,\"data\":\"\"}", 2));
        assertFalse(Analytics.isCode("{\"code\":\"0\"}", 2));
        assertFalse(Analytics.isCode(null, 0));
    }
}
