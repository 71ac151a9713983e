/*
 * Shows a borrow-order review screen with an indicator that spins without end. As soon as the view
 * is set up, a success dialog appears whose button opens AccountDetailActivity. initView starts
 * the rotation on confirmAnimal before it shows the dialog, and onDestroy clears that animation. A
 * second dialog method builds a failure message whose button opens CaptureActivity.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.dialog.AlertDialog;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

public class BorrowListConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backLast;
    private TextView centerText;
    private TextView confirmResult;
    private ImageView confirmSuccess;
    private ImageView confirmDefault;
    private ImageView confirmAnimal;
    private RotateAnimation mRotateAnimation;

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borrow_confirm_activity);
        initView();
        initListener();
    }


    private void initView() {

        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("借单审核");

        confirmResult = (TextView) findViewById(R.id.map_confirm_result);
        confirmSuccess = (ImageView) findViewById(R.id.map_confrim_success);
        confirmDefault = (ImageView) findViewById(R.id.map_confrim_default);
        confirmAnimal = (ImageView) findViewById(R.id.map_confirm_animal);

        // Started before the dialog is shown, so the indicator is already spinning behind it.
        startAnimal();

        showConfirmSuccessDialog();

    }

    private void showConfirmDefaultDialog() {

        // Same dialog pattern as the success case below, except that the button leads to the
        // scanner screen.
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setMsg("系统不存在此设备，请换一台设备");

        alertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BorrowListConfirmActivity.this, CaptureActivity.class));

            }
        });
        alertDialog.show();
    }

    private void showConfirmSuccessDialog() {

        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setMsg("借单审核已通过，您可以使用K歌宝了");

        alertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BorrowListConfirmActivity.this, AccountDetailActivity.class));

            }
        });
        alertDialog.show();

    }

    private void startAnimal() {

        // Pivots at the view's centre, with 0.5 of its own width and height. Ending at 359 rather
        // than 360 keeps the last frame from repeating angle 0, so each restart does not show the
        // same angle twice.
        mRotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // One turn per 1000 ms at constant speed. The INFINITE repeat count with RESTART makes it
        // spin until it is cleared.
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        confirmAnimal.startAnimation(mRotateAnimation);

    }

    private void initListener() {
        backLast.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearAnimation detaches the running rotation from the view, so the spin stops with the
        // activity.
        mRotateAnimation = null;
        confirmAnimal.clearAnimation();
    }

}
