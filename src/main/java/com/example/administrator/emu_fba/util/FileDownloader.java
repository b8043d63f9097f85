package com.example.administrator.emu_fba.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file that ships in the app's assets to a path on the device.
 */
public class FileDownloader {
    /** A missing asset leaves no file behind. */
    public static void download(Context context, String fileName, String destPath) {
        try {
            InputStream in = context.getAssets().open(fileName);
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            Logger.info("asset copy failed " + fileName + " " + e);
        }
    }
}
