/*
 * Keeps the loaded exam subjects and the user's current selection for a print order, shared
 * through one static instance. loadFromGroups fills allEntries from poem entries, and the filter
 * methods narrow that list by year, place and subject. The selection methods keep selectedEntries
 * in step with the SelectionManager that the print order page reads. retainSelected rebuilds
 * selectedEntries in allEntries order, so any selected entry that is not in allEntries is dropped.
 */
package app.choice;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;

import java.util.ArrayList;

import app.exam.data.ExamGroup;
import app.poetry.model.PoemEntry;
import app.exam.print.ExamItem;
import app.exam.print.ExamSubject;
import app.exam.print.RemoteExamSubject;
import app.exam.print.SelectionManager;

public class ChoiceManager {
	public static final ChoiceManager INSTANCE = new ChoiceManager();
	public ArrayList<ExamSubject> allEntries = new ArrayList<ExamSubject>();
	public ArrayList<ExamSubject> selectedEntries = new ArrayList<ExamSubject>();
	public static ChoiceManager getInstance() {
		return INSTANCE;
	}

	// 同步到打印下单页读取的 SelectionManager
	public void onSelect(ExamSubject ES) {
		// Each newly selected subject goes to the print page as a selected ExamItem, with the
		// subject title as its remark.
		ExamItem item = new ExamItem(ES.data);
		item.setRemark(ES.getTitle());
		item.setSelected(true);
		SelectionManager.getInstance().addItem(item);
	}

	public void onDeselect(ExamSubject ES) {

	}

	public void select(RemoteExamSubject res) {
		// This adds to the local list only; unlike selectAll, it does not notify SelectionManager.
		if (selectedEntries.contains(res))
			return;
		selectedEntries.add(res);
	}

	public void selectAll(ArrayList<ExamSubject> ess) {
		for (int i = 0; i < ess.size(); i++) {
			// Entries already in the selection are not sent to SelectionManager again.
			if (!selectedEntries.contains(ess.get(i)))
				onSelect(ess.get(i));
		}
		// addAll can add duplicates; retainSelected then collapses them and drops any entry not
		// found in allEntries.
		selectedEntries.addAll(ess);
		retainSelected();
	}

	public void clearSelection() {
		for (int i = 0; i < selectedEntries.size(); i++) {
			ExamSubject es = selectedEntries.get(i);
			// Remote subjects also have their checked flag reset.
			if (es instanceof RemoteExamSubject)
				((RemoteExamSubject) es).setChecked(false);

		}
		selectedEntries.clear();
		SelectionManager.getInstance().clearAll();
	}

	public void deselect(ExamSubject es) {
		// Only the first matching entry is removed, and only from the local list.
		selectedEntries.remove(es);
	}

	// keeps only selected entries that are still loaded, in load order
	public final void retainSelected() {
		ArrayList<ExamSubject> selected = new ArrayList<ExamSubject>();
		int N = allEntries.size();
		for (int i = 0; i < N; i++) {
			ExamSubject es = allEntries.get(i);
			// An entry is kept once per occurrence in allEntries, however many times it appeared
			// in selectedEntries.
			if (selectedEntries.contains(es))
				selected.add(es);
		}
		selectedEntries = selected;
	}

	//filter
	public ArrayList<ExamSubject> filterChoices(ArrayList<String> years,
			ArrayList<String> places, boolean allRegions, ArrayList<String> subjects) {
		ArrayList<ExamSubject> filtered1 = filterByYears(years,
				allEntries);
		ArrayList<ExamSubject> filtered2;
		// With all regions the place tags are ignored and only the year and subject filters
		// apply.
		if (allRegions) {
			filtered2 = filtered1;
		} else {
			filtered2 = filterByPlaces(places, filtered1);
		}

		return filterBySubjects(subjects, filtered2);
	}

	public final ArrayList<ExamSubject> filterByPlaces(ArrayList<String> placeTags,
			ArrayList<ExamSubject> list) {
		ArrayList<ExamSubject> selected = new ArrayList<ExamSubject>();
		int N = list.size();
		for (int i = 0; i < N; i++) {
			ExamSubject sp = list.get(i);
			if (sp.matchesPlaceOrTitle(placeTags)) {
				selected.add(sp);
			}
		}
		return selected;
	}

	public final ArrayList<ExamSubject> filterBySubjects(ArrayList<String> subjects,
			ArrayList<ExamSubject> list) {
		ArrayList<ExamSubject> selected = new ArrayList<ExamSubject>();
		int N = list.size();
		for (int i = 0; i < N; i++) {
			ExamSubject sp = list.get(i);
			if (sp.matchesAnySubject(subjects)) {
				selected.add(sp);
			}
		}
		return selected;
	}

	public final ArrayList<ExamSubject> filterByYears(
			ArrayList<String> keywords, ArrayList<ExamSubject> list) {
		ArrayList<ExamSubject> selected = new ArrayList<ExamSubject>();
		int M = keywords.size();
		// Results are grouped by keyword in keyword order. An entry matched by several keywords is
		// added once per keyword, and an empty keyword list gives an empty result.
		for (int j = 0; j < M; j++) {
			String key = keywords.get(j);
			int N = list.size();
			for (int i = 0; i < N; i++) {
				ExamSubject sp = list.get(i);
				// This is a substring match, so the key 202 matches both 2020 and 2021.
				if (sp.getYear().contains(key))
					selected.add(sp);
			}
		}
		return selected;
	}

	//getters
	public String[] getNames() {
		int N = allEntries.size();
		String[] names = new String[N];
		for (int i = 0; i < N; i++) {
			names[i] = allEntries.get(i).getFileName();
		}
		return names;
	}
	public ArrayList<ExamSubject> getSelected() {
		ArrayList<ExamSubject> selected = new ArrayList<ExamSubject>();
		// Callers get a copy, so changing it leaves the selection as it is.
		selected.addAll(selectedEntries);
		return selected;
	}

	//data loaders
	public void loadFromGroups(ArrayList<PoemEntry> PEs) {
		// A null list leaves the current entries untouched.
		if(PEs == null)return;
		// selectedEntries is not cleared here; the next retainSelected drops any entry that is no
		// longer loaded.
		allEntries.clear();
		int N1 = PEs.size();
		for (int i = 0; i < N1; i++) {
			PoemEntry pe = PEs.get(i);
			ArrayList<ExamGroup> pgroups = pe.getGroups();
			int G = pgroups.size();
			for (int j = 0; j < G; j++) {
				ExamGroup group = pgroups.get(j);
				ArrayList<AYearAPlaceASubjectExamData> sps = group.getData();
				int K = sps.size();
				for (int k = 0; k < K; k++) {
					AYearAPlaceASubjectExamData sp = sps.get(k);
					// Only data flagged for the print list becomes an entry, and each entry is
					// tagged with its group's place.
					if (sp.isAddToPrintList()) {

						ExamSubject es = new ExamSubject(sp, group.getPlace());
						allEntries.add(es);
					}
				}
			}
		}
	}

}
