/*
 * Adds view recycling to a PagerAdapter: pages removed by destroyItem are pooled in a ViewRecycler
 * by view type and position, and instantiateItem hands one back to getView to be rebound. The page
 * view itself is the key object, so isViewFromObject compares by identity. View types must lie
 * between 0 and getViewTypeCount() - 1, or be ITEM_VIEW_TYPE_IGNORE to bypass pooling.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    public static final int ITEM_VIEW_TYPE_IGNORE = -1;
    public final ViewRecycler mRecycler;

    public abstract View getView(int position, View view, ViewGroup viewGroup);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    public RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        this.mRecycler = viewRecycler;
        // getViewTypeCount is called during construction, before subclass fields are set, so an
        // override must not depend on them.
        this.mRecycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are moved into the scrap pools before the pager queries its pages again.
        this.mRecycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        View view = (View) obj;
        viewGroup.removeView(view);
        int itemViewType = getItemViewType(position);
        if (itemViewType != ITEM_VIEW_TYPE_IGNORE) {
            // With more than one type, a type at or above getViewTypeCount() throws here, because
            // scrapView indexes the pool array directly.
            this.mRecycler.scrapView(view, position, itemViewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        View view;
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_VIEW_TYPE_IGNORE) {
            view = getView(position, null, viewGroup);
        } else {
            // The view last scrapped at this same position is preferred, so an unchanged page can
            // get its own view back.
            view = getView(position, this.mRecycler.getScrapView(position, itemViewType), viewGroup);
        }
        viewGroup.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public static class ViewRecycler {
        public View[] mActiveViews = new View[0];
        public int[] mActiveViewTypes = new int[0];
        /**
         * One pool per view type, keyed by the position each view was scrapped at; a second view
         * scrapped at the same position replaces the first.
         */
        public SparseArray<View>[] mScrapViews;
        /**
         * Alias of mScrapViews[0], used as the only pool when there is one view type.
         */
        public SparseArray<View> mViews;
        public int mViewTypeCount;

        public ViewRecycler() {
        }

        // Prefers the view scrapped at the same position, otherwise takes the last one.
        public static View retrieveFromScrap(SparseArray<View> sparseArray, int position) {
            int size = sparseArray.size();
            // Example: with keys 2, 5 and 7, position 5 returns the view at 5 and position 3
            // returns the one at 7, the largest key; removing the entry keeps a view from being
            // handed out twice.
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    int keyAt = sparseArray.keyAt(index);
                    View valueAt = sparseArray.valueAt(index);
                    if (keyAt == position) {
                        sparseArray.remove(keyAt);
                        return valueAt;
                    }
                }
                View lastView = sparseArray.valueAt(size - 1);
                sparseArray.remove(sparseArray.keyAt(size - 1));
                return lastView;
            }
            return null;
        }

        public void scrapView(View view, int position, int viewType) {
            if (this.mViewTypeCount == 1) {
                this.mViews.put(position, view);
            } else {
                this.mScrapViews[viewType].put(position, view);
            }
            // Clears any accessibility delegate so that a reused view does not carry one set for
            // its old page.
            view.setAccessibilityDelegate(null);
        }

        public View getScrapView(int position, int viewType) {
            if (this.mViewTypeCount == 1) {
                return retrieveFromScrap(this.mViews, position);
            }
            // An out-of-range type yields null, so getView has to build a new view.
            if (viewType < 0 || viewType >= this.mScrapViews.length) {
                return null;
            }
            return retrieveFromScrap(this.mScrapViews[viewType], position);
        }

        // Drops scrap views beyond the number of active views.
        public final void trimScrapViews() {
            int length = this.mActiveViews.length;
            int viewTypeCount = this.mViewTypeCount;
            SparseArray<View>[] scrapViews = this.mScrapViews;
            for (int viewType = 0; viewType < viewTypeCount; viewType++) {
                SparseArray<View> sparseArray = scrapViews[viewType];
                int size = sparseArray.size();
                // Keys are sorted in ascending order, so the highest positions are removed first;
                // with 5 scraps and 2 active views, 3 are removed, and a difference of zero or
                // less removes none.
                int extras = size - length;
                int last = size - 1;
                for (int i = 0; i < extras; i++) {
                    sparseArray.remove(sparseArray.keyAt(last));
                    last--;
                }
            }
        }

        public void scrapActiveViews() {
            View[] activeViews = this.mActiveViews;
            int[] activeViewTypes = this.mActiveViewTypes;
            int viewTypeCount = this.mViewTypeCount;
            boolean multipleScraps = viewTypeCount > 1;
            SparseArray<View> sparseArray = this.mViews;
            // Each active slot is cleared to null with type -1; views of a negative type are
            // dropped rather than pooled, and with one type all views go into mViews.
            for (int position = activeViews.length - 1; position >= 0; position--) {
                View view = activeViews[position];
                if (view != null) {
                    int viewType = activeViewTypes[position];
                    activeViews[position] = null;
                    activeViewTypes[position] = -1;
                    if (shouldRecycleViewType(viewType)) {
                        if (multipleScraps) {
                            sparseArray = this.mScrapViews[viewType];
                        }
                        sparseArray.put(position, view);
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
            trimScrapViews();
        }

        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount >= 1) {
                // Builds fresh pools, so any views scrapped before this call are discarded.
                SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
                for (int viewType = 0; viewType < viewTypeCount; viewType++) {
                    scrapViews[viewType] = new SparseArray<>();
                }
                this.mViewTypeCount = viewTypeCount;
                this.mViews = scrapViews[0];
                this.mScrapViews = scrapViews;
                return;
            }
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        public boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }
    }
}
