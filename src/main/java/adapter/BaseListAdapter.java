/*
 * Holds a list of items for subclasses that build one View per position; getCount treats a null
 * list as empty.
 */
package adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基础列表Adapter
 */
public abstract class BaseListAdapter<T> {
    public List<T> items;
    public BaseListAdapter(List<T> items){
        this.items = items;
    }
    public BaseListAdapter(T[] items){
        // Copying into an ArrayList gives a resizable list, unlike the fixed-size view
        // Arrays.asList returns.
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    public int getCount(){
        if(items == null){
            return 0;
        }
        return items.size();
    }

    public T getItem(int position){
        return items.get(position);
    }

    public abstract View createView(int position);
}
