/*
 * Shows a list of ten sample borrow records through AccountDetailAdapter, with a back button and a
 * top-right image that opens BorrowSearchActivity. onCreate inflates the layout, then initView
 * looks up the views and fills the list, then initListener registers this activity as their click
 * listener. That order matters because initListener reads the fields that initView assigns.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.content.Intent;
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

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backLast;
	private ImageView searchImage;
	private TextView centerText;
	private ListView accountList;

	@Override
	public void handMsg(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_activity);
		initView();
		initListener();
	}

	private void initView() {

		backLast = (ImageView) findViewById(R.id.back_last);
		searchImage = (ImageView) findViewById(R.id.back_next);
		// The back_next view serves as this screen's search entry, so it is made visible and given
		// its own image here.
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setImageResource(R.drawable.borrow_detail);
		centerText = (TextView) findViewById(R.id.center_text);
		centerText.setText("借还明细");

		accountList = (ListView) findViewById(R.id.account_list);

		List<AccountBean> datas = new ArrayList<>();

		// Builds ten records for i from 0 to 9. Even indices get only the outbound fields. Odd
		// indices also get end time, money and the inbound address and person, so i = 3 yields
		// account id "1234567A3" with all fields set, while i = 2 has no end time.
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

		AccountDetailAdapter detailAdapter = new AccountDetailAdapter(datas,
				this);
		accountList.setAdapter(detailAdapter);

	}

	private void initListener() {

		backLast.setOnClickListener(this);
		searchImage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. The two cases match the two views that initListener
		// registers.
		switch (v.getId()) {
		case R.id.back_last:
			finishActivity();
			break;
		case R.id.back_next:
			startActivity(new Intent(this ,BorrowSearchActivity.class));
			break;
		}
	}

}
