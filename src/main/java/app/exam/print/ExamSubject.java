/*
 * Copies an exam record's year, place, subject and file name once, in the constructor, for
 * single-copy pricing and for filtering by lists of places or subjects. The no-arg constructor
 * leaves every field null, so the match and price methods throw a NullPointerException on such an
 * instance.
 */
package app.exam.print;

import app.poetry.store.AppConfig;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;

import java.util.ArrayList;

public class  ExamSubject {
	public String title;
 
	public String year;
	public String subject;
	public  String fileName;
	public  String place ;
	public AYearAPlaceASubjectExamData data;
	public ExamSubject(AYearAPlaceASubjectExamData data,String title) {
		this.data = data;
		this.title = title;
		year = data.getYear();
		place = data.getPlace();
		subject= data.getSubject();
		// Unlike ExamItem, there is no null check here, so the record must have a subject file.
		fileName = data.getSubjectFile().getFileName();
	}

	public ExamSubject() {
	}

	public String getFileName() {
		return fileName;
	}
	public String getTitle() {
		return title;
	}
	public float getPrice() {
		// Per-copy price with no count factor, unlike ExamItem.getPrice.
		if(subject.equals("文综")|| subject.equals("理综")) {
			return  AppConfig.getFontScale();
		}else {
			return  AppConfig.getScreenScale();
		}
		 
	}
	public String getFile() {
		
		return fileName;
		
	}
	public String getYear() {
		return year;
	}
	/**
	 * Returns true on the first wanted place that is a substring of place or title; an empty list
	 * gives false.
	 */
	public boolean matchesPlaceOrTitle(ArrayList<String>  places) {

		for(int i=0;i < places.size();i++) {
			String wantedPlace = places.get(i);
			if((place.contains(wantedPlace)) || title.contains(wantedPlace)) {
				return true ;
			}
		}
		return false ;
	}

	public final boolean matchesSubject(String  wantedSubject) {
		// The checks run in order: two long math names are matched to their short forms, then
		// exact equality, then a substring test on subject. For example, subject "理数" matches both
		// "理科数学" and "理数".
		if(wantedSubject.equals("文科数学") && subject.equals("文数")) {
			return true ;
		}else if(wantedSubject.equals("理科数学") && subject.equals("理数")) {
			return true ;
		}else if(wantedSubject.equals(subject)) {
			return true ;
		}else if(subject.contains(wantedSubject)){
			return true ;
		}else {
			return false ;
		}
	}

	/**
	 * Returns true if any entry passes matchesSubject; an empty list gives false.
	 */
	public boolean matchesAnySubject(ArrayList<String>  subjects) {
		for(int i= 0 ; i < subjects.size();i++) {
			String aSubject = subjects.get(i) ;
			if(matchesSubject(aSubject)) {
				return true ;
			}
		}
		return false ;
	}
	
}
