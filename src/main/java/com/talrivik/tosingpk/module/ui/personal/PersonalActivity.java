package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.HisInfoBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.base.PersonalWorkAdapter;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorks;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorksOther;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own page: the follows and fans counts (the page top that another user's page
 * reads, asked for the user's own id), which open those lists, the home picture and album entries,
 * and two tabs, the user's works (FragmentWorks) and shares (FragmentWorksOther). The fragments
 * report their counts through setTabText.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private PersonalWorkAdapter workAdapter;
    private TextView attenNum, fansNum;
    private int attens, fans;

    @Override
    public void handMsg(Message msg) {
        if (msg.what == 0) {
            attenNum.setText(getString(R.string.my_attention) + " " + attens);
            fansNum.setText(getString(R.string.my_fans) + " " + fans);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        User user = BaseApplication.getUser_2();
        titleBar(user != null && user.getUserName() != null ? user.getUserName() : getText(R.string.personal_title));
        fragments.add(new FragmentWorks());
        fragments.add(new FragmentWorksOther());
        titles.add(getString(R.string.personal_tab_works));
        titles.add(getString(R.string.personal_tab_shares));
        ViewPager viewPager = (ViewPager) findViewById(R.id.personal_pager);
        workAdapter = new PersonalWorkAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(workAdapter);
        ((TabLayout) findViewById(R.id.personal_tabs)).setupWithViewPager(viewPager);
        attenNum = (TextView) findViewById(R.id.personal_attention);
        fansNum = (TextView) findViewById(R.id.personal_fans);
        attenNum.setOnClickListener(this);
        fansNum.setOnClickListener(this);
        findViewById(R.id.personal_home_image).setOnClickListener(this);
        findViewById(R.id.personal_add_album).setOnClickListener(this);
        getCounts();
    }

    /** The counts come with the page top of the user's own id; a failed request leaves the plain labels. */
    private void getCounts() {
        PersonalNet2.api_HisInfo(BaseApplication.getOpenId(), AppUtil.getdeviceid(this),
                BaseApplication.getUserId_2(), BaseApplication.getUserId_2(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        if (JsonParserFirst.getRetCode(data) == 0) {
                            try {
                                HisInfoBean info = HisInfoBean.objectFromData(new JSONObject(data).getJSONObject("data").toString());
                                attens = info.getAttentionQuantity();
                                fans = info.getFanQuantity();
                                handler.sendEmptyMessage(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.personal_attention:
                intent = new Intent(this, AttentionActivity.class);
                intent.putExtra("userId", BaseApplication.getUserId_2());
                intent.putExtra("attentionNum", attens);
                break;
            case R.id.personal_fans:
                intent = new Intent(this, FanActivity.class);
                intent.putExtra("userId", BaseApplication.getUserId_2());
                intent.putExtra("fanNum", fans);
                break;
            case R.id.personal_home_image:
                intent = new Intent(this, ChangImageByAlbumActivity.class);
                intent.putExtra("changbyAlbum", 1);
                break;
            default:
                intent = new Intent(this, AlbumSelectImageActivity.class);
                intent.putExtra("isalbum", true);
                break;
        }
        startActivity(intent);
    }

    /** The tabs ask through ActivityCompat with the activity, so their answers come here and go on to them. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /** The works tab starts the picture picker and the crop with the activity, so their results go on to the tabs too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >> 16 == 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Shows a count in a tab title: tag 0 is the works tab, tag 2 the shares tab, e.g. "My works(3)".
     */
    public void setTabText(int tag, int num) {
        if (tag == 0) {
            titles.set(0, getString(R.string.personal_tab_works) + "(" + num + ")");
        } else if (tag == 2) {
            titles.set(1, getString(R.string.personal_tab_shares) + "(" + num + ")");
        }
        // The TabLayout watches the adapter and takes the new titles from it.
        workAdapter.notifyDataSetChanged();
    }
}
