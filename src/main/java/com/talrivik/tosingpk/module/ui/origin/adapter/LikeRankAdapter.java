/*
 * Shows the likes ranking as list rows, one per CoverRankBean.ThumbsListBean, using the same row
 * layout as the hot ranking. setDataList supplies the list, and getView binds the rank number,
 * names, head image and five counters into a recycled HotHolder. Both taps go to the
 * AdapterListListener from setListener: type 1 for the head image and type 2 for the row. Nothing
 * is opened here; the listener decides what each tap does.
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

public class LikeRankAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 until setDataList assigns the caller's list.
     */
    List<CoverRankBean.ThumbsListBean> dataList = new ArrayList<>();
    private Context mContext;
    CoverRankBean.ThumbsListBean item;
    String imgHead;
    String useName;
    String songName;
    private AdapterListListener<List<CoverRankBean.ThumbsListBean>> listener;
    public LikeRankAdapter(Context context) {


        mContext = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and reused from the tag afterwards, so every
        // field below is rewritten on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_hot_rank, null);
            HotHolder holder = new HotHolder(convertView);
            convertView.setTag(holder);
        }
        final HotHolder holder = (HotHolder) convertView.getTag();
        item = dataList.get(position);
        imgHead = item.getImgHead();
        useName = item.getUserName();
        songName = item.getSongName();
        // When either name is null the missing name is shown empty. The rank is
        // computed first as an int, so position 2 shows "3.name".
        if (useName != null && songName != null) {
            holder.songName.setText(songName);
            holder.userName.setText(position + 1 + "." + useName);
        } else {
            holder.songName.setText(songName == null ? "" : songName);
            holder.userName.setText(position + 1 + "." + (useName == null ? "" : useName));
        }
        ImageLoader.getImageViewLoad(holder.icon, imgHead, R.drawable.default_icon);
        // A failure in any counter is printed and swallowed; the row still renders, with the
        // counters after the failing call left as they were.
        try {
            SongDataNumb.shownum2view(item.getThumbsQuantity(), holder.like_count);
            SongDataNumb.shownum2view(item.getListenQuantity(), holder.listen_count);
            SongDataNumb.shownum2view(item.getFlowerQuantity(), holder.flower_count);
            SongDataNumb.shownum2view(item.getCommentQuantity(), holder.comment_count);
            SongDataNumb.shownum2view(item.getRetranQuantity(), holder.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 lets the listener tell an avatar tap from a row tap; it receives this row's
        // position and the dataList field as it stands at tap time.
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
     * Null or empty input is ignored, so the last non-empty list stays on screen.
     */
    public void setDataList(List<CoverRankBean.ThumbsListBean> list) {
        if (list != null && list.size()>0){
            dataList=list;
            notifyDataSetChanged();
        }
    }
    class HotHolder {
        TextView userName;
        TextView songName;
        ImageView icon;
        TextView listen_count;
        TextView flower_count;
        TextView comment_count;
        TextView share_count;
        TextView like_count;
        /**
         * userName is bound to R.id.songName and songName to R.id.singerName. No divider view is
         * looked up, so rows here never toggle one.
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
    public AdapterListListener<List<CoverRankBean.ThumbsListBean>> getListener() {
        return listener;
    }
    public void setListener(AdapterListListener<List<CoverRankBean.ThumbsListBean>> listener) {
        this.listener = listener;
    }
    private void excuterQXRItem(int type, int position, List<CoverRankBean.ThumbsListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }
}
