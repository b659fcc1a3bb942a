package com.galvofen.gaokao.search;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;

public class SearchActivity extends BaseActivity{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        GridLayout grid = findViewById(R.id.grid_name);
        String[] paperFilters = {"不限","全国I卷","全国II卷","全国III卷",
                "大纲卷","北京卷","天津卷","上海卷",
                "江苏卷","浙江卷","海南卷","广东卷",
                "山东卷","四川卷","重庆卷","福建卷",
                "湖南卷","湖北卷","安徽卷","河南卷",
                "河北卷","贵州卷","西藏卷","新疆卷",
                "广西卷","甘肃卷","吉林卷","辽宁卷",
                "黑龙江卷","内蒙古卷"};
        // Thirty filters at three per row fill exactly ten rows; keep this count in step with the
        // length of paperFilters if entries are added.
        grid.setRowCount(10);
        grid.setColumnCount(3);

        // Lay the exam-paper filters out three per row; the first ("不限") is checked by default
        for(int i=0;i<paperFilters.length;i++){
            CheckBox checkBox=new CheckBox(this);
            checkBox.setText(paperFilters[i]);
            if (i==0) checkBox.setChecked(true);

            // Index i goes to row i/3 and column i%3, so entry 7 sits at row 2, column 1; weight
            // 1f shares spare space evenly across cells.
            GridLayout.Spec row = GridLayout.spec(i/3,1f);
            GridLayout.Spec column=GridLayout.spec(i % 3,1f);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams(row,column);
            grid.addView(checkBox,param);
        }

    }

    private void setupViews(){

    }
    private void setupListeners() {

    }
}
