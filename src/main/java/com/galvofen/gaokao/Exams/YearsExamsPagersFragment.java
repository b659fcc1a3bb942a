/*
 * Shows exam papers as one swipeable page per year, each page a list of place entries drawn by
 * UIItemExamlViewGroup, with a sliding tab strip bound to the pager. The year groups come from
 * PoemRepository, from one of two sources chosen by the pager type in UserSession. loadWhenReady
 * does the first setup once the fragment has a view. The header dialog flips the pager type and
 * rebuilds everything through reloadAll. An empty data set shows a reload area that fetches data
 * and repeats the first setup.
 */
package com.galvofen.gaokao.Exams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.poetry.store.AppConfig;
import app.poetry.store.PoemRepository;
import app.utils.AppHelper;
import app.utils.NoOpLogger;

import com.galvofen.gaokao.ui.DialogView;

import com.flyco.tablayout.SlidingTabLayout;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.vip.VipInfoActivity;

import ui.ViewPagerAdapter;

import exam.UserSession;

import java.util.ArrayList;

import config.PrintConfig;
import model.PlaceEntry;
import app.poetry.model.PoemEntry;

public class YearsExamsPagersFragment extends Fragment {
    public ViewPager pager = null;
    public ArrayList<PoemEntry> yearGroups = new ArrayList<>();
    public ViewPagerAdapter pagerAdapter = null;
    public ArrayList<View> pageViews = new ArrayList<>();
    public Handler handler = new Handler();
    /**
     * Adapter for one year's list. getItem and getItemId return placeholders, so rows are bound
     * only by position in getView.
     */
    public class ExamListAdapter extends BaseAdapter {
        public ArrayList<PlaceEntry> items = new ArrayList<>();

        public ExamListAdapter(ArrayList<PlaceEntry> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The row layout's root must be a UIItemExamlViewGroup for the cast below. Recycled
            // rows are reused as they are, because setData sets the text and visibility of every
            // subject slot again.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_year_exam, null);
            }
            ((UIItemExamlViewGroup) view).setData(items.get(i));
            return view;
        }
    }

    public final void loadExamData() {
        // Type 2 means all exams and loads the year list; any other value, including 1 from the
        // switch dialog, loads the other list.
        if (UserSession.getInstance().getPagerType() == 2) {
            yearGroups = PoemRepository.getInstance().getYearPoems();
        } else {
            yearGroups = PoemRepository.getInstance().getWenYanWenPoems();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_years, container, false);
    }

    public final View createListPage(String year, ArrayList<PlaceEntry> yearPapers) {
        // Each page carries its year string as its view tag.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_year_exam_list, null);
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(new ExamListAdapter(yearPapers));
        view.setTag(year);
        return view;
    }

    public final void setupTabLayout() {
        View view = getView();
        SlidingTabLayout tabLayout = view.findViewById(R.id.exams_sliding_tablayout);
        // Must run after setupPager, so the tab strip binds to the pager holding the current
        // adapter.
        tabLayout.setViewPager(pager);
    }

    public final void setupPrintHeader() {
        TextView printView = getView().findViewById(R.id.print);
        printView.setText(PrintConfig.getInstance().getPrintText());

        int examType = UserSession.getInstance().getPagerType();
        // Type 2 shows the all-exams label and any other type the my-province label, matching the
        // source chosen in loadExamData.
        int txtId = examType == 2 ? R.string.exam_all : R.string.exam_my_pro;
        String text = AppHelper.getResString(txtId);
        printView.setText(text);

        printView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchDialog();
            }
        });
    }

    public final void setupPager() {
        // A new adapter is made on every call and wraps the shared pageViews list, which
        // buildPages must fill first. Its non-null value also marks the first setup as done for
        // loadWhenReady.
        pagerAdapter = new ViewPagerAdapter(pageViews);
        View view = getView();
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }

    public final void buildPages() {
        // Pages are rebuilt from scratch, one per year group in repository order, so the first
        // page shows the first group returned.
        pageViews.clear();
        int groupCount = yearGroups.size();
        for (int i = 0; i < groupCount; i++) {
            PoemEntry poemEntry = yearGroups.get(i);
            String key = String.valueOf(poemEntry.getYear());
            ArrayList<PlaceEntry> values = poemEntry.getPlaces();

            View itemView = createListPage(key, values);
            pageViews.add(itemView);
        }
    }

    public final void setupPages() {
        buildPages();
        setupPager();
    }

    public final void setupVipButton() {
        View vipView = getView().findViewById(R.id.vipinfo);
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 切换试卷
     */
    public final void reloadAll() {
        // Order matters: data first, then the header for the new type, then the pages and a new
        // adapter, then the tab strip bound to that pager.
        loadExamData();
        setupPrintHeader();
        setupPages();
        setupTabLayout();
    }

    /**
     * Retries every second until the fragment has a view, since every setup step looks up views in
     * it; it stops once the fragment is no longer added. The pagerAdapter check makes the setup run
     * once; later refreshes go through reloadAll.
     */
    public void loadWhenReady() {
        View view = getView();
        if (view == null) {
            if (isAdded()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWhenReady();
                    }
                }, 1000);
            }
            return;
        }
        // loadExamData must come before updateReloadView, which reads yearGroups to decide whether
        // to show the reload area, and setupPages must come before setupTabLayout.
        if (pagerAdapter == null) {
            loadExamData();
            updateReloadView();
            setupVipButton();
            setupPages();
            setupTabLayout();
            setupPrintHeader();
        }
    }

    /**
     * 更新加载提示
     */
    public final void updateReloadView() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View container = rootView.findViewById(R.id.exam_reload);
        View view = rootView.findViewById(R.id.exam_reload_txt);

        // An empty year list shows the reload area and arms its click; otherwise the area is
        // hidden.
        boolean isEmpty = yearGroups.isEmpty();
        if (isEmpty) {
            container.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConfig cfg = AppConfig.getInstance();
                    // The result arrives through a callback. handler was created along with the
                    // fragment, so the reload is posted to that thread's looper before any view is
                    // touched. The reload runs whether or not success is true; if the data is
                    // still empty, the reload area appears again.
                    cfg.downloadPdf(new AppHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean success, String message) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NoOpLogger.log("重新加载试卷");
                                    // loadWhenReady runs its setup only while pagerAdapter is null.
                                    pagerAdapter = null;
                                    loadWhenReady();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            container.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    public final void showSwitchDialog() {
        String title = AppHelper.getResString(R.string.exam_qiehuan);
        String msg = AppHelper.getResString(R.string.exam_qiehuan_detal);

        String myProvinceLabel = AppHelper.getResString(R.string.exam_my_pro);
        String allExamsLabel = AppHelper.getResString(R.string.exam_all);

        DialogView dialogView = DialogView.createWithTitleAndButtons(getActivity(), title, msg, myProvinceLabel, allExamsLabel);
        dialogView.show();

        // The confirm button carries the all-exams label, so it sets type 2; the cancel button
        // carries the my-province label and sets type 1. Both rebuild the pages at once.
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                UserSession.getInstance().setPagerType(2);
                reloadAll();
            }
        });
        dialogView.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                UserSession.getInstance().setPagerType(1);
                reloadAll();
            }
        });
    }
}
