/*
 * Holds a video surface, a cover image and a fast-seek strip, exposing the views and the
 * SurfaceHolder as public fields for code outside the fragment. initData loads the cover from the
 * "imgBack" argument. setImageBG and setImageBGgone show or hide the cover later.
 */
package com.talrivik.tosingpk.module.ui.origin.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.base.BaseFragment;

/**
 * 视频播放fragment
 */
public class PracticeMusicFragment extends BaseFragment {

    public SurfaceView surfaceView;
    public ImageView imageView;
    public  SurfaceHolder holder ;
    public RelativeLayout mvFastRl;
    public ImageView mvFastBack, mvFastGo;
    public TextView mvFastTime, mvTotalTime;

    /**
     * Returns null until initViews has bound the view.
     */
    public ImageView getImageView() {
        if (imageView != null) {
            return imageView;
        } else {
            return null;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practice_music;
    }


    @Override
    protected void initViews() {
        imageView  = (ImageView) root.findViewById(R.id.fragment_practice_music_iv);
        mvFastBack = (ImageView) root.findViewById(R.id.mv_fast_back);
        mvFastGo = (ImageView) root.findViewById(R.id.mv_fast_go);
        mvFastTime = (TextView) root.findViewById(R.id.fast_time);
        mvTotalTime = (TextView) root.findViewById(R.id.total_time);
        mvFastRl = (RelativeLayout) root.findViewById(R.id.mv_fast);

        surfaceView= (SurfaceView) root.findViewById(R.id.fragment_practice_music_sv);

        // The holder is exposed for a player to render into. Its surface exists only between the
        // holder's surfaceCreated and surfaceDestroyed callbacks.
        holder =surfaceView.getHolder();
        // FIT_XY stretches the cover to fill the view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void initEvents() {
    }
    public  void setImageBG (String imageUrl){
        // If this is called before initViews, or with a null URL, nothing happens.
        // R.drawable.tv_mv is the fallback image.
        if (imageUrl != null&&imageView!=null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getImageViewLoad(imageView, imageUrl, R.drawable.tv_mv);
        }
    }
    public  void  setImageBGgone(){
        if(imageView != null ) {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

        Bundle bundle = this.getArguments();
        String url = "";
        if (bundle != null) {
            url = bundle.getString("imgBack");
        }
        // With no bundle, or no "imgBack" key, url is empty or null and no image is requested.
        if (url != null &&!url.equals("")) {
            ImageLoader.getImageViewLoad(imageView, url, R.drawable.tv_mv);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void handMsg(Message msg) {

    }

}
