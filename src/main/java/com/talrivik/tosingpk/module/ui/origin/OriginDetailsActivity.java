/*
 * Plays one user work, audio or video, picked from id lists passed in the intent, and shows around
 * it a header with counts, a paged comment list, floating comments, two-line lyrics, a strip of
 * product images and buttons to like, follow, send flowers, share, report or sing the song.
 * onCreate reads workIds, songIds, userIds and position, attaches PracticeMusicFragment (whose
 * surface shows video) and calls getNetData, which asks for the work detail and the first comment
 * page. The network callbacks only store results in fields such as originDetalt, commentReply and
 * responsemsg and post a "what" code through handler; handMsg then updates the views, and code 0
 * runs initData, which ends in setData preparing the MediaPlayer. While playing, mRunnable ticks
 * every 100 ms to move the seek bar and the lyrics. Previous and next buttons move position around
 * the lists and rerun the same load, so songId, originalId, originalUserId, musicType and current
 * are shared by almost every method.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.DateUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.RandomImage;
import com.talrivik.tosingpk.common.utils.ScreenUtils;
import com.talrivik.tosingpk.common.utils.SongDataNumb;
import com.talrivik.tosingpk.common.utils.SuperPlayerUtils;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.FlikerProgressBar;
import com.talrivik.tosingpk.common.view.MyAlertDialog;
import com.talrivik.tosingpk.common.view.PowerManagerUtil;
import com.talrivik.tosingpk.common.view.StrokeTextView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.db.ParameterBean;
import com.talrivik.tosingpk.module.db.WorksManager;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.entry.Dynamic;
import com.talrivik.tosingpk.module.entry.OriginDetailBean;
import com.talrivik.tosingpk.module.entry.OriginDetaltNum;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.interfaces.ISetProgress;
import com.talrivik.tosingpk.module.musicInfo.LrcContent;
import com.talrivik.tosingpk.module.musicInfo.LrcUtil;
import com.talrivik.tosingpk.module.musicInfo.TimeUtil;
import com.talrivik.tosingpk.module.music_download.downloadservice.DownloadAllService;
import com.talrivik.tosingpk.module.music_download.net.SongUrl;
import com.talrivik.tosingpk.module.ui.ShowWebContActivity;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.listening.PlayerManager;
import com.talrivik.tosingpk.module.ui.music_download.receiver.MusicReceiver;
import com.talrivik.tosingpk.module.ui.origin.adapter.OriginDetailsAdapter;
import com.talrivik.tosingpk.module.ui.origin.barrage.BarrageView;
import com.talrivik.tosingpk.module.ui.origin.fragment.PracticeMusicFragment;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;
import com.talrivik.tosingpk.module.ui.other.HomeListener;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.account.RechargeFlowerActivity;
import com.talrivik.tosingpk.module.ui.recordmusic.OpenCameraActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The interfaces make this activity the single receiver of row clicks from OriginDetailsAdapter,
 * MediaPlayer events, cache progress from HttpProxyCacheServer (via CacheListener) and download
 * progress (via ISetProgress); setData later replaces the OnPreparedListener registered in
 * onCreate with its own anonymous one.
 */
public class OriginDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterCommonListener<Dynamic.ResultBean>, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, CacheListener, ISetProgress, MediaPlayer.OnInfoListener {
    private String songName;
    private String singerName = "";
    private String activityId;
    private String songId;
    private ImageView bt_back;
    private TextView comment;
    private TextView like;
    private TextView duration;
    private TextView flower;
    private Timer sfvtimer;
    private TextView have_all_count;
    private String songType = "";
    private Button send_flower;
    private ImageView show_flower;
    private LinearLayout get_flower;
    private TextView top_text;
    private LinearLayout hzls_show;
    private MediaPlayer mediaPlayer;
    private TextView store_chang;
    private TextView share;
    /**
     * Last playback position in milliseconds, refreshed by mRunnable; updateLrc matches lyric
     * lines against it, and MySurface seeks back to it when the video surface is recreated.
     */
    private int current;
    /**
     * Playback position captured on ACTION_DOWN over the video; horizontal drags seek relative to
     * this value rather than to the live position.
     */
    private int currentPosition;
    private SeekBar seekBar;
    /**
     * Duration in milliseconds read in onPrepared; a value of 1 or less is treated as "cannot
     * play", and it is also the seek bar maximum, so seek bar progress is in milliseconds.
     */
    private int total;
    private TwinklingRefreshLayout refreshLayout;
    private TextView tosing;
    private CircleImageView head_singer_image;
    private RelativeLayout other_top;
    private CheckBox play;
    private ImageView list_count;
    private ImageView close_flower;
    private CustomEditText flower_count;
    private ImageView ivLast;
    private ImageView ivNext;
    private FragmentTransaction transaction;
    Intent intent;
    /**
     * workIds, songIds and userIds are parallel lists indexed by position: entry i gives the work
     * id (originalId), its song id and its owner's user id.
     */
    private ArrayList<String> workIds;
    private ArrayList<String> songIds;
    private ArrayList<String> userIds;
    private ArrayList<String> names;
    /**
     * Index into the three id lists, read from the "postion" extra; it defaults to 0 and wraps
     * around in checkUrlIsdownload.
     */
    private int position;
    private boolean isRight;
    /**
     * Set by changView: true when the video is at least as tall as it is wide, which selects the
     * half-size layout.
     */
    private boolean changMin;
    /**
     * Set only by onNewIntent; once true, a successful detail response always posts code 0 (full
     * reload including playback) even when getnewdata asks for a header-only refresh.
     */
    private boolean isNewIntent;
    /**
     * Text typed in the share-to-homepage dialog, sent as the remark of a type "2" share.
     */
    String remark = null;
    /**
     * Share type sent to the server: "1" after sharing to an outside platform, "2" for reposting
     * to the app's own homepage.
     */
    String tempType = "0";
    private int ImageOnFail = R.drawable.default_icon;
    private String[] itemText = null;
    private LinearLayout popwindow;
    /**
     * Pixel size of the current video from MediaPlayer; changView replaces zeros with screen width
     * and a 16:9 height, so divisions by video_width are safe there.
     */
    private int video_width;
    private int video_height;
    /**
     * Touch start point shared by the video touch listener and the refresh layout touch listener;
     * isup records the last vertical gesture: 0 for a downward drag, 1 for an upward drag, -1 for
     * a tap.
     */
    float touchX = 0;
    float touchY = 0;
    int isup = -1;
    private TextView head_song_name;
    private TextView head_singer_name;
    private TextView head_times;
    private ImageView head_details_attention;
    private ImageView head_details_collect;
    private TextView head_content;
    private TextView head_like_count;
    private TextView head_listen_count;
    private TextView head_flower_count;
    private TextView head_comment_count;
    private TextView head_share_count;
    private PracticeMusicFragment fragment;
    /**
     * True while the top bar is hidden, meaning the next tap shows it and starts the 3 second hide
     * timer.
     */
    boolean isToVisibility = true;
    boolean isbig = true;
    /**
     * True when the video frame is in its enlarged audio layout or its half-size portrait layout;
     * toChangStoreVisibility consults it.
     */
    boolean vidiotobig = false;
    /**
     * Screen width and its 16:9 height, used as the reference width when scaling video frames.
     */
    private int audio_width = 0, audio_height = 0;
    private BarrageView origin_barrage;
    private TextView head_activity_name;
    private ImageView head_work_top;
    private StrokeTextView last_lrcTv;
    private LinearLayout show_hide;
    private LinearLayout store;
    private ImageView play_music_bg;
    private Button barrage;
    private TextView do_chongzhi;
    private ListView mListView;
    private FrameLayout bgParent;
    private FrameLayout sfv_video;
    private ImageView close_open;
    /**
     * True while the product strip is collapsed by the arrow button.
     */
    private boolean isToStoreVisibility = false;
    private ImageView bt_right;
    private RelativeLayout sfv_video_rl;
    private LinearLayout origin_bottom;
    private HorizontalScrollView hzls;
    /**
     * Replaced by the number of products in setStoreData; changStore pages only when it is above
     * 4.
     */
    private int store_count = 12;//橱窗显示数量
    private int store_show_add = 1;
    /**
     * True when tapping the count arrow should open the preset popup; set false while the popup is
     * shown.
     */
    boolean isOtherflower = true;
    /**
     * Raw text and parsed value of the flower count to send; gitFlowercount is subtracted from the
     * cached user balance after a successful send.
     */
    String flowercount = "0";
    int gitFlowercount = 0;
    /**
     * True for refreshes after an action (login, flowers, comment, share): it stops getdetaildata
     * from showing its progress dialog and makes the detail response post 110 (header only)
     * instead of 0 (restart playback).
     */
    boolean getnewdata = false;
    /**
     * Cleared after the first successful detail response; onStart reloads only once this is false
     * and a user is present.
     */
    boolean isfistgetdata = true;
    /**
     * True when the last onStart found no logged-in user, so the next onStart with a user posts
     * code 12 to refresh follow and like state.
     */
    boolean islogin = false;
    /**
     * Maintained by the list scroll listener: true while the list's first item is visible.
     */
    boolean isListViewTop = true;
    /**
     * Inverted switch state: true means floating comments are off and the button offers to open
     * them; play resumes the barrage only when this is false.
     */
    private boolean isOpenBarrage = true;
    private String songImgAlbumUrl = "";
    private String musicType = "";
    private User user = null;
    private String musicUrl;
    /**
     * Index of the lyric line currently shown; updateLrc recomputes it and nextMusic resets it to
     * 0.
     */
    private int line;
    /**
     * Seek offset in milliseconds computed from the horizontal drag distance; reset to 0 on finger
     * up.
     */
    private double deltaTime;
    /**
     * Offset in milliseconds added to current when matching lyric times; nextMusic resets it to 0.
     */
    private int skipTime;
    private Dynamic commentReply;
    private OriginDetailsAdapter madapter;
    /**
     * Replaced from workIds in onCreate; this initial value stays only if the lists are missing or
     * position is out of range, because each lookup is wrapped in try/catch.
     */
    private String originalId = "402883845808f7ca01580902a3ff0006";
    private String originalUserId;
    private String userid = "";
    private String lrcUrl;
    private String curlineLrc;
    private String nextLineLrc;
    private String shareYCUrl;
    private List<LrcContent> lrcLists;
    private int totalLine;
    private SongDetail songDetail;
    private OriginDetailBean originDetalt = new OriginDetailBean();
    private OriginDetaltNum mOriginDetaltNum = new OriginDetaltNum();
    private boolean isAttentioned = false;
    private boolean isCollected = false;
    private int curPage = 1;
    /**
     * All comment rows loaded so far across pages; onLoadMore compares its size with the server
     * total to decide whether more pages exist.
     */
    private List<Dynamic.ResultBean> commentReplyall = new ArrayList<>();
    /**
     * True while the fragment's video surface exists for a video work; setData attaches the
     * display only when this is set.
     */
    private boolean isCreated = false;
    private boolean islast = false;
    /**
     * True from the moment a list entry is opened until setData runs; while true, MySurface
     * neither seeks back to current nor auto-resumes.
     */
    private boolean isFromOtherPage = true;
    String mv_tv = "MV";

    /**
     * Runs on the main thread for every "what" code that this class posts through handler, mostly
     * from network callbacks, and turns the data they stored in fields into view updates.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Only network state 3 turns this into a no-network toast; the loading dialog is
            // closed in every case.
            case -10:
                closeLoadingDialog();
                if (BaseApplication.state == 3) {
                    toast(getString(R.string.no_net));
                }
                break;
            // Posted by failed requests: generic "no data" toast and the loading dialog is
            // dismissed.
            case -1:
                toast(getString(R.string.get_no_data));
                closeLoadingDialog();
                break;
            // First comment page: replaces the adapter contents with the rows just parsed into
            // commentReply.
            case 2:
                //刚进到原创详情页面时
                madapter.setDataList(commentReply.getResult());
                break;
            // Later comment page: appends the new rows below the existing ones.
            case 3:
                madapter.addDataList(commentReply.getResult());
                break;
            // Posted when the work has no comments; the adapter is handed null to add.
            case 4:
                madapter.addDataList(null);
                break;
            // Detail loaded for a freshly opened work: fills the header, the product strip and
            // starts playback.
            case 0:
                initData();
                break;
            // Shows responsemsg, which the callback set just before posting.
            case 1:
                toast(responsemsg);
                break;
            case 1001:
                toast(responsemsg);
                closeLoadingDialog();
                break;
            // Posted after a like request in every outcome, so the header and like button are
            // redrawn from originDetalt whether or not it changed.
            case 666:
                toast(responsemsg);
                setHeadData();
                break;
            // Flowers sent: the cached balance is lowered locally, ids are re-read for the current
            // position, and both detail and first comment page are reloaded as a background
            // refresh.
            case 11:
                toast(getString(R.string.send_success));
                closeFlowerLayout();
                try {
                    // The user may be null here, so the subtraction is wrapped; a failure only
                    // leaves the cached balance unchanged.
                    user.setFlowerQuantity(user.getFlowerQuantity() - gitFlowercount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-reading the ids makes the reload target the work at the current position even
                // if the fields were changed by a detail response.
                try {
                    songId = songIds.get(position);
                    originalId = workIds.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getnewdata = true;
                getdetaildata();
                // 收藏，送花，转发，评论成功，都会刷新一次 原创拆情
                curPage = 1;
                getCommentReplydata();
                break;
            // Posted after returning from login: only the detail is reloaded so follow and like
            // state match the new user.
            case 12:
                try {
                    songId = songIds.get(position);
                    originalId = workIds.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getnewdata = true;
                getdetaildata();
                //登陆回来刷新状态
                break;
            // Posted after commenting, replying or sharing: same refresh as a flower send but
            // without touching the balance.
            case 13:
                try {
                    songId = songIds.get(position);
                    originalId = workIds.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getnewdata = true;
                getdetaildata();
                // 收藏，送花，转发，评论成功，都会刷新一次 原创拆情
                curPage = 1;
                getCommentReplydata();
                break;
            case 104:
                try {
                    songId = songIds.get(position);
                    originalId = workIds.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restarts comment paging at page 1 so the list shows the newest state.
                curPage = 1;
                getCommentReplydata();
                break;
            // Posted one second after the homepage share dialog's send button; uses the remark
            // captured by that dialog.
            case 102:
                tempType = "2";
                sendShareData(tempType, remark);
                break;
            case 123:
                goToShare();
                break;
            // Header-only redraw after a background detail refresh, leaving playback untouched.
            case 110:
                setHeadData();
                break;
            case 111:
                toast(responsemsg);
                setHeadData();
                break;
            // Fallback posted 12 seconds after showLoadingDialog so the dialog cannot stay up
            // forever.
            case 555:
                closeLoadingDialog();
                break;
            // Starts one fade-out/fade-in cycle of the audio background image; inAnim posts this
            // code again, forming a loop every 3 seconds.
            case 333://背景渐变
                outAnim();
                break;
            // Posted by checkUrlIsdownload after position has moved.
            case 1101:
                nextMusic();
                break;
            // Posted 10 seconds after preparation as a playback timeout; onPrepared removes it
            // once it has decided to start or fail.
            case 1111:
                closeLoadingDialog();
                toast(getString(R.string.play_fail));
                break;
            case 1102:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
        }
    }

    HomeListener mHomeWatcher;
    MusicReceiver musicReceiver;
    IntentFilter mFilter;
    FlikerProgressBar flikerProgressBar;
    DownloadManager dao;

    /**
     * Value 2 marks "paused because another screen was opened", which makes
     * MySurface.surfaceChanged resume playback on return and reset it to 0.
     */
    public void setIsNeedPause(int isNeedPause) {
        this.isNeedPause = isNeedPause;
    }

    int isNeedPause;

    /**
     * The receiver is handed this activity as its ISetProgress, the interface whose
     * setDownloadProgress, setFinishImg and setOnException are implemented below; the filter
     * listens for the three download action strings.
     */
    public void registerReceiver() {
        musicReceiver = new MusicReceiver();
        musicReceiver.setiSetProgress(this);
        mFilter = new IntentFilter();
        mFilter.addAction("ACTION_DOWNLOADING");
        mFilter.addAction("ACTION_FINISH");
        mFilter.addAction("ACTION_EXCEPTION");
        registerReceiver(musicReceiver, mFilter);
    }

    /**
     * Guards against onDestroy running before registerReceiver created the receiver.
     */
    public void unRegisterReceiver() {
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }
    }

    /**
     * Paths of the local work, original, accompaniment and lyric files, filled by
     * getDownloadStatue and isWorkExist; setMediaply plays workFile when it exists.
     */
    File ycFile, workFile;
    File lrcFile, krcFile;
    File bzFile;
    WorksManager worksManager;

    /**
     * Order matters: the player and its listeners must exist before initView wires touch seeking
     * to it, the id lists must be read before getNetData picks the work, and the fragment is
     * committed here so its surface can be attached in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origin_details);
        // Keeps the screen on for the life of the activity; onDestroy turns it off again.
        PowerManagerUtil.keepScreenOn(this, true);
        audio_width = ScreenUtils.widthPixels(OriginDetailsActivity.this);
        // 16:9 height of the full screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607 px
        // (integer division).
        audio_height = (audio_width * 9) / 16;
        // 网络提示对话框的布局
        dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);
        dao = DownloadManager.getDownloadManager(this);
        worksManager = WorksManager.getWorksManager(this);
        // Stops the shared background listening player so two sources do not play at once.
        if (PlayerManager.getPlayer().isPlaying()) {
            PlayerManager.getPlayer().stop();
        }
        mediaPlayer = new MediaPlayer();
        // Created once; onStart registers it as the surface callback of the fragment's holder.
        if (mySurface == null) {
            mySurface = new MySurface();
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        intent = getIntent();

        workIds = intent.getStringArrayListExtra("workIds");
        songIds = intent.getStringArrayListExtra("songIds");
        userIds = intent.getStringArrayListExtra("userIds");
        // The extra key is spelled "postion" and must match the sender; if it is absent the field
        // keeps its current value, 0 on first creation.
        position = intent.getIntExtra("postion", position);
        LogUtils.sysout("-------------------------------");
        LogUtils.sysout("-------------------------------");
        LogUtils.sysout("*********传递过来的数据position=" + position);
        // Null lists or an out-of-range position throw here; the exception is swallowed and the
        // previous ids stay in place.
        try {
            songId = songIds.get(position);
            originalId = workIds.get(position);
            LogUtils.sysout("-------------------------------" + songId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        fragment = new PracticeMusicFragment();
        // The fragment fills fl_sfv_video and owns the SurfaceView used for video; its holder and
        // image views are accessed later through public fields and getters.
        transaction.replace(R.id.fl_sfv_video, fragment);
        transaction.commit();
        registerHomeListener();
        registerReceiver();
        initView();

        LogUtils.sysout("----------------onCreate 传递过来的数据position=" + position);

        curPage = 1;
        getnewdata = false;
        // Modal while the detail and first comment page are loading; it closes on success, failure
        // or after 12 seconds.
        showLoadingDialog(this, getString(R.string.loading), false);
        getNetData(curPage);
        // Starts the timer that hides the top bar 3 seconds after opening.
        timeToDo();
    }

    private void getDownloadStatue(String activityId, String songId, String type) {
        isAllDownload = false;
        SongDetail songDetail;
        if (songId != null && type != null) {
            songDetail = dao.selectSong(activityId, songId, type);
            // These locals (the song's singer and name from the download record) shadow the fields,
            // which hold the work owner's name and the loaded work's song name.
            String singerName = songDetail.getSingerName();
            String songName = songDetail.getSongName();
            if (songName != null && singerName != null) {
                int isAll = songDetail.getIsAllDownload();
                if ("video".equals(type)) {
                    // File names follow dir + singer + "-" + song + extension; for video works the
                    // accompaniment is also looked up as .mp4, for audio as .mp3.
                    ycFile = new File(mp4Dir + singerName + "-" + songName + ".mp4");
                    bzFile = new File(accDir + singerName + "-" + songName + ".mp4");
                } else if ("audio".equals(type)) {
                    ycFile = new File(mp3Dir + singerName + "-" + songName + ".mp3");
                    bzFile = new File(accDir + singerName + "-" + songName + ".mp3");
                }
                lrcFile = new File(lrcDir + singerName + "-" + songName + ".lrc");
                krcFile = new File(krcDir + singerName + "-" + songName + ".krc");
                if (lrcFile.exists() && ycFile.exists() && bzFile.exists() && krcFile.exists()) {
                    if (isAll == 2) {
                        isAllDownload = true;
                        tosing.setText(R.string.start_sing);
                        downloadStatue = 3;
                        tosing.setTextColor(getResources().getColor(R.color.app_5f));
                        flikerProgressBar.setVisibility(View.GONE);
                    } else {
                        tosing.setText(R.string.i_sing);
                        tosing.setTextColor(getResources().getColor(R.color.app_5f));
                        flikerProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    tosing.setText(R.string.i_sing);
                    tosing.setTextColor(getResources().getColor(R.color.app_5f));
                    flikerProgressBar.setVisibility(View.GONE);
                }
            } else {
                tosing.setText(R.string.i_sing);
                tosing.setTextColor(getResources().getColor(R.color.app_5f));
                flikerProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断作品是否存在
     */
    private boolean isWorkExist(String workId, final String type) {
        boolean isRecordExist = worksManager.isExit(workId, type);
        if (isRecordExist) {
            if ("audio".equals(type)) {
                workFile = new File(WORKS_PATH + workId + ".mp3");
            } else {
                workFile = new File(WORKS_PATH + workId + ".mp4");
            }
            if (workFile != null && workFile.exists()) {

                return true;
            } else {

                return false;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        workIds = intent.getStringArrayListExtra("workIds");
        songIds = intent.getStringArrayListExtra("songIds");
        userIds = intent.getStringArrayListExtra("userIds");
        position = intent.getIntExtra("postion", position);
        try {
            songId = songIds.get(position);
            originalId = workIds.get(position);
            LogUtils.sysout("-------------------------------" + songId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        isFromOtherPage = true;
        LogUtils.sysout("----------------onNewIntent传递过来的数据position=" + position);
        curPage = 1;
        getnewdata = false;
        showLoadingDialog(this, getString(R.string.loading), false);
        isNewIntent = true;
    }

    /**
     * Selects the work for the current position, then either loads it directly or first asks the
     * user to accept playing without Wi-Fi, based on BaseApplication.wifiState. The curPage
     * parameter is not read; the requests use the field.
     */
    private void getNetData(int curPage) {
        try {
            LogUtils.sysout("----------------11111111111111111=");
            songId = songIds.get(position);
            originalId = workIds.get(position);
            // originalUserId is only refreshed here, so code that reaches getdetaildata by another
            // path keeps the owner of the previously loaded entry until getNetData runs.
            originalUserId = userIds.get(position);
            LogUtils.sysout("----------------position" + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (BaseApplication.wifiState) {
            // States 0 and 1 always ask before loading; state 2 asks unless isNoticeOnce was
            // already set to 1; 3 and 4 load directly; 5 shows the no-network toast.
            case 0:
            case 1:
                playNetDialog(0);
                break;
            case 2:
                if (BaseApplication.isNoticeOnce != 1) {
                    playNetDialog(1);
                } else {
                    getdetaildata();
                    getCommentReplydata();
                }
                break;
            case 3:
            case 4:
                getdetaildata();
                getCommentReplydata();
                break;
            case 5:
                closeLoadingDialog();
                toast(getString(R.string.no_net));
                break;
        }
    }

    private View dialog;

    /**
     * A View can only have one parent, so the reused dialog view is detached from its last
     * container first. Confirming stores isNoticeOnce (1 suppresses the question in wifi state 2
     * afterwards) and loads the detail and comments; cancelling leaves the screen.
     */
    private void playNetDialog(final int isNoticeOnce) {
        FrameLayout parent = (FrameLayout) dialog.getParent();
        if (parent != null) {
            parent.removeView(dialog);
        }
        new MyAlertDialog(this, dialog).builder().setMsg(getString(R.string.wifiDisconnected_notice)).setCancelable(false).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.isNoticeOnce = isNoticeOnce;
                getdetaildata();
                getCommentReplydata();
            }
        }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        }).show();
    }

    /**
     * Binds every view, installs click and gesture handling and builds the comment list;
     * newHeadView must run before setAdapter because the header is added to the same ListView.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.list_details_comment);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        newHeadView();
        last_lrcTv = (StrokeTextView) findViewById(R.id.last_lrcTv);
        next_lrcTv = (StrokeTextView) findViewById(R.id.next_lrcTv);
        last_lrcTv.setLines(1);
        next_lrcTv.setLines(1);
        //顶部控制
        other_top = (RelativeLayout) findViewById(R.id.origin_other_top);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.tv_whistle_blowing);
        //控制下部
        ivLast = (ImageView) findViewById(R.id.full_screen_ivLast);
        play = (CheckBox) findViewById(R.id.full_screen_ivPlay);
        ivNext = (ImageView) findViewById(R.id.full_screen_ivNext);
        seekBar = (SeekBar) findViewById(R.id.activity_save_playSb);
        duration = (TextView) findViewById(R.id.activity_save_tvCurrent);
        play_music_bg = (ImageView) findViewById(R.id.iv_music_bg);
        barrage = (Button) findViewById(R.id.tv_close_open_barrage);
        origin_barrage = (BarrageView) findViewById(R.id.ll_origin_barrage);
        //橱窗
        store_chang = (TextView) findViewById(R.id.origin_store_chang);
        close_open = (ImageView) findViewById(R.id.store_close_open);
        store = (LinearLayout) findViewById(R.id.ll_store);
        show_hide = (LinearLayout) findViewById(R.id.ll_show_hide);
        hzls_show = (LinearLayout) findViewById(R.id.ll_hzls_show);
        hzls = (HorizontalScrollView) findViewById(R.id.store_list_show);
        //设置向下小三角初始状态
        close_open.setImageResource(R.mipmap.origin_store_open);
        //下方布局
        like = (TextView) findViewById(R.id.detail_like);
        flower = (TextView) findViewById(R.id.detail_flower);
        comment = (TextView) findViewById(R.id.detail_comment);
        share = (TextView) findViewById(R.id.detail_share);
        tosing = (TextView) findViewById(R.id.detail_tosing);
        //送花
        sfv_video = (FrameLayout) findViewById(R.id.fl_sfv_video);
        sfv_video_rl = (RelativeLayout) findViewById(R.id.rl_sfv_video);
        origin_bottom = (LinearLayout) findViewById(R.id.ll_origin_bottom);
        // musicType is still empty here, so changView only fills in default 16:9 sizes and changes
        // no layout.
        changView(true);
        show_flower = (ImageView) findViewById(R.id.iv_show_flower);
        popwindow = (LinearLayout) findViewById(R.id.input_flower);
        get_flower = (LinearLayout) findViewById(R.id.rl_get_flower);
        close_flower = (ImageView) findViewById(R.id.iv_close_flower);
        list_count = (ImageView) findViewById(R.id.iv_list_count);
        send_flower = (Button) findViewById(R.id.bt_send_flower);
        flower_count = (CustomEditText) findViewById(R.id.et_flower_count);
        do_chongzhi = (TextView) findViewById(R.id.tv_to_do_chongzhi);
        have_all_count = (TextView) findViewById(R.id.tv_have_all_count);
        list_count.setBackgroundResource(R.mipmap.origin_flower_up);
        flower_count.setInputType(InputType.TYPE_CLASS_NUMBER);
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setImageResource(R.mipmap.origin_whistle_blowing);

        flikerProgressBar = (FlikerProgressBar) findViewById(R.id.flikerProgressBar);
        // 设置背景的大小
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(audio_width, audio_width * 9 / 16);
        play_music_bg.setLayoutParams(params);

        int imageIndex;

        // Any exception here, from a non-digit last character, leaves the layout's default image
        // in place.
        try {
            imageIndex = Integer.parseInt(originalId.substring(originalId.length() - 1));
            play_music_bg.setImageResource(RandomImage.getImageid(imageIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        popwindow.setOnClickListener(this);
        ivLast.setOnClickListener(this);
        play.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        flower_count.setOnClickListener(this);
        list_count.setOnClickListener(this);
        list_count.setOnClickListener(this);
        do_chongzhi.setOnClickListener(this);
        send_flower.setOnClickListener(this);
        close_flower.setOnClickListener(this);
        show_flower.setOnClickListener(this);
        barrage.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        like.setOnClickListener(this);
        flower.setOnClickListener(this);
        comment.setOnClickListener(this);
        share.setOnClickListener(this);
        tosing.setOnClickListener(this);
        store_chang.setOnClickListener(this);
        close_open.setOnClickListener(this);
        flikerProgressBar.setOnClickListener(this);
        //评论列表
        madapter = new OriginDetailsAdapter(this);
        madapter.setListener(this);
        mListView.setAdapter(madapter);
        play_music_bg.setOnClickListener(this);
        // Shrinks the video when the list reports a scroll state change while its first item is
        // visible and the last vertical drag on the video was downward.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //视频部分缩小
                if (isListViewTop && isup == 0) {
                    LogUtils.sysout("缩小播放视频~~~~~~~");
                    changView(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem == 0) {
                    LogUtils.sysout("判断是否是顶部~~~~~~~");
                    isListViewTop = true;
                } else {
                    isListViewTop = false;
                }
            }

        });

        // Registering a click listener makes the frame clickable, so its onTouchEvent consumes
        // ACTION_DOWN and the touch listener below, which returns false, still receives the MOVE
        // and UP events of the gesture.
        sfv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Horizontal drags seek while showing the fragment's fast-forward or rewind overlay;
        // vertical drags of more than 20 px resize the video; a tap toggles the top bar.
        sfv_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchX = event.getX();
                        touchY = event.getY();
                        if (mediaPlayer != null) {
                            currentPosition = mediaPlayer.getCurrentPosition();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float nowX = event.getX();
                        float nowY = event.getY();
                        // A drag counts as horizontal only when its horizontal distance exceeds
                        // its vertical distance; forward seeking additionally requires the player
                        // to be playing.
                        if ((nowX - touchX) > 0) {
                            if (Math.abs(nowY - touchY) < Math.abs(nowX - touchX)) {//向右
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                                    isRight = true;
                                    // 展示用户操作的时间变化
                                    fragment.mvFastRl.setVisibility(View.VISIBLE);
                                    // 操作的方向
                                    fragment.mvFastGo.setVisibility(View.VISIBLE);
                                    fragment.mvFastBack.setVisibility(View.INVISIBLE);
                                    fragment.mvTotalTime.setText("/" + TimeUtil.mill2mmss(mediaPlayer.getDuration()));
                                    int witch = getResources().getDisplayMetrics().widthPixels;
                                    // A full-screen-width drag spans 30% of the duration: e.g. 270
                                    // px on a 1080 px screen with a 200000 ms track gives 270 /
                                    // 1080 * 200000 = 50000, then * 0.3 = 15000 ms ahead of
                                    // currentPosition.
                                    deltaTime = ((nowX - touchX) * 1.0 / witch * mediaPlayer.getDuration());
                                    deltaTime = deltaTime * 0.3;
                                    // The overlay time is capped at the duration so it never reads
                                    // past the end.
                                    if ((currentPosition + deltaTime) < mediaPlayer.getDuration()) {
                                        fragment.mvFastTime.setText(TimeUtil.mill2mmss((long) (currentPosition + deltaTime)));
                                    } else {
                                        fragment.mvFastTime.setText(TimeUtil.mill2mmss(mediaPlayer.getDuration()));
                                    }

                                    mediaPlayer.seekTo((int) (currentPosition + deltaTime));
                                    // 更改播放条
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    LogUtils.w("12345", "deltaTime--------------" + deltaTime);

                                }
                            }


                        } else if ((touchX - nowX) > 0) {
                            if (Math.abs(nowY - touchY) < Math.abs(nowX - touchX)) {//向左
                                isRight = false;
                                // 展示用户操作的时间变化
                                fragment.mvFastRl.setVisibility(View.VISIBLE);
                                // 操作的方向
                                fragment.mvFastBack.setVisibility(View.VISIBLE);
                                fragment.mvFastGo.setVisibility(View.INVISIBLE);
                                fragment.mvTotalTime.setText("/" + TimeUtil.mill2mmss(mediaPlayer.getDuration()));
                                int witch = getResources().getDisplayMetrics().widthPixels;
                                // Same scale as the forward case; the cast truncates to whole
                                // milliseconds before the 0.3 factor is applied.
                                deltaTime = (long) ((touchX - nowX) * 1.0 / witch * mediaPlayer.getDuration());
                                deltaTime = deltaTime * 0.3;
                                // The overlay time is floored at 0 so it never shows a negative
                                // time.
                                if ((currentPosition - deltaTime) > 0) {
                                    fragment.mvFastTime.setText(TimeUtil.mill2mmss((long) (currentPosition - deltaTime)));
                                } else {
                                    fragment.mvFastTime.setText(TimeUtil.mill2mmss(0L));
                                }


                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo((int) (currentPosition - deltaTime));
                                    // 更改播放条
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition());

                                }

                            }
                        }

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float nowX = event.getX();
                        float nowY = event.getY();
                        // A release more than 20 px below the start, with mostly vertical
                        // movement, enlarges the video (isup 0); more than 20 px above shrinks it
                        // (isup 1); anything else is a tap.
                        if ((nowY - touchY) > 20 && Math.abs(nowY - touchY) > Math.abs(nowX - touchX)) {
                            isup = 0;
                            changView(true);

                        } else if ((touchY - nowY) > 20 && Math.abs(nowY - touchY) > Math.abs(nowX - touchX)) {
                            isup = 1;
                            changView(false);

                        } else {
                            isup = -1;
                            // Tap toggles the top bar; showing it restarts the 3 second auto-hide
                            // timer, hiding it cancels that timer.
                            if (isToVisibility) {
                                isToVisibility = false;
                                other_top.setVisibility(View.VISIBLE);
                                timeToDo();
                            } else {
                                isToVisibility = true;
                                other_top.setVisibility(View.GONE);
                                if (sfvtimer != null)
                                    sfvtimer.cancel();
                            }
                        }
                        // 隐藏快进快退提示
                        fragment.mvFastRl.setVisibility(View.GONE);

                        // A seek may have been made while paused, so playback resumes unless the
                        // player sits exactly at the end.
                        if (!mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration()) {
                            play();
                        }
                        deltaTime = 0;
                        break;
                    }
                }
                // Returning false leaves the events to the view's own handling, which keeps the
                // click listener above in effect.
                return false;
            }
        });

        //视频部分放大点击
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float nowX = motionEvent.getX();
                        float nowY = motionEvent.getY();
                        if ((nowY - touchY) > 20) {
                            isup = 0;
                            changView(true);

                        } else if ((touchY - nowY) > 20) {
                            isup = 1;
                            changView(false);

                        } else {
                            isup = -1;
                            if (isToVisibility) {
                                isToVisibility = false;
                                other_top.setVisibility(View.VISIBLE);
                                timeToDo();
                            } else {
                                isToVisibility = true;
                                other_top.setVisibility(View.GONE);
                                if (sfvtimer != null)
                                    sfvtimer.cancel();
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });


        /**
         * 拖动进度条监听
         */
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress is in milliseconds because setMax receives the duration, so a user drag
                // seeks directly to that position and resumes playback; programmatic updates from
                // mRunnable are ignored here.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    play();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            // Pulling down does not reload data; after 20 ms it only enlarges the video again and
            // ends the refresh animation.
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changView(true);
                        refreshLayout.finishRefreshing();
                    }

                }, 20);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After a 2 second delay, curPage is advanced and the next comment page is
                // requested, unless commentReplyall already holds at least the server's total,
                // e.g. 25 loaded of 25 shows the "no more data" toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage++;
                        if (commentReplyall != null && commentReply != null
                                && commentReplyall.size() >= commentReply.getTotal()) {
                            toast(getString(R.string.no_more_data));
                            refreshLayout.finishLoadmore();
                        } else {
                            getCommentReplydata();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Runs for handler code 0 once originDetalt holds a fresh detail: header first (it sets
     * singerName and songName), then the product strip, then setMediaply, which starts playback.
     */
    private void initData() {
        LogUtils.sysout("hhahahhahahhahah");
        setHeadData();
        setStoreData();
        setMediaply();

    }

    private StrokeTextView next_lrcTv;

    /**
     * Prefers a lyric path stored in the download database when it is longer than 3 characters and
     * the file exists; otherwise downloads from lrcUrl when it contains "http". Without either,
     * lrcLists keeps its earlier content.
     */
    private void setLrcData() {
        // 1.判断在不在本地
        String dbLrcUrl = dao.getLrcUrl(songId, songType);
        if (dbLrcUrl != null && dbLrcUrl.length() > 3) {
            File file = new File(dbLrcUrl);
            if (file.exists()) {
                lrcLists = LrcUtil.loadLrc(file);
                totalLine = lrcLists.size();
            }
            else if (lrcUrl != null && lrcUrl.contains("http")) {// 在网上下载
                downloadLrc(lrcUrl);
            }
        } else if (lrcUrl != null && lrcUrl.contains("http")) {// 在网上下载
            downloadLrc(lrcUrl);
        }
    }

    /**
     * Called every 100 ms from mRunnable. Two TextViews alternate: even lines go to last_lrcTv and
     * odd lines to next_lrcTv, while the other view shows the upcoming line, so lines swap places
     * instead of scrolling.
     */
    private void updateLrc() {
        // Lyrics are updated only for audio works and for portrait videos (height greater than
        // width); landscape videos return at once.
        if (!(video_height > 0 && video_width > 0 && video_height > video_width) && !"audio".equals(musicType)) {
            return;
        }

        if (lrcLists == null || lrcLists.size() <= line) {
            return;
        }
        // 找到当前播放位置所在的歌词行
        for (int i = 0; i < lrcLists.size(); i++) {
            if ((current + skipTime) > lrcLists.get(i).getLrcTime()
                    && (current + skipTime) < lrcLists.get(i).getEndLrcTime()) {
                line = i;
                String lineText = lrcLists.get(line).getLrcStr();
                String nextLineText = "";
                next_lrcTv.setTextColor(getResources().getColor(R.color.white));
                last_lrcTv.setTextColor(getResources().getColor(R.color.white));
                if (line + 1 < totalLine) {
                    nextLineText = lrcLists.get(line + 1).getLrcStr();
                }
                if ((line % 2) == 1) {
                    next_lrcTv.setText(lineText);
                    last_lrcTv.setText(nextLineText);
                } else {
                    last_lrcTv.setText(lineText);
                    next_lrcTv.setText(nextLineText);
                }
                break;
            }
        }
        /// 歌词字体变色效果

        currentLineSTime = lrcLists.get(line).getLrcTime();
        currentLineETime = lrcLists.get(line).getEndLrcTime();
        LogUtils.w("TAG", "字体变红:" + (currentLineSTime - current));
        // Turns the current line red once its start is less than 150 ms away (or already passed),
        // so the colour change slightly leads the voice.
        if ((currentLineSTime - current) - skipTime < 150) {//变色快一点 提前量
            if (line == 0) {
                last_lrcTv.setTextColor(getResources().getColor(R.color.app_oher_red));
                last_lrcTv.setText(lrcLists.get(line).getLrcStr());
                next_lrcTv.setText(lrcLists.get(line + 1).getLrcStr());
            } else if ((line % 2) == 1) {
                next_lrcTv.setTextColor(getResources().getColor(R.color.app_oher_red));
            } else {
                last_lrcTv.setTextColor(getResources().getColor(R.color.app_oher_red));
            }
        }

        LogUtils.w("TAG", "显示下一句歌词:" + (currentLineETime - current));
        ///////歌词滚动效果
        if ((currentLineETime - current) - skipTime < 0) {
            if (line + 2 < totalLine) {
                String updateLrc = lrcLists.get(line + 2).getLrcStr();
                if ((line % 2) == 1) {
                    next_lrcTv.setText(updateLrc);
                    next_lrcTv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    last_lrcTv.setText(updateLrc);
                    last_lrcTv.setTextColor(getResources().getColor(R.color.white));
                }
                line = line + 1;
            } else if (line + 1 < totalLine) {
                if ((line % 2) == 1) {
                    next_lrcTv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    last_lrcTv.setTextColor(getResources().getColor(R.color.white));
                }
                line = line + 1;
            }
        }
    }


    private int currentLineSTime, currentLineETime;

    /**
     * Saves the downloaded lyrics as DIR_LRC/singer-song.lrc, then parses that file into lrcLists
     * for updateLrc; a failed request posts -1, which shows the "no data" toast.
     */
    private void downloadLrc(String lrcUrl) {

        lrcFile = new File(MyFileUtil.DIR_LRC.toString() + File.separator + singerName + "-" + songName + ".lrc");

        NetInterfaceEngine.startDownloadClick(lrcUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error reply is not saved as the lyrics file.
                if (response != null && !response.isSuccessful()) {
                    handler.sendEmptyMessage(-1);
                } else if (response != null) {
                    InputStream is = response.body().byteStream();
                    try {
                        FileOutputStream fos = new FileOutputStream(lrcFile);// 将歌词写入本地文件
                        try {
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies the body in 1 KB chunks until read returns a non-positive count.
                            while ((len = is.read(buf)) > 0) {
                                fos.write(buf, 0, len);
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                    lrcLists = LrcUtil.loadLrc(lrcFile);
                    totalLine = lrcLists.size();
                    handler.sendEmptyMessage(5555);
                }
            }
        });

    }

    /**
     * Builds one clickable image per product, each one sixth of the screen wide (180 px on a 1080
     * px screen), only when there is more than one product; the product URL is kept in the view
     * tag and opened in ShowWebContActivity on click.
     */
    private void setStoreData() {
        hzls_show.removeAllViews();
        if (originDetalt == null || originDetalt.getProductList() == null || originDetalt.getProductList().equals("")) {
        } else {
            try {
                store_count = originDetalt.getProductList().size();
            } catch (Exception e) {
                store_count = 0;
                e.printStackTrace();
            }

            if (store_count > 1) {
                int rowWidth = 0;
                if (store_count == 2) {
                    rowWidth = getResources().getDisplayMetrics().widthPixels / 6;
                } else if (store_count == 3) {
                    rowWidth = getResources().getDisplayMetrics().widthPixels / 6;
                } else {
                    rowWidth = getResources().getDisplayMetrics().widthPixels / 6;
                }

                for (int i = 0; i < store_count; i++) {
                    int position = i;
                    final ImageView item = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The tag carries the link so the click listener can read it without indexing
                    // the list again.
                    item.setTag(originDetalt.getProductList().get(position).getUrl());
                    item.setLayoutParams(params);
                    String imageurl = null;
                    try {
                        imageurl = originDetalt.getProductList().get(position).getImgProduct();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Missing image URLs fall back to the default icon rather than loading an
                    // empty address.
                    if (imageurl == null || imageurl.equals("")) {
                        item.setImageResource(R.drawable.default_icon);
                    } else {
                        ImageLoader.getImageViewLoad(item, imageurl, R.drawable.default_icon);
                    }

                    hzls_show.addView(item);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent webIntent = new Intent(OriginDetailsActivity.this, ShowWebContActivity.class);
                            String url = "" + item.getTag();
                            webIntent.putExtra("url", url);
                            webIntent.putExtra("title", getString(R.string.shopping_mall));
                            startActivity(webIntent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Prepares the player for a local path or a remote URL and starts playback when preparation
     * ends. Paths under the app directory play directly; any other URL is played through the
     * HttpProxyCacheServer proxy, which caches it while this activity receives cache progress.
     */
    public void setData(String musicUrl) {
        LogUtils.sysout("++musicUrl:" + musicUrl);
        // Clearing this flag lets MySurface seek back and auto-resume from now on.
        if (isFromOtherPage) {
            isFromOtherPage = false;
        }
        if ((mediaPlayer == null) || (musicUrl == null) || musicUrl.equals("")) {
            return;
        }
        final String playUrl = musicUrl;
        // reset returns the player to its idle state so a new data source can be set even if a
        // previous work was loaded.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The display is attached only while the video surface exists; otherwise
            // MySurface.surfaceCreated attaches it later.
            if (isCreated) {
                mediaPlayer.setDisplay(fragment.holder);
            }
            LogUtils.w("test", "111111111111111111");
            if (musicUrl.startsWith(MyFileUtil.getAppDir().toString())) {
                mediaPlayer.setDataSource(musicUrl);
                LogUtils.w("test", "222222222222222222222");
            } else {
                checkCachedState(musicUrl, this);
                HttpProxyCacheServer proxy = BaseApplication.getProxy(this);
                proxy.registerCacheListener(this, musicUrl);
                String proxyUrl = proxy.getProxyUrl(musicUrl);
                mediaPlayer.setDataSource(proxyUrl);
                LogUtils.w("test", "333333333333333333");
            }

            LogUtils.w("test", "44444444444444444");
            mediaPlayer.prepareAsync();
            // This listener replaces the activity's own onPrepared, so all start-up logic lives
            // here.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    total = mediaPlayer.getDuration();
                    video_height = mediaPlayer.getVideoHeight();
                    video_width = mediaPlayer.getVideoWidth();
                    // Posts the 10 second playback timeout, which both branches below cancel right
                    // away.
                    handler.sendEmptyMessageDelayed(1111, 10000);
                    // A duration of 1 ms or less is treated as an unplayable source.
                    if (total > 1) {
                        mediaPlayer.start();
                        handler.removeMessages(1111);
                        closeLoadingDialog();
                        play.setChecked(false);
                        // Audio works keep the background image and start the 3 second fade loop;
                        // video works hide it and stop that loop.
                        if ("audio".equals(musicType)) {
                            handler.sendEmptyMessageDelayed(333, 3000);
                        } else {
                            handler.removeMessages(333);
                            play_music_bg.setVisibility(View.GONE);
                        }

                        // Starts the 100 ms progress and lyric tick.
                        handler.postDelayed(mRunnable, 100);
                        LogUtils.w("TAG", "video_height:" + video_height + ",video_width:" + video_width);

                        changView(true);
                        //设置文件当前时间
                        current = mediaPlayer.getCurrentPosition();
                        //设置文件时长
                        duration.setText(TimeUtil.mill2mmss(current) + "/" + TimeUtil.mill2mmss(total));
                        seekBar.setMax(total);
                        if (!playUrl.startsWith(MyFileUtil.getAppDir().toString())) {
                            checkCachedState(playUrl, OriginDetailsActivity.this);
                        }
                    } else {
                        toast(getString(R.string.play_fail));
                        handler.removeMessages(1111);
                        closeLoadingDialog();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            toast(getString(R.string.play_fail));
            handler.removeMessages(1111);
            closeLoadingDialog();
        }
    }
    @Override
    protected void onResume() {
        // Refreshes the sing button on every return, since a download may have finished elsewhere;
        // before the first detail arrives activityId is still null.
        getDownloadStatue(activityId, songId, musicType);
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Attaches the surface callback and reloads data when the user may have logged in or out
        // while away.
        super.onStart();
        LogUtils.sysout("onStart生命周期：+++");
        LogUtils.sysout("user：=" + user);
        // User is read fresh because login can happen in another screen while this one is stopped.
        user = BaseApplication.getUser_2();
        // 登陆回来重新加载
        fragment.surfaceView.setKeepScreenOn(true);
        fragment.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        fragment.holder.addCallback(mySurface);
        // Reloads only after a first detail response has arrived and a user is present, as a
        // background refresh on page 1.
        if (!isfistgetdata && user != null) {
            isfistgetdata = false;
            LogUtils.sysout("重新刷新数据++++++");
            LogUtils.sysout("----------------onStart 传递过来的数据position=" + position);
            getnewdata = true;
            curPage = 1;
            getNetData(curPage);
        }
        // Posts code 12 only when the previous start had no user and this one has, i.e. the user
        // just logged in.
        if (islogin) {
            if (user != null) {
                islogin = false;
                handler.sendEmptyMessageDelayed(12, 100);
            } else {
                islogin = true;
            }
        } else {
            if (user != null) {
                islogin = false;
            } else {
                islogin = true;
            }
        }
    }


    @Override
    public void setDownloadProgress(int position, int percent, String songId, String musicType) {
        //判断是否是当前歌
        if (this.songId != null && songId != null && this.songType != null && musicType != null && songId.equals(this.songId) && musicType.equals(this.songType)) {
            if (percent >= 0 && percent <= 100) {
                downloadStatue = 2;
                flikerProgressBar.setVisibility(View.VISIBLE);
                flikerProgressBar.setProgress(percent);
            }

        }

    }

    @Override
    public void setFinishImg(int position, String songId, String musicType) {
        //判断是否是当前歌
        if (this.songId != null && songId != null && this.songType != null && musicType != null && songId.equals(this.songId) && musicType.equals(this.songType)) {
            isAllDownload = true;
            downloadStatue = 0;
            tosing.setText(R.string.start_sing);
            tosing.setTextColor(getResources().getColor(R.color.app_5f));
            flikerProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnException(int position, String songId, String musicType) {
        if (this.songId != null && songId != null && this.songType != null && musicType != null && songId.equals(this.songId) && musicType.equals(this.songType)) {
            downloadStatue = 0;
            flikerProgressBar.reset();
            flikerProgressBar.setVisibility(View.GONE);

            tosing.setText(R.string.i_sing);
            tosing.setTextColor(getResources().getColor(R.color.app_5f));
        }
    }

    MySurface mySurface;

    /**
     * Connects the fragment's SurfaceHolder lifecycle to the player: the display is attached
     * whenever the surface appears, and playback position and pause state are restored after
     * returning from another screen.
     */
    class MySurface implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(fragment.holder);
            // Only video works mark the surface as usable; after returning from another screen the
            // player is moved back to the last recorded position.
            if (!"audio".equals(musicType)) {
                isCreated = true;
                if (!isFromOtherPage && current > 0) {
                    mediaPlayer.seekTo(current);
                }
            }


        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.w("TAG", "surfaceChanged");
            if (!isFromOtherPage) {
                // Resumes only playback that was paused for navigation (isNeedPause 2), then
                // clears the flag so later size changes do not restart it.
                if (isNeedPause == 2) {
                    play();
                    isNeedPause = 0;
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // setData stops attaching the display until the surface is created again.
            isCreated = false;
            LogUtils.w("TAG", "surfaceDestroyed,songPosition:" + current);
        }
    }

    /**
     * 缓冲接口
     */

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        seekBar.setSecondaryProgress(percentsAvailable * (seekBar.getMax()) / 100);
    }

    /**
     * Marks the secondary progress at once when the proxy reports that the whole file is already
     * cached.
     */
    private void checkCachedState(String url, Context mContext) {
        HttpProxyCacheServer proxy = BaseApplication.getProxy(mContext);
        boolean fullyCached = proxy.isCached(url);
        if (fullyCached) {
            seekBar.setSecondaryProgress(seekBar.getMax());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (total > 1) {
            other_top.setVisibility(View.VISIBLE);
            play.setChecked(true);

        }

    }

    /**
     * Progress tick: while playing it updates time text, seek bar and lyrics and reposts itself
     * every 100 ms; once the player stops playing it stops rescheduling, and play starts it again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if ((total != 0) && (mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                    current = mediaPlayer.getCurrentPosition();
                    duration.setText(TimeUtil.mill2mmss(current) + "/" + TimeUtil.mill2mmss(total));
                    seekBar.setProgress(current);
                    // Rescheduling happens before updateLrc, so an exception thrown while updating
                    // lyrics, caught below, does not stop the tick.
                    handler.postDelayed(mRunnable, 100);
                    // 4，更新当前歌词
                    updateLrc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Resumes the player and the UI that follows it: floating comments run only when switched on
     * (isOpenBarrage false), the button is unchecked, the tick restarts and audio works restart
     * the background fade loop.
     */
    public void play() {
//视频播放的时候加载弹幕
        if (!isOpenBarrage) {
            origin_barrage.toRun(true);
        }
        mediaPlayer.start();
        play.setChecked(false);
        handler.postDelayed(mRunnable, 100);
        // 没有视频淡入
        if ("audio".equals(musicType)) {
            handler.sendEmptyMessageDelayed(333, 3000);
        }
    }

    /**
     * Stops the floating comments unconditionally, and, only if the player is playing, pauses it,
     * checks the button and stops the tick and the background fade loop.
     */
    public void pause() {
        origin_barrage.toRun(false);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play.setChecked(true);
            handler.removeCallbacks(mRunnable);
            if (in != null)
                in.cancel();
            handler.removeMessages(333);
        }

    }

    /**
     * Loads the work at the already updated position: playback stops, the frame returns to its
     * default 16:9 size, lyric state is cleared and getNetData runs as a first load so the detail
     * response triggers a full initData.
     */
    public void nextMusic() {
        pause();
        resetVideoSize();
        showLoadingDialog(this, getString(R.string.loading), false);
        //播放下一首的先重置SurfaceView
        isCreated = false;
        curPage = 1;
        line = 0;
        skipTime = 0;
        last_lrcTv.setText("");
        next_lrcTv.setText("");
        getnewdata = false;
        getNetData(curPage);
    }

    /**
     * Puts the video frame and the top bar back to full width at 16:9, e.g. 1080 x 607, and shows
     * the default background while the next work loads.
     */
    private void resetVideoSize() {
        int sWidth = SuperPlayerUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) sfv_video.getLayoutParams();
        videoParams.height = sWidth * 9 / 16;
        sfv_video.setLayoutParams(videoParams);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) other_top.getLayoutParams();
        topParams.height = sWidth * 9 / 16;
        other_top.setLayoutParams(topParams);

        play_music_bg.setVisibility(View.VISIBLE);
        play_music_bg.setImageResource(R.mipmap.origin_detail_01);
    }

    /**
     * Inflates the header with the owner's avatar, names, counts and follow and collect icons and
     * adds it as the first ListView row, so it scrolls with the comments.
     */
    private void newHeadView() {
        //新建一个头部
        View head_detail = View.inflate(this, R.layout.item_singer_info_hend, null);
        head_singer_image = (CircleImageView) head_detail.findViewById(R.id.vlim_singer_image);
        head_song_name = (TextView) head_detail.findViewById(R.id.tv_song_name);
        head_singer_name = (TextView) head_detail.findViewById(R.id.tv_singer_name);
        head_times = (TextView) head_detail.findViewById(R.id.tv_times);
        head_details_attention = (ImageView) head_detail.findViewById(R.id.iv_details_attention);
        head_details_collect = (ImageView) head_detail.findViewById(R.id.iv_details_collect);
        head_content = (TextView) head_detail.findViewById(R.id.tv_content);
        head_like_count = (TextView) head_detail.findViewById(R.id.tv_like_count);
        head_listen_count = (TextView) head_detail.findViewById(R.id.tv_listen_count);
        head_flower_count = (TextView) head_detail.findViewById(R.id.tv_flower_count);
        head_comment_count = (TextView) head_detail.findViewById(R.id.tv_comment_count);
        head_share_count = (TextView) head_detail.findViewById(R.id.tv_share_count);
        head_activity_name = (TextView) head_detail.findViewById(R.id.tv_activity_name);
        head_work_top = (ImageView) head_detail.findViewById(R.id.iv_works_top);
        //事件处理

        head_details_attention.setOnClickListener(this);
        head_details_collect.setOnClickListener(this);
        head_singer_image.setOnClickListener(this);

        mListView.addHeaderView(head_detail);
    }

    /**
     * Copies the loaded detail into the shared fields (URL, type, song and activity ids, lyric
     * URL), updates the sing button and lyrics, then plays the local work file if one exists or
     * streams the URL.
     */
    private void setMediaply() {
        LogUtils.sysout("setMediaply,musicUrl=" + musicUrl);
        LogUtils.sysout("setMediaply,musicType=" + musicType);
        if (originDetalt == null || originDetalt.getDetail() == null || originDetalt.getDetail().equals("")) {
            closeLoadingDialog();

        } else {
            OriginDetailBean.DetailBean item = new OriginDetailBean.DetailBean();
            item = originDetalt.getDetail();
            musicUrl = item.getYcUrl();
            // songType and musicType hold the same value; the download code compares against
            // songType, playback and layout against musicType.
            songType = item.getType();
            musicType = item.getType();
            songId = item.getSongId();
            lrcUrl = item.getGcUrl();
            activityId = item.getActivityId();
            songName = item.getSongName();
            LogUtils.w("1234567", "songname" + songName);
            getDownloadStatue(activityId, songId, songType);
            setLrcData();
            if (musicUrl == null || musicUrl.equals("")) {
                closeLoadingDialog();
                toast(getString(R.string.url_error));
            } else {
                // For video works the fragment's background image is hidden; play_music_bg itself
                // stays visible until playback starts.
                if (!musicType.equals("audio")) {
                    fragment.setImageBGgone();
                }
                play_music_bg.setVisibility(View.VISIBLE);
                int imageIndex;
                try {
                    // The last character of the work id, when it is a digit, selects the
                    // background image; otherwise the exception leaves the current image.
                    imageIndex = Integer.parseInt(originalId.substring(originalId.length() - 1));
                    play_music_bg.setImageResource(RandomImage.getImageid(imageIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean isExist = isWorkExist(originalId, musicType);
                if (isExist) {
                    setData(workFile.toString());
                } else if (musicUrl != null) {
                    setData(musicUrl);
                } else {
                    closeLoadingDialog();
                    toast(getString(R.string.url_error));
                }
            }
        }


    }

    /**
     * Fills the header and the like button from originDetalt.getDetail() and also stores
     * singerName, songName, songImgAlbumUrl and shareYCUrl for sharing and downloading; the
     * floating comments are reloaded from the detail's comment list even when no detail is
     * present.
     */
    private void setHeadData() {
        if (originDetalt == null || originDetalt.getDetail() == null || originDetalt.getDetail().equals("")) {
        } else {
            OriginDetailBean.DetailBean item = new OriginDetailBean.DetailBean();
            item = originDetalt.getDetail();
            songImgAlbumUrl = item.getImgCover();
            singerName = item.getUserName();
            songName = item.getSongName();
            shareYCUrl = item.getShareUrl();
            String Userpic = item.getImgHead();
            if (Userpic == null || Userpic.equals("")) {
                head_singer_image.setImageResource(ImageOnFail);
            } else {
                ImageLoader.getImageViewLoad(head_singer_image, Userpic, ImageOnFail);
            }
            // The activity title shows only when the work has a title and is neither a snippet nor
            // from a finished activity; a title also makes the rank icon visible before the rank
            // check below.
            if (item.getTitle() == null || item.getTitle().equals("") || item.getTitle().equals("null")) {
                head_activity_name.setVisibility(View.GONE);
                head_work_top.setVisibility(View.GONE);
            } else {
                head_work_top.setVisibility(View.VISIBLE);
                if ("1".equals(item.getIsSnippet())) {
                    head_activity_name.setVisibility(View.GONE);
                } else if ("1".equals(item.getIsActivityFinish())) {
                    head_activity_name.setVisibility(View.GONE);
                } else {
                    head_activity_name.setVisibility(View.VISIBLE);
                    head_activity_name.setText(item.getTitle());
                }

            }
            int rank = item.getRank();

            // Ranks 1 to 3 get their badge; any other rank hides it.
            if (rank == 1) {
                head_work_top.setImageResource(R.mipmap.community_top_1);
                head_work_top.setVisibility(View.VISIBLE);
            } else if (rank == 2) {
                head_work_top.setImageResource(R.mipmap.community_top_2);
                head_work_top.setVisibility(View.VISIBLE);
            } else if (rank == 3) {
                head_work_top.setImageResource(R.mipmap.community_top_3);
                head_work_top.setVisibility(View.VISIBLE);
            } else {
                head_work_top.setImageResource(0);
                head_work_top.setVisibility(View.GONE);
            }

            head_song_name.setText(songName);
            head_singer_name.setText(singerName);
            head_times.setText(getString(R.string.release) + DateUtil.getQuChangData(item.getCreateDate()));
            top_text.setText(songName);
            head_content.setText(item.getContent());

            if (item == null || item.equals("")) {
            } else {
                // 原创数据显示
                try {
                    SongDataNumb.shownum2view(item.getThumbsQuantity(), head_like_count);

                    SongDataNumb.shownum2view(item.getListenQuantity(), head_listen_count);

                    SongDataNumb.shownum2view(item.getFlowerQuantity(), head_flower_count);

                    SongDataNumb.shownum2view(item.getCommentQuantity(), head_comment_count);

                    SongDataNumb.shownum2view(item.getRetranQuantity(), head_share_count);
                    // 状态栏显示
                    if (item.getThumbsQuantity() > 0) {
                        SongDataNumb.shownum2view(item.getThumbsQuantity(), like);
                    } else {
                        like.setText(getString(R.string.like));
                    }


                    LogUtils.sysout("重新刷新各个统计数据 点赞 =" + mOriginDetaltNum.getDznum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 己方的作品不让关注

            if (user != null && user.getUserId().equals(originalUserId)) {
                head_details_attention.setVisibility(View.GONE);
            } else {
                // 关注数据显示
                head_details_attention.setVisibility(View.VISIBLE);
                if (item.getIsFan() == 1) {
                    isAttentioned = true;
                    head_details_attention.setImageResource(R.mipmap.origin_details_attentioned);
                } else if (item.getIsFan() == 0) {
                    isAttentioned = false;
                    head_details_attention.setImageResource(R.mipmap.origin_details_attention);
                }
            }

            //顶部去点赞变色
            if (item.getIsThumbs() == 1) {
                islike = true;
                like.setTextColor(getResources().getColor(R.color.app_red));
                like.setPressed(true);
                like.setSelected(true);
            } else if (item.getIsThumbs() == 0) {
                islike = false;
                like.setTextColor(getResources().getColor(R.color.app_5f));
                like.setPressed(false);
                like.setSelected(false);
            }

        }
        origin_barrage.cleardata();
        origin_barrage.setData(originDetalt.getCommentList());
    }

    int countTimes = 0;

    /**
     * Auto-hides the top bar: the timer thread adds 50 ms per tick and from 3000 ms on (60 ticks)
     * sends a message to mHandler, which does the hiding on the main thread and cancels the timer.
     */
    public void timeToDo() {
        if (sfvtimer != null)
            sfvtimer.cancel();
        sfvtimer = new Timer();
        countTimes = 0;
        sfvtimer.schedule(new TimerTask() {

            @Override
            public void run() {
                countTimes += 50;
                if (countTimes >= 3000) {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);

                }

            }
        }, 0, 50);
    }

    /**
     * Created during activity construction, so it runs on the main thread and can touch views that
     * the timer thread cannot.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toVisibilityGone();
        }
    };

    private void toVisibilityGone() {
        other_top.setVisibility(View.GONE);
        sfvtimer.cancel();
        isToVisibility = true;
    }

    /**
     * Sizes the video frame and the overlays above it (top bar, floating comments, container).
     * Audio works get a full-width 16:9 frame when enlarged and are never shrunk; video works are
     * scaled to the screen width by their aspect ratio when enlarged; portrait or square videos
     * switch to a half-size centred frame otherwise.
     */
    private void changView(boolean tobig) {
        // Lets the parent intercept touch events again so list scrolling keeps working after a
        // resize.
        refreshLayout.getParent().requestDisallowInterceptTouchEvent(false);
        LogUtils.sysout("1111111111111111");
        LogUtils.sysout("audio_width =" + audio_width);
        LogUtils.sysout("video_width =" + video_width);
        LogUtils.sysout("video_height =" + video_height);
        // Falls back to the screen width and a 16:9 height when sizes are still zero, so the
        // divisions below never divide by zero.
        if (audio_width == 0 || audio_height == 0) {
            audio_width = getResources().getDisplayMetrics().widthPixels;
            audio_height = (audio_width * 9) / 16;
        }

        if (video_width == 0 || video_height == 0) {
            video_width = getResources().getDisplayMetrics().widthPixels;
            video_height = (video_width * 9) / 16;
        }

        if (tobig && musicType != null && musicType.equals("audio")) {
            video_width = getWindowManager().getDefaultDisplay().getWidth();
            video_height = (video_width * 9) / 16;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(video_width, video_height);
            vidiotobig = true;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            sfv_video.setLayoutParams(params);
            sfv_video.invalidate();
            RelativeLayout.LayoutParams paramstop = new RelativeLayout.LayoutParams(video_width, video_height);
            LogUtils.sysout("******video_width=" + video_width);
            other_top.setLayoutParams(paramstop);
            origin_barrage.setLayoutParams(paramstop);
            sfv_video_rl.setLayoutParams(paramstop);
            sfv_video_rl.invalidate();
        }
        if (tobig && musicType != null && musicType.equals("video")) {
            // Width-scaled height: a 720 x 1280 video on a 1080 px screen gets a 1080 x (1080 *
            // 1280 / 720) = 1080 x 1920 frame.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(audio_width, (audio_width * video_height) / video_width);
            RelativeLayout.LayoutParams paramstop = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (audio_width * video_height) / video_width);
            paramstop.addRule(RelativeLayout.CENTER_HORIZONTAL);
            sfv_video.setLayoutParams(params);
            sfv_video.invalidate();
            vidiotobig = false;
            LogUtils.sysout("----------video_width=" + video_width);
            other_top.setLayoutParams(paramstop);
            origin_barrage.setLayoutParams(paramstop);
            sfv_video_rl.setLayoutParams(paramstop);
            sfv_video_rl.invalidate();
        } else {
            // Landscape sizes, including the 16:9 defaults, set changMin false and leave the
            // layout unchanged in this branch.
            if (video_height < video_width) {
                changMin = false;
            } else {
                changMin = true;
            }
            if (changMin) {
                // Half size of the width-scaled frame: the 720 x 1280 example becomes 540 x 960,
                // centred, with the overlays full width and 960 px high.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(audio_width / 2, ((audio_width * video_height) / video_width) / 2);
                vidiotobig = true;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                sfv_video.setLayoutParams(params);
                sfv_video.invalidate();
                RelativeLayout.LayoutParams paramstop = new RelativeLayout.LayoutParams(audio_width, ((audio_width * video_height) / video_width) / 2);
                LogUtils.sysout("******video_width=" + video_width);
                other_top.setLayoutParams(paramstop);
                origin_barrage.setLayoutParams(paramstop);
                sfv_video_rl.setLayoutParams(paramstop);
                sfv_video_rl.invalidate();
            }
        }

    }

    AlphaAnimation out, in;
    int currentBg;

    /**
     * Fades the fragment's background image from full to half opacity in 100 ms, then hides
     * play_music_bg, swaps to the next of 10 images and fades back in via inAnim.
     */
    private void outAnim() {
        if (out == null)
            out = new AlphaAnimation(1.0f, 0.5f);
        out.setDuration(100);
        fragment.getImageView().startAnimation(out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                play_music_bg.setVisibility(View.GONE);
                // The pre-increment runs before the modulo, so the index cycles 1, 2, ... 9, 0:
                // from 9 it becomes 10 % 10 = 0.
                currentBg = ++currentBg % 10;
                fragment.getImageView().setImageResource(RandomImage.getImageid(currentBg));
                inAnim();
            }

        });
    }

    /**
     * Fades back to full opacity and, when done, posts code 333 after 3 seconds to start the next
     * cycle; pause removes that message and cancels this animation.
     */
    private void inAnim() {
        if (in == null)
            in = new AlphaAnimation(0.5f, 1.0f);
        in.setDuration(100);
        fragment.getImageView().startAnimation(in);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessageDelayed(333, 3000);
            }

        });
    }

    private FragmentManager manager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                pause();
                finishActivity();
                break;
            case R.id.tv_whistle_blowing:// 举报
                DetaiReportWindow practiceModeWindow = new DetaiReportWindow(this);
                // Menu item 0 opens the report screen and needs a logged-in user plus the work id,
                // owner id and song name; item 1 opens the resing ranking for the song, except for
                // songId "acappella".
                practiceModeWindow.setiSetMode(new ISetMode() {
                    @Override
                    public void setPracticeMode(int tag) {
                        switch (tag) {
                            case 0:
                                if (mediaPlayer.isPlaying()) {
                                    isNeedPause = 2;
                                    pause();
                                }

                                user = BaseApplication.getUser_2();
                                if (user == null || user.equals("")) {
                                    loginNotice();
                                    return;
                                }
                                if (originalId == null || originalId.equals("") || originalUserId == null || originalUserId.equals("") || songName == null || songName.equals("")) {
                                    toast("获取不到相关数据。");
                                    return;
                                }
                                intent = new Intent(OriginDetailsActivity.this, WhistleBlowingActivityList.class);
                                intent.putExtra("id", originalId);
                                intent.putExtra("ycVipId", originalUserId);
                                intent.putExtra("name", songName);
                                startActivity(intent);
                                break;
                            case 1:
                                if (songId.equals("acappella")) {// 空唱无演唱排行
                                    break;
                                }
                                if (mediaPlayer.isPlaying()) {
                                    isNeedPause = 2;
                                    pause();
                                }
                                intent = new Intent(OriginDetailsActivity.this, ResingRankActivity.class);
                                intent.putExtra("songId", songId);
                                intent.putExtra("activityId", activityId);
                                intent.putExtra("songType", songType);
                                intent.putExtra("songName", songName);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                practiceModeWindow.showModeWindow(bt_right);
                break;
            case R.id.tv_close_open_barrage://弹幕
                close_open_barrage(isOpenBarrage);
                break;
            case R.id.full_screen_ivLast:
                // 上一曲
                next = false;
                checkUrlIsdownload();
                break;
            case R.id.full_screen_ivPlay:
                // A CheckBox toggles its state before the click listener runs, so a checked state
                // here means the user just asked to pause.
                if (play.isChecked()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.full_screen_ivNext:
                // 下一曲
                next = true;
                checkUrlIsdownload();
                break;
            case R.id.origin_store_chang:
                changStore();
                break;
            case R.id.store_close_open:
                toChangmakeVisibility(false);
                break;
            case R.id.detail_like:
                getLike();
                break;
            case R.id.detail_flower://送花
                // Opens the flower panel with the cached balance and the count field focused for
                // typing; without a logged-in user it shows a balance of 0 and the login prompt
                // instead.
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    have_all_count.setText(getString(R.string.left_value) + "0");
                    loginNotice();
                } else {
                    have_all_count.setText(getString(R.string.left_value) + user.getFlowerQuantity());
                    flowerVisible = true;
                    get_flower.setVisibility(View.VISIBLE);
                    close_flower.setVisibility(View.VISIBLE);
                    show_flower.setVisibility(View.VISIBLE);
                    flower_count.selectAll();
                    flower_count.setFocusable(true);
                    flower_count.setFocusableInTouchMode(true);
                    flower_count.requestFocus();
                    flower_count.findFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.detail_comment:
                user = BaseApplication.getUser_2();
                if (mediaPlayer.isPlaying()) {
                    isNeedPause = 2;
                    pause();
                }
                if (user == null || user.equals("")) {
                    loginNotice();
                } else {
                    // Request code 13 makes onActivityResult post handler code 13, which reloads
                    // detail and comments after commenting.
                    intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("originalUserId", originalUserId);
                    intent.putExtra("workId", originalId);
                    startActivityForResult(intent, 13);
                }
                break;
            case R.id.detail_share:
                if (mediaPlayer.isPlaying()) {
                    isNeedPause = 2;
                    pause();
                }
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    loginNotice();
                } else {
                    // From API 23 sharing waits for the permission request with code 123;
                    // onRequestPermissionsResult then opens the share board whatever was granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS
                        };
                        ActivityCompat.requestPermissions(OriginDetailsActivity.this,
                                mPermissionList, 123);
                    } else {
                        goToShare();
                    }
                }
                break;
            case R.id.detail_tosing://开始唱歌
                if (!isAllDownload) {
                    switch (BaseApplication.wifiState) {
                        case 0:
                        case 1:
                            downloadNetNotice(0);
                            break;
                        case 2:
                            if (BaseApplication.isNoticeOnce != 1) {
                                downloadNetNotice(1);
                                break;
                            }
                        case 3:
                        case 4:
                            startDownload();
                            break;
                        case 5:
                            toast(getString(R.string.no_net));
                            break;
                    }
                    break;
                }
                // The camera screen opens from permissionSuccess once code 2 is granted on API 23
                // and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    startOpenCamera();
                }
                break;
            case R.id.flikerProgressBar:
                // 点击停止等待中或正在进行的下载

                if (downloadStatue == 1) {// 停止等待下载
                    downloadStatue = 0;
                    DownloadAllService.removeWaitingDownload(songId, musicType);
                    flikerProgressBar.reset();
                    flikerProgressBar.setVisibility(View.GONE);
                    tosing.setText(R.string.i_sing);
                    tosing.setTextColor(getResources().getColor(R.color.app_5f));

                } else if (downloadStatue == 2) {// 停止正在下载
                    BaseApplication.isStop = true;
                    downloadStatue = 0;
                    flikerProgressBar.reset();
                    flikerProgressBar.setVisibility(View.GONE);
                    tosing.setText(R.string.i_sing);
                    tosing.setTextColor(getResources().getColor(R.color.app_5f));
                }
                break;
            case R.id.iv_show_flower://取消送花
                closeFlowerLayout();
                break;
            case R.id.tv_to_do_chongzhi:
                if (mediaPlayer.isPlaying()) {
                    isNeedPause = 2;
                    pause();
                }
                intent = new Intent(this, RechargeFlowerActivity.class);
                startActivity(intent);
                break;
            case R.id.input_flower:
            case R.id.iv_list_count:
                // The preset popup returns an index: 0 to 3 set the count to 9, 99, 199 or 1999
                // and select the text so typing replaces it.
                if (isOtherflower) {
                    list_count.setBackgroundResource(R.mipmap.origin_flower_up);
                    PopUpFlowerUtils flowerUtils = PopUpFlowerUtils.getEntrance(this, null);
                    flowerUtils.showPopupWindow(popwindow, new PopUpFlowerUtils.GoSearchForHistory() {
                        @Override
                        public void goSearchForHistory(String itemIndex) {
                            switch (Integer.parseInt(itemIndex)) {
                                case 0://9
                                    flower_count.setText("9");
                                    break;
                                case 1://99
                                    flower_count.setText("99");
                                    break;
                                case 2://199
                                    flower_count.setText("199");
                                    break;
                                case 3://1999
                                    flower_count.setText("1999");
                                    break;
                            }
                            flower_count.selectAll();
                            isOtherflower = true;
                            list_count.setBackgroundResource(R.mipmap.origin_flower_down);
                        }
                    });
                    isOtherflower = false;
                } else {
                    isOtherflower = true;
                    list_count.setBackgroundResource(R.mipmap.origin_flower_down);
                }
                break;
            case R.id.bt_send_flower:
                // Only a positive whole number is sent: "abc" throws and shows the input error
                // toast, "0" is rejected by the check below.
                flowercount = flower_count.getText().toString().trim();
                gitFlowercount = 0;
                try {
                    gitFlowercount = Integer.parseInt(flowercount);
                } catch (Exception e) {
                    toast(getString(R.string.input_right_num));
                    e.printStackTrace();
                    break;
                }
                if (gitFlowercount > 0) {
                    closeFlowerLayout();
                    sendGitFlowerData(flowercount);
                } else {
                    toast(getString(R.string.input_right_num));
                }
                break;
            case R.id.iv_close_flower://取消送花
                closeFlowerLayout();
                break;
            case R.id.vlim_singer_image:
                if (mediaPlayer.isPlaying()) {
                    isNeedPause = 2;
                    pause();
                }
                //个人中心
                if (BaseApplication.getUserId_2() != null) {
                    if (BaseApplication.getUserId_2().equals(originalUserId)) {//自己
                        intent = new Intent(this, PersonalActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, HisHomeActivity.class);
                        intent.putExtra("hisId", originalUserId);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId", originalUserId);
                    startActivity(intent);
                }
                // 跳个人主页
                break;
            // getAttention decides itself between follow and unfollow from isAttentioned.
            case R.id.iv_details_attention:
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    loginNotice();
                } else {
                    if (isAttentioned) {
                        getAttention();
                    } else {
                        getAttention();
                    }
                }
                break;

        }
    }

    /**
     * Starts recording by handing the song name, id, type, singer and activity id of the loaded
     * detail to OpenCameraActivity in a CurrentPeriodBean.
     */
    private void startOpenCamera() {
        Intent intent = new Intent(this, OpenCameraActivity.class);
        intent.putExtra("test", "123");
        CurrentPeriodBean currentPeriodBean = new CurrentPeriodBean();
        currentPeriodBean.setSongName(originDetalt.getDetail().getSongName());
        currentPeriodBean.setId(originDetalt.getDetail().getSongId());
        currentPeriodBean.setType(originDetalt.getDetail().getType());
        currentPeriodBean.setSingerName(originDetalt.getDetail().getSingerName());
        currentPeriodBean.setActivityId(originDetalt.getDetail().getActivityId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentPeriod", currentPeriodBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Stops playback before showing the login dialog.
     */
    private void loginNotice() {
        pause();
        LoginedDialog.loginedcheck(this);
    }

    @Override
    public void permissionSuccess(int request_code_permission) {
        super.permissionSuccess(request_code_permission);
        switch (request_code_permission) {
            case 2:
                startOpenCamera();
                break;
        }
    }

    /**
     * Same reusable dialog as playNetDialog, but confirming starts the song download; cancelling
     * only closes the dialog.
     */
    private void downloadNetNotice(final int isNoticeOnce) {
        FrameLayout parent = (FrameLayout) dialog.getParent();
        if (parent != null) {
            parent.removeView(dialog);
        }
        new MyAlertDialog(this, dialog).builder().setMsg(getString(R.string.wifiDisconnected_notice)).setCancelable(false).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.isNoticeOnce = isNoticeOnce;
                startDownload();
            }
        }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Queues the song with DownloadAllService; downloadStatue 1 means "waiting", and the progress
     * callbacks move it on to 2 and back to 0. The position sent in ParameterBean is the index
     * into the id lists.
     */
    private void startDownload() {
        if (songId != null && songType != null) {
            downloadStatue = 1;
            tosing.setTextColor(getResources().getColor(R.color.transparent));
            // 正在加载
            flikerProgressBar.setVisibility(View.VISIBLE);
            flikerProgressBar.setProgress(0);
            intent = new Intent(this, DownloadAllService.class);
            ParameterBean parameterBean = new ParameterBean(songId, songType, position);
            parameterBean.setImgCover(songImgAlbumUrl);
            parameterBean.setSingerName(singerName);
            parameterBean.setSongName(songName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("parameterBean", parameterBean);
            intent.putExtras(bundle);
            intent.setAction("ACTION_START");
            startService(intent);

        }
    }

    ProgressDialog processDia;

    /**
     * Only one dialog at a time: a call while one is showing does nothing. Each new dialog
     * schedules code 555 to close it after 12 seconds.
     */
    public void showLoadingDialog(Context context, String message, boolean isCancelable) {
        if ((processDia == null) && (context != null)) {
            processDia = new ProgressDialog(context, R.style.dialog);
            processDia.setCanceledOnTouchOutside(false);
            processDia.setCancelable(isCancelable);
            processDia.setIndeterminate(true);
            processDia.setMessage(message);
            processDia.show();
            handler.sendEmptyMessageDelayed(555, 12000);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {// 分享
            goToShare();
        }

    }

    /**
     * Nulls the field so the next showLoadingDialog creates a new dialog, and removes the pending
     * 12 second fallback.
     */
    public void closeLoadingDialog() {
        if ((processDia != null) && (this != null) && (!this.isFinishing())) {
            if (processDia.isShowing()) {
                processDia.cancel();
            }
            processDia = null;
            handler.removeMessages(555);
        }
    }

    boolean flowerVisible = false;

    /**
     * Hides the keyboard and the flower panel; onKeyDown uses flowerVisible to let back close the
     * panel before leaving.
     */
    public void closeFlowerLayout() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(flower_count.getWindowToken(), 0); //强制隐藏键盘
        get_flower.setVisibility(View.GONE);
        close_flower.setVisibility(View.GONE);
        show_flower.setVisibility(View.GONE);
        flowerVisible = false;
    }

    /**
     * When the video is not in an enlarged or half-size layout the strip is always shown and its
     * collapsed state reset; otherwise it follows isToStoreVisibility.
     */
    public void toChangStoreVisibility(boolean tobig) {
        if (!vidiotobig) {
            store.setVisibility(View.VISIBLE);
            isToStoreVisibility = false;
            close_open.setImageResource(R.mipmap.origin_store_open);
            show_hide.setVisibility(View.VISIBLE);
        } else {
            if (isToStoreVisibility) {
                store.setVisibility(View.GONE);
            } else {
                store.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Toggles the product strip and swaps the arrow image; the parameter is not read.
     */
    public void toChangmakeVisibility(boolean tobig) {
        if (isToStoreVisibility) {
            isToStoreVisibility = false;
            close_open.setImageResource(R.mipmap.origin_store_open);
            store.setVisibility(View.VISIBLE);
        } else {
            isToStoreVisibility = true;
            close_open.setImageResource(R.mipmap.origin_store_close);
            store.setVisibility(View.GONE);
        }

    }

    /**
     * Pages the strip four items at a time. With a 1080 px screen each item is 180 px; for 10
     * items the wrap point is (10 - 4) * 180 - 90 = 990, so from scrollX 720 it moves to 180 * (4
     * + 4) = 1440, and the next tap returns to 0.
     */
    private void changStore() {
        if (store_count > 4) {
            int scrollX = hzls.getScrollX();
            int itemW = getResources().getDisplayMetrics().widthPixels / 6;
            int i = scrollX / (getResources().getDisplayMetrics().widthPixels / 6);
            if (scrollX >= (store_count - 4) * itemW - itemW / 2) {
                hzls.scrollTo(0, 0);
            } else {
                int toshu = hzls.getScrollX() / itemW;
                hzls.scrollTo(getResources().getDisplayMetrics().widthPixels / 6 * (toshu + 4), 0);
            }
        }
    }

    /**
     * Opens the share board for the loaded work: five built-in platforms plus two custom buttons,
     * one copying shareYCUrl to the clipboard and one opening the homepage repost dialog. Falls
     * back to NetInterface.SHARE_URL when no share URL came with the detail.
     */
    public void goToShare() {
        // 分享部分
        if (originDetalt == null || originDetalt.getDetail() == null) {

            toast(getString(R.string.get_data_error));

        } else {
            if (shareYCUrl == null || shareYCUrl.equals("")) {
                shareYCUrl = NetInterface.SHARE_URL;
            }
            mShareListener = new CustomShareListener(this);
            BitmapFactory.decodeResource(this.getResources(), R.drawable.default_icon);
            mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "info_icon_1", "info_icon_1")
                    .addButton("umeng_sharebutton_home_page", "umeng_sharebutton_home_page", "share_home_pager", "share_home_pager")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                            // Custom buttons are told apart by the keyword passed as their first
                            // addButton argument.
                            if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                Toast.makeText(OriginDetailsActivity.this, getString(R.string.copy_link), Toast.LENGTH_LONG).show();
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                try {
                                    cm.setText(shareYCUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_home_page")) {

                                showShareDialog();

                            } else {
                                if (share_media == SHARE_MEDIA.SMS) {// 短信
                                    new ShareAction(OriginDetailsActivity.this).withText("来自分享面板标题").setPlatform(share_media).setCallback(mShareListener)
                                            .share();
                                } else {
                                    // The owner's avatar is used as thumbnail only when it is an
                                    // http URL; otherwise a bundled drawable is used.
                                    if (originDetalt.getDetail().getImgHead() == null || originDetalt.getDetail().getImgHead().equals("")
                                            || !originDetalt.getDetail().getImgHead().contains("http")) {
                                        UMWeb web = new UMWeb(shareYCUrl);
                                        web.setTitle("" + originDetalt.getDetail().getSongName());
                                        // The description uses the logged-in user's name; the
                                        // share button only reaches this point after its login
                                        // check.
                                        web.setDescription(BaseApplication.getUser_2().getUserName() + getString(R.string.quchang_official));
                                        web.setThumb(new UMImage(OriginDetailsActivity.this, R.drawable.tv_mv));
                                        new ShareAction(OriginDetailsActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                                    } else {
                                        UMWeb web = new UMWeb(shareYCUrl);
                                        web.setTitle("" + originDetalt.getDetail().getSongName());
                                        web.setDescription(BaseApplication.getUser_2().getUserName() + getString(R.string.quchang_official));
                                        web.setThumb(new UMImage(OriginDetailsActivity.this, originDetalt.getDetail().getImgHead()));
                                        new ShareAction(OriginDetailsActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                                    }
                                }
                            }
                        }
                    });
            mShareAction.open();
        }
    }

    /**
     * The remark is kept up to date by the text watcher and read again on send; the send button
     * posts code 102 after one second, which calls sendShareData with type "2".
     */
    public void showShareDialog() {
        final ShareHomepagerDialog dialog = new ShareHomepagerDialog(this, R.style.WithdrawShareDialog);
        dialog.show();

        dialog.setSendButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remark = dialog.getEdContentStr();
                handler.sendEmptyMessageDelayed(102, 1000);
            }
        });

        dialog.setInputContent(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString().trim();
                LogUtils.sysout("监控输入数据：" + remark);
            }
        });
    }

    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;

    /**
     * Reports a completed share as type "1" for every platform except the favourites target.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                LogUtils.sysout("分享成功啦---------");
            } else {
                LogUtils.sysout("分享成功啦++++++++");
                tempType = "1";
                sendShareData("1", "");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OriginDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
            LogUtils.sysout("分享失败啦++++++++");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.sysout("分享取消了++++++++");
        }
    };

    /**
     * Listener used by goToShare; toasts go through a WeakReference to the activity. A successful
     * share to a social platform not listed in the exclusion set is reported to the server as type
     * "1".
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<OriginDetailsActivity> mActivity;

        private CustomShareListener(OriginDetailsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + getString(R.string.share_text1), Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {

                    Toast.makeText(mActivity.get(), platform + getString(R.string.share_text2), Toast.LENGTH_SHORT).show();
                    tempType = "1";
                    sendShareData(tempType, "");
                }

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST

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
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Message text shared between network callbacks and handMsg: callbacks assign it just before
     * posting codes 1, 1001, 111 or 666, which show it as a toast.
     */
    String responsemsg = "请求数据为空";
    /**
     * Base folders for downloaded originals, videos, accompaniments, lyrics and finished works,
     * each ending with a separator so file names can be appended directly.
     */
    String mp3Dir = MyFileUtil.DIR_MP3.toString() + File.separator;
    String mp4Dir = MyFileUtil.DIR_VEDIO.toString() + File.separator;
    String accDir = MyFileUtil.DIR_ACCOMPANY.toString() + File.separator;
    String lrcDir = MyFileUtil.DIR_LRC.toString() + File.separator;
    String krcDir = MyFileUtil.DIR_KRC.toString() + File.separator;
    String WORKS_PATH = MyFileUtil.DIR_WORK.toString() + File.separator;
    /**
     * Download state of the current song: 0 idle, 1 waiting in the queue, 2 downloading, 3 fully
     * downloaded.
     */
    int downloadStatue;
    boolean isAllDownload;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 13:// 评论回来刷新
                handler.sendEmptyMessageDelayed(13, 100);
                break;
            case 12:// 登陆回来刷新
                handler.sendEmptyMessageDelayed(12, 100);
                break;
            case 1001:
                handler.sendEmptyMessageDelayed(13, 100);
                break;
            case 123:
                goToShare();
                break;
        }
    }

    @Override
    public void click(int opt, Dynamic.ResultBean item) {
        if (mediaPlayer.isPlaying()) {
            isNeedPause = 2;
            pause();
        }
        switch (opt) {
            case 0:// 跳个人主页
                String uid;
                if (user != null) {
                    uid = user.getUserId();
                } else {
                    uid = BaseApplication.getUserId_2();
                }
                if (uid != null) {
                    if (uid.equals(item.getUserId())) {
                        Intent intent = new Intent(this, PersonalActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, HisHomeActivity.class);
                        intent.putExtra("hisId", item.getUserId());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId", item.getUserId());
                    startActivity(intent);
                }

                break;
            case 1:// 回复
                if (item.getType().equals("1")) {// 本人评论的评论进行回复
                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    try {
                        intent.putExtra("yc_id", item.getId());
                        intent.putExtra("commentUserId", item.getUserId());
                        intent.putExtra("yc_imagerurl", item.getImgHead().toString());
                        intent.putExtra("yc_name", item.getUserName());
                        intent.putExtra("yc_times", item.getCreateDate());
                        intent.putExtra("yc_content", item.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(intent, 13);
                }
                break;
        }

    }

    @Override
    protected void onStop() {
        // Resets the flag to "off" whenever the screen is hidden, so play does not restart the
        // floating comments on return until the button is pressed again.
        isOpenBarrage = true;
        super.onStop();
    }

    /**
     * Receives the current flag: true shows and runs the floating comments and flips the flag to
     * false; false hides and stops them and flips it back to true.
     */
    private void close_open_barrage(boolean isOpenBarrage) {
        if (isOpenBarrage) {
            origin_barrage.setVisibility(View.VISIBLE);
            barrage.setBackgroundResource(R.drawable.shape_both_5f_5f_10_44);
            barrage.setTextColor(0xFFFF5F5F);
            barrage.setText(R.string.close_barrage);
            origin_barrage.toRun(true);
            this.isOpenBarrage = false;
        } else {
            origin_barrage.setVisibility(View.GONE);
            barrage.setBackgroundResource(R.drawable.shape_both_white_white_10_44);
            barrage.setTextColor(Color.WHITE);
            barrage.setText(R.string.open_barrage);
            origin_barrage.toRun(false);
            this.isOpenBarrage = true;
        }
    }

    /**
     * Requests the detail of originalId for originalUserId and posts code 0 (full reload), 110
     * (header only, when getnewdata is set and no new intent arrived) or 1001 (error). Without a
     * user id it does not request anything and shows the "work does not exist" toast.
     */
    public void getdetaildata() {
        if (!getnewdata) {
            showProgressDialog(getString(R.string.loading), true);
        }
        try {
            // user may be null; the exception leaves userid at its previous value, "" when no user
            // was ever loaded.
            user = BaseApplication.getUser_2();
            userid = user.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!originalId.equals("") && !userid.equals("")) {

            String deviceid = "" + AppUtil.getdeviceid(this);
            OriginrNet2.api_ycDetail(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, originalUserId, originalId, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("请求原创详情错误！");
                    handler.sendEmptyMessageDelayed(-1, 1000);
                    closeProgressDialog();
                    closeLoadingDialog();
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    closeProgressDialog();
                    String data = response.body().string();
                    LogUtils.sysout("请求原创详情返回结果:" + data);
                    int code = JsonParserFirst.getRetCode(data);
                    if (code == 0) {
                        originDetalt = OriginDetailBean.objectFromData(data, "data");
                        if (originDetalt == null || originDetalt.equals("")) {
                            responsemsg = getString(R.string.get_null_data);
                            handler.sendEmptyMessageDelayed(1001, 100);
                        } else {
                            // A new intent always forces a full reload; otherwise getnewdata picks
                            // the header-only refresh.
                            if (!isNewIntent) {
                                if (getnewdata) {
                                    handler.sendEmptyMessageDelayed(110, 100);
                                } else {
                                    handler.sendEmptyMessageDelayed(0, 100);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(0, 100);
                            }
                            isfistgetdata = false;
                        }
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        handler.sendEmptyMessageDelayed(1001, 100);
                    }
                }
            });
        } else {
            toast(getString(R.string.work_not_exist));
        }
    }

    /**
     * Sends type "2" to unfollow when already following and "1" to follow, refuses the user's own
     * work, and on success flips isAttentioned and the detail's isFan before posting 111 to redraw
     * the header.
     */
    public void getAttention() {
        String type;
        if (isAttentioned) {
            type = "2";
        } else {
            type = "1";
        }
        try {
            userid = user.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userid.equals(originalUserId)) {
            toast(getString(R.string.no_atten_self));
        } else {

            String deviceid = "" + AppUtil.getdeviceid(this);
            OriginrNet2.api_Attention(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, originalId, originalUserId, type,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.sysout("联网登录出现网络异常错误！");
                            handler.sendEmptyMessageDelayed(-1, 1000);
                            closeProgressDialog();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            closeProgressDialog();
                            String data = response.body().string();
                            LogUtils.sysout("关注返回结果:" + data);
                            int code = JsonParserFirst.getRetCode(data);
                            if (code == 0) {
                                try {
                                    if (isAttentioned) {
                                        isAttentioned = false;
                                        originDetalt.getDetail().setIsFan(0);
                                        responsemsg = getString(R.string.cancel_atten_success);
                                    } else {
                                        originDetalt.getDetail().setIsFan(1);
                                        isAttentioned = true;
                                        responsemsg = getString(R.string.atten_success);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessageDelayed(111, 100);
                            } else {
                                responsemsg = JsonParserFirst.getRetMsg(data);
                                handler.sendEmptyMessageDelayed(1, 100);
                            }
                        }
                    });
        }

    }


    /**
     * Sends type "2" to unlike or "1" to like; on success flips islike and isThumbs and stores the
     * new count from the response's thumbsQuantity. Every outcome posts 666, so the button is
     * redrawn from the current state even after a failure.
     */
    public void getLike() {
        String type;
        if (islike) {
            type = "2";
        } else {
            type = "1";
        }
        try {
            userid = user.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceid = "" + AppUtil.getdeviceid(this);
        OriginrNet2.api_Like(BaseApplication.getOpenId(), deviceid, BaseApplication.getUserId_2(), originalUserId, originalId, type,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("点赞返回结果出现网络异常错误！");
                        handler.sendEmptyMessageDelayed(-1, 1000);
                        handler.sendEmptyMessageDelayed(666, 1000);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout("点赞返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            try {
                                if (islike) {
                                    islike = false;
                                    originDetalt.getDetail().setIsThumbs(0);
                                    responsemsg = getString(R.string.cancel_like_success);
                                } else {
                                    originDetalt.getDetail().setIsThumbs(1);
                                    islike = true;
                                    responsemsg = getString(R.string.like_success);

                                }
                                originDetalt.getDetail().setThumbsQuantity(JsonParserFirst.getRetDataByKey(data, "thumbsQuantity"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessageDelayed(666, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                            handler.sendEmptyMessageDelayed(666, 100);
                        }
                    }
                });
    }

    private boolean islike = false;

    /**
     * Requests comment page curPage for the current work. Page 1 either reports an empty list
     * (codes 1 and 4) or replaces the adapter contents (code 2); later pages append (code 3).
     * Page 1 starts commentReplyall afresh and every later page is added to it, for the end-of-list check.
     */
    public void getCommentReplydata() {
        if (originalId.equals("")) {
            toast(getString(R.string.work_not_exist));
        } else {
            String deviceid = "" + AppUtil.getdeviceid(this);
            OriginrNet.api_OriginalDynamic(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, originalId, curPage + "",
                    new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.sysout("请求动态数据出现网络异常错误！");
                            handler.sendEmptyMessageDelayed(-1, 1000);
                            closeProgressDialog();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) {
                            try {
                                closeProgressDialog();
                                String data = response.body().string();
                                LogUtils.sysout("请求动态数据返回结果:" + data);
                                int code = JsonParserFirst.getRetCode(data);
                                if (code == 0) {
                                    commentReply = Dynamic.objectFromData(data, "data");
                                    if (commentReply == null || commentReply.equals("")) {
                                        if (curPage < 2) {
                                            handler.sendEmptyMessageDelayed(1, 100);
                                        }
                                    } else if (curPage < 2) {
                                        // The first page stays page 1; onLoadMore moves on from
                                        // here.
                                        curPage = 1;
                                        if (commentReply.getTotal() == 0) {
                                            responsemsg = getString(R.string.has_no_comment_data);
                                            handler.sendEmptyMessageDelayed(1, 100);
                                            //设置GoodForResultBeen，无数据
                                            handler.sendEmptyMessageDelayed(4, 100);
                                        } else {
                                            if (getnewdata) {
                                                handler.sendEmptyMessageDelayed(2, 100);
                                            } else {
                                                handler.sendEmptyMessageDelayed(2, 100);
                                            }
                                            commentReplyall = new ArrayList<>();
                                            commentReplyall.addAll(commentReply.getResult());
                                        }
                                    } else {
                                        if (commentReplyall == null) {
                                            commentReplyall = new ArrayList<>();
                                        }
                                        try {
                                            commentReplyall.addAll(commentReply.getResult());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        //设置GoodForResultBeen，数据来自服务器

                                        handler.sendEmptyMessageDelayed(3, 100);
                                    }
                                } else {
                                    responsemsg = JsonParserFirst.getRetMsg(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * Sends the chosen number of flowers as a string; a successful response posts code 11 after
     * one second, which lowers the cached balance and reloads.
     */
    private void sendGitFlowerData(String flowercount) {
        try {
            userid = BaseApplication.getUser_2().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userid == null || userid.equals("")) {
            toast("未登录或者登录状态出错。");
            return;
        }
        String deviceid = "" + AppUtil.getdeviceid(this);
        OriginrNet2.api_GitFlower(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, originalUserId, originalId,
                flowercount, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        handler.sendEmptyMessageDelayed(-1, 1000);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout("送花返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            handler.sendEmptyMessageDelayed(11, 1000);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

    /**
     * Reports a share to the server: type "2" (homepage repost) is refused for the user's own
     * work, and the song name falls back to the app name when empty. A success posts code 13 to
     * refresh detail and comments.
     */
    private void sendShareData(String tempType, String remark) {
        try {
            userid = BaseApplication.getUser_2().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userid == null || userid.equals("")) {
            toast(getString(R.string.login_fail_or_not));
        } else if (tempType.equals("2") && userid.equals(originalUserId)) {
            toast(getString(R.string.no_share_self_work));
        } else {
            if (remark == null || remark.equals("")) {

            } else {
            }
            String proname = originDetalt.getDetail().getSongName();
            if (proname == null || proname.isEmpty()) {
                proname = getString(R.string.app_name);
            }
            String deviceid = "" + AppUtil.getdeviceid(this);
            OriginrNet2.api_share(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, originalId, originalUserId, tempType,
                    remark, proname, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.sysout("联网登录出现网络异常错误！");
                            handler.sendEmptyMessageDelayed(-1, 1000);
                            closeProgressDialog();
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            closeProgressDialog();
                            String data = response.body().string();
                            LogUtils.sysout("分享转发返回结果:" + data);
                            int code = JsonParserFirst.getRetCode(data);
                            if (code == 0) {
                                handler.sendEmptyMessageDelayed(101, 1000);
                                handler.sendEmptyMessageDelayed(13, 100);
                            } else {
                                responsemsg = JsonParserFirst.getRetMsg(data);
                                handler.sendEmptyMessageDelayed(1001, 100);
                            }
                        }
                    });
        }
    }

    /**
     * Direction for checkUrlIsdownload: true moves to the next entry, false to the previous one.
     */
    boolean next = true;

    /**
     * 请求在线听歌数据
     */
    public void downloadData() {
        SongUrl.api_SongUrl_Mp3(songId, "0", "n", "1", musicType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("TAG", "在线听歌数据,请求失败");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String allData = response.body().string();
                int code = JsonParserFirst.getRetCode(allData);
                if (code == 0) {
                    LogUtils.w("TAG", "在线听歌数据：" + allData);

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (flowerVisible) {
                closeFlowerLayout();
                return true;
            }
            finishActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Playback and floating comments always stop when the screen loses focus; analytics are
        // told about the pause.
        super.onPause();
        MobclickAgent.onPause(this);
        pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and nulls it so code that checks for null does not use a released
        // player; the home watcher, the download receiver and the keep-screen-on flag are undone
        // as well.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mHomeWatcher != null)
            mHomeWatcher.stopWatch();
        BaseApplication.getProxy(this).unregisterCacheListener(this);
        if (sfvtimer != null)
            sfvtimer.cancel();
        unRegisterReceiver();
        PowerManagerUtil.keepScreenOn(this, false);
    }

    /**
     * Pauses playback when the home button is pressed.
     */
    private void registerHomeListener() {
        mHomeWatcher = new HomeListener(this);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                pause();
            }

            @Override
            public void onHomeLongPressed() {
                android.util.Log.i("xsl", "0000000000000");

            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Moves position one step and wraps: with 5 songs, next from 4 gives 5 % 5 = 0 and previous
     * from 0 gives -1, replaced by 4. With one song or none it only shows a toast; otherwise code
     * 1101 calls nextMusic after 10 ms.
     */
    private void checkUrlIsdownload() {
        if (next) {
            position++;
        } else {
            position--;
        }
        if (position < 0) {
            position = songIds.size() - 1;
        }
        if (songIds == null || songIds.size() <= 1) {
            toast(getString(R.string.only_one_song));
            closeLoadingDialog();
        } else {
            position = position % songIds.size();
            handler.sendEmptyMessageDelayed(1101, 10);
        }
    }

}
