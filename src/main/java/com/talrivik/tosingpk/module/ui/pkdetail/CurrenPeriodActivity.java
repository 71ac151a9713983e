/*
 * Lists the songs of one PK activity period, identified by the activityId extra, and lets the user
 * download them, play them and open the camera screen to sing one. A network callback stores the
 * parsed list in songList and posts message 11. The handler for 11 builds the adapter, copies the
 * list into allSongList, and fills the per-row download flags plus the parallel id, type, name,
 * singer and cover lists that later row actions read by position. Playback is driven by broadcasts
 * such as FIRST_PLAY and ACTION_ISPLAY, while the nested receiver listens for success, error,
 * completion and next-song events. A -555 handler message posted 12 seconds ahead acts as a play
 * timeout, and closeLoadingDialog removes it; the current-song fields near the end are shared
 * state written by the local-record lookup, the song-detail response and NEW_SONG broadcasts, and
 * read by firstPlay.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosing.aidl.ServicePlayer;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.MyAlertDialog;
import com.talrivik.tosingpk.module.base.AppManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.db.ParameterBean;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.entry.SongBean;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.music_download.downloadservice.DownloadAllService;
import com.talrivik.tosingpk.module.music_download.net.SongUrl;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet2;
import com.talrivik.tosingpk.module.ui.listening.PlayerManager;
import com.talrivik.tosingpk.module.ui.recently.db.HistoryDBManager;
import com.talrivik.tosingpk.module.ui.recently.db.PlayedHistory;
import com.talrivik.tosingpk.module.ui.recordmusic.MessageBean;
import com.talrivik.tosingpk.module.ui.recordmusic.MyService;
import com.talrivik.tosingpk.module.ui.recordmusic.OpenCameraActivity;
import com.talrivik.tosingpk.module.ui.recordmusic.adapter.ChooseSongAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are served by this one instance: onClick handles the title-bar back and
 * delete icons, and onItemPK receives the adapter's per-row PK action, which leads to a permission
 * request and then to OpenCameraActivity.
 */
public class CurrenPeriodActivity extends BaseActivity implements View.OnClickListener, ChooseSongAdapter.onItemPKListener {

    public static int isNoticeOnce = 0;
    private ImageView backLast, deleteImage;
    private TextView centerText;
    private ListView listView;
    private DownloadManager dao;
    private ChooseSongAdapter mAdapter;

    private Intent intent;
    /**
     * isRecord is set by isHasRecord to tell whether the database holds a local recording path for
     * the current song; downloadData resets it to false before each lookup.
     */
    private boolean isRecord, isLast;
    private SongBean songBean;
    private SongDetail songDetail;
    private TwinklingRefreshLayout refreshLayout;
    private List<CurrentPeriodBean> songList;
    private String activityId;
    private TextView defaultView;
    private ProgressDialog processDia;
    /**
     * 下载相关
     */
    private int downloadStatue;
    private ServicePlayer servicePlayer;
    /**
     * startDownload builds its ParameterBean from all five of these lists, and the practice-click
     * handler reads ids and types, always with the row position the adapter reports.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> types = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> singerNames = new ArrayList<>();
    private final ArrayList<String> imgCoverList = new ArrayList<>();
    /**
     * Each directory string ends with the path separator so a file name can be appended directly;
     * names follow singer-song plus an extension, so for singer S and song T in video form the
     * original is mp4Dir + "S-T.mp4" and the accompaniment accDir + "S-T.mp4".
     */
    private final String mp3Dir = MyFileUtil.DIR_MP3.toString() + File.separator;
    private final String mp4Dir = MyFileUtil.DIR_VEDIO.toString() + File.separator;
    private final String accDir = MyFileUtil.DIR_ACCOMPANY.toString() + File.separator;
    private final String lrcDir = MyFileUtil.DIR_LRC.toString() + File.separator;
    private final String krcDir = MyFileUtil.DIR_KRC.toString() + File.separator;
    /**
     * Maps a row index plus the caller's offset to a download status: 0 when DownloadAllService is
     * not waiting on the song, 1 when it is, 3 when dao reports every part downloaded; the whole
     * map is handed to the adapter.
     */
    private final SparseIntArray isDownloadList = new SparseIntArray();

    private Intent serviceIntent;
    private Mybroad myBD;
    private PopupWindow popWnd;
    /**
     * Copy of the loaded rows, refilled on each message 11; it is the list sent as a Serializable
     * extra with FIRST_PLAY so the receiver can address the same songs by position.
     */
    private final List<CurrentPeriodBean> allSongList = new ArrayList<>();
    /**
     * First page requested; initDataes receives it as text, and only page "1" falls back to the
     * cached list when the request fails.
     */
    private int page = 1;
    /**
     * One Boolean per row marking it for deletion; the item-click toggle, the select-all box and
     * the delete button all index it by row position, so it must hold at least as many entries as
     * the adapter's beanList.
     */
    private List<Boolean> arrCheck = new ArrayList<>();
    /**
     * Per-row result of dao.isAllDownload, rebuilt from scratch by getArrDownload and shared with
     * the adapter.
     */
    private List<Boolean> arrDownload = new ArrayList<>();
    /**
     * Row the user last chose, written by playMusic, onItemPK and NEW_SONG broadcasts, and sent as
     * the position extra with FIRST_PLAY and to OpenCameraActivity.
     */
    public int position;
    private boolean isDownload;
    private CurrentPeriodBean currentPeriodBean;

    /**
     * 播放相关的
     */
    public int playState;
    /**
     * A single inflated view reused by every alert dialog in this class; each dialog first
     * detaches it from its previous FrameLayout parent, because Android throws when adding a view
     * that already has a parent.
     */
    private View dialog;
    private String title;
    int curPage = 1;

    /**
     * Runs the UI side of work started by network callbacks and delayed posts: 11 shows the loaded
     * list, -555 ends a play attempt as timed out, 222 and 111 play the current path, 234 opens
     * the login dialog and 123 broadcasts the whole list for playback.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 11:
                // A null or empty list hides the refresh layout, when there is one, and shows the
                // default text instead of the list.
                if (listView == null || songList == null || songList.size() <= 0) {
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    defaultView.setVisibility(View.VISIBLE);
                } else {
                    // Order matters: getArrDownload and getHotDownloadStatue read and update the
                    // new adapter, so it must be set first, and setPracticeSongListener registers
                    // on mAdapter, so it must run after the adapter exists.
                    mAdapter = new ChooseSongAdapter(songList, this, false);
                    listView.setAdapter(mAdapter);
                    mAdapter.setOnItemPKListener(this);
                    getArrDownload();
                    getHotDownloadStatue(songList, 0);
                    allSongList.clear();
                    allSongList.addAll(songList);
                    setPracticeSongListener();
                    // arrCheck gains one false per row so that delete-mode clicks on any row find
                    // an entry.
                    for (int i = 0; i < allSongList.size(); i++) {
                        arrCheck.add(i, false);
                    }
                }
                break;
            // Fires 12 seconds after playMp3, downloadData or a network dialog's OK armed it,
            // unless closeLoadingDialog removed it first, which happens on ACTION_SUCCESS and
            // ACTION_ERROR.
            case -555://播放超时
                playState = 0;
                toast(getString(R.string.play_fail));
                closeLoadingDialog();
                break;
            case 222://请求详情成功
                // A null path, or one of six characters or fewer, counts as no playable address,
                // so the loading dialog is closed and a no-data toast is shown instead of a
                // broadcast.
                if (path != null && path.length() > 6) {
                    firstPlay(path);
                } else {
                    closeLoadingDialog();
                    toast(getString(R.string.get_no_data));
                }
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
            // Posted by downloadData when a local recording file exists; path then holds the
            // stored recording path copied in by isHasRecord.
            case 111:
                firstPlay(path);
                break;
            // Sends the full list and the chosen position rather than a single URL, leaving the
            // receiver of FIRST_PLAY to resolve which song to play.
            case 123:
                Intent intent = new Intent();
                intent.putExtra("songList", (Serializable) allSongList);
                intent.putExtra("position", position);
                intent.setAction("FIRST_PLAY");
                sendBroadcast(intent);
                break;
        }
    }

    /**
     * The title and activityId extras are read before initViews and initDatas because initDatas
     * shows the title and the first list request sends activityId; the player service is started
     * and bound before the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindServiceConnection();
        setContentView(R.layout.current_period_activity);
        title = getIntent().getStringExtra("title");
        activityId = getIntent().getStringExtra("activityId");
        LogUtils.sysout("activityId===============" + activityId);
        initViews();
        initDatas();
        initEvents();
    }

    /**
     * Finds the views and inflates the shared alert-dialog content with no parent, so each
     * MyAlertDialog can attach it later.
     */
    private void initViews() {
        backLast = (ImageView) findViewById(R.id.back_last);
        deleteImage = (ImageView) findViewById(R.id.back_next_imageview);
        centerText = (TextView) findViewById(R.id.center_text);
        listView = (ListView) findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) findViewById(R.id.fragment_works_default);
        dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);
    }

    /**
     * 初始化数据源
     */
    private void initDatas() {
        // Fills the title, keeps the delete icon hidden, gets the download database, requests page
        // 1, then creates and registers the playback receiver; the request's result arrives later
        // through message 11.
        centerText.setText(title);
        deleteImage.setVisibility(View.INVISIBLE);
        deleteImage.setImageResource(R.drawable.delete);
        dao = DownloadManager.getDownloadManager(this);
        initDataes(page + "");
        bindServiceConnection();
        myBD = new Mybroad();
        zhuce();
    }

    /**
     * 注册播放状态广播接收
     */
    private void zhuce() {
        // Registers Mybroad for the playback actions it inspects; onDestroy unregisters it, so the
        // two calls must stay paired or the receiver outlives the activity.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_MAXTIME");//当前音乐的长度
        mFilter.addAction("ACTION_NOWTIME");//当前音乐的时间
        mFilter.addAction("ACTION_NOWMUSIC");//播放的音乐
        mFilter.addAction("ACTION_BUFFER");//缓冲进度
        mFilter.addAction("ACTION_COMPLETE");//播放完成,提示信息
        mFilter.addAction("ACTION_SEEKBAR_FULL");//进度条拖动完成
        mFilter.addAction("ACTION_SUCCESS");//播放成功
        mFilter.addAction("ACTION_ERROR");//播放失败
        mFilter.addAction("ACTION_CHANGEMUSIC");
        mFilter.addAction("NEW_SONG");
        mFilter.addAction("REPEAT_SONG");
        registerReceiver(myBD, mFilter);
    }

    /**
     * 启动并绑定播放服务
     */
    private void bindServiceConnection() {
        // startService keeps MyService running apart from this binding, and bindService delivers
        // its binder to sc, which wraps it as a ServicePlayer.
        serviceIntent = new Intent(this, MyService.class);
        startService(serviceIntent);
        bindService(serviceIntent, sc, BIND_AUTO_CREATE);
    }

    private void initEvents() {
        backLast.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        // Item clicks only matter in delete mode, where they flip that row's check flag and
        // redraw; outside delete mode a click shows only a toast.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toast("点击条目" + position);
                if (mAdapter.isDeleteState()) {
                    arrCheck.set(position, !arrCheck.get(position));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back first leaves delete mode and closes the bottom popup; only outside delete mode
            // does it finish the screen.
            case R.id.back_last:
                if (mAdapter != null && mAdapter.isDeleteState()) {
                    mAdapter.deleteState = false;
                    mAdapter.notifyDataSetChanged();
                    popWnd.dismiss();
                } else {
                    finishActivity();
                }
                break;
            case R.id.back_next_imageview:
                // Entering delete mode pauses playback, resets the adapter's play indicators,
                // appends a false flag per row, and shows the select-all and delete popup.
                musicPlay(false);
                if (mAdapter != null) {
                    mAdapter.changeArrMediaPlay();
                    mAdapter.deleteState = true;
                    for (int i = 0; i < mAdapter.beanList.size(); i++) {
                        arrCheck.add(i, false);
                    }
                    mAdapter.setArrCheck(arrCheck);
                    mAdapter.notifyDataSetChanged();
                    showDeleteBottom();
                }
                break;
        }
    }

    /**
     * 显示删除的布局
     */
    private void showDeleteBottom() {
        // Builds a new bottom popup each time delete mode starts; popWnd keeps the latest one so
        // back handling can dismiss it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(contentView);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        CheckBox selectAll = (CheckBox) contentView.findViewById(R.id.select_all);
        ImageView selectDelete = (ImageView) contentView.findViewById(R.id.select_delete);
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking or unchecking select-all sets every row's flag to that same value and
                // pushes arrCheck back to the adapter.
                if (!isChecked) {
                    for (int i = 0; i < mAdapter.beanList.size(); i++) {
                        arrCheck.set(i, false);
                    }
                } else {
                    for (int i = 0; i < mAdapter.beanList.size(); i++) {
                        arrCheck.set(i, true);
                    }
                }
                mAdapter.setArrCheck(arrCheck);
                mAdapter.notifyDataSetChanged();
            }
        });
        selectDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("删除");
                LogUtils.w("ListUtils", "size1===" + mAdapter.beanList.size());
                // Walks from the last index down so removing an entry does not shift rows not yet
                // visited; with flags [true, false, true], index 2 and then index 0 go, leaving
                // the unchecked row at index 0. Each checked row is also removed from local
                // storage through dao.deleteLocalSong using its id and type.
                for (int i = arrCheck.size() - 1; i >= 0; i--) {
                    if (arrCheck.get(i)) {//如果是true那么移除对应位置的数据
                        dao.deleteLocalSong(mAdapter.beanList.get(i).getId(), mAdapter.beanList.get(i).getType());
                        mAdapter.beanList.remove(i);
                        arrCheck.remove(i);
                    }
                }
                LogUtils.w("ListUtils", "size2===" + mAdapter.beanList.size());
                if (allSongList.size() == 0) {
                    listView.setVisibility(View.INVISIBLE);
                    mAdapter.deleteState = false;
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        View rootview = LayoutInflater.from(this).inflate(R.layout.my_accompany_activity, null);
        popWnd.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 播放音乐集合
     */
    public void playMp3() {
        // Stops the in-process PlayerManager player if it is playing, arms the 12-second -555
        // timeout, then after 100 ms posts 123, which broadcasts the list and position.
        if (PlayerManager.getPlayer().isPlaying()) {
            PlayerManager.getPlayer().stop();
        }
        //超时处理
        handler.sendEmptyMessageDelayed(-555, 12000);
        handler.sendEmptyMessageDelayed(123, 100);
    }

    /**
     * 获取当期PK的所有比赛曲目！
     *
     * @param page 页码
     */
    private void initDataes(final String page) {
        // Requests one page of the period's songs with the open id, user id, device id and
        // activityId. Return code 0 parses data.list into songList and posts 11; codes 2 and 3
        // post 234 for login; any other code posts -1.
        HomeSingNet2.api_MyPk_Song(BaseApplication.getOpenId(), BaseApplication.getUserId_2(), AppUtil.getdeviceid(this), activityId, page, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("当期PK活动所有比赛曲目列表数据请求失败");
                handler.sendEmptyMessage(-1);
                // Only when the first page fails is a cached JSON string from SharedPrefManager
                // parsed with the same "list" key; an empty or missing cache, or a parse error,
                // posts no 11, so the screen stays as it was.
                if (page.equals("1")) {
                    String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            songList = CurrentPeriodBean.arrayCurrentPeriodBeanFromData(data, "list");
                            handler.sendEmptyMessage(11);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("当期PK活动所有比赛曲目列表请求数据:" + data);
                int code = JsonParserFirst.getRetCode(data);
                switch (code) {
                    case 0:
                        try {
                            JSONObject jsonData = new JSONObject(data).getJSONObject("data");
                            songList = CurrentPeriodBean.arrayCurrentPeriodBeanFromData(jsonData.toString(), "list");
                            handler.sendEmptyMessage(11);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(11);
                        }
                        break;
                    case 2:
                    case 3:
                        handler.sendEmptyMessageDelayed(234, 100);
                        break;
                    default:
                        handler.sendEmptyMessage(-1);
                        break;
                }
            }
        });

    }

    /**
     * 获取曲目列表的下载状态
     *
     * @param songList 歌曲列表
     * @param listSize 下载状态位置的偏移量
     */
    private void getHotDownloadStatue(List<CurrentPeriodBean> songList, int listSize) {
        // For each non-null row, checks whether its original, accompaniment, lrc and krc files all
        // exist before asking dao whether the whole set is recorded as downloaded. Any missing
        // file makes the status depend only on whether DownloadAllService is waiting on that song.
        // Example: an audio row for singer S and song T needs mp3Dir/S-T.mp3, accDir/S-T.mp3,
        // lrcDir/S-T.lrc and krcDir/S-T.krc. listSize shifts the keys, so with offset 20 row 0 is
        // stored at 20; this class passes 0.
        if (songList != null && songList.size() > 0) {
            for (int i = 0; i < songList.size(); i++) {
                CurrentPeriodBean homeBean = songList.get(i);
                if(homeBean == null) continue;
                String songId = homeBean.getId();
                String musicType = homeBean.getType();
                String songName = homeBean.getSongName();
                String singerName = homeBean.getSingerName();
                // ids, types, names and singerNames only grow and are read by list position; every
                // non-null bean adds an entry, so they stay in step with the adapter while this
                // runs once per list.
                ids.add(songId);
                types.add(musicType);
                names.add(songName);
                singerNames.add(singerName);
                imgCoverList.add(homeBean.getImgAlbumUrl());
                if (songId != null && musicType != null && songName != null && singerName != null) {
                    File ycFile = null, bzFile = null;
                    if ("video".equals(musicType)) {
                        ycFile = new File(mp4Dir + singerName + "-" + songName + ".mp4");
                        bzFile = new File(accDir + singerName + "-" + songName + ".mp4");
                    } else if ("audio".equals(musicType)) {
                        ycFile = new File(mp3Dir + singerName + "-" + songName + ".mp3");
                        bzFile = new File(accDir + singerName + "-" + songName + ".mp3");
                    }
                    File lrcFile = new File(lrcDir + singerName + "-" + songName + ".lrc");
                    File krcFile = new File(krcDir + singerName + "-" + songName + ".krc");
                    // ycFile is tested for null first: a type other than video or audio leaves
                    // both ycFile and bzFile null, and the short-circuit keeps bzFile.exists()
                    // from being reached.
                    if (ycFile == null || !lrcFile.exists() || !ycFile.exists() || !bzFile.exists() || !krcFile.exists()) {
                        boolean isWaiting = DownloadAllService.isWaiting(songId, musicType);
                        if (isWaiting) {
                            downloadStatue = 1;
                        } else {
                            downloadStatue = 0;
                        }
                    } else {
                        boolean isAllDownload = dao.isAllDownload(homeBean.getActivityId(), songId, musicType);
                        if (isAllDownload) {//下载完成
                            downloadStatue = 3;
                        } else {//下载中或等待或未下载
                            boolean isWaiting = DownloadAllService.isWaiting(songId, musicType);
                            if (isWaiting) {
                                downloadStatue = 1;
                            } else {
                                downloadStatue = 0;
                            }
                        }
                    }
                }
                // The key adds the offset to the row index, so statuses written for a later page
                // land after the earlier rows instead of over them.
                isDownloadList.put(i + listSize, downloadStatue);
            }
            if (mAdapter != null) {
                mAdapter.setIsDownloadList(isDownloadList);
            }
        }
    }

    /**
     * Returning to the screen redraws play indicators and recomputes the downloaded flags, since
     * downloads can finish while another screen is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {//初始化时改变播放状态
            mAdapter.changeArrMediaPlay();
            mAdapter.notifyDataSetChanged();
        }
        getArrDownload();
    }

    /**
     * Sends ACTION_STOP whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopMusic();
    }

    private void stopMusic() {
        Intent intent = new Intent();
        intent.setAction("ACTION_STOP");
        sendBroadcast(intent);
    }

    /**
     * 获取下载的状态
     */
    private void getArrDownload() {
        // Rebuilds arrDownload with one dao.isAllDownload result per adapter row, keyed by the
        // row's activity id, song id and type, then redraws; with no adapter yet it does nothing.
        if (mAdapter != null) {
            arrDownload.clear();
            for (int i = 0; i < mAdapter.beanList.size(); i++) {
                CurrentPeriodBean hotSong = mAdapter.beanList.get(i);
                arrDownload.add(i, dao.isAllDownload(hotSong.getActivityId(), hotSong.getId(), hotSong.getType()));
            }
            mAdapter.setArrDownload(arrDownload);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置条目下载、拍唱的点击监听
     */
    private void setPracticeSongListener() {
        // Handles row buttons by tag. Tag 0 downloads after the network checks. Tag 2 sets
        // BaseApplication.isStop and calls the adapter's setOnError with the row's id and type.
        // Tag 3 loads the row's stored SongDetail and asks for camera permission under request
        // code 2.
        mAdapter.setiPracticeSongClick(new ChooseSongAdapter.IPracticeSongClick() {
            @Override
            public void practiceSongClick(int position, int tag) {
                switch (tag) {
                    case 0://下载
                        // wifiState 0 and 1 always ask first and store 0 as the notice flag when
                        // the user agrees; 3 and 4 download at once; 5 only shows a no-network
                        // toast.
                        switch (BaseApplication.wifiState) {
                            case 0:
                            case 1:
                                netNotice(position, 0);
                                break;
                            case 2:
                                // With wifiState 2 the prompt appears unless
                                // BaseApplication.isNoticeOnce is already 1. When it is, break is
                                // skipped and control falls into the direct-download cases, so one
                                // agreement that stored flag 1 silences later prompts.
                                if (BaseApplication.isNoticeOnce != 1) {
                                    netNotice(position, 1);
                                    break;
                                }
                            case 3:
                            case 4:
                                startDownload(position);
                                break;
                            case 5:
                                toast(getString(R.string.no_net));
                                break;
                        }
                        break;
                    case 2:
                        BaseApplication.isStop = true;
                        if (mAdapter != null) {
                            mAdapter.setOnError(position, ids.get(position), types.get(position));
                        }
                        break;
                    case 3://拍唱
                        try {
                            // selectSong sits inside the try, so a failing lookup or out-of-range
                            // position only prints the stack trace and skips the permission
                            // request.
                            songDetail = dao.selectSong(activityId, ids.get(position), types.get(position));
                            requestPermission(new String[]{Manifest.permission.CAMERA}, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });
    }

    /**
     * 请求歌曲详情
     */
    private void getSongDetail(String songId1, String musicType1) {

        // Fetches the song's playback details, copies the returned SongBean fields into the
        // current-song fields, posts an empty sticky SongBean on EventBus and then posts 222 to
        // play path. A request failure or non-zero code posts -11; a JSON error posts nothing,
        // leaving any armed -555 timeout to end the attempt.
        SongUrl.api_SongUrl_Mp3(songId1, "0", "n", "1", musicType1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("TAG", "在线听歌数据,请求失败");
                handler.sendEmptyMessage(-11);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String allData = response.body().string();//请求数据
                int code = JsonParserFirst.getRetCode(allData);
                LogUtils.sysout("6666666在线听歌数据：" + allData);
                if (code == 0) {
                    LogUtils.sysout("555在线听歌数据：" + allData);
                    try {
                        JSONObject json = new JSONObject(allData);
                        JSONObject data = json.getJSONObject("data");
                        songBean = SongBean.objectFromData(data.toString());//作品信息
                        musicType = songBean.getType();
                        songName = songBean.getname();
                        singerName = songBean.getsingerName();
                        imgHead = songBean.getimgHead();
                        path = songBean.getYcUrl();
                        lrcUrl = songBean.getGcUrl();//歌词
                        krcUrl = songBean.getToneUrl();
                        imgAlbumUrl = songBean.getimgAlbumUrl();
                        num = songBean.getnum();
                        size = songBean.getSize();
                        EventBus.getDefault().postSticky(new SongBean());//主动粘性事件
                        handler.sendEmptyMessage(222);//播放
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(-11);//音乐播放失败
                }
            }
        });
    }

    /**
     * 下载时的网络提示
     */
    private void netNotice(final int position, final int isNoticeOnce) {
        // Detaches the shared dialog view, then asks before downloading; OK stores the given flag
        // in BaseApplication.isNoticeOnce and starts the download, while Cancel runs no code of
        // its own.
        FrameLayout parent = (FrameLayout) dialog.getParent();
        if (parent != null) {
            parent.removeView(dialog);
        }
        new MyAlertDialog(this, dialog).builder()
                .setMsg(getString(R.string.wifiDisconnected_notice))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.isNoticeOnce = isNoticeOnce;
                        startDownload(position);
                    }
                })
                .setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * 开始下载资源
     */
    private void startDownload(int position) {
        // Marks the row as waiting in the adapter, then hands DownloadAllService, with
        // ACTION_START, a ParameterBean built from the parallel lists at the same position; those
        // lists must already hold an entry for that position.
        toast("《" + names.get(position) + "》" + getString(R.string.download_msg));
        mAdapter.setWaitDownload(position, ids.get(position), types.get(position));
        Intent intent = new Intent(CurrenPeriodActivity.this, DownloadAllService.class);
        ParameterBean parameterBean = new ParameterBean(ids.get(position), types.get(position),
                names.get(position), singerNames.get(position), position);
        parameterBean.setImgCover(imgCoverList.get(position));
        Bundle bundle = new Bundle();
        bundle.putSerializable("parameterBean", parameterBean);
        intent.putExtras(bundle);
        intent.setAction("ACTION_START");
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAdapter != null && mAdapter.isDeleteState() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mAdapter.deleteState = false;
            mAdapter.notifyDataSetChanged();
            popWnd.dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getInstance().finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击条目播放歌曲
     *
     * @param ycUrl 音乐路径
     */
    private void firstPlay(String ycUrl) {
        // Broadcasts the resolved URL with the list, position, lyric URLs and names; audio uses
        // FIRST_PLAY and video FIRST_PLAY_VIDEO. Only video plays are written to the played
        // history, stamped with the current time in milliseconds.
        Intent intent = new Intent();
        LogUtils.sysout("85955555555 ycUrl=" + ycUrl);
        intent.putExtra("ycUrl", ycUrl);
        intent.putExtra("songList", (Serializable) allSongList);
        intent.putExtra("position", position);
        intent.putExtra("lrcUrl", lrcUrl);
        intent.putExtra("krcUrl", krcUrl);
        intent.putExtra("songName", songName);
        intent.putExtra("singerName", singerName);
        if ("audio".equals(musicType)) {
            intent.setAction("FIRST_PLAY");
        } else if ("video".equals(musicType)) {
            intent.setAction("FIRST_PLAY_VIDEO");
        }
        sendBroadcast(intent);
        if ("video".equals(musicType)) {
            long time = System.currentTimeMillis();
            PlayedHistory history = new PlayedHistory(songId, songName, singerName, musicType, time, imgHead, num, null, imgAlbumUrl, size);
            HistoryDBManager.getHistoryManager().insert(history);
        }
    }

    /**
     * 播放音乐
     * 播放状态：1、暂停；2、继续播放；0、播放音乐
     */
    @Override
    public void playMusic(MessageBean msg) {
        // The state written back into msg is the one the row should show next, so a pause (1)
        // becomes 2 and a resume (2) or a fresh play (0) becomes 1; only a fresh play records the
        // position and starts the list through playMp3.
        super.playMusic(msg);
        if (msg.getPlayState() == 1) {//暂停
            LogUtils.w("playstate", "=44444444===");
            msg.setPlayState(2);
            musicPlay(false);
        } else if (msg.getPlayState() == 2) {//继续播放
            LogUtils.w("playstate", "=5555555555===");
            msg.setPlayState(1);
            musicPlay(true);
        } else if (msg.getPlayState() == 0) {//播放
            LogUtils.w("playstate", "=66666666===");
            msg.setPlayState(1);
            position = msg.getPosition();
            playMp3();
        }
    }

    /**
     * Pauses (false) or resumes (true) through the ACTION_ISPLAY broadcast; onClick, onDestroy and
     * the completion handler all pass false.
     */
    private void musicPlay(boolean isplay) {
        Intent intent = new Intent();
        intent.putExtra("isplay", isplay);
        intent.setAction("ACTION_ISPLAY");
        sendBroadcast(intent);
    }

    /**
     * 断网时提示打开网络
     */
    private void playNetDialog() {
        // Shown when the receiver reports error tag 3. The pending timeout is removed while the
        // user decides; OK re-arms it for 12 seconds and broadcasts ACTION_ENSURE, and Cancel
        // closes the loading dialog and leaves the screen.
        handler.removeMessages(-555);
        FrameLayout parent = (FrameLayout) dialog.getParent();
        if (parent != null) {
            parent.removeView(dialog);
        }
        new MyAlertDialog(this, dialog).builder()
                .setMsg(getString(R.string.wifiDisconnected_notice2))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessageDelayed(-555, 12000);
                        intent = new Intent();
                        intent.setAction("ACTION_ENSURE");
                        sendBroadcast(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeLoadingDialog();
                        finishActivity();
                    }
                }).show();
    }

    /**
     * 点击播放的时候提示用户网络不允许播放
     */
    private void playNetDialog(final String songId1, final String musicType1, final int isNoticeOnce) {
        // Variant used before fetching song details: OK re-arms the timeout, stores the notice
        // flag and calls getSongDetail with the captured id and type; Cancel closes loading and
        // leaves the screen.
        handler.removeMessages(-555);
        FrameLayout parent = (FrameLayout) dialog.getParent();
        if (parent != null) {
            parent.removeView(dialog);
        }
        new MyAlertDialog(CurrenPeriodActivity.this, dialog).builder()
                .setMsg(getString(R.string.wifiDisconnected_notice))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessageDelayed(-555, 12000);
                        BaseApplication.isNoticeOnce = isNoticeOnce;
                        getSongDetail(songId1, musicType1);
                    }
                })
                .setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeLoadingDialog();
                        finishActivity();
                    }
                }).show();
    }

    /**
     * 关闭Dialog
     */
    public void closeLoadingDialog() {
        // Always removes the -555 timeout first, so every success, error or no-data path also
        // cancels the timeout toast; the progress dialog is cancelled and cleared only while the
        // activity is not finishing.
        handler.removeMessages(-555);
        if (null != processDia && this != null && !isFinishing()) {
            if (processDia.isShowing()) {
                processDia.cancel();
            }
            processDia = null;
        }
    }

    /**
     * 播放时获取详情
     * 播放发起的请求
     *
     * @param songId1    歌曲Id
     * @param musicType1 音乐类型
     */
    private void requestSong(final String songId1, final String musicType1) {
        // Applies the same network gating as downloads before fetching song details; with
        // wifiState 5 it closes loading and shows a toast instead.
        switch (BaseApplication.wifiState) {
            case 0:
            case 1:
                playNetDialog(songId1, musicType1, 0);//弹出提示窗口
                break;
            // Same fall-through as the download switch; this reads BaseApplication.isNoticeOnce,
            // which the dialog's OK button writes.
            case 2:
                if (BaseApplication.isNoticeOnce != 1) {
                    playNetDialog(songId1, musicType1, 1);
                    break;
                }
            case 3:
            case 4:
                getSongDetail(songId1, musicType1);
                break;
            case 5:
                closeLoadingDialog();
                toast(getString(R.string.no_net));
                break;
        }
    }

    //下载数据
    public void downloadData() {
        // Prepares to play from the current-song fields: stops PlayerManager, arms the timeout and
        // resets isRecord, isDownload and downloadStatue. A stored recording whose file still
        // exists plays after 100 ms via 111; one whose file is gone has its oriPath column set to
        // null before an online request; with no recording, requestSong is called directly.
        if (PlayerManager.getPlayer().isPlaying()) {
            PlayerManager.getPlayer().stop();
        }
        //超时处理
        handler.sendEmptyMessageDelayed(-555, 12000);
        isRecord = false;
        isDownload = false;
        downloadStatue = 0;
        if (isHasRecord()) {//是否录音
            if (isHasFile(musicType)) {
                handler.sendEmptyMessageDelayed(111, 100);//播放录音
            } else {
                dao.setFieldNull("oriPath", null, songId, musicType);
                requestSong(songId, musicType);
            }
        } else {
            requestSong(songId, musicType);//直接联网播放原唱
        }
    }

    /**
     * 判断是否有录音
     *
     * @return true 有，false 无
     */
    private boolean isHasRecord() {
        // Reads the SongDetail for activityId, songId and musicType; a non-empty oriPath means a
        // recording exists, and its stored path, names, lyric paths, images and size replace the
        // current-song fields so firstPlay uses the local copy.
        SongDetail songDetail = dao.selectSong(activityId, songId, musicType);
        String url = songDetail.getOriPath();
        if (url != null && !url.equals("")) {
            isRecord = true;
            path = songDetail.getOriPath();
            imgAlbumUrl = songDetail.getImgAlbumUrl();
            songName = songDetail.getSongName();
            singerName = songDetail.getSingerName();
            lrcUrl = songDetail.getLrcPath();
            krcUrl = songDetail.getKrcPath();
            imgHead = songDetail.getImgHead();
            size = songDetail.getSize();
        } else {
            isRecord = false;
        }
        return isRecord;
    }

    /**
     * 判断音乐本地文件是否存在
     *
     * @param musicType 音乐类型
     * @return 返回是否存在
     */
    private boolean isHasFile(String musicType) {
        // Checks only the original file built from the current singer and song names; a type other
        // than audio or video returns isDownload unchanged, which downloadData has just set to
        // false.
        if ("audio".equals(musicType)) {//判断audio文件是否存在
            File file = new File(mp3Dir + singerName + "-" + songName + ".mp3");
            isDownload = file.exists();
        } else if ("video".equals(musicType)) {//判断video文件是否存在
            File file = new File(mp4Dir + singerName + "-" + songName + ".mp4");
            isDownload = file.exists();
        }
        return isDownload;
    }

    /**
     * Only stores the row, its download flag and its bean; navigation waits for permissionSuccess
     * with request code 3, after the storage, camera and audio permissions are granted.
     */
    @Override
    public void onItemPK(int position, boolean isDownload, CurrentPeriodBean currentPeriodBean) {
        this.position = position;
        this.isDownload = isDownload;
        this.currentPeriodBean = currentPeriodBean;
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 3);

    }

    /**
     * Ignores every request code but 3. When BaseApplication.isStop is true, the row's song name
     * is stored in downingname and OpenCameraActivity opens with position, isDownload and the
     * bean; otherwise a toast names the song in downingname as still downloading.
     */
    @Override
    public void permissionSuccess(int request_code_permission) {
        super.permissionSuccess(request_code_permission);
        if (request_code_permission != 3) {
            return;
        }
        if (BaseApplication.isStop) {
            BaseApplication.downingname = currentPeriodBean.getSongName();
            Intent intent = new Intent(CurrenPeriodActivity.this, OpenCameraActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("isDownload", isDownload);
            LogUtils.sysout("+++++++++++++" + currentPeriodBean.getActivityId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentPeriod", currentPeriodBean);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            toast("《" + BaseApplication.downingname + "》正在下载，请稍后。");
        }
    }

    /**
     * Pauses playback, unbinds sc and unregisters the receiver; myBD is checked for null because
     * it is created in initDatas rather than at declaration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPlay(false);
        unbindService(sc);
        if (myBD != null) {
            unregisterReceiver(myBD);
        }
    }

    /**
     * 服务连接获取ServicePlayer实例
     */
    private final ServiceConnection sc = new ServiceConnection() {
        // Wraps the binder from MyService as the ServicePlayer AIDL interface; on disconnection
        // servicePlayer keeps its last value.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            servicePlayer = ServicePlayer.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Fields describing the song being played, shared across methods: isHasRecord, the
     * getSongDetail response and NEW_SONG broadcasts write them, and firstPlay, isHasFile and the
     * history insert read them.
     */
    public String imgHead;
    public String lrcUrl;
    private String krcUrl;
    public String imgAlbumUrl;
    private int num;
    private String size;

    private String path;
    public String songName, songId;
    public String singerName;
    /**
     * musicType starts as video, so until a song is chosen firstPlay would send FIRST_PLAY_VIDEO
     * and isHasFile would look for an .mp4 file.
     */
    public String musicType = "video";


    /**
     * 播放状态广播
     */
    class Mybroad extends BroadcastReceiver {
        /**
         * Reacts to playback broadcasts: completion resets the adapter's play state, pauses and
         * redraws; success closes loading and sets playState to 1; error clears playState and
         * picks a message by tag; NEW_SONG replaces the current-song fields.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.w("TAG1", intent.getAction());
            LogUtils.sysout("11111111111111");
            if (intent.getAction().equals("ACTION_MAXTIME")) {//音乐总时长
                int maxtime = intent.getIntExtra("maxtime", 0);
            } else if (intent.getAction().equals("ACTION_NOWTIME")) {//当前进行的时间位置
                int nowtime = intent.getIntExtra("nowtime", 0);
            } else if (intent.getAction().equals("ACTION_COMPLETE")) {//播放完成，提示信息
                if (mAdapter != null) {
                    mAdapter.playState = 0;
                    musicPlay(false);
                    mAdapter.changeArrMediaPlay();
                    mAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("ACTION_BUFFER")) {//缓冲进度
                int buffer = intent.getIntExtra("buffer", 0);
                LogUtils.w("TAG1", "缓冲进度>>>>：" + buffer);
            } else if (intent.getAction().equals("ACTION_SEEKBAR_FULL")) {//监听seekbar滚动条拖动的时候
                int seekbar = intent.getIntExtra("seekbar", 0);
            } else if (intent.getAction().equals("ACTION_SUCCESS")) {//播放成功
                closeLoadingDialog();
                playState = 1;
            } else if (intent.getAction().equals("ACTION_ERROR")) {//播放失败
                LogUtils.sysout("22222222222222222222222");
                playState = 0;
                closeLoadingDialog();
                int tag = intent.getIntExtra("tag", -1);
                // Tag -1 (no extra) and 0 show a generic failure, 1 a no-network toast, 2 posts
                // -11 and 3 opens the network dialog; any other tag only closes loading.
                switch (tag) {
                    case -1:
                    case 0:
                        toast(getString(R.string.play_fail));
                        break;
                    case 1:
                        toast(getString(R.string.no_net));
                        break;
                    case 2:
                        handler.sendEmptyMessage(-11);
                        break;
                    case 3:
                        playNetDialog();
                        break;
                }

            } else if (intent.getAction().equals("ACTION_CHANGEMUSIC")) {

            } else if (intent.getAction().equals("NEW_SONG")) {//下一首
                // Keeps the current-song fields in step with the song the player moved to, so a
                // later firstPlay or history insert describes the new song; position keeps its old
                // value if the extra is absent.
                songId = intent.getStringExtra("songId");
                musicType = intent.getStringExtra("musicType");
                imgAlbumUrl = intent.getStringExtra("imgAlbumUrl");
                songName = intent.getStringExtra("songName");
                singerName = intent.getStringExtra("singerName");
                lrcUrl = intent.getStringExtra("lrcUrl");
                krcUrl = intent.getStringExtra("krcUrl");
                imgHead = intent.getStringExtra("imgHead");
                position = intent.getIntExtra("position", position);
            } else if (intent.getAction().equals("REPEAT_SONG")) {//重播

            }
        }
    }
}
