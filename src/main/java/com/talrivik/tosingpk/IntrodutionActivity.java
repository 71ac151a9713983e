package com.talrivik.tosingpk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;

/**
 * The intro shown on the first launch. Its start button stores that the intro was shown (the
 * "isFirst" preference that WelcomeActivity reads) and goes on to the login screen.
 */
public class IntrodutionActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introdution);
        findViewById(R.id.intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("isFirst", MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
                startActivity(new Intent(IntrodutionActivity.this, LoginIndexActivity.class));
                finishActivity();
            }
        });
    }
}
