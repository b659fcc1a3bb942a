/*
 * Screen for choosing files to print, with one swipeable page per file category and tabs above.
 * The intent decides which categories load, either the remote year groups from PoemRepository or
 * the local groups from LocalPrintFileManager. It also decides whether earlier selections in
 * SelectionManager are cleared. Selection happens inside each page's PrintFileListSelectView by
 * marking SelectableItem objects; the confirm button copies those marks into SelectionManager and
 * opens PrintOrderInputActivity, while cancel just closes the screen. onCreate must read the
 * extras before building the pages, since each page is built from a loaded category.
 */
package com.galvofen.gaokao.Print.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.exam.print.ExamCategory;
import app.exam.print.SelectableItem;
import app.exam.print.SelectionGroup;
import app.exam.print.SelectionManager;
import app.material.LocalPrintFileManager;
import app.poetry.store.PoemRepository;
import app.utils.AppHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.galvofen.gaokao.Print.AbsBasePrintActivity;
import com.galvofen.gaokao.Print.PrintOrderInputActivity;
import com.galvofen.gaokao.R;
import ui.ViewPagerAdapter;

import java.util.ArrayList;

public class PrintFileSelectActivity extends AbsBasePrintActivity {
    /**
     * Plain static ints, compared by value against the file-type extra.
     */
    public static int TYPE_LOCAL = 1;
    public static int TYPE_REMOTE = 2;

    private ViewPager viewPager = null;
    private SlidingTabLayout tabLayout = null;
    public static final String EXTRA_FILE_TYPE = "print_file_type";
    public static final String EXTRA_FILE_NEW = "print_file_new";
    private int fileType = TYPE_LOCAL;
    /**
     * Stays empty when the file type matches neither constant, which leaves the pager with no
     * pages.
     */
    ArrayList<ExamCategory> fileSets = new ArrayList<>();

    private void initView() {
        findViewById(R.id.add_res).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Selections are saved first so the order screen can read them from
                // SelectionManager; this screen is not finished and stays beneath it.
                saveSelectedFiles();
                openOrderInput();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_printfile_select);
        // Must come before setupViews, which builds one page per entry of fileSets.
        readIntentExtras();
        setupViews();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume, including the return from the order screen, to hint that a long
        // press picks several copies.
        AppHelper.showToast("长按选择多份");
    }

    public static void startPrintFileSelect(Activity ctx, int fileType, boolean isNew) {
        Intent intent = new Intent(ctx, PrintFileSelectActivity.class);
        intent.putExtra(EXTRA_FILE_TYPE, fileType);
        // isNew tells the opened screen to clear earlier selections once it has loaded its file
        // lists.
        intent.putExtra(EXTRA_FILE_NEW, isNew);
        ctx.startActivity(intent);
    }

    private void saveSelectedFiles() {
        // 将每个列表中的选中文件都保存到管理器下
        for (int i = 0; i < fileSets.size(); i++) {
            ExamCategory category = fileSets.get(i);
            ArrayList<SelectionGroup> groups = category.getGroups();
            for (int j = 0; j < groups.size(); j++) {
                ArrayList<SelectableItem> items = groups.get(j).getItems();
                for (int k = 0; k < items.size(); k++) {
                    SelectableItem item = items.get(k);
                    // Each shown item is removed first and added back only if it is selected, so
                    // deselecting an item here also takes effect in the manager.
                    SelectionManager.getInstance().removeItem(item);
                    if (item.isSelected()) {
                        SelectionManager.getInstance().addItem(item);
                    }
                }
            }
        }
    }

    private View createFileListView(ExamCategory category) {
        // The layout's root must be a PrintFileListSelectView for this cast to work;
        // setFileListData runs after inflation, so the RecyclerView child already exists.
        PrintFileListSelectView view = (PrintFileListSelectView)(getLayoutInflater().inflate(R.layout.layout_printfile_select_list,null));
        view.setFileListData(category);
        view.setTag(category.getName());
        return view;
    }

    private void readIntentExtras() {
        // 读取查看的文件类型
        fileType = getIntent().getIntExtra(EXTRA_FILE_TYPE, TYPE_LOCAL);
        boolean isNew = getIntent().getBooleanExtra(EXTRA_FILE_NEW, false);
        // 根据文件类型读取到对应的文件列表
        if (fileType == TYPE_REMOTE) {
            this.fileSets = PoemRepository.getInstance().getYearGroups();
        } else if (fileType == TYPE_LOCAL) {
            this.fileSets = LocalPrintFileManager.getInstance().getGroups();
        }
        // 如果是新建订单，清空以前的选择
        if (isNew) {
            // Runs after the categories are loaded and before any page is built, so a new order
            // starts with an empty manager.
            SelectionManager.getInstance().clearAll();
        }
    }

    /**
     * Must run after initViewPager because the tab layout is bound to viewPager and its adapter.
     */
    private void bindTabLayout() {
        ((SlidingTabLayout) findViewById(R.id.sliding_tablayout)).setViewPager(viewPager);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.file_list_pagers);
        ArrayList<View> list = new ArrayList<>();
        // Builds one page per category in fileSets order, and the pager opens on the first one.
        for (int i = 0; i < fileSets.size(); i++) {
            list.add(createFileListView(fileSets.get(i)));
        }
        viewPager.setAdapter(new ViewPagerAdapter(list));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 移动到新页面
            }
            @Override
            public void onPageSelected(int position) {
                // 选择了新页面，可以重新载入数据
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupViews() {
        // 设置viewpager
        initViewPager();
        // 绑定tabbar
        bindTabLayout();
    }

    private void openOrderInput() {
        startActivity(new Intent(this, PrintOrderInputActivity.class));
    }
}
