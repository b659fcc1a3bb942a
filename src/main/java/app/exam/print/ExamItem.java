/*
 * Wraps one exam record as a SelectableItem and derives its title, file path and price from that
 * record. The price is count times one of two AppConfig factors, chosen by subject, and isScience
 * decides from the file path.
 */
package app.exam.print;

import android.text.SpannableStringBuilder;

import app.poetry.store.AppConfig;
import app.utils.NoOpLogger;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;

public class ExamItem extends SelectableItem {

	public AYearAPlaceASubjectExamData  exam;
	public String remark;
	
	 
	public ExamItem(AYearAPlaceASubjectExamData aYearAPlaceASubjectExamData) {
		this.exam = aYearAPlaceASubjectExamData ;
	}

	@Override
	public String getTitle() {
		return  exam.getCompleteName(); 
	}

	@Override
	public String getCountLabel() {
		// Appends the copy count, e.g. count 3 gives title + "(3份)".
		return getTitle() + "("+count+"份)";
	}

 
	@Override
	public SpannableStringBuilder getSpannableTitle() {
		return null ;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public String getFilePath() {
		
		NoOpLogger.log("aYearAPlaceASubjectExamData : " + exam);
		NoOpLogger.log("aYearAPlaceASubjectExamData getSubjectFile : " + exam.getSubjectFile());
		// A record with no subject file gives a null path, which isScience reports as false.
		if(exam.getSubjectFile() == null) {
			return null ;
		}
		return exam.getSubjectFile().getFileName();
	}

	@Override
	public float getPrice() {
		
		// The two combined subjects use getFontScale and every other subject uses getScreenScale.
		// For example, count 2 gives twice the factor, and count 0 gives 0.
		if(exam.getSubject().equals("文综") || exam.getSubject().equals("理综")) {
			return count  *  AppConfig.getFontScale();
		}else {
			return count  *  AppConfig.getScreenScale();
		}
		
	}

	@Override
	public boolean isScience() {
		// A path that contains any of the six listed subject words is false; any other non-null
		// path is true.
		String  path =  getFilePath() ;
		if(path  == null) {
			return false ;
		}else if(path.contains("物理")
				|| path.contains("化学")
				|| path.contains("生物")
				|| path.contains("地理")
				|| path.contains("历史")
				|| path.contains("政治")) {

			return false ;
		}else {
			return true ;
		}
	 
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	 
	
	
}
