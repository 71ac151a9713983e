package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.base.PersonalWorkAdapter;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorks;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorksOther;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's own page: two tabs, the user's works (FragmentWorks) and shares
 * (FragmentWorksOther). The fragments report their counts through setTabText.
 */
public class PersonalActivity extends BaseActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private PersonalWorkAdapter workAdapter;

    @Override
    public void handMsg(Message msg) {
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
