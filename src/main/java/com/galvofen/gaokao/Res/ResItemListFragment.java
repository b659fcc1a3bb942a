/*
 * Shows downloadable study files as swipeable pages, one page per subject group, each page a list
 * of files followed by one feedback footer row. onResume binds the views and fills the pager from
 * the subject list held by LocalPrintFileManager. When that list is empty it starts a download
 * and, once that succeeds, builds the pages through the shared handler. rootView doubles as the
 * marker that pages exist for the current view: the view lifecycle callbacks clear it, so the next
 * onResume rebinds and rebuilds. Tapping a file row passes a screenshot limit, a share gate and a
 * login check before the detail screen opens.
 */
package com.galvofen.gaokao.Res;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.material.LocalPrintFileManager;
import app.material.PdfInfo;
import app.material.SubjectGroup;
import app.poetry.store.AppConfig;
import app.utils.Analytics;
import app.utils.AppHelper;
import app.utils.NoOpLogger;

import com.flyco.tablayout.SlidingTabLayout;
import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.R;

import exam.UserSession;

import base.BaseFragment;

import ui.ViewPagerAdapter;

import java.util.ArrayList;

public class ResItemListFragment extends BaseFragment {
    private ViewPager viewPager = null;
    private SlidingTabLayout tabLayout = null;
    private ArrayList<SubjectGroup> resItems = new ArrayList<>();
    private View rootView = null;
    private int currentPage = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment; the download callback posts
     * all of its view work through it.
     */
    private Handler handler = new Handler();
    /**
     * Static, so the count of file taps carries across fragment instances for the life of the
     * process; it only grows while resources are not opened for the user.
     */
    private static int clickCount = 0;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // More than 20 recorded screenshots blocks every file tap with a dialog; the detail
            // screen raises the same counter each time it sees a screenshot.
            if(AppConfig.getInstance().getScreenCount()> 20){
                ((MainActivity)getActivity()).showMessageDialog(AppHelper.getResString(R.string.screen_tip), AppHelper.getResString(R.string.screen_tip_msg));
                return;
            }
            // The tag is the PdfInfo set in PdfListAdapter.getView, so this listener only fits
            // rows built by that adapter.
            PdfInfo pdfInfo = (PdfInfo) v.getTag();
            // The post-increment runs only when isOpenRes is false; taps made while the count is 0
            // to 5 fall through, so the seventh such tap and every later one shows the share
            // dialog instead.
            if (!UserSession.getInstance().isOpenRes() && clickCount++ >= 6) {
                ((MainActivity)getActivity()).showShareDialog();
            } else if (UserSession.getInstance().isLoggedIn()) { //已经登录 查看资料
                openPdfDetail(pdfInfo);
            } else {
                promptLogin();
            }
        }
    };

    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The footer row opens the rating page rather than a file.
            Analytics.openRatePage(getActivity());
        }
    };

    /**
     * Runs on every rebuild in onResume, so the update dialog reappears each time the view is
     * rebuilt while the flag is set.
     */
    private void checkAppUpdate() {
        if (AppConfig.initialized) {
            ((MainActivity) getActivity()).showMessageDialog(AppHelper.getResString(R.string.update_app), AppHelper.getResString(R.string.update_app_msg));
        }
    }

    /**
     * Picks a prompt by the first subject keyword found in the file name, checked in this order,
     * so a name holding two keywords gets the earlier one; a name with none gets the generic
     * prompt.
     */
    private String buildFooterText(String fileName) {
        if (fileName.contains("英语")) {
            return "您更希望上架哪份英语资料(二选一)：\n《英语大纲词汇（乱序版）》,\n《英语语法练习题》\n可在评论区告诉我们。";
        } else if (fileName.contains("语文")) {
            return "您更希望上架哪份语文资料(二选一)：\n《语文阅读真题合集》,\n《高考语文必背内容》\n可在评论区告诉我们。";
        } else if (fileName.contains("数学")) {
            return "您更希望上架哪份数学资料(二选一)：\n《高考数学题型归纳》,\n《数学知识点分类总结》\n可在评论区告诉我们。";
        } else if (fileName.contains("物理")) {
            return "您更希望上架哪份物理资料(二选一)：\n《物理知识点分类总结》,\n《新高考物理课本知识点总结》\n可在评论区告诉我们。";
        } else if (fileName.contains("化学")) {
            return "您更希望上架哪份化学资料(二选一)：\n《新高考化学课本知识点总结》,\n《化学题型合集》\n可在评论区告诉我们。";
        } else if (fileName.contains("生物")) {
            return "您更希望上架哪份生物资料(二选一)：\n《新高考生物课本知识点总结》,\n《生物题型合集》\n可在评论区告诉我们。";
        } else if (fileName.contains("历史")) {
            return "您更希望上架哪份历史资料(二选一)：\n《新高考历史课本知识点总结》,\n《历史必背内容》\n可在评论区告诉我们。";
        } else if (fileName.contains("地理")) {
            return "您更希望上架哪份地理资料(二选一)：\n《地理课本知识点总结》,\n《地理易错点总结》\n可在评论区告诉我们。";
        } else if (fileName.contains("政治")) {
            return "您更希望上架哪份政治资料(二选一)：\n《政治必背内容》,\n《新高考政治知识点总结》\n可在评论区告诉我们。";
        }
        return "如需更多类型的免费资料\n请点击前往评论区告诉我们.";
    }

    /**
     * The detail screen takes its file name from the last path segment of the URL extra, so
     * getUpdatedUrl must not return null.
     */
    private void openPdfDetail(PdfInfo pdfInfo) {
        Intent intent = new Intent(getActivity(), ResPdfItemDetailActivity.class);
        intent.putExtra(ResPdfItemDetailActivity.EXTRA_PDF_NAME, pdfInfo.getFileName());
        intent.putExtra(ResPdfItemDetailActivity.EXTRA_PDF_URL, pdfInfo.getUpdatedUrl());
        intent.putExtra(ResPdfItemDetailActivity.EXTRA_PAGER_MONEY, pdfInfo.getPageAndPriceText());
        startActivity(intent);
        Analytics.logEvent("PDF_ResDetail", "PdfName", pdfInfo.getFileName());
    }

    private void promptLogin() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
        Toast.makeText(getActivity(), AppHelper.getResString(R.string.login_regiest), Toast.LENGTH_LONG).show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; rootView stays null until onResume calls bindViews.
        return inflater.inflate(R.layout.fragment_respdf, null);
    }

    @Override
    public void onResume() {        
        View currentView = getView();
        // Rebuild only when nothing is bound yet or the fragment has a new view since the last
        // bind, so ordinary resumes keep the existing pages and selected page.
        if (rootView == null || rootView != currentView) {
            NoOpLogger.log("Res Fragment onResume");
            bindViews();
            loadResData();
            checkAppUpdate();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clearing the marker makes the next onResume rebind and rebuild, and stops a pending
        // download result from building pages into a view that is gone.
        rootView = null;
        NoOpLogger.log("Res Fragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        rootView = null;
        NoOpLogger.log("Res Fragment onDestroy");
        super.onDestroy();
    }

    /**
     * getView is null if this runs after the view was destroyed, and then nothing is shown.
     */
    private void showReloadState(boolean loadSuccess) {
        View rootView = getView();
        if (rootView != null) {
            final View reloadView = rootView.findViewById(R.id.res_reload);
            reloadView.setVisibility(loadSuccess ? View.GONE : View.VISIBLE);
            final View reloadTextView = rootView.findViewById(R.id.res_reload_txt);
            reloadTextView.setVisibility(loadSuccess ? View.GONE : View.VISIBLE);
            // Hiding the button at once keeps it from being tapped again while the new download
            // runs; the result shows it again only on failure.
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadView.setVisibility(View.GONE);
                    reloadTextView.setVisibility(View.GONE);
                    fetchResData();
                }
            });
        }
    }

    private void loadResData() {
        // Cached subjects are used as they are; an empty list means the download is needed first.
        resItems = LocalPrintFileManager.getInstance().getSubjects();
        if (resItems.isEmpty()) {
            fetchResData();
        } else {
            setupViews();
        }
    }

    private void fetchResData() {
        // Whatever thread the callback arrives on, every view change it causes is posted through
        // handler.
        AppConfig.getInstance().downloadResourcePdf(new AppHelper.ResultCallback() {
            @Override
            public void onResult(final boolean success, String message) {
                if (success) {
                    resItems = LocalPrintFileManager.getInstance().getSubjects();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Once the view is gone, onResume builds the pages from resItems.
                            if (rootView != null) {
                                setupViews();
                            }
                        }
                    });
                }
                // Posted for both outcomes: failure shows the reload controls, success hides any
                // left from an earlier failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showReloadState(success);
                    }
                });
            }
        });
    }

    private void bindViews() {
        // Relies on onCreateView having returned a view, which is true by the time onResume calls
        // this.
        rootView = getView();
        viewPager = rootView.findViewById(R.id.res_pager);
        tabLayout = rootView.findViewById(R.id.sliding_tablayout);
    }

    private void setupViews() {
        setupPager();
        bindTabLayout();
    }

    private void setupPager() {
        viewPager = rootView.findViewById(R.id.res_pager);
        ArrayList<View> views = new ArrayList<>();

        // One page per subject group in list order; an empty list leaves the pager with no pages.
        for (int i = 0; i < resItems.size(); i++) {
            views.add(createPdfView(resItems.get(i)));
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        // Restores the page last selected before a rebuild; the listener below keeps currentPage
        // up to date.
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Remembered so a rebuild after the view is recreated reopens the same subject.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void bindTabLayout() {
        // setupViews calls this after setupPager, so the pager already holds the adapter for the
        // pages just built.
        SlidingTabLayout tabLayout = rootView.findViewById(R.id.sliding_tablayout);
        tabLayout.setViewPager(viewPager);
    }

    private View createPdfView(SubjectGroup subjectGroup) {
        View view = getLayoutInflater().inflate(R.layout.view_res_pdf, null);
        ListView listView = view.findViewById(R.id.pdf_list_view);
        PdfListAdapter adapter = new PdfListAdapter(subjectGroup.getResources());
        listView.setAdapter(adapter);
        view.setTag(subjectGroup.getSubject());
        return view;
    }

    /**
     * Lists one subject's files and appends one footer row: with 3 files getCount is 4, positions
     * 0 to 2 are files and position 3 is the footer.
     */
    private class PdfListAdapter extends BaseAdapter {

        private ArrayList<PdfInfo> items = new ArrayList<>();
        int itemCount = 0;

        public PdfListAdapter(ArrayList<PdfInfo> pdfInfos) {
            items = pdfInfos;
            itemCount = items.size() + 1;
        }

        @Override
        public int getCount() {
            return itemCount;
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
        public int getViewTypeCount() {
            // Two view types let the ListView hand back a recycled view of the same layout, so a
            // file row is never reused as the footer or the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == itemCount - 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertedView = convertView;
            if (convertedView == null) {
                if (position == itemCount - 1) {
                    convertedView = getLayoutInflater().inflate(R.layout.view_res_rate, null);
                } else {
                    convertedView = getLayoutInflater().inflate(R.layout.view_res_pdf_item, null);
                }
            }

            // Every recycled row gets its tag, texts and listener set again, so no data from an
            // earlier position remains.
            if (position < itemCount - 1) {
                PdfInfo pdfInfo = items.get(position);
                convertedView.setTag(pdfInfo);
                ((TextView) convertedView.findViewById(R.id.pdf_name)).setText(pdfInfo.buildStyledTitle());
                ((TextView) convertedView.findViewById(R.id.pdf_describle)).setText(pdfInfo.getDescription());
                convertedView.setOnClickListener(itemClickListener);
            } else {
                TextView textView = convertedView.findViewById(R.id.pdf_name);
                // The footer prompt follows the first file's name, so the group needs at least one
                // file.
                PdfInfo pdfInfo = items.get(0);
                textView.setText(buildFooterText(pdfInfo.getFileName()));
                convertedView.setOnClickListener(footerClickListener);
            }

            return convertedView;
        }
    }
}
