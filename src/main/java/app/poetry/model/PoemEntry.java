/*
 * One year of the exam index, read from JSON into a list of exam groups that screens then narrow
 * down. The constructor builds an ExamGroup for each element of "places", passing the year on as
 * text. setSubjects and setUserPlace then filter that list in place, so later calls to getGroups,
 * getPlaces and findBySubject see only what is left. findBySubject wraps the matching exams as
 * ExamItem objects for selection.
 */
package app.poetry.model;

import app.exam.data.ExamGroup;
import app.exam.print.ExamItem;
import app.exam.print.SelectableItem;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import model.PlaceEntry;

/**
 * One year of the exam index (filePdf): {"year": 2022, "places": [model.PlaceEntry ...]}.
 */
public class PoemEntry {
    public int year;
    public int index;
    public ArrayList<ExamGroup> groups = new ArrayList<>();

    public PoemEntry(JSONObject json) {
        // A missing or non-numeric "year" gives 0 through optInt.
        year = json.optInt("year");
        JSONArray array = json.optJSONArray("places");
        // A missing "places" array leaves groups empty instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            groups.add(new ExamGroup(array.optJSONObject(i), String.valueOf(year)));
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getYear() {
        return year;
    }

    public String getName() {
        return year + "年";
    }

    public ArrayList<ExamGroup> getGroups() {
        return groups;
    }

    public ArrayList<PlaceEntry> getPlaces() {
        // A new list holding the same group objects, so changing the list does not touch groups,
        // but changing a group does.
        return new ArrayList<PlaceEntry>(groups);
    }

    /**
     * Keeps only the exams of these subjects; a place left without exams is dropped.
     */
    public void setSubjects(ArrayList<String> subjects) {
        // Null means no filter; an empty list removes every exam and therefore every place.
        if (subjects == null) {
            return;
        }
        Iterator<ExamGroup> places = groups.iterator();
        while (places.hasNext()) {
            // getData returns the group's own exam list, so removing from it changes the group.
            // For example, a place with subjects A and B under the filter [A] keeps only A, and a
            // place with only B is dropped.
            ArrayList<AYearAPlaceASubjectExamData> exams = places.next().getData();
            Iterator<AYearAPlaceASubjectExamData> it = exams.iterator();
            while (it.hasNext()) {
                if (!subjects.contains(it.next().getSubject())) {
                    it.remove();
                }
            }
            if (exams.isEmpty()) {
                places.remove();
            }
        }
    }

    /**
     * Keeps only the papers whose regions or title name the user's province.
     */
    public void setUserPlace(String userPlace) {
        if (userPlace == null) {
            return;
        }
        Iterator<ExamGroup> it = groups.iterator();
        while (it.hasNext()) {
            ExamGroup group = it.next();
            // The match is by substring, on either the region list or the title.
            if (!group.getPlace().contains(userPlace) && !group.getTitle().contains(userPlace)) {
                it.remove();
            }
        }
    }

    public ArrayList<SelectableItem> findBySubject(String subject) {
        ArrayList<SelectableItem> items = new ArrayList<>();
        for (ExamGroup group : groups) {
            for (AYearAPlaceASubjectExamData exam : group.getData()) {
                // Unlike setSubjects, which needs an exact name, this matches any subject that
                // contains the text.
                if (exam.getSubject().contains(subject)) {
                    items.add(new ExamItem(exam));
                }
            }
        }
        return items;
    }
}
