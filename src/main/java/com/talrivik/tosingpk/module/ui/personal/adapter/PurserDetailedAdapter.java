/*
 * Supplies rows for a detailed list of records, each showing a remark, a labelled total from
 * getCurSum, a score and a creation date, on backgrounds that alternate by position. Callers fill
 * the backing list with setDataList, addDataList or clear, and each of these calls
 * notifyDataSetChanged so the list view rebinds. getView inflates a row only when no recycled view
 * is offered, and otherwise takes its ViewHolder from the view's tag.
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
import com.talrivik.tosingpk.module.entry.QCBDetailed;

import java.util.ArrayList;
import java.util.List;

public class PurserDetailedAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<QCBDetailed.ResultsBean> dataList = new ArrayList<>();
    private int selectPos = -1;
    private Animation mAnimation;

    public PurserDetailedAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list refreshes only when the stored position actually changes.
     */
    public void setSelectPos(int pos) {
        if (selectPos != pos) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public QCBDetailed.ResultsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids follow list order rather than the records.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        QCBDetailed.ResultsBean item = getItem(position);
        ViewHolder holder = null;
        // The five child views are looked up once per inflated row and kept in the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_personal_account_flower_listdetailed, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.value = (TextView) convertView.findViewById(R.id.tv_conut);
            holder.times = (TextView) convertView.findViewById(R.id.tv_time);
            holder.all_bg = (RelativeLayout) convertView.findViewById(R.id.rl_all_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, so a reused view's title tag is overwritten with the current
        // row's position.
        holder.title.setTag(position);
        // With a null item, none of the texts or the background is set, so a recycled row keeps
        // what it showed before.
        if (item != null) {
            holder.title.setText(item.getRemark());
            holder.content.setText("鲜花总数：" + item.getCurSum() + "朵");
            // Concatenating with an empty string turns the score into text; a score of 15 shows as
            // "15".
            holder.value.setText(item.getScore() + "");

            holder.times.setText(item.getCreateDate());

            // alternate row backgrounds
            if (position % 2 == 0) {
                holder.all_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.all_bg.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }

        return convertView;
    }


    class ViewHolder {
        TextView title;
        TextView content;
        TextView value;
        TextView times;
        RelativeLayout all_bg;
    }

    private Animation getAnimation() {
        return null;
    }

    public void setDataList(List<QCBDetailed.ResultsBean> ls) {
        // Copies the elements of ls into the adapter's own list after emptying it. ls must be
        // non-null for addAll.
        if (null != dataList && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(ls);
        notifyDataSetChanged();
    }

    public void addDataList(List<QCBDetailed.ResultsBean> ls) {
        // Items are appended after the existing rows: 5 added to 12 rows gives positions 0 to 16.
        if (null != dataList) {
            dataList.addAll(ls);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (null != dataList) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
