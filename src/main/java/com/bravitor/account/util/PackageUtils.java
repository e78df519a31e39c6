/*
 * Gathers app and device facts, mostly through PreferenceUtils and helper classes, and builds the
 * JSON string returned by buildExt. loadLibrary should run at startup, since it stores the "ua"
 * and "channelId" values that getUA and getCHANNELID read later. Helpers that fail return "", 0 or
 * a default channel instead of throwing. getSign hashes the signing certificate, and mapToString
 * turns a map into a key-sorted query string.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {

    /**
     * 启动时加载: 保存WebView的UA, buildExt中的"ua"由此读取; 保存本地渠道id("channelId")
     */
    public static void loadLibrary(Context context) {
        DeviceUtils.saveUa(context);
        // The stored channel is the meta-data value or the fixed default, never empty.
        PreferenceUtils.setPrefString("channelId", getLocalChannelId(context));
    }

    /**
     * 获取uri
     *
     * @param context
     * @return
     */
    public static Uri file2Uri(File file, Context context) {
        Uri uri = null;
        // From N on, getUriForFile needs a FileProvider declared with authority
        // "<package>.provider"; without one it throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(context, authority, file);
            Log.e("hz", "provider: " + authority);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // A null context yields "" rather than an exception.
        if (context != null)
            return context.getPackageName();
        return "";
    }

    /**
     * 获取渠道id
     *
     * @param context
     * @return
     */
    public static String getLocalChannelId(Context context) {
        String channelId = MutilChannelPackageUtils.getChannelFromMeta(context);
        // getChannelFromMeta must not return null here, since isEmpty() is called on it directly;
        // an empty value falls back to the fixed default.
        if (channelId.isEmpty()) {
            channelId = "yd";
        }
        return channelId;
    }

    /**
     * 获取渠道id，先获取sp中保存的
     *
     * @param context
     * @return
     */
    public static String getCHANNELID(Context context) {
        PreferenceUtils.initPreferenceUtils(context);
        String channelId = PreferenceUtils.getPrefString("channelId", "");
        // The saved value wins; otherwise the lookup matches getLocalChannelId but stores nothing.
        if (TextUtils.isEmpty(channelId)) {
            //读取渠道
            String channel = MutilChannelPackageUtils.getChannelFromMeta(context);
            if (channel.isEmpty()) {
                return "yd";
            } else {
                return channel;
            }
        } else {
            return channelId;
        }
    }

    /**
     * 获取本地的有点账号id
     *
     * @param context
     * @return
     */
    public static String getYDAccountUID(Context context) {
        PreferenceUtils.initPreferenceUtils(context);
        String userInfo = PreferenceUtils.getPrefString("cur_account", "{}");
        boolean login_status = PreferenceUtils.getPrefBoolean("login_status", false);
        // Returns "" when not logged in or when the stored JSON fails to parse; the default "{}"
        // parses but has no "uid", so optString gives "".
        if (!login_status) {
            return "";
        }
        String uid;
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            uid = jsonObject.optString("uid");
        } catch (JSONException e) {
            Log.e("hz", "parse ydaccount uid exception!");
            return "";
        }
        if (uid == null) {
            return "";
        }
        return uid;
    }

    /**
     * 获取oaid
     *
     * @param context
     * @return
     */
    public static String getOAID(Context context) {
        PreferenceUtils.initPreferenceUtils(context);
        return PreferenceUtils.getPrefString("oaid", "");
    }

    /**
     * 获取版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // On failure the result stays "", and getVersionCode likewise stays 0.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本号的code码
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取ext字段，属性，参数，其他
     *
     * @return
     */
    public static String buildExt(Context context) {
        // A JSONException stops at the failing put, yet the keys already added are still returned.
        JSONObject j = new JSONObject();
        try {
            // A fixed version string sent to the server, not read from the build.
            j.put("sdkVersion", "3.1.1");
            j.put("osVersion", DeviceUtils.getOSVersion());
            j.put("manufacturer", DeviceUtils.getManufacturer());
            String brand = DeviceUtils.getBrand();
            brand = brand + "|" + DeviceUtils.getModel();
            j.put("brand", brand);
            String androidId = DeviceUtils.getAndroidId(context);
            j.put("androidId", androidId);
            String oaid = getOAID(context);
            j.put("oaid", oaid);
            j.put("emulator", DeviceUtils.getIsSimulator(context));
            j.put("ua", getUA(context));
            String imei1 = SimInfoUtils.getImei(context);
            j.put("imei1", imei1);
            List<String> imeis = SimInfoUtils.getImeiList(context);
            // "imei2" is filled only when the list has exactly two entries; each entry that is
            // non-empty, starts with a digit and differs from imei1 is written, so when both
            // qualify the second overwrites the first.
            if (!(imeis == null || imeis.isEmpty() || imeis.size() != 2)) {
                for (int i = 0; i < imeis.size(); i++) {
                    if (!TextUtils.isEmpty(imeis.get(i)) && SimInfoUtils.isStartWithNumber(imeis.get(i)) && !SimInfoUtils.getImei(context).equals(imeis.get(i))) {
                        j.put("imei2", imeis.get(i));
                    }
                }
            }
            String uid = getYDAccountUID(context);
            // "uid" is left out entirely when not logged in, rather than sent empty.
            if (!TextUtils.isEmpty(uid)) {
                j.put("uid", uid);
            }
            //从/Android/qsdb/目录下获取udid信息
            String yddid = UserInfoUtils.getUdidInfo(context, "/Android/qsdb/", "y_yddid");
            j.put("yddid", yddid);
            // A fixed value of 2 for the platform field.
            j.put("platform", 2);
            int networkValue = NetUtils.getReportNetworkValue(context);
            j.put("network", networkValue);
            String sign = getSign(context);
            j.put("apkSign", sign);
            String packName = getPackageName(context);
            j.put("packageName", packName);
            String channelid = getCHANNELID(context);
            j.put("channelId", channelid);
            String appVersion = getVersionName(context);
            j.put("appVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("hz", e.getStackTrace() + "");
        }
        return j.toString();
    }

    /**
     * 获取ua
     *
     * @param context
     * @return
     */
    public static String getUA(Context context) {
        PreferenceUtils.initPreferenceUtils(context);
        return PreferenceUtils.getPrefString("ua", "");
    }

    /**
     * 获取签名Md5
     *
     * @param context
     * @return
     */
    public static String getSign(Context context) {

        String sign = "";
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signature is hashed; an empty array throws, is caught, and gives "".
            Signature sig = signs[0];
            byte[] bytes = sig.toByteArray();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] bs = digest.digest();

            String string = "";
            for (int i = 0; i < bs.length; i++) {
                // The & 0xFF makes negative bytes positive, e.g. -1 becomes "ff", and one-digit
                // values such as 10 ("a") get a leading zero, so the 16-byte MD5 becomes 32 hex
                // characters.
                String str = Integer.toHexString(bs[i] & 0xFF);
                if (str.length() == 1) {
                    string = string + "0" + str;
                } else {
                    string = string + str;
                }
            }
            sign = string.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 讲hashmap中的数据转换为k1=v1&k2=v2.属性
     *
     * @param map
     * @return
     */
    public static String mapToString(HashMap map) {
        // 通过ArrayList构造函数把map.entrySet()转换成list
        List<Map.Entry<String, Object>> list = new ArrayList<>(map.entrySet());

        // 通过比较器实现比较排序
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> mapping1, Map.Entry<String, Object> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, Object> mapping : list) {
            buffer.append(mapping.getKey() + "=" + mapping.getValue());
            buffer.append("&");
        }
        return buffer.toString().substring(0, buffer.length() - 1);
    }
}
