/*
 * Shows the signed-in user's works in a pull-to-refresh list inside PersonalActivity, and lets
 * each row have its cover changed, be shared, be deleted or be pinned. Network callbacks run off
 * the main thread and do not change the list themselves. They store results in fields such as
 * mMyWorkInfo, workNum and responsemsg, then post a message code that handMsg acts on to update
 * the adapter, the empty view and the tab count. Paging is driven by curPage and islast, and
 * message 5 reloads page 1 after a pin, a cover upload or an activity result. A cover change runs
 * pick or camera, then crop, then decode and save to a private file on a worker thread, then
 * upload through message 333.
 */
package com.talrivik.tosingpk.module.ui.personal.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.base.BaseFragment;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonalMineAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的(个人中心)_我的作品(FragmentWorks)
 */
@SuppressLint("ValidFragment")
public class FragmentWorks extends BaseFragment implements AdapterListListener<MyWorkBean.ListBean> {
    private ListView listView;
    private TextView defaultView;
    private PersonalMineAdapter madapter;
    private TwinklingRefreshLayout refreshLayout;//上拉下拉布局
    PersonalActivity personalActivity;
    /**
     * Parallel lists rebuilt by getIntentData from the adapter rows, one entry per row and in row
     * order, so index i in each list describes row i when they are handed to the details screen.
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> types = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> songIds = new ArrayList<>();
    ArrayList<String> ycvipids = new ArrayList<>();
    /**
     * Scratch values overwritten for each row while getIntentData walks the adapter; after the
     * loop they hold the last row's values.
     */
    String workId;
    String songId;
    String musicType;
    String songName;
    String ycvipid;
    String singerName;
    /**
     * Request codes compared in onActivityResult; USE_CAREMA and USE_CROP are matched as request
     * codes, while CHANG_Works is compared against the result code.
     */
    public static final int USE_CAREMA = 0;//照片
    public static final int USE_IMGS = 1; //图库
    public static final int USE_CROP = 2;//裁剪 data返回Bitmap
    public static final int GO_CITY = 3;
    public static final int GO_HOMETOWN = 4;
    public static final int CHOOSE_BIG_PICTURE = 5;
    public static final int CHANG_Works = 102;//修改我的作品
    /**
     * mMyWorkInfo holds the most recently parsed page and is read by handMsg for messages 2 and 3;
     * mMyWorkInfoAll is replaced only when a non-empty page 1 arrives.
     */
    MyWorkBean mMyWorkInfo;
    MyWorkBean mMyWorkInfoAll;
    User user;
    private Uri photoUri;
    /**
     * Used by saveIcon together with getIconName, so the saved cover is always a PNG named
     * image.png in app-private storage.
     */
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    String userId = null;
    /**
     * Default text, replaced with the server's retmsg before message 102 is posted, so the toast
     * shows the server's own wording.
     */
    String responsemsg = "请求数据为空";
    /**
     * The row last acted on through click; goToShare, sendShareData and updataimage read it later,
     * so click must have run before any of those steps.
     */
    MyWorkBean.ListBean mWorkInfo = null;
    /**
     * Taken from the server total on every successful page, lowered by one after each delete and
     * never below zero.
     */
    int workNum;//作品的数量--->为了控制TAB上显示数量
    /**
     * curPage counts from 1; islast becomes true when the last page received was shorter than
     * NetInterface.pageSize.
     */
    int curPage = 1;
    boolean islast = false;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    /**
     * Adapter index of the row being deleted or pinned; message 11 removes exactly this index from
     * the adapter.
     */
    int deletePosition;
    /**
     * Set on item click and read only when message 101 is handled, so it must hold the wanted row
     * before 101 is posted.
     */
    int selectposition = 0;
    private String shareYCUrl;
    private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;
    String mv_tv = "MV";

    /**
     * Runs on the handler's thread and is where the adapter, empty view and tab text are changed
     * after network replies; each case is selected by the code a callback posted.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                initData();
                break;
            case -11:
                toast("删除失败");
                break;
            // Posted by getOriginWorkData on a network failure and by the share and existence
            // checks when their request fails.
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            // Empty state: shows the default text and clears the adapter. Sent for an empty or
            // unparsable page 1, for a total of 0, and for any return code other than 0, 2 or 3
            // from the list request.
            case 1:
                defaultView.setVisibility(View.VISIBLE);
                madapter.setDataList(null);
                break;
            // Posted by an item click and by checkUrlIsdownload; both open the details screen at
            // selectposition.
            case 101:
                getIntentData2Details(selectposition);
                break;
            case 102:
                toast(responsemsg);
                break;
            // Page 1 result: the shown list is replaced, not extended, and tab 0 shows the server
            // total.
            case 2:
                defaultView.setVisibility(View.GONE);
                madapter.setDataList(mMyWorkInfo.getList());
                personalActivity.setTabText(0, workNum);
                break;
            // Reload from page 1; posted after a pin succeeds, after a cover upload succeeds and
            // at the end of onActivityResult.
            case 5:
                curPage = 1;
                getOriginWorkData();
                break;
            // Delete succeeded: the row at deletePosition is removed and the count lowered.
            // Example: with workNum 3 the tab shows 2; with workNum 0 it stays 0.
            case 11:
                toast("删除成功");
                if (madapter != null) {
                    madapter.removeData(deletePosition);
                }
                if (workNum > 0) {
                    workNum--;
                }
                personalActivity.setTabText(0, workNum);
                break;
            case 333://保存成功后去上传
                LogUtils.sysout("保存成功之后，去上传");
                updataimage();
                break;
            // Posted when any request returns code 2 or 3, which the callbacks treat as a dropped
            // login.
            case 234:
                LoginedDialog.loginedOpen(getActivity());
                break;
            // Later page: appended to the rows already shown.
            case 3:
                madapter.addDataList(mMyWorkInfo.getList());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host activity, so hosting this fragment in any activity other than
        // PersonalActivity throws a ClassCastException; handMsg calls setTabText on this
        // reference.
        personalActivity = (PersonalActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works;
    }

    @Override
    protected void initViews() {
        listView = (ListView) root.findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initEvents() {
        setFreshListener();
        // A tap only records the row and posts 101 after 10 ms, so the details screen is started
        // from handMsg rather than from inside the click callback.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectposition = position;
                handler.sendEmptyMessageDelayed(101, 10);
            }
        });
    }

    /**
     * 下拉刷新上拉加载
     */
    private void setFreshListener() {
        // Both handlers wait 2000 ms, then start a request and end the spinner right away; the
        // spinner stops when the request is sent, not when its reply arrives.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always restarts at page 1; page 1 replies replace the list
                        // through message 2.
                        curPage = 1;
                        getOriginWorkData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter is raised before islast is checked. Example: on page 3
                        // with islast true, curPage becomes 4 and nothing is requested; a later
                        // refresh sets it back to 1.
                        curPage++;
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            getOriginWorkData();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Rebuilds the parallel lists from the current adapter rows, then starts OriginDetailsActivity
     * with all of them plus the tapped index. The index travels under the key "postion", so the
     * receiving screen must read that exact key.
     */
    public void getIntentData2Details(int position) {
        getIntentData();
        Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("workIds", ids);
        bundle.putStringArrayList("types", types);
        bundle.putStringArrayList("names", names);
        bundle.putStringArrayList("songIds", songIds);
        bundle.putStringArrayList("userIds", ycvipids);
        intent.putExtras(bundle);
        intent.putExtra("postion", position);
        getActivity().startActivity(intent);
    }

    /**
     * Clears the five lists first, so repeated taps never stack old entries; then it adds one
     * value per adapter row. Example: three rows give lists of size 3. If the adapter has no list,
     * the previous contents are left as they were. ycvipids receives the current user's id for
     * every row.
     */
    public void getIntentData() {
        List<MyWorkBean.ListBean> workList = madapter.getDataList();
        if (workList != null) {
            ycvipids.clear();
            ids.clear();
            types.clear();
            names.clear();
            songIds.clear();
            MyWorkBean.ListBean item = new MyWorkBean.ListBean();
            for (int i = 0; i < workList.size(); i++) {
                item = workList.get(i);
                workId = item.getId();
                songId = item.getSongId();
                musicType = item.getType();
                songName = item.getSongName();
                ycvipid = BaseApplication.getUserId_2();
                ids.add(workId);
                types.add(musicType);
                names.add(songName);
                songIds.add(songId);
                ycvipids.add(ycvipid);
            }
        }
    }

    /**
     * Creates a new adapter on each call, registers this fragment as its click listener and loads
     * page 1; message 0 runs it again, replacing the adapter and its rows.
     */
    @Override
    protected void initData() {
        madapter = new PersonalMineAdapter(getActivity());
        madapter.setListener(this);
        listView.setAdapter(madapter);
        mMyWorkInfoAll = new MyWorkBean();
        curPage = 1;
        getOriginWorkData();
    }

    /**
     * Reloads from page 1 and keeps the existing adapter, unlike initData.
     */
    public void changNewData() {
        curPage = 1;
        getOriginWorkData();
    }

    /**
     * Request code 123 comes from the share branch of click and 1234 from the cover branch.
     * Neither branch reads grantResults, so the share board or the cover dialog opens once the
     * prompt closes, whatever the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.sysout("-----------权限回调成功----------");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                LogUtils.sysout(" doNext( requestCode, grantResults );");
                goToShare();
                break;
            case 1234:
                LogUtils.sysout(" doNext( requestCode, grantResults );");
                changImage();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the adapter registered in initData. The row is stored in mWorkInfo before the
     * switch, because permission callbacks, the share board and the upload read it later.
     */
    @Override
    public void click(int opt, int position, MyWorkBean.ListBean item) {
        mWorkInfo = item;
        switch (opt) {
            //更换封面
            case 1:
                // On Android 6.0 and later, permissions are requested only when write storage is
                // not granted. The method then returns, and changImage runs later from
                // onRequestPermissionsResult with code 1234.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS};
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 1234);
                        return;
                    }
                    changImage();
                } else {
                    changImage();
                }
                break;
            //去分享
            case 2:
                //先查询是否已登录，未登录则提示登录
                user = BaseApplication.getUser_2();
                // A null user goes to the login prompt instead of sharing.
                if (user != null && !user.equals("")) {
                    // On Android 6.0 and later the request is sent without first checking what is
                    // granted, so sharing always continues from onRequestPermissionsResult with
                    // code 123.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_APN_SETTINGS};
                        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                    } else {
                        goToShare();
                    }
                } else {
                    LoginedDialog.loginedcheck(getActivity());
                }
                break;
            //删除
            case 3:
                // The index is recorded so that message 11 can remove the same row once the server
                // confirms.
                deletePosition = position;
                deleteWork(mWorkInfo.getId());
                break;
            //置顶
            case 4:
                // A pin also records the index, but its success reloads the whole first page
                // through message 5 rather than moving the row locally.
                deletePosition = position;
                topWork(mWorkInfo.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Two sources for the cover image. The gallery result arrives as Crop.REQUEST_PICK. The camera
     * writes into a new MediaStore entry and returns with request code USE_CAREMA, after which the
     * stored photoUri is cropped.
     */
    public void changImage() {
        // The sheet turns off both the back key and outside touches.
        new ActionSheetDialog(getActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle("更换作品封面")
                .addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Crop.pickImage(getActivity());
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                // The new MediaStore row's Uri is kept in photoUri because the
                                // camera returns no image data; onActivityResult crops from this
                                // Uri.
                                photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intent, USE_CAREMA);
                            }
                        }).show();
    }

    private void deleteWork(String workId) {
        // String concatenation turns a null device id into the text "null" instead of passing null
        // to the request.
        String deviceid = "" + AppUtil.getdeviceid(getActivity());
        PersonalNet.api_DeleteOrigin(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, workId,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-11);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        LogUtils.sysout("置顶我的作品返回" + "+" + data);
                        // Return code 0 posts 11, which removes the row; 2 or 3 posts the login
                        // prompt after 100 ms; any other code, and any network failure, posts -11.
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            handler.sendEmptyMessage(11);
                        } else if (code == 2 || code == 3) {//掉线，重新登录
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            handler.sendEmptyMessage(-11);
                        }
                    }
                });
    }

    /**
     * Same request shape as deleteWork. Success posts 5 so page 1 is fetched again in the server's
     * new order; other codes and network failures post -11.
     */
    private void topWork(String workId) {
        String deviceid = "" + AppUtil.getdeviceid(getActivity());
        PersonalNet.api_TopOrigin(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, workId,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-11);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        LogUtils.sysout("置顶我的作品返回" + "+" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            handler.sendEmptyMessage(5);
                        } else if (code == 2 || code == 3) {//掉线，重新登录
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            handler.sendEmptyMessage(-11);
                        }
                    }
                });
    }

    /**
     * The outer switch is on the result code. RESULT_OK dispatches by request code, a CHANG_Works
     * result skips straight to the reload, and any other result returns with no reload. Unless a
     * branch returns early, page 1 is reloaded 1000 ms later. Example: a gallery pick with a Uri
     * starts the crop and also schedules that reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.sysout("resultCode = " + resultCode + " requestCode = " + requestCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case USE_CAREMA:// 相机
                        beginCrop(photoUri);
                        LogUtils.sysout("**********SE_CAREMA");
                        break;
                    case Crop.REQUEST_PICK:// 图库
                        LogUtils.sysout("+++++++++++++REQUEST_PICK");
                        // A pick without a Uri returns here, so no crop starts and no reload is
                        // scheduled.
                        Uri uri = data.getData();
                        if (uri != null && !uri.equals("")) {
                            photoUri = uri;
                            beginCrop(photoUri);
                        } else {
                            return;
                        }
                        break;
                    case Crop.REQUEST_CROP://裁剪
                        LogUtils.sysout("+++++++++++++REQUEST_CROP");
                        // Passes RESULT_OK on, so handleCrop takes its success path.
                        handleCrop(resultCode, data);
                        break;
                    // The same crop start as case USE_CAREMA, reached through request code 65536.
                    case 65536:
                        beginCrop(photoUri);
                        break;
                    case USE_CROP:
                        LogUtils.sysout("+++++++++++++USE_CROP");
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        break;
                    default:
                        break;
                }
                break;
            case CHANG_Works:
                break;
            default:
                return;
        }
        LogUtils.sysout("CHANG_Works 通过相册修改成功");
        handler.sendEmptyMessageDelayed(5, 1000);
    }

    /**
     * Reads the crop output Uri, resolves it to a file path and decodes it. A null bitmap, for
     * example when the path cannot be decoded, ends the flow silently. Saving runs on a new thread
     * so compression and the file write stay off the UI thread.
     */
    public void handleCrop(int resultCode, Intent result) {
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            if (uri == null || uri.equals("")) {
                return;
            }
            String path = AppUtil.getImagePath(getActivity(), uri);
            final Bitmap bit = BitmapFactory.decodeFile(path);
            if (bit != null) {
                LogUtils.log("tag", "" + bit.getWidth());
                LogUtils.log("tag", "" + bit.getHeight());
                new Thread() {
                    @Override
                    public void run() {
                        saveIcon(bit);
                    }
                }.start();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap to image.png in app-private files with MODE_PRIVATE, replacing any earlier
     * file; PNG is lossless, so the quality value 100 does not change the output. Message 333,
     * which starts the upload, is posted from finally once the stream was opened and closed. A
     * failure inside compress still triggers the upload, while failing to open the file does not.
     */
    public void saveIcon(Bitmap bitMap) {
        FileOutputStream fos = null;
        try {
            fos = getActivity().openFileOutput(getIconName(), Context.MODE_PRIVATE);
            bitMap.compress(iconType, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    handler.sendEmptyMessageDelayed(333, 100);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same name is passed as a literal to the upload in updataimage and looked up there with
     * getFileStreamPath, so both places must change together.
     */
    private String getIconName() {
        return "image.png";
    }

    /**
     * Same crop start as beginCrop, but always reads photoUri.
     */
    public void beginCropfrg() {
        LogUtils.sysout("99777777777");
        if (photoUri == null || photoUri.equals("")) {
            return;
        }
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        new Crop(photoUri).output(outputUri).outputSize(500).asSquare(16, 9).start(getActivity());
    }

    /**
     * A null source returns at once; this covers a camera return where the MediaStore insert gave
     * no Uri. Output always goes to the file "cropped" in the cache dir, overwritten on each crop.
     * The crop is started through the host activity.
     */
    public void beginCrop(Uri source) {
        if (source == null || source.equals("")) {
            return;
        }
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).outputSize(500).asSquare(16, 9).start(getActivity());
    }

    /**
     * 歌曲与当前歌手相关信息的分享
     */
    public void goToShare() {
        // Needs mWorkInfo from click; without a selected row only a toast is shown.
        if (mWorkInfo != null) {
            shareYCUrl = mWorkInfo.getShareUrl();
            final String mUMImage = mWorkInfo.getImgHead();
            if (shareYCUrl == null || shareYCUrl.equals("")) {
                shareYCUrl = NetInterface.SHARE_URL;
            } else if (!shareYCUrl.contains("http")) {
                shareYCUrl = NetInterface.SHARE_URL;
            }
            mShareListener = new FragmentWorks.CustomShareListener(getActivity());

            BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
            // Opens a board offering five platforms; the callback below builds the content for
            // whichever one the user picks.
            mShareAction = new ShareAction(getActivity())
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // SMS receives plain text only; every other platform gets a web card.
                            if (share_media == SHARE_MEDIA.SMS) {
                                new ShareAction(getActivity())
                                        .withText("来自分享面板标题")
                                        .setPlatform(share_media)
                                        .setCallback(mShareListener)
                                        .share();
                            } else {
                                // The thumbnail is the work's remote image when imgHead is an http
                                // URL, otherwise the bundled tv_mv drawable. In both branches the
                                // title is the song name, and the description is the user name
                                // followed by a string resource.
                                if (mUMImage != null && !mUMImage.equals("") && mUMImage.contains("http")) {
                                    UMWeb web = new UMWeb(shareYCUrl);
                                    web.setTitle(mWorkInfo.getSongName());
                                    web.setDescription(BaseApplication.getUser_2().getUserName() + getString(R.string.quchang_official));
                                    web.setThumb(new UMImage(getActivity(), mWorkInfo.getImgHead()));
                                    new ShareAction(getActivity())
                                            .withMedia(web)
                                            .setPlatform(share_media)
                                            .setCallback(mShareListener)
                                            .share();

                                } else {
                                    UMWeb web = new UMWeb(shareYCUrl);
                                    web.setTitle(mWorkInfo.getSongName());
                                    web.setDescription(BaseApplication.getUser_2().getUserName() + getString(R.string.quchang_official));
                                    web.setThumb(new UMImage(getActivity(), R.drawable.tv_mv));
                                    new ShareAction(getActivity())
                                            .withMedia(web)
                                            .setPlatform(share_media)
                                            .setCallback(mShareListener)
                                            .share();
                                }
                            }
                        }
                    });
            mShareAction.open();
        } else {
            toast("获取数据失败");
        }
    }

    /**
     * Reports a completed share to the server, with proname defaulting to "趣唱" when the song name
     * is empty. A missing user id only shows a toast and sends nothing.
     */
    private void sendShareData(String tempType, String remark) {
        try {
            userId = BaseApplication.getUser_2().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userId == null || userId.equals("")) {
            toast("未登录或者登录状态出错。");
            return;
        }
        if (remark == null || remark.equals("")) {
        }
        // A null or empty song name is reported as "趣唱".
        String proname = mWorkInfo.getSongName();
        if (proname == null || proname.isEmpty()) {
            proname = "趣唱";
        }
        String deviceid = "" + AppUtil.getdeviceid(getActivity());
        // Sends the work id and the user id together with the share type and remark. Code 2 or 3
        // posts the login prompt, and other non-zero codes show the server message through 102.
        OriginrNet2.api_share(getActivity(), BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, mWorkInfo.getId(),
                userId, tempType, remark, proname, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网分享出现网络异常错误！");
                        handler.sendEmptyMessageDelayed(-1, 1000);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout("分享返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            handler.sendEmptyMessageDelayed(13, 100);
                        } else if (code == 2 || code == 3) {//掉线，重新登录
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(102, 100);
                        }
                    }
                });
    }

    /**
     * Opens a progress dialog and uploads the saved image.png as the cover of mWorkInfo's work.
     * Success posts 5 to reload page 1; a network failure only closes the dialog and logs.
     */
    private void updataimage() {
        showProgressDialog("提交数据", true);
        File file = null;
        try {
            // getFileStreamPath builds a File for the name whether or not the file exists; it does
            // not check that the file is there.
            file = getActivity().getFileStreamPath(getIconName());
            LogUtils.log("step", file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            LogUtils.sysout("**************图片***********:" + file);
            return;
        }
        User user = BaseApplication.getUser_2();
        // Without a logged-in user the upload is not sent.
        if (user == null) {
            toast("未登录。");
            return;
        }
        user.getId();
        String deviceid = "" + AppUtil.getdeviceid(getActivity());
        LoginNet.api_updateYcImg(getActivity(), BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, mWorkInfo.getId(), "image.png",
                file, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        closeProgressDialog();
                        LogUtils.sysout("联网登录出现网络异常错误！");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout("修改图片返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            handler.sendEmptyMessageDelayed(5, 100);
                        } else if (code == 2 || code == 3) {//掉线，重新登录
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            // The error message is shown through message 102.
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(102, 100);
                        }
                    }
                });
    }

    /**
     * Fetches page curPage of the user's works. Page 1 replaces the list and the cached copy;
     * later pages are appended (message 3).
     */
    public void getOriginWorkData() {
        // Needs BaseApplication.getUser_2() to be non-null when called; here only a null or empty
        // user id is handled.
        userId = BaseApplication.getUser_2().getUserId();
        if (userId == null || userId.equals("")) {
            toast("未登录或者登录状态出错。");
            return;
        }
        // Captures the requested page, because refresh and load-more can change curPage before
        // this request's callbacks run.
        final int page = curPage;
        PersonalNet2.api_OriginWork(BaseApplication.getOpenId(),
                AppUtil.getdeviceid(getActivity()), userId, curPage + "", BaseApplication.getUserId_2(),
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Steps the page counter back so the same page can be requested again.
                        if (page > 1 && curPage == page) {
                            // Example: load-more raised curPage from 2 to 3; if page 3 fails and
                            // nothing else changed curPage, it returns to 2 so the next load-more
                            // asks for 3 again. Page 1 is never stepped back.
                            curPage--;
                        }
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        // A later page that answers after a pull-to-refresh reset is dropped.
                        if (page > curPage) {
                            // Example: page 3 was requested, then a refresh set curPage to 1; page
                            // 3's reply has 3 > 1 and is discarded instead of being appended to
                            // the fresh list.
                            return;
                        }
                        LogUtils.sysout("我的作品数据返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            mMyWorkInfo = MyWorkBean.objectFromData(data, "data");
                            // A reply that cannot be parsed shows the empty state only when it is
                            // page 1; a later page is ignored.
                            if (mMyWorkInfo == null || mMyWorkInfo.equals("")) {
                                if (page < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                }
                                return;
                            }
                            List<MyWorkBean.ListBean> list = mMyWorkInfo.getList();
                            // A page shorter than NetInterface.pageSize marks the end of the list;
                            // a full page or a missing list leaves islast false so load-more keeps
                            // requesting.
                            if (list != null && list.size() < NetInterface.pageSize) {
                                islast = true;
                            } else {
                                islast = false;
                            }
                            workNum = mMyWorkInfo.getTotal();
                            // For page 1, a total of 0 shows the empty state. Otherwise message 2
                            // replaces the rows, and the raw JSON is cached through
                            // SharedPrefManager. Later pages only post 3 to append.
                            if (page < 2) {
                                if (mMyWorkInfo.getTotal() == 0) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                } else {
                                    handler.sendEmptyMessageDelayed(2, 10);
                                    mMyWorkInfoAll = mMyWorkInfo;
                                    SharedPrefManager.getInstance().cacheApioriginfirst(data);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(3, 10);
                            }
                        } else if (code == 2 || code == 3) {//掉线，重新登录
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            // Other codes store the server message and show the empty state.
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

    /**
     * Ignores a position outside the adapter's rows. On code 0 it posts 101, which opens details
     * at selectposition, not at the position passed here, so callers set that field to the same
     * row first.
     */
    private void checkUrlIsdownload(final int position) {
        if (madapter == null || madapter.getDataList() == null || madapter.getDataList().size() <= position) {
            return;
        }
        MyWorkBean.ListBean item = madapter.getDataList().get(position);
        OriginrNet.api_isExistZP(getActivity(), item.getId(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("判断是否已经将作品下载到本地返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    handler.sendEmptyMessageDelayed(101, 10);
                } else if (code == 2 || code == 3) {//掉线，重新登录
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(102, 100);
                }
            }
        });
    }

    /**
     * Keeps the activity in a WeakReference so a pending share callback does not hold the activity
     * in memory.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<PersonalActivity> mActivity;

        private CustomShareListener(FragmentActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favorites target, matched by its enum name, only shows a saved toast and is not
            // reported to the server.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms outside the excluded set show a success toast and report the share
                // through sendShareData with type "1" and an empty remark.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    sendShareData("1", "");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same excluded set as onResult: for other platforms it shows a failure toast
            // and logs the throwable's message; nothing is reported to the server.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Every platform, including the excluded ones, shows the cancel toast.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
