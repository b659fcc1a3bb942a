/*
 * A check box grid that wires up its own child buttons after inflation and offers single or
 * multiple choice. Every child must be a CompoundButton, because the loops here cast each child.
 * Items are matched by their button text for hiding, checking and reading the selection. In
 * single-select mode, checking one button unchecks the rest, and the outer listener hears each of
 * those changes as well.
 */
package com.galvofen.gaokao.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * A grid of the check boxes given in the layout; with multSelect false, checking one unchecks the
 * others.
 */
public class FlowCheckBoxLayout extends GridLayout implements CompoundButton.OnCheckedChangeListener {
    public boolean multSelect = true;
    public CompoundButton.OnCheckedChangeListener itemCheckListener = null;

    public FlowCheckBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child gets this layout as its listener, so changes made in code also pass through
        // onCheckedChanged.
        for (int i = 0; i < getChildCount(); i++) {
            ((CompoundButton) getChildAt(i)).setOnCheckedChangeListener(this);
        }
    }

    public void setMultSelect(boolean multSelect) {
        this.multSelect = multSelect;
    }

    public void setItemCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.itemCheckListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking the others re-enters this method with isChecked false, which stops the loop
        // from running again.
        if (isChecked && !multSelect) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != button) {
                    ((CompoundButton) getChildAt(i)).setChecked(false);
                }
            }
        }
        // Also called for each button unchecked by the loop above, so the listener sees those
        // changes too.
        if (itemCheckListener != null) {
            itemCheckListener.onCheckedChanged(button, isChecked);
        }
    }

    public void clearSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CompoundButton) getChildAt(i)).setChecked(false);
        }
    }

    /**
     * The layout holds every item; the listed ones (GroupPdfSelectActivity passes the subjects the
     * user does not take) are hidden.
     */
    public void setItems(ArrayList<String> hiddenItems) {
        for (int i = 0; i < getChildCount(); i++) {
            CompoundButton button = (CompoundButton) getChildAt(i);
            // Only visibility changes; a hidden button keeps its checked state and still appears
            // in getSelectArray.
            button.setVisibility(hiddenItems.contains(button.getText().toString()) ? GONE : VISIBLE);
        }
    }

    public void setCheckedItems(ArrayList<String> items) {
        for (int i = 0; i < getChildCount(); i++) {
            CompoundButton button = (CompoundButton) getChildAt(i);
            // Sets the exact set. In single-select mode with items [A, C], checking C unchecks A,
            // so only the last match stays checked.
            button.setChecked(items.contains(button.getText().toString()));
        }
    }

    public void checkItems(String[] items) {
        ArrayList<String> list = new ArrayList<>(java.util.Arrays.asList(items));
        for (int i = 0; i < getChildCount(); i++) {
            CompoundButton button = (CompoundButton) getChildAt(i);
            // Only adds checks; buttons already checked and not listed stay checked.
            if (list.contains(button.getText().toString())) {
                button.setChecked(true);
            }
        }
    }

    public ArrayList<String> getSelectArray() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            CompoundButton button = (CompoundButton) getChildAt(i);
            if (button.isChecked()) {
                // Returned in child order, whatever order the buttons were checked in.
                selected.add(button.getText().toString());
            }
        }
        return selected;
    }
}
