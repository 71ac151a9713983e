/*
 * Shows PK history entries as full-width cards with a 16:9 cover, a title and a status image.
 * Every row view shares this adapter as its click listener. onBindViewHolder stores the row's bean
 * as the view's tag, and onClick reads that tag back and passes it to the
 * OnRecyclerViewItemClickListener. setDataList replaces the list and addDataList appends to it,
 * and neither notifies the RecyclerView.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.ScreenUtils;
import com.talrivik.tosingpk.module.entry.PkHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class PKHistoryAdapter extends RecyclerView.Adapter<PKHistoryAdapter.WorkHolder> implements View.OnClickListener {

    private List<PkHistoryBean.ListBean> dataList;//数据

    private View itemView;//父布局

    /**
     * Overwritten on each bind. The click path uses the view tag, not this field.
     */
    private PkHistoryBean.ListBean bean;//每条数据

    private String imgUrl;


    private String workName;//作品名字

    private int flowerNum;//点赞

    private int showTimes = 0;

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private Context context;
    private LayoutInflater inflater;

    public PKHistoryAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.adapter_pk_history, null);
        // One listener, this adapter, is shared by all rows. It tells them apart by the tag set in
        // onBindViewHolder.
        itemView.setOnClickListener(this);
        return new WorkHolder(itemView);
    }


    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        bean = dataList.get(position);
        // The tag is set before the null check, so a null bean gives a null tag and the click
        // listener then receives null.
        holder.itemView.setTag(bean);
        if (bean != null) {
            holder.tvGameName.setText(bean.getTitle());

            ViewGroup.LayoutParams layoutParams = holder.ivGameBg.getLayoutParams();
            // On a screen 1080 pixels wide the cover is 1080 wide and 1080 * 9 / 16 = 607 pixels
            // high after integer division.
            layoutParams.width = ScreenUtils.widthPixels(context);
            layoutParams.height = ScreenUtils.widthPixels(context) * 9 / 16;
            holder.ivGameBg.setLayoutParams(layoutParams);

            ImageLoader.getImageViewLoad(holder.ivGameBg, bean.getImgCover(), R.drawable.tv_mv);
            //0 进行中;1:已结束;
            if (bean.getIsOver() == 0) {
                holder.isOver.setVisibility(View.GONE);
                holder.isOver.setImageResource(R.mipmap.activity_ing);
            } else if (bean.getIsOver() == 1) {
                holder.isOver.setVisibility(View.GONE);
                holder.isOver.setImageResource(R.mipmap.activity_end);
            } else {
                holder.isOver.setVisibility(View.GONE);
                holder.isOver.setImageResource(R.mipmap.activity_new);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Stores the list as given, without copying it or notifying the RecyclerView.
     */
    public void setDataList(List<PkHistoryBean.ListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * If the current list is null, a non-null argument is copied into a new list. A null
     * argument leaves the list as it is.
     */
    public void addDataList(List<PkHistoryBean.ListBean> dataList) {
        if (dataList != null) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<>(dataList);
            } else {
                this.dataList.addAll(dataList);
            }
        }
    }

    public class WorkHolder extends RecyclerView.ViewHolder {


        private ImageView ivGameBg;
        private TextView tvGameName;
        private RelativeLayout tvGameRl;

        ImageView isOver;

        public WorkHolder(View itemView) {
            super(itemView);
            ivGameBg = (ImageView) itemView.findViewById(R.id.tv_history_game_bg);
            tvGameName = (TextView) itemView.findViewById(R.id.tv_history_game_title);
            tvGameRl = (RelativeLayout) itemView.findViewById(R.id.tv_history_game_rl);
            isOver = (ImageView) itemView.findViewById(R.id.iv_home_over);
        }
    }

    /**
     * Fires for a tap anywhere on a row. The tag holds the bean bound to that row at its last
     * bind.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (PkHistoryBean.ListBean) v.getTag());
        }
    }

    /**
     * Callback that receives the tapped row view and its bean.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PkHistoryBean.ListBean data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
