/*
 * Pages through a fixed list of prebuilt views, and each page's key object is the view itself.
 * instantiateItem adds the view to the container, isViewFromObject compares by identity, and
 * destroyItem removes the view again.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The list is held as passed; changing it afterwards requires notifyDataSetChanged on this
     * adapter.
     */
    public ArrayList<View> views;
    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();//页卡数
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A view's tag must be a String or null, because any other type throws ClassCastException
        // here.
        return views.get(position).getTag() == null ? "" : (String) views.get(position).getTag();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inserted at child index 0, so the page added most recently sits first in
        // the container.
        container.addView(views.get(position), 0);
        return views.get(position);
    }
}
