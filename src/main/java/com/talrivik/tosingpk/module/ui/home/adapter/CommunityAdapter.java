/*
 * Backs a ListView whose rows are named sections, each showing its own works in a two-column
 * RecyclerView grid. getView reuses rows through SongHolder. On every bind it gives the grid a
 * fresh layout manager and a new WorkAdapter filled from that section. Clicks from the nested
 * grids are routed to this adapter's click method, which does nothing with them.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.view.SpaceItemDecoration;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.HotSong;
import com.talrivik.tosingpk.module.entry.OriginIndex;

import java.util.List;

public class CommunityAdapter extends BaseAdapter implements AdapterListListener<List<OriginIndex.ListBean>> {
    List<OriginIndex> listorigin = null;
    Context context;
    LayoutInflater inflater;

    private TextView guide_show;

    private View itemView;

    HotSong hotSong;
    View view;

    /**
     * Leaves both the list and the inflater null, so the adapter shows no rows until aetDataList
     * supplies a list.
     */
    public CommunityAdapter(Context context) {
        this.context = context;
    }

    public CommunityAdapter(List<OriginIndex> beanList, Context context) {
        this.listorigin = beanList;
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 得数据的多少
     */
    @Override
    public int getCount() {
        return listorigin == null ? 0 : listorigin.size();
    }

    class SongHolder {
        RelativeLayout community_title;
        TextView title;
        RecyclerView community_music_list;

        public SongHolder(View convertView) {
            community_title = (RelativeLayout) convertView.findViewById(R.id.ll_community_title);
            title = (TextView) convertView.findViewById(R.id.tv_type_name);
            community_music_list = (RecyclerView) convertView.findViewById(R.id.rcv_community_music_list);
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null section skips binding, so a recycled row keeps showing its previous title and grid.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_community_data, null);
            SongHolder holder = new SongHolder(convertView);
            // The decoration is added once, when the row is created, so recycled rows keep the
            // same spacing.
            holder.community_music_list.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 10.0f)));
            convertView.setTag(holder);
        }
        SongHolder holder = (SongHolder) convertView.getTag();
        OriginIndex item = listorigin.get(position);
        if (item != null) {
            holder.title.setText(item.getTypename());
            // A new layout manager and a new adapter are made on each bind, so a recycled row
            // never keeps the previous section's works.
            holder.community_music_list.setLayoutManager(new GridLayoutManager(context, 2));

            WorkAdapter mWorkAdapter = new WorkAdapter(context);
            mWorkAdapter.setDataList(item.getList());
            mWorkAdapter.setListener(this);
            holder.community_music_list.setAdapter(mWorkAdapter);

        }


        return convertView;
    }


    /**
     * A null argument keeps the current list, but the view is still told to redraw.
     */
    public void aetDataList(List<OriginIndex> listorigin) {
        if (listorigin != null) {
            this.listorigin = listorigin;
        }
        notifyDataSetChanged();
    }


    /**
     * Adds to the current list in place without notifying the view; the caller has to call
     * notifyDataSetChanged.
     */
    public void addDataList(List<OriginIndex> listorigin) {
        if (listorigin != null) {
            this.listorigin.addAll(listorigin);
        }
    }


    public int getListSize() {
        return 5;
    }

    public List<OriginIndex> getBeanList() {
        return listorigin;
    }

    /**
     * Nested WorkAdapter clicks arrive here through setListener(this) and take no action.
     */
    @Override
    public void click(int opt, int position, List<OriginIndex.ListBean> item) {

    }
}
