package com.example.administrator.emu_fba.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a decoded bitmap in an ImageView.
 */
public class BitmapDisplayer {
    public static void show(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
