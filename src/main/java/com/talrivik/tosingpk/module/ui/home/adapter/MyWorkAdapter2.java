/*
 * Shows a list of community sections, where each row is a title over an inner two-column grid of
 * WorkAdapter2 items. Each bind builds a new inner adapter with an anonymous listener. That
 * listener passes only opt 2 out through excuterQXRItem to the listener set here, and other opt
 * codes stop at its switch. setDataList stores the CommunityBean list without redrawing.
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
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.SpaceItemDecoration;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.CommunityBean;

import java.util.List;

public class MyWorkAdapter2 extends RecyclerView.Adapter<MyWorkAdapter2.WorkHolder> implements AdapterListListener<List<CommunityBean.OriginalListBean>> {

    View view;
    /**
     * Null until setDataList is called, and a null list gives zero rows.
     */
    List<CommunityBean> listorigin = null;
    private View itemView;
    Context context;
    LayoutInflater                                          inflater;
    private AdapterListListener<List<CommunityBean.OriginalListBean>> listener;


    public MyWorkAdapter2(Context context) {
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
        // getItemCount reports zero for a null list, so this lookup only runs after setDataList.
        CommunityBean item = listorigin.get(position);
        if (item != null) {
            holder.title.setText(item.getTitle());

            // The spacing decoration is added once per holder, in its constructor.
            holder.community_music_list.setLayoutManager(new GridLayoutManager(context, 2));
            WorkAdapter2 mWorkAdapter = new WorkAdapter2(context);
            // A new listener is made on each bind. It forwards the position inside the inner grid
            // and that grid's list, not this row's position or the outer list.
            mWorkAdapter.setListener(new AdapterListListener<List<CommunityBean.OriginalListBean>>() {
                @Override
                public void click(int opt, int position, List<CommunityBean.OriginalListBean> item) {
                    // Only opt 2 is forwarded, and any other code ends here with no effect.
                    switch (opt) {
                        case 2:
                            LogUtils.sysout("33333333333333 点击了头像：");
                            excuterQXRItem(2, position, item);
                            break;
                    }
                }
            });
            mWorkAdapter.setDataList(item.getOriginalList());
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
     * Applies the same opt 2 filter as the anonymous listener in onBindViewHolder, for callers
     * that register this adapter as a listener.
     */
    @Override
    public void click(int opt, int position, List<CommunityBean.OriginalListBean> item) {
        switch (opt) {
            case 2:
                LogUtils.sysout("33333333333333 点击了头像：");
                excuterQXRItem(2, position, item);
                break;
        }

    }

    /**
     * Stores the reference without notifying the RecyclerView.
     */
    public void setDataList(List<CommunityBean> dataList) {
        this.listorigin = dataList;
    }


    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout community_title;
        TextView title;
        RecyclerView community_music_list;

        public WorkHolder(View itemView) {
            super(itemView);
            community_title = (RelativeLayout) itemView.findViewById(R.id.ll_community_title);
            title = (TextView) itemView.findViewById(R.id.tv_type_name);
            community_music_list = (RecyclerView) itemView.findViewById(R.id.rcv_community_music_list);
            community_music_list.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 10)));

        }

        @Override
        public void onClick(View v) {

        }
    }

    public AdapterListListener<List<CommunityBean.OriginalListBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<CommunityBean.OriginalListBean>> listener) {
        this.listener = listener;
    }

    /**
     * Hands the opt code, the inner grid position and that grid's list to the listener, if one is
     * set.
     */
    private void excuterQXRItem(int type, int position, List<CommunityBean.OriginalListBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

}
