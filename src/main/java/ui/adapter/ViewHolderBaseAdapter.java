/*
 * List adapter for AdapterView widgets that binds items through view holders. When no convertView
 * is given, getView creates a holder and tags the item view with it; on reuse it recovers the
 * holder from that tag, then the subclass binds it. The count and the items come straight from the
 * list.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderBaseAdapter<VH extends ViewHolderBaseAdapter.ViewHolder, T> extends BaseAdapter {
    public Context context;
    public List<T> items;
    public LayoutInflater mInflater;

    public abstract void bindViewHolder(VH viewholder, int i);

    public abstract VH createViewHolder(ViewGroup viewGroup, int i);

    public ViewHolderBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
        this.mInflater = LayoutInflater.from(context);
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

    public View inflate(int i, ViewGroup viewGroup) {
        // attachToRoot is false because the AdapterView adds the returned view itself.
        return this.mInflater.inflate(i, viewGroup, false);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = createViewHolder(viewGroup, i);
            viewHolder.itemView.setTag(viewHolder);
        } else {
            // A recycled view must have been built by this adapter, since its tag is cast to
            // ViewHolder.
            viewHolder = (ViewHolder) view.getTag();
        }
        bindViewHolder((VH) viewHolder, i);
        return viewHolder.itemView;
    }

    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
        }
    }
}
