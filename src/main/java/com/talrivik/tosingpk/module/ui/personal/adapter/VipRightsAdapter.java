/*
 * Supplies rows for a list of VIP rights, each showing an image and a line of content text. The
 * image is loaded from the item's URL through ImageLoader, and default_icon is shown when there is
 * no URL. setDataList, addDataList and clear change the backing list, and each calls
 * notifyDataSetChanged so the list view rebinds. Rows are inflated only when no recycled view is
 * offered, and their ViewHolder comes back from the view's tag.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.entry.PersonalMessage;
import com.talrivik.tosingpk.module.entry.VipRight;

import java.util.ArrayList;
import java.util.List;

public class VipRightsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<VipRight> dataList = new ArrayList<>();
    private int selectPos = -1;
    private Animation mAnimation;

    public VipRightsAdapter(Context context) {
        this.context = context;
    }

    public void setSelectPos(int pos) {
        // Only a change of value triggers a refresh.
        if (selectPos != pos) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public VipRight getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids shift when items are inserted earlier in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        VipRight item = getItem(position);
        ViewHolder holder = null;
        // The image and text views are looked up once per inflated row and kept in the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_vip_rights, null);
            holder = new ViewHolder();
            holder.showimager = (ImageView) convertView.findViewById(R.id.showimager);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            String imageUrl = item.getImg();
            // A null or empty URL skips the loader and sets default_icon directly. Otherwise
            // default_icon is passed to ImageLoader together with the URL. Both branches set an
            // image, so a recycled row never keeps its previous picture.
            if (imageUrl != null && !imageUrl.equals("")) {
                ImageLoader.getImageViewLoad(holder.showimager, imageUrl, R.drawable.default_icon);
            } else {
                holder.showimager.setImageResource(R.drawable.default_icon);
            }
            holder.content.setText(item.getContent());

            // Each bind attaches a new listener, which replaces the one the recycled view held for
            // its earlier item.
            holder.showimager.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });


        }

        return convertView;
    }


    class ViewHolder {
        TextView content;
        ImageView showimager;
    }

    private void setItemAnimation(View convertView, PersonalMessage item) {
    }

    private Animation getAnimation() {
        return null;
    }

    /**
     * The elements of ls are copied into the adapter's own list after it is emptied, so ls must be
     * non-null.
     */
    public void setDataList(List<VipRight> ls) {
        if (null != dataList && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(ls);
        notifyDataSetChanged();
    }

    public void addDataList(List<VipRight> ls) {
        // New items are appended after the current rows, and the view is then refreshed.
        if (null != dataList) {
            dataList.addAll(ls);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // After this call getCount returns 0 and the list redraws empty.
        if (null != dataList) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
