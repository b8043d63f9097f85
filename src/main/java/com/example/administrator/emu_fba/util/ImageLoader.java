package com.example.administrator.emu_fba.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.fc.Bjh.R;

import java.io.File;

/**
 * Image loading through Glide.
 */
public class ImageLoader {
    public static void loadResourceImage(int resId, ImageView imageView) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    /** Shows the game icon until the image has arrived, and if it does not. */
    public static void loadDefaultImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.game_icon).into(imageView);
    }

    /** Fetches the file as it is; get() on the result waits for it. */
    public static FutureTarget<File> downloadFile(Context context, String url) {
        return Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
