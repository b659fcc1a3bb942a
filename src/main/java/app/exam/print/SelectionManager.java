/*
 * A process-wide singleton list of items chosen for printing, used to total price and copy count
 * and to join display names into one string. getInstance and getItems share the same mutable list
 * with every caller.
 */
package app.exam.print;

import app.utils.FloatCalculator;

import java.util.ArrayList;

public class SelectionManager {
	public  static SelectionManager  getInstance() {
	return instance;
}
	public final static  SelectionManager  instance = new SelectionManager();	
	public ArrayList<SelectableItem>  items = new ArrayList<SelectableItem>();


    public  void addItem(SelectableItem e) {
    	items.add(e);
    }
    
	public void clearAll() { 
		int cnt = items.size();
		for(int i = 0 ; i< cnt;i++) {
			// Each item is deselected before the list is cleared, so an item still referenced
			// elsewhere shows count 0.
			items.get(i).setSelected(false);
		}
		items.clear();
	}
	
	 public  float getTotalPrice() {
		 int cnt = items.size() ;
		 float price = 0 ;
		 for(int i = 0 ; i < cnt ;i++) {
			 // Sums with FloatCalculator.add starting from 0; an empty list gives 0.
			 price = FloatCalculator.add(price, items.get(i).getPrice()) ;
		 }
		 return price ;
	 }
	 
	 public final String joinNames() {
		 StringBuilder   names = new StringBuilder();
		 int cnt = items.size() ;
		 for(int i = 0 ; i < cnt ;i++){
			 names.append(items.get(i).getDisplayName()) ;
			 // The separator goes only between names, e.g. three items give "a-b(2份)-c".
			 if( i != (cnt - 1 )) {
				 names.append("-") ;
			 }
		 }
		 return names.toString() ; 
	 }

	public ArrayList<SelectableItem>  getItems() {
		return items;
	}

	public int getTotalCount() {
		int cnt = items.size() ;
		int totalCount = 0 ;
		for(int i = 0 ; i < cnt ;i++){
			totalCount += items.get(i).getCount() ;
		}
		return totalCount;
	}

    public void removeItem(SelectableItem item) {
        // Leaves the item's selected flag and count unchanged, unlike deselectAndRemove.
        items.remove(item);
    }
	
	public void deselectAndRemove(SelectableItem  item) {
		item.setSelected(false);
		items.remove(item);
	}
}
