package com.galvofen.gaokao.Exams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galvofen.gaokao.ExamDetail.ExamDetailActivity;
import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.R;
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

    void openExamsTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = activity.examsFragment;
        idleUntil(() -> fragment.pagerAdapter != null);
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    UIItemExamlViewGroup row(int page, int index) {
        ListView list = fragment.pageViews.get(page).findViewById(R.id.list);
        return (UIItemExamlViewGroup) list.getAdapter().getView(index, null, list);
    }

    @Test
    public void examsTabShowsATabPerYearAndThePlacesWithTheirSubjects() throws Exception {
        openExamsTab();
        assertEquals(5, fragment.pagerAdapter.getCount());
        assertEquals("2025", fragment.pagerAdapter.getPageTitle(0));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.exam_reload).getVisibility());
        UIItemExamlViewGroup row = row(0, 1);
        assertEquals("北京卷(免费)", row.titleView.getText().toString());
        assertEquals("北京", row.placeView.getText().toString());
        assertEquals(View.VISIBLE, row.subjectViews.get(3).getVisibility());
        assertEquals(View.INVISIBLE, row.subjectViews.get(4).getVisibility());
        assertEquals(View.GONE, row.subjectViews.get(6).getVisibility());
        assertEquals("原卷+解析", ((android.widget.TextView) row.subjectViews.get(0).findViewById(R.id.origin_answer)).getText().toString());
        assertEquals("新课标I卷", row(1, 0).titleView.getText().toString());

        fragment.getView().findViewById(R.id.print).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(1, UserSession.getInstance().getPagerType());
        assertEquals("北京卷(免费)", row(0, 0).titleView.getText().toString());
        assertEquals(1, ((ListView) fragment.pageViews.get(0).findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void anEmptyIndexShowsTheRetryViewWhichLoadsItAgain() throws Exception {
        config.AppConfig.baseUrl = "http://127.0.0.1:1/";
        openExamsTab();
        assertEquals(0, fragment.pagerAdapter.getCount());
        View reload = fragment.getView().findViewById(R.id.exam_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        TestBackend.url();
        reload.performClick();
        idleUntil(() -> fragment.pagerAdapter.getCount() > 0);
        assertEquals(5, fragment.pagerAdapter.getCount());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void aFreePaperOpensItsDetailAndALockedOneOffersThePackages() throws Exception {
        openExamsTab();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the start-up permission request
        }
        row(0, 0).subjectViews.get(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2025-新课标I卷-语文", ((com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData)
                detail.getSerializableExtra("EXAMDATA")).getExamBuyTag());

        row(1, 0).subjectViews.get(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(VipInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
