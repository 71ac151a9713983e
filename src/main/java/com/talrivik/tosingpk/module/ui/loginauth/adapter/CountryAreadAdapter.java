/*
 * Feeds a ListView with Country entries, showing each one's name in a single-TextView row that is
 * reused through a ViewHolder tag. The adapter owns its own list: setDataList replaces the
 * contents, addDataList appends and clear empties it. Each of these, like a changed selection
 * index, calls notifyDataSetChanged so the list redraws.
 */
package com.talrivik.tosingpk.module.ui.loginauth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：国家地区条目的适配器<br>
 */
public class CountryAreadAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Created empty in the constructor; callers' lists are copied in with addAll, so later changes
     * to a caller's list do not reach it.
     */
    private List<Country> countryList;
    private Context context;
    private Animation mAnimation;

    //设置选中的条目索引
    private int selectPos = -1;

    public CountryAreadAdapter(Context context) {
        this.context = context;
        countryList = new ArrayList<Country>();
    }

    /**
     * -1 means no selection; setting the same index again skips the redraw.
     */
    public void setSelectPos(int selectPos) {
        if (this.selectPos != selectPos) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (countryList == null)
            return 0;
        return countryList.size();
    }

    @Override
    public Country getItem(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country item = getItem(position);
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so inflation and findViewById run
        // only for new rows.
        if (convertView == null) {
            //加载自定义的布局
            convertView = View.inflate(context, R.layout.item_country_liast, null);
            //创建自定义类的对象
            holder = new ViewHolder();
            //绑定id
            holder.content = (TextView) convertView.findViewById(R.id.tv_show_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //给控件设置值
        if (item != null) {


            holder.content.setText(item.getName());

        }
        return convertView;
    }


    class ViewHolder {
        TextView content;
    }


    /**
     * 功能介绍：设置条目列表<br>
     */
    public void setDataList(List<Country> list) {
        // Example: holding 3 countries, a call with 5 leaves exactly those 5 in the adapter.
        if (countryList != null && !countryList.isEmpty()) {
            countryList.clear();
        }
        countryList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 功能介绍：添加条目列表<br>
     */
    public void addDataList(List<Country> list) {
        // Appends after the existing entries, so positions of earlier items are unchanged.
        if (countryList != null) {
            countryList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (countryList != null) {
            countryList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }

    }
}
