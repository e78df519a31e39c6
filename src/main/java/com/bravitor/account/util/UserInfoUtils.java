/*
 * Keeps small text files on shared external storage and draws account details into an image in the
 * pictures folder. getUdidInfo builds on the two file helpers: it reads an id from a file and, if
 * none is found, creates one and writes it back, so later calls return the same id while that file
 * remains. saveUserInfoBitmap draws two lines of text on a white bitmap and saves it as a PNG.
 * Failures are logged and become empty strings or null instead of exceptions.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 账号信息文件(外部存储 /Android/qsdb/)与账号截图
 */
public class UserInfoUtils {
    private static final String USER_INFO_DIR = "/Android/qsdb/";

    public static String getUserInfoPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + USER_INFO_DIR;
    }

    public static void writeTxtToFile(String content, String dir, String name) {
        try {
            File folder = new File(dir);
            // The mkdirs result is not checked; if the folder cannot be created, opening the
            // stream throws and the error is only logged.
            folder.mkdirs();
            // FileOutputStream replaces any content already in the file.
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("hz", "writeTxtToFile error: " + e);
        }
    }

    private static String readTxtFile(String dir, String name) {
        try {
            File file = new File(dir, name);
            if (!file.exists()) {
                return "";
            }
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized to the file length. An empty file reads 0 bytes, and the len
            // check turns that into an empty string.
            byte[] bytes = new byte[(int) file.length()];
            int len = in.read(bytes);
            in.close();
            return len <= 0 ? "" : new String(bytes, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备id: 读取外部存储dir下name文件, 没有则生成一次并保存
     */
    public static String getUdidInfo(Context context, String dir, String name) {
        // dir is joined to the storage root by plain concatenation, so it must start with a
        // separator, as /Android/qsdb/ does.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
        // Trimming lets an id saved with a trailing newline still match.
        String udid = readTxtFile(path, name).trim();
        if (udid.isEmpty()) {
            // A random UUID with its four dashes removed: 32 lowercase hex characters.
            udid = UUID.randomUUID().toString().replace("-", "");
            // If the write fails the new id is still returned, but the next call creates a
            // different one.
            writeTxtToFile(udid, path, name);
        }
        return udid;
    }

    /**
     * 把账号和恢复码画成图片保存到相册目录, 方便玩家找回
     */
    public static File saveUserInfoBitmap(Activity activity, String account, String code) {
        // A 600 by 240 canvas, with 36-pixel text starting at x 40 on baselines 100 and 170; text
        // wider than the canvas is cut off.
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText(account, 40, 100, paint);
        canvas.drawText(code, 40, 170, paint);
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            folder.mkdirs();
            // The timestamp in the name makes every save a new file instead of overwriting an
            // older image.
            File file = new File(folder, "yd_account_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtils.showLong(activity, "账号截图已保存到相册");
            return file;
        } catch (Exception e) {
            Log.e("hz", "saveUserInfoBitmap error: " + e);
            // On failure no toast is shown and the caller gets null.
            return null;
        }
    }
}
