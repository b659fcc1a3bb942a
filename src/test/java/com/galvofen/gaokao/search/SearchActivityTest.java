package com.galvofen.gaokao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.gridlayout.widget.GridLayout;

import com.galvofen.gaokao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void theSearchScreenListsThePaperFiltersThreePerRow() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridLayout grid = activity.findViewById(R.id.grid_name);
        assertEquals(30, grid.getChildCount());
        assertEquals(3, grid.getColumnCount());
        assertTrue(((CheckBox) grid.getChildAt(0)).isChecked());
        assertEquals("黑龙江卷", ((CheckBox) grid.getChildAt(28)).getText().toString());
    }
}
