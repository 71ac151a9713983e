/*
 * Scrolls comment bubbles from right to left across the view. Each bubble shows an avatar and a
 * comment picked at random from the list passed to setData. A BarrageHandler loop ticks every
 * duration milliseconds, and while toRun(true) is in effect each tick builds one bubble, puts it
 * on a random row and animates it. When the animation ends, the bubble is removed. Row geometry is
 * measured from a sample glyph and refreshed on focus change, on setData, and when a bubble finds
 * no rows.
 */
package com.talrivik.tosingpk.module.ui.origin.barrage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.BQMMUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.entry.OriginDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {

	private static final long BARRAGE_GAP_MAX_DURATION = 3000;
	private static final long BARRAGE_GAP_MIN_DURATION = 2000;
	private BarrageHandler mHandler = new BarrageHandler();
	private Context mContext;
	private Random random = new Random(System.currentTimeMillis());
	private int textCount;
	/**
	 * Gap in milliseconds between ticks. It is read each time the next tick is scheduled, so a
	 * change made by setData applies from the following tick.
	 */
	int duration =2000;


	private int maxSpeed = 10000 ;//X轴速度
	private int minSpeed = 8000;
	
	private int maxSize = 20 ;//字体大小
	private int minSize = 16;
	private int ImageOnFail = R.drawable.default_icon;
	private int totalHeight = 0 , lineHeight = 0 , totalLine = 0 ;

	private List<OriginDetailBean.CommentListBean> mlistdata = new ArrayList<>();

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public  void cleardata(){
		this.removeAllViews();
	}
	
	public void setData(List<OriginDetailBean.CommentListBean> listdata) {
		try {
			mlistdata = new ArrayList<>();
			mlistdata =null ;
			mlistdata = listdata;
			textCount = mlistdata.size();
			// With fewer than 5 comments, each bubble crosses in 18000 ms and one starts every
			// 9000 ms, so about two are on screen at once. With 5 or more it is 8000 ms every 2000
			// ms, so about four are on screen. A null list throws inside the try and is only
			// logged, so the count and timing stay as they were.
			if(textCount<5){
			 minSpeed = 18000;
				duration =9000;
			}else {
				 minSpeed = 8000;
				duration =2000;
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		lineHeight =getLineHeight();
		// Example: a 400 px tall view with 40 px rows gives 400/40 - 1 = 9 rows, numbered 0 to 8.
		totalLine = totalHeight/lineHeight -1 ;
	}
	
	private void init() {
		try {
			textCount = mlistdata.size();
		}catch (Exception e){
			e.printStackTrace();
		}
		// The list is still empty here, so textCount is 0. This first tick starts the loop before
		// any data arrives.
		mHandler.sendEmptyMessageDelayed(0, duration);
	}


	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		totalHeight =getMeasuredHeight();
		lineHeight =getLineHeight();
		totalLine = totalHeight/lineHeight -1 ;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without this check, re-attaching while a tick is still queued would start a second loop
		// running alongside the first.
		if (!mHandler.hasMessages(0)) {
			mHandler.sendEmptyMessageDelayed(0, duration);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing every message stops the loop, because each tick schedules the next one.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	//在弹幕中生成一个item
	private void generateItemNew() {
		if(mlistdata!=null&&mlistdata.size()>0) {
            BarrageItem item = new BarrageItem();
            View baseView = LayoutInflater.from(mContext).inflate(R.layout.item_origin_barrage, null);
            String tx = "好";
            String Userpic = null;
            try {
                // Math.random() is in [0, 1), so the index runs from 0 to textCount - 1. For
                // example, with 3 comments, 0.7 gives index 2. If the lookup throws, the bubble
                // keeps the default text and the fallback avatar.
                int index = (int) (Math.random() * textCount);
                 tx = mlistdata.get(index).getRemark();
                 Userpic =  mlistdata.get(index).getImgHead();

            } catch (Exception e) {
                e.printStackTrace();
            }
            int sz = minSize;
            item.viewlayout = (LinearLayout) baseView.findViewById(R.id.ll_origin_base);
            item.textView = (BQMMMessageText) baseView.findViewById(R.id.tv_content);

            CircleImageView image = (CircleImageView) baseView.findViewById(R.id.showimager);
            if (Userpic != null && !Userpic.equals("")) {
                ImageLoader.getImageViewLoad(image, Userpic, ImageOnFail);
            } else {
                image.setImageResource(ImageOnFail);
            }
            BQMMUtil.showTextContent(item.textView,tx);
            item.textView.setTextSize(sz);
            // The animation ends this many pixels left of its start origin: the text's bound
            // width, plus the layout width, plus a 60 px margin.
            item.textMeasuredWidth = (int) getTextWidth(item, tx, sz) + item.viewlayout.getWidth() + 60;
            item.moveSpeed = minSpeed;
            // When no row count exists yet, rows are sized from a sample glyph.
            if (totalLine <= 0) {
                totalHeight = this.getMeasuredHeight();
                lineHeight = getLineHeight();
                totalLine = totalHeight / lineHeight - 1;
            }
            // With 9 rows of 40 px, the top margin is one of 0, 40, ..., 320. With no rows, every
            // bubble sits at the top.
            item.verticalPos = totalLine > 0 ? random.nextInt(totalLine) * lineHeight : 0;
            showBarrageItem(item, baseView);
        }
	}

	//显示弹幕item到barrageView
	private void showBarrageItem(BarrageItem item , View baseView) {
		// 获取控件在X方向的宽度
		int leftMargin = getRight() - getLeft() - getPaddingLeft();

		// 初始化Item 的显示位置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,                                                                                                                                         LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);


		params.topMargin = item.verticalPos;
		// item添加到 BarrageView 中
		addView(baseView, params);
		// 平移动画驱动
		TranslateAnimation anim = generateTranslateAnim(item , leftMargin);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 移除弹幕item 的动画及视图

				baseView.clearAnimation();
				// Removing the inflated root on animation end stops finished bubbles from piling
				// up as children. Until then, fillAfter holds each bubble at its end position.
				removeView(baseView);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Only the inner layout is animated. The inflated root stays in place and is the view that
		// gets removed.
		item.viewlayout.startAnimation(anim);

	}
	
	//弹幕Item动画生成函数
	private TranslateAnimation generateTranslateAnim(BarrageItem item, int leftMargin) {
		// The offsets are absolute pixels. The bubble starts at the view's inner width, which is
		// its right edge, and moves left past the origin by the travel distance.
		TranslateAnimation anim = new TranslateAnimation(leftMargin , -item.textMeasuredWidth , 0, 0);
		anim.setDuration(item.moveSpeed);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setFillAfter(true);  //动画播放完停在最后位置
		return anim;
	}

	 
	   public float getTextWidth(BarrageItem item, String text, float fontSize) {
	        Rect bounds = new Rect();
	        TextPaint paint;	 
	        paint = item.textView.getPaint();
	 
	        paint.getTextBounds(text, 0, text.length(), bounds);
	        return bounds.width();
	    }
	 
	    private int getLineHeight(   ) {
	        BarrageItem item =new BarrageItem();
	        String tx = "好";
	        item.textView = new BQMMMessageText(mContext);
	        BQMMUtil.showTextContent(item.textView,tx);
	        // Row height is the bound height of one glyph at maxSize. Bubbles are drawn at
	        // minSize, so a bubble's text fits within a row.
	        item.textView.setTextSize(maxSize);
	        Rect bounds = new Rect();
	        TextPaint paint;
	         
	        paint = item.textView.getPaint();
	 
	        paint.getTextBounds(tx, 0, tx.length(), bounds);
	        return bounds.height();
	    }
	 
	class BarrageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isrun) {
				generateItemNew();
			}
			// The loop reschedules whether or not isrun is set. After toRun(false) it keeps
			// ticking but adds no bubbles.
			sendEmptyMessageDelayed(0, duration);
		}
	}

	private boolean isrun =false;
	public void  toRun(boolean istorun){
		isrun =istorun;
	}
}
