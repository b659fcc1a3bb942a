/*
 * Drives the resources tab of MainActivity against the local test backend. It checks the subject
 * pages and item rows the tab builds, and the gate an item click passes through: login, then a
 * share prompt, then a screenshot limit. It also checks a list that arrives after the activity is
 * destroyed, and a stored reply carrying code 105. setUp resets the static state the fragment and
 * singletons keep between tests. openResTab builds the activity and polls until the pager has an
 * adapter. item, text and dialogTitle read rows and the latest dialog, so each assertion sees what
 * a user would see.
 */
package com.galvofen.gaokao.Res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.R;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.material.LocalPrintFileManager;
import app.poetry.store.AppConfig;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ResItemListFragmentTest {
    MainActivity activity;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        // clickCount is a private static field, so it survives from one test to the next;
        // resetting it to 0 keeps the second test's count exact, where six clicks open and the
        // seventh prompts.
        java.lang.reflect.Field clicks = ResItemListFragment.class.getDeclaredField("clickCount");
        clicks.setAccessible(true);
        clicks.set(null, 0);
        // A null instance makes getInstance build a fresh manager instead of reusing one from an
        // earlier test.
        LocalPrintFileManager.instance = null;
        UserSession.instance = new UserSession();
        UserSession.instance.userPlace = "北京";
        UserSession.instance.subjects = "历史地理政治";
        UserSession.instance.openRes = true;
        // Clearing the flag makes AppConfig initialize again, so values such as the screen count
        // do not carry over from an earlier test.
        AppConfig.initialized = false;
    }

    void openResTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(1);
        // The data arrives off the main thread and is posted back, so each round runs the posted
        // tasks and then looks for the pager again; 200 rounds of 20 ms allow about 4 seconds.
        for (int i = 0; i < 200 && (pager == null || pager.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pager = activity.tabs[1].getView().findViewById(R.id.res_pager);
        }
        // Dropping the activities started while the tab was opening leaves only those started by
        // the clicks that follow.
        shadowOf(activity).clearNextStartedActivities();
    }

    View item(int page, int index) {
        // Each page view is tagged with its page title, so the title locates the page and then its
        // list.
        ListView list = activity.tabs[1].getView().findViewWithTag(pager.getAdapter().getPageTitle(page)).findViewById(R.id.pdf_list_view);
        // A null convertView makes the adapter build a new row, with the click listener that the
        // tests then trigger.
        return list.getAdapter().getView(index, null, list);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String dialogTitle() {
        // Throws a NullPointerException if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.temp_title)).getText().toString();
    }

    @Test
    public void resTabShowsTheProfilesSubjectsWithTheirItemsAndKeepsThem() throws Exception {
        openResTab();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("语文", pager.getAdapter().getPageTitle(0));
        assertEquals("高考必背古诗文(附默写)", text(item(0, 0), R.id.pdf_name));
        // Index 2 is the closing prompt row, after the resource items.
        assertEquals("如需更多类型的免费资料\n请点击前往评论区告诉我们.", text(item(0, 2), R.id.pdf_name));

        // Rebuilding the manager and reading the subjects again shows they were kept beyond the
        // instance that fetched them.
        LocalPrintFileManager.instance = null;
        assertEquals(3, LocalPrintFileManager.getInstance().getSubjects().size());
    }

    @Test
    public void anItemAsksForLoginThenOpensUntilSharingIsAskedAndUntilTooManyScreenshots() throws Exception {
        openResTab();
        item(0, 0).performClick();
        // With no phone in the session, a click opens registration instead of the resource.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserSession.instance.phone = "13800000000";
        UserSession.instance.openRes = false;
        // With a phone set and openRes false, each of these six clicks opens the detail screen
        // with a URL made of base + "ResPdf-3/" + name + ".pdf".
        for (int i = 0; i < 6; i++) {
            item(0, 0).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(TestBackend.url() + "ResPdf-3/高考必背古诗文.pdf", detail.getStringExtra(ResPdfItemDetailActivity.EXTRA_PDF_URL));
        }
        // The seventh click starts nothing and shows the share dialog; confirming it opens a
        // chooser and sets openRes.
        item(0, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(UserSession.getInstance().isOpenRes());

        // 21 increments take the screen count past the limit, so the next click shows screen_tip
        // instead of opening the item.
        for (int i = 0; i < 21; i++) {
            AppConfig.getInstance().incrementScreenCount();
        }
        item(0, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.screen_tip), dialogTitle());
    }

    @Test
    public void aListArrivingAfterTheScreenIsGoneIsKeptForTheNextOne() throws Exception {
        // Port 1 makes the activity's own fetch fail, so the fetched list is empty when the
        // activity is destroyed.
        config.AppConfig.baseUrl = "http://127.0.0.1:1/";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        TestBackend.url();
        Method fetch = ResItemListFragment.class.getDeclaredMethod("fetchResData");
        fetch.setAccessible(true);
        // The private fetch is run on the fragment of the destroyed activity, so its answer
        // arrives with no screen to show it.
        fetch.invoke(controller.get().tabs[1]);
        // Polls up to 200 times 20 ms until the manager holds the fetched subjects.
        for (int i = 0; i < 200 && LocalPrintFileManager.getInstance().getSubjects().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The extra wait and idle let any callbacks posted to the gone screen run before a new
        // activity is built.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        openResTab();
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void code105PromptsForAnUpdate() throws Exception {
        // A stored reply with code 105 is read when the tab opens and shows the update dialog.
        LocalPrintFileManager.getInstance().save("{\"code\":105}");
        openResTab();
        assertEquals(activity.getString(R.string.update_app), dialogTitle());
    }
}
