/*
 * Binds ranked works into a RecyclerView, where each row shows a cover, song name, uploader name
 * and avatar, a media tag and a formatted funbean value. The cover is sized from the screen width
 * so that two covers fit side by side at a 16:9 shape, and the first three positions get medal
 * badges. Taps go to the listener as type 1 for the work (cover or row) and type 2 for the user
 * (avatar, name or user block), along with the position and the whole data list. Data comes from
 * setDataList or addDataList, and neither of them notifies the view.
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
import com.talrivik.tosingpk.module.entry.HistoryDetailBean;

import java.util.List;

public class HistoryDetailAdapter extends RecyclerView.Adapter<HistoryDetailAdapter.WorkHolder> {
    //数据集
    private List<HistoryDetailBean.ListBean> dataList;
    private Context context;
    private LayoutInflater inflater;
    private View itemView;
    View view;
    /**
     * Checked in onBindViewHolder; while it is 0, binding position 0 stores that row's cover in
     * view.
     */
    private int showTimes = 0;

    /**
     * These fields hold only the values of the most recently bound row and are overwritten on
     * every bind.
     */
    private String imgUrl;
    private String funbeanNum;
    private int flowerNum;
    private int listenNum;
    private String mvType;
    private String workName;
    private AdapterListListener<List<HistoryDetailBean.ListBean>> listener;
    private HistoryDetailBean.ListBean bean;


    public HistoryDetailAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.adapter_origin_work_rv, null);
        return new WorkHolder(itemView);
    }


    @Override
    public void onBindViewHolder(WorkHolder holder, final int position) {
        // A null entry skips all binding, so the recycled row keeps its previous content and click
        // listeners.
        bean = dataList.get(position);
        if (bean != null) {
            imgUrl = bean.getImgCover();
            holder.usrName.setText(bean.getUserName());
            funbeanNum = bean.getFunbean();
            flowerNum = bean.getFlowQuantity();
            listenNum = bean.getThumbsQuantity();
            mvType = bean.getType();
            workName = bean.getSongName();
            // The context must be an Activity, or this cast throws ClassCastException.
            int sWidth = SuperPlayerUtils.getScreenWidth((Activity) context);
            // This is half the screen width after a 25 dp margin: on a 1080 px screen where 25 dp
            // is 75 px, (1080 - 75) / 2 = 502 by integer division.
            int sWith = (sWidth - DensityUtil.dip2px(context, 25)) / 2;
            // Height at a 16:9 ratio: 9 * 502 / 16 = 282, rounded down.
            int sHeight = (9 * sWith) / 16;
            // Throws if the type is null; any value other than "vedio" or "audio" clears the tag
            // text.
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
            // If loading the avatar fails, the error is printed and binding carries on.
            try {
                ImageLoader.getImageViewLoad(holder.head_icom, bean.getImgHead(), R.drawable.default_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivCover.getLayoutParams();
            params.height = sHeight;
            params.width = sWith;
            holder.ivCover.setLayoutParams(params);
            ImageLoader.getImageViewLoad(holder.ivCover, imgUrl, R.drawable.tv_mv);
            // 复用的条目需要恢复排名标识的显示
            holder.bead_bg.setVisibility(View.VISIBLE);
            holder.works_top.setVisibility(View.VISIBLE);
            // Positions 0 to 2 get the top-1 to top-3 images. Other rows hide both badges, bead_bg
            // as INVISIBLE so it keeps its space and works_top as GONE so it takes none.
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
            holder.tvFunbean.setText("趣豆值" + SongDataNumb.shownum2String(funbeanNum));
            if (position == 0 && showTimes == 0) {
                view = holder.ivCover;
            }
            // These listeners capture the position at bind time, while WorkHolder.onClick reads
            // the holder's position at tap time. Because the cover has its own listener, taps on
            // it don't reach the row listener.
            holder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excuterQXRItem(1, position, dataList);
                }
            });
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
        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the default, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * 设置适配数据
     */
    public void setDataList(List<HistoryDetailBean.ListBean> dataList) {
        // Stores the given list reference without notifying the view; addDataList may later add to
        // that same list.
        this.dataList = dataList;
    }

    /**
     * 加载更多数据
     */
    public void addDataList(List<HistoryDetailBean.ListBean> dataList) {
        if (dataList != null) {
            // Appending before setDataList takes the given list as the data; notifying
            // the view is left to the caller.
            if (this.dataList != null) {
                this.dataList.addAll(dataList);
            } else {
                this.dataList = dataList;
            }
        }
    }

    public AdapterListListener<List<HistoryDetailBean.ListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<HistoryDetailBean.ListBean>> listener) {
        this.listener = listener;
    }

    /**
     * 回调
     */
    private void excuterQXRItem(int type, int position, List<HistoryDetailBean.ListBean> songList) {
        // Does nothing when no listener is set. Type 1 is a work tap and type 2 a user tap, as
        // chosen by the callers in this adapter.
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }


    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivCover;
        private TextView tvName;
        private TextView workTag;
        private TextView tvListen;
        private TextView tvFlower;
        private TextView tvFunbean;
        private ImageView bead_bg;
        private ImageView works_top;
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

            // The user block reports type 2 and any other tap on the row reports type 1, both with
            // the holder's position at the time of the tap.
            user_info.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_user_info) {
                excuterQXRItem(2, getPosition(), dataList);
            } else {
                excuterQXRItem(1, getPosition(), dataList);
            }
        }
    }
}
