/*
 * Shows another user's home page. The top part holds the avatar, a blurred background, level,
 * signature, follow counts and follow state. Below it, two tabs list that user's original and
 * forwarded works, and a right-hand drawer holds a remark-name field and three privacy switches.
 * Every network call returns through an OkHttp callback on a background thread; the callback
 * stores parsed fields on the activity and posts a message code, and handMsg turns that code into
 * view changes. initData starts the profile request and both work-list requests together, so the
 * tabs are built only after both list messages, 1 and 2, have arrived.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.ImageUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.MyAlertDialog;
import com.talrivik.tosingpk.common.view.ScrollableLayout;
import com.talrivik.tosingpk.common.view.SwitchView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.Album;
import com.talrivik.tosingpk.module.entry.HisInfoBean;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.entry.OriginWorkNew;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.ShowImageActivity;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.base.PersonalWorkAdapter;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentHisWorks;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentHisWorksOther;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他的主页
 */

public class HisHomeActivity extends BaseActivity implements View.OnClickListener,
        SwitchView.OnStateChangedListener {

    /**
     * Right-hand settings drawer. The edit icon opens it; the drawer's back icon, a successful
     * remark save (message 70) and the Back key close it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Inflated once in initView and reused as the content of every confirmation alert, so it must
     * be detached from any previous parent before each reuse.
     */
    private View dialog;
    private ImageView new_back;
    private ImageView person_sex;
    /**
     * Server total of original works, set by getOriginWork before message 1 and decremented by
     * setTabText(0).
     */
    int originNum;

    /**
     * Single dispatcher for results posted by the callbacks. Codes -1 to -5 are failures that all
     * show the same no-data toast, and 234 opens the login dialog. Code 0 fills the header, 1 and
     * 2 deliver the two work lists, and 3 flips the follow state. Codes 4/5/6 turn the three
     * switches on and 40/50/60 turn them off, and 70 confirms a remark save. Any other code is
     * ignored.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
            case -2:
            case -3:
            case -4:
            case -5:
                toast(getString(R.string.get_no_data));
                break;
            case 234:
                LoginedDialog.loginedOpen(HisHomeActivity.this);
                break;
            case 0:

                // When hisBlack equals "1", both work lists are requested again once the header
                // data has arrived.
                if(hisBlack!=null&&hisBlack.equals("1")){
                    //请求他的原创/转发作品
                    getOriginWork();
                    getTransWork();
                }

                // The blurred copy is only attempted for a non-empty URL. The plain load below
                // runs only otherwise, so a single load writes to mybg; the blurred bitmap is
                // posted later from a worker thread in doBlur.
                if (homeImgUrl != null&&!homeImgUrl.equals("")) {
                    setIcon(mybg, homeImgUrl);
                } else {
                    ImageLoader.getImageViewLoad(mybg, homeImgUrl, R.drawable.personal_bg);
                }

                ImageLoader.getImageViewLoad(icon, imghead, R.drawable.default_icon);

                // 备注名设置
                if (remarkName != null && !"".equals(remarkName)) {
                    // Name priority is the remark saved this session, then the server memo name,
                    // then the user's own name. For example, a null remarkName and memoName "A"
                    // show "A". Only the remark path pre-fills and selects the drawer's edit
                    // field.
                    name.setText(remarkName);
                    editText.setText(remarkName);
                    editText.selectAll();
                } else if (memoName != null && !"".equals(memoName)) {
                    name.setText(memoName);
                } else {
                    name.setText(hisName);
                }
                // hisLevel is the server string as is, so a level of "5" shows as "Lv.5".
                rank.setText("Lv." + hisLevel);

                // Only the exact string "1" shows the male icon; null or any other value shows the
                // female icon.
                if ("1".equals(hisSex)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.male);
                    person_sex.setImageResource(R.drawable.male);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.female);
                    person_sex.setImageResource(R.drawable.female);
                }
                level_tag.setText(levelName);
                // qc_level_tag01 is passed to the project loader as the fallback image for the
                // level tag.
                ImageLoader.getImageViewLoad(level_tag_image, levelImg, R.mipmap.qc_level_tag01);
                // The signature comes from the profile's remark field. The default_signature
                // string is shown when that field is null or empty.
                signature = remark;
                if (signature != null && !signature.equals("")) {
                    sign.setText(signature);
                } else {
                    sign.setText(getString(R.string.default_signature));
                }

                // Only the exact string "0" means not following. Null or any other value is
                // treated as followed, which also reveals the edit icon that opens the drawer.
                if ("0".equals(isAttention)) {
                    isAttened = false;
                    attention.setText("关注TA");
                    attention.setBackgroundResource(R.drawable.shape_his_attention_bg);
                } else {
                    isAttened = true;
                    attention.setText("已关注");
                    attention.setBackgroundResource(R.drawable.shape_his_attention_gray_bg);
                    edit.setVisibility(View.VISIBLE);
                }

                // The counts are concatenated straight into the labels; for example, attens 12
                // gives "关注12" and fans 3 gives "粉丝3".
                attenNum.setText("关注" + attens);
                fansNum.setText("粉丝" + fans);
                tvName.setText(hisName);

                // Switch states are the inverse of the server flags: "1" turns the switch off and
                // "0" turns it on. Null or any other value leaves the switch as it is. The same
                // rule applies to the two blocks below.
                if ("1".equals(isUnLookHis)) {
                    his.setOpened(false);
                } else if ("0".equals(isUnLookHis)) {
                    his.setOpened(true);
                }

                if ("1".equals(isUnLooKMine)) {
                    mine.setOpened(false);
                } else if ("0".equals(isUnLooKMine)) {
                    mine.setOpened(true);
                }

                if ("1".equals(isBlack)) {
                    blacklist.setOpened(false);
                } else if ("0".equals(isBlack)) {
                    blacklist.setOpened(true);
                }
                break;
            case 1:
                // The originals fragment gets tag 0 and the fetched list. Messages 1 and 2 can
                // arrive in either order, so each sets its own flag, and whichever arrives second
                // assembles both tabs.
                originFragment = new FragmentHisWorks(0, originList, 2, hisId);
                // The label uses the total, not the list size; a total of 7 gives "TA的作品(7)".
                origin = "TA的作品("+ originNum + ")";
                isOrigin = true;
                if (isTrans && isOrigin) {
                    // The tab order is fixed, with originals at index 0 and forwards at index 1.
                    // The titles and fragments lists follow the same order so the adapter pairs
                    // each title with its fragment.
                    list.add(origin);
                    list.add(transmit);
                    fragments.add(originFragment);
                    fragments.add(transFragment);
                    workAdapter = new PersonalWorkAdapter(getSupportFragmentManager(), fragments, list);
                    viewPager.setAdapter(workAdapter);
                    workAdapter.notifyDataSetChanged();
                    // setupWithViewPager builds the tabs from the adapter set just above, so it
                    // must come after setAdapter.
                    tab.setupWithViewPager(viewPager);
                }
                break;
            case 2:
                // The forwards fragment gets tag 2, the same tag setTabText checks before
                // decrementing transNum.
                transFragment = new FragmentHisWorksOther(2, transList, 2, hisId);
                transmit = "TA的转发(" + transNum +")";
                isTrans = true;
                if (isTrans && isOrigin) {
                    list.add(origin);
                    list.add(transmit);
                    fragments.add(originFragment);
                    fragments.add(transFragment);
                    workAdapter = new PersonalWorkAdapter(getSupportFragmentManager(), fragments, list);
                    viewPager.setAdapter(workAdapter);
                    workAdapter.notifyDataSetChanged();
                    tab.setupWithViewPager(viewPager);
                }
                break;
            case 3:

                // Message 3 follows either a successful follow or a successful unfollow, so the
                // local flag is toggled rather than read from the reply. The edit icon, and with
                // it the drawer, is visible only while following.
                if (isAttened) {
                    isAttened = false;
                    attention.setText("关注TA");
                    attention.setBackgroundResource(R.drawable.shape_his_attention_bg);
                    toast("已取消关注");
                    edit.setVisibility(View.GONE);
                } else {
                    isAttened = true;
                    attention.setText("已关注");
                    attention.setBackgroundResource(R.drawable.shape_his_attention_gray_bg);
                    edit.setVisibility(View.VISIBLE);
                    toast("关注成功");
                }

                break;

            case 4:
                // Set only after the server accepted the "don't see his" flag as "0". Keeping the
                // switch in step with the saved flag avoids showing a state the server rejected.
                his.setOpened(true);
                break;

            case 5:
                // Confirms that the "block me" flag was saved as "0".
                mine.setOpened(true);
                break;
            case 6:
                // Blacklist notice with a single button. The text wraps the content_back_gyq
                // string in quotes, prefixed by the remark name when one is set and by the user's
                // name otherwise.
                final Dialog dialog = new Dialog(HisHomeActivity.this, R.style.AlertDialogStyle);
                dialog.setContentView(R.layout.dialog_function_quchangbi);
                TextView tv = (TextView) dialog.findViewById(R.id.dialog_text);
                if(remarkName!=null&&!"".equals(remarkName)) {
                    tv.setText("“"+remarkName + getString(R.string.content_back_gyq)+"”");
                }else{
                    tv.setText("“" + hisName +getString(R.string.content_back_gyq)+"”");
                }
                View btn = dialog.findViewById(R.id.dialog_sure);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                // Reached only from the confirmed blacklist request in toggleToOn, after the
                // server returned code 0.
                blacklist.setOpened(true);
                break;

            case 40:
                // Messages 40, 50 and 60 are the "off" results from toggleToOff for the three
                // switches.
                his.setOpened(false);
                break;

            case 50:
                mine.setOpened(false);
                break;
            case 60:
                blacklist.setOpened(false);
                toast(getString(R.string.cancel_back_gyq));
                break;

            case 70:
                // 保存备注名
                try {
                    // Any exception while closing is printed and ignored, so the name and the
                    // toast below still update.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // saveName's callback assigned remarkName just before posting 70, so this shows
                // the value the server accepted.
                name.setText(remarkName);
                toast("保存成功");
                break;

            default:
                break;
        }
    }

    /**
     * 设置切换标签的文本内容
     */
    public void setTabText(int tag) {
        // Decrements the matching count before building the label; for example, originNum 7 with
        // tag 0 gives "(6)". Tags 0 and 2 match the tags given to the two fragments in handMsg.
        // Any other tag leaves both labels as they are but still refreshes the tabs.
        if (tag == 0) {
            origin = getString(R.string.ta_work) + "("+--originNum+")";
        } else if (tag == 2) {
            transmit = getString(R.string.ta_share) + "("+--transNum+")";
        }
        // Clearing and re-adding keeps exactly two titles, in origin, transmit order, matching the
        // fragment order.
        list.clear();
        list.add(origin);
        list.add(transmit);
        workAdapter.notifyDataSetChanged();
        // Re-running setupWithViewPager recreates the tab views so the new labels appear.
        tab.setupWithViewPager(viewPager);
    }

    private TabLayout tab;
    private ViewPager viewPager;
    /**
     * Placeholder titles that messages 1 and 2 replace with labels carrying the real totals.
     */
    private String origin = "TA的原创（20）";
    private String transmit = "TA的转发（20）";
    /**
     * Parallel to list: index 0 is the originals fragment and index 1 the forwards fragment.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> list = new ArrayList<>();
    private ImageView icon, back, drawBack, edit, mybg;
    private TextView name, rank, sign, attenNum, visit_count, all_count, title, attention;
    TextView tvName;
    private TextView fansNum;
    private SwitchView blacklist, his, mine;
    boolean isAttened, isOrigin, isTrans; // 是否关注了他,和是否获取到他的作品

    PersonalWorkAdapter workAdapter;
    FragmentHisWorks originFragment;
    FragmentHisWorksOther transFragment;

    RelativeLayout top;

    CustomEditText editText;
    private TextView right_text;
    private TextView level_tag;
    private ImageView level_tag_image;

    String hisId; // 他的id
    String userId; // 我的id
    String remarkName; // TA的备注名
    String signature; // TA的签名

    User user; // 用于判断是否登陆

    //****** 更改备注名返回的字段信息 ******//
    String isUnLookHis; // 不看他, "0" 表示开启
    String isUnLooKMine; // 屏蔽我, "0" 表示开启
    String isBlack; // 拉黑, "0" 表示开启

    HisInfoBean hisInfo;
    String isAttention;
    String hisName;

    private String memoName;
    String imghead;
    private String remark;
    String homeImgUrl;
    String hisLevel;
    String hisSex;
    String levelImg;
    String levelName;

    private MyWorkBean mMyWorkInfo;
    List<MyWorkBean.ListBean> originList;
    List<MyWorkBean.ListBean> transList;
    /**
     * Page numbers for originals (page) and forwards (transPage). Both start at 1 and are sent to
     * the server as strings.
     */
    private int page = 1;
    private int transPage = 1;
    /**
     * Follow and fan counts copied from the profile reply and shown by message 0.
     */
    private int attens, fans;
    int albumNum;
    private Album albumList;
    boolean isalbum;


    int transNum;
    String hisBlack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound first, listeners attached next and requests started last, because the
        // callbacks post messages that touch these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_home);
        initView();
        initEvent();
        initData();
    }

    ScrollableLayout all_top;
    LinearLayout back_tablayout;
    int maxNum = 20;

    private void initView() {
        // Binds every view, sizes the header to a 3:2 ratio, and recolours the top bar and tabs
        // once the header scrolls past that height.
        all_top=(ScrollableLayout)findViewById(R.id.slll_top);
        back_tablayout=(LinearLayout)findViewById(R.id.ll_back_tablayout);

        person_sex = (ImageView) findViewById(R.id.im_person_sex);
        level_tag_image = (ImageView) findViewById(R.id.im_level_tag_image);
        level_tag = (TextView) findViewById(R.id.tv_level_tag);
        new_back = (ImageView) findViewById(R.id.im_new_back);
        drawerLayout = (DrawerLayout) findViewById(R.id.his_activity_dl);
        back = (ImageView) findViewById(R.id.his_activity_ivBack);
        icon = (ImageView) findViewById(R.id.his_activity_icon);
        name = (TextView) findViewById(R.id.his_activity_name);
        rank = (TextView) findViewById(R.id.his_activity_rank);
        edit = (ImageView) findViewById(R.id.his_activity_edit);
        sign = (TextView) findViewById(R.id.his_activity_sign);
        attenNum = (TextView) findViewById(R.id.his_activity_attention);
        fansNum = (TextView) findViewById(R.id.his_activity_fans);
        tab = (TabLayout) findViewById(R.id.his_activity_tl);
        viewPager = (ViewPager) findViewById(R.id.his_activity_vp);
        drawBack = (ImageView) findViewById(R.id.back_last);
        right_text = (TextView) findViewById(R.id.back_next_left);
        visit_count = (TextView) findViewById(R.id.tv_visit_count);
        all_count = (TextView) findViewById(R.id.tv_all_count);
        title = (TextView) findViewById(R.id.center_text);
        attention = (TextView) findViewById(R.id.his_activity_atten);
        his = (SwitchView) findViewById(R.id.his_edit_sv1);
        mine = (SwitchView) findViewById(R.id.his_edit_sv2);
        blacklist = (SwitchView) findViewById(R.id.his_edit_sv3);
        mybg = (ImageView) findViewById(R.id.personal_activity_mybg);
        top = (RelativeLayout) findViewById(R.id.his_activity_llTop);

        //测量,不然获取不到高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the header's natural size before any layout pass.
        top.measure(w, h);

        int width = top.getMeasuredWidth();
        int height = top.getMeasuredHeight();
        // The cast requires the header's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) top.getLayoutParams();
        linParams.width = top.getMeasuredWidth();
        // Integer arithmetic: a measured width of 1080 gives a height of 1080*2/3 = 720.
        linParams.height = top.getMeasuredWidth()*2/3;
        top.setLayoutParams(linParams);

        title.setText(getString(R.string.album_efit_image));
        right_text.setText(getString(R.string.save));
        right_text.setVisibility(View.VISIBLE);

        // Inflated without a parent so MyAlertDialog can attach it later; see the parent removal
        // in onClick and toggleToOn.
        dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);
        tvName = (TextView) findViewById(R.id.his_edit_name);
        editText = (CustomEditText) findViewById(R.id.his_edit_remark);
        // headerHeight repeats the header height set above and is the scroll threshold for switching
        // to the red theme.
        final int headerHeight=top.getMeasuredWidth()*2/3;
        all_top.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {

                // With headerHeight at 720, a currentY of 720 or more shows the red bar and the
                // new_back arrow, and anything below restores the white bar.
                if (currentY >=headerHeight) {
                    // change AC'title bg color and show title|left_icon
                    back_tablayout.setBackgroundColor(getResources().getColor(R.color.app_oher_red));
                    new_back.setVisibility(View.VISIBLE);
                    // change inTabTitle color
                    changTab(true);

                } else {
                    // change AC'title bg color and hide title|left_icon
                    back_tablayout.setBackgroundColor(getResources().getColor( R.color.white));
                    new_back.setVisibility(View.GONE);
                    // change inTabTitle color
                    changTab(false);

                }

            }
        });

    }

    private void initEvent() {
        // All these clicks go to onClick; the three switches report to toggleToOn and toggleToOff.
        icon.setOnClickListener(this);
        new_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        attention.setOnClickListener(this);
        drawBack.setOnClickListener(this);
        // 三个开关的点击事件
        his.setOnStateChangedListener(this);
        mine.setOnStateChangedListener(this);
        blacklist.setOnStateChangedListener(this);
    }

    private void initData() {
        // userId stays null when nobody is logged in; the follow button reads the user again on
        // each click.
        user = BaseApplication.getUser_2();
        if (user != null) {
            userId = user.getId();
        }
        // hisId from the "hisId" extra is sent with every request on this page.
        hisId = getIntent().getStringExtra("hisId");

        // The profile callback runs on a background thread. It only stores fields and posts
        // message 0, and its failure path uses runOnUiThread for the toast.
        PersonalNet2.api_HisInfo(BaseApplication.getOpenId(), AppUtil.getdeviceid(this),
                BaseApplication.getUserId_2(), hisId,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(getString(R.string.ta_msg_error));
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() consumes the response body, so it is read once into
                        // data.
                        final String data = response.body().string();
                        LogUtils.sysout("他的主页头部信息返回数据:"  +  data);
                        // Code 0 is success. Codes 2 and 3 post 234 after 100 ms to open login,
                        // and any other code does nothing.
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            try {
                                JSONObject object = new JSONObject(data);
                                JSONObject dataObject = object.getJSONObject("data");
                                hisInfo = HisInfoBean.objectFromData(dataObject.toString());
                                imghead = hisInfo.getImgHead();
                                hisLevel = hisInfo.getUserLevel();
                                hisName = hisInfo.getUserName();
                                hisSex = hisInfo.getSex();
                                isAttention = hisInfo.getIsAttention();
                                attens = hisInfo.getAttentionQuantity();
                                fans = hisInfo.getFanQuantity();
                                // The memo and remark are copied only when present, so a null in
                                // the reply leaves the earlier value.
                                if (hisInfo.getMemoName() != null) {
                                    memoName = hisInfo.getMemoName().toString();
                                }
                                if (hisInfo.getRemark() != null) {
                                    remark = hisInfo.getRemark().toString();
                                }
                                isUnLookHis = hisInfo.getUnlook();
                                isUnLooKMine = hisInfo.getUnhelook();
                                isBlack = hisInfo.getBlack();
                                levelImg = hisInfo.getImgLevel();
                                levelName = hisInfo.getLevelName();
                                homeImgUrl = hisInfo.getImgHome();
                                // Posted only after every field has been assigned, so handMsg
                                // reads a complete set of profile values.
                                handler.sendEmptyMessage(0);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
        // Both list requests run in parallel with the profile request, and their replies may come
        // back in any order.
        getOriginWork();
        getTransWork();

        List<String> list = new ArrayList<>();
        list.add(origin);
        list.add(transmit);
    }
    /**
     * true gives a red background, white selected text and a white indicator. false gives a white
     * background, red selected text and a red indicator. Unselected text stays black in both.
     */
    private void changTab(boolean ischang){
        if(ischang){
            tab.setBackgroundColor(getResources().getColor(R.color.app_oher_red));
            tab.setTabTextColors(Color.BLACK,Color.WHITE);
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        }else{
            tab.setBackgroundColor(getResources().getColor( R.color.white));
            tab.setTabTextColors(Color.BLACK,Color.RED);
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_oher_red));
        }
    }

    public void getOriginWork() {
        // Requests the page-th page of hisId's originals. On code 0 it stores the list and total
        // and posts 1.
        PersonalNet2.api_OriginWork(BaseApplication.getOpenId(), AppUtil.getdeviceid(this),
                BaseApplication.getUserId_2(), page + "", hisId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(getString(R.string.origin_work_error));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        LogUtils.sysout("ta的主页他的作品数据:"  +  data);
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            try {
                                // If parsing throws, message 1 is not posted and isOrigin stays
                                // false, so the tabs are not built.
                                mMyWorkInfo = MyWorkBean.objectFromData(data,"data");
                                originList = mMyWorkInfo.getList();
                                originNum = mMyWorkInfo.getTotal();
                                handler.sendEmptyMessage(1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
    }

    public void getTransWork() {
        // Requests the transPage-th page of hisId's forwards. Only the total is read from the
        // reply, through OriginWorkNew, before posting 2.
        PersonalNet2.api_TransWork(BaseApplication.getOpenId(), AppUtil.getdeviceid(this),
                BaseApplication.getUserId_2(), transPage + "", hisId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(getString(R.string.origin_share_error));
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String data = response.body().string();
                        LogUtils.sysout("转发作品数据:"  +  data);
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            try {
                                JSONObject rootObject = new JSONObject(data);
                                JSONObject object = rootObject.getJSONObject("data");
                                OriginWorkNew originWork = OriginWorkNew.objectFromData(object.toString());
                                transNum = originWork.getTotal();
                                handler.sendEmptyMessage(2);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both back arrows, the header one and the scrolled-bar one, finish the page.
            case R.id.im_new_back:
            case R.id.his_activity_ivBack:
                finish();
                break;

            case R.id.his_activity_edit:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            // 查看TA的头像
            case R.id.his_activity_icon:
                // Passes the avatar URL to the full-screen image viewer under the "url" extra.
                Intent intent = new Intent(this, ShowImageActivity.class);
                intent.putExtra("url", imghead);
                startActivity(intent);

                break;
            // 关注TA
            case R.id.his_activity_atten:
                // The user is read again at click time, so a login made after onCreate is picked
                // up.
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    LoginedDialog.loginedcheck(this);
                    return;
                }
                userId = user.getId();
                // Unfollowing needs confirmation, while following is sent at once. In the two
                // calls, type "2" is sent for unfollow and "1" for follow.
                if (isAttened) {
                    // A view can have only one parent, so the shared dialog view is removed from
                    // its old parent before MyAlertDialog adds it again.
                    FrameLayout parent = (FrameLayout) dialog.getParent();
                    if (parent != null) {
                        // 当前对话框已经弹出,销毁重新弹出
                        parent.removeView(dialog);
                    }
                    new MyAlertDialog(this, dialog).builder()
                            .setMsg(getString(R.string.cancel_attion)).setCancelable(false).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 确定
                            OriginrNet2.api_HisAttention(BaseApplication.getUserId_2(),
                                    BaseApplication.getOpenId(),
                                    AppUtil.getdeviceid(HisHomeActivity.this), hisId,
                                    "2", new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // A network failure posts -1, which shows the generic
                                            // no-data toast.
                                            handler.sendEmptyMessage(-1);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            String data = response.body().string();
                                            LogUtils.sysout("取消关注数据返回:"  + data);
                                            int code = JsonParserFirst.getRetCode(data);
                                            if(code == 0){
                                                // Message 3 toggles the local follow flag; the
                                                // follower counts are not refreshed.
                                                handler.sendEmptyMessage(3);
                                            }else if(code == 2||code == 3){
                                                handler.sendEmptyMessageDelayed(234, 100L);
                                            }
                                        }
                                    });
                        }
                    }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消
                        }
                    }).show();
                    break;
                } else {
                    OriginrNet2.api_HisAttention(BaseApplication.getUserId_2(),
                            BaseApplication.getOpenId(),
                            AppUtil.getdeviceid(HisHomeActivity.this), hisId,
                            "1", new Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendEmptyMessage(-1);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();
                                    LogUtils.sysout("关注数据返回:"  +  data);
                                    int code = JsonParserFirst.getRetCode(data);
                                    if(code == 0){
                                        handler.sendEmptyMessage(3);
                                    }else if(code == 2||code == 3){
                                        handler.sendEmptyMessageDelayed(234, 100L);
                                    }
                                }
                            });

                }
                break;
            case R.id.back_last:
                try {
                    // Errors while closing the drawer are printed and ignored.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.back_next_left:
                toast("保存");
                // Trimmed input; an empty result shows data_null and sends nothing. This local
                // name shadows the field, and the field is set only once the server accepts the
                // save.
                String remarkName = editText.getText().toString().trim();
                if (remarkName != null && !remarkName.equals("")) {
                    saveName(remarkName);
                } else {
                    toast(getString(R.string.data_null));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the remark name. The field remarkName and message 70 follow only on code 0, so a
     * rejected save leaves the old name showing. A network failure posts -5.
     */
    private void saveName(final String name) {
        PersonalNet2.api_SaveRemark(BaseApplication.getOpenId(),
                AppUtil.getdeviceid(HisHomeActivity.this),
                BaseApplication.getUserId_2(),
                hisId,
                name,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-5);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        LogUtils.sysout("保存备注名:" +data);
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                        remarkName = name;
                        handler.sendEmptyMessage(70);
                    }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });

    }

    public void modifySettings() {

        // Sends "1" for the "don't see his" flag with an empty remark and the current values of
        // the other two flags, and posts 4 on code 0.
        PersonalNet.api_SaveRemark(userId, hisId, "", "1", isUnLooKMine, isBlack, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                int code = JsonParserFirst.getRetCode(data);
                if(code == 0){
                    handler.sendEmptyMessage(4);
                }else if(code == 2||code == 3){
                    handler.sendEmptyMessageDelayed(234, 100L);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the drawer when child 1 of the DrawerLayout is open and otherwise finishes
        // the page. Returning false reports every key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(drawerLayout.getChildAt(1))) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {

                this.finish();
            }
        }
        return false;
    }

    @Override
    public void toggleToOn(View view) {
        // Each switch sends the remark name and all three flags: the changed flag is set to "0"
        // and the other two are sent as currently held. The local flag changes only after code 0,
        // so a failed request leaves it as it was.
        switch (view.getId()) {

            // 不看他
            case R.id.his_edit_sv1:
                PersonalNet.api_SaveRemark(userId, hisId, remarkName, "0", isUnLooKMine, isBlack, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-3);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            isUnLookHis = "0";
                            handler.sendEmptyMessage(4);
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
                break;

            // 屏蔽我
            case R.id.his_edit_sv2:
                // A failed "block me" request posts -4, and a successful one posts 5.
                PersonalNet.api_SaveRemark(userId, hisId, remarkName, isUnLookHis, "0", isBlack, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            isUnLooKMine = "0";
                            handler.sendEmptyMessage(5);
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
                break;

            // 拉黑
            case R.id.his_edit_sv3:
                // Blacklisting asks for confirmation first; the cancel button sends nothing.
                FrameLayout parent = (FrameLayout) dialog.getParent();
                if (parent != null) {
                    // 当前对话框已经弹出,销毁重新弹出
                    parent.removeView(dialog);
                }
                new MyAlertDialog(this, dialog).builder()
                        .setMsg(getString(R.string.cancel_attion)).setCancelable(false).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The request runs only after the positive button is pressed. Success
                        // records isBlack as "0" and posts 6, which shows the notice and sets the
                        // switch.
                        PersonalNet.api_SaveRemark(userId, hisId, remarkName, isUnLookHis, isUnLooKMine, "0", new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.sendEmptyMessage(-5);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String data = response.body().string();
                                int code = JsonParserFirst.getRetCode(data);
                                if(code == 0){
                                    isBlack = "0";
                                    handler.sendEmptyMessage(6);
                                }else if(code == 2||code == 3){
                                    handler.sendEmptyMessageDelayed(234, 100L);
                                }
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                break;
        }
    }

    @Override
    public void toggleToOff(View view) {
        // Mirror of toggleToOn with "1" for the changed flag and success codes 40, 50 and 60.
        // Turning the blacklist off needs no confirmation.
        switch (view.getId()) {

            // 不看他
            case R.id.his_edit_sv1:
                PersonalNet.api_SaveRemark(userId, hisId, remarkName, "1", isUnLooKMine, isBlack, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-3);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            // Updated only on success, so the next request from any switch carries
                            // this value.
                            isUnLookHis = "1";
                            handler.sendEmptyMessage(40);
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
                break;

            // 屏蔽我
            case R.id.his_edit_sv2:
                PersonalNet.api_SaveRemark(userId, hisId, remarkName, isUnLookHis, "1", isBlack, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            isUnLooKMine = "1";
                            handler.sendEmptyMessage(50);
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
                break;

            // 拉黑
            case R.id.his_edit_sv3:
                PersonalNet.api_SaveRemark(userId, hisId, remarkName, isUnLookHis, isUnLooKMine, "1", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-5);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        int code = JsonParserFirst.getRetCode(data);
                        if(code == 0){
                            isBlack = "1";
                            handler.sendEmptyMessage(60);
                        }else if(code == 2||code == 3){
                            handler.sendEmptyMessageDelayed(234, 100L);
                        }
                    }
                });
                break;
        }
    }

    /* 图片虚化 */
    private void setIcon(final ImageView iv, final String iconUrl) {
        // 设置图片加载的显示方式
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.tv_mv) // 加载显示
                .showImageForEmptyUri(R.drawable.tv_mv) // 地址为空显示
                .showImageOnFail(R.drawable.tv_mv) // 连接失败显示
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
        // Loads the background through Universal Image Loader. A loaded bitmap, or null on failure
        // or cancel, goes to setBg for blurring, and null falls back to tv_mv there.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(iconUrl, iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setBg(iv, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setBg(iv, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setBg(iv, null);
            }
        });
    }

    private void setBg(ImageView iv, Bitmap map) {
        // A null bitmap from a failed or cancelled load is replaced with the tv_mv drawable
        // decoded from resources.
        if(map==null){
            map = BitmapFactory.decodeResource(getResources(),R.drawable.tv_mv);
        }
        doBlur(iv, map);
    }

    private void doBlur(final ImageView iv, final Bitmap bitmap) {
        // Compression and blurring run on a new thread; the result is posted back to the
        // ImageView, because views must be changed on the UI thread.
        new Thread() {
            public void run() {
                try {
                    Bitmap compressed = ImageUtil.compressImageAndSize(bitmap);
                    final Bitmap blurred = ImageUtil.doBlur(compressed, 8, false);
                    // The compressed copy is recycled only after the blurred bitmap has been
                    // produced from it.
                    if (compressed != null)
                        compressed.recycle();
                    iv.post(new Runnable() {
                        @Override
                        public void run() {
                            iv.setImageBitmap(blurred);
                        }
                    });
                } catch (Exception e) {
                    // On any exception the view keeps whatever image it already had.
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page calls are paired: onResume reports here and onPause reports below.
        MobclickAgent.onResume(this);
        LogUtils.w("TAG", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

}
