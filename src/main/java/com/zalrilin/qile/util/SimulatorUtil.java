/*
 * Guesses whether the app runs on an emulator from build properties, CPU info, a dial-intent check
 * and Bluetooth. isSimulator combines isFeatures and the CPU check, then lets a Huawei or Honor
 * device that can handle a dial intent count as real; isAndroidEmulator and notHasBlueTooth are
 * separate checks it does not use.
 */
package com.zalrilin.qile.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SimulatorUtil {
    private static final String TAG = "SimulatorUtil";
    public SimulatorUtil() {
    }

    /**
     * 是否存在可处理拨号的应用
     *
     * @param context
     */
    public static boolean callPhone(Context context) {
        Intent intent = new Intent();
        // The number only builds a dial intent; nothing is dialed, and resolveActivity reports
        // whether any installed app would handle it.
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    /**
     * cpu是否为 intel 或 amd
     *
     * @return
     */
    public static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        // readCpuInfo lowercases its text, so lowercase substrings match; when reading fails it
        // returns an empty string and this yields false.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            return true;
        }
        return false;
    }

    /**
     * 根据 Build.PRODUCT 判断是否为模拟器
     *
     * @return
     */
    public static final boolean isAndroidEmulator() {
        Log.d(TAG, String.format("model=%s", Build.MODEL));
        String product = Build.PRODUCT;
        Log.d(TAG, String.format("product=%s", product));
        boolean isEmulator = false;
        if (product != null) {
            // "sdk" must match exactly, while "_sdk" or "sdk_" may appear anywhere, e.g.
            // "sdk_gphone_x86" counts and "mysdk" does not.
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        Log.d(TAG, String.format("isEmulator=%b", isEmulator));
        LogUtil.i(TAG, "当前设备是否模拟器，isEmulator = " + isEmulator);
        return (isEmulator);

    }

    /**
     * 当前设备是否为华为/荣耀手机且可处理拨号
     */
    public static boolean isSignPhone(Context context) {
        if (Build.BRAND.equalsIgnoreCase("HUAWEI") || Build.BRAND.equalsIgnoreCase("HONOR")) {
            if (callPhone(context)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 通过设备的一些特征判断是否为模拟器
     *
     * @return
     */
    public static boolean isFeatures() {
        // Any single match is enough; the fingerprint is checked case-insensitively for vbox and
        // test-keys, while the model and manufacturer checks are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isSimulator(Context context) {
        // A suspected device is still reported as real when isSignPhone holds; a device with no
        // suspicious feature or CPU is real without that check.
        if (isFeatures() || checkIsNotRealPhone()) {
            if (isSignPhone(context)) {
                LogUtil.i(TAG, "当前设备不是模拟器");
                return false;
            } else {
                LogUtil.i(TAG, "当前设备是模拟器");
                return true;
            }
        } else {
            LogUtil.i(TAG, "当前设备不是模拟器");
            return false;
        }
    }


    /**
     * 没有蓝牙适配器或蓝牙名称为空
     *
     * @return 返回值
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, which counts as missing.
        if (bluetoothAdapter == null) {
            return true;
        }
        if (TextUtils.isEmpty(bluetoothAdapter.getName())) {//蓝牙名称为空的不做真机
            return true;
        }
        return false;
    }


    /**
     * 读取cpu信息
     *
     * @return
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            // Runs cat as a child process rather than reading the file directly; lines are joined
            // without separators, and an IOException leaves the empty default.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }
}
