/*
 * A LinearLayout that inflates map_top_view into itself and fills its title and button TextViews
 * from the mapTopText and mapTopTextButton XML attributes. The one- and two-argument constructors
 * chain to the three-argument one with null attrs and style 0, so every constructor ends in init.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;

/**
 * 自定义的view
 */

public class MapTopView extends LinearLayout implements View.OnClickListener {

    private TextView topText;
    private TextView topBtnText;

    public MapTopView(Context context) {
        this(context,null);
    }

    public MapTopView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MapTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout as children and returns this, so the
        // lookups below search the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.map_top_view, this);
        topText = (TextView) inflate.findViewById(R.id.map_top_text);
        topBtnText = (TextView) inflate.findViewById(R.id.map_top_btn_text);
        topBtnText.setOnClickListener(this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.map_top);

        if (attributes != null) {
            // 获取标题文本
            String text = attributes.getString(R.styleable.map_top_mapTopText);
            topText.setText(text);

            // 获取按钮文本
            String btnText = attributes.getString(R.styleable.map_top_mapTopTextButton);
            topBtnText.setText(btnText);


        }
        attributes.recycle();
    }

    @Override
    public void onClick(View v) {

    }
}
