/*
 * A single banner page whose view is built in code. The owner sets the image URL, the banner and
 * the tap listener before the view is created, because onCreateView and its click handler read
 * those fields. A tap first notifies the listener and then, only when the banner has a non-empty
 * URL, opens ShowWebContActivity on that URL.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.entry.Banner;
import com.talrivik.tosingpk.module.ui.ShowWebContActivity;

/**
 * One banner page: shows the banner picture full size; a tap tells the listener and, for a banner
 * that carries a link, opens the link.
 */
public class FragmentVideo1 extends Fragment {

    public interface IOnItemClickListener {
        void onItemClick();
    }

    /**
     * Read in onCreateView, so it must be set before the view is created to take effect.
     */
    private String imgUrl;
    private Banner bannerItem;
    private IOnItemClickListener iOnItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ImageView fills its parent and is center-cropped so the picture covers the whole
        // page.
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getImageViewLoad(imageView, imgUrl, R.mipmap.activity_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and is optional; without a banner link it is the only
                // effect of a tap.
                if (iOnItemClickListener != null) {
                    iOnItemClickListener.onItemClick();
                }
                if (bannerItem != null && !TextUtils.isEmpty(bannerItem.getUrl())) {
                    // Only the "url" extra is sent, so ShowWebContActivity gets no title and the
                    // title bar keeps the layout's text.
                    Intent intent = new Intent(getActivity(), ShowWebContActivity.class);
                    intent.putExtra("url", bannerItem.getUrl());
                    startActivity(intent);
                }
            }
        });
        return imageView;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Without a banner, or with one whose URL is empty, a tap never opens a page.
     */
    public void setBannerItem(Banner bannerItem) {
        this.bannerItem = bannerItem;
    }

    public IOnItemClickListener getiOnItemClickListener() {
        return iOnItemClickListener;
    }

    /** index, the banner's place among the real banners, is not kept: the listener alone acts. */
    public void setiOnItemClickListener(int index, IOnItemClickListener iOnItemClickListener) {
        // Replaces any listener set before.
        this.iOnItemClickListener = iOnItemClickListener;
    }
}
