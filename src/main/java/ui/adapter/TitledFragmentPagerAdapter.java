/*
 * FragmentPagerAdapter that serves pages from a fixed list of fragments, with the page count equal
 * to the list size and titles read from a parallel list.
 */
package ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    public TitledFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this(fragmentManager, fragments, null);
    }

    public TitledFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Needs the three-argument constructor with a title for each fragment index, because
        // otherwise titles is null.
        return this.titles.get(i);
    }
}
