/*
 * Lazily created singleton that turns one JSON array string into three lists of PoemEntry: shi-ci,
 * wen-yan-wen and year poems. The wen-yan-wen and year entries are decorated with data from
 * UserSession. loadJson replaces all three lists and then builds yearGroups from the year list. In
 * yearGroups, each entry from 2021 to 2025 becomes an ExamCategory with one SelectionGroup per
 * subject option that has items. The static latestYear is raised by the shi-ci parse.
 */
package app.poetry.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.exam.print.ExamCategory;
import app.exam.print.SelectableItem;
import app.exam.print.SelectionGroup;
import app.poetry.model.PoemEntry;

import exam.UserSession;

public class PoemRepository {
    /**
     * Static, so it is shared across loads. It only grows: parseShiCiPoems raises it to the
     * highest year seen and nothing lowers it.
     */
    public static int latestYear = 2022;
    public static PoemRepository instance;

    public String rawShiCiJson;
    public String rawWenYanWenJson;
    public String rawYearJson;
    public ArrayList<PoemEntry> shiCiPoems = new ArrayList<>();
    public ArrayList<PoemEntry> wenYanWenPoems = new ArrayList<>();
    public ArrayList<PoemEntry> yearPoems = new ArrayList<>();
    public ArrayList<ExamCategory> yearGroups = new ArrayList<>();

    public static PoemRepository getInstance() {
        if (instance == null) {
            instance = new PoemRepository();
        }
        return instance;
    }

    public ArrayList<ExamCategory> getYearGroups(){
        return yearGroups;
    }

    public ArrayList<PoemEntry> getWenYanWenPoems(){
        return wenYanWenPoems;
    }

    public ArrayList<PoemEntry> getYearPoems(){
        return yearPoems;
    }

    public ArrayList<PoemEntry> getShiCiPoems() {
        return shiCiPoems;
    }

    public int getLatestYear() {
        return latestYear;
    }

    /**
     * The same string feeds all three parsers. buildYearGroups must come after yearPoems has been
     * replaced, because it reads that list.
     */
    public void loadJson(String pdfJson) {
        rawShiCiJson = new String(pdfJson);
        rawWenYanWenJson = new String(pdfJson);
        rawYearJson = new String(pdfJson);
        shiCiPoems = parseShiCiPoems(rawShiCiJson);
        wenYanWenPoems = parseWenYanWenPoems(rawWenYanWenJson);
        yearPoems = parseYearPoems(rawYearJson);
        buildYearGroups();

    }


    /**
     * Any exception ends parsing, and the entries read up to that point are returned; invalid JSON
     * gives an empty list. Each entry's index is its position in the array.
     */
    public final ArrayList<PoemEntry> parseShiCiPoems(String jsonStr) {
        ArrayList<PoemEntry> list = new ArrayList<>();
        try {
            JSONArray poems = new JSONArray(jsonStr);
            for (int i = 0; i < poems.length(); ++i) {
                JSONObject poem = poems.optJSONObject(i);
                PoemEntry entry = new PoemEntry(poem);
                entry.setIndex(i);
                list.add(entry);
                if (entry.getYear() > latestYear) {
                    latestYear = entry.getYear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Subjects and user place are copied from UserSession at parse time, so later session changes
     * show up only after the next loadJson.
     */
    public final ArrayList<PoemEntry> parseWenYanWenPoems(String jsonStr){
        ArrayList<PoemEntry> list = new ArrayList<>();
        try {
            JSONArray poems = new JSONArray(jsonStr);
            for (int i = 0; i < poems.length(); ++i) {
                JSONObject poem = poems.optJSONObject(i);
                PoemEntry entry = new PoemEntry(poem);
                entry.setSubjects(UserSession.getInstance().buildSubjectList());
                entry.setUserPlace(UserSession.getInstance().getUserPlace());
                entry.setIndex(i);
                list.add(entry);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Same as the wen-yan-wen parse, except that no user place is set.
     */
    public final ArrayList<PoemEntry> parseYearPoems(String jsonStr){
        ArrayList<PoemEntry> list = new ArrayList<>();
        try {
            JSONArray poems = new JSONArray(jsonStr);
            for (int i = 0; i < poems.length(); ++i) {
                JSONObject poem = poems.optJSONObject(i);
                PoemEntry entry = new PoemEntry(poem);
                entry.setSubjects(UserSession.getInstance().buildSubjectList());
                entry.setIndex(i);
                list.add(entry);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Assigns a new list, so callers still holding the previous yearGroups keep the old groups.
     */
    public final void buildYearGroups(){
        yearGroups = new ArrayList<>();
        for (int i=0;i<yearPoems.size();i++){
            PoemEntry entry = yearPoems.get(i);
            // Keeps only years 2021 to 2025 inclusive; an entry from 2020 or 2026 is skipped.
            if (entry.getYear() > 2025 || entry.getYear() < 2021){
                continue;
            }
            ExamCategory category = new ExamCategory(entry.getName());
            ArrayList<String> subjects = UserSession.getInstance().getSubjectOptions();
            for (int j=0;j<subjects.size();j++){
                ArrayList<SelectableItem> boundsPoems = entry.findBySubject(subjects.get(j));
                // Subjects with no matching items get no group. The category is still added even
                // if it ends up with no groups.
                if (boundsPoems.size() > 0) {
                    SelectionGroup group = new SelectionGroup(subjects.get(j));
                    group.setItems(entry.findBySubject(subjects.get(j)));
                    category.addGroup(group);
                }
            }
            yearGroups.add(category);
        }
    }
}
