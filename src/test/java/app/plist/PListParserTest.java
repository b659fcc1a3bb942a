/*
 * Checks that the poem lists AppConfig builds from its bundled plist assets have the expected
 * counts and fields. Clearing the shared instance first makes getInstance build and parse again,
 * so earlier tests cannot leave a cached copy.
 */
package app.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.poetry.store.AppConfig;
import com.galvofen.gaokao.ShiCi.Data.ShiCiData;

@RunWith(RobolectricTestRunner.class)
public class PListParserTest {

    @Test
    public void thePoemListsAreReadFromTheirAssetPlists() {
        AppConfig.instance = null;
        AppConfig config = AppConfig.getInstance();
        assertEquals(3, config.getShiCiList().size());
        ShiCiData first = config.getShiCiList().get(0);
        assertEquals("静夜思", first.getTitle());
        assertEquals("李白", first.getWriter());
        // The expected content keeps the newline between the two lines of the poem.
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。", first.getContent());
        assertTrue(first.isShi());
        assertEquals(2, config.getWenYanWenList().size());
        assertEquals("爱莲说", config.getWenYanWenList().get(1).getTitle());
        // The second prose entry must not be flagged as a poem.
        assertFalse(config.getWenYanWenList().get(1).isShi());
    }
}
