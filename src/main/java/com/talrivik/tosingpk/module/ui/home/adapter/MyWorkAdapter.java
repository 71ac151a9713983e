/*
 * Shows a vertical list of categories, where each row is a title over an inner two-column grid
 * driven by a new WorkAdapter. setDataList only stores the OriginIndex list. onBindViewHolder
 * builds each category's grid from its ListBean list. The inner adapters report clicks to this
 * class's own click method, not to the listener field held here.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.view.SpaceItemDecoration;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.OriginIndex;

import java.util.List;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.WorkHolder> implements AdapterListListener<List<OriginIndex.ListBean>> {

    /**
     * Null until setDataList is called. getItemCount treats null as zero rows.
     */
    List<OriginIndex> listorigin = null;
    private View itemView;


    View view;
    Context context;
    LayoutInflater                                inflater;
    private AdapterListListener<List<OriginIndex>> listener;

    /**
     * If LayoutInflater.from throws, inflater stays null. onCreateViewHolder inflates with the
     * parent's context instead of this field.
     */
    public MyWorkAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_data, null);
        return new WorkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        // A null item leaves the holder's title and grid as they were last bound.
        OriginIndex item = listorigin.get(position);
        if (item != null) {
            holder.title.setText(item.getTypename());

            // Each bind sets a new layout manager on the inner RecyclerView; the spacing decoration
            // is added once when the holder is created.
            holder.community_music_list.setLayoutManager(new GridLayoutManager(context, 2));
            // The inner adapter is filled, given this class as its listener and attached to
            // community_music_list.
            WorkAdapter mWorkAdapter = new WorkAdapter(context);
            mWorkAdapter.setDataList(item.getList());
            mWorkAdapter.setListener(this);
            holder.community_music_list.setAdapter(mWorkAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return listorigin == null ? 0 : listorigin.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Receives clicks from every inner WorkAdapter, with the opt code, the position inside that
     * grid and the grid's own list.
     */
    @Override
    public void click(int opt, int position, List<OriginIndex.ListBean> item) {


    }

    /**
     * Stores the reference without notifying the RecyclerView, so rows already shown are not
     * redrawn by this call.
     */
    public void setDataList(List<OriginIndex> dataList) {
        this.listorigin = dataList;
    }


    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout community_title;
        TextView       title;
        RecyclerView   community_music_list;

        public WorkHolder(View itemView) {
            super(itemView);
            community_title = (RelativeLayout) itemView.findViewById(R.id.ll_community_title);
            title = (TextView) itemView.findViewById(R.id.tv_type_name);
            community_music_list = (RecyclerView) itemView.findViewById(R.id.rcv_community_music_list);
            // Uses the adapter's context to convert 10 dp into the pixel spacing.
            community_music_list.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 10)));


        }

        @Override
        public void onClick(View v) {

        }
    }

    public AdapterListListener<List<OriginIndex>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<OriginIndex>> listener) {
        this.listener = listener;
    }

    /**
     * Forwards to the listener only when one is set.
     */
    private void excuterQXRItem(int type, int position, List<OriginIndex> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

}
