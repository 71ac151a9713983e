/*
 * Lists a hot ranking in a ListView, one row per HotListenBean.ListBean with a rank-prefixed user
 * name, song name, image, five counts and a divider left out under the last row. getView reuses
 * row views through a HotHolder stored in the view's tag and writes counts through SongDataNumb.
 * Two click listeners report an image tap as type 1 and a row tap as type 2 to the
 * AdapterListListener, with the position and the whole list, and setDataList takes the caller's
 * list only when it has entries.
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
import com.talrivik.tosingpk.module.entry.HotListenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门排行
 */
public class HotRankAcAdapter extends BaseAdapter {

    /**
     * Starts empty and is replaced, not copied, by setDataList.
     */
    List<HotListenBean.ListBean> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Scratch field overwritten on each getView call, like imgCover, useName and songName; it only
     * holds the last bound row.
     */
    HotListenBean.ListBean item;

    public HotRankAcAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Always returns null, and getItemId always 0; callers get row data from the listener's list
     * and position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    String imgCover;
    String useName;
    String songName;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a row only when no recycled view is given and keeps its looked-up views in the
        // tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_hot_rank, null);
            HotHolder holder = new HotHolder(convertView);
            convertView.setTag(holder);
        }

        final HotHolder holder = (HotHolder) convertView.getTag();
        item = dataList.get(position);
        // 设置显示内容
        imgCover = item.getImgHead();
        useName = item.getUserName();
        songName = item.getSongName();
        // Both texts are set on every bind; a missing name is shown as empty text. Rank is position + 1: position 2 with name "B" shows "3.B".
        if (useName != null && songName != null) {
            holder.songName.setText(songName);
            holder.userName.setText(position + 1 + "." + useName);
        } else {
            holder.songName.setText(songName == null ? "" : songName);
            holder.userName.setText(position + 1 + "." + (useName == null ? "" : useName));
        }

        //排行表对应的图标
        ImageLoader.getImageViewLoad(holder.icon, imgCover, R.drawable.default_icon);

        // An exception here is printed and leaves the remaining count views unchanged.
        try {
            SongDataNumb.shownum2view(item.getThumbsQuantity(), holder.like_count);
            SongDataNumb.shownum2view(item.getListenQuantity(), holder.listen_count);
            SongDataNumb.shownum2view(item.getFlowerQuantity(), holder.flower_count);
            SongDataNumb.shownum2view(item.getCommentQuantity(), holder.comment_count);
            SongDataNumb.shownum2view(item.getRetranQuantity(), holder.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //最后一个不显示
        if (position < dataList.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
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
    public void setDataList(List<HotListenBean.ListBean> list) {
        // Null or empty input is ignored and the old rows remain; otherwise the caller's list is
        // held as is and the list redraws.
        if (list != null && list.size() > 0) {
            this.dataList = list;
            notifyDataSetChanged();
        }
    }

    private AdapterListListener<List<HotListenBean.ListBean>> listener;

    public AdapterListListener<List<HotListenBean.ListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<HotListenBean.ListBean>> listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void excuterQXRItem(int type, int position, List<HotListenBean.ListBean> songList) {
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
        View line;

        /**
         * The rank-and-name text goes into the view with id songName and the song title into the
         * one with id singerName.
         */
        public HotHolder(View convertView) {

            userName = (TextView) convertView.findViewById(R.id.songName);
            songName = (TextView) convertView.findViewById(R.id.singerName);
            icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            like_count = (TextView) convertView.findViewById(R.id.tv_like_count);
            listen_count = (TextView) convertView.findViewById(R.id.tv_listen_count);
            flower_count = (TextView) convertView.findViewById(R.id.tv_flower_count);
            comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            share_count = (TextView) convertView.findViewById(R.id.tv_share_count);
            line = convertView.findViewById(R.id.line);
        }
    }

}
