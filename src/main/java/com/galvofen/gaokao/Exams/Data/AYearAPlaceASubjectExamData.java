/*
 * Holds one exam paper for a single year, place and subject, built from a JSON object whose three
 * optional file paths decide which availability flags are set. Display labels and SubjectFile
 * entries are derived from those flags. The access checks combine the paper's year with the latest
 * year from PoemRepository, the package flags in UserSession and a per-paper purchase tag.
 * Instances are Serializable so a whole paper can travel as an Intent extra, as the item view does
 * when it opens the detail screen.
 */
package com.galvofen.gaokao.Exams.Data;

import com.galvofen.gaokao.R;

import app.poetry.store.PoemRepository;
import app.utils.AppHelper;

import exam.UserSession;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import model.SubjectFile;

/*
课程信息数据
* */
public class AYearAPlaceASubjectExamData implements Serializable {

    private String subject;
    private String pathOrigin;//下载地址
    private String pathDeatil;//解析下载地址
    private String pathOrginAndAnswer;//原卷和解析合并地址
    /**
     * Each flag is true when its path was non-empty at construction. The setters change flags and
     * paths separately, so changing only a path leaves its flag as it was.
     */
    private boolean hasOrigin = false;
    private boolean hasDetail = false;
    private boolean isHasOriginAndAnswer = false;
    private String year;
    private String place;
    /**
     * Shared by every instance and bumped once per file on each getaSubjectFiles call, so calling
     * it twice on the same paper counts that paper's files twice.
     */
    public static int fileCount = 0;

    /**
     * optString returns an empty string for a missing key, so the merged-path length can be read
     * without a null check and absent paths give false flags.
     */
    public AYearAPlaceASubjectExamData(JSONObject exms, String year, String place) {
        subject = exms.optString("subject");
        pathOrigin = exms.optString("pathOrigin");
        pathDeatil = exms.optString("pathDeatil");
        pathOrginAndAnswer = exms.optString("pathOrginAndAnswer");
        hasOrigin = pathOrigin != null && pathOrigin.length()> 0;
        hasDetail = pathDeatil != null && pathDeatil.length()> 0;
        isHasOriginAndAnswer=pathOrginAndAnswer.length()>0;
        this.year = year;
        this.place = place;
    }

    public String getCompleteName() {
        return year + AppHelper.getResString(R.string.year) + place + subject;
    }

    /**
     * Key that both purchase checks pass to UserSession.isAllowedExam; changing its
     * year-place-subject format changes which papers count as bought.
     */
    public String getExamBuyTag() {
        return year + "-" + place + "-" + subject;
    }

    public String getPathDeatil() {
        return pathDeatil;
    }

    public String getPathOrginAndAnswer() {
        return pathOrginAndAnswer;
    }

    public String getPathOrigin() {
        return pathOrigin;
    }

    /**
     * 地区
     */
    public String getPlace() {
        return place;
    }

    /**
     * 科目
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 获得科目文件对象
     */
    public SubjectFile getSubjectFile() {
        // The merged paper wins over the original. A paper with only a detail path returns null,
        // so callers must handle null.
        if (isHasOriginAndAnswer) {
            return new SubjectFile(AppHelper.getResString(R.string.exam_origal_and_detail), pathOrginAndAnswer);
        } else if (hasOrigin) {
            return new SubjectFile(AppHelper.getResString(R.string.exam_origal), pathOrigin);
        }
        return null;
    }
    //获得科目展示
    public String getSubjectForShow(){
        // Two subject names are swapped for longer display labels from resources; any other
        // subject is shown as stored.
        if (subject.equals(AppHelper.getResString(R.string.subject_wenshu))){
            return AppHelper.getResString(R.string.subject_wenshu_detail);
        }else if(subject.equals(AppHelper.getResString(R.string.subject_lishu))){
            return AppHelper.getResString(R.string.subject_lishu_detail);
        }else{
            return subject;
        }

    }
    /**
     * 科目试卷类型字符串
     */
    public String getSubjectTypeForShow() {
        // Checks run in order: original plus detail, or a merged file, give the combined label;
        // then original only, then detail only. With none of the three, the in-progress label is
        // returned, which is also the final fallback.
        if(hasOrigin && hasDetail){
            return  AppHelper.getResString(R.string.exam_origal_and_detail);
        }
        if (isHasOriginAndAnswer){
            return  AppHelper.getResString(R.string.exam_origal_and_detail);
        }
        if (hasOrigin && !hasDetail) {
            return AppHelper.getResString(R.string.exam_origal);
        } else if (!hasOrigin && hasDetail) {
            return AppHelper.getResString(R.string.exam_detail);
        } else if (!hasOrigin && !hasDetail && !isHasOriginAndAnswer) {
            return AppHelper.getResString(R.string.exma_zhenglizhong);
        }
        return AppHelper.getResString(R.string.exma_zhenglizhong);
    }

    /**
     * 年份
     */
    public String getYear() {
        return year;
    }

    public ArrayList<SubjectFile> getaSubjectFiles() {
        ArrayList<SubjectFile> fileArr = new ArrayList<>();
        // Builds up to three entries in the fixed order original, detail, merged; a paper with no
        // paths yields an empty list.
        if (hasOrigin){
            fileCount++;
            SubjectFile file = new SubjectFile(AppHelper.getResString(R.string.exam_origal), pathOrigin);
            fileArr.add(file);
        }
        if (hasDetail) {
            fileCount++;
            SubjectFile file = new SubjectFile(AppHelper.getResString(R.string.exam_detail), pathDeatil);
            fileArr.add(file);
        }
        if(isHasOriginAndAnswer){
            fileCount++;
            SubjectFile file = new SubjectFile(AppHelper.getResString(R.string.exam_origal_and_detail), pathOrginAndAnswer);
            fileArr.add(file);
        }
        return fileArr;
    }

    public boolean hasExam() {
        return hasOrigin || hasDetail||isHasOriginAndAnswer;
    }

    public boolean hasFile() {
        return hasOrigin || hasDetail||isHasOriginAndAnswer;
    }

    public boolean isAddToPrintList() {
        if (pathOrginAndAnswer!=null &&!pathOrginAndAnswer.contains("I") ){
            return false;
        }
        return isOriginFile();
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public boolean isHasOrigin() {
        return hasOrigin;
    }
    public boolean isHasOriginAndAnswer(){
        return isHasOriginAndAnswer;
    }
    public boolean isOriginFile() {
        // Checks, in the order original, detail, merged, whether any path contains the localized
        // original-paper label.
        if (pathOrigin != null && pathOrigin.contains(AppHelper.getResString(R.string.exam_origal))) {
            return true;
        }

        if (pathDeatil != null && pathDeatil.contains(AppHelper.getResString(R.string.exam_origal))) {
            return true;
        }

        if (pathOrginAndAnswer != null && pathOrginAndAnswer.contains(AppHelper.getResString(R.string.exam_origal))) {
            return true;
        }
        return false;
    }

    public boolean canLookThisExam(){
        // year must parse as an integer, or NumberFormatException is thrown here.
        int iThisYear=Integer.parseInt(year);
        int latestYear=PoemRepository.getInstance().getLatestYear();
        // Both windows include the latest year: with latest year L, three-year covers L-2 through
        // L and five-year covers L-4 through L.
        int threeYearAgo=latestYear-3+1;
        int fiveYearAgo=latestYear-5+1;
        if(iThisYear==latestYear){
            return true;
        }
        if(iThisYear<=latestYear && iThisYear>=threeYearAgo && UserSession.getInstance().isThreeYear()){
            return true;
        }
        if(iThisYear<=latestYear && iThisYear>=fiveYearAgo && UserSession.getInstance().isFiveYear()){
            return true;
        }
        // The ten-year package, the show-all switch or a purchase of this exact tag opens any
        // year, including years outside both windows.
        if(UserSession.getInstance().isTenYear()){
            return true;
        }
        if (UserSession.getInstance().isShowAllExam()){
            return true;
        }
        if (UserSession.getInstance().isAllowedExam(getExamBuyTag())){
            return true;
        }
        return false;
    }
    public boolean canDownloadByItemPdf(){
        // Only a per-paper purchase counts here; packages are ignored.
        if (UserSession.getInstance().isAllowedExam(getExamBuyTag())){
            return true;
        }
        return false;
    }
    //根据用户购买的服务包，判断当前文件是否可以下载
    public boolean canDownloadThisFile(){
        // Unlike canLookThisExam, downloading depends on the packages alone: the latest year is
        // not open to everyone and purchase tags are not checked.
        int iThisYear=Integer.parseInt(year);
        int latestYear=PoemRepository.getInstance().getLatestYear();
        int threeYearAgo=latestYear-3+1;
        int fiveYearAgo=latestYear-5+1;
        // The ten-year package allows any year with no range test, while one-year covers only the
        // latest year.
        if (UserSession.getInstance().isTenYear()){
            return true;
        }
        if (UserSession.getInstance().isFiveYear() && iThisYear>=fiveYearAgo && iThisYear<=latestYear){
            return true;
        }
        if (UserSession.getInstance().isThreeYear() && iThisYear>=threeYearAgo && iThisYear<=latestYear){
            return true;
        }
        if (UserSession.getInstance().isOneYear() && iThisYear==latestYear){
            return true;
        }
        return false;

    }
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setHasOrigin(boolean hasOrigin) {
        this.hasOrigin = hasOrigin;
    }
    public void setHasOriginAndAnswer(boolean hasOriginAndAnswer) {
        this.isHasOriginAndAnswer = hasOriginAndAnswer;
    }

    public void setPathDeatil(String pathDeatil) {
        this.pathDeatil = pathDeatil;
    }
    public void setPathOrginAndAnswer(String pathOrginAndAnswer) {
        this.pathOrginAndAnswer = pathOrginAndAnswer;
    }

    public void setPathOrigin(String pathOrigin) {
        this.pathOrigin = pathOrigin;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
