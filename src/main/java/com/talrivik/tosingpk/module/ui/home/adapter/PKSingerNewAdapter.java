/*
 * Fills a ListView with PK contest rows, one per Pksinger.ListBean, each with a title, a styled
 * status line, a status badge and a cover as wide as the screen at 9:16. Data comes from the
 * two-argument constructor or from addDataList, which appends and refreshes. getView reads the
 * bean at each position and reuses row views through a SongHolder kept in the row's tag. The
 * bean's isOver value picks one of three cases: 0 is running, 1 is ended, and any other value is
 * the case before the start. The status text and the badge both follow that choice.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.ScreenUtils;
import com.talrivik.tosingpk.module.entry.HotSong;
import com.talrivik.tosingpk.module.entry.Pksinger;

import java.util.ArrayList;
import java.util.List;

public class PKSingerNewAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so addDataList works after the one-argument constructor; the
     * two-argument constructor replaces it with the caller's list.
     */
    List<Pksinger.ListBean> beanList = new ArrayList<>();

    Context context;
    View view;
    HotSong hotSong;

    LayoutInflater inflater;
    private TextView guide_show;

    public PKSingerNewAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list itself, so later addDataList calls append into that same list. A
     * null list gives a count of zero.
     */
    public PKSingerNewAdapter(List<Pksinger.ListBean> beanList, Context context) {
        this.beanList = beanList;
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataList(List<HotSong> beanList) {
    }

    /**
     * Appends to the held list, then calls notifyDataSetChanged so the ListView asks getView for
     * the new rows.
     */
    public void addDataList(List<Pksinger.ListBean> beanList) {
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list can only come from the two-argument constructor, and it counts as empty.
        return beanList == null ? 0 : beanList.size();
    }

    public int getListSize() {
        return 5;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SongHolder holder;
        // A fresh row is inflated with no parent, and its SongHolder is stored as the tag so that
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_home_pksinger, null);
            holder = new SongHolder(convertView);
            convertView.setTag(holder);
        }

        // Read back from the tag on both paths, so a recycled convertView keeps its earlier holder
        // and each field below must be reset on every call.
        holder = (SongHolder) convertView.getTag();
        Pksinger.ListBean item = beanList.get(position);
        // A null bean leaves the recycled row showing whatever it held before.
        if (item != null) {
            holder.title.setText(item.getTitle());
            SpannableString productInfo = null;
            String quantity = "";
            if (item.getIsOver() == 0) {
                // The span offsets depend on character counts: the prefix before the count is 7
                // characters, and the text from the end of the count up to the duration is 10. For
                // a count of 12, [0,7) and [9,19) get style13_5f, while [7,9) and [19,end) get
                // style13_f5, so the count and the remaining time stand out.
                productInfo = new SpannableString("参与pk作品有" + item.getProductQuantity() + "首 | 距离结束还有" + item.getDateDuring());
                quantity = "" + item.getProductQuantity();
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                        .style13_5f), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                                .style13_f5), 7, 7 + quantity.length(),
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                        .style13_5f), 7 + quantity.length(), 7 + 10 + quantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productInfo.setSpan(new TextAppearanceSpan(context,
                        R.style.style13_f5), 7 + 10 + quantity.length(), productInfo
                        .length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.product_info.setText(productInfo, TextView.BufferType.SPANNABLE);
            } else if (item.getIsOver() == 1) {
                // Ended contest: the same 7-character prefix and highlighted count are used, and
                // everything after the count uses style13_5f.
                productInfo = new SpannableString("参与pk作品有" + item.getProductQuantity() + "首 | 已结束");
                quantity = "" + item.getProductQuantity();
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                        .style13_5f), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                                .style13_f5), 7, 7 + quantity.length(),
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                        .style13_5f), 7 + quantity.length(), productInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.product_info.setText(productInfo, TextView.BufferType.SPANNABLE);
            } else {
                // Any other isOver value: the 6-character prefix gets style13_5f and the duration
                // from offset 6 to the end gets style13_f5. The product count does not appear in
                // this text.
                productInfo = new SpannableString("距离开始还有" + item.getDateDuring());
                quantity = "" + item.getProductQuantity();
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                        .style13_5f), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productInfo.setSpan(new TextAppearanceSpan(context, R.style
                                .style13_f5), 6, productInfo.length(),
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.product_info.setText(productInfo, TextView.BufferType.SPANNABLE);
            }

            // The badge follows the same three cases as the text. Each branch sets VISIBLE itself,
            // so a recycled row always gets one of the three images.
            if (item.getIsOver() == 0) {
                holder.isOver.setVisibility(View.VISIBLE);
                holder.isOver.setImageResource(R.mipmap.activity_ing);
            } else if (item.getIsOver() == 1) {
                holder.isOver.setVisibility(View.VISIBLE);
                holder.isOver.setImageResource(R.mipmap.activity_end);
            } else {
                holder.isOver.setVisibility(View.VISIBLE);
                holder.isOver.setImageResource(R.mipmap.activity_new);
            }


            // The cover takes the full screen width, and its height is width * 9 / 16 in integer
            // math, so a 1080-pixel screen gives 607. New LayoutParams are built on each call,
            // which drops any margins or rules the layout file gave the cover.
            int width = ScreenUtils.widthPixels(context);
            int height = (width * 9) / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                    height);
            holder.imgCover.setLayoutParams(layoutParams);

            // A null cover URL shows the default background image (the loader's image for an
            // empty address), and a load still running for the recycled row is cancelled.
            ImageLoader.getImageViewLoad(holder.imgCover, item.getImgCover(), R.mipmap.activity_bg);
        }
        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    class SongHolder {
        ImageView imgCover;
        TextView title, product_info;
        ImageView isOver;
        ImageView imgTitle;

        public SongHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_home_title);
            imgCover = (ImageView) convertView.findViewById(R.id.iv_home_bg);
            product_info = (TextView) convertView.findViewById(R.id.tv_product_info);
            isOver = (ImageView) convertView.findViewById(R.id.iv_home_over);
        }
    }

    /**
     * Returns the held list itself, so changes made through it show only after the adapter is
     * notified.
     */
    public List<Pksinger.ListBean> getBeanList() {
        return beanList;
    }

}
