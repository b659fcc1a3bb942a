package model;

import app.poetry.store.PoemRepository;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One paper of a year and the regions that sit it:
 * {"title": "全国甲卷", "place": "四川 云南 ...", "exams": [{subject, pathOrigin, pathDeatil, pathOrginAndAnswer}]}.
 */
public class PlaceEntry {
    public String year;
    public String title;
    public String place;
    public ArrayList<AYearAPlaceASubjectExamData> exams = new ArrayList<>();

    public PlaceEntry(JSONObject json, String year) {
        this.year = year;
        title = json.optString("title");
        place = json.optString("place");
        JSONArray array = json.optJSONArray("exams");
        for (int i = 0; array != null && i < array.length(); i++) {
            exams.add(new AYearAPlaceASubjectExamData(array.optJSONObject(i), year, title));
        }
    }

    public ArrayList<AYearAPlaceASubjectExamData> getExams() {
        return exams;
    }

    public String getTitle() {
        return title;
    }

    public String getPlace() {
        return place;
    }

    public String getYearInfo() {
        return year + "年";
    }

    /**
     * The latest year is open to everyone (see AYearAPlaceASubjectExamData.canLookThisExam).
     */
    public boolean isFree() {
        return Integer.parseInt(year) == PoemRepository.getInstance().getLatestYear();
    }
}
