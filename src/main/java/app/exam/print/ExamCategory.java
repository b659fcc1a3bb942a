/*
 * Holds a named, ordered list of SelectionGroup objects. getGroups returns the live list, so a
 * caller's changes alter the category itself.
 */
package app.exam.print;

import java.util.ArrayList;

public class ExamCategory {

	
	public  String name;
	
	public  ArrayList<SelectionGroup>  groups = new ArrayList<SelectionGroup>();
	
	public ExamCategory(String name) {
		this.name = name;
	}
	
	public void addGroup(SelectionGroup g) {
		groups.add(g);
	}

	public ArrayList<SelectionGroup>  getGroups() {
		return groups;
	}

	public String getName() {
		return name;
	}
	
	
}
