/*
 * Shows the hot ranking as list rows, one per CoverRankBean.HotListBean. The screen hands a list
 * to setDataList, and getView fills each recycled row through a HotHolder with the rank number,
 * user and song names, head image and five counters. A tap on the head image opens a profile
 * screen directly, while a tap on the row is passed with type 2 to the AdapterListListener set by
 * setListener. The item, imgCover, useName and songName fields are scratch state rewritten on
 * every getView call.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.CoverRankBean;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

public class HotRankAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before any data arrives; setDataList assigns the caller's
     * list itself, so the adapter reads that same list.
     */
    List<CoverRankBean.HotListBean> dataList = new ArrayList<>();
    private Context mContext;
    CoverRankBean.HotListBean item;
    String imgCover;
    String useName;
    String songName;
    private AdapterListListener<List<CoverRankBean.HotListBean>> listener;
    public HotRankAdapter(Context context) {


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
        // A row and its HotHolder are built only when there is no recycled view; otherwise the
        // holder kept in the tag is reused, so everything below must be set on every call to
        // replace the previous row's content.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_hot_rank, null);
            HotHolder holder = new HotHolder(convertView);
            convertView.setTag(holder);
        }
        final HotHolder holder = (HotHolder) convertView.getTag();
        item = dataList.get(position);
        // the row's own item, since the field is overwritten by later rows
        final CoverRankBean.HotListBean clickItem = item;
        imgCover = item.getImgHead();
        useName = item.getUserName();
        songName = item.getSongName();
        // Both texts are set on every bind; a missing name is shown as empty text. The rank is added as an int before the text is joined, so
        // position 0 gives "1.name".
        if (useName != null && songName != null) {
            holder.songName.setText(songName);
            holder.userName.setText(position + 1 + "." + useName);
        } else {
            holder.songName.setText(songName == null ? "" : songName);
            holder.userName.setText(position + 1 + "." + (useName == null ? "" : useName));
        }
        ImageLoader.getImageViewLoad(holder.icon, imgCover, R.drawable.default_icon);
        // Any exception while formatting the counters is printed and swallowed so the row still
        // renders; counters after the failing call keep their earlier values.
        try {
            SongDataNumb.shownum2view(item.getThumbsQuantity(), holder.like_count);
            SongDataNumb.shownum2view(item.getListenQuantity(), holder.listen_count);
            SongDataNumb.shownum2view(item.getFlowerQuantity(), holder.flower_count);
            SongDataNumb.shownum2view(item.getCommentQuantity(), holder.comment_count);
            SongDataNumb.shownum2view(item.getRetranQuantity(), holder.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With 5 rows, positions 0 to 3 show the divider and position 4 hides it, so the last row
        // has no line below it.
        if (position < dataList.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The signed-in id from BaseApplication is compared with the row's user id: a
                // match opens PersonalActivity with no extra, and any other user opens
                // HisHomeActivity with that id under "hisId".
                if (BaseApplication.getUserId_2().equals(clickItem.getUserId())) {
                    intent = new Intent(mContext, PersonalActivity.class);
                } else {
                    intent = new Intent(mContext, HisHomeActivity.class);
                    intent.putExtra("hisId", clickItem.getUserId());
                }
                mContext.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataList is read when the tap happens, so the listener gets the list current at
                // that moment, with this row's position.
                excuterQXRItem(2, position, dataList);
            }
        });
        return convertView;
    }
    /**
     * A null or empty list is ignored and the rows already shown stay; any other list becomes the
     * backing list and the view is redrawn.
     */
    public void setDataList(List<CoverRankBean.HotListBean> list) {
        if (list != null && list.size()>0){
            dataList=list;
            notifyDataSetChanged();
        }
    }
    class HotHolder {
        TextView userName;
        TextView songName;
        ImageView icon;
        TextView like_count;
        TextView listen_count;
        TextView flower_count;
        TextView comment_count;
        TextView share_count;
        View line;
        public HotHolder(View convertView) {
            // The userName field is bound to R.id.songName and songName to R.id.singerName, so
            // getView's text lands in those views.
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
    public AdapterListListener<List<CoverRankBean.HotListBean>> getListener() {
        return listener;
    }
    public void setListener(AdapterListListener<List<CoverRankBean.HotListBean>> listener) {
        this.listener = listener;
    }
    /**
     * Without a listener, row taps do nothing.
     */
    private void excuterQXRItem(int type, int position, List<CoverRankBean.HotListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }
}
