/*
 * Shows a small popup above a view that lists four fixed flower-count choices, and reports the
 * outcome through a GoSearchForHistory callback. Callers get the one shared instance from
 * getEntrance, then call showPopupWindow with an anchor view and a callback. showPopupWindow
 * builds one row per choice, places the popup centred above the anchor, and keeps the callback
 * until dismissal. Tapping a row closes the popup, which first delivers "11" through onDismiss,
 * and then delivers the row's index as a string.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivik.tosingpk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击赠送鲜花，弹出鲜花数量列表的pop工具类
 */

public class PopUpFlowerUtils implements View.OnClickListener {


    /**
     * One instance is created lazily by getEntrance and shared by every caller, so the popup and
     * callback of the last showPopupWindow call live in it.
     */
    private static PopUpFlowerUtils mUtils;
    private static Context mContext;
    private PopupWindow mPopupWindow;
    private List<String> mFlowerList;
    private static String mSPString;
    private GoSearchForHistory mGoSearchForHistory;
    private static SharedPreferences sp;

    private PopUpFlowerUtils() {

    }

    private void getdata() {
        // Filled only on the first call, and later calls reuse the same four entries.
        if (mFlowerList == null) {
            mFlowerList = new ArrayList<>();
            mFlowerList.add("9朵真不错");
            mFlowerList.add("99朵超赞");
            mFlowerList.add("199朵一定成名");
            mFlowerList.add("1999崇拜你，歌神");
        }
    }

    /**
     * spString is not used. Each call replaces the stored application context; views are inflated
     * from the anchor view's context.
     */
    public static PopUpFlowerUtils getEntrance(Context context, String spString) {
        if (mUtils == null)
            mUtils = new PopUpFlowerUtils();

        mContext = context.getApplicationContext();
        return mUtils;
    }

    public void showPopupWindow(View v, final GoSearchForHistory goInterface) {
        mGoSearchForHistory = goInterface;
        getdata();
        if (mFlowerList != null) {
            View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.popupwindow_flower_count, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout pop_flower = (LinearLayout) contentView.findViewById(R.id.all_flower_list);
            int size = mFlowerList.size();
            if (size > 0) {
                // Rows are added in reverse, so index 3 is on top and index 0 at the bottom. Each
                // row's id and tag are its index in mFlowerList, so tag "0" means the first entry.
                for (int i = size - 1; i >= 0; i--) {
                    TextView newText = (TextView) View.inflate(v.getContext(), R.layout.view_flower_count_text, null);
                    newText.setText(mFlowerList.get(i));
                    newText.setId(i);
                    newText.setTag(i + "");
                    newText.setOnClickListener(this);
                    pop_flower.addView(newText, params);
                }

            }
            int width = v.getWidth();
            /**
             *设置PopupWindow的显示和隐藏，是否响应返回键，
             *点击除了PopupWindow以外的地方，PopupWindow是否关闭，
             *超出屏幕后PopupWindow是否可以响应点击事件
             */
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Returning false lets every touch pass on to the popup's normal handling.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // A MeasureSpec of 0 is UNSPECIFIED, so this gives the content's natural size, which
            // the position below needs before the popup is shown.
            contentView.measure(0, 0);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            //show the popup window
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.frame_grey_1dp));
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
            // x centres the list over the anchor, and y puts the popup's bottom at the anchor's
            // top. For an anchor at x 100, 200 wide, with a list 160 wide, x = 100 + 100 − 80 =
            // 120. For an anchor at y 900 with content 300 high, y = 600.
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - pop_flower.getMeasuredWidth() / 2, location[1] - contentView.getMeasuredHeight());
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs on every dismissal, so in a row tap the callback gets "11" before the
                    // row's index.
                    mGoSearchForHistory.goSearchForHistory("11");
                    // The singleton outlives the screen, so it lets go of the popup and the
                    // listener, which hold the screen, once the popup closes.
                    mPopupWindow = null;
                    mGoSearchForHistory = null;
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Only the flower rows have this listener. The tag is the index string set at inflate
        // time. Dismissing lets go of the listener, so it is read first.
        GoSearchForHistory goInterface = mGoSearchForHistory;
        mPopupWindow.dismiss();
        TextView tv = (TextView) v;
        goInterface.goSearchForHistory(tv.getTag().toString());
    }

    /**
     * 点击条目显示
     */
    public interface GoSearchForHistory {
        /**
         * Receives either a row index from "0" to "3", or "11" when the popup closes.
         */
        void goSearchForHistory(String clickItemString);
    }
}
