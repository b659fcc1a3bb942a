/*
 * Page adapter that binds a list of items into pages through view holders. RecyclingPagerAdapter
 * supplies either a recycled view or null, and getView creates the holder or recovers it from the
 * view's tag. The subclass then fills the holder in bindViewHolder, and the page count follows the
 * list size.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ListViewHolderAdapter<VH extends ListViewHolderAdapter.ViewHolder, T> extends RecyclingPagerAdapter {
    public Context context;
    public List<T> items;
    public LayoutInflater mInflater;

    public abstract void bindViewHolder(VH viewholder, int i);

    public abstract VH createViewHolder(ViewGroup viewGroup, int i);

    public ListViewHolderAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // With no recycled view a new holder is created and stored as the tag; any view handed
        // back later must be one made here, since its tag is cast to ViewHolder.
        if (view == null) {
            viewHolder = createViewHolder(viewGroup, i);
            viewHolder.itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        bindViewHolder((VH) viewHolder, i);
        return viewHolder.itemView;
    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getItems() {
        return this.items;
    }

    public LayoutInflater getInflater() {
        return this.mInflater;
    }

    /**
     * Passes false for attach-to-root because instantiateItem adds the view to the container
     * itself.
     */
    public View inflate(int i, ViewGroup viewGroup) {
        return this.mInflater.inflate(i, viewGroup, false);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
        }
    }
}
