/*
 * Binds the user's own works to rows of adapter_personal_item. Each row shows the cover scaled to
 * a 16:9 box across the screen, the song name, five counts, a type tag and an optional snippet
 * badge. A per-item isdit flag decides whether the row's four-button edit bar is shown; the row's
 * edit icon flips that flag on the bean itself, then notifyDataSetChanged makes getView redraw.
 * Button taps go through excuterQXRItem to the AdapterListListener with a type code, the position
 * and the item. The adapter owns its data list and fills it through setDataList or addDataList.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.SongDataNumb;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.MyWorkBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalMineAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Width in pixels given to every cover image: the screen width less 20 dp. For example, on a
     * 1080-pixel screen where dip2px(context, 20) returns 60, it is 1020 and the cover height is
     * 1020 * 9 / 16 = 573. The constructor sets it before any row holder reads it.
     */
    int rowWidth = 0;
    List<MyWorkBean.ListBean> dataList = new ArrayList<MyWorkBean.ListBean>();

    ActionSheetDialog dialog;


    /**
     * Bean of the row most recently bound by getView, overwritten on every call. For that reason
     * the click listeners look items up by their own position rather than reading this field.
     */
    MyWorkBean.ListBean info;

    public PersonalMineAdapter(Context context) {

        this.rowWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 20);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dialog = new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public MyWorkBean.ListBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        info = dataList.get(position);

        if (convertView == null) {
            // Rows are recycled: a newly inflated view gets its holder once, and later binds reuse
            // it through the tag. Each text and visibility below must therefore be set on every
            // call, or values from another item would show.
            convertView = inflater.inflate(R.layout.adapter_personal_item, null);
            WorksHold worksHold = new WorksHold(convertView);
            convertView.setTag(worksHold);
        }

        WorksHold worksHold = (WorksHold) convertView.getTag();


        ImageLoader.getImageViewLoad(worksHold.imgCover, info.getImgCover(), R.drawable.tv_mv);

        worksHold.song_name.setText(info.getSongName());

        try {   //存在字符串转数字的异常，所以加try
            // Each count goes to SongDataNumb.shownum2view together with its TextView. An
            // exception on one count skips the remaining ones for this row, and those views keep
            // what the recycled row already held.
            SongDataNumb.shownum2view(info.getThumbsQuantity(), worksHold.like_count);
            SongDataNumb.shownum2view(info.getListenQuantity(), worksHold.listen_count);
            SongDataNumb.shownum2view(info.getFlowerQuantity(), worksHold.flower_count);
            SongDataNumb.shownum2view(info.getCommentQuantity(), worksHold.comment_count);
            SongDataNumb.shownum2view(info.getRetranQuantity(), worksHold.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The author strip is never shown in this adapter.
        worksHold.singer_song_info.setVisibility(View.GONE);

        // Defaults to 1, so a null or non-numeric mvType shows "KTV". A value outside 0 to 4
        // clears the tag text.
        int musicTagType = 1;
        try {
            musicTagType = Integer.parseInt(info.getMvType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //个人空间 底部 编辑
        worksHold.personal_edit1.setText(context.getString(R.string.delect_works));
        worksHold.personal_edit2.setText(context.getString(R.string.share_works));
        worksHold.personal_edit3.setText(context.getString(R.string.chang_works_image));
        worksHold.personal_edit4.setText(context.getString(R.string.chang_works_top));

        // The fourth button and its separator are set visible again on every bind.
        worksHold.shu_xian3.setVisibility(View.VISIBLE);
        worksHold.personal_edit4.setVisibility(View.VISIBLE);

        worksHold.musicTag.setVisibility(View.VISIBLE);

        // The badge shows only when isSnippet is exactly "1"; null or any other value hides it.
        if (info.getIsSnippet() != null && info.getIsSnippet().equals("1")) {
            worksHold.overImage.setVisibility(View.VISIBLE);
        } else {
            worksHold.overImage.setVisibility(View.GONE);
        }

        // 0 and 1 both give "KTV". For example, mvType "2" gives "M V", while "7" falls to the
        // default and clears the tag.
        switch (musicTagType) {
            case 0:
                worksHold.musicTag.setText("KTV");
                break;

            case 1:
                worksHold.musicTag.setText("KTV");
                break;

            case 2:
                worksHold.musicTag.setText("M V");
                break;

            case 3:
                worksHold.musicTag.setText("DIY");
                break;

            case 4:
                worksHold.musicTag.setText("MP3");
                break;

            default:
                worksHold.musicTag.setText("");
                break;
        }

        // Flips this item's isdit flag and redraws the list, so the bind below shows or hides the
        // edit bar from the new value. The flag lives on the bean, so it survives scrolling and
        // view reuse.
        worksHold.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dataList.get(position).isdit()) {
                    dataList.get(position).setIsdit(false);
                } else {
                    dataList.get(position).setIsdit(true);
                }
                notifyDataSetChanged();
            }
        });

        if (dataList.get(position).isdit()) {
            worksHold.personal_edit.setVisibility(View.VISIBLE);
        } else {
            worksHold.personal_edit.setVisibility(View.GONE);
        }

        // The buttons send codes that differ from their order: personal_edit1 sends 3,
        // personal_edit2 sends 2, personal_edit3 sends 1 and personal_edit4 sends 4. Each one
        // reads its item through getItem at tap time, using the captured position.
        worksHold.personal_edit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(3, position, getItem(position));


            }
        });
        worksHold.personal_edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(2, position, getItem(position));
            }
        });
        worksHold.personal_edit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(1, position, getItem(position));
            }
        });
        worksHold.personal_edit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterQXRItem(4, position, getItem(position));
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, looked up once per inflated view. As an inner class it reads rowWidth
     * from the adapter, which the constructor sets first.
     */
    class WorksHold {
        ImageView imgCover;  //封面
        TextView song_name; //歌曲名称
        TextView like_count;  //点赞次数
        TextView listen_count;  //播放次数
        TextView flower_count;  //鲜花次数
        TextView comment_count;   //评论次数
        TextView share_count;   //分享次数
        ImageView edit;  //编辑功能
        TextView musicTag; //打标  KTV
        LinearLayout singer_song_info; //个人信息
        LinearLayout personal_edit;
        ImageView overImage;
        TextView personal_edit1; //删除
        TextView personal_edit2;  //分享
        TextView personal_edit3;
        TextView personal_edit4;
        TextView shu_xian1;
        TextView shu_xian2;
        TextView shu_xian3;

        public WorksHold(View convertView) {
            imgCover = (ImageView) convertView.findViewById(R.id.iv_imgCover);
            song_name = (TextView) convertView.findViewById(R.id.tv_title);
            like_count = (TextView) convertView.findViewById(R.id.tv_like_count);
            listen_count = (TextView) convertView.findViewById(R.id.tv_listen_count);
            flower_count = (TextView) convertView.findViewById(R.id.tv_flower_count);
            comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            share_count = (TextView) convertView.findViewById(R.id.tv_share_count);
            edit = (ImageView) convertView.findViewById(R.id.adapter_personal_edit);
            musicTag = (TextView) convertView.findViewById(R.id.adapter_music_tag);
            singer_song_info = (LinearLayout) convertView.findViewById(R.id.ll_singer_song_info);
            personal_edit = (LinearLayout) convertView.findViewById(R.id.ll_personal_edit);
            overImage = (ImageView) convertView.findViewById(R.id.iv_home_over);
            personal_edit1 = (TextView) convertView.findViewById(R.id.tv_personal_edit1);
            personal_edit2 = (TextView) convertView.findViewById(R.id.tv_personal_edit2);
            personal_edit3 = (TextView) convertView.findViewById(R.id.tv_personal_edit3);
            personal_edit4 = (TextView) convertView.findViewById(R.id.tv_personal_edit4);
            shu_xian1 = (TextView) convertView.findViewById(R.id.tv_shu_xian1);
            shu_xian2 = (TextView) convertView.findViewById(R.id.tv_shu_xian2);
            shu_xian3 = (TextView) convertView.findViewById(R.id.tv_shu_xian3);

            //重新计算imageview的尺寸
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            imgCover.measure(w, h);
            imgCover.getMeasuredWidth();
            imgCover.getMeasuredHeight();

            // Sizes the cover to rowWidth by rowWidth * 9 / 16 using integer division. The cast
            // requires the cover's layout params to be RelativeLayout params, otherwise it throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
            params.width = rowWidth;
            params.height = rowWidth * 9 / 16;
            imgCover.setLayoutParams(params);
        }

    }


    /************* 监听回调 ****************/

    private AdapterListListener<MyWorkBean.ListBean> listener;


    public AdapterListListener<MyWorkBean.ListBean> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<MyWorkBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Forwards a button tap to the listener; with no listener set, the tap does nothing.
     */
    private void excuterQXRItem(int type, int position, MyWorkBean.ListBean item) {


        if (listener != null) {
            listener.click(type, position, item);
        }
    }


    /************* 数据增加/删除/修改 ****************/

    /**
     * 设置数据集合
     *
     * @param list
     */
    public void setDataList(List<MyWorkBean.ListBean> list) {
        // Replaces the contents, not the list object, so the caller's list is not kept. A null
        // argument leaves the adapter empty.
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 往集合中增加数据
     *
     * @param list
     */
    public void addDataList(List<MyWorkBean.ListBean> list) {
        // A null list is ignored with no redraw; otherwise the items are appended after the
        // current ones.
        if (list != null) {
            if (dataList == null) {
                dataList = new ArrayList<MyWorkBean.ListBean>();
            }
            dataList.addAll(list);
            notifyDataSetChanged();

        }
    }

    /**
     * 根据下标删除数据
     *
     * @param index
     */
    public void removeData(int index) {
        // An index at or past the end is ignored. The index must not be negative, because
        // ArrayList.remove throws for that.
        if (dataList.size() > index) {
            dataList.remove(index);
            notifyDataSetChanged();

        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();

        }
    }

    /**
     * 获取数据集合
     *
     * @return List
     */
    public List<MyWorkBean.ListBean> getDataList() {
        // Returns the adapter's own list; changes made through it show only after
        // notifyDataSetChanged.
        return dataList;
    }

}
