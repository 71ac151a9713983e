/*
 * Shows an exception-handling screen with a radio group of options and a buy button. The buy
 * button opens a full-screen popup anchored at the bottom, which has its own radio group and buy
 * button. A line of text has its middle part styled and clickable. onCreate runs initView,
 * initListener and initData in that order, because initData appends text to a view that initView
 * looks up. onClick serves clicks from both the activity and the popup by view id; the popup's
 * views are bound afresh on each showBuyPop call.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

public class AccountExceptionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backLast;
    private TextView centerText;
    private RadioGroup exceptionRg;
    private TextView accountExceBuy;
    private TextView exceptionBuy;
    private TextView exceptionPopClose;
    private TextView exceptionBuyPopMoney;
    private TextView exceptionPopBuy;
    /**
     * Replaced on every showBuyPop call, so the close case in onClick dismisses only the most
     * recently shown popup.
     */
    private PopupWindow popWnd;
    private RadioGroup exceptionPopRg;

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_exception_activity);
        initView();
        initListener();
        initData();
    }

    private void initData() {

        startActivityFromText();

    }

    /**
     * Joins text1, a span-marked text2 and text3 into one view. Both spans cover the range from 0
     * to text2.length() of text2 only, so if text2 has 4 characters the spans cover indices 0 to 3
     * and the other two parts stay plain.
     */
    private void startActivityFromText() {
        String text1 = getString(R.string.exception_text1);
        String text2 = getString(R.string.exception_text2);
        String text3 = getString(R.string.exception_text3);

        SpannableString spanText = new SpannableString(text2);
        ClickableSpan clickSpan = new ShuoMClickableSpan(text2, this);
        spanText.setSpan(clickSpan, 0, text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.exception_text2)),
                0, text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append adds each part after whatever text the view already holds, so the three parts
        // join in order.
        exceptionBuy.append(text1);
        exceptionBuy.append(spanText);
        exceptionBuy.append(text3);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan, and the
        // span would never receive clicks.
        exceptionBuy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Holds the text and context it was built with. Because updateDrawState is overridden with an
     * empty body, ClickableSpan's default link colour and underline are not applied, which leaves
     * the ForegroundColorSpan colour in place.
     */
    class ShuoMClickableSpan extends ClickableSpan {

        Context context;
        String string;

        public ShuoMClickableSpan(String text, Context context) {
            this.string = text;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
        }
    }

    private void initView() {

        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("异常情况处理");

        exceptionRg = (RadioGroup) findViewById(R.id.exception_rg);
        accountExceBuy = (TextView) findViewById(R.id.account_exception_buy);
        exceptionBuy = (TextView) findViewById(R.id.exception_buy_text1);

    }

    private void initListener() {

        backLast.setOnClickListener(this);
        accountExceBuy.setOnClickListener(this);
        // Any checked change, whichever button is chosen, switches the buy button to the same
        // background.
        exceptionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                accountExceBuy.setBackgroundResource(R.drawable.exception_buy_before);

            }
        });

    }

    @Override
    public void onClick(View v) {

        // The popup cases can only fire after showBuyPop has registered this activity on the
        // popup's views and assigned popWnd.
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.account_exception_buy:
                showBuyPop();
                break;
            case R.id.exception_pop_close:
                popWnd.dismiss();
                break;
            case R.id.account_exception_pop_buy:
                toast("跳转第三方");
                break;

        }

    }

    private void showBuyPop() {

        // Inflated with a null root. The popup's size therefore comes from the MATCH_PARENT width
        // and height set below, which make it cover the window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.exception_pop, null);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(contentView);
        popWnd.setBackgroundDrawable(null);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        exceptionPopClose = (TextView) contentView.findViewById(R.id.exception_pop_close);
        exceptionBuyPopMoney = (TextView) contentView.findViewById(R.id.exception_buy_pop_money);
        exceptionPopBuy = (TextView) contentView.findViewById(R.id.account_exception_pop_buy);
        exceptionPopRg = (RadioGroup) contentView.findViewById(R.id.exception_pop_rg);


        exceptionPopClose.setOnClickListener(this);
        exceptionPopBuy.setOnClickListener(this);
        // Mirrors the activity's radio group: any selection in the popup switches the popup's buy
        // button background.
        exceptionPopRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                exceptionPopBuy.setBackgroundResource(R.drawable.exception_buy_before);
            }
        });
        popWnd.setAnimationStyle(R.style.contextMenuAnim);
        // The activity's attached decor view is passed as the anchor, and showAtLocation only uses
        // it for its window token.
        View rootview = getWindow().getDecorView();
        popWnd.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


}
