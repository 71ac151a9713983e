/*
 * Shows an outlet feedback form with a radio group of reasons, a text field and a submit button.
 * The text field is visible only while the "other" option is checked. Submitting shows a centred
 * popup and sends message 10 through the inherited handler after a 1000 ms delay; handMsg finishes
 * the activity when it receives what == 10.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backLast;
	private TextView centerText;
	private PopupWindow popWnd;
	private RadioGroup feedBackRg;
	private TextView feedBackText;
	private TextView feedBackSumbit;

	@Override
	public void handMsg(Message msg) {
		
		// Message 10 is the delayed message that the submit case in onClick sends.
		switch (msg.what) {
		case 10:
			finishActivity();
			break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_activity);
		initView();
		initListener();
	}

	private void initView() {

		backLast = (ImageView) findViewById(R.id.back_last);
		centerText = (TextView) findViewById(R.id.center_text);
		centerText.setText("网点问题反馈");
		feedBackRg = (RadioGroup) findViewById(R.id.feed_back_rg);
		feedBackSumbit = (TextView) findViewById(R.id.feed_back_submit);
		feedBackText = (TextView) findViewById(R.id.feed_back_text);

	}

	private void initListener() {

		backLast.setOnClickListener(this);
		feedBackSumbit.setOnClickListener(this);

		// Any selection switches the submit button's background. GONE, unlike INVISIBLE, also
		// removes the text field's space from the layout.
		feedBackRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				feedBackSumbit.setBackgroundResource(R.drawable.exception_buy_before);
				if(checkedId == R.id.rg_other){
					feedBackText.setVisibility(View.VISIBLE);
				}else{
					feedBackText.setVisibility(View.GONE);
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
		case R.id.feed_back_submit:
			showSumbitSuccessDialog();
			// The 1000 ms delay leaves the popup on screen for that long before message 10 is
			// sent.
			handler.sendEmptyMessageDelayed(10,1000);
			break;
		}
	}

	/**
	 * WRAP_CONTENT sizes the popup to its inflated layout, and a null background draws nothing
	 * behind it.
	 */
	private void showSumbitSuccessDialog() {

		View contentView = LayoutInflater.from(this).inflate(R.layout.sumbit_pop, null);
		popWnd = new PopupWindow(this);
		popWnd.setContentView(contentView);
		popWnd.setBackgroundDrawable(null);
		popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// The anchor is the activity's attached decor view, and only its window
		// token is used to place the popup in the centre.
		View rootview = getWindow().getDecorView();
		popWnd.showAtLocation(rootview, Gravity.CENTER, 0, 0);

	}
}
