/*
 * Turns a list of ranked work entries into ListView rows, using the same row layout and holder
 * pattern as NewWorkAdapter. Unlike that adapter, it shows the ranking block and fills it through
 * showRank: a medal image for ranks 1 to 3 and a number for any other rank. It also sets the row
 * background to app_f6 when the entry's user id matches the current user's id from
 * BaseApplication, and to white otherwise. setDataList replaces the backing list and addDataList
 * extends it, without redrawing the ListView.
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
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.HotSong;
import com.talrivik.tosingpk.module.entry.TopWork;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TopWorkAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount and addDataList work before any data arrives. The constructor and
     * setDataList store the caller's list reference rather than a copy.
     */
    List<TopWork.ListBean> beanList = new ArrayList<>();

    Context context;
    LayoutInflater inflater;

    HotSong hotSong;


    public TopWorkAdapter(Context context) {
        this.context = context;
        try {
            // An exception here is only printed, which leaves inflater null.
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TopWorkAdapter(List<TopWork.ListBean> beanList, Context context) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a fresh row is inflated and given a holder. A recycled view keeps its holder in the
        // tag.
        if (view == null) {

            view = inflater.inflate(R.layout.adapter_pk_new_work, null);
            SongHolder holder = new SongHolder(view);
            view.setTag(holder);
        }
        SongHolder holder = (SongHolder) view.getTag();
        final TopWork.ListBean item = beanList.get(position);

        if (item != null && !item.equals("")) {
            try {

                holder.song_name.setText(item.getSongName());
                holder.singer_name.setText(item.getUserName());
                // Each count is rounded half-up to a whole number, so 7.5 shows as 8. A value that
                // is not numeric throws, and the catch leaves the rest of these text fields
                // unchanged from the recycled row.
                holder.flower_count.setText("" + new BigDecimal("" + item.getFlowerQuantity()).setScale(0, BigDecimal.ROUND_HALF_UP));//鲜花数
                holder.listen_count.setText("" + new BigDecimal("" + item.getThumbsQuantity()).setScale(0, BigDecimal.ROUND_HALF_UP));//点赞数
                holder.distance.setText("" + new BigDecimal("" + item.getFunbean()).setScale(0, BigDecimal.ROUND_HALF_UP));//欢乐豆
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits outside the try above, so the avatar is requested even when a count
            // fails to parse.
            ImageLoader.getImageViewLoad(holder.imgHead, item.getImgHead(), R.drawable.default_icon);

            try {

                // Both branches set a colour because rows are recycled: a highlighted row reused
                // for another user's entry must go back to white. If the entry's user id is null,
                // this throws, and the catch below then also skips the rank and type tag for this
                // row.
                if (item.getUserId().equals(BaseApplication.getUser_2().getUserId())) {
                    holder.top_work_item.setBackgroundColor(context.getResources().getColor(R.color.app_f6));
                } else {
                    holder.top_work_item.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                holder.works_top_show.setVisibility(View.VISIBLE);
                // The rank is set on every bind, so a recycled row never keeps the previous
                // entry's rank.
                showRank(holder.works_top_image, holder.works_top_rank, item.getRank());

                // Types other than "audio" or "video" clear the tag image left by the previous
                // entry.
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
     * Shows exactly one of the two widgets. Ranks 1, 2 and 3 show the matching medal image with
     * the text hidden. Every other value, including 0 and negatives, hides the image and shows the
     * number, so rank 7 shows the text "7". Each case sets both visibilities, because a recycled
     * row may have the other widget visible.
     */
    public void showRank(ImageView image, TextView tv_rank, int top) {
        switch (top) {
            case 1:
                image.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.GONE);
                image.setImageResource(R.mipmap.community_top_1);
                break;
            case 2:
                image.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.GONE);
                image.setImageResource(R.mipmap.community_top_2);
                break;
            case 3:
                image.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.GONE);
                image.setImageResource(R.mipmap.community_top_3);
                break;
            default:
                image.setVisibility(View.GONE);
                tv_rank.setVisibility(View.VISIBLE);
                tv_rank.setText(top + "");
                break;
        }
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise the caller's list replaces the
     * backing list by reference.
     */
    public void setDataList(List<TopWork.ListBean> songList) {
        if (songList != null) {
            beanList = songList;
        }

    }

    /**
     * Appends into the current backing list, which may be the list the caller passed to the
     * constructor.
     */
    public void addDataList(List<TopWork.ListBean> songList) {
        if (songList != null) {
            beanList.addAll(songList);
        }

    }

    public int getListSize() {

        // Returns the same value as getCount.
        return beanList == null ? 0 : beanList.size();
    }


    public List<TopWork.ListBean> getBeanList() {
        return beanList;
    }


    /**
     * Caches a row's child views by id so getView can rebind recycled rows without searching the
     * view tree again.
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
