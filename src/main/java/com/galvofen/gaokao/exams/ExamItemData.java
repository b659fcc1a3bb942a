/*
 * Wraps one exam entry read from a JSON object: a subject, up to three file paths and the year and
 * place supplied by the caller. The constructor derives one boolean flag per path, and the label,
 * availability and file-list methods all read those flags rather than the paths. Download
 * permission combines the exam year with the plan held by the shared UserSession singleton. The
 * static fileCount is a running total kept across all instances.
 */
package com.galvofen.gaokao.exams;

import model.SubjectFile;
import exam.UserSession;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ExamItemData implements Serializable {

    public String subject;
    public String pathOrigin;
    public String pathDeatil;
    public String pathOrginAndAnswer;
    /**
     * Each flag is true only when its path was a non-empty string at construction time.
     */
    public boolean hasOrigin = false, hasDetail = false, isHasOriginAndAnswer = false;
    public String place;
    public String year;
    /**
     * Static counter shared by every instance; getaSubjectFiles adds one per file it returns, and
     * nothing here resets it.
     */
    public static int fileCount = 0;

    /**
     * optString returns an empty string for a missing key, so an absent path leaves its flag
     * false.
     */
    public ExamItemData(JSONObject examItemData, String year, String place) {

        this.subject = examItemData.optString("subject");
        this.pathOrigin = examItemData.optString("pathOrigin");
        this.pathDeatil = examItemData.optString("pathDeatil");
        this.pathOrginAndAnswer = examItemData.optString("pathOrginAndAnswer");
        hasOrigin = (this.pathOrigin != null && this.pathOrigin.length() > 0);
        hasDetail = (this.pathDeatil != null && this.pathDeatil.length() > 0);
        isHasOriginAndAnswer = (this.pathOrginAndAnswer != null && this.pathOrginAndAnswer.length() > 0);
        this.year = year;
        this.place = place;
    }

    public String getSubjectType() {
        // The tests run in order, so having both the origin and detail flags wins over
        // originAndAnswer. For example, origin true, detail false and originAndAnswer true gives
        // "原卷+答案", because that test comes before the origin-only one. All three flags false gives
        // "整理中".
        return isHasOrigin() && isHasDetail() ? "原卷+解析卷" : isHasOriginAndAnswer() ? "原卷+答案" :
                isHasOrigin() && !isHasDetail() ? "原卷" : !isHasOrigin() && isHasDetail() ? "解析卷" : !isHasOrigin() && !isHasDetail() && !isHasOriginAndAnswer() ? "整理中" : "整理中...";
    }

    public boolean hasFile() {
        // True when at least one of the three flags is set.
        return isHasOrigin() || isHasDetail() || isHasOriginAndAnswer();
    }

    public boolean hasExam() {
        return isHasOrigin() || isHasDetail() || isHasOriginAndAnswer();
    }

    public String getCompleteName() {
        // For example, year "2020", place "全国" and subject "语文" give "2020年全国语文".
        return this.year + "年" + this.place + this.subject;
    }

    public boolean canDownload() {
        boolean bCan = false;
        // A user who is not logged in can never download, whatever their plan flags say.
        boolean isVip = UserSession.getInstance().isLoggedIn();
        if (isVip) {
            // parseInt throws NumberFormatException if year is null or not a whole number.
            int year = Integer.parseInt(getYear());
            // exams before 2015 need the ten-year plan, later ones either plan
            if ((year < 2015 && UserSession.getInstance().isTenYear())) {
                bCan = true;
            } else if (year >= 2015 && (UserSession.getInstance().isTenYear() || UserSession.getInstance().isFiveYear())) {
                bCan = true;
            }
        }
        return bCan;
    }

    public ArrayList<SubjectFile> getaSubjectFiles() {
        // Files are added in a fixed order: origin, then detail, then origin+answer. An item with
        // origin and detail set returns two entries and raises fileCount by 2 on every call.
        ArrayList<SubjectFile> subjectFileArrayList = new ArrayList<SubjectFile>();
        if (isHasOrigin()) {
            fileCount++;
            SubjectFile subjectFile = new SubjectFile("原卷", this.pathOrigin);
            subjectFileArrayList.add(subjectFile);
        }
        if (isHasDetail()) {
            fileCount++;
            SubjectFile subjectFile = new SubjectFile("解析卷", this.pathDeatil);
            subjectFileArrayList.add(subjectFile);
        }
        if (isHasOriginAndAnswer()) {
            fileCount++;
            SubjectFile subjectFile = new SubjectFile("原卷+答案", this.pathOrginAndAnswer);
            subjectFileArrayList.add(subjectFile);
        }

        return subjectFileArrayList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPathOrigin() {
        return pathOrigin;
    }

    /**
     * This does not update hasOrigin; call setHasOrigin as well so the label and file list match
     * the new path.
     */
    public void setPathOrigin(String pathOrigin) {
        this.pathOrigin = pathOrigin;
    }

    public String getPathDeatil() {
        return pathDeatil;
    }

    public void setPathDeatil(String pathDeatil) {
        this.pathDeatil = pathDeatil;
    }

    public String getPathOrginAndAnswer() {
        return pathOrginAndAnswer;
    }

    public void setPathOrginAndAnswer(String pathOrginAndAnswer) {
        this.pathOrginAndAnswer = pathOrginAndAnswer;
    }

    public boolean isHasOrigin() {
        return hasOrigin;
    }

    public void setHasOrigin(boolean hasOrigin) {
        this.hasOrigin = hasOrigin;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public boolean isHasOriginAndAnswer() {
        return isHasOriginAndAnswer;
    }


    public void setHasOriginAndAnswer(boolean hasOriginAndAnswer) {
        isHasOriginAndAnswer = hasOriginAndAnswer;
    }


    public String getPlace() {
        return place;
    }


    public void setPlace(String place) {
        this.place = place;
    }


    public String getYear() {
        return year;
    }


    public void setYear(String year) {
        this.year = year;
    }
}
