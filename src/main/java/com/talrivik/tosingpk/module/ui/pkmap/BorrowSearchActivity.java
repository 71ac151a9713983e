/*
 * Shows a borrow-order search screen with a back button and a search view whose click shows a
 * toast. Below them is a list of ten sample records built the same way as in
 * AccountDetailActivity. onCreate calls initView before initListener, since the listeners are
 * attached to fields that initView assigns.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.pkmap.adapter.AccountBean;
import com.talrivik.tosingpk.module.ui.pkmap.adapter.AccountDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class BorrowSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView lastBack;
    private TextView centerText;
    private ListView accountList;
    private TextView searchIv;

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.borrow_search_activity);
        initView();
        initListener();

    }

    /**
     * Must run after initView; before that, lastBack and searchIv are still null.
     */
    private void initListener() {

        lastBack.setOnClickListener(this);
        searchIv.setOnClickListener(this);

    }

    private void initView() {

        lastBack = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("借单查询");
        accountList = (ListView) findViewById(R.id.account_list);
        searchIv = (TextView) findViewById(R.id.borrow_search_iv);

        List<AccountBean> datas = new ArrayList<>();

        // For i from 0 to 9, even indices get only outbound fields. Odd indices also get end time,
        // money and inbound data, so i = 1 yields "1234567A1" with money "60元" while i = 0 has
        // none.
        for (int i = 0; i < 10; i++) {

            AccountBean accountBean = null;
            if (i % 2 == 0) {
                accountBean = new AccountBean();
                accountBean.setAccountId("1234567A" + i);
                accountBean.setOutAddress("中国" + i);
                accountBean.setOutPerson("人啊" + i);
                accountBean.setkId("device" + i);
                accountBean.setStartTime("10-25  00:00 ");
            } else {
                accountBean = new AccountBean();
                accountBean.setAccountId("1234567A" + i);
                accountBean.setOutAddress("中国" + i);
                accountBean.setOutPerson("人啊" + i);
                accountBean.setkId("device" + i);
                accountBean.setStartTime("10-25  00:00 ");
                accountBean.setEndTime("10-28 11:11");
                accountBean.setMoney("60元");
                accountBean.setInAddress("中国广州" + i);
                accountBean.setInPerson("张三" + i);
            }
            datas.add(accountBean);
        }

        // The adapter receives the list and this activity as its context.
        AccountDetailAdapter detailAdapter = new AccountDetailAdapter(datas,
                this);
        accountList.setAdapter(detailAdapter);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id. back_last closes the screen and borrow_search_iv only shows a
        // toast.
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.borrow_search_iv:
                toast("搜索");
                break;
        }
    }
}
