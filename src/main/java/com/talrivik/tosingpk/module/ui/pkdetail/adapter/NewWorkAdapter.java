/*
 * Turns a list of work entries into ListView rows. Each new row is inflated from
 * adapter_pk_new_work, and its child views are cached in a SongHolder stored as the view's tag.
 * getView fills a row with the song name, the user name, three counts rounded to whole numbers, an
 * avatar requested through ImageLoader and a type tag image, and it hides the layout's ranking
 * block. setDataList replaces the backing list and addDataList extends it. Neither calls
 * notifyDataSetChanged, so the caller decides when the ListView redraws. A click listener can be
 * stored and is reached through excuterQXRItem.
 */
package com.talrivik.tosingpk.module.ui.pkdetail.adapter;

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
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.HotSong;
import com.talrivik.tosingpk.module.entry.NewWork;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NewWorkAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount and addDataList work before any data arrives. The two-argument
     * constructor and setDataList store the caller's list reference itself, so later changes to
     * that list show up in these rows.
     */
    List<NewWork.ListBean> beanList = new ArrayList<>();

    Context context;
    LayoutInflater inflater;

    HotSong hotSong;

    private AdapterListListener<List<NewWork.ListBean>> listener;


    public NewWorkAdapter(Context context) {
        this.context = context;
        try {
            // An exception here is only printed, which leaves inflater null.
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NewWorkAdapter(List<NewWork.ListBean> beanList, Context context) {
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
        // The null check covers the two-argument constructor, which stores whatever list it is
        // given, null included.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a fresh row is inflated and given a holder. A recycled view keeps the holder it got
        // when it was created, so the cast below always finds a SongHolder.
        if (view == null) {

            view = inflater.inflate(R.layout.adapter_pk_new_work, null);
            SongHolder holder = new SongHolder(view);
            view.setTag(holder);
        }
        SongHolder holder = (SongHolder) view.getTag();
        final NewWork.ListBean item = beanList.get(position);

        if (item != null && !item.equals("")) {
            try {

                holder.song_name.setText(item.getSongName());
                holder.singer_name.setText(item.getUserName());
                // The count goes through its string form and is rounded half-up to zero decimals,
                // so 12.5 becomes 13 and 12.4 becomes 12. A value whose string is not a number
                // throws, and the catch then leaves the later text fields as they were on the
                // recycled row.
                holder.flower_count.setText("" + new BigDecimal("" + item.getFlowerQuantity()).setScale(0, BigDecimal.ROUND_HALF_UP));//鲜花数
                holder.listen_count.setText("" + new BigDecimal("" + item.getThumbsQuantity()).setScale(0, BigDecimal.ROUND_HALF_UP));//点赞数
                holder.distance.setText("" + new BigDecimal("" + item.getFunbean()).setScale(0, BigDecimal.ROUND_HALF_UP));//欢乐豆
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits outside the try above, so the avatar is still requested when a count
            // fails to parse.
            ImageLoader.getImageViewLoad(holder.imgHead, item.getImgHead(), R.drawable.default_icon);

            try {

                // The ranking block exists in the shared layout; this list hides it, while
                // TopWorkAdapter shows it.
                holder.works_top_show.setVisibility(View.GONE);

                // Types other than "audio" or "video" clear the tag image that the recycled row
                // already had.
                if ("audio".equals(item.getType())) {
                    holder.songType.setImageResource(R.drawable.mp3_tag);
                } else if ("video".equals(item.getType())) {
                    holder.songType.setImageResource(R.drawable.mv_tag);
                } else {
                    holder.songType.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return view;
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise the caller's list becomes the
     * backing list by reference.
     */
    public void setDataList(List<NewWork.ListBean> songList) {
        if (songList != null) {
            beanList = songList;
        }

    }

    /**
     * Appends into the current backing list, which after the two-argument constructor is the
     * caller's own list, so that list grows too.
     */
    public void addDataList(List<NewWork.ListBean> songList) {
        if (songList != null) {
            beanList.addAll(songList);
        }

    }

    public int getListSize() {

        // Returns the same value as getCount.
        return beanList == null ? 0 : beanList.size();
    }


    public List<NewWork.ListBean> getBeanList() {
        return beanList;
    }


    public AdapterListListener<List<NewWork.ListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<NewWork.ListBean>> listener) {
        this.listener = listener;
    }

    /**
     * Passes the click type, row position and list to the listener, and does nothing when no
     * listener is set.
     */
    private void excuterQXRItem(int type, int position, List<NewWork.ListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

    /**
     * Caches a row's child views, found once by id, so recycled rows skip repeated findViewById
     * calls. This adapter uses only the ranking container among the works_top views.
     */
    class SongHolder {
        TextView song_name, singer_name, flower_count, listen_count, distance;
        CircleImageView imgHead;
        ImageView songType, works_top_image;
        TextView works_top_rank;
        RelativeLayout works_top_show;
        LinearLayout top_work_item;


        public SongHolder(View itemView) {
            song_name = (TextView) itemView.findViewById(R.id.tv_song_name);
            singer_name = (TextView) itemView.findViewById(R.id.tv_singer_name);
            flower_count = (TextView) itemView.findViewById(R.id.tv_flower_count);
            listen_count = (TextView) itemView.findViewById(R.id.tv_listen_count);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            imgHead = (CircleImageView) itemView.findViewById(R.id.civ_showimager);
            works_top_show = (RelativeLayout) itemView.findViewById(R.id.rl_works_top_show);
            works_top_rank = (TextView) itemView.findViewById(R.id.tv_works_top);//rank
            works_top_image = (ImageView) itemView.findViewById(R.id.iv_works_top);
            top_work_item = (LinearLayout) itemView.findViewById(R.id.ll_singer_page);
            songType = (ImageView) itemView.findViewById(R.id.tv_song_type);
        }
    }

}
