package ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter that reuses page views by view type; subclasses build or rebind pages in getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * Positions returning this type are never scrapped and never offered a scrap view.
     */
    public static final int ITEM_VIEW_TYPE_IGNORE = -1;
    public final ViewRecycler mRecycler;

    public abstract View getView(int i, View view, ViewGroup viewGroup);

    /**
     * Must return -1 or a value in [0, getViewTypeCount()).
     */
    public int getItemViewType(int i) {
        return 0;
    }

    /**
     * Called from the constructor before subclass fields are set, so it must not read them.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    public RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        this.mRecycler = viewRecycler;
        this.mRecycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views go to scrap before the pager asks for pages again.
        this.mRecycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * The removed page is kept under its position so a later instantiateItem of the same type can
     * reuse it.
     */
    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        View view = (View) obj;
        viewGroup.removeView(view);
        int itemViewType = getItemViewType(i);
        if (itemViewType != ITEM_VIEW_TYPE_IGNORE) {
            this.mRecycler.scrapView(view, i, itemViewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        View view;
        int itemViewType = getItemViewType(i);
        if (itemViewType == ITEM_VIEW_TYPE_IGNORE) {
            view = getView(i, null, viewGroup);
        } else {
            // The scrap view may be null or may have shown another position, so getView must fully
            // rebind it.
            view = getView(i, this.mRecycler.getScrapView(i, itemViewType), viewGroup);
        }
        viewGroup.addView(view);
        return view;
    }

    /**
     * instantiateItem returns the page view itself as the key object.
     */
    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public static class ViewRecycler {
        public View[] mActiveViews = new View[0];
        public int[] mActiveViewTypes = new int[0];
        public SparseArray<View>[] mScrapViews;
        public SparseArray<View> mViews;
        public int mViewTypeCount;

        public ViewRecycler() {
        }

        // Prefers the view scrapped at the same position, otherwise takes the last one.
        public static View retrieveFromScrap(SparseArray<View> sparseArray, int i) {
            int size = sparseArray.size();
            if (size > 0) {
                for (int i2 = 0; i2 < size; i2++) {
                    int keyAt = sparseArray.keyAt(i2);
                    View valueAt = sparseArray.valueAt(i2);
                    if (keyAt == i) {
                        sparseArray.remove(keyAt);
                        return valueAt;
                    }
                }
                // No view for this position, so take the highest key, since SparseArray keeps keys
                // sorted; the entry is removed.
                View lastView = sparseArray.valueAt(size - 1);
                sparseArray.remove(sparseArray.keyAt(size - 1));
                return lastView;
            }
            return null;
        }

        public void scrapView(View view, int i, int i2) {
            // With one type, mViews is mScrapViews[0], so both branches use the same storage.
            if (this.mViewTypeCount == 1) {
                this.mViews.put(i, view);
            } else {
                // Unlike getScrapView, this does no range check; the type must be in [0,
                // mViewTypeCount).
                this.mScrapViews[i2].put(i, view);
            }
            // A reused view must not keep the delegate set for its old page.
            view.setAccessibilityDelegate(null);
        }

        public View getScrapView(int i, int i2) {
            if (this.mViewTypeCount == 1) {
                return retrieveFromScrap(this.mViews, i);
            }
            // Out-of-range types get no scrap view, so getView receives null.
            if (i2 < 0 || i2 >= this.mScrapViews.length) {
                return null;
            }
            return retrieveFromScrap(this.mScrapViews[i2], i);
        }

        // Drops scrap views beyond the number of active views.
        public final void trimScrapViews() {
            int length = this.mActiveViews.length;
            int viewTypeCount = this.mViewTypeCount;
            SparseArray<View>[] scrapViews = this.mScrapViews;
            for (int i2 = 0; i2 < viewTypeCount; i2++) {
                SparseArray<View> sparseArray = scrapViews[i2];
                int size = sparseArray.size();
                // Keeps at most one scrap view per active view in each type, dropping the highest
                // keys first; 5 scrapped and 2 active removes 3.
                int extras = size - length;
                int last = size - 1;
                for (int i5 = 0; i5 < extras; i5++) {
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
            // Each active slot is cleared to null and -1 whether or not its view is kept.
            for (int length = activeViews.length - 1; length >= 0; length--) {
                View view = activeViews[length];
                if (view != null) {
                    int i2 = activeViewTypes[length];
                    activeViews[length] = null;
                    activeViewTypes[length] = -1;
                    if (shouldRecycleViewType(i2)) {
                        if (multipleScraps) {
                            // Once switched, later views go to their own type's array; with one
                            // type everything goes to mViews.
                            sparseArray = this.mScrapViews[i2];
                        }
                        sparseArray.put(length, view);
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
            trimScrapViews();
        }

        public void setViewTypeCount(int i) {
            // At least one type is required; rebuilding the arrays discards all scrap views.
            if (i >= 1) {
                SparseArray<View>[] scrapViews = new SparseArray[i];
                for (int i2 = 0; i2 < i; i2++) {
                    scrapViews[i2] = new SparseArray<>();
                }
                this.mViewTypeCount = i;
                this.mViews = scrapViews[0];
                this.mScrapViews = scrapViews;
                return;
            }
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        /**
         * Negative types, including -1, are never recycled.
         */
        public boolean shouldRecycleViewType(int i) {
            return i >= 0;
        }
    }
}
