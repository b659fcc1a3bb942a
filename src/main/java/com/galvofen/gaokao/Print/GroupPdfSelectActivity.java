/*
 * Lets the user build a batch of exam papers by checking years and subjects and picking regions.
 * Each filter change calls reloadPdfList, which replaces selectedPdfs with the result of
 * ChoiceManager.filterChoices. That list is then read by the adapter, the delete buttons and the
 * submit caption. onCreate wires the listeners, buttons and adapter before anything can trigger a
 * reload, because reloadPdfList uses adapter. Submitting hands selectedPdfs to
 * ChoiceManager.selectAll, opens PrintOrderInputActivity and closes this screen.
 */
package com.galvofen.gaokao.Print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.choice.ChoiceManager;

import app.exam.print.ExamSubject;

import app.utils.Analytics;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.R;
import com.galvofen.gaokao.UI.FlowCheckBoxLayout;

import exam.UserSession;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

/**
 * 批量选择试卷
 */
public class GroupPdfSelectActivity extends AbsBasePrintActivity {

    /**
     * Intent extra key. When it is true, onCreate shows the recommend dialog; an absent extra
     * counts as false.
     */
    public static final String FIRST_SHOW_SELECT = "FirstShowSelect";

    /**
     * Holds the label text of each checked year box, and is passed unchanged to filterChoices.
     */
    public ArrayList<String> selectedYears = new ArrayList<>();

    public TextView placeView;
    /**
     * Region names from the region dialog or the recommend dialog. Both clear it before refilling
     * it, so an earlier choice never carries over.
     */
    public ArrayList<String> selectedPlaces = new ArrayList<>();
    /**
     * Starts true, so until a region is chosen the query runs with this flag set and an empty
     * place list. The region dialog sets it from the first entry's checkbox; the recommend dialog
     * sets it false.
     */
    public boolean allRegions = true;

    public FlowCheckBoxLayout subjectLayout;

    public ArrayList<String> selectedSubjects = new ArrayList<>();

    /**
     * Assigned in initListView. It must be set before any check change or region choice reaches
     * reloadPdfList or confirmDelete.
     */
    public BaseAdapter adapter = null;

    /**
     * Reads the selectedPdfs field on every call, so a reload that swaps in a new list shows after
     * notifyDataSetChanged. getItem and getItemId return placeholders because nothing looks rows
     * up through them.
     */
    public class PdfSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedPdfs.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupPdfSelectActivity.this).inflate(R.layout
                        .pdf_item_delete_layout, null);
            }
            ExamSubject examSubject = selectedPdfs.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(examSubject.getFileName());
            ((TextView) convertView.findViewById(R.id.place)).setText(examSubject.getTitle());
            TextView delete = convertView.findViewById(R.id.delete_pdf);
            // The tag is rewritten on every bind because a recycled row may have shown another
            // position; deleteClickListener reads it back.
            delete.setTag(position);
            delete.setOnClickListener(deleteClickListener);
            return convertView;
        }
    }


    /**
     * Each year box adds or removes its label and then reloads, which rebuilds the whole list from
     * the filters.
     */
    public CompoundButton.OnCheckedChangeListener yearCheckListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String year = buttonView.getText().toString();
            if (isChecked) {
                selectedYears.add(year);
            } else {
                selectedYears.remove(year);
            }
            reloadPdfList();
        }
    };

    /**
     * Same pattern as the year listener, but for subject boxes and selectedSubjects.
     */
    public CompoundButton.OnCheckedChangeListener subjectCheckListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String subject = buttonView.getText().toString();
            if (isChecked) {
                selectedSubjects.add(subject);
            } else {
                selectedSubjects.remove(subject);
            }
            reloadPdfList();
        }
    };

    public FlowCheckBoxLayout yearLayout;

    public ArrayList<ExamSubject> selectedPdfs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);
        setContentView(R.layout.pdf_group_layout);
        // The listeners are attached before initSubjectLayout fills in items and before the
        // recommend dialog checks boxes. Otherwise those early checks would never reach
        // selectedYears or selectedSubjects.
        initCheckListeners();
        initCancelButton();
        initPlaceView();
        initSubmitButton();
        // Runs before initSubjectLayout and showRecommendIfFirst, since checks they cause reach
        // reloadPdfList and so need adapter.
        initListView();
        //初始化科目选择
        initSubjectLayout();
        showRecommendIfFirst();
        Analytics.onEvent("OpenPrint_PdfSelect");
    }

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            confirmDelete(selectedPdfs.get(position));
        }
    };

    public final void showRecommendIfFirst() {
        boolean showRecommend = getIntent().getBooleanExtra(FIRST_SHOW_SELECT, false);
        if (showRecommend) {
            showRecommendDialog();
        }
    }

    public final void initPlaceView() {
        placeView = findViewById(R.id.select_place);
        placeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegionDialog();
            }
        });
    }

    public final void initCheckListeners() {
        yearLayout = findViewById(R.id.select_year);
        yearLayout.setItemCheckListener(yearCheckListener);

        // initSubjectLayout looks up the same view again later, so both fields refer to one
        // layout.
        subjectLayout = findViewById(R.id.select_project);
        subjectLayout.setItemCheckListener(subjectCheckListener);
    }

    public final void reloadPdfList() {
        // Replaces the list instead of filtering it in place, so a paper removed through
        // confirmDelete returns if it still matches. Example: with 2019 and 2020 checked,
        // unchecking 2019 leaves selectedYears as [2020] and the list becomes filterChoices'
        // result for that.
        selectedPdfs = ChoiceManager.getInstance()
                .filterChoices(selectedYears, selectedPlaces, allRegions, selectedSubjects);
        adapter.notifyDataSetChanged();
        updateSubmitText();
    }

    public final void confirmDelete(final ExamSubject examSubject) {
        //弹窗删除
        DialogView dv = DialogView.createWithTitleAndButtons(this, "温馨提示", "您确定要删除" + examSubject
                .getFileName() + "(使用地区:" + examSubject.getTitle() + ")吗？", "取消", "确定");
        dv.show();
        dv.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                // Removes the paper by object equality from this list only. ChoiceManager is not
                // told, and the next reload rebuilds the list.
                selectedPdfs.remove(examSubject);
                adapter.notifyDataSetChanged();
                updateSubmitText();
                Toast.makeText(GroupPdfSelectActivity.this, "删除成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    public final void showRecommendDialog() {
        DialogView dv = DialogView.createWithTitleAndButtons(this, "试卷推荐", "根据您所在的考试省份，为您推荐该省份过去五年的所有真题试卷", "使用推荐的试卷", "不使用推荐");
        dv.show();
        // The recommended filters are applied in onCancel. The user's available subjects are
        // checked, the region is narrowed to the user's own place with allRegions false, and five
        // years are checked. updatePlaceText reloads the list once.
        dv.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                //弹窗取消时默认使用省卷
                subjectLayout.setCheckedItems(UserSession.getInstance().getAvailableSubjects());
                selectedPlaces.clear();
                allRegions = false;
                selectedPlaces.add(UserSession.getInstance().getUserPlace());
                updatePlaceText(UserSession.getInstance().getUserPlace());
                //默认勾选2016-2020年的试题
                yearLayout.checkItems(new String[]{"2020", "2019", "2018", "2017", "2016"});
            }
        });
    }


    public final void updatePlaceText(String message) {
        // Appends the reselect hint and then reloads, so every place change also refreshes the
        // list.
        placeView.setText(message + "  点击此处重新选择 >>");
        reloadPdfList();
    }

    public final void initSubjectLayout() {
        subjectLayout = findViewById(R.id.select_project);
        subjectLayout.setItems(UserSession.getInstance().getMissingSubjects());
    }

    public final void showRegionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择试卷使用的地区");

        // Index 0 stands for every region and drives allRegions. The positive handler reads this
        // array again, so it and selection must keep the same length.
        final String[] regions = {"所有地区", "全国I卷", "全国II卷", "全国III卷", "新高考I卷", "新高考II卷",
                "北京", "广东", "山东", "江苏", "河南", "上海", "河北", "浙江", "陕西", "湖南", "重庆", "福建",
                "天津", "云南", "四川", "广西", "安徽", "海南", "江西", "湖北", "山西", "辽宁", "黑龙江", "内蒙古",
                "贵州", "甘肃", "青海", "新疆", "西藏", "吉林", "宁夏"};
        // Starts unchecked on every opening; the listener mirrors each tap into it.
        final boolean[] selection = new boolean[regions.length];

        builder.setMultiChoiceItems(regions, selection, new DialogInterface
                .OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selection[which] = isChecked;
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: checking 所有地区 and 北京 gives allRegions true, selectedPlaces [所有地区, 北京]
                // and the label "所有地区,北京," with a trailing comma. Confirming with nothing checked
                // gives allRegions false, no places and an empty label before the hint.
                allRegions = selection[0];
                selectedPlaces.clear();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < regions.length; i++) {
                    if (selection[i]) {
                        selectedPlaces.add(regions[i]);
                        builder.append(regions[i]).append(",");
                    }
                }
                updatePlaceText(builder.toString());
            }
        });
        builder.show();
    }

    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void initCancelButton() {
        findViewById(R.id.user_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void initListView() {
        ListView listView = findViewById(R.id.pdf_list);
        listView.setAdapter(adapter = new PdfSelectAdapter());
    }

    public final void initSubmitButton() {
        findViewById(R.id.pdf_submint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入选择列表,关闭页面.
                ChoiceManager.getInstance().selectAll(selectedPdfs);

                Intent intent = new Intent(GroupPdfSelectActivity.this, PrintOrderInputActivity.class);
                startActivity(intent);
                // Finishing drops this screen, so pressing back on the order screen does not come
                // back here.
                finish();
            }
        });
    }

    public final void updateSubmitText() {
        Button submit = findViewById(R.id.pdf_submint);
        // For example, three papers give "加入打印列表(3套)". It is called after every reload and every
        // deletion.
        submit.setText("加入打印列表(" + selectedPdfs.size() + "套)");
    }
}
