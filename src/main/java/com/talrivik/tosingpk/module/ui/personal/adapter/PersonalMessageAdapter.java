/*
 * Backs a list of user entries, each showing an avatar, a name, a sex icon, a level, a formatted
 * time and a text. Tapping the avatar opens PersonalActivity when the entry belongs to the
 * logged-in user; otherwise it opens HisHomeActivity with the user id passed as the hisId extra.
 * The list is owned internally and changes only through setDataList, addDataList and clear, each
 * followed by a redraw.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DateUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.Fans;
import com.talrivik.tosingpk.module.entry.PersonalMessage;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageAdapter extends BaseAdapter implements View.OnClickListener{
    private List<Fans.ListBean> personalMessagesList = new ArrayList<>();
    /**
     * -1 means no row is selected. The setter redraws only when the value actually changes.
     */
    private int selectPos = -1;
    private Context context;

    public void setSelectPos(int selectPos) {
        if (this.selectPos != selectPos) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }

    private Animation mAnimation;


    public PersonalMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return personalMessagesList == null ? 0 : personalMessagesList.size();
    }

    @Override
    public Fans.ListBean getItem(int position) {

        return personalMessagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Fans.ListBean item = getItem(position);

        ViewHolder holder;
        // Views are looked up once at inflation and cached in the tag for recycled rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_message_datalist, null);
            holder = new ViewHolder();
            holder.showimager = (CircleImageView) convertView
                    .findViewById(R.id.showimager);
            holder.hostinfo = (TextView) convertView
                    .findViewById(R.id.hostinfo);
            holder.sex = (ImageView) convertView.findViewById(R.id.tv_sex);
            holder.hosttime = (TextView) convertView
                    .findViewById(R.id.tv_times);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.dengji = (TextView) convertView
                    .findViewById(R.id.tv_dengji);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null item the recycled row keeps whatever it showed before.
        if (item != null) {
            String Userpic = item.getImgHead();
            // A null or empty URL sets the default icon directly instead of going through the
            // loader.
            if (Userpic != null && !Userpic.equals("")) {
                ImageLoader.getImageViewLoad(holder.showimager, Userpic, R.drawable.default_icon);
            } else {
                holder.showimager.setImageResource(R.drawable.default_icon);
            }


            String nick;
            // A null or empty user name falls back to a fixed default nickname.
            if (item.getUserName() != null && !item.getUserName().equals("")) {
                nick = item.getUserName();
            } else {
                nick = "趣唱人";
            }

            holder.hostinfo.setText(nick);
            // Only the string "2" selects the female icon; null or any other value shows the male
            // icon.
            if (item.getSex() != null && item.getSex().equals("2")) {
                holder.sex.setImageResource(R.mipmap.discover_nearby_person_wman);
            } else {
                holder.sex.setImageResource(R.mipmap.discover_nearby_person_man);
            }
            holder.dengji.setText("Lv" + item.getUserLevel());


            // DateUtil turns the raw creation date into the displayed time text.
            holder.hosttime.setText(DateUtil.getQuChangData(item.getCreateDate()));

            holder.content.setText(item.getContent());
            holder.showimager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Compares against the logged-in user's id; when no user id is available, the
                    // tap always opens the other user's home page.
                    if (BaseApplication.getUserId_2() != null && item.getUserId().equals(BaseApplication.getUserId_2())) {
                        intent = new Intent(context, PersonalActivity.class);
                    } else {
                        intent = new Intent(context, HisHomeActivity.class);
                        intent.putExtra("hisId", item.getUserId());
                    }
                    context.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    private void setItemAnimation(View convertView, PersonalMessage item) {

    }



    private Animation getAnimation() {
        return null;
    }



    /**
     * Clears and refills the same list object, then redraws.
     */
    public void setDataList(List<Fans.ListBean> list) {

        if (personalMessagesList != null && !personalMessagesList.isEmpty()) {
            personalMessagesList.clear();
        }
        personalMessagesList.addAll(list);
        notifyDataSetChanged();


    }

    /**
     * Appends a further page; does nothing when the list is null.
     */
    public void addDataList(List<Fans.ListBean> list) {

        if (personalMessagesList != null) {
            personalMessagesList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除列表中的数据
     */
    public void clear() {

        // Empties the list and redraws it, leaving no rows.
        if (personalMessagesList != null) {
            personalMessagesList.clear();
            notifyDataSetChanged();
        }

    }



    // 定义UI控件，存放界面参数
    class ViewHolder {
        /**
         * 用户图标
         */
        CircleImageView showimager;
        /**
         * 用户昵称
         */
        TextView hostinfo;
        TextView hosttime;
        TextView dengji;
        ImageView sex;
        TextView content;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
