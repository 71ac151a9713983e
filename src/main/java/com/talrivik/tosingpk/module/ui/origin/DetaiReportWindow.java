/*
 * Shows a small popup with three options under an anchor view, right-aligned to it, and reports
 * the chosen option to a registered ISetMode as 0, 1 or 2, closing the popup afterwards.
 * showModeWindow must run before onClick can fire, since it creates the PopupWindow that onClick
 * dismisses.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;

public class DetaiReportWindow implements View.OnClickListener {
	private Context context;
	private PopupWindow mPopupWindow;

	/**
	 * Optional; when unset, choices close the popup without reporting anything.
	 */
	private ISetMode iSetMode; //接口回调

	private TextView free,part,chorus;

	// 构造函数
	public DetaiReportWindow(Context context) {
		this.context = context;
	}

	// 展示 popupWindow 的方法
	public void showModeWindow(View v) {
		final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_detail, null);

		TextView free = (TextView) contentView.findViewById(R.id.free);
		TextView part = (TextView) contentView.findViewById(R.id.part);
		TextView chorus = (TextView) contentView.findViewById(R.id.chorus);

		// 锚点控件在屏幕上的位置
		int[] location = new int[2];
		// 获取自身的长宽高
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured with UNSPECIFIED specs so the natural size is known before the popup is shown;
		// the width is needed for the right alignment below.
		int popupHeight = contentView.getMeasuredHeight();
		int popupWidth = contentView.getMeasuredWidth();
		// 将测量得到的高度设置给内容布局
		LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.ll);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
		layoutParams.height = popupHeight;
		ll.setLayoutParams(layoutParams);

		mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
			}
		});
		// 设置背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);// 透明
		// A non-null background together with outside touchable lets a tap outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(dw);
		// 设置点击空白处消失
		mPopupWindow.setOutsideTouchable(true);

		// 设置位置：显示在锚点控件下方，右边对齐
		v.getLocationOnScreen(location);
		int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(size, size);
		int parentHeight = v.getMeasuredHeight();
		int parentWidth = v.getMeasuredWidth();

		// x aligns right edges and y sits below the anchor; example: anchor at x 900 with width 60
		// and popup width 300 gives x 660, so both end at 960.
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth + parentWidth, location[1] + parentHeight);
		// 监听每个子 view
		free.setOnClickListener(this);
		part.setOnClickListener(this);
		chorus.setOnClickListener(this);
	}

	public void setiSetMode(ISetMode iSetMode) {
		this.iSetMode = iSetMode;
	}

	public void setMode(int tag) {
		// Null-safe so choosing works even if no listener was registered.
		if (iSetMode != null) {
			iSetMode.setPracticeMode(tag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free:
			setMode(0);
			mPopupWindow.dismiss();
			break;
		case R.id.part:
			setMode(1);
			mPopupWindow.dismiss();
			break;
		case R.id.chorus://合唱
			setMode(2);
			mPopupWindow.dismiss();
			break;
		}
	}

}
