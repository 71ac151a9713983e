/*
 * Binds work search results to list rows. Each row is inflated from one layout, and its child
 * views are found once and kept in a SongHolder stored as the row's tag. getView then fills the
 * row from the entry at that position. The backing list comes from the constructor or from
 * setDataList, and addDataList appends more entries; both methods call notifyDataSetChanged so the
 * list view redraws. getCount and getListSize both treat a null list as empty.
 */
package com.talrivik.tosingpk.module.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.entry.HotSong;
import com.talrivik.tosingpk.module.entry.SearchWork;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for work search results; it keeps no click handling.
 */
public class SearchWorkAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Starts as an empty list so getCount works before any data arrives. The second constructor or
     * setDataList may replace it with the caller's own list object, even with null.
     */
    List<SearchWork.DataBean> beanList = new ArrayList<>();

    HotSong hotSong;
    Context context;
    LayoutInflater inflater;

    /**
     * Keeps the empty default list; rows are inflated later with the inflater obtained here from
     * the context.
     */
    public SearchWorkAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the caller's list object itself rather than a copy, so later addDataList calls grow
     * that same list.
     */
    public SearchWorkAdapter(List<SearchWork.DataBean> beanList, Context context) {
        this.beanList = beanList;
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh row is inflated and given a holder. A recycled convertView already carries
        // its SongHolder as tag, so the findViewById lookups run once per row view, not once per
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_pk_new_work, null);
            SongHolder holder = new SongHolder(convertView);
            convertView.setTag(holder);
        }
        SongHolder holder = (SongHolder) convertView.getTag();
        SearchWork.DataBean item = beanList.get(position);
        if (item != null) {
            holder.song_name.setText(item.getSongName());
            holder.singer_name.setText(item.getUserName());
            // Each count is turned into text, parsed as a BigDecimal and rounded half up to a
            // whole number. For example, a value printing as 12.5 shows 13, and 12 shows 12.
            holder.flower_count.setText("" + new BigDecimal("" + item.getFlowQuantity()).setScale(0, BigDecimal.ROUND_HALF_UP));
            holder.listen_count.setText("" + new BigDecimal("" + item.getThumbsQuantity()).setScale(0, BigDecimal.ROUND_HALF_UP));
            holder.distance.setText("" + new BigDecimal("" + item.getFunbean()).setScale(0, BigDecimal.ROUND_HALF_UP));
            ImageLoader.getImageViewLoad(holder.imgHead, item.getImgHead(), R.drawable.default_icon);
            // Only the exact type "audio" gets the mp3_tag image; a null type or any other value
            // gets mv_tag.
            if (item.getType() != null && item.getType().equals("audio")) {
                holder.work_type.setImageResource(R.drawable.mp3_tag);
            } else {
                holder.work_type.setImageResource(R.drawable.mv_tag);
            }
            //不显示排名图标
            holder.works_top_show.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list reference without copying, so the adapter shows the caller's list. Null is
     * accepted and makes getCount return 0.
     */
    public void setDataList(List<SearchWork.DataBean> songList) {
        this.beanList = songList;
        notifyDataSetChanged();
    }

    /**
     * A null current list is first replaced by a new one. songList itself must not be null, since
     * addAll needs a collection. New items go into whatever list object the constructor or
     * setDataList supplied.
     */
    public void addDataList(List<SearchWork.DataBean> songList) {
        if (this.beanList == null) {
            this.beanList = new ArrayList<>();
        }
        this.beanList.addAll(songList);
        notifyDataSetChanged();
    }

    public int getListSize() {
        return beanList == null ? 0 : beanList.size();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<SearchWork.DataBean> getBeanList() {
        return beanList;
    }

    /**
     * Caches the row's child views, found by id, so binding a recycled row needs no layout search.
     */
    class SongHolder {
        TextView song_name;
        TextView singer_name;
        TextView flower_count;
        TextView listen_count;
        TextView distance;
        CircleImageView imgHead;
        ImageView work_type;
        RelativeLayout works_top_show;
        TextView works_top_rank;
        ImageView works_top_image;
        LinearLayout top_work_item;

        public SongHolder(View itemView) {
            song_name = (TextView) itemView.findViewById(R.id.tv_song_name);
            singer_name = (TextView) itemView.findViewById(R.id.tv_singer_name);
            flower_count = (TextView) itemView.findViewById(R.id.tv_flower_count);
            listen_count = (TextView) itemView.findViewById(R.id.tv_listen_count);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            imgHead = (CircleImageView) itemView.findViewById(R.id.civ_showimager);
            work_type = (ImageView) itemView.findViewById(R.id.tv_song_type);
            works_top_show = (RelativeLayout) itemView.findViewById(R.id.rl_works_top_show);
            works_top_rank = (TextView) itemView.findViewById(R.id.tv_works_top);
            works_top_image = (ImageView) itemView.findViewById(R.id.iv_works_top);
            top_work_item = (LinearLayout) itemView.findViewById(R.id.ll_singer_page);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
