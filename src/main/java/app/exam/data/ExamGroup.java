/*
 * A year's exam group built from a place record; getData exposes the inherited exam list itself,
 * not a copy.
 */
package app.exam.data;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;

import java.util.ArrayList;

import org.json.JSONObject;

import model.PlaceEntry;

public class ExamGroup extends PlaceEntry {

    public ExamGroup(JSONObject json, String year) {
        super(json, year);
    }

    public ArrayList<AYearAPlaceASubjectExamData> getData() {
        return exams;
    }
}
