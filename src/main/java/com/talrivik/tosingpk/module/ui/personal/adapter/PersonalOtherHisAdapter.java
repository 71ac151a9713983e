/*
 * Binds another user's works, topics or collections to rows of adapter_personal_item inside
 * HisHomeActivity. Each row shows the cover in a 16:9 box, the name, five counts, a type tag, a
 * snippet badge and, when the item has a non-empty id, an author strip with avatar, name and
 * content. worksType, fixed at construction, picks the delete request in editOriginDialog and the
 * activity tab refreshed after a delete. Delete requests go through PersonalNet with OkHttp
 * callbacks that post message 0 or 1 to the adapter's Handler, and on success the handler, not the
 * callback, removes the item, redraws and calls setTabText. Other dialog choices go out through
 * excuterQXRItem to an AdapterCommonListener.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.SongDataNumb;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.OtherWorkBean;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PersonalOtherHisAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    int rowWidth = 0;
    /**
     * The three-argument constructor replaces this with the caller's list. The list can then be
     * null, and it is shared with the caller.
     */
    List<OtherWorkBean.ListBean> dataList = new ArrayList<OtherWorkBean.ListBean>();
    /**
     * One dialog built in the constructor with cancel and outside-touch dismissal turned off;
     * editOriginDialog refills and reuses it.
     */
    ActionSheetDialog dialog;
    /**
     * Obtained by casting the context, so both constructors need a HisHomeActivity; any other
     * context throws ClassCastException.
     */
    HisHomeActivity activity;     //更新标签上的数量

    /**
     * Bean of the row most recently bound by getView, overwritten on every call.
     */
    OtherWorkBean.ListBean info;
    /**
     * The one-argument constructor leaves this at 0, so that adapter deletes through the
     * original-works request and refreshes tab 0.
     */
    int worksType;  //作品的类型  0  原创  1  专题   其他收藏
    /**
     * Index of the last deleted row. The network callback writes it just before it sends message 1.
     */
    int location; //记录当前删除某行

    /**
     * Id of the item most recently chosen for deletion. The callbacks work from their own captured
     * item, not from this field.
     */
    String workId;       //作品id
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * adapter. OkHttp runs callbacks on worker threads, so they post here instead of touching the
     * list or views themselves.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent from onFailure and when a response has a non-zero retCode.
                case 0: // 删除失败
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1://删除成功
                    // Removes the item carried in the message, then refreshes the tab for worksType: 0 updates
                    // tab 0, 1 updates tab 1, and any other value updates tab 2.
                    dataList.remove(msg.obj);
                    // msg.obj is an Object, so the remove above is remove(Object). It drops the
                    // first element equal to the item and changes nothing if the item is already
                    // gone.
                    notifyDataSetChanged();
                    if (worksType == 0) {   //原创
                        activity.setTabText(0);
                    } else if (worksType == 1) {  //专题
                        activity.setTabText(1);
                    } else {  //收藏
                        activity.setTabText(2);
                    }

                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    break;

            }

        }

        ;
    };

    /**
     * Used when no works type is given. The list starts as an empty ArrayList owned by the
     * adapter.
     */
    public PersonalOtherHisAdapter(Context context) {

        this.rowWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 20);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dialog = new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        activity = (HisHomeActivity) context;

    }

    /**
     * Keeps the passed list without copying it, so the caller and the adapter see the same
     * elements, and removals here change the caller's list. A null list shows no rows until
     * setDataList creates one.
     */
    public PersonalOtherHisAdapter(Context context, int worksType, List<OtherWorkBean.ListBean> nullsd) {

        this.rowWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 20);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.worksType = worksType;
        dialog = new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        this.dataList = nullsd;
        activity = (HisHomeActivity) context;

    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public OtherWorkBean.ListBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        info = dataList.get(position);

        if (convertView == null) {
            // The holder is made once per inflated view and reused through the tag, so every text
            // and visibility below is set on each bind.
            convertView = inflater.inflate(R.layout.adapter_personal_item, null);
            WorksHold worksHold = new WorksHold(convertView);
            convertView.setTag(worksHold);
        }

        WorksHold worksHold = (WorksHold) convertView.getTag();


        ImageLoader.getImageViewLoad(worksHold.imgCover, info.getImgCover(), R.drawable.tv_mv);

        worksHold.song_name.setText(info.getSongName());

        try {   //存在字符串转数字的异常，所以加try
            // Each count goes to SongDataNumb.shownum2view with its TextView. An exception on one
            // count skips the remaining ones for this row.
            SongDataNumb.shownum2view(info.getThumbsQuantity(), worksHold.like_count);
            SongDataNumb.shownum2view(info.getListenQuantity(), worksHold.listen_count);
            SongDataNumb.shownum2view(info.getFlowerQuantity(), worksHold.flower_count);
            SongDataNumb.shownum2view(info.getCommentQuantity(), worksHold.comment_count);
            SongDataNumb.shownum2view(info.getRetranQuantity(), worksHold.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to 1, so an unparsable mvType shows "KTV". Values outside 0 to 4 clear the tag
        // text.
        int musicTagType = 1;
        try {
            musicTagType = Integer.parseInt(info.getMvType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set visible before the id check so that a recycled row hidden earlier is reset. If the
        // check throws, for example on a null id, the exception is printed and the strip stays
        // visible with the texts it already held.
        worksHold.singer_song_info.setVisibility(View.VISIBLE);

        try {
            // An empty id hides the author strip; otherwise the avatar, user name and content are
            // filled from this item.
            if (dataList.get(position).getId().equals("")) {
                worksHold.singer_song_info.setVisibility(View.GONE);
            } else {
                worksHold.singer_song_info.setVisibility(View.VISIBLE);
                ImageLoader.getImageViewLoad(worksHold.singer_image, info.getImgHead(), R.drawable.default_icon);
                worksHold.singer_name.setText(info.getUserName());
                worksHold.singer_content.setText(info.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The edit bar is hidden on every row of this adapter.
        worksHold.personal_edit.setVisibility(View.GONE);

        worksHold.musicTag.setVisibility(View.VISIBLE);

        // The badge shows only when isSnippet is exactly "1"; null or any other value hides it.
        if (info.getIsSnippet() != null && info.getIsSnippet().equals("1")) {
            worksHold.overImage.setVisibility(View.VISIBLE);
        } else {
            worksHold.overImage.setVisibility(View.GONE);
        }

        // 0 and 1 both give "KTV". For example, mvType "3" gives "DIY", while "9" clears the tag.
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

        // The edit icon is hidden, yet it is still wired to open editCollctionDialog for this
        // position.
        worksHold.edit.setVisibility(View.GONE);
        worksHold.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCollctionDialog(position);
            }
        });

        //头像点击暂无操作
        worksHold.singer_image.setOnClickListener(new View.OnClickListener() {
            // Registering even an empty listener makes the avatar clickable, so the avatar itself
            // takes a tap on it.
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Same row holder as for the user's own works, plus the avatar, name and content views of the
     * author strip. As an inner class it reads rowWidth from the adapter.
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
        CircleImageView singer_image;
        TextView singer_name;
        TextView singer_content;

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
            singer_image = (CircleImageView) convertView.findViewById(R.id.vlim_singer_image);
            singer_name = (TextView) convertView.findViewById(R.id.tv_singer_name);
            singer_content = (TextView) convertView.findViewById(R.id.tv_content);

            //重新计算imageview的尺寸
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            imgCover.measure(w, h);
            imgCover.getMeasuredWidth();
            imgCover.getMeasuredHeight();

            // Sizes the cover to rowWidth by rowWidth * 9 / 16 using integer division. The cast
            // requires the cover's layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
            params.width = rowWidth;
            params.height = rowWidth * 9 / 16;
            imgCover.setLayoutParams(params);
        }

    }


    /************* 监听回调 ****************/

    private AdapterCommonListener<OtherWorkBean.ListBean> listener;


    public AdapterCommonListener<OtherWorkBean.ListBean> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<OtherWorkBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Forwards a dialog choice and its item, without a position, to the listener; nothing happens
     * when no listener is set.
     */
    private void excuterQXRItem(int type, OtherWorkBean.ListBean item) {


        if (listener != null) {
            listener.click(type, item);
        }
    }


    /************* 数据增加/删除/修改 ****************/

    /**
     * 设置数据集合
     *
     * @param list
     */
    public void setDataList(List<OtherWorkBean.ListBean> list) {
        // A null dataList is first replaced by a new empty list. The argument must not be null,
        // because addAll throws on null. When the list is shared from the constructor, clearing it
        // also empties the caller's list.
        if (dataList == null) {
            dataList = new ArrayList<OtherWorkBean.ListBean>();
        }
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 往集合中增加数据
     *
     * @param list
     */
    public void addDataList(List<OtherWorkBean.ListBean> list) {
        // Appends only when a list exists; with a null dataList the call does nothing and nothing
        // is redrawn. The argument must not be null.
        if (dataList != null) {
            dataList.addAll(list);
            notifyDataSetChanged();

        }
    }


    /**
     * 清空数据
     */
    public void clear() {
        // When the list is shared with the caller, this empties the caller's list too.
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();

        }
    }

    /**
     * Reuses the single dialog, so removeAllItem must run first or items from earlier calls would
     * stack. Delete sends the id of the item at postion.
     */
    public void editOriginDialog(final int postion) {
        // Cover sends type 1 and share sends type 2 to the listener. Delete is handled inside the
        // adapter and never reaches the listener.
        dialog.removeAllItem()
                .addSheetItem("更改封面", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                excuterQXRItem(1, getItem(postion));

                            }
                        }).addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        excuterQXRItem(2, getItem(postion));
                    }
                }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        // The item is read when delete is tapped and its id is stored in workId.
                        // worksType then picks the request: 0 calls api_DeleteOrigin with user id,
                        // open id and device id, while 1 and any other value both call
                        // api_DeleteCollection with the id alone.
                        final OtherWorkBean.ListBean item = getItem(postion);
                        workId = item.getId();
                        if (worksType == 0) {  //原创
                            String deviceid = "" + AppUtil.getdeviceid(context);
                            //删除原创作品：userId, openId, deviceid, 作品id
                            PersonalNet.api_DeleteOrigin(BaseApplication.getUserId_2(), BaseApplication.getOpenId(),
                                    deviceid, workId,
                                    new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, final IOException e) {
                                            // A network failure posts message 0 and leaves the
                                            // list unchanged.
                                            handler.sendEmptyMessage(0);
                                        }

                                        @Override
                                        public void onResponse(Call call, final Response response) throws IOException {
                                            // Reads the whole body as text. A retCode of 0 counts
                                            // as success, and any other value reports failure
                                            // through message 0.
                                            String data = response.body().string();
                                            int retCode = JsonParserFirst.getRetCode(data);

                                            if (retCode == 0) {
                                                // The message carries the item, so the handler
                                                // removes the right row.
                                                location = postion;
                                                handler.obtainMessage(1, item).sendToTarget();
                                            } else {
                                                handler.sendEmptyMessage(0);
                                            }

                                        }

                                    });
                        } else if (worksType == 1) {   //专题
                            // Same request as the final branch; the two differ only in the tab
                            // that the handler refreshes afterwards.
                            PersonalNet.api_DeleteCollection(workId,
                                    new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, final IOException e) {
                                            handler.sendEmptyMessage(0);
                                        }

                                        @Override
                                        public void onResponse(Call call, final Response response) throws IOException {
                                            String data = response.body().string();
                                            int retCode = JsonParserFirst.getRetCode(data);

                                            if (retCode == 0) {
                                                location = postion;
                                                handler.obtainMessage(1, item).sendToTarget();
                                            } else {
                                                handler.sendEmptyMessage(0);
                                            }

                                        }

                                    });
                        } else {  //收藏
                            // Any worksType other than 0 or 1 lands here.
                            PersonalNet.api_DeleteCollection(workId,
                                    new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, final IOException e) {
                                            handler.sendEmptyMessage(0);
                                        }

                                        @Override
                                        public void onResponse(Call call, final Response response) throws IOException {
                                            String data = response.body().string();
                                            int retCode = JsonParserFirst.getRetCode(data);

                                            if (retCode == 0) {
                                                location = postion;
                                                handler.obtainMessage(1, item).sendToTarget();
                                            } else {
                                                handler.sendEmptyMessage(0);
                                            }

                                        }

                                    });
                        }
                    }
                }).show();
    }


    public void editCollctionDialog(final int position) {
        // Builds a fresh dialog on each call instead of reusing the shared one, so no
        // removeAllItem is needed.
        new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("download", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Only shows a toast of "item" followed by the index that
                                // ActionSheetDialog passes in.
                                Toast.makeText(context, "item" + which, Toast.LENGTH_SHORT).show();
                            }
                        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        // Delete sends type 10 with the item. The adapter removes nothing itself,
                        // so the listener has to remove the item and refresh the list.
                        excuterQXRItem(10, getItem(position));
                    }
                }).show();
    }

}
