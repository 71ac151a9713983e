/*
 * Lets the user pick one image from their server-side photo album and upload it as a personal
 * homepage picture, a work's image or a group-chat cover, depending on the "changbyAlbum" intent
 * extra. The album list is fetched on every onStart and turned into ImageModel entries that the
 * grid adapter shows. Tapping or touching an item keeps at most one model marked, and the chosen
 * one is held in the data field. On submit, the chosen image is loaded, cropped, shrunk and
 * written to the fixed imagepath file, and one of three upload methods sends that file. Network
 * callbacks only post message codes through handler, and handMsg turns each code into a UI step
 * such as a toast, a reload or finishing with a result code.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.Bitmap.BitmapCut;
import com.talrivik.tosingpk.common.utils.Bitmap.BitmaptoCard;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.Album;
import com.talrivik.tosingpk.module.entry.MyWorkInfo;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.adapter.ImageModel;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.talrivik.tosingpk.module.ui.personal.adapter.PhotoAlbumAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.DiscoverNet;
import com.talrivik.tosingpk.module.ui.personal.net.DiyVedioNet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从相册选择图片
 */
public class ChangImageByAlbumActivity extends BaseActivity implements PhotoAlbumAdapter.OnSelectItemTouch, View.OnClickListener {
    /**
     * Fixed target file shared by getDiscCacheImage, which overwrites it on each submit, and by
     * all three upload methods, which send whatever it holds at that moment.
     */
    String imagepath = MyFileUtil.DIY_CROP.toString() + File.separator + "albumimage1.png";
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private LinearLayout noimageshow;
    private GridView mGridview;
    private PhotoAlbumAdapter madapter;
    /**
     * Models currently shown in the grid; updateList rebuilds this list and hands it to the
     * adapter, and both selection handlers walk it to keep at most one item marked.
     */
    private List<ImageModel> selectList = new ArrayList<>();
    private ImageModel mImageModel;
    /**
     * The image the user has chosen, or null after onItemtTouch deselects it; onClick refuses to
     * submit while it is null or has an empty id.
     */
    ImageModel data;
    String homeImgUrl;
    private User user = null;
    String uid = "";
    /**
     * Server message text written by network callbacks and read later by handMsg for codes 1 and
     * 10.
     */
    String responsemsg = null;
    private Album albumList;
    /**
     * Set once in initView to the screen width minus 20dp converted to pixels; for example, on a
     * 1080-pixel-wide screen where 20dp is 60px, it becomes 1020.
     */
    int cover_width = 0;
    int cover_height = 0;
    private int curPage = 0;
    MyWorkInfo.ResultsBean mWorkInfo = null;
    /**
     * Result codes passed to setResult when an upload succeeds; they correspond to changbyAlbum
     * values 1, 2 and 3 in that order.
     */
    public static final int CHANG_Personal = 101;
    public static final int CHANG_Works = 102;
    public static final int CHANG_Club = 103;
    /**
     * Read from the intent with a default of 0; with 0, or any value other than 1 to 3, submit
     * uploads nothing and message 8 finishes without setting a result.
     */
    int changbyAlbum = 0; //1:修改个人图像 2：修改作品图像
    int num = 0, maxNum = 20;

    /**
     * Codes used: -1 network failure, 1 empty album or server error, 2 album ready, 5 reload
     * album, 8 upload succeeded, 10 server error text, and 234 a code 2 or 3 reply that opens the
     * login dialog.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 1:
                // The toast is skipped when no server message was stored, but the empty-state view
                // is shown either way.
                if (responsemsg != null && !responsemsg.equals("")) {
                    toast(responsemsg);
                }
                noimageshow.setVisibility(View.VISIBLE);
                mGridview.setVisibility(View.GONE);
                break;
            case 2:
                updateList(albumList);
                break;
            case 4:
                getAlbumData();
                right_text.setText("提交");
                madapter.setImageEdit(false);
                break;
            case 5:
                getAlbumData();
                break;
            case 8:
                Intent mintent = new Intent();
                // Maps the mode to its result code before closing, so the caller can tell which
                // picture changed.
                switch (changbyAlbum) {
                    case 1:
                        setResult(CHANG_Personal, null);
                        break;
                    case 2:
                        setResult(CHANG_Works, null);
                        break;
                    case 3:
                        setResult(CHANG_Club, null);
                        break;
                }
                finishActivity();
                break;
            case 10:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }

    /**
     * The intent must supply "changbyAlbum" and, for mode 2, a serializable "WorkInfo"; without
     * WorkInfo, submit in mode 2 does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_imge_by_album);
        albumList = new Album();
        Intent mIntent = getIntent();
        mWorkInfo = (MyWorkInfo.ResultsBean) mIntent.getSerializableExtra("WorkInfo");
        changbyAlbum = mIntent.getIntExtra("changbyAlbum", 0);
        initView();
        initData();
    }

    private void initData() {
    }

    /**
     * The album is reloaded every time the screen becomes visible, not only on first creation, so
     * the grid is refreshed after returning from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        getAlbumData();
    }

    /**
     * Looks up the views, wires the adapter and its touch callback to this activity, and sets up
     * the title bar, where the right-hand text is the submit button and the image button is
     * hidden.
     */
    private void initView() {
        this.cover_width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 20f);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        right_text = (TextView) findViewById(R.id.back_next_left);
        noimageshow = (LinearLayout) findViewById(R.id.ll_no_iamge_show);
        mGridview = (GridView) findViewById(R.id.lv_list_image);
        madapter = new PhotoAlbumAdapter(this);
        madapter.setOnSelectItemTouch(this);
        mGridview.setAdapter(madapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changimage(parent, position);
            }
        });

        right_text.setVisibility(View.VISIBLE);
        right_text.setText(getString(R.string.post)); //提交
        top_text.setText(getString(R.string.quchang_album));
        bt_right.setVisibility(View.GONE);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
    }

    /**
     * Grid taps always select the tapped item and never toggle it off. Every model in selectList
     * whose id matches the item is marked and all others are cleared, and the adapter is then
     * redrawn from the list.
     */
    public void changimage(AdapterView<?> parent, int position) {
        data = (ImageModel) parent.getItemAtPosition(position);
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getId().equals(data.getId())) {
                selectList.get(i).setIsdelect(true);
                // The tapped object is marked as well, in case it is not the same instance as the
                // one in selectList.
                data.setIsdelect(true);
            } else {
                selectList.get(i).setIsdelect(false);
            }
        }
        madapter.setData(selectList);
        madapter.notifyDataSetChanged();
    }

    /**
     * Back closes the screen. Submit checks for a chosen image, prepares the file, and then picks
     * the upload method from changbyAlbum.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left: //提交数据
                if (data == null || data.getId().equals("")) {
                    toast(getString(R.string.no_choose_image)); //还没有选择图片
                    return;
                }
                // The picture must be written to imagepath before any upload starts, because the
                // upload methods only wrap that path in a File. If loading or cropping fails, no
                // upload runs.
                if (getDiscCacheImage(data.imageUrl) == null) {
                    return;
                }
                LogUtils.sysout("提交数据:changbyAlbum=" + changbyAlbum);
                switch (changbyAlbum) {
                    case 1: //个人图片
                        updhomePhoto();
                        break;
                    case 2: //作品图片
                        // The work upload needs the work's id, so it is skipped when the intent
                        // carried no WorkInfo.
                        if (mWorkInfo != null) {
                            updataimage();
                        }
                        break;
                    case 3: //圈聊图片
                        // This path reads the user field, which getAlbumData sets on each onStart,
                        // rather than fetching the user again.
                        upclubimage();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                LogUtils.sysout(" doNext( requestCode, grantResults );");

                break;
            case 1234:
                LogUtils.sysout(" doNext( requestCode, grantResults );");

                break;
            default:
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 加载全部图片
     *
     * @param list
     */
    private void updateList(Album list) {
        // The old list is cleared in place when it has items and replaced when it is empty or
        // null, so the grid never shows stale entries after a reload.
        if (this.selectList != null && !this.selectList.isEmpty()) {
            this.selectList.clear();
        } else {
            this.selectList = new ArrayList<>();
        }
        // A null album, or one with an empty list, leaves the list empty and the views unchanged;
        // getAlbumData already routes that case to message 1.
        if ((list != null && list.getList().isEmpty()) || list == null) {
            return;
        }

        noimageshow.setVisibility(View.GONE);
        mGridview.setVisibility(View.VISIBLE);
        // Each album entry becomes one ImageModel that carries only its id and image URL, so every
        // item starts unselected.
        for (int i = 0; i < list.getList().size(); i++) {
            mImageModel = new ImageModel();
            mImageModel.setId(list.getList().get(i).getId());
            mImageModel.setImageUrl(list.getList().get(i).getImg());
            selectList.add(mImageModel);
        }
        madapter.setData(selectList);
        madapter.setImageEdit(true);
        madapter.notifyDataSetChanged();
    }


    /**
     * 获取个人视频图库
     */
    public void getAlbumData() {
        // Also refreshes the user field and uid; if no user is stored, uid keeps its last value,
        // which starts as the empty string.
        user = new User();
        user = BaseApplication.getUser_2();
        if (user != null) {
            uid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String mobileid = "" + AppUtil.getdeviceid(ChangImageByAlbumActivity.this); //设备id
        // curPage is never changed in this class, so each request asks for page 0.
        DiyVedioNet.api_getAlbumList(this, uid, curPage + "", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // The failure path closes the dialog and posts -1 after one second; no retry is
                // made.
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String da = response.body().string();
                LogUtils.sysout("登录返回结果:" + da);
                int code = JsonParserFirst.getRetCode(da);
                if (code == 0) {
                    albumList = Album.objectFromData(da, "data");
                    if (albumList != null) {
                        num = albumList.getNum();
                        // The server's limit is used only when it is positive; for example, a
                        // reply with maxNum 0 leaves 20, while 30 gives 30.
                        maxNum = albumList.getMaxNum() > 0 ? albumList.getMaxNum() : 20;
                    }
                    // An album that is missing or has no items is treated like an error and shows
                    // the empty view, while a non-empty one is shown through message 2.
                    if (albumList == null || albumList.getList() == null || albumList.getList().isEmpty()) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                } else if (code == 2 || code == 3) {
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(da);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    /**
     * 修改图片
     */
    private void updataimage() { //修改作品
        // Uploads the saved file as the image of the work given by WorkInfo's id, together with
        // the user id, open id and device id. A reply with code 0 posts 8, which finishes the
        // screen with CHANG_Works.
        File mImgFile = null;
        try {
            mImgFile = new File(imagepath);
            LogUtils.log("step", mImgFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url;
        showProgressDialog("提交数据", true);
        if (mImgFile == null) {
            LogUtils.sysout("**************图片***********:" + mImgFile);
        }
        User currentUser = BaseApplication.getUser_2();
        // Without a logged-in user, the dialog opened above is closed again and no request is
        // sent.
        if (currentUser == null) {
            toast(getString(R.string.not_login_notice)); //未登录。
            closeProgressDialog();
        } else {
            currentUser.getId();
            url = NetInterface.SERVER_URL + "vip/vipPhoto.do";
            String mobileid = "" + AppUtil.getdeviceid(this); //设备id
            LoginNet.api_updateYcImg(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), mobileid, mWorkInfo.getId(), "image.png", mImgFile, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    closeProgressDialog();
                    LogUtils.sysout("联网登录出现网络异常错误！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    String da = response.body().string();
                    LogUtils.sysout("修改图片返回结果:" + da);
                    int code = JsonParserFirst.getRetCode(da);
                    if (code == 0) {
                        handler.sendEmptyMessageDelayed(8, 100);
                    } else if (code == 2 || code == 3) {
                        handler.sendEmptyMessageDelayed(234, 100);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(da);
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                }
            });
        }
    }

    /**
     * 修改我的主页图片
     */
    private void updhomePhoto() { //修改个人图片
        // Uploads the saved file as the homepage picture. On code 0 it reads data.homeImgUrl,
        // stores the user back into the application, and posts 8 to finish with CHANG_Personal.
        File mImgFile = null;
        showProgressDialog(getString(R.string.post_data), true);
        try {
            mImgFile = new File(imagepath);
            LogUtils.log("step", mImgFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mImgFile == null) {
            LogUtils.sysout("**************图片***********:" + mImgFile);
        }
        final User user = BaseApplication.getUser_2();
        if (user == null) {
            toast("未登录。");
            closeProgressDialog();
        } else {
            user.getId();
            String mobileid = "" + AppUtil.getdeviceid(this); //设备id
            LoginNet.api_homePhoto(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), mobileid, "image.png", mImgFile, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    closeProgressDialog();
                    LogUtils.sysout("联网登录出现网络异常错误！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    String da = response.body().string();
                    LogUtils.sysout("修改我的主页图片返回结果:" + da);
                    int code = JsonParserFirst.getRetCode(da);
                    // If the data object or homeImgUrl is missing, the JSONException skips message
                    // 8, so the screen stays open and only the reload in message 5 runs.
                    if (code == 0) {
                        try {
                            JSONObject jb = new JSONObject(da);
                            JSONObject dataObject = jb.getJSONObject("data");
                            homeImgUrl = dataObject.getString("homeImgUrl");
                            BaseApplication application = (BaseApplication) getApplicationContext();
                            application.setUser(user);
                            handler.sendEmptyMessageDelayed(8, 100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Posted on every code 0 reply, including after message 8, so a reload is
                        // queued even when the screen is finishing.
                        handler.sendEmptyMessageDelayed(5, 1000);
                    } else if (code == 2 || code == 3) {
                        handler.sendEmptyMessageDelayed(234, 100);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(da);
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                }
            });
        }
    }


    /**
     * 修改图片圈聊封面
     */
    private void upclubimage() {
        // Uploads the saved file as a group-chat cover using the id from the user field. Success
        // requires a non-empty gyqImgUrl in the reply; otherwise the result is only logged and the
        // screen stays open.
        File mImgFile = null;
        try {
            mImgFile = new File(imagepath);
            LogUtils.log("step", mImgFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (user == null) {
            toast(getString(R.string.login_fail_or_not)); //登录失败或未登录
        } else {
            String meid = "";
            // An exception while reading the id ends the method before the progress dialog is
            // shown, so there is nothing to close.
            try {
                meid = user.getId();
            } catch (Exception e) {
                toast(getString(R.string.login_fail_or_not));
                e.printStackTrace();
                return;
            }
            showProgressDialog(getString(R.string.post_data), true);
            DiscoverNet.api_updateGyqPhoto(this, meid, "", "iamge.png", mImgFile, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    closeProgressDialog();
                    LogUtils.sysout("联网登录出现网络异常错误！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    String da = response.body().string();
                    LogUtils.sysout("返回结果:" + da);
                    int code = JsonParserFirst.getRetCode(da);
                    if (code == 0) {
                        String gqyurl = JsonParserFirst.getRetMsgByKey(da, "gyqImgUrl");
                        LogUtils.sysout("登录返回结果:" + user.toString());
                        if (gqyurl == null || gqyurl.equals("")) {
                            LogUtils.sysout("修改图片成功,但是没有返回数据.");
                        } else {
                            handler.sendEmptyMessageDelayed(8, 1000);
                        }
                    } else if (code == 2 || code == 3) {
                        handler.sendEmptyMessageDelayed(234, 100);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(da);
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                }
            });
        }
    }

    /**
     * Adapter touch callback, which toggles: touching a marked item unmarks it and clears data,
     * and touching an unmarked one marks it, makes it data, and clears every other item in
     * selectList.
     */
    @Override
    public void onItemtTouch(PhotoAlbumAdapter.ViewHolder holder, ImageModel data) {
        if (data.isdelect()) {
            // The holder's indicator and overlay are updated directly, so the change appears
            // before the list is redrawn.
            holder.isSelected.setImageResource(R.drawable.picture_unselected);
            holder.touchView.setVisibility(View.GONE);
            data.setIsdelect(false);
            this.data = null;
            LogUtils.sysout("1111111111111111");
        } else {
            holder.isSelected.setImageResource(R.drawable.pictures_selected);
            holder.touchView.setVisibility(View.VISIBLE);
            data.setIsdelect(true);
            this.data = data;
            // Same single-selection pass as changimage, so both paths leave exactly one matching
            // id marked.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getId().equals(data.getId())) {
                    selectList.get(i).setIsdelect(true);
                    data.setIsdelect(true);
                } else {
                    selectList.get(i).setIsdelect(false);
                }
            }
            madapter.setData(selectList);
            madapter.notifyDataSetChanged();
            LogUtils.sysout("222222222222");

        }

    }

    private void beginCrop(Uri source) {
        if (source == null || source.equals("")) return;
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).outputSize(2000).asSquare(16, 9).start(this);
    }

    /**
     * Steps run in order: load synchronously, crop to 16:9 (per the name ImageCropWithRect16),
     * shrink to a 1024 thumb, then save to imagepath. The method returns the saved bitmap, or null
     * when nothing was saved. Because the load is synchronous, it
     * blocks the calling thread.
     */
    public Bitmap getDiscCacheImage(String uri) {
        Bitmap bit = null;
        //获取bitmap
        LogUtils.sysout("通过网址获取bitmap");
        // Runs on the thread that called this method, which for submit is the click handler.
        bit = ImageLoader.loadImageSync(uri);
        try {
            // Both steps run inside the try, so a failure in either shows the error toast and
            // returns null; a null thumb also returns null without a toast.
            bit = BitmapCut.ImageCropWithRect16(bit);
            bit = BitmaptoCard.convertToThumb(BitmaptoCard.readBitmap(bit), 1024);
            if (bit != null) {
                LogUtils.sysout("保存bitmap");
                // The save's own errors are only printed, so the bitmap is still returned even if
                // the file was not written.
                saveBitmap(bit, imagepath);
                return bit;
            }
        } catch (Exception e) {
            toast(getString(R.string.get_img_error)); //获得图片失败
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any existing file at filePath with the bitmap encoded as PNG. Failures to open or
     * write the file are printed and not thrown, so the caller returns normally either way.
     */
    public static void saveBitmap(Bitmap bm, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete(); //删除文件
        }
        // The stream is closed whether or not the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {  //文件输出流
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            LogUtils.sysout("保存成功。");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
