/*
 * Binds a user's works to list rows and runs the delete and download actions for each row. getView
 * fills a WorksHold from dataList and wires each row's buttons by position. A delete click records
 * deletePosition and notifies the AdapterCommonListener, so removeData can later drop that row. A
 * download click calls fileAndRecord, which also points the shared file field at the target path,
 * then starts a MyDownLoadThread that fetches the work's URL, checks the network state, streams
 * the file into that path and records it in the WorksManager database. The isDownloading flag is
 * shared by all rows; it is set before a download starts, cleared when the download finishes,
 * fails or is cancelled, and blocks deletion while set.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SongDataNumb;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.common.view.MyAlertDialog;
import com.talrivik.tosingpk.common.view.RoundProgressBar;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.WorksBean;
import com.talrivik.tosingpk.module.db.WorksManager;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.OriginDetalt;
import com.talrivik.tosingpk.module.entry.OtherWorkBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.entry.WorkUrlBean;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 个人主页：作品适配器
 */
public class PersonalZFAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Backing list owned by the adapter. setDataList and addDataList copy the caller's elements
     * into it rather than keeping the caller's list.
     */
    List<OtherWorkBean.ListBean> dataList = new ArrayList<>();
    private AdapterCommonListener<OtherWorkBean.ListBean> listener;
    ActionSheetDialog dialog;
    PersonalActivity activity;
    WorksManager dao;
    private View dialogView;
    /**
     * Usable row width in pixels, set in the constructor before any WorksHold is built, because
     * every holder sizes its cover from it.
     */
    int rowWidth = 0;
    /**
     * One flag for the whole adapter. Every download start checks it first, so a second download
     * can't begin on any row while one runs.
     */
    boolean isDownloading;

    /**
     * The context must be a PersonalActivity, since it is cast to one. Example: on a
     * 1080-pixel-wide screen where 20dp converts to 60 pixels, rowWidth is 1020.
     */
    public PersonalZFAdapter(Context context) {
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        rowWidth = windowWidth - DensityUtil.dip2px(context, 20);


        this.context = context;
        inflater = LayoutInflater.from(context);
        dialog = new ActionSheetDialog(this.context).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false);
        activity = ((PersonalActivity) context);
        // Inflated once and reused by every network prompt. playNetDialog detaches it from its
        // previous parent before each reuse.
        dialogView = LayoutInflater.from(context).inflate(R.layout.quchang_alertdialog, null);
        dao = WorksManager.getWorksManager(this.context);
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
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    /**
     * This is a single field overwritten on every getView call. Click listeners read from
     * dataList by position instead, so they do not depend on it.
     */
    OtherWorkBean.ListBean info;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        info = dataList.get(position);
        // A holder is created and tagged only for a freshly inflated view. A recycled view already
        // carries one, and both cases read it back from the tag below.
        WorksHold worksHold = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_personal_item, null);
            worksHold = new WorksHold(convertView);
            convertView.setTag(worksHold);
        }
        worksHold = (WorksHold) convertView.getTag();
        ImageLoader.getImageViewLoad(worksHold.imgCover, info.getImgCover(), R.drawable.tv_mv);


        worksHold.song_name.setText(info.getSongName());
        // If one counter throws, the counters after it are skipped and keep whatever text the
        // recycled view last showed.
        try {
            SongDataNumb.shownum2view(info.getThumbsQuantity(), worksHold.like_count);
            SongDataNumb.shownum2view(info.getListenQuantity(), worksHold.listen_count);
            SongDataNumb.shownum2view(info.getFlowerQuantity(), worksHold.flower_count);
            SongDataNumb.shownum2view(info.getCommentQuantity(), worksHold.comment_count);
            SongDataNumb.shownum2view(info.getRetranQuantity(), worksHold.share_count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The overlay image is shown only when the snippet flag is exactly "1". A null or any
        // other value hides it.
        if (info.getIsSnippet() != null && info.getIsSnippet().equals("1")) {
            worksHold.overImage.setVisibility(View.VISIBLE);
        } else {
            worksHold.overImage.setVisibility(View.GONE);
        }

        // If mvType is missing or not numeric, this defaults to 1 and shows "KTV". Values outside
        // 0–4 clear the text.
        int mvtype = 1;
        try {
            mvtype = Integer.parseInt(info.getMvType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        worksHold.musicTag.setVisibility(View.VISIBLE);
        switch (mvtype) {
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

        // An empty song id hides the singer block. Otherwise the avatar, user name and content are
        // filled in.
        try {
            if (dataList.get(position).getSongId().equals("")) {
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

        String size = "";

        // A null, empty or "0" size shows the unknown-size label. Otherwise a size of "12.5"
        // becomes "(12.5M)" and is appended to the download label.
        if (dataList.get(position).getSize() == null || dataList.get(position).getSize().equals("")
                || dataList.get(position).getSize().equals("0")) {
            size = "(容量未知)";
        } else {
            size = "(" + dataList.get(position).getSize() + "M)";
        }

        worksHold.personal_edit1.setText(context.getString(R.string.delect_zf_works));
        worksHold.personal_edit2.setText(context.getString(R.string.download) + size);
        worksHold.personal_edit3.setText("更换作品封面");
        worksHold.personal_edit4.setText("删除作品");

        // Of the four edit actions, only the first and the fourth remain visible. The download and
        // cover actions and all three separators are hidden on every bind.
        worksHold.shu_xian1.setVisibility(View.GONE);
        worksHold.shu_xian2.setVisibility(View.GONE);
        worksHold.personal_edit2.setVisibility(View.GONE);

        worksHold.shu_xian3.setVisibility(View.GONE);
        worksHold.personal_edit3.setVisibility(View.GONE);
        worksHold.musicTag.setVisibility(View.VISIBLE);


        // The expanded state lives on the item, not the view, so it survives recycling.
        // notifyDataSetChanged rebinds the rows, which shows or hides the edit bar below.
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
        // Deletion is refused while any download runs. Otherwise the position is stored for
        // removeData before the listener is told, so removeData knows which row to drop.
        worksHold.personal_edit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloading) {
                    Toast.makeText(context, context.getString(R.string.delect_error_downing), Toast.LENGTH_LONG).show();
                } else {
                    deletePosition = position;
                    excuterQXRItem(10, getItem(position));
                }
            }
        });

        // The holder is copied into a final local so the click listener can pass this row's
        // progress views to the download thread.
        final WorksHold finalWorksHold = worksHold;
        // The checks run in a fixed order: the song id must be present, no download may be
        // running, and the file must not already be downloaded. fileAndRecord also sets the file
        // the thread writes to, so it must run before the thread starts.
        worksHold.personal_edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ycId = dataList.get(position).getSongId();
                String type = dataList.get(position).getType();
                if (ycId == null || "".equals(ycId)) {
                    Toast.makeText(context, context.getString(R.string.delect_error_nodata), Toast.LENGTH_SHORT).show();
                } else {
                    if (isDownloading) {
                        Toast.makeText(context, context.getString(R.string.delect_error_downing), Toast.LENGTH_SHORT).show();
                    } else {
                        if (fileAndRecord(type, position)) {
                            Toast.makeText(context, context.getString(R.string.delect_error_downed), Toast.LENGTH_SHORT).show();
                        } else {
                            isDownloading = true;
                            new MyDownLoadThread(finalWorksHold.progressLl, finalWorksHold.progressBar, finalWorksHold.hint, position, ycId, type).start();
                        }
                    }
                }
            }
        });

        worksHold.personal_edit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        worksHold.personal_edit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        worksHold.singer_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without looking them up again.
     * It is an inner class so it can read rowWidth.
     */
    class WorksHold {
        ImageView imgCover;
        TextView song_name;
        TextView like_count;  //喜欢
        TextView listen_count; //收听
        TextView flower_count;  //鲜花
        TextView comment_count; // 评论
        TextView share_count; //分享
        ImageView edit;
        TextView musicTag;

        LinearLayout progressLl;
        RoundProgressBar progressBar;
        TextView hint;

        LinearLayout singer_song_info;

        LinearLayout personal_edit;
        ImageView overImage;
        TextView personal_edit1;
        TextView personal_edit2;
        TextView personal_edit3;
        TextView personal_edit4;
        TextView shu_xian1;
        TextView shu_xian2;
        TextView shu_xian3;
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
            progressLl = (LinearLayout) convertView.findViewById(R.id.progress_ll);
            progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar2);
            hint = (TextView) convertView.findViewById(R.id.progress_hint);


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
            singer_image = (CircleImageView) convertView.findViewById(R.id.vlim_singer_image);
            singer_name = (TextView) convertView.findViewById(R.id.tv_singer_name);
            singer_content = (TextView) convertView.findViewById(R.id.tv_content);

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            imgCover.measure(w, h);
            int width = imgCover.getMeasuredWidth();
            int height = imgCover.getMeasuredHeight();
            // The cover's parent in the row layout must be a RelativeLayout, since its params are
            // cast to that type. The height keeps a 16:9 ratio: with rowWidth 1020 it is 1020*9/16
            // = 573 after integer division.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
            para.width = rowWidth;
            para.height = rowWidth * 9 / 16;

            imgCover.setLayoutParams(para);

        }
    }

    public AdapterCommonListener<OtherWorkBean.ListBean> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<OtherWorkBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Forwards the action code and item only when a listener is set. Otherwise a delete click just
     * records deletePosition.
     */
    private void excuterQXRItem(int msgaction, OtherWorkBean.ListBean item) {
        if (listener != null) {
            listener.click(msgaction, item);
        }
    }

    /**
     * Replaces the contents rather than the list object. A null argument therefore leaves the
     * adapter empty, and it still refreshes.
     */
    public void setDataList(List<OtherWorkBean.ListBean> dataList) {
        if (this.dataList != null && !this.dataList.isEmpty()) {
            this.dataList.clear();
        }
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows and refreshes only when the argument is non-null.
     */
    public void addDataList(List<OtherWorkBean.ListBean> dataList) {
        if (dataList != null) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<>();
            }
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Index recorded by the most recent delete click. It is read later by removeData.
     */
    int deletePosition;

    /**
     * Removes the row at the recorded index. If the list has since shrunk to that size or less,
     * nothing is removed and nothing is refreshed.
     */
    public void removeData() {
        if (dataList.size() > deletePosition) {
            dataList.remove(deletePosition);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.dataList != null) {
            this.dataList.clear();
            notifyDataSetChanged();
        }
    }

    //下拉编辑
    public void editCollctionDialog(final WorksHold worksHold, final int position) {
        String size = "";
        if (dataList.get(position).getSize() == null || dataList.get(position).getSize().equals("")
                || dataList.get(position).getSize().equals("0")) {
            size = "(容量未知)";
        } else {
            size = "(" + dataList.get(position).getSize() + "M)";
        }
        // Offers the row's download and delete actions as an action sheet that can't be dismissed
        // by tapping outside. It applies the same checks, in the same order, as the row buttons in
        // getView.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("下载" + size, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                String ycId = dataList.get(position).getSongId();
                                String type = dataList.get(position).getType();
                                if (ycId == null || "".equals(ycId)) {
                                    Toast.makeText(context, context.getString(R.string.delect_error_nodata), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isDownloading) {
                                        Toast.makeText(context, context.getString(R.string.delect_error_downing), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (fileAndRecord(type, position)) {
                                            Toast.makeText(context, context.getString(R.string.delect_error_downed), Toast.LENGTH_SHORT).show();
                                        } else {
                                            isDownloading = true;
                                            new MyDownLoadThread(worksHold.progressLl, worksHold.progressBar, worksHold.hint, position, ycId, type).start();
                                        }
                                    }
                                }
                            }
                        })
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.sysout("删除的数据id=" + getItem(position).getId());
                                if (isDownloading) {
                                    Toast.makeText(context, "正在下载中，不能删除", Toast.LENGTH_LONG).show();
                                } else {
                                    deletePosition = position;
                                    excuterQXRItem(10, getItem(position));
                                }
                            }
                        })
                .show();
    }

    //下拉编辑
    public void editCollctionOneDialog(final WorksHold worksHold, final int position) {
        String size = "";
        if (dataList.get(position).getSize() == null || dataList.get(position).getSize().equals("")
                || dataList.get(position).getSize().equals("0")) {
            size = "(容量未知)";
        } else {
            size = "(" + dataList.get(position).getSize() + "M)";
        }
        // A reduced sheet with only the delete action, using the same download guard and
        // deletePosition handoff as the row's delete button.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.sysout("删除的数据id=" + getItem(position).getId());
                                if (isDownloading) {
                                    Toast.makeText(context, "正在下载中，不能删除", Toast.LENGTH_LONG).show();
                                } else {
                                    deletePosition = position;
                                    excuterQXRItem(10, getItem(position));
                                }
                            }
                        })
                .show();
    }

    //下载文件
    File file;
    /**
     * Directory prefix for downloaded works. It is built once per adapter from MyFileUtil.DIR_WORK
     * plus a separator.
     */
    String WORKS_PATH = MyFileUtil.DIR_WORK.toString() + File.separator;

    /**
     * Reports a work as downloaded only when its file exists and the database has a matching
     * record. Audio maps to <songId>.mp3 and video to <songId>.mp4 in the works folder. For any
     * other type, the file field keeps whatever an earlier call left in it.
     */
    public boolean fileAndRecord(String type, int position) {
        boolean downloaded = false;
        if ("audio".equals(type)) {
            file = new File(WORKS_PATH + getItem(position).getSongId() + ".mp3");
        } else if ("video".equals(type)) {
            file = new File(WORKS_PATH + getItem(position).getSongId() + ".mp4");
        }
        // A file that exists without a record returns false, so the download runs again and
        // overwrites it.
        if (file != null && file.exists()) {
            if (dao.isExit(getItem(position).getSongId(), type)) {
                isDownloading = false;
                downloaded = true;
            }
        } else {
            // When the file is missing, any record for it is removed, so a record never outlasts
            // its file.
            dao.deleteWorks(getItem(position).getSongId(), type);
        }
        return downloaded;
    }

    /**
     * Runs one download for one row in stages. First it requests the work's URL, then its handler
     * checks the network state, possibly asks the user, streams the file into the adapter's file
     * field, and finally inserts a WorksBean. Every stage reports back through handler messages,
     * which also update the row's progress views.
     */
    class MyDownLoadThread extends Thread {
        private LinearLayout progressLl;
        private RoundProgressBar pBar;
        private TextView hint;
        int position;
        String ycId;
        String vipId;
        String ycVipId;
        String type;

        private WorkUrlBean workUrlBean;
        String ycUrl;
        private OriginDetalt originDetalt = new OriginDetalt();

        /**
         * Keeps the row's progress views and identifiers. The uploader's user id is read from the
         * item now, at construction.
         */
        public MyDownLoadThread(LinearLayout progressLl, RoundProgressBar pBar, TextView hint, int position, String ycId, String type) {
            this.progressLl = progressLl;
            this.pBar = pBar;
            this.hint = hint;
            this.position = position;
            this.ycId = ycId;
            this.type = type;
            ycVipId = getItem(position).getUserId();
            User user = BaseApplication.getUser_2();
            vipId = user.getId();
        }

        @Override
        public void run() {
            // Passes the song id, the uploader's id and the channel "1" to the URL request.
            // Nothing more happens on this thread after that request.
            getWorkUrl(ycId, ycVipId, "1");
        }

        private void getWorkUrl(String id, String ycVipId, String channel) {
            // Both callbacks only post to the handler. Retcode 0 stores the play URL and posts
            // message 0 with the position. Any other result, or a network failure, posts -1.
            PersonalNet.api_Work_Url(id, ycVipId, channel, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("联网登录出现网络异常错误！");
                    handler.sendEmptyMessage(-1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String backinfo = response.body().string();
                    LogUtils.sysout("登录返回结果:" + backinfo);
                    int retCode = JsonParserFirst.getRetCode(backinfo);
                    if (retCode == 0) {
                        workUrlBean = WorkUrlBean.objectFromData(backinfo, "data");
                        //播放地址
                        ycUrl = workUrlBean.getYcUrl();
                        Message message = Message.obtain();
                        message.what = 0;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                }
            });
        }

        int fileSize;
        /**
         * The Handler is created while the thread object is being constructed, which happens on
         * the thread that handled the click. Its messages are therefore handled on that thread's
         * looper, which is what lets them touch the row's views.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:// 更新进度..
                        // Progress is the byte count so far, and the download counts as done
                        // when it equals contentLength exactly. If the server sends no length,
                        // the message posted after the stream ends carries a non-null obj and
                        // completes the download instead.
                        int progress = msg.arg2;
                        if (progress == fileSize || msg.obj != null) {
                            isDownloading = false;//下载成功，下载状态置为false
                            progressLl.setVisibility(View.GONE);
                            // Builds the database record from the row's current fields and marks
                            // it as a "collection" download. The song id fills both the song id
                            // and id slots.
                            OtherWorkBean.ListBean info = dataList.get(position);

                            String songId = info.getSongId();
                            String mVipId = info.getUserId();
                            String imgUrl = info.getImgCover();
                            String type = info.getType();
                            int listenQuantity = info.getListenQuantity();//收听数
                            int flowerQuantity = info.getFlowerQuantity();//鲜花数
                            int commentQuantity = info.getCommentQuantity();//评论数
                            int retranQuantity = info.getRetranQuantity();//分享数
                            String songName = info.getSongName();
                            String dctype = "collection";
                            String mv_Type = info.getMvType();
                            String id = info.getSongId();
                            String type1 = info.getType();
                            String skipPrelude = info.getSkipPrelude();


                            WorksBean bean = new WorksBean(songId, mVipId, imgUrl, type, listenQuantity,
                                    flowerQuantity, commentQuantity, retranQuantity, songName, dctype,
                                    mv_Type, id, type1, skipPrelude);
                            dao.insertWork(bean);
                            break;
                        } else {
                            pBar.setProgress(progress);
                            break;
                        }
                    // The URL is ready, so the network check decides between downloading right
                    // away and asking the user first.
                    case 0:
                        checkNetwork(position);
                        break;
                    // The URL request failed or returned a non-zero code. No file has been written
                    // at this point, so only the flag and the progress strip are reset.
                    case -1:
                        isDownloading = false;//下载失败，下载状态置为false
                        progressLl.setVisibility(View.GONE);
                        Toast.makeText(context, "网络或者服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;
                    // The stream failed or ended early. The partly written file is deleted so
                    // fileAndRecord won't find it later.
                    case -2:
                        isDownloading = false;//下载失败，下载状态置为false
                        progressLl.setVisibility(View.GONE);
                        Toast.makeText(context, "网络或者服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        if (file.exists()) {
                            file.delete();
                        }
                        break;
                }
            }
        };
        //下载作品

        public void downloadSong(String url, final int position) {
            // Rejects a null URL or one of six characters or fewer, such as "http:/". In that case
            // the flag is cleared here, because no message will follow.
            if (url == null || url.length() <= 6) {
                isDownloading = false;
                Toast.makeText(context, "歌曲地址有误", Toast.LENGTH_SHORT).show();
                return;
            }

            progressLl.setVisibility(View.VISIBLE);
            NetInterfaceEngine.startDownloadClick(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(-1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        if (!response.isSuccessful()) {
                            response.close();
                            handler.sendEmptyMessage(-1);
                            return;
                        }
                        // OkHttp reports -1 when the server sends no length. That -1 becomes the
                        // bar's maximum, and completion then relies on the Boolean.TRUE message
                        // sent after the loop.
                        fileSize = (int) response.body().contentLength();
                        pBar.setMax(fileSize);

                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            byte[] buf = new byte[10 * 1024];
                            int len = -1;
                            int process = 0;
                            // Each chunk posts the running byte total. Example: with a 25600-byte
                            // body and reads that fill the 10 KB buffer, the totals posted are
                            // 10240, 20480 and 25600, and the last one equals fileSize and
                            // completes the download.
                            while ((len = is.read(buf)) > 0) {
                                fos.write(buf, 0, len);
                                process += len;
                                //更新进度
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                message.arg1 = position;
                                message.arg2 = process;
                                handler.sendMessage(message);
                            }
                            // After the loop, an unknown length is completed explicitly. A stream
                            // shorter than its declared length is treated as a failure.
                            if (fileSize < 0) {
                                handler.sendMessage(handler.obtainMessage(1, position, process, Boolean.TRUE));
                            } else if (process < fileSize) {
                                handler.sendEmptyMessage(-2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(-2);
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Only BaseApplication.wifiState picks the path. States 0 and 1 always prompt. State 2
         * prompts unless isNoticeOnce is 1. States 3 and 4 download at once. State 5 reports a
         * failure and clears the flag. Any other value does nothing.
         */
        private void checkNetwork(final int position) {
            switch (BaseApplication.wifiState) {
                case 0:
                case 1:
                    playNetDialog(position);
                    break;
                case 2:
                    if (BaseApplication.isNoticeOnce != 1) {
                        playNetDialog(position);
                    } else {
                        downloadSong(ycUrl, position);
                    }
                    break;
                case 3:
                case 4:
                    downloadSong(ycUrl, position);
                    break;
                case 5:
                    isDownloading = false;
                    Toast.makeText(context, "网络连接失败，请请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        private void playNetDialog(final int position) {
            // A view can have only one parent, so the shared dialog view is detached from its last
            // FrameLayout before a new dialog adopts it.
            FrameLayout parent = (FrameLayout) dialogView.getParent();
            if (parent != null) {
                parent.removeView(dialogView);
            }
            MyAlertDialog alertDialog = new MyAlertDialog(context, dialogView).builder();
            alertDialog.setMsg(context.getString(R.string.wifiDisconnected_notice));
            alertDialog.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts the download with the URL fetched earlier.
                            downloadSong(ycUrl, position);
                        }
                    }).setNegativeButton(context.getString(R.string.cancel2), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling clears the flag, so other rows can start downloads again.
                    isDownloading = false;
                }
            }).show();
        }
    }

}
