/*
 * Runs the first-start flow of UserInfoSelectActivity: the privacy dialog, the profile choice and
 * the start of MainActivity, and later starts that skip these steps. check clicks the box in a
 * layout whose text matches each given label. passFirstStart accepts the privacy dialog, picks a
 * student in 北京 with six subjects, and returns the intent that starts MainActivity, which the
 * first test then launches. Other tests cover a stored profile that still waits for consent, the
 * disk cache dir falling back to the internal cache, and a refused choice without English.
 */
package com.galvofen.gaokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvofen.gaokao.Start.UserInfoSelectActivity;
import com.galvofen.gaokao.UI.FlowCheckBoxLayout;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.utils.AppHelper;
import cn.galvelor.app.BaseMainApplication;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Nulling the instance makes getInstance build a new session for each test.
        UserSession.instance = null;
        TestBackend.url();
    }

    /**
     * Every child is cast to CompoundButton, so the layout must hold only such boxes. A label that
     * matches no box clicks nothing, and a label given twice clicks its box twice.
     */
    static void check(UserInfoSelectActivity activity, int layoutId, String... texts) {
        ViewGroup layout = activity.findViewById(layoutId);
        for (String text : texts) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                CompoundButton box = (CompoundButton) layout.getChildAt(i);
                if (box.getText().toString().equals(text)) {
                    box.performClick();
                }
            }
        }
    }

    /** First start: privacy dialog, accept, profile; returns the intent that starts MainActivity. */
    static Intent passFirstStart() {
        UserInfoSelectActivity activity = Robolectric.buildActivity(UserInfoSelectActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting closes the dialog but keeps the activity open for the profile choice.
        assertFalse(privacy.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(AppHelper.isPrivacyAgreed());

        check(activity, R.id.user_info, "考生");
        check(activity, R.id.user_place, "北京");
        check(activity, R.id.user_subjects, "语文", "数学", "英语", "物理", "化学", "生物");
        activity.findViewById(R.id.sure).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstStartAsksConsentAndProfileSecondStartGoesStraightToMain() {
        Intent next = passFirstStart();
        assertEquals("北京", UserSession.getInstance().getUserPlace());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The intent from the first start opens MainActivity on tab 0.
        assertTrue(main.tabs[0].isVisible());

        // Counting the shown dialogs before the second start shows, when the count is unchanged
        // afterwards, that no privacy dialog appeared again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        UserInfoSelectActivity second = Robolectric.buildActivity(UserInfoSelectActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // With the required permissions granted, a fresh MainActivity still opens on tab 0.
        shadowOf(main.getApplication()).grantPermissions(main.getRequiredPermissions());
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().tabs[0].isVisible());
    }

    @Test
    public void aStoredProfileWaitsForConsentAndACacheDirIsFoundWithoutExternalCache() {
        // A stored profile without consent still shows the privacy dialog; once it is accepted,
        // the activity goes straight to MainActivity.
        UserSession.getInstance().saveIdentity("考生", "北京", "语文数学英语物理化学生物");
        UserInfoSelectActivity activity = Robolectric.buildActivity(UserInfoSelectActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The wrapper reports no external cache dir, so getDiskCacheDir has to return the internal
        // cache path.
        assertEquals(activity.getCacheDir().getPath(), BaseMainApplication.getDiskCacheDir(new ContextWrapper(activity) {
            public File getExternalCacheDir() { return null; }
        }));
    }

    @Test
    public void profileWithoutEnglishStaysOnTheChoice() {
        UserInfoSelectActivity activity = Robolectric.buildActivity(UserInfoSelectActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        check(activity, R.id.user_info, "家长");
        // The place layout keeps a single choice: clicking 北京 and then 上海 leaves only 上海.
        check(activity, R.id.user_place, "北京", "上海");
        assertEquals(Arrays.asList("上海"), ((FlowCheckBoxLayout) activity.findViewById(R.id.user_place)).getSelectArray());
        // 英语 is left out, so sure shows the required-subjects dialog, the activity stays open, and
        // no profile is saved.
        check(activity, R.id.user_subjects, "语文", "数学", "物理", "化学", "生物", "历史");
        activity.findViewById(R.id.sure).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("语文+数学+英语是必选科目",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertFalse(UserSession.getInstance().hasProfile());
    }
}
