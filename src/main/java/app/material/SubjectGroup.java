/*
 * Groups the PDF entries of one subject from a JSON object and can turn them into a selection
 * group of the visible ones.
 */
package app.material;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.exam.print.RemoteExamItem;
import app.exam.print.SelectionGroup;

public class SubjectGroup {

    public String subject;
    public ArrayList<PdfInfo> resources = new ArrayList<>();

    public SubjectGroup(JSONObject obj) {
        subject = obj.optString("subject");
        // If resPdfDatas is absent the array is null and the constructor throws, which
        // parseSubjects catches.
        JSONArray array = obj.optJSONArray("resPdfDatas");
        for (int i = 0; i < array.length(); ++i) {
            JSONObject itemobj = array.optJSONObject(i);
            PdfInfo material = new PdfInfo(itemobj);
            resources.add(material);
        }
    }



    public ArrayList<PdfInfo> getResources() {
        return resources;
    }

    public String getSubject() {
        return subject;
    }
    public SelectionGroup toFilteredModel() {
        SelectionGroup model = new SelectionGroup(subject);
        int size = resources.size();
        for (int k = 0; k < size; ++k) {
            RemoteExamItem material = new RemoteExamItem(resources.get(k));
            // Entries failing isVisible are left out of the model but stay in resources.
            if (material.isVisible())
                model.addItem(material);
        }
        return model;
    }
}
