/*
 * Stand-in for the Android-PickerView library (not served by any registry): a dialog with three
 * linked NumberPickers over the option lists given to setPicker (the second column lists the
 * options under the first column's pick, the third those under the first two). Confirming reports
 * the three picked indexes to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        LinearLayout columns = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond();
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird();
            }
        });
        // Only a confirm button is made, unlike the library's picker, whose top bar also has a
        // cancel button; here the dialog is left without a pick only through the back key.
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
                }
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(columns);
        root.addView(ok);
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    // The columns are always linked, as the only caller asks (linkage true)
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options2 = options2;
        this.options3 = options3;
        fill(pickers[0], options1);
        fillSecond();
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        pickers[0].setWrapSelectorWheel(cyclic1);
        pickers[1].setWrapSelectorWheel(cyclic2);
        pickers[2].setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        pickers[0].setValue(option1);
        fillSecond();
        pickers[1].setValue(option2);
        fillThird();
        pickers[2].setValue(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private void fillSecond() {
        int i = pickers[0].getValue();
        fill(pickers[1], options2 != null && i < options2.size() ? options2.get(i) : null);
        fillThird();
    }

    private void fillThird() {
        int i = pickers[0].getValue();
        int j = pickers[1].getValue();
        List<T> items = null;
        if (options3 != null && i < options3.size() && j < options3.get(i).size()) {
            items = options3.get(i).get(j);
        }
        fill(pickers[2], items);
    }

    // An empty column shows one blank row
    private static void fill(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(n, 1)];
        labels[0] = "";
        for (int i = 0; i < n; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
    }
}
