/*
 * Binds a RecyclerView of original works, one per OriginIndex.ListBean. Each item shows a cover
 * half the screen width after a 25 dp gap, a type tag, the uploader's head image and name, and
 * listen and flower counts. The first three positions get rank badges, and later positions hide
 * them. setDataList and addDataList change the data without notifying the RecyclerView, so callers
 * must refresh it. Taps go from WorkHolder.onClick to excuterQXRItem, which passes a click type,
 * the position and the whole list to the listener when one is set.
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
import com.talrivik.tosingpk.module.entry.OriginIndex;

import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkHolder> {
    View view;
    /**
     * Nothing in this class changes it, so the check in onBindViewHolder holds on every bind at
     * position 0.
     */
    private int showTimes = 0;
    private List<OriginIndex.ListBean> dataList;
    private Context context;
    private LayoutInflater inflater;
    private View itemView;
    /**
     * These are bind-time values held in fields. Each onBindViewHolder overwrites them, so they
     * only mean something during that call.
     */
    private String imgUrl, workName;
    private OriginIndex.ListBean bean;
    private int listenNum;
    private int flowerNum;

    public WorkAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied
        // against the RecyclerView. The itemView field keeps only the most recently created view.
        itemView = inflater.inflate(R.layout.adapter_origin_work_rv, null);
        return new WorkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        bean = dataList.get(position);
        // A null bean leaves the reused holder showing its previous item.
        if (bean != null) {
            imgUrl = bean.getImgAlbumUrl();
            workName = bean.getName();
            listenNum = bean.getBfnum();
            flowerNum = bean.getXhnum();
            // The context must be an Activity, or this cast throws ClassCastException. As an
            // example, on a 1080-pixel screen where dip2px gives 75, the width is (1080 - 75) / 2
            // = 502 and the height is 502 * 9 / 16 = 282.
            int sWidth = SuperPlayerUtils.getScreenWidth((Activity) context);
            int imgWidth = (sWidth - DensityUtil.dip2px(context, 25.0F)) / 2;
            int imgHeight = (imgWidth * 9) / 16;
            int mvType = 1;
            // A missing or non-numeric mvType keeps the default of 1 and shows KTV. Other unknown
            // numbers clear the tag text.
            try {
                mvType = Integer.parseInt(bean.getMvType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Codes 0 and 1 share the KTV label; 2, 3 and 4 each have their own label.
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
            // A failure here is logged and binding goes on. If the image call throws, the name is
            // not set and keeps the holder's previous text.
            try {
                ImageLoader.getImageViewLoad(holder.head_icom, bean.getImgHead(), R.drawable.default_icon);
                holder.name.setText(bean.getYcVipName());
            }catch (Exception e){
                e.printStackTrace();
            }

            // Reuses the cover's existing params, so the cover's parent in the item layout must be
            // a RelativeLayout or the cast throws. Only the width and height change, and any
            // layout rules are kept.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder
                    .ivCover.getLayoutParams();
            layoutParams.height = imgHeight;
            layoutParams.width = imgWidth;
            holder.ivCover.setLayoutParams(layoutParams);
            ImageLoader.getImageViewLoad(holder.ivCover, imgUrl, R.drawable.tv_mv);
            holder.bead_bg.setVisibility(View.VISIBLE);
            holder.works_top.setVisibility(View.VISIBLE);
            // Positions 0 to 2 take the _1, _2 and _3 badge pairs, with the small image on bead_bg
            // and the large one on works_top.
            switch (position){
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
                // The default branch hides the badges. They are made visible again before the
                // switch, so a holder reused at a top position shows them.
                default:
                    holder.bead_bg.setVisibility(View.INVISIBLE);
                    holder.works_top.setVisibility(View.GONE);
                    break;
            }
            holder.tvName.setText(workName);
            SongDataNumb.shownum2view(listenNum, holder.tvListen);
            SongDataNumb.shownum2view(flowerNum, holder.tvFlower);
            // Stores the cover view bound at position 0. Since showTimes stays 0, each new bind at
            // position 0 replaces it.
            if (position == 0 && (showTimes == 0)) {
                view = holder.ivCover;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Until setDataList or a non-null addDataList supplies a list, the count is zero.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Swaps the list reference without notifying, so the caller must refresh the adapter. The list
     * is held, not copied, and addDataList later appends into it.
     */
    public void setDataList(List<OriginIndex.ListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * A null argument is ignored. With no list held yet the argument becomes the list; otherwise
     * its items are appended. No notification is sent.
     */
    public void addDataList(List<OriginIndex.ListBean> dataList) {
        if (dataList != null) {
            if (this.dataList != null) {
                this.dataList.addAll(dataList);
            } else {
                this.dataList = dataList;
            }
        }
    }


    public AdapterListListener<List<OriginIndex.ListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<OriginIndex.ListBean>> listener) {
        this.listener = listener;
    }

    private AdapterListListener<List<OriginIndex.ListBean>> listener;

    /**
     * Type 1 means the item was tapped and type 2 the user info area. With no listener set, the
     * click is dropped.
     */
    private void excuterQXRItem(int type, int position, List<OriginIndex.ListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

    /**
     * The user info row and the whole item view both use this holder as their click listener, and
     * onClick tells them apart by view id.
     */
    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivCover,bead_bg, works_top; //封面
        private TextView tvName, workTag; //MV姓名
        private TextView tvListen; //收听数
        private TextView tvFlower; //送花数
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
            if(v.getId() == R.id.ll_user_info){
                // getPosition gives the holder's position at click time. The full list goes along
                // so the listener can look up the item.
                excuterQXRItem(2, getPosition(), dataList);
            }else {
                excuterQXRItem(1, getPosition(), dataList);
            }

        }
    }
}
