/*
 * Fills a ListView with at most three comment or reply entries of type
 * Dynamic.ResultBean.ListBean, each showing an avatar, a user name and text rendered through
 * BQMMUtil. The adapter owns its own list: setDataList replaces the contents, addDataList appends
 * and clear empties it, each then calling notifyDataSetChanged so the list redraws. getView
 * recycles row views through a ViewHolder kept in the view's tag and hides the divider under the
 * last visible row.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.BQMMUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.entry.Dynamic;
import com.talrivik.tosingpk.module.entry.LocalMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论或回复
 */
public class CommentReplyAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Never reassigned, so the null checks below always pass; callers' elements are copied in with
     * addAll.
     */
    private List<Dynamic.ResultBean.ListBean> dataList = new ArrayList<>();

    private Context context;



    private Animation mAnimation;
    private int ImageOnFail = R.drawable.default_icon;
    private int selectPos = -1;

    public CommentReplyAdapter(Context context) {
        this.context = context;

    }

    /**
     * Redraws only when the position actually changes, so repeated calls with the same value do
     * nothing.
     */
    public void setSelectPos(int selectPos) {
        if (this.selectPos != selectPos) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }

    /**
     * Caps the row count at three: 5 items give 3, 2 items give 2, an empty list gives 0.
     */
    @Override
    public int getCount() {
        // 最多显示3条
        return dataList == null ? 0 : dataList.size() <= 3 ? dataList.size() : 3;
    }

    /**
     * Returns null for a position at or past the list size instead of throwing.
     */
    @Override
    public Dynamic.ResultBean.ListBean getItem(int position) {
        return dataList != null && dataList.size() > position ? dataList.get(position)
                : null;
    }

    /**
     * Indexes the list directly, so selectPos must lie in 0..size-1 or get throws
     * IndexOutOfBoundsException.
     */
    public Dynamic.ResultBean.ListBean getItemData(int selectPos) {
        return dataList != null ? dataList.get(selectPos) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Dynamic.ResultBean.ListBean item = getItem(position);
        ViewHolder holder = null;
        // The first use of a row view inflates the layout and caches its child views in a
        // ViewHolder tag; later calls reuse them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_origin_details_comment_reply, null);
            holder = new ViewHolder();
            holder.showimager = (CircleImageView) convertView.findViewById(R.id.showimager);
            holder.user_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.times = (TextView) convertView.findViewById(R.id.tv_times);
            holder.hengxian = (TextView) convertView.findViewById(R.id.tv_hengxian);
            holder.content = (BQMMMessageText) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The time view is hidden for every row.
        holder.times.setVisibility(View.GONE);
         if (item != null) {
            // Any exception while filling the row is printed, and the row is returned with
            // whatever was set before it.
            try {
                //设置评论或者回复的内容
                BQMMUtil.showTextContent(holder.content,item.getRemark());
                // Keeps the message text from taking focus away from the list row.
                holder.content.setFocusable(false);
                String Userpic = getItem(position).getImgHead();
                // A null or empty avatar URL shows the default icon directly; otherwise the image
                // is loaded with the same icon as fallback.
                if (Userpic == null || Userpic.equals("")) {
                    holder.showimager.setImageResource(ImageOnFail);
                } else {
                    ImageLoader.getImageViewLoad(holder.showimager,getItem(position).getImgHead(), ImageOnFail);
                }

                //设置用户名，如果没有给一个默认的用户名
                String nick = "";
                // A null or empty user name is replaced by a fixed default nickname.
                if (item.getUserName() != null && !item.getUserName().equals("")) {
                    nick = item.getUserName();
                } else {
                    nick = "趣唱人";
                }
                holder.user_name.setText(nick);
                // Compares against getCount, not the list size: with 5 items getCount is 3, so
                // position 2 hides the divider and positions 0 and 1 show it.
                if (position >= getCount() - 1) {
                    holder.hengxian.setVisibility(View.GONE);
                } else {
                    holder.hengxian.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }

    private AdapterCommonListener<LocalMusic> listener;

    public AdapterCommonListener<LocalMusic> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<LocalMusic> listener) {
        this.listener = listener;
    }

    private void excuterQXRItem(int type, LocalMusic item) {
        if (listener != null) {
            listener.click(type, item);
        }
    }

    /**
     * Clears, then copies all given elements; list must be non-null, since addAll throws
     * NullPointerException on null.
     */
    public void setDataList(List<Dynamic.ResultBean.ListBean> list) {

        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end; rows beyond the third are kept but not shown because getCount stops at
     * three.
     */
    public void addDataList(List<Dynamic.ResultBean.ListBean> list) {
        if (dataList != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    //清空数据
    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView user_name;
        TextView times;
        TextView hengxian;
        TextView left_show;
        BQMMMessageText content;
        CircleImageView showimager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
