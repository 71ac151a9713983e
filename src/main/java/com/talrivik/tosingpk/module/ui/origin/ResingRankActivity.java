/*
 * Shows the cover ranking for one song: a header with the song's name, singer, media tag, cover
 * image and how many people have sung it, plus three short lists (hot, flowers, likes). onCreate
 * binds the views, reads the song extras and starts one rank request through OriginrNet2. The
 * network callback does not touch views: it stores the parsed lists and songSrc in fields and
 * sends a message code through handler, and handMsg reacts to codes -1, 11 and 234. Rows in every
 * list open a user page on an avatar tap, or the work detail screen on a play tap. The record
 * button opens the camera screen only after permissions are granted and songSrc has loaded.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.WrapListView;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.CoverRankBean;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.adapter.FlowerRankAdapter;
import com.talrivik.tosingpk.module.ui.origin.adapter.HotRankAdapter;
import com.talrivik.tosingpk.module.ui.origin.adapter.LikeRankAdapter;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.recordmusic.OpenCameraActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResingRankActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<CoverRankBean.HotListBean>> {

    /**
     * Read from the launching intent and used only in openCamerac, where it is copied into the
     * CurrentPeriodBean for the camera screen.
     */
    private String activityId;
    /**
     * Key for the rank request, the extra given to each "more" screen, and the id set on the
     * camera bean.
     */
    String songId;
    private SongDetail songDetail;

    private ImageView bt_back;
    private TextView top_text;

    private ImageView ivCover;
    private TextView tvSong, tvSinger, tvTag;
    private TextView tvPractice, tvHotMore, tvFlowerMore, tvLikeMore;

    private WrapListView hotListView, floweListView, likeListView;
    HotRankAdapter hotRankAdapter;
    FlowerRankAdapter flowerRankAdapter;
    LikeRankAdapter likeRankAdapter;
    /**
     * The three lists are set only by a code-0 response in getdata and stay null until then;
     * handMsg then leaves that adapter empty and sets no click listener on it.
     */
    List<CoverRankBean.HotListBean> hotList;
    List<CoverRankBean.FlowerListBean> flowerList;
    List<CoverRankBean.ThumbsListBean> likeList;
    private String songType;
    IntentFilter mFilter;
    String musicType;
    // 弹出dialog
    public View dialog;

    /**
     * 歌曲名字
     */
    String songName;

    /**
     * 歌手名字
     */
    String singerName;

    /**
     * 图片地址
     */
    String imgCover;

    /**
     * 有多少人在翻唱此歌曲
     */
    int resingNum;
    /**
     * Header data for the song; null until a code-0 response carries it, so showTopMessage and
     * openCamerac both check it first.
     */
    private CoverRankBean.SongSrcBean songSrc;

    @Override
    public void handMsg(Message msg) {

        // -1 means the request failed or returned an unknown code, 11 means data was parsed, and
        // 234 means the server asked for a new login.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 11:

                showTopMessage();
                // New adapters are built on every code 11, so a later response replaces the old
                // rows instead of adding to them.
                hotRankAdapter = new HotRankAdapter(this);
                hotListView.setAdapter(hotRankAdapter);
                if (hotList != null) {
                    hotRankAdapter.setDataList(hotList);
                    // The hot list uses this activity's own click method as its listener, while
                    // the other two lists get inline listeners with the same behaviour.
                    hotRankAdapter.setListener(this);
                }


                flowerRankAdapter = new FlowerRankAdapter(this);
                floweListView.setAdapter(flowerRankAdapter);
                if (flowerList != null) {
                    flowerRankAdapter.setDataList(flowerList);
                    flowerRankAdapter.setListener(new AdapterListListener<List<CoverRankBean.FlowerListBean>>() {
                        @Override
                        public void click(int opt, int position, List<CoverRankBean.FlowerListBean> item) {
                            // The tapped row is read before the switch, so position must be a
                            // valid index into item for either option.
                            CoverRankBean.FlowerListBean hotRank = item.get(position);
                            ArrayList<String> ycvipids = new ArrayList<String>();
                            ArrayList<String> ids = new ArrayList<>();
                            ArrayList<String> songIds = new ArrayList<>();
                            ArrayList<String> names = new ArrayList<>();
                            switch (opt) {
                                case 1://点击用户头像
                                    // Tapping your own avatar opens your personal page; any other
                                    // user id is passed as "hisId" to the other user's home page.
                                    if(BaseApplication.getUserId_2().equals(hotRank.getUserId())){
                                        Intent intent = new Intent(ResingRankActivity.this, PersonalActivity.class);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(ResingRankActivity.this, HisHomeActivity.class);
                                        intent.putExtra("hisId",hotRank.getUserId());
                                        startActivity(intent);
                                    }
                                    break;
                                case 2://点击播放
                                    // Ids are gathered from every row, not just the tapped one, so
                                    // the detail screen gets the whole list; for three rows and
                                    // position 1, it gets three user ids and three work ids and
                                    // opens on the second.
                                    for (int i = 0; i < item.size(); i++) {
                                        CoverRankBean.FlowerListBean rankItem = item.get(i);
                                        String ycvipid = rankItem.getUserId();
                                        String id = rankItem.getId();
                                        String name = rankItem.getSongName();
                                        ycvipids.add(ycvipid);
                                        ids.add(id);
                                        names.add(name);
                                    }
                                    Intent intent = new Intent(ResingRankActivity.this, OriginDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("userIds", ycvipids);
                                    bundle.putStringArrayList("workIds", ids);
                                    bundle.putStringArrayList("songIds", ids);
                                    // The detail screen reads this index under the key "postion",
                                    // spelled as here.
                                    intent.putExtra("postion", position);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
                }

                likeRankAdapter = new LikeRankAdapter(this);
                likeListView.setAdapter(likeRankAdapter);
                if (likeList != null) {
                    likeRankAdapter.setDataList(likeList);
                    // Handles the likes list the same way, reading ThumbsListBean rows.
                    likeRankAdapter.setListener(new AdapterListListener<List<CoverRankBean.ThumbsListBean>>() {
                        @Override
                        public void click(int opt, int position, List<CoverRankBean.ThumbsListBean> item) {
                            CoverRankBean.ThumbsListBean hotRank = item.get(position);
                            ArrayList<String> ycvipids = new ArrayList<String>();
                            ArrayList<String> ids = new ArrayList<>();
                            ArrayList<String> songIds = new ArrayList<>();
                            ArrayList<String> names = new ArrayList<>();
                            switch (opt) {
                                case 1://点击用户头像
                                    if(BaseApplication.getUserId_2().equals(hotRank.getUserId())){
                                        Intent intent = new Intent(ResingRankActivity.this, PersonalActivity.class);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(ResingRankActivity.this, HisHomeActivity.class);
                                        intent.putExtra("hisId",hotRank.getUserId());
                                        startActivity(intent);
                                    }
                                    break;
                                case 2://点击播放
                                    for (int i = 0; i < item.size(); i++) {
                                        CoverRankBean.ThumbsListBean rankItem = item.get(i);
                                        String ycvipid = rankItem.getUserId();
                                        String id = rankItem.getId();
                                        String name = rankItem.getSongName();
                                        ycvipids.add(ycvipid);
                                        ids.add(id);
                                        names.add(name);
                                    }
                                    Intent intent = new Intent(ResingRankActivity.this, OriginDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("userIds", ycvipids);
                                    bundle.putStringArrayList("workIds", ids);
                                    bundle.putStringArrayList("songIds", ids);
                                    intent.putExtra("postion", position);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
                }
                break;

            case 234:  //判断用户是否登录
                // Code 234 comes from getdata after a 100 ms delay when the server returns code 2
                // or 3.
                LoginedDialog.loginedOpen(this );
                break;
        }
    }

    /**
     * Fills the header from songSrc. With a cover count of 5, the title reads "有5" followed by the
     * sing_the_song string.
     */
    private void showTopMessage() {
        if (songSrc != null) {
            resingNum = songSrc.getCoverNum();
        }
        // The title is set before the null check, so without songSrc it still shows the default
        // count of 0 and the rest of the header stays empty.
        top_text.setText("有" + resingNum + getString(R.string.sing_the_song));
        if (songSrc == null) {
            return;
        }
        tvSong.setText(songSrc.getName());
        tvSinger.setText(songSrc.getSingerName());

        // Only the exact type "video" shows MP4; any other value, including null, shows MP3.
        if ("video".equals(songSrc.getType())) {
            tvTag.setText("MP4");
        } else {
            tvTag.setText("MP3");
        }

        ImageLoader.getImageViewLoad(ivCover, songSrc.getImgAlbumUrl(), R.drawable.tv_mv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData starts the request, because the response ends in
        // handMsg, which writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resing_rank);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        // Inflated with no parent and kept in a public field; nothing on this screen adds it to a
        // view.
        dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        // The title stays blank until showTopMessage fills it after a code-11 message.
        top_text.setText("");

        ivCover = (ImageView) findViewById(R.id.activity_resing_coverIv);
        tvSong = (TextView) findViewById(R.id.songName);
        tvSinger = (TextView) findViewById(R.id.singerName);
        tvTag = (TextView) findViewById(R.id.mv_tag);
        tvPractice = (TextView) findViewById(R.id.statue_tv);

        tvHotMore = (TextView) findViewById(R.id.hot_more_tv);
        tvFlowerMore = (TextView) findViewById(R.id.flower_more_tv);
        tvLikeMore = (TextView) findViewById(R.id.like_more_tv);

        hotListView = (WrapListView) findViewById(R.id.hot_lv);
        floweListView = (WrapListView) findViewById(R.id.flower_lv);
        likeListView = (WrapListView) findViewById(R.id.like_lv);
    }

    private void initData() {
        Intent intent = getIntent();

        // getStringExtra returns null for a missing extra, so a launch without "songId" sends a
        // null song id in the request.
        songId = intent.getStringExtra("songId");
        activityId = intent.getStringExtra("activityId");
        songType = intent.getStringExtra("songType");
        songName = intent.getStringExtra("songName");

        getdata(songId);
    }

    private void initEvent() {
        bt_back.setOnClickListener(this);

        tvPractice.setOnClickListener(this);
        tvHotMore.setOnClickListener(this);
        tvFlowerMore.setOnClickListener(this);
        tvLikeMore.setOnClickListener(this);
    }

    private void getdata(String songId) {

        // Adding "" turns the id into a string, so a null id becomes the text "null".
        String deviceid = AppUtil.getdeviceid(this) + "";
        OriginrNet2.api_resingRank(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, songId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
                LogUtils.log("TAG", "榜单歌曲列表页面，数据请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; the same string is used for logging, the return
                // code and the parse.
                String result = response.body().string();
                LogUtils.sysout("翻唱排名数据：" + result);
                int code = JsonParserFirst.getRetCode(result);
                switch (code) {

                    // Code 0 is success: the data object under the "data" key holds the lists and
                    // the song header.
                    case 0:
                        try {
                            CoverRankBean data = CoverRankBean.objectFromData(result, "data");
                            // If data is null, the fields keep their previous values (null on the
                            // first load), but code 11 is still sent and handMsg builds empty
                            // lists.
                            if (data != null) {
                                hotList = data.getHotList();
                                flowerList = data.getFlowerList();
                                likeList = data.getThumbsList();
                                songSrc = data.getSongSrc();
                            }
                            handler.sendEmptyMessage(11);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2://需要重新登录
                    case 3:
                        // Codes 2 and 3 both mean a new login is needed; handMsg opens the login
                        // dialog after 100 ms.
                        handler.sendEmptyMessageDelayed(234,100);
                        break;

                    default:
                        handler.sendEmptyMessage(-1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;

            case R.id.statue_tv:

                // On Android 6.0 and later, camera and storage access are requested with request
                // code 2, and permissionSuccess opens the camera for that code. Earlier versions
                // open it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            2);
                } else {
                    openCamerac();
                }
                break;

            case R.id.hot_more_tv://热门
                // Each "more" screen receives only songId and loads its own full list.
                Intent hotIntent = new Intent(ResingRankActivity.this, HotRankActivity.class);
                hotIntent.putExtra("songId", songId);
                startActivity(hotIntent);
                break;
            case R.id.flower_more_tv://鲜花
                Intent flowerIntent = new Intent(ResingRankActivity.this, FlowerRankActivity.class);
                flowerIntent.putExtra("songId", songId);
                startActivity(flowerIntent);
                break;
            case R.id.like_more_tv://点赞

                Intent likeIntent = new Intent(ResingRankActivity.this, LikeRankActivity.class);
                likeIntent.putExtra("songId", songId);
                startActivity(likeIntent);
                break;
        }
    }

    /**
     * 作用：适配器的点击事件回调
     *
     * @param opt  操作码
     * @param pos  选择项
     * @param list 数据集合
     */
    @Override
    public void click(int opt, int pos, List<CoverRankBean.HotListBean> list) {
        // Handles taps in the hot list: opt 1 is the avatar and opt 2 is play. Any other opt does
        // nothing after reading the row at pos.
        CoverRankBean.HotListBean hotRank = list.get(pos);
        ArrayList<String> ycvipids = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> songIds = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        switch (opt) {
            case 1://点击用户头像
                if(BaseApplication.getUserId_2().equals(hotRank.getUserId())){
                    Intent intent = new Intent(this, PersonalActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId",hotRank.getUserId());
                    startActivity(intent);
                }
                break;
            case 2://点击播放
                // As with the other lists, all rows' user and work ids are sent so the detail
                // screen can move through the whole hot list from pos.
                for (int i = 0; i < list.size(); i++) {
                    CoverRankBean.HotListBean rankItem = list.get(i);
                    String ycvipid = rankItem.getUserId();
                    String id = rankItem.getId();
                    String name = rankItem.getSongName();
                    ycvipids.add(ycvipid);
                    ids.add(id);
                    names.add(name);
                }
                Intent intent = new Intent(this, OriginDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("userIds", ycvipids);
                bundle.putStringArrayList("workIds", ids);
                bundle.putStringArrayList("songIds", ids);
                intent.putExtra("postion", pos);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void permissionSuccess(int request_code_permission) {
        super.permissionSuccess(request_code_permission);
        // Only request code 2, from the record button, leads to an action here.
        switch (request_code_permission) {
            case 2:
                openCamerac();
                break;
        }
    }

    //打开摄像机
    private void openCamerac() {
        Intent intent = new Intent(this, OpenCameraActivity.class);
        Bundle bundle = new Bundle();
        // The bean is built before the null check, but it is discarded if songSrc has not loaded
        // yet.
        CurrentPeriodBean currentPeriodBean = new CurrentPeriodBean();
        currentPeriodBean.setActivityId(activityId);
        currentPeriodBean.setType(songType);
        currentPeriodBean.setId(songId);
        // songSrc is null until a successful response has set it; until then only a toast is shown.
        if (songSrc == null) {
            toast(getString(R.string.get_no_data));
            return;
        }
        LogUtils.w("1234567", "hotSong====" + songSrc.getName());
        // The song name comes from the server's songSrc, not from the "songName" intent extra.
        currentPeriodBean.setSongName(songSrc.getName());
        bundle.putSerializable("currentPeriod", currentPeriodBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Does nothing beyond the base class; the network callback is not cancelled here.
        super.onDestroy();
    }
}
