package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.personal.pickerview.LoopListener;
import com.talrivik.tosingpk.module.ui.personal.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Birthday picker: a popup at the bottom of the screen (built in code) with wheels for year,
 * month and day and the buttons cancel and OK. The day wheel holds the days of the chosen month.
 * OK hands the date as "yyyy-MM-dd" plus its parts to the OnClickOkListener.
 */
public class PopBirthHelper {

    public interface OnClickOkListener {
        void onClickOk(String date, String day, String year, String month);
    }

    private static final int START_YEAR = 1900;

    private final PopupWindow popupWindow;
    private final LoopView yearView, monthView, dayView;
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private OnClickOkListener onClickOkListener;

    public PopBirthHelper(Context context) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = START_YEAR; y <= thisYear; y++) {
            years.add(String.valueOf(y));
        }
        for (int m = 1; m <= 12; m++) {
            months.add(twoDigits(m));
        }
        yearView = new LoopView(context);
        yearView.setNotLoop();
        yearView.setArrayList(years);
        yearView.setInitPosition(years.size() - 1);
        monthView = new LoopView(context);
        monthView.setArrayList(months);
        dayView = new LoopView(context);
        fillDays(0);
        LoopListener monthOrYear = new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                fillDays(dayView.getSelectedItem());
            }
        };
        yearView.setListener(monthOrYear);
        monthView.setListener(monthOrYear);

        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.cancel2);
        cancel.setPadding(pad, pad, pad, pad);
        TextView ok = new TextView(context);
        ok.setText(R.string.sure);
        ok.setPadding(pad, pad, pad, pad);
        buttons.addView(cancel);
        buttons.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(ok);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(yearView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(buttons);
        content.addView(wheels);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background the popup closes on a touch outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onClickOkListener != null) {
                    String year = years.get(yearView.getSelectedItem());
                    String month = months.get(monthView.getSelectedItem());
                    String day = twoDigits(dayView.getSelectedItem() + 1);
                    onClickOkListener.onClickOk(year + "-" + month + "-" + day, day, year, month);
                }
            }
        });
    }

    /** Presets the wheels to year "yyyy", month "MM" and day "dd"; a year or month off its wheel is left out. */
    public void setmyData(String year, String month, String day) {
        int y = years.indexOf(year);
        if (y >= 0) {
            yearView.setInitPosition(y);
        }
        int m = months.indexOf(month);
        if (m >= 0) {
            monthView.setInitPosition(m);
        }
        fillDays(Integer.parseInt(day) - 1);
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    /** Opens the popup at the bottom of the window that parent is in. */
    public void show(TextView parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Fills the day wheel with the days of the chosen month and year, on dayIndex where it can. */
    private void fillDays(int dayIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearView.getSelectedItem(), monthView.getSelectedItem(), 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            days.add(twoDigits(d));
        }
        dayView.setArrayList(days);
        dayView.setInitPosition(Math.max(0, Math.min(dayIndex, count - 1)));
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
