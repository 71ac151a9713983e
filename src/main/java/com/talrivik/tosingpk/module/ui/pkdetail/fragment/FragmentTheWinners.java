/*
 * Fetches the award list for one PK and fills three fixed winner slots, then opens the work detail
 * screen when a slot is tapped. setdata must store pkid before initData runs, because getDataes
 * sends it with the request. The network callback parses the reply into mWinners and posts message
 * 0. handMsg then calls showData, which routes each winner to the slot matching its rank. A tap
 * passes the slot's rank to go2detail, which rebuilds five parallel lists from mWinners through
 * getIntentData and starts OriginDetailsActivity at the tapped winner's index.
 */
package com.talrivik.tosingpk.module.ui.pkdetail.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.base.BaseFragment;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.Winners;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 获奖名单
 */
@SuppressLint("ValidFragment")
public class FragmentTheWinners extends BaseFragment implements View.OnClickListener {
    /**
     * Each group of three views is indexed by rank: suffix 1 shows the winner whose getRank() is
     * 1, and so on. Ranks outside 1 to 3 have no slot.
     */
    private TextView winners_prizeName1, winners_prizeName2, winners_prizeName3;   //奖项名称、
    private TextView winners_userName1, winners_userName2, winners_userName3;//获奖者名称
    private ImageView winner_head_icom1, winner_head_icom2, winner_head_icom3;//获奖者头像
    private TextView winners_songName1, winners_songName2, winners_songName3;//歌曲名称
    private LinearLayout winner1, winner2, winner3;

    //作品实体
    private Intent intent;
    /**
     * Five parallel lists in which the same index describes one work: its id, type, song name,
     * song id and user id. getIntentData clears and refills them on every tap, and go2detail puts
     * them into the Bundle under workIds, types, names, songIds and userIds.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> types = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> songIds = new ArrayList<>();
    private final ArrayList<String> ycvipids = new ArrayList<>();
    /**
     * Scratch values overwritten for each winner inside getIntentData's loop; between taps they
     * keep the last processed winner.
     */
    String workId, musicType, songName, singerName, ycvipid, songId;

    /**
     * Starts empty and is replaced, not appended to, on each successful response; showData and
     * getIntentData both read it.
     */
    List<Winners> mWinners = new ArrayList<>();
    String pkid = null;
    String responsemsg = "请求数据为空";

    /**
     * Message codes posted from getDataes: 0 after a successful parse renders the slots, and 234
     * for return codes 2 or 3 opens the login dialog. -1, for a network failure or any other
     * return code, shows the error toast, and 102 shows responsemsg.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                showData();
                break;
            case 102:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(getActivity());
                break;
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_winner;
    }

    @Override
    protected void initViews() {
        winners_prizeName1 = (TextView) root.findViewById(R.id.tv_winners_prizeName1);
        winners_prizeName2 = (TextView) root.findViewById(R.id.tv_winners_prizeName2);
        winners_prizeName3 = (TextView) root.findViewById(R.id.tv_winners_prizeName3);

        winners_userName1 = (TextView) root.findViewById(R.id.tv_winners_userName1);
        winners_userName2 = (TextView) root.findViewById(R.id.tv_winners_userName2);
        winners_userName3 = (TextView) root.findViewById(R.id.tv_winners_userName3);

        winner_head_icom1 = (ImageView) root.findViewById(R.id.self_head_icom1);
        winner_head_icom2 = (ImageView) root.findViewById(R.id.self_head_icom2);
        winner_head_icom3 = (ImageView) root.findViewById(R.id.self_head_icom3);

        winners_songName1 = (TextView) root.findViewById(R.id.tv_winners_songName1);
        winners_songName2 = (TextView) root.findViewById(R.id.tv_winners_songName2);
        winners_songName3 = (TextView) root.findViewById(R.id.tv_winners_songName3);

        winner1 = (LinearLayout) root.findViewById(R.id.ll_head_winner1);
        winner2 = (LinearLayout) root.findViewById(R.id.ll_head_winner2);
        winner3 = (LinearLayout) root.findViewById(R.id.ll_head_winner3);
    }

    @Override
    protected void initEvents() {
        winner1.setOnClickListener(this);
        winner2.setOnClickListener(this);
        winner3.setOnClickListener(this);
    }

    /**
     * Must be called before initData, since getDataes reads pkid when building the request; a null
     * pkid is passed on as is.
     */
    public void setdata(String pkid) {
        this.pkid = pkid;
    }

    @Override
    protected void initData() {
        getDataes();
    }

    /**
     * Walks mWinners once and writes each winner into the slot for its rank. A rank with no winner
     * keeps whatever the layout shows, and if two winners share a rank the later one overwrites
     * the earlier. The try wraps the whole loop, so an exception on one winner leaves every later
     * winner unrendered.
     */
    public void showData() {
        if (mWinners != null && !mWinners.equals("")) {
            if (mWinners.size() > 0) {
                try {
                    for (int i = 0; i < mWinners.size(); i++) {
                        Winners mWinnerItem = mWinners.get(i);
                        switch (mWinnerItem.getRank()) {
                            case 1:
                                winners_songName1.setText(mWinnerItem.getSongName());
                                winners_userName1.setText(mWinnerItem.getUserName());
                                // String concatenation turns a null prize name into the text
                                // 获得：null.
                                winners_prizeName1.setText("获得：" + mWinnerItem.getPrizeName());
                                ImageLoader.getImageViewLoad(winner_head_icom1, mWinnerItem.getImgHead(), R.drawable.default_icon);
                                break;
                            case 2:
                                winners_songName2.setText(mWinnerItem.getSongName());
                                winners_userName2.setText(mWinnerItem.getUserName());
                                winners_prizeName2.setText("获得：" + mWinnerItem.getPrizeName());
                                ImageLoader.getImageViewLoad(winner_head_icom2, mWinnerItem.getImgHead(), R.drawable.default_icon);
                                break;
                            case 3:
                                winners_songName3.setText(mWinnerItem.getSongName());
                                winners_userName3.setText(mWinnerItem.getUserName());
                                winners_prizeName3.setText("获得：" + mWinnerItem.getPrizeName());
                                ImageLoader.getImageViewLoad(winner_head_icom3, mWinnerItem.getImgHead(), R.drawable.default_icon);
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The rank, not a list index, is passed on, because mWinners may come back in any order;
        // go2detail finds the matching index itself.
        switch (v.getId()) {
            case R.id.ll_head_winner1:
                go2detail(1);
                break;
            case R.id.ll_head_winner2:
                go2detail(2);
                break;
            case R.id.ll_head_winner3:
                go2detail(3);
                break;
        }
    }

    private void getDataes() {
        // Appending an empty string turns a null device id into the text null instead of passing
        // null on.
        String deviceid = AppUtil.getdeviceid(getActivity()) + "";
        HomeSingNet.api_Home_Winners(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("6.2.10.获奖名单数据请求失败");
                        handler.sendEmptyMessage(-1);

                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        // The body is read once as a string, because an OkHttp response body
                        // cannot be read a second time.
                        String data = response.body().string();
                        LogUtils.sysout("6.2.10.获奖名单数据:" + data.toString());
                        // Return code 0 parses the list and 2 or 3 asks the user to log in. Every
                        // other code is reported as a network error after 10 ms.
                        int retCode = JsonParserFirst.getRetCode(data);
                        if (0 == retCode) {
                            try {
                                // If parsing throws, mWinners keeps its previous value and no
                                // message is posted, so the screen stays as it was and no toast
                                // appears.
                                mWinners = Winners.arrayWinnersFromData(data, "data");
                                handler.sendEmptyMessageDelayed(0, 100);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (2 == retCode || 3 == retCode) {
                            handler.sendEmptyMessageDelayed(234, 100);
                            return;

                        } else {
                            handler.sendEmptyMessageDelayed(-1, 10);
                        }
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());//统计时长

    }


    /**
     * Index of the tapped winner inside the filtered lists built by getIntentData, sent to the
     * detail screen as the postion extra; it is 0 when no winner has the tapped rank.
     */
    int newpostion = 0;

    /**
     * Rebuilds the parallel lists before every launch so they match the current mWinners, then
     * starts the detail screen from the hosting activity with FLAG_ACTIVITY_NEW_TASK.
     */
    public void go2detail(int rank) {
        //获奖等级
        if (mWinners != null) {
            getIntentData(rank);
            Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle mBundle = new Bundle();
            mBundle.putStringArrayList("workIds", ids);
            mBundle.putStringArrayList("types", types);
            mBundle.putStringArrayList("names", names);
            mBundle.putStringArrayList("songIds", songIds);
            mBundle.putStringArrayList("userIds", ycvipids);
            intent.putExtras(mBundle);
            intent.putExtra("postion", newpostion);
            getActivity().startActivity(intent);
        } else {
            toast("作品不存在或已被删除！");
        }
    }

    /**
     * Only winners with a non-null, non-empty id are added, and conut counts just those, so
     * newpostion indexes the filtered lists rather than mWinners. Example: ids ["", a, b] with
     * ranks 1, 2, 3; tapping rank 3 yields ids [a, b] and newpostion 1. Tapping rank 1 yields
     * newpostion 0 because that winner was skipped.
     */
    public void getIntentData(int rank) {
        if (ycvipids != null) {
            ycvipids.clear();
        }
        if (ids != null) {
            ids.clear();
        }
        if (types != null) {
            types.clear();
        }
        if (names != null) {
            names.clear();
        }
        songIds.clear();
        newpostion = 0;
        int conut = 0;
        if (mWinners != null) {
            if (mWinners.size() > 0) {
                for (int i = 0; i < mWinners.size(); i++) {
                    if (mWinners.get(i).getId() != null) {
                        if (!mWinners.get(i).getId().equals("")) {
                            workId = mWinners.get(i).getId();
                            // songId only changes when the winner has one, so a null song id
                            // repeats the previous winner's value, or a value left from an earlier
                            // tap.
                            if (mWinners.get(i).getSongId() != null) {
                                songId = mWinners.get(i).getSongId();
                            }
                            // If several winners share the tapped rank, the last one in the list
                            // decides the position.
                            if (mWinners.get(i).getRank() == rank) {
                                newpostion = conut;
                            }
                            conut++;
                            // Every winner is sent with the type audio.
                            musicType = "audio";
                            songName = mWinners.get(i).getSongName();
                            ycvipid = mWinners.get(i).getUserId();
                            ids.add(workId);
                            types.add(musicType);
                            names.add(songName);
                            ycvipids.add(ycvipid);
                            songIds.add(songId);
                        }
                    }
                }
            }

        }
    }


}
