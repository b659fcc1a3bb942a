/*
 * Keeps the print-material catalogue parsed from a stored JSON response and exposes it three ways:
 * subject groups, a flat list of exam subjects, and one category of selection groups. getInstance
 * builds the shared instance from preferences on first use, and save stores new JSON and rebuilds.
 * reload fills subjects first because items and groups are derived from it. The getters return the
 * live lists, which reload clears and refills in place.
 */
package app.material;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.exam.print.ExamCategory;
import app.exam.print.RemoteExamSubject;
import app.poetry.store.AppConfig;
import com.galvofen.gaokao.MainApplication;
import exam.UserSession;

public class LocalPrintFileManager {

    public static LocalPrintFileManager instance;
    public static final String SAVE_KEY = "ResPdfJson";
    public ArrayList<SubjectGroup> subjects = new ArrayList<>();
    public ArrayList<RemoteExamSubject> items = new ArrayList<>();
    public ArrayList<ExamCategory> groups = new ArrayList<>();

    public static LocalPrintFileManager getInstance() {
        if (instance == null) {
            instance = new LocalPrintFileManager();
            // With the "{}" default there is no code field, so optInt yields -1 and every list
            // stays empty.
            instance.reload(MainApplication.getInstance().getPreferences().getString(SAVE_KEY, "{}"));
        }
        return instance;
    }

    public void save(String json) {
        MainApplication.getInstance().getPreferences().edit().putString(SAVE_KEY, json).apply();
        // apply writes asynchronously, so the rebuild uses the passed string instead of rereading
        // preferences.
        reload(json);
    }

    public synchronized void reload(String json) {
        subjects.clear();
        parseSubjects(json);
        items.clear();
        buildItems();
        buildGroups();
    }

    public ArrayList<ExamCategory> getGroups() {
        return groups;
    }



    public ArrayList<RemoteExamSubject> getItems() {
        return items;
    }


    public ArrayList<SubjectGroup> getSubjects() {
        return subjects;
    }


    public final void parseSubjects(String apiResponse) {
        try {
            JSONObject root = new JSONObject(apiResponse);
            int code = root.optInt("code", -1);
            // Code 0 carries the data array; 105 only sets AppConfig.initialized; any other code
            // leaves subjects empty. A missing data array makes the loop throw, and the catch
            // keeps whatever subjects were already added.
            if (code == 0) {
                JSONArray dataList = root.optJSONArray("data");
                for (int i = 0; i < dataList.length(); ++i) {
                    JSONObject o = dataList.optJSONObject(i);
                    SubjectGroup subjectData = new SubjectGroup(o);
                    // Subjects outside the user's subject list are dropped, so items and groups
                    // cover only those.
                    if (UserSession.getInstance().buildSubjectList().contains(subjectData.getSubject()))
                        subjects.add(subjectData);
                }
            } else if (code == 105) {
                AppConfig.initialized = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void buildGroups() {
        groups.clear();
        ExamCategory categoryModel = new ExamCategory("资料选择");
        for (int i = 0;i<subjects.size();i++){
            categoryModel.addGroup(subjects.get(i).toFilteredModel());
        }
        groups.add(categoryModel);

    }



    public final void buildItems() {
        for (int i = 0; i < subjects.size(); ++i) {
            SubjectGroup subject = subjects.get(i);
            int size = subject.getResources().size();
            for (int k = 0; k < size; ++k) {
                PdfInfo item=subject.getResources().get(k);
                // Every resource is added regardless of its show flag; filtering happens only in
                // toFilteredModel for groups.
                items.add(new RemoteExamSubject(item));
            }
        }
    }

}
