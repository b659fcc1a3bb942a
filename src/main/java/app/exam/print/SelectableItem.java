/*
 * Base class for printable selections that keeps selected and count in step. Selecting with a zero
 * count raises it to 1, deselecting sets it to 0, and setCount marks the item selected exactly
 * when the count is nonzero.
 */
package app.exam.print;

import android.text.SpannableStringBuilder;

public abstract class SelectableItem {

	public  boolean selected  = false;

	public int count  = 0 ;
	public abstract   float getPrice();
	public abstract  String  getTitle();
	public  abstract boolean isScience();
	public  abstract  String getFilePath();
	public   String getDisplayName() {
		
		// One copy shows the bare path; any other count adds a suffix, e.g. count 3 gives path +
		// "(3份)".
		if(count == 1) {
			return getFilePath() ;
		}else {
			return getFilePath() + "(" + count+ "份)" ;
		}
		
	}
	public abstract  String getRemark() ;
	
	public abstract  String getCountLabel() ;

	public   String getCountText() {
		  if(selected) {
			  return count +"份";
		  }else {
			  return "未选择" ;
		  }
		
	}

	public   abstract  SpannableStringBuilder getSpannableTitle() ;
	public int getCount() {
		return count;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean bSelected) {
		
		// A count that is already nonzero is kept when reselecting.
		if(bSelected) {
			if(count == 0) {
				count = 1 ;
			}
		}else {
			count = 0;
		}
		this.selected = bSelected;
	}
	public void setCount(int count) {
		this.selected = (count != 0);
		this.count = count;
	}

	
}
