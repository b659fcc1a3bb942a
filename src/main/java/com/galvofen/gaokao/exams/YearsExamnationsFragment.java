/*
 * Builds the screen of exam years: a ViewPager with one page per year entry from PoemRepository,
 * with tabs and VIP and search buttons above it. onCreateView only inflates the layout, so outside
 * code must call initViews once the view exists, because every setup step looks things up through
 * getView(). Each page is a ListView whose rows each show one PlaceEntry.
 */
package com.galvofen.gaokao.exams;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.poetry.store.PoemRepository;

import com.flyco.tablayout.SlidingTabLayout;
import com.galvofen.gaokao.Exams.UIItemExamlViewGroup;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.search.SearchActivity;
import com.galvofen.gaokao.vip.VipInfoActivity;

import java.util.ArrayList;

import model.PlaceEntry;
import ui.ViewPagerAdapter;

public class YearsExamnationsFragment extends Fragment {

    /**
     * Stays null until setupPager assigns it.
     */
    public ViewPager pager = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_years, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews() {
        // setupPager must run before setupTabs, which binds the tab strip to this.pager.
        setupVipEntry();
        setupSearch();
        setupPager();
        setupTabs();
    }

    private void setupTabs() {
        SlidingTabLayout tabs = getView().findViewById(R.id.sliding_tablayout);
        tabs.setViewPager(this.pager);
    }

    private void setupVipEntry() {
        getView().findViewById(R.id.vipinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupSearch() {
        getView().findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupPager() {
        this.pager = getView().findViewById(R.id.pager);
        ArrayList<View> pageViews = new ArrayList<>();
        // One page is made per year entry, in repository order, and the repository is read again
        // on each pass.
        int yearCount = PoemRepository.getInstance().getYearPoems().size();
        for (int i = 0; i < yearCount; i++) {
            View pageView = createYearView(PoemRepository.getInstance().getYearPoems().get(i).getName(), PoemRepository.getInstance().getYearPoems().get(i).getPlaces());
            pageViews.add(pageView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        this.pager.setAdapter(adapter);
        // Opens on the first year's page.
        this.pager.setCurrentItem(0);
    }


    private View createYearView(String title, ArrayList<PlaceEntry> examList) {
        // Inflated with no parent. The year name is stored as the page's tag.
        View pageView = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_year_exam_list, null);
        ListView listView = pageView.findViewById(R.id.list);
        YearExamAdapter adapter = new YearExamAdapter(examList);
        listView.setAdapter(adapter);
        pageView.setTag(title);
        return pageView;
    }

    public class YearExamAdapter extends BaseAdapter {

        /**
         * The constructor replaces this with the caller's list itself, not a copy.
         */
        public ArrayList<PlaceEntry> items = new ArrayList<PlaceEntry>();

        public YearExamAdapter(ArrayList<PlaceEntry> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View rowView = view;
            // Reuses the recycled row when the ListView passes one in, and inflates a new row only
            // when it does not.
            if (rowView == null) {
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_year_exam, null);
            }
            ((UIItemExamlViewGroup) rowView).setData(this.items.get(i));
            return rowView;
        }
    }
}
