package com.talrivik.tosingpk.module.ui.origin.barrage;

import android.widget.LinearLayout;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

/**
 * 弹幕item
 * 基础参数
 * 1 移动速度 ， 2 显示位置（行） ， 3 文本宽度 ， 4文本大小及颜色 .
 * 5 文本内容
 */
public class BarrageItem {
	//  平视部分  ： 移动速度 、 显示位置 、 文本宽度
	public int moveSpeed ; // 移动速度，数值越大越慢

	public int verticalPos ; // 垂直显示位置，单位为像素（行号乘以行高）

	/**
	 * Set in generateItemNew to the text's pixel width plus the layout width plus 60. The
	 * animation slides the item left by this amount.
	 */
	public int textMeasuredWidth;// 文本宽度

	//  TextView部分 : 文字大小、颜色 、 表情支持
	public int textSize ; // 文字大小
	public int textColor ; // 文字颜色


	public String text ;

	public String image ;

	public LinearLayout viewlayout ;

	public  BQMMMessageText    textView;





}
