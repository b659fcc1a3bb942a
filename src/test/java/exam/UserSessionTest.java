/*
 * Robolectric tests of the UserSession singleton: one parses membership JSON and checks the tier
 * flags and allowed exam names it yields, and the other saves an identity and checks the subject
 * lists built from it. Each test sets the static UserSession.instance to null before calling
 * getInstance, so its checks start from a session that earlier tests in the same JVM did not
 * touch.
 */
package exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void parseMembershipSetsTheAnsweredTierAndSplitsBoughtExams() throws Exception {
        UserSession.instance = null;
        UserSession session = UserSession.getInstance();
        // The first payload has taocan "3" and two allShowExam strings, the first joining two exam
        // names with '$'. All three names are expected to be allowed, so each entry is split on
        // '$'.
        session.parseMembership(new JSONObject(
                "{\"isShowAllExam\":\"0\",\"taocan\":\"3\",\"allShowExam\":[\"2019北京数学$2020北京英语\",\"2021全国卷语文\"]}"));
        assertTrue(session.isThreeYear());
        assertFalse(session.isOneYear() || session.isFiveYear() || session.isTenYear() || session.isShowAllExam());
        assertTrue(session.isAllowedExam("2019北京数学") && session.isAllowedExam("2020北京英语")
                && session.isAllowedExam("2021全国卷语文"));

        // A second parse on the same session must replace the tier, not add to it: after taocan
        // "10" with isShowAllExam "1", the three-year flag from the first parse is expected to be
        // cleared.
        session.parseMembership(new JSONObject("{\"isShowAllExam\":\"1\",\"taocan\":\"10\",\"allShowExam\":[]}"));
        assertTrue(session.isTenYear() && session.isShowAllExam());
        assertFalse(session.isThreeYear());
    }

    @Test
    public void subjectListsFollowTheSavedSubjectsAndStayTheSameOnEachCall() {
        UserSession.instance = null;
        UserSession session = UserSession.getInstance();
        session.saveIdentity("文科", "河南", "文科");
        assertTrue(session.buildSubjectList().contains("历史"));
        // Two calls must give lists of the same size, so a repeated call does not append to a list
        // it keeps.
        int size = session.getAvailableSubjects().size();
        assertEquals(size, session.getAvailableSubjects().size());
        // Saving a different identity must rebuild the lists: the subject expected for the first
        // identity disappears, and the one for the second appears in both buildSubjectList and
        // getSubjectOptions.
        session.saveIdentity("理科", "河南", "理科");
        assertTrue(session.buildSubjectList().contains("物理") && !session.buildSubjectList().contains("历史"));
        assertTrue(session.getSubjectOptions().contains("物理"));
    }
}
