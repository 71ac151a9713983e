/*
 * Lists a flower ranking in a ListView, one row per CoverRankBean.FlowerListBean with a
 * rank-prefixed user name, song name, avatar and five counts. getView reuses row views through a
 * HotHolder kept in the view's tag, and two click listeners report either an avatar tap (type 1)
 * or a row tap (type 2) to the AdapterListListener together with the position and the whole list.
 * setDataList swaps in the caller's list only when it has entries.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.SongDataNumb;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.CoverRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 鲜花排行
 */
public class FlowerRankAdapter extends BaseAdapter {

    /**
     * Starts empty and is replaced, not copied, by setDataList.
     */
    List<CoverRankBean.FlowerListBean> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Scratch field overwritten on every getView call; it holds only the last bound row, as do
     * imgHead, useName and songName below.
     */
    CoverRankBean.FlowerListBean item;

    public FlowerRankAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Always returns null, and getItemId always 0; row data reaches the caller through the
     * listener's list and position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    String imgHead;
    String useName;
    String songName;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a row only when no recycled view is offered and stores its looked-up views in
        // the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_hot_rank, null);
            HotHolder holder = new HotHolder(convertView);
            convertView.setTag(holder);
        }

        final HotHolder holder = (HotHolder) convertView.getTag();
        item = dataList.get(position);
        // 设置显示内容
        imgHead = item.getImgHead();
        useName = item.getUserName();
        songName = item.getSongName();
        // Both texts are set on every bind; a missing name is shown as empty text. Rank is
        // position + 1: position 0 with name "A" shows "1.A", since 0 + 1 is
        // added before the string join.
        if (useName != null && songName != null) {
            holder.songName.setText(songName);
            holder.userName.setText(position + 1 + "." + useName);
        } else {
            holder.songName.setText(songName == null ? "" : songName);
            holder.userName.setText(position + 1 + "." + (useName == null ? "" : useName));
        }

        //排行表对应的图标
        ImageLoader.getImageViewLoad(holder.icon, imgHead, R.drawable.default_icon);

        // Counts are written by SongDataNumb; an exception is printed and leaves the remaining
        // count views as they were.
        try {
            SongDataNumb.shownum2view(item.getThumbsQuantity(), holder.like_count);
            SongDataNumb.shownum2view(item.getListenQuantity(), holder.listen_count);
            SongDataNumb.shownum2view(item.getFlowerQuantity(), holder.flower_count);
            SongDataNumb.shownum2view(item.getCommentQuantity(), holder.comment_count);
            SongDataNumb.shownum2view(item.getRetranQuantity(), holder.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // position is captured per bind, so a recycled view reports the row it was last bound to.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(1, position, dataList);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(2, position, dataList);
            }
        });
        return convertView;
    }

    /**
     * 传递集合
     *
     * @param list
     */
    public void setDataList(List<CoverRankBean.FlowerListBean> list) {
        // Null or empty input is ignored and the previous rows stay; otherwise the caller's list
        // is held as is and the list redraws.
        if (list != null && list.size() > 0) {
            this.dataList = list;
            notifyDataSetChanged();
        }
    }

    private AdapterListListener<List<CoverRankBean.FlowerListBean>> listener;

    public AdapterListListener<List<CoverRankBean.FlowerListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<CoverRankBean.FlowerListBean>> listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void excuterQXRItem(int type, int position, List<CoverRankBean.FlowerListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

    class HotHolder {

        TextView userName;//用户名
        TextView songName;//歌曲名
        ImageView icon;//图标
        TextView listen_count;//试听人数
        TextView like_count;
        TextView comment_count;//评论人数
        TextView share_count;//分享人数
        TextView flower_count;

        /**
         * The rank-and-name text goes into the view with id songName and the song title into the
         * one with id singerName.
         */
        public HotHolder(View convertView) {
            userName = (TextView) convertView.findViewById(R.id.songName);
            songName = (TextView) convertView.findViewById(R.id.singerName);
            icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            listen_count = (TextView) convertView.findViewById(R.id.tv_listen_count);
            flower_count = (TextView) convertView.findViewById(R.id.tv_flower_count);
            comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            share_count = (TextView) convertView.findViewById(R.id.tv_share_count);
            like_count = (TextView) convertView.findViewById(R.id.tv_like_count);
        }
    }

}
