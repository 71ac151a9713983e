/*
 * Provides rows for at most ten OriginIndex.ListBean items, inflating a card layout and keeping
 * its views in WorkHolder. Each holder wires both its user info area and the whole row to one
 * click handler. That handler reports type 2 or 1, with the position and the full list, through
 * excuterQXRItem to the AdapterListListener. setDataList replaces the list and addDataList extends
 * it, and neither notifies the RecyclerView. Entries past the tenth are never shown, but they stay
 * in the list handed to the listener.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.OriginIndex;

import java.util.List;

public class PKHoistAdapter extends RecyclerView.Adapter<PKHoistAdapter.WorkHolder> {

    /**
     * Null until a list is set, and getItemCount treats null as empty.
     */
    private List<OriginIndex.ListBean> dataList;
    View view;

    /**
     * The bean for the position being bound, overwritten on each bind.
     */
    private OriginIndex.ListBean bean;


    private View itemView;

    private String imgUrl;

    private String workName;

    private int listenNum;

    private int flowerNum;

    private int showTimes = 0;
    private Context context;
    private LayoutInflater                                inflater;
    private AdapterListListener<List<OriginIndex.ListBean>> listener;

    /**
     * onCreateViewHolder inflates rows with the inflater made here.
     */
    public PKHoistAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        itemView = inflater.inflate(R.layout.adapter_home_pksinger, null);
        return new WorkHolder(itemView);
    }


    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        // getItemCount never exceeds dataList's size, so every bound position is within range.
        bean = dataList.get(position);
        if (bean != null) {

        }
    }

    /**
     * For example, 25 items give 10 rows and 4 items give 4.
     */
    @Override

    public int getItemCount() {

        // The count is capped at 10 and never exceeds dataList's size; a null list shows nothing.
        return dataList == null ? 0 : Math.min(10, dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Replaces the list without notifying the RecyclerView. The caller's list is kept, not copied.
     */
    public void setDataList(List<OriginIndex.ListBean> dataList) {
        this.dataList = dataList;

    }

    /**
     * When no list is held, the given one is adopted, so later appends also change the caller's
     * list. A null argument does nothing.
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

    /**
     * Finds the card's views once per inflated row. The holder itself handles taps on both the
     * user info area and the rest of the row.
     */
    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView ivCover;

        private TextView tvName;

        private TextView workTag;

        private TextView tvListen;

        private TextView     tvFlower;
        private ImageView    bead_bg;
        private ImageView    works_top;
        private LinearLayout user_info;
        private TextView     name;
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
            // A tap on ll_user_info reports type 2, and any other tap on the row reports type 1.
            // The full list goes out, including entries past the tenth.
            if (v.getId() == R.id.ll_user_info) {
                excuterQXRItem(2, getPosition(), dataList);
            } else {
                excuterQXRItem(1, getPosition(), dataList);
            }

        }
    }

    public AdapterListListener<List<OriginIndex.ListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<OriginIndex.ListBean>> listener) {
        this.listener = listener;
    }

    /**
     * The click is dropped when no listener is set.
     */
    private void excuterQXRItem(int type, int position, List<OriginIndex.ListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

}
