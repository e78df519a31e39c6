/*
 * Static helpers gather device facts for the account SDK: Build fields, locale, screen size,
 * network type, identifiers and the WebView user agent. Several checks start shell processes (su
 * listings, /proc/cpuinfo, the wlan0 address) and read their output line by line; when these fail,
 * the result is an empty value, not an exception. getIsSimulator combines independent emulator
 * heuristics with a short-circuit OR, so the first one that reports true ends the check.
 */
package com.bravitor.account.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtils {




    /**
     * 获取设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备Android版本号
     */
    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备语言
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取设备国家
     */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 获取手机分辨率大小
     */
    @SuppressWarnings("deprecation")
    public static String getResolution(Context context) {
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);

        // Always puts the smaller side first: a portrait 1080x2340 screen and the same screen
        // rotated to 2340x1080 both give "1080x2340".
        return dm.heightPixels > dm.widthPixels ? dm.widthPixels + "x" + dm.heightPixels
                : dm.heightPixels + "x" + dm.widthPixels;
    }

    /**
     * 检测手机是否ROOT
     */
    public static boolean isRoot() {
        boolean hasRootFile = false;
        // 得到环境变量
        String path = System.getenv("PATH");
        // 解析出来路径列表
        ArrayList<String> cmds = new ArrayList<String>();
        // Builds one "ls -l <dir>/su" command per PATH entry; for example, PATH
        // "/sbin:/system/bin" yields two commands run in a single shell.
        String paths[] = path.split(":");
        for (int i = 0; i < paths.length; i++) {
            cmds.add("ls -l " + paths[i] + "/su");
        }

        ArrayList<String> lines = runCommand("/system/bin/sh", cmds);
        String output = "";
        for (int i = 0; i < lines.size(); i++) {
            output += lines.get(i);

        }
        // The output lines are joined without separators, and root is reported only when a listing
        // contains exactly this setuid permission and owner text, including its spacing.
        hasRootFile = output.contains("-rwsr-sr-x root     root");
        return hasRootFile;
    }

    /**
     * 通过shell依次执行命令，返回输出的每一行
     */
    private static ArrayList<String> runCommand(String command, ArrayList<String> cmds) {
        ArrayList<String> result = new ArrayList<String>();
        BufferedOutputStream os = null;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);

            // 得到命令执行后的结果
            os = new BufferedOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            for (String tmpCmd : cmds) {
                // Redirecting stderr into stdout means "No such file" messages are also read as
                // lines and are simply not matched.
                os.write((tmpCmd + " 2>&1\n").getBytes());
            }
            // Without a final exit the shell never closes its output, and the readLine loop below
            // would block forever.
            os.write("exit\n".getBytes());
            os.flush();

            String line;
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }

            // Called only after stdout is drained, so the process cannot stall on a full output
            // pipe.
            process.waitFor();
        } catch (Exception e) {
        } finally {
            try {
                if (os != null)
                    os.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 根据设备信息生成UUID
     */

    public static String getDeviceUUID() {
        try {
            // Appends the last digit of each Build field's length to a fixed prefix; for example,
            // a BOARD of length 12 adds "2". The result is stable for one device across calls.
            String shortId = "3883756" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10 +
                    Build.ID.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10;
            // The int hash of that string becomes the most significant 64 bits, sign-extended, and
            // the hash of SERIAL becomes the least significant 64 bits.
            return new UUID(shortId.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while reading Build fields yields an empty string.
        return "";
    }

    /**
     * 检测能否处理拨号Intent（结果始终为false）
     */
    private static Boolean notHasDialer(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.e("hz", "nohas tel");
            return false;
        }
        return false;
    }

    /**
     * 模拟器判断
     */
    private static boolean isEmulator(Context context) {
        // Cheap Build-string markers are checked first; the telephony lookup below runs only when
        // none of them match.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.MODEL.contains("Android SDK built for x86")
                ) {
            Log.e("hz", "isEmulator");
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperatorName();
        // Catches emulators that report "android" as the network operator name, in any letter
        // case.
        if (operator.toLowerCase().equals("android")) {
            Log.e("hz", "isEmulator");
            return true;
        }
        return false;
    }

    /**
     * 模拟器匹配：蓝牙名称为空
     */
    private static boolean notHasBlueTooth(Context context) {
        // Flags a device only when the Bluetooth permission is granted and the adapter is missing
        // or has an empty name; without the permission it never flags.
        PackageManager pm = context.getPackageManager();
        int result = pm.checkPermission("android.permission.BLUETOOTH", context.getPackageName());
        if (result == PackageManager.PERMISSION_GRANTED) {
            // 检测到蓝牙权限
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && !TextUtils.isEmpty(bluetoothAdapter.getName())) {
                return false;
            } else {
                // 蓝牙的名字是空的或者null
                Log.e("hz", "notHasBlueTooth");
                return true;
            }
        } else {
            // 缺少蓝牙权限
            return false;
        }

    }

    /**
     * 从/proc/cpuinfo中读取CPU信息
     *
     * @return CPU信息
     */
    private static String readCpuInfo() {
        ProcessBuilder cmd;
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            // Lines are joined without separators and lowercased, so the caller's substring tests
            // ignore case; an IOException leaves the result as "".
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

    /**
     * 判断cpu的类型
     */
    private static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        // An empty cpuinfo read contains neither word, so a failed read counts as a real phone.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            Log.e("hz", "checkIsNotRealPhone");
            return true;
        }
        return false;
    }

    /**
     * 检测是否存在特定文件
     */
    private static boolean checkPipes() {
        // These paths are device files; if either exists, the device is treated as an emulator.
        String[] pipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};
        for (int i = 0; i < pipes.length; i++) {
            String pipe = pipes[i];
            File qemu_socket = new File(pipe);
            if (qemu_socket.exists()) {
                Log.e("hz", "checkPipes");
                return true;
            }
        }
        return false;
    }

    /**
     * 获取是否是模拟器，1为是，0为否
     */
    public static int getIsSimulator(Context context) {
        int isSimulator = 0;  //0不是，1是
        // EmulatorDetectUtil runs last, so it is reached only when every local check returns
        // false.
        if (isEmulator(context) ||
                notHasBlueTooth(context) ||
                notHasDialer(context) ||
                checkIsNotRealPhone() ||
                checkPipes()
                || EmulatorDetectUtil.isEmulator()
        ) {
            isSimulator = 1;
        }
        return isSimulator;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        String netType = "";
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // Returns "" when there is no active network or it is not connected.
        if (info == null || !info.isConnected()) {
            return netType;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            String subTypeName = info.getSubtypeName();
            // A mobile connection starts as its numeric subtype, for example 13 becomes "13", and
            // is replaced by a name only for the three networks listed below; types other than
            // Wi-Fi and mobile stay "".
            netType = Integer.valueOf(info.getSubtype()).toString();

            if (subTypeName.equalsIgnoreCase("TD-SCDMA")) {
                netType = "TD-SCDMA";
            } else if (subTypeName.equalsIgnoreCase("WCDMA")) {
                netType = "WCDMA";
            } else if (subTypeName.equalsIgnoreCase("CDMA2000")) {
                netType = "CDMA2000";
            }
        }
        return netType;
    }


    /**
     * 判断app是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Lists every installed package and scans the names; a null list leaves the name list
        // empty, so the result is false.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        List<String> packageList = new ArrayList<String>();
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                packageList.add(packageInfoList.get(i).packageName);
            }
        }
        return packageList.contains(packageName);
    }

    /**
     * 获取设备时区
     */
    public static String getTimeZone() {
        // With daylight set to false, this always gives the short standard-time name in US
        // English, even during summer time.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);

    }

    /**
     * 获取设备的AndroidId
     */
    public static String getAndroidId(Context context) {
        // Concatenating with "" turns a null result into the text "null" rather than returning
        // null.
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String mac = info.getMacAddress();

        // Falls back to reading the interface file when the API returns empty, all-zero or
        // 02:00:00:00:00:00.
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = getMacAddressByCMD();
        }

        return mac;
    }

    public static String getMacAddressByCMD() {
        String macSerial = "";
        String str = "";
        Process pp = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Only the first line is used, trimmed; no output or an IOException leaves "".
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ir != null)
                    ir.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return macSerial;
    }

    public static void saveUa(Context context) {
        // A throwaway WebView is created only to read its default user agent and is destroyed
        // right away; an empty agent is not stored, so any earlier "ua" value stays.
        WebView webView = new WebView(context);
        String ua = webView.getSettings().getUserAgentString();
        webView.destroy();
        if (!TextUtils.isEmpty(ua)) {
            PreferenceUtils.setPrefString("ua", ua);
        }
    }
}
