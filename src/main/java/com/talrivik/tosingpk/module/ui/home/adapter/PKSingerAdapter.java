package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.HotSong;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the songs of one PK contest, one adapter_home_pksinger row per song. HotSong
 * carries no field that a row could show, so rows keep the layout's defaults.
 */
public class PKSingerAdapter extends BaseAdapter {
    private final List<HotSong> beanList = new ArrayList<>();
    private final LayoutInflater inflater;

    public PKSingerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public PKSingerAdapter(List<HotSong> beanList, Context context) {
        this(context);
        this.beanList.addAll(beanList);
    }

    /** Appends a further page of songs. */
    public void addDataList(List<HotSong> list) {
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    public int getListSize() {
        return beanList.size();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_home_pksinger, parent, false);
        }
        return convertView;
    }
}
