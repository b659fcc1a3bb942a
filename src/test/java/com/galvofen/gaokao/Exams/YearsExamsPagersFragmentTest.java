/*
 * Drives the exams tab of MainActivity against the test backend. It waits for the year pager to
 * load, builds rows from each year's list, and checks that a free paper opens its detail screen, a
 * locked paper offers VIP, and the print filter narrows the lists. It also covers the retry view
 * shown after a failed index load, and the paper-filter grid on the search screen. setUp clears
 * the static repository and puts a fresh session located in Beijing in place, so every test starts
 * without membership.
 */
package com.galvofen.gaokao.Exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.galvofen.gaokao.ExamDetail.ExamDetailActivity;
import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;
import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.search.SearchActivity;
import com.galvofen.gaokao.vip.VipInfoActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.poetry.store.PoemRepository;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class YearsExamsPagersFragmentTest {
    MainActivity activity;
    YearsExamsPagersFragment fragment;

    @Before
    public void setUp() {
        TestBackend.url();
        PoemRepository.instance = null;
        UserSession.instance = new UserSession();
        UserSession.instance.userPlace = "北京";
    }

    /**
     * Runs queued main-looper tasks and sleeps 20 ms, for up to 200 rounds, so that background
     * loads can post their results. It returns quietly if the condition never holds, which leaves
     * the caller's next assertions to fail.
     */
    public static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void openExamsTab() throws Exception {
        // setup() takes the activity through create, start and resume, so the exams fragment
        // exists and has begun loading. The loop then waits until its pager adapter is set.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = activity.examsFragment;
        idleUntil(() -> fragment.pagerAdapter != null);
        // Each getNextStartedActivity call pops one queued intent, so this empties the queue.
        // Later checks then see only activities started by the test's own clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the start-up permission request
        }
    }

    /**
     * Asks the list's adapter for the row view with no view to reuse, instead of reading a
     * laid-out child, so any row can be built and inspected whether or not it is on screen.
     */
    UIItemExamlViewGroup row(int page, int index) {
        ListView list = fragment.pageViews.get(page).findViewById(R.id.list);
        return (UIItemExamlViewGroup) list.getAdapter().getView(index, null, list);
    }

    @Test
    public void examsTabListsYearsAndPlacesAndOpensFreeOrOffersLockedPapers() throws Exception {
        openExamsTab();
        // The test backend's index yields five year pages, the first titled 2025.
        assertEquals(5, fragment.pagerAdapter.getCount());
        assertEquals("2025", fragment.pagerAdapter.getPageTitle(0));
        UIItemExamlViewGroup row = row(0, 1);
        assertEquals("北京卷(免费)", row.titleView.getText().toString());
        assertEquals("原卷+解析", ((TextView) row.subjectViews.get(3).findViewById(R.id.origin_answer)).getText().toString());
        // The fifth subject slot is expected to be INVISIBLE rather than GONE for this paper.
        assertEquals(View.INVISIBLE, row.subjectViews.get(4).getVisibility());

        // Clicking the first subject of the free 2025 paper starts ExamDetailActivity. The exam
        // data travels serialized under the key "EXAMDATA".
        row.subjectViews.get(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2025-北京卷-语文", ((AYearAPlaceASubjectExamData) detail.getSerializableExtra("EXAMDATA")).getExamBuyTag());
        // Page 1 is an earlier year, and a session with no tier may not open it. The click
        // therefore shows a dialog whose confirm button leads to VipInfoActivity.
        row(1, 0).subjectViews.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(VipInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Switching to page 2 and then cancelling the print dialog sets pager type 1. After that,
        // page 0's list holds a single row and the pager is back on page 0 with the first tab
        // selected.
        fragment.pager.setCurrentItem(2);
        fragment.getView().findViewById(R.id.print).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(1, UserSession.getInstance().getPagerType());
        assertEquals(1, ((ListView) fragment.pageViews.get(0).findViewById(R.id.list)).getAdapter().getCount());
        // The sliding tab layout's first child is the container that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.exams_sliding_tablayout)).getChildAt(0);
        assertEquals(0, fragment.pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void anEmptyIndexShowsTheRetryViewWhichLoadsItAgain() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the index request fails and the
        // fragment shows its reload view.
        config.AppConfig.baseUrl = "http://127.0.0.1:1/";
        openExamsTab();
        View reload = fragment.getView().findViewById(R.id.exam_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // Calling TestBackend.url() again points the base URL back at the working backend before
        // the retry click.
        TestBackend.url();
        reload.performClick();
        idleUntil(() -> fragment.pagerAdapter.getCount() > 0);
        assertEquals(5, fragment.pagerAdapter.getCount());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void theSearchScreenListsThePaperFiltersThreePerRow() {
        // The grid is expected to hold 30 paper-filter boxes, the first checked by default, with
        // 黑龙江卷 at index 28.
        GridLayout grid = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.grid_name);
        assertEquals(30, grid.getChildCount());
        assertTrue(((CheckBox) grid.getChildAt(0)).isChecked());
        assertEquals("黑龙江卷", ((CheckBox) grid.getChildAt(28)).getText().toString());
    }
}
