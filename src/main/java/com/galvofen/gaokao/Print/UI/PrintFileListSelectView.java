/*
 * A list view for one category of printable files, shown as titled groups of selectable items in a
 * single-column grouped RecyclerView. setFileListData takes the category's groups and builds the
 * adapter, so it must be called after the layout holding rv_list is inflated into this view. A tap
 * on an item toggles its selected flag, and a tap on a group's select button toggles the whole
 * group. A long press remembers the item and its positions and opens a dialog that sets how many
 * copies to print. Selection state lives on the SelectableItem objects themselves.
 */
package com.galvofen.gaokao.Print.UI;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.exam.print.ExamCategory;
import app.exam.print.SelectableItem;
import app.exam.print.SelectionGroup;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.galvofen.gaokao.R;

import java.util.ArrayList;

public class PrintFileListSelectView extends RelativeLayout {
    /**
     * Taken from fileList.getGroups(); every adapter callback indexes into it, so it must be set
     * before the RecyclerView asks for data.
     */
    ArrayList<SelectionGroup> groups;
    ExamCategory fileList;
    /**
     * Shared between the click handlers and the count dialog: the last item tapped or
     * long-pressed.
     */
    SelectableItem selectedFile;
    /**
     * Positions saved by the long press so the dialog callback can redraw just that child after
     * the count changes.
     */
    int selectedGroupIndex;
    int selectedChildIndex;
    private FileGroupAdapter groupAdapter;
    GroupedRecyclerViewAdapter.OnChildLongClickListener childLongClickListener = new GroupedRecyclerViewAdapter.OnChildLongClickListener() {
        @Override
        public boolean onChildLongClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            selectedGroupIndex = groupPosition;
            selectedChildIndex = childPosition;
            SelectionGroup group = groups.get(groupPosition);
            selectedFile = group.getItems().get(childPosition);
            showCountDialog();
            // Returning true reports the long press as handled.
            return true;
        }

    };

    public PrintFileListSelectView(Context context) {
        super(context);
        initStyles(null, 0);
    }

    public PrintFileListSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyles(attrs, 0);
    }

    public PrintFileListSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyles(attrs, defStyle);
    }

    private void initStyles(AttributeSet attrs, int defStyle) {
        // Load attributes
        getContext().obtainStyledAttributes(
                attrs, R.styleable.PrintFileListSelectView, defStyle, 0).recycle();
    }

    private void initRecyclerView() {
        // Searches this view's own children, so the child layout must already be inflated, as it
        // is when this view comes from layout_printfile_select_list.
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        groupAdapter = new FileGroupAdapter(getContext());
        recyclerView.setAdapter(groupAdapter);

        // A span count of 1 lays out headers and items in a single column.
        final GroupedGridLayoutManager gridLayoutManager = new GroupedGridLayoutManager(getContext(), 1, groupAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        groupAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Selection is toggled on the group's own item object, and only that child is
                // redrawn.
                SelectionGroup group = groups.get(groupPosition);
                selectedFile = group.getItems().get(childPosition);
                selectedFile.setSelected(!selectedFile.isSelected());
                adapter.notifyChildChanged(groupPosition, childPosition);
            }
        });
        // Long presses go to the count dialog instead of toggling selection.
        groupAdapter.setOnChildLongClickListener(childLongClickListener);
    }

    private class FileGroupAdapter extends GroupedRecyclerViewAdapter {
        public FileGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public int getFooterLayout(int groupPosition) {
            //没有group_foot
            return 0;
        }

        @Override
        public int getGroupCount() {
            //group的数量
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            //每个group中item的数量
            SelectionGroup group = groups.get(groupPosition);
            return group.getItems().size();
        }

        @Override
        public boolean hasHeader(int groupPosition) {
            //有group_head
            return true;
        }

        @Override
        public boolean hasFooter(int groupPosition) {
            //没有group_foot
            return false;
        }

        @Override
        public int getHeaderLayout(int viewType) {
            //group_head的布局
            return R.layout.layout_printfile_select_list_group_title;
        }

        @Override
        public int getChildLayout(int viewType) {
            //item的布局
            return R.layout.layout_printfile_select_list_group_item;
        }

        @Override
        public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
            //不需要实现
        }

        @Override
        public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
            //绑定group_head的数据
            holder.setText(R.id.group_title, groups.get(groupPosition).getName());
            //全选组
            View selectBtn = holder.get(R.id.group_select);
            // The listener is set again on each header bind and captures the group position of
            // that bind; toggleAll changes every item in the group, so the whole group, header and
            // children, is redrawn.
            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionGroup group = groups.get(groupPosition);
                    group.toggleAll();
                    groupAdapter.notifyGroupChanged(groupPosition);
                }
            });
        }

        @Override
        public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
            //绑定item的数据
            SelectionGroup group = groups.get(groupPosition);
            SelectableItem selectableItem = group.getItems().get(childPosition);
            holder.setText(R.id.pdf_name, selectableItem.getTitle());
            holder.setText(R.id.pdf_describle, selectableItem.getRemark());
            // Only the banner background shows the selection; the count text is white in both
            // states.
            if (selectableItem.isSelected()) {
                holder.setBackgroundRes(R.id.file_banner, R.drawable.bg_pdf_list_item_select);
                holder.setTextColor(R.id.pdf_select, Color.WHITE);
            }
            else {
                holder.setBackgroundRes(R.id.file_banner, R.drawable.bg_pdf_list_item);
                holder.setTextColor(R.id.pdf_select, Color.WHITE);
            }
            // The count text comes from the item, so a count picked in the dialog appears once
            // notifyChildChanged rebinds this child.
            holder.setText(R.id.pdf_select, selectableItem.getCountText());
        }
    }

    public void setFileListData(ExamCategory fileList) {
        this.fileList = fileList;
        groups = fileList.getGroups();
        // Each call builds a new adapter and sets its listeners again on the same RecyclerView.
        initRecyclerView();
    }

    private void showCountDialog() {
        // Offers 50 choices, the strings "0" through "49"; index and value match, so picking the
        // fourth entry sets a count of 3.
        int maxCount = 50;
        final String[] counts = new String[maxCount];

        for (int i = 0; i < maxCount; i++) {
            counts[i] = "" + i;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择份数");
        builder.setItems(counts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Parses the chosen label back to an int; selectedFile and the saved positions are
                // the ones stored by the long press that opened this dialog.
                selectedFile.setCount(Integer.parseInt(counts[which]));
                groupAdapter.notifyChildChanged(selectedGroupIndex, selectedChildIndex);
            }
        });
        builder.show();
    }
}
