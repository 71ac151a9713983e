/*
 * Binds a RecyclerView of community works, one per CommunityBean.OriginalListBean. Each item has a
 * cover half the screen width after a 25 dp gap, a type tag, the user's head image and name, the
 * work name and a funbean line. It uses the same item layout, sizing and top-three rank badges as
 * the original-works list. Click handling is wired in onBindViewHolder: the cover reports type 1,
 * and the head image and user name report type 2, each through excuterQXRItem with the bind
 * position and the whole list. setDataList and addDataList change the data without notifying the
 * RecyclerView.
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
import com.talrivik.tosingpk.module.entry.CommunityBean;

import java.util.List;

public class WorkAdapter2 extends RecyclerView.Adapter<WorkAdapter2.WorkHolder> {
    View view;
    /**
     * Nothing in this class changes it, so the check in onBindViewHolder holds on every bind at
     * position 0.
     */
    private int showTimes = 0;
    private List<CommunityBean.OriginalListBean> dataList;
    private Context context;
    private LayoutInflater inflater;
    private View itemView;
    /**
     * These are per-bind values held in fields and overwritten on every onBindViewHolder call.
     */
    private String imgUrl, workName;
    private CommunityBean.OriginalListBean bean;
    private int listenNum;
    private int flowerNum;
    private String funbeanNum;
    private String mvType;

    public WorkAdapter2(Context context) {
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
        // A null bean leaves the reused holder showing its previous item, including its old click
        // listeners.
        if (bean != null) {
            imgUrl = bean.getImgCover();
            holder.usrName.setText(bean.getUserName());
            flowerNum = bean.getFlowQuantity();
            listenNum = bean.getThumbsQuantity();
            funbeanNum = bean.getFunbean();
            mvType = bean.getType();
            workName = bean.getSongName();

            // The context must be an Activity, or this cast throws ClassCastException. As an
            // example, on a 1080-pixel screen where dip2px gives 75, the width is (1080 - 75) / 2
            // = 502 and the height is 502 * 9 / 16 = 282.
            int sWidth = SuperPlayerUtils.getScreenWidth((Activity) context);
            int imgWidth = (sWidth - DensityUtil.dip2px(context, 25.0F)) / 2;
            int imgHeight = (imgWidth * 9) / 16;
            // A switch on a String throws NullPointerException if the type is null. Types other
            // than the two listed clear the tag text.
            switch (mvType) {
                case "vedio":
                    holder.workTag.setText("MV");
                    break;
                case "audio":
                    holder.workTag.setText("MP3");
                    break;

                default:
                    holder.workTag.setText("");
                    break;
            }
            // Only the head image load is guarded. If it fails, the failure is logged and binding
            // goes on.
            try {
                ImageLoader.getImageViewLoad(holder.head_icom, bean.getImgHead(), R.drawable.default_icon);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Reuses the cover's existing params, so the cover's parent must be a RelativeLayout
            // or the cast throws. Only the width and height change.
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
                // The default branch only hides the badges; visibility is restored before the
                // switch on every bind.
                default:
                    holder.bead_bg.setVisibility(View.INVISIBLE);
                    holder.works_top.setVisibility(View.GONE);
                    break;
            }
            holder.tvName.setText(workName);
            // The funbean value is a String formatted by SongDataNumb.shownum2String and placed
            // after a fixed label.
            holder.tvFunbean.setText("趣豆值"+SongDataNumb.shownum2String(funbeanNum));
            // Stores the cover view bound at position 0. Since showTimes stays 0, each new bind at
            // position 0 replaces it.
            if (position == 0 && (showTimes == 0)) {
                view = holder.ivCover;
            }

            // New listeners are set on every bind and replace those from the holder's previous
            // item. Each one captures this bind's position rather than reading the holder's
            // position when the click happens.
            holder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excuterQXRItem(1, position, dataList);
                }
            });

            // The head image and the user name both report type 2, the same as a tap on the user
            // info area.
            holder.head_icom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excuterQXRItem(2, position, dataList);
                }
            });
            holder.usrName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excuterQXRItem(2, position, dataList);
                }
            });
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
     * Swaps the list reference without notifying, so the caller must refresh the adapter.
     * addDataList later appends into this same list.
     */
    public void setDataList(List<CommunityBean.OriginalListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * A null argument is ignored. With no list held yet the argument becomes the list; otherwise
     * its items are appended. No notification is sent.
     */
    public void addDataList(List<CommunityBean.OriginalListBean> dataList) {
        if (dataList != null) {
            if (this.dataList != null) {
                this.dataList.addAll(dataList);
            } else {
                this.dataList = dataList;
            }
        }
    }


    public AdapterListListener<List<CommunityBean.OriginalListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<CommunityBean.OriginalListBean>> listener) {
        this.listener = listener;
    }

    private AdapterListListener<List<CommunityBean.OriginalListBean>> listener;

    /**
     * Type 1 means the cover was tapped and type 2 the user. With no listener set, the click is
     * dropped.
     */
    private void excuterQXRItem(int type, int position, List<CommunityBean.OriginalListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

    /**
     * Looks up the views of the shared item layout. Click handling for the cover, head image and
     * name is attached in onBindViewHolder.
     */
    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivCover,bead_bg, works_top; //封面
        private TextView tvName, workTag; //MV姓名
        private TextView tvListen; //收听数
        private TextView tvFlower; //送花数
        private TextView tvFunbean;
        private LinearLayout user_info;
        private TextView usrName;
        private CircleImageView head_icom;


        public WorkHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.imgcover_iv);
            tvName = (TextView) itemView.findViewById(R.id.work_name);
            workTag = (TextView) itemView.findViewById(R.id.mv_tag);
            tvListen = (TextView) itemView.findViewById(R.id.tv_listen_count);
            tvFlower = (TextView) itemView.findViewById(R.id.tv_flower_count);
            tvFunbean = (TextView) itemView.findViewById(R.id.tv_funbean_count);
            bead_bg = (ImageView) itemView.findViewById(R.id.iv_bead_bg);
            works_top = (ImageView) itemView.findViewById(R.id.iv_works_top);
            user_info = (LinearLayout) itemView.findViewById(R.id.ll_user_info);
            usrName = (TextView) itemView.findViewById(R.id.tv_user_name);
            head_icom = (CircleImageView) itemView.findViewById(R.id.self_head_icom);
            // Only the item root gets this holder as its click listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id. The head image id and the user info id send
            // type 2, and any other id does nothing.
            switch (v.getId()){
                case R.id.self_head_icom:
                    excuterQXRItem(2, getPosition(), dataList);
                    break;
                case R.id.ll_user_info:
                    excuterQXRItem(2, getPosition(), dataList);
                    break;
                default:
                    break;
            }

        }
    }
}
