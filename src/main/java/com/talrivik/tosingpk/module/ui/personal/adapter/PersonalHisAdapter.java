/*
 * Backs a list of one user's works, where each row shows a cover scaled to the row width, the song
 * name, five counters, a type tag, a snippet overlay and an edit strip. Row actions are not
 * handled here; they are forwarded to the registered AdapterListListener as numeric codes: 1 to 4
 * from the edit strip and the shared sheet dialog, and 10 from the collection sheet. One mutable
 * list is changed by setDataList, addDataList, clear and the delete handler, and each change is
 * followed by notifyDataSetChanged. A delete from editOriginDialog calls a network API chosen by
 * worksType. Its okhttp callback records the row in location and posts to handler, which removes
 * the row and makes the owning HisHomeActivity refresh its tab text.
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
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新的作品列表适配器
 */
public class PersonalHisAdapter extends BaseAdapter {


    /**
     * Receives every forwarded row action; while it is null, excuterQXRItem drops the actions
     * without any effect.
     */
    private AdapterListListener<MyWorkBean.ListBean> listener;

    /**
     * 存放显示作品的数据
     */
    List<MyWorkBean.ListBean> dataList = new ArrayList<>();

    /**
     * 上下文环境
     */
    Context context;

    /**
     * One sheet dialog is built in the constructor and reused by editOriginDialog, which empties
     * and refills its items on each call. It cannot be dismissed by the back key or by an outside
     * touch.
     */
    ActionSheetDialog dialog;
    /**
     * 类型   录音0  收藏1 合唱 2
     */

    int worksType;
    /*用户作品id*/
    String workId;


    ///底边删除
    int location;

    /**
     * Overwritten by every getView call, so it holds the row bound most recently, not the row a
     * user taps. The click handlers look items up by their captured position instead.
     */
    MyWorkBean.ListBean info;
    /**
     * 页面布局对象
     */
    LayoutInflater inflater;
    /**
     * Target of the tab-text refresh after a successful delete; it is the same object as context.
     */
    HisHomeActivity activity;

    /**
     * 默认的构造方法
     *
     * @param context
     */
    public PersonalHisAdapter(Context context) {

        // Field initialisers run before the constructor body, so this assignment replaces the
        // later default of 0. For example, on a 1080 px wide screen at density 3 the value is 1080
        // - 60 = 1020.
        rowWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 20);

        this.context = context;
        inflater = LayoutInflater.from(context);
        dialog = new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        // Throws ClassCastException unless the adapter is created from a HisHomeActivity.
        activity = (HisHomeActivity) context;
    }


    /**
     * 改造对象的构造方法
     *
     * @param context
     */
    public PersonalHisAdapter(Context context, int worksType, List<MyWorkBean.ListBean> list) {

        // Same row width as the one-argument constructor; WorksHold reads it when it sizes each
        // cover.
        rowWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 20);

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.worksType = worksType;
        dialog = new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        // The caller's list is kept by reference, so clear, setDataList and deletions here also
        // change that list.
        this.dataList = list;
        activity = (HisHomeActivity) context;

    }

    /**
     * 绘制行的宽度
     */
    int rowWidth = 0;


    /**
     * 获取行数
     */

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 获取item
     *
     * @param position
     * @return
     */
    @Override
    public MyWorkBean.ListBean getItem(int position) {
        // No bounds check: position must be below getCount().
        return dataList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }


    /**
     * 加载布局文件
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1、取数据源集合里对应的集合对象
        info = dataList.get(position);
        // 2、到达加载布局对象
        if (convertView == null) {
            // 3、加载布局文件
            convertView = inflater.inflate(R.layout.adapter_personal_item, null);


            // A holder is only made when a row is first inflated; recycled rows reuse it through
            // the view tag.
            WorksHold worksHold = new WorksHold(convertView);
            convertView.setTag(worksHold);
        }


        final WorksHold worksHold = (WorksHold) convertView.getTag();
        ImageLoader.getImageViewLoad(worksHold.imgCover, info.getImgCover(), R.drawable.tv_mv);
        worksHold.song_name.setText(info.getSongName());

        // Counter formatting is guarded so that a bad value does not abort the bind. If one call
        // throws, the counters after it keep the text of the row that was recycled.
        try {
            SongDataNumb.shownum2view(info.getThumbsQuantity(), worksHold.like_count);
            SongDataNumb.shownum2view(info.getListenQuantity(), worksHold.listen_count);
            SongDataNumb.shownum2view(info.getFlowerQuantity(), worksHold.flower_count);
            SongDataNumb.shownum2view(info.getCommentQuantity(), worksHold.comment_count);
            SongDataNumb.shownum2view(info.getRetranQuantity(), worksHold.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Stays at 1 (shown as KTV) when getMvType is null or not a number, because parseInt
        // throws and the value is left unchanged.
        int mvtype = 1;
        try {
            mvtype = Integer.parseInt(info.getMvType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The labels and visibilities below are set again on every bind because a recycled row
        // keeps the state of the last item it showed.
        worksHold.personal_edit1.setText(context.getString(R.string.delect_works));
        worksHold.personal_edit2.setText(context.getString(R.string.share_works));
        worksHold.personal_edit3.setText(context.getString(R.string.chang_works_image));
        worksHold.personal_edit4.setText(context.getString(R.string.chang_works_top));

        worksHold.singer_song_info.setVisibility(View.GONE);
        worksHold.personal_edit.setVisibility(View.GONE);
        worksHold.musicTag.setVisibility(View.VISIBLE);
        // The overlay shows only for the exact string "1"; null or any other value hides it.
        if (info.getIsSnippet() != null && info.getIsSnippet().equals("1")) {

            worksHold.overImage.setVisibility(View.VISIBLE);

        } else {
            worksHold.overImage.setVisibility(View.GONE);

        }

        // 绑定数据
        switch (mvtype) {
            // Types 0 and 1 both show KTV; any value outside 0 to 4 clears the tag.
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


        worksHold.edit.setVisibility(View.GONE);

        // The listener is reinstalled on every bind, so a recycled row always reports the position
        // it currently shows.
        worksHold.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editCollctionDialog(position);
            }
        });


        // The strip's visibility comes from the isdit flag stored on the bean, not from the view,
        // so it survives recycling.
        if (dataList.get(position).isdit()) {

            worksHold.personal_edit.setVisibility(View.VISIBLE);

        } else {
            worksHold.personal_edit.setVisibility(View.GONE);
        }

        // The first three buttons clear isdit before forwarding the action. Nothing is re-notified
        // here, so the strip only hides at the next rebind.
        worksHold.personal_edit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dataList.get(position).setIsdit(false);
                excuterQXRItem(3, position, getItem(position));


            }
        });
        worksHold.personal_edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataList.get(position).setIsdit(false);
                excuterQXRItem(2, position, getItem(position));


            }
        });
        worksHold.personal_edit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataList.get(position).setIsdit(false);
                excuterQXRItem(1, position, getItem(position));


            }
        });
        // Unlike the other three buttons, this one leaves isdit set.
        worksHold.personal_edit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                excuterQXRItem(4, position, getItem(position));

            }
        });


        return convertView;
    }


    public AdapterListListener<MyWorkBean.ListBean> getListener() {
        return listener;
    }

    /***
     * 注册监听事件
     * @param listener
     */
    public void setListener(AdapterListListener<MyWorkBean.ListBean> listener) {

        this.listener = listener;
    }

    /***
     * 暴露出去的监听事件
     *  */
    private void excuterQXRItem(int viewType, int position, MyWorkBean.ListBean obj) {
        // The listener is optional, so forwarding is skipped when none is registered.
        if (listener != null) {
            listener.click(viewType, position, obj);
        }
    }


    /**
     * Replaces the contents in place rather than swapping the reference, then redraws.
     */
    public void setDataList(List<MyWorkBean.ListBean> list) {

        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the end of the list; does nothing when dataList is null.
     */
    public void addDataList(List<MyWorkBean.ListBean> list) {

        if (dataList != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除列表中的数据
     */
    public void clear() {

        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }

    }


    //对话框实现
    public void editOriginDialog(final int postion) {
        // Clearing first keeps items from piling up on the shared dialog across calls.
        dialog.removeAllItem()
                .addSheetItem("更改封面", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        excuterQXRItem(1, postion, getItem(postion));


                    }
                }).addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                excuterQXRItem(2, postion, getItem(postion));


            }
        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Stored in the workId field, which the delete request below reads.
                        workId = getItem(postion).getId();
                        // worksType 0 deletes an original work using the user id, open id and
                        // device id. Every other type deletes a collection entry by workId alone;
                        // the 1 branch and the final branch make identical calls.
                        if (worksType == 0) {
                            // The string concatenation turns a null device id into the text "null"
                            // instead of passing null.
                            String deviceid = "" + AppUtil.getdeviceid(context);
                            PersonalNet.api_DeleteOrigin(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, workId, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // okhttp callbacks run off the UI thread, so the toast is
                                    // posted through handler.
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Only a return code of 0 counts as success; any other code
                                    // posts nothing, so the user sees no message.
                                    String data = response.body().string();
                                    int code = JsonParserFirst.getRetCode(data);
                                    if (code == 0) {
                                        // location must be written before the message is sent,
                                        // because the message carries no index and the handler
                                        // reads the field.
                                        location = postion;
                                        handler.sendEmptyMessage(1);
                                    }

                                }
                            });
                        } else if (worksType == 1) {
                            // Collection deletion takes only the work id.
                            PersonalNet.api_DeleteCollection(workId, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();

                                    int code = JsonParserFirst.getRetCode(data);
                                    if (code == 0) {
                                        location = postion;
                                        handler.sendEmptyMessage(1);
                                    }


                                }
                            });
                        } else {
                            // Any worksType other than 0 or 1 falls back to the collection delete.
                            PersonalNet.api_DeleteCollection(workId, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();

                                    int code = JsonParserFirst.getRetCode(data);
                                    if (code == 0) {
                                        location = postion;
                                        handler.sendEmptyMessage(1);
                                    }


                                }
                            });
                        }


                    }
                }).show();

    }

    public void editCollctionDialog(final int position) {


        // A new dialog is built on each call instead of reusing the shared one.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("download", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // This item only shows a toast with the index of the clicked item.
                                Toast.makeText(context, "item"+which, Toast.LENGTH_SHORT).show();


                            }
                        })
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Code 10 is used only by this sheet.
                                excuterQXRItem(10, position, getItem(position));


                            }
                        })
                .show();

    }


    /**
     * 列表项中的布局对象
     */
    class WorksHold {
        ImageView imgCover, edit, overImage;
        TextView song_name;
        TextView like_count, listen_count, flower_count, comment_count, share_count, musicTag,
                personal_edit1, personal_edit2, personal_edit3, personal_edit4, shu_xian1,
                shu_xian2, shu_xian3;
        LinearLayout singer_song_info, personal_edit;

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

            // The cover is measured with unconstrained specs. The size used below comes from
            // rowWidth, not from this measurement.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            imgCover.measure(w, h);
            int width = imgCover.getMeasuredWidth();
            int height = imgCover.getMeasuredHeight();
            // 封面按 16:9 铺满行宽
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
            // The cast assumes the cover sits inside a RelativeLayout in adapter_personal_item.
            params.width = rowWidth;
            // Integer division truncates. For example, a rowWidth of 1020 gives 9 * 1020 / 16 =
            // 573.
            params.height = 9 * rowWidth / 16;
            imgCover.setLayoutParams(params);
        }
    }

    /**
     * 删除作品操作
     */
    Handler handler = new Handler() {
        // A Handler with no Looper argument binds to the thread that creates the adapter, so the
        // code below runs there rather than on okhttp's thread.
        @Override
        public void handleMessage(Message msg) {
            // what 0 means the request failed; what 1 means the server confirmed the delete for
            // the row in location.
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Removes by index, so location must still point at the same row when this
                    // runs.
                    dataList.remove(location);
                    notifyDataSetChanged();

                    // Any worksType other than 0 or 1 refreshes tab 2.
                    if (worksType == 0) {
                        activity.setTabText(0);

                    } else if (worksType == 1) {
                        activity.setTabText(1);

                    } else {
                        activity.setTabText(2);
                    }
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
