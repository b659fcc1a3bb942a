/*
 * A named list of items with a group-level checked flag. toggleAll flips the flag and pushes it to
 * every item, while setChecked changes only the flag.
 */
package app.exam.print;

import java.util.ArrayList;

public class SelectionGroup {
    public  ArrayList<SelectableItem>  items = new ArrayList<SelectableItem>()  ;
    public  boolean checked = false ;
    public  String name;

	public SelectionGroup(String name) {
		this.name = name;
	}
	
	public void addItem(SelectableItem item) {
		items.add(item);
	}
	
	public String getName() {
		return name;
	}

	public  ArrayList<SelectableItem>  getItems() {
		return items;
	}
	
	/**
	 * After toggling on, items with count 0 get count 1 and the others keep their counts; toggling
	 * off zeroes every count.
	 */
	public void toggleAll() {
		checked = !checked;
		for(int i=0; i<items.size();i++) {
			items.get(i).setSelected(checked);
		}
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setItems(ArrayList<SelectableItem> items) {
		this.items = items;
	}
	
	
}
