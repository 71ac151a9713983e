/*
 * Shows one original comment at the top of the screen, filled from intent extras, and below it a
 * paged list of its replies fetched through OriginrNet. Each fetch answers on an OkHttp callback
 * that only posts message codes to handler, and handMsg switches on those codes to replace or
 * extend the adapter's data and allreplylist. curPage is shared by onResume, the refresh listener
 * and getReplyData: a fresh load resets it to 1 and load-more raises it. The reply button passes
 * the same extras on to ReplyActivity when a user is present, and otherwise asks for login.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.BQMMUtil;
import com.talrivik.tosingpk.common.utils.DateUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.LocalMusic;
import com.talrivik.tosingpk.module.entry.Reply;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.adapter.ReplyCommentAdapter;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
*
* 原创回复列表
* */
public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener, AdapterCommonListener<LocalMusic> {
    private ImageView bt_back,bt_right;
    private TextView top_text,right_text;
    /**
     * Fallback avatar, shown when yc_imagerurl is null or empty and also handed to ImageLoader as
     * the image to use on failure.
     */
    private int ImageOnFail = R.drawable.default_icon;
    private List<LocalMusic> singerList = new ArrayList<>();
    private ListView replyList;
    private TwinklingRefreshLayout refreshLayout;
    private ReplyCommentAdapter madapter;
    /**
     * yc_id selects whose replies getReplyData requests; both ids are forwarded unchanged to
     * ReplyActivity.
     */
    private String yc_id,commentUserId;
    /**
     * The four yc_ strings are read once in onCreate, drawn into the header by initData and passed
     * on to ReplyActivity.
     */
    String yc_imagerurl=null;
    String yc_name=null;
    String yc_times=null;
    String yc_content=null;
    /**
     * Page sent with the next request; 1 marks a first page, whose result replaces the list
     * instead of extending it.
     */
    int curPage=1;

    @Override
    public void handMsg(Message msg) {
        // getReplyData's callback posts -1, 1, 2, 3 and 234; code 1 has no case here and falls to
        // default, so it leaves the screen unchanged.
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
            case 2:
                // Case 2 is a first page: the adapter gets the new list, and allreplylist is
                // emptied and refilled so its size equals what is shown.
                replylist=(Reply)msg.obj;
                madapter.setDataList(replylist.getList());
                if(allreplylist!=null){
                    allreplylist.clear();
                    allreplylist.addAll(replylist.getList());
                }else {
                    allreplylist=new ArrayList<>();
                    allreplylist.addAll(replylist.getList());
                }
                break;
            case 3:
                // Case 3 is a later page: it is appended to the adapter, and allreplylist grows
                // with it, so its size counts every reply loaded so far.
                replylist=(Reply)msg.obj;
                madapter.addDataList(replylist.getList());
                if(allreplylist!=null){
                    allreplylist.addAll(replylist.getList());
                }else {
                    allreplylist=new ArrayList<>();
                    allreplylist.addAll(replylist.getList());
                }
                break;
            case 234://登录弹出登录页面
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into the header views initView assigns.
        setContentView(R.layout.activity_origin_reply_list);
        Intent intent = getIntent();
        yc_id = intent.getStringExtra("yc_id");
        commentUserId = intent.getStringExtra("commentUserId");
        yc_imagerurl = intent.getStringExtra("yc_imagerurl");
        yc_name = intent.getStringExtra("yc_name");
        yc_times = intent.getStringExtra("yc_times");
        yc_content = intent.getStringExtra("yc_content");
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded from page 1 each time the activity comes to the foreground,
        // including right after onCreate.
        curPage = 1;
        getReplyData();
    }
    //填充头部的评论信息
    private void initData() {
        try {
            user_name.setText(yc_name);
            times.setText(DateUtil.getQuChangData(yc_times));
            content.setFocusable(false);
            BQMMUtil.showTextContent(content, yc_content);
            String Userpic = yc_imagerurl;
            // A missing or empty avatar URL shows ImageOnFail directly, without a load attempt.
            if (Userpic == null || Userpic.equals("")) {
                showimager.setImageResource(ImageOnFail);
            } else {
                ImageLoader.getImageViewLoad(showimager, Userpic, ImageOnFail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    CircleImageView showimager;
    TextView  user_name, times;
    BQMMMessageText content;
    //////初始化view
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        //头部信息
        showimager = (CircleImageView)findViewById(R.id.showimager);
        user_name = (TextView)findViewById(R.id.tv_name);
        times = (TextView)findViewById(R.id.tv_times);
        content = (BQMMMessageText)findViewById(R.id.tv_content);
        replyList= (ListView)findViewById(R.id.lv_reply_comment_list);
        refreshLayout= (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
        madapter=new ReplyCommentAdapter(this);
        replyList.setAdapter(madapter);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        //进行顶部的标题的设置
        top_text.setText(getString(R.string.replay_text1));
        //回复
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(getString(R.string.replay_text2));

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Both callbacks wait 2000 ms before acting, and finishRefreshing runs right after
                // the request is sent, not when its answer arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //得到数据
                        curPage=1;
                        getReplyData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //得到数据
                        curPage++;
                        if(replylist==null){
                            curPage=1;
                            getReplyData();
                        }else if(allreplylist!=null&&allreplylist.size()>=replylist.getTotal()){
                            toast(getString(R.string.no_more_data));
                        }else {
                            getReplyData();
                        }
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                // Result code 13 with no data goes back to the caller before the screen closes.
                setResult(13, null);
                finishActivity();
                break;
            case R.id.back_next_left:
                // The reply screen opens only with a user from getUser_2 and receives the same six
                // extras this activity got; without one, LoginedDialog runs its login check.
                user = BaseApplication.getUser_2();
                if (user != null && !user.equals("")) {
                    Intent intent=new Intent(this,ReplyActivity.class);
                    intent.putExtra("yc_id",yc_id);
                    intent.putExtra("commentUserId",commentUserId);
                    intent.putExtra("yc_imagerurl",yc_imagerurl);
                    intent.putExtra("yc_name",yc_name);
                    intent.putExtra("yc_times",yc_times);
                    intent.putExtra("yc_content",yc_content);
                    startActivity(intent);
                } else {
                    //弹出登录页面
                    LoginedDialog.loginedcheck(this);
                }


                break;
        }
    }


    @Override
    public void click(int opt, LocalMusic item) {

    }
    /******
     * 网络数据
     ********/
    User user = null;
    String responsemsg = null;
    private void getReplyData() {
        // String concatenation turns a null device id into the text "null".
        String deviceid = "" + AppUtil.getdeviceid(this);
        // The page is copied into a final local because the callback runs later, when curPage may
        // already have changed; the first-or-later-page branch uses this copy.
        final int page = curPage;
        OriginrNet.api_getReplyData(this,BaseApplication.getUserId_2(),BaseApplication.getOpenId(),deviceid,yc_id,""+curPage, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // A network failure posts -1 after 1000 ms, which shows the error toast; the
                // progress dialog is closed in both callbacks.
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read as text once; OkHttp's string() consumes it.
                String data = response.body().string();
                LogUtils.sysout("获取评论回复列表结果:" + data);
                // Return code 0 is success; 2 or 3 post 234, which opens the login dialog; any
                // other code keeps the server's message in responsemsg and posts 1.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // Passed with the posted message; handMsg stores it in a field so getList()
                    // and getTotal() read this response.
                    Reply reply= Reply.objectFromData(data,"data");
                    if(reply!=null&&!reply.equals("")){
                        // page below 2 means the first page: its result replaces the list (2),
                        // or is treated as empty (1) when the total is 0. Any later page is
                        // appended (3).
                        if(page<2){
                            if(reply.getTotal()==0){
                                handler.sendEmptyMessageDelayed(1, 100);
                            }else {
                                handler.sendMessageDelayed(handler.obtainMessage(2, reply), 100);
                            }
                        }else {
                            handler.sendMessageDelayed(handler.obtainMessage(3, reply), 100);
                        }
                    }else {
                        // A null reply on a later page posts nothing, so the shown list stays as
                        // it was.
                        if(page<2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }

                } else if(code==2||code ==3){
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }
    /****
     * json回来进行解析的实体类
     ******/
    private Reply replylist;
    /**
     * Running count of loaded replies across pages, compared with replylist.getTotal() in
     * onLoadMore to decide whether more pages exist.
     */
    private List<Reply.ListBean> allreplylist = new ArrayList<>();
}
