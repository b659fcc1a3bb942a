/*
 * Deprecated screen that lists the papers in ChoiceManager's selection and lets the user remove
 * them. It can add a batch through GroupPdfSelectActivity and opens PrintOrderInputActivity once
 * at least one paper is selected. ChoiceManager holds the shared state: the batch screen fills it,
 * and this screen reads it on every adapter call. onResume redraws the list, the button caption
 * and the empty hint through updateTip when the user comes back.
 */
package com.galvofen.gaokao.Print;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.choice.ChoiceManager;

import app.exam.print.ExamSubject;

import app.utils.Analytics;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;

import statusbar.StatusBarUtil;

@Deprecated
public class PrintListActivity extends BaseActivity {

    /**
     * Built with the activity, but its rows need inflater. inflater is set only in onCreate,
     * before the list view is attached.
     */
    public BaseAdapter adapter = new PdfListAdapter();
    public LayoutInflater inflater;

    /**
     * Reads ChoiceManager's selection directly rather than keeping a copy, so a refresh is enough
     * after the selection changes elsewhere.
     */
    public class PdfListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ChoiceManager.getInstance().getSelected().size();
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
                convertView = inflater.inflate(R.layout.pdf_item_delete_layout, null);
            }
            ExamSubject examSubject = ChoiceManager.getInstance().getSelected().get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(examSubject.getFileName());
            ((TextView) convertView.findViewById(R.id.place)).setText(examSubject.getTitle());
            TextView delete = convertView.findViewById(R.id.delete_pdf);
            delete.setTag(position);
            delete.setOnClickListener(deleteClickListener);
            return convertView;
        }

        /**
         * Every refresh also rewrites the order button caption, which is why updateTip goes
         * through here. Example: two selected papers give "第二步:下单打印(2套)", and none gives the
         * caption without a count.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            TextView tipView = (Button) findViewById(R.id.to_order_print);
            if (ChoiceManager.getInstance().getSelected().size() > 0) {
                tipView.setText("第二步:下单打印(" + ChoiceManager.getInstance().getSelected().size() + "套)");
            } else {
                tipView.setText("第二步:下单打印");
            }
        }
    }

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The paper is looked up by the tag position now, before the dialog opens, so the
            // dialog keeps the object itself rather than the index.
            int position = (Integer) v.getTag();
            showDeleteDialog(ChoiceManager.getInstance().getSelected().get(position));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_list_layout);
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);
        inflater = LayoutInflater.from(this);

        // Any selection left from earlier is cleared when this screen is first created, not when it
        // is recreated. Papers are added only through GroupPdfSelectActivity.
        if (savedInstanceState == null) {
            ChoiceManager.getInstance().clearSelection();
        }

        initView();
        initAdapterView();
        initOrderButton();
        Analytics.onEvent("OpenPrint_PrintList");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTip();
    }

    public final void initView() {
        findViewById(R.id.add_group_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroupSelect();
            }
        });
        findViewById(R.id.add_free_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegionDialog();
            }
        });
    }

    public final void showRegionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择试卷使用的地区");

        // Both arrays are built again on each opening, so they match in length and the checks
        // start empty.
        final String[] names = ChoiceManager.getInstance().getNames();
        final boolean[] selection = new boolean[names.length];

        builder.setMultiChoiceItems(names, selection, new DialogInterface
                .OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selection[which] = isChecked;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public final void openRegionDialog() {
        showRegionDialog();
    }

    public final void startGroupSelect() {
        Analytics.onEvent("print_step_2_select_pdf");
        Intent intent = new Intent(PrintListActivity.this, GroupPdfSelectActivity.class);
        intent.putExtra(GroupPdfSelectActivity.FIRST_SHOW_SELECT, true);
        startActivity(intent);
    }

    public final void initAdapterView() {
        ListView listView = findViewById(R.id.pdf_list);
        listView.setAdapter(adapter);
    }

    public final void initOrderButton() {
        View orderButton = findViewById(R.id.to_order_print);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection stops here with a toast, so the order screen opens only with
                // at least one paper. The count is logged as a string value.
                if (ChoiceManager.getInstance().getSelected().size() <= 0) {
                    Toast.makeText(PrintListActivity.this, "请先添加要打印的试卷", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Analytics.onEvent("print_step_3_to_order");
                Analytics.onEventValue("print_info", "count", "" + ChoiceManager.getInstance().getSelected()
                        .size());
                Intent intent = new Intent(PrintListActivity.this, PrintOrderInputActivity.class);
                // This screen is not finished, so back returns here with the selection still in
                // ChoiceManager.
                startActivity(intent);
            }
        });
    }

    /**
     * Redraws the rows and, through the adapter override, the button caption. It shows the empty
     * hint only when nothing is selected.
     */
    public final void updateTip() {
        adapter.notifyDataSetChanged();

        View tipView = findViewById(R.id.pdf_tip);
        if (ChoiceManager.getInstance().getSelected().size() == 0) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    public final void showDeleteDialog(final ExamSubject examSubject) {
        //弹窗删除
        DialogView dv = DialogView.createWithTitleAndButtons(this, "温馨提示", "您确定要删除" + examSubject
                .getFileName() + "(使用地区:" + examSubject.getTitle() + ")吗？", "取消", "确定");
        dv.show();
        dv.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                // The paper is removed from ChoiceManager, which the adapter reads from, and
                // updateTip then redraws the screen from it.
                ChoiceManager.getInstance().deselect(examSubject);
                updateTip();
                Toast.makeText(PrintListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
            }
        });
    }

}
