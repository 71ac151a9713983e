/*
 * Binds flower transaction records to list rows, each showing a remark, a signed amount, a
 * resulting balance text and a creation date. Callers fill the adapter's own list through
 * setDataList, addDataList or clear, and each of these notifies the view so getCount and getView
 * reread it. getView inflates a row once, keeps its child views in a ViewHolder stored as the view
 * tag, and rebinds that holder whenever a row is recycled.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.FlowerDetailed;

import java.util.ArrayList;
import java.util.List;

/**
 * 鲜花明细
 */
public class FlowerDetailedAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Owned by the adapter and never reassigned; callers' lists are copied into it element by
     * element.
     */
    private List<FlowerDetailed.ListBean> dataList = new ArrayList<>();

    public FlowerDetailedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Starts at -1 so no row is selected.
     */
    private int selectPos = -1;

    /**
     * Refreshes the list only when the position actually changes, so repeated calls with the same
     * value cause no redraw.
     */
    public void setSelectPos(int pos) {
        if (selectPos != pos) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }

    private Animation getAnimation() {


        return null;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public FlowerDetailed.ListBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FlowerDetailed.ListBean itemData = getItem(position);
        ViewHolder holder;
        // A null view means there is no row to recycle, so the layout is inflated and its children
        // are looked up once.
        if (view == null) {
            view = View.inflate(context, R.layout.item_lv_personal_account_flower_listdetailed, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.value = (TextView) view.findViewById(R.id.tv_conut);
            holder.times = (TextView) view.findViewById(R.id.tv_time);
            holder.all_bg = (RelativeLayout) view.findViewById(R.id.rl_all_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Stores the row position on the title view on every bind, because a recycled row moves to
        // a new position.
        holder.title.setTag(position);
        if (itemData != null) {

            holder.title.setText(itemData.getRemark());
            // Type 1 is shown as income: for amount 3 and total 10 the row reads "+3", with 13
            // between the two balance strings. Any other type reads "-3" with 7, in the other
            // color.
            if (itemData.getType() == 1) {
                holder.value.setText("+" + itemData.getAmount());
                holder.value.setTextColor(context.getResources().getColor(R.color.app_2c));
                holder.content.setText(context.getString(R.string.flower_text1) + (itemData.getTotal() + itemData.getAmount()) + context.getString(R.string.flower_text));
            } else {
                holder.value.setText("-" + itemData.getAmount());
                holder.value.setTextColor(context.getResources().getColor(R.color.app_oher_red));
                holder.content.setText(context.getString(R.string.flower_text1) + (itemData.getTotal() - itemData.getAmount()) + context.getString(R.string.flower_text));
            }
            holder.times.setText(itemData.getCreateDate());
            // Alternates backgrounds, #ffffff on even positions and #eeeeee on odd ones. Both
            // branches set a color, so a recycled row never keeps the shade of its old position.
            if (position %2 == 0){
               holder.all_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            }else {
                holder.all_bg.setBackgroundColor(Color.parseColor("#eeeeee"));
            }

        }
        return view;
    }

    public void setDataList(List<FlowerDetailed.ListBean> AccountData) {
        // Replaces rather than appends: the old rows are dropped before the new ones are copied
        // in.
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(AccountData);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, for example the next page of records, then refreshes once.
     */
    public void addDataList(List<FlowerDetailed.ListBean> AccountData) {
        if (dataList != null) {
            dataList.addAll(AccountData);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        RelativeLayout all_bg;
        TextView value;
        TextView times;
    }


    private Animation mAnimation;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
