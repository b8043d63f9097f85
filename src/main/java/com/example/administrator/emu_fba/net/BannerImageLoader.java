package com.example.administrator.emu_fba.net;

import android.content.Context;
import android.widget.ImageView;

import com.example.administrator.emu_fba.model.HomeInfo;
import com.example.administrator.emu_fba.util.ImageLoader;

/**
 * Shows a banner item's picture.
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner must be fed BannerBean items; any other type throws ClassCastException here.
        ImageLoader.loadDefaultImage(((HomeInfo.DataBean.BannerBean) path).getPicture(), imageView);
    }
}
