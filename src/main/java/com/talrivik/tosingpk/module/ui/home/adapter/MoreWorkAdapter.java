/*
 * Shows a list of works as cards, each with a cover sized from the screen width, a type tag, the
 * owner's name and avatar, play and flower counts, and rank badges on the first three rows.
 * setDataList replaces the list and redraws it, while addDataList appends without redrawing.
 * onBindViewHolder copies one ResultsBean into shared fields and then into the holder's views. A
 * tap on a row, or on its user area, goes through excuterQXRItem to the AdapterListListener with a
 * type code, the position and the whole list.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.SongDataNumb;
import com.talrivik.tosingpk.common.utils.SuperPlayerUtils;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.OriginMore;

import java.util.List;

public class MoreWorkAdapter extends RecyclerView.Adapter<MoreWorkAdapter.WorkHolder> {

    /**
     * Backing list, where null means an empty adapter. addDataList may store the caller's list
     * itself, so later appends also change that list.
     */
    private List<OriginMore.ResultsBean> dataList;

    /**
     * Holds the last inflated row, and each onCreateViewHolder overwrites it.
     */
    private View itemView;

    /**
     * This field and the three below are overwritten on every bind and only carry values from the
     * bean to the views inside onBindViewHolder.
     */
    private String imgUrl;

    private String workName;

    private int listenNum;

    private int flowerNum;

    /**
     * Nothing here changes it from 0, so the check at the end of onBindViewHolder passes on every
     * bind of position 0.
     */
    private int showTimes = 0;


    /**
     * Set to the cover ImageView of the row bound at position 0 while showTimes is 0.
     */
    View view;
    private Context                                                               context;
    private LayoutInflater                                                        inflater;
    private AdapterListListener<List<OriginMore.ResultsBean>> listener;

    /**
     * The context must be an Activity, because onBindViewHolder casts it to Activity to read the
     * screen width. If LayoutInflater.from throws, the error is printed and inflater stays null.
     */
    public MoreWorkAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean being bound, overwritten on every bind.
     */
    private OriginMore.ResultsBean bean;

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        itemView = inflater.inflate(R.layout.adapter_origin_work_rv, null);
        return new WorkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {

        // A null bean leaves the reused holder showing whatever it last displayed.
        bean = dataList.get(position);
        if (bean != null) {

            imgUrl = bean.getImgAlbumUrl();
            workName = bean.getName();
            listenNum = bean.getBfnum();
            flowerNum = bean.getXhnum();

            int imgWidth;
            int imgHigth;
            // With a screen 1080 pixels wide and dip2px(25) returning 50, imgWidth = (1080 - 50) /
            // 2 = 515 and imgHigth = 9 * 515 / 16 = 289 after integer division, which gives a 16:9
            // cover.
            int sWidth = SuperPlayerUtils.getScreenWidth((Activity) context);
            imgWidth = (sWidth - DensityUtil.dip2px(context, 25)) / 2;
            imgHigth = 9 * imgWidth / 16;

            // Defaults to 1 (KTV) when the type is missing or not numeric. Unknown numbers fall to
            // default and show an empty tag.
            int mvType = 1;
            try {
                mvType = Integer.parseInt(bean.getMvType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (mvType) {
                case 0:
                    holder.workTag.setText("KTV");
                    break;
                case 1:
                    holder.workTag.setText("KTV");
                    break;
                case 2:
                    holder.workTag.setText("M V");

                    break;
                case 3:
                    holder.workTag.setText("DIY");

                    break;
                case 4:
                    holder.workTag.setText("MP3");
                    break;

                default:
                    holder.workTag.setText("");
                    break;
            }
            // A failure loading the avatar or reading the name is printed and skipped, so the rest
            // of the row is still bound. If the image call throws, the name is not set.
            try{
                ImageLoader.getImageViewLoad(holder.head_icom,bean.getImgHead(),R.drawable.default_icon);
                holder.name.setText(bean.getYcVipName());
            }catch(Exception e){
                e.printStackTrace();
            }

            // The cast requires ivCover's parent to be a RelativeLayout. The computed size is
            // written back on every bind, so a reused holder gets it as well.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivCover.getLayoutParams();
            params.height = imgHigth;
            params.width = imgWidth;
            holder.ivCover.setLayoutParams(params);


            ImageLoader.getImageViewLoad(holder.ivCover, imgUrl, R.drawable.tv_mv);

            // Badges are set only for positions 0 to 2, and other rows hide them. They are made
            // visible first so a reused holder shows them again for a top-three row.
            holder.bead_bg.setVisibility(View.VISIBLE);
            holder.works_top.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.bead_bg.setImageResource(R.mipmap.community_top_1_small);
                    holder.works_top.setImageResource(R.mipmap.community_top_1);
                    break;
                case 1:
                    holder.bead_bg.setImageResource(R.mipmap.community_top_2_small);
                    holder.works_top.setImageResource(R.mipmap.community_top_2);
                    break;
                case 2:
                    holder.bead_bg.setImageResource(R.mipmap.community_top_3_small);
                    holder.works_top.setImageResource(R.mipmap.community_top_3);
                    break;

                default:
                    holder.bead_bg.setVisibility(View.INVISIBLE);
                    holder.works_top.setVisibility(View.GONE);
                    break;
            }
            holder.tvName.setText(workName);
            SongDataNumb.shownum2view(listenNum, holder.tvListen);
            SongDataNumb.shownum2view(flowerNum, holder.tvFlower);

            // Rebinding position 0 replaces the stored view with the cover of whichever holder is
            // bound there now.
            if (position == 0 && showTimes == 0) {
                view = holder.ivCover;
            }
        }
    }

    @Override

    public int getItemCount() {

        // A null list gives zero rows, so no bind can run before a list is set.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Stores the given list as it is and redraws every row. Passing null empties the adapter.
     */
    public void setDataList(List<OriginMore.ResultsBean> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, or adopts the given one if none is held. Either way the
     * RecyclerView is not notified, and appending needs the held list to support addAll.
     */
    public void addDataList(List<OriginMore.ResultsBean> dataList) {
        if (dataList != null) {
            if (this.dataList != null) {
                this.dataList.addAll(dataList);
            } else {
                this.dataList = dataList;
            }
        }
    }

    /**
     * Finds the row's views once per inflated row. One handler, the holder itself, serves both the
     * user info area and the whole row.
     */
    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView ivCover;

        private TextView tvName;

        private TextView workTag;

        private TextView tvListen;

        private TextView tvFlower;

        private ImageView bead_bg;
        private ImageView works_top;
        private LinearLayout user_info;
        private TextView name;
        private CircleImageView head_icom;

        public WorkHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.imgcover_iv);
            tvName = (TextView) itemView.findViewById(R.id.work_name);
            workTag = (TextView) itemView.findViewById(R.id.mv_tag);
            tvListen = (TextView) itemView.findViewById(R.id.tv_listen_count);
            tvFlower = (TextView) itemView.findViewById(R.id.tv_flower_count);
            bead_bg = (ImageView) itemView.findViewById(R.id.iv_bead_bg);
            works_top = (ImageView) itemView.findViewById(R.id.iv_works_top);
            user_info = (LinearLayout) itemView.findViewById(R.id.ll_user_info);
            name = (TextView) itemView.findViewById(R.id.tv_user_name);
            head_icom = (CircleImageView) itemView.findViewById(R.id.self_head_icom);
            user_info.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_user_info) {
                // getPosition gives the holder's current position. The whole list is passed with
                // it so the listener can index into it.
                excuterQXRItem(2, getPosition(), dataList);
            } else {
                excuterQXRItem(1, getPosition(), dataList);
            }

        }
    }

    public AdapterListListener<List<OriginMore.ResultsBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<OriginMore.ResultsBean>> listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void excuterQXRItem(int type, int position, List<OriginMore.ResultsBean> songList) {
        if (listener != null) {
            listener.click( type, position,songList);
        }
    }
}
