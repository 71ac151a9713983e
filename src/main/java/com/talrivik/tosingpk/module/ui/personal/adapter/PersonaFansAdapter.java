/*
 * Lists a user's fans, each row with an avatar, a sex icon, a name and a "Lv." level, and opens
 * HisHomeActivity for that fan when the row is tapped. setDataList adopts the caller's list and
 * addDataList appends to whichever list is held. Both notify the view, so getCount and getView
 * reread the data. getView inflates a row once, caches its children in a FansHold tag, and rebinds
 * them for recycled rows.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.entry.FansBean;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonaFansAdapter extends BaseAdapter {


    List<FansBean> list;
    Context context ;
    LayoutInflater inflater ;
    FansBean fansBean;
    int tag;

    public PersonaFansAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Returns 0 while no list is stored, which keeps getView from indexing a null list.
        return list == null ?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // fansBean is shared across rows and replaced on every bind. Nothing outside this call
        // relies on it.
        fansBean = list.get(position);
        if (convertView == null){
            convertView = inflater.inflate(R.layout.adapter_personal_attention,null);
            FansHold fansHold = new FansHold(convertView);
            convertView.setTag(fansHold);
        }
        FansHold fansHold = (FansHold)convertView.getTag();
        ImageLoader.getImageViewLoad(fansHold.icon,fansBean.getImgHead(),R.drawable.default_icon);

            // Sex "1" selects the man icon. Any other value selects the other icon, including
            // null, because equals is called on the literal. Both branches set an image, so a
            // recycled row never shows the previous fan's icon.
            if("1".equals(fansBean.getSex())){
                fansHold.sex.setImageResource(R.mipmap.discover_nearby_person_man);
            }else{
                fansHold.sex.setImageResource(R.mipmap.discover_nearby_person_wman);
            }

        fansHold.name.setText(fansBean.getName());
        fansHold.rank.setText("Lv."+fansBean.getLevel());

        // Rebound on every call so a recycled row opens the fan now at its position. The id comes
        // from the list when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hishomeIntent = new Intent(context,HisHomeActivity.class);
                // The new-task flag lets this start the activity even when the adapter's context
                // is not an Activity.
                hishomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hishomeIntent.putExtra("hisId",list.get(position).getId());
                context.startActivity(hishomeIntent);
            }
        });
        return convertView;
    }
    /**
     * Keeps the caller's list itself rather than a copy. Clearing first also empties the list that
     * was stored before, unless it is the same list passed in. With null or empty input the old
     * list stays in place, now empty.
     */
    public void setDataList(List<FansBean> dataList){
        if(list != null && list != dataList){
            list.clear();
        }
        if(dataList!= null && dataList.size()>0){
            list = dataList;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so a list adopted through setDataList grows on the caller's side too. A
     * list is created only when none is held yet.
     */
    public void addDataList(List<FansBean> dataList){
        if(dataList != null && dataList.size()>0){
            if(list == null){
                list = new ArrayList<>();
            }
            list.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Resolves every child view once when a row is inflated, so later binds reuse the same
     * references.
     */
    class FansHold{
        ImageView icon;
        ImageView sex;
        TextView  name;
        TextView  rank;
        ImageView level_tag_image;
        TextView  level_tag;

        public FansHold(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.showimager);
            sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            rank = (TextView) convertView.findViewById(R.id.tv_dengji);
            level_tag_image = (ImageView) convertView.findViewById(R.id.im_level_tag_image);
            level_tag = (TextView) convertView.findViewById(R.id.tv_level_tag);
        }
    }
}
