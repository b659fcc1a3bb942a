/*
 * Checks which exam papers a session may open. The latest year is free, each membership tier
 * unlocks a range of years, and the show-all flag opens every year. A single bought paper, tagged
 * by year, paper and subject, opens only that paper.
 */
package com.galvofen.gaokao.Exams.Data;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.poetry.store.PoemRepository;
import exam.UserSession;

@RunWith(RobolectricTestRunner.class)
public class AYearAPlaceASubjectExamDataTest {

    /**
     * Resets the shared session and sets the latest year to 2025, then builds one character per
     * year from 2025 down to 2014: "+" where a Beijing paper with no subject can be looked at, "-"
     * where it cannot. For example, "+++---------" means 2025 to 2023 are open.
     */
    static String open(UserSession session) {
        UserSession.instance = session;
        PoemRepository.latestYear = 2025;
        StringBuilder years = new StringBuilder();
        for (int year = 2025; year >= 2014; year--) {
            years.append(new AYearAPlaceASubjectExamData(new JSONObject(), "" + year, "北京卷").canLookThisExam() ? "+" : "-");
        }
        return years.toString();
    }

    @Test
    public void theLatestYearIsFreeAndEachTierOpensItsYears() {
        UserSession session = new UserSession();
        assertEquals("+-----------", open(session));
        session.threeYear = true;
        assertEquals("+++---------", open(session));
        session.fiveYear = true;
        assertEquals("+++++-------", open(session));
        session.tenYear = true;
        assertEquals("++++++++++++", open(session));
        session = new UserSession();
        session.showAllExam = true;
        assertEquals("++++++++++++", open(session));
    }

    @Test
    public void aBoughtPaperOpensOnlyThatPaper() throws Exception {
        UserSession.instance = new UserSession();
        // The allowed-exam tag has the form year-paper-subject. This is the same form
        // getExamBuyTag produces elsewhere, as in "2025-北京卷-语文".
        UserSession.instance.addAllowedExam("2019-北京卷-数学");
        AYearAPlaceASubjectExamData bought = new AYearAPlaceASubjectExamData(new JSONObject().put("subject", "数学"), "2019", "北京卷");
        AYearAPlaceASubjectExamData other = new AYearAPlaceASubjectExamData(new JSONObject().put("subject", "英语"), "2019", "北京卷");
        assertEquals(true, bought.canLookThisExam() && bought.canDownloadByItemPdf());
        // The bought subject can be looked at and downloaded by item PDF, but canDownloadThisFile
        // is still expected to be false. Another subject of the same year and paper gets none of
        // these.
        assertEquals(false, other.canLookThisExam() || other.canDownloadByItemPdf() || bought.canDownloadThisFile());
    }
}
