/*
 * Supplies rows for a list of system messages, each showing a formatted creation time and the
 * message text. Callers replace, append or empty the backing list through setDataList, addDataList
 * and clear, and each of these calls notifyDataSetChanged so the list view asks getCount and
 * getView again. getView inflates a row only when no recycled view is offered; otherwise it reuses
 * the ViewHolder kept in that view's tag.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DateUtil;
import com.talrivik.tosingpk.module.entry.PersonalMessage;
import com.talrivik.tosingpk.module.entry.SystemData;

import java.util.ArrayList;
import java.util.List;

public class PersonalSystemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<SystemData.ListBean> personalMessagesList = new ArrayList<>();
    private int selectPos = -1;
    private Animation mAnimation;

    public PersonalSystemAdapter(Context context) {
        this.context = context;
    }

    /**
     * A refresh happens only when the value changes, so calling setSelectPos(2) twice redraws the
     * list once.
     */
    public void setSelectPos(int pos) {
        if (selectPos != pos) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (personalMessagesList == null) ? 0 : personalMessagesList.size();
    }

    @Override
    public SystemData.ListBean getItem(int position) {
        return personalMessagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so a row's id moves when items are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SystemData.ListBean item = getItem(position);
        ViewHolder holder = null;
        // findViewById runs only for a newly inflated row; a recycled view brings its holder back
        // through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_personal_system_messae, null);
            holder = new ViewHolder();
            holder.hosttime = convertView.findViewById(R.id.show_time);
            holder.content = convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A failure while formatting the date is printed and swallowed, leaving the time blank;
        // the content is always set.
        try {
            holder.hosttime.setText(DateUtil.getQuChangData(item.getCreateDate()));
        } catch (Exception e) {
            holder.hosttime.setText("");
            e.printStackTrace();
        }
        // Both fields are written on every bind, since a recycled row still shows the text of the
        // item it held before.
        holder.content.setText(item.getContent());

        return convertView;
    }

    class ViewHolder {
        TextView hosttime;//更新的时间
        TextView content;//消息内容
    }

    private void setItemAnimation(View convertView, PersonalMessage item) {
    }

    private Animation getAnimation() {
        return null;
    }

    public void setDataList(List<SystemData.ListBean> ls) {
        // The elements of ls are copied into the adapter's own list, so later additions to or
        // removals from ls do not reach the rows. ls must be non-null, because addAll rejects
        // null.
        if (null != personalMessagesList && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(ls);
        notifyDataSetChanged();
    }

    public void addDataList(List<SystemData.ListBean> ls) {
        // New items go after the existing rows: adding 10 to 20 rows gives positions 0 to 29.
        if (null != personalMessagesList) {
            personalMessagesList.addAll(ls);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (null != personalMessagesList) {
            personalMessagesList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
