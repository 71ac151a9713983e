/*
 * Binds a list of AccountBean records to a ListView and picks one of two row layouts per record. A
 * record whose end time is empty or null gets the in-progress layout, with an exception link and a
 * more-info link. Any other record gets the finished layout, which adds end time, money and the
 * in-side fields. getItemViewType chooses the type, and getViewTypeCount tells the ListView there
 * are two, so a recycled row always comes back with the matching holder in its tag. Every info
 * link opens the same full-screen popup.
 */
package com.talrivik.tosingpk.module.ui.pkmap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.pkmap.AccountExceptionActivity;

import java.util.List;

/**
 * 账目Faragment的Listview的adapter , 要实现根据结束时间展示不同的view,两个ViewHolder
 */

public class AccountDetailAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so later changes to it show up in the rows once the
     * ListView redraws.
     */
    private List<AccountBean> datas;
    /**
     * Used both to start AccountExceptionActivity and to build the popup; showDoingMoreInfo casts
     * it to Activity, so it must be one.
     */
    private Context context;




    public AccountDetailAdapter(List<AccountBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItemViewType are not reached with a null
        // list.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow a record if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DoingViewHolder doingViewHolder;//正在配送的viewholder
        DoneViewHolder doneViewHolder;//完成配送的ViewHolder
        // Type 0 (no end time) takes the first branch and type 1 the second.
        int type = getItemViewType(position);
        if (type == 0) {
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its views are looked up once and cached in a holder.
            if (convertView == null) {
                doingViewHolder = new DoingViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_account_doing, null);

                doingViewHolder.accountId = (TextView) convertView.findViewById(R.id.list_account_id);
                doingViewHolder.outAddress = (TextView) convertView.findViewById(R.id.listview_out_address);
                doingViewHolder.outPerson = (TextView) convertView.findViewById(R.id.listview_out_person);
                doingViewHolder.deviceNumber = (TextView) convertView.findViewById(R.id.listview_device_number);
                doingViewHolder.startTime = (TextView) convertView.findViewById(R.id.listview_start_time);
                doingViewHolder.accountException = (TextView) convertView.findViewById(R.id.listview_exception);
                doingViewHolder.doningMoreInfo = (TextView) convertView.findViewById(R.id.account_doing_moreinfo);

                convertView.setTag(doingViewHolder);
            } else {
                // The recycled view came from a row of the same type, because the ListView
                // recycles per view type, so its tag is a DoingViewHolder.
                doingViewHolder = (DoingViewHolder) convertView.getTag();
            }
            doingViewHolder.accountId.setText(datas.get(position).getAccountId());
            doingViewHolder.outAddress.setText(datas.get(position).getOutAddress());
            doingViewHolder.outPerson.setText(datas.get(position).getOutPerson());
            doingViewHolder.deviceNumber.setText(datas.get(position).getkId());
            doingViewHolder.startTime.setText(datas.get(position).getStartTime());
            // Listeners are set on every bind, which replaces the listener left on a recycled row
            // by the row it showed before.
            doingViewHolder.accountException.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, AccountExceptionActivity.class));
                }
            });
            doingViewHolder.doningMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoingMoreInfo();
                }
            });
        } else if (type == 1) {
            // For example, an end time of "12:30" gives type 1, and the row lands here.
            if (convertView == null) {
                doneViewHolder = new DoneViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_account_done, null);

                doneViewHolder.accountId = (TextView) convertView.findViewById(R.id.list_account_id);
                doneViewHolder.outAddress = (TextView) convertView.findViewById(R.id.listview_out_address);
                doneViewHolder.outPerson = (TextView) convertView.findViewById(R.id.listview_out_person);
                doneViewHolder.deviceNumber = (TextView) convertView.findViewById(R.id.listview_device_number);
                doneViewHolder.startTime = (TextView) convertView.findViewById(R.id.listview_start_time);
                doneViewHolder.endTime = (TextView) convertView.findViewById(R.id.listview_end_time);
                doneViewHolder.money = (TextView) convertView.findViewById(R.id.listview_money);
                doneViewHolder.inAddress = (TextView) convertView.findViewById(R.id.listview_in_address);
                doneViewHolder.inPerson = (TextView) convertView.findViewById(R.id.listview_in_person);
                doneViewHolder.doneOutInfo = (TextView) convertView.findViewById(R.id.listview_out_info);
                doneViewHolder.doneInInfo = (TextView) convertView.findViewById(R.id.listview_in_info);

                convertView.setTag(doneViewHolder);
            } else {
                // As in the first branch, the tag of a type-1 recycled row is always a
                // DoneViewHolder.
                doneViewHolder = (DoneViewHolder) convertView.getTag();
            }

            doneViewHolder.accountId.setText(datas.get(position).getAccountId());
            doneViewHolder.outAddress.setText(datas.get(position).getOutAddress());
            doneViewHolder.outPerson.setText(datas.get(position).getOutPerson());
            doneViewHolder.deviceNumber.setText(datas.get(position).getkId());
            doneViewHolder.startTime.setText(datas.get(position).getStartTime());
            doneViewHolder.endTime.setText(datas.get(position).getEndTime());
            doneViewHolder.money.setText(datas.get(position).getMoney());
            doneViewHolder.inAddress.setText(datas.get(position).getInAddress());
            doneViewHolder.inPerson.setText(datas.get(position).getInPerson());
            // Both info links on a finished row open the same popup as the more-info link on an
            // in-progress row.
            doneViewHolder.doneOutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoingMoreInfo();
                }
            });
            doneViewHolder.doneInInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoingMoreInfo();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the most recently created popup; the close button dismisses whatever this field refers
     * to when it is clicked.
     */
    private PopupWindow popWnd;

    /**
     * Builds a new popup on each call: it inflates the popup layout, sizes the window to fill the
     * screen and wires the close text to dismiss it.
     */
    private void showDoingMoreInfo() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.exception_listview_pop, null);
        popWnd = new PopupWindow(context);
        popWnd.setContentView(contentView);
        popWnd.setBackgroundDrawable(null);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        TextView exception_close = (TextView) contentView.findViewById(R.id.exception_pop_close);
        exception_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });
        popWnd.setAnimationStyle(R.style.contextMenuAnim);
        // The decor view of the activity's window is the anchor, so a context that is not an
        // Activity throws ClassCastException here.
        View rootview = ((Activity) this.context).getWindow().getDecorView();
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge, and the animation
        // style set above controls how it slides in.
        popWnd.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns (0 and 1);
        // otherwise the ListView could hand a row of the wrong type to getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // "".equals(null) is false, so a null end time fails the first test and is caught by the
        // second; both cases give type 0.
        if ("".equals(datas.get(position).getEndTime()) || datas.get(position).getEndTime() == null) {
            return 0;
        }
        return 1;
    }


    /**
     * Caches the eleven views of a finished row so that rebinding skips findViewById; the outer
     * adapter can read these private fields because the class is nested.
     */
    public static class DoneViewHolder {

        private TextView accountId;
        private TextView outAddress;
        private TextView outPerson;
        private TextView deviceNumber;
        private TextView startTime;
        private TextView endTime;
        private TextView money;
        private TextView inAddress;
        private TextView inPerson;
        private TextView doneOutInfo;
        private TextView doneInInfo;

    }

    /**
     * Caches the seven views of an in-progress row, stored in the row's tag.
     */
    public static class DoingViewHolder {
        private TextView accountId;
        private TextView outAddress;
        private TextView outPerson;
        private TextView deviceNumber;
        private TextView startTime;
        private TextView accountException;
        private TextView doningMoreInfo;

    }
}
